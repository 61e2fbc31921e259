package br.ind.scenario.embrace2.rede;

/**
 * Enumerates the three connection types: TCP, WEB_SCOKET and UDP.
 */
public enum TIPO_CONEXAO_CENTRAL {
    TCP,
    WEB_SCOKET,
    UDP
}
