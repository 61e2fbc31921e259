/*
 * Single-method callback, retomarComunicacao, with no arguments or result.
 */
package br.ind.scenario.embrace2.tela;

public interface IFragmentControleUsuario {
    void retomarComunicacao();
}
