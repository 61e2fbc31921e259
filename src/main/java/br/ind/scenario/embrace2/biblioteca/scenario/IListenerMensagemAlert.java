/*
 * Single no-argument callback, fechouMensagem, for listeners of alert messages.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

public interface IListenerMensagemAlert {
    void fechouMensagem();
}
