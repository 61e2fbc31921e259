/*
 * A relative layout that can paint a solid bar across its left part, as wide as a set size, behind
 * its children.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiarapido;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ViewProgramacaoAgora extends RelativeLayout {

	private Paint paint;
	private boolean pintarView;
	private int tamanho;

	public ViewProgramacaoAgora(Context context) {
		super(context);
		init();
	}

	public ViewProgramacaoAgora(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewProgramacaoAgora(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setARGB(0xff, 2, 112, 140);
		// A layout skips its own onDraw unless told otherwise, and the bar is drawn there.
		setWillNotDraw(false);
	}

	public void setProgramacaoAgora(boolean boo) {
		pintarView = boo;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bar spans from the left edge to tamanho pixels across the full height. Neither
		// setter invalidates the view, so changes show on the next redraw.
		if(pintarView) {
			canvas.drawRect(0, 0, tamanho, getHeight(), paint);
		}
		super.onDraw(canvas);
	}

	public void setTamanhoProgramacaoAtual(int tamanho) {
		this.tamanho = tamanho;
	}
}
