package br.ind.scenario.embrace2.biblioteca.componentes;

import android.view.View;

/**
 * Notified with the new x and y scroll offsets of the view.
 */
public interface IScrollViewListener {

	//Método do listener para a atualização da posição do scrollView
    void onScrollChanged(View scrollView, int x, int y);
}
