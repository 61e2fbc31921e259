/*
 * Three database targets: PRODUCAO, ALPHA and BETA.
 */
package br.ind.scenario.embrace2.objetos;

public enum BancoDados {
    PRODUCAO,
    ALPHA,
    BETA,
}
