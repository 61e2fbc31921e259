package br.ind.scenario.embrace2.biblioteca.componentes;

/**
 * Scroll change hook; receives the new and the previous left and top offsets.
 */
public interface ITwoDScrollView {

	//Método implementado para alterar a posição do scrollView
    void alteracaoScroll(int l, int t, int oldl, int oldt);
}
