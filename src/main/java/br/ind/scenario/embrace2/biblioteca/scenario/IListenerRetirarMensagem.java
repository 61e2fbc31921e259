/*
 * One-method callback, mensagemRemovida, that takes no arguments and returns nothing.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

public interface IListenerRetirarMensagem {
    public void mensagemRemovida();
}
