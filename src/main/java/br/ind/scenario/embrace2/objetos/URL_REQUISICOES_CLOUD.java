/*
 * Enum of two constants naming cloud requests, with no other members.
 */
package br.ind.scenario.embrace2.objetos;

public enum URL_REQUISICOES_CLOUD {
    RECUPERAR_TOKEN,

    ESQUECI_SENHA
}
