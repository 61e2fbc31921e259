/*
 * Serves as the view for one grid slot, carrying its column and row, a selected flag and a reuse
 * identifier that DTGridView matches when recycling. Its rect is simply its layout params, so it
 * describes a position only after the grid has set them.
 */
package br.ind.scenario.embrace2.biblioteca.componentes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A representação de uma Cell plenamente funcional para a DTGridView.
 */
public class DTGridViewCell extends FrameLayout implements IDTGridViewCellInfoProtocol {

	public boolean selected;
	public String identifier;
    
	private int posicaoX;
	private int posicaoY;

	public DTGridViewCell(Context context) {
		super(context);
		init();
	}

	public DTGridViewCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Necessário para estar no xml.
	 */
	public DTGridViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		
		setMeasureAllChildren(false);
	}
	
	/**
	 * Only the selected flag is reset; position, identifier and children are kept.
	 */
	public void prepareForReuse() {
        
		this.selected = false;
	}

	public FrameLayout.LayoutParams getRect() {

		return (FrameLayout.LayoutParams)this.getLayoutParams();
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
