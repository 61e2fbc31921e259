/*
 * Holds the column, row and rect of a grid slot whose view is not shown.
 */
package br.ind.scenario.embrace2.biblioteca.componentes;

import android.widget.FrameLayout;

public class DTGridViewCellInfo implements IDTGridViewCellInfoProtocol {

	private int posicaoX;
	private int posicaoY;
	private FrameLayout.LayoutParams frame;

	public DTGridViewCellInfo() {
		
	}
	/**
	 * Creates 100 by 100 params on the first call and then returns the same object, so DTGridView
	 * can set margins and size through it.
	 */
	public FrameLayout.LayoutParams getRect() {
        
		if (frame == null) {
            
			frame = new FrameLayout.LayoutParams(100, 100);
		}
		return frame;
	}
	public void posicaoX(int column) {
       
		this.posicaoX = column;
	}
	public void posicaoY(int row) {
        
		this.posicaoY = row;
	}
	public int getPosicaoY() {
        
		return posicaoY;
	}
	public int getPosicaoX() {
        
		return posicaoX;
	}
}
