/*
 * Host callback that lets the news screen ask to be removed.
 */
package br.ind.scenario.embrace2.tela.novidades;

public interface NovidadesFragmentDelegate {
    void removerFragmentNovidades();
}
