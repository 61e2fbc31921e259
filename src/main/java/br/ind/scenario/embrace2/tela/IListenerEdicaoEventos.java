/*
 * Single no-argument callback, setAlteracoesEventos, returning nothing.
 */
package br.ind.scenario.embrace2.tela;

interface IListenerEdicaoEventos {
    void setAlteracoesEventos();
}
