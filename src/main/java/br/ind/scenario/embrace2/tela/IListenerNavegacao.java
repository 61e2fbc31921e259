/*
 * Single no-argument, void callback named sairDaTela.
 */
package br.ind.scenario.embrace2.tela;

public interface IListenerNavegacao {
    void sairDaTela();
}
