/*
 * Single no-argument callback, notificarAlteracaoAmbienteAdapter, returning nothing.
 */
package br.ind.scenario.embrace2.tela;

public interface IListenerModoEdicao {
    void notificarAlteracaoAmbienteAdapter();
}
