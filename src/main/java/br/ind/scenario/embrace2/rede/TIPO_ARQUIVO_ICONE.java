/*
 * Enumerates the two icon file kinds, IC_CONFIGURACOES and IC_ICONES.
 */
package br.ind.scenario.embrace2.rede;

public enum TIPO_ARQUIVO_ICONE {
    IC_CONFIGURACOES,
    IC_ICONES
}
