package br.ind.scenario.embrace2.biblioteca.componentes;

import android.widget.FrameLayout;

/**
 * Position of a cell in the grid, plus its layout rectangle.
 */
public interface IDTGridViewCellInfoProtocol {

	//Método get/set para a definição da posição da célula em "x"
	void posicaoX(int posicao);
	int getPosicaoX();
	
	//Método get/set para a definição da posição da célula em "Y"
	void posicaoY(int posicao);
	int getPosicaoY();
	
	//Método get para a definição da posição e tamanho da célula
	FrameLayout.LayoutParams getRect();
}
