/*
 * Callbacks from a selected-channel view back to its host: choose a channel by position, report
 * closing, and forward key and touch events.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiarapido;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface IListenerCanalSelecionado {
	void selecionarCanalPorPosicao(int posicao);
	void fechouCanalSelecionado();
	void resetarTemirRetornarPrimeiraPagina();
	boolean dispatchKeyEvent(KeyEvent keyEvent);
	boolean dispatchTouchEvent(MotionEvent motionEvent);
}
