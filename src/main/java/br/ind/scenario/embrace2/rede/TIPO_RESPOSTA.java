/*
 * Declares three package-private constants that name response kinds.
 */
package br.ind.scenario.embrace2.rede;

enum TIPO_RESPOSTA {
    NENHUM,

    ACESS_TOKEN,
    INFORMACOES_PLAYBACK
}
