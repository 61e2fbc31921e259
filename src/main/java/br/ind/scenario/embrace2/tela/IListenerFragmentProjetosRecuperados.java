/*
 * Three no-argument callbacks that a host implements; none returns anything.
 */
package br.ind.scenario.embrace2.tela;

public interface IListenerFragmentProjetosRecuperados {
    void enviarProjetos();
    void carregaLarguraDosFrames();
    void resetarLarguraDosFrames();
}
