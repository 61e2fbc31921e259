/*
 * Callback that takes physical-key KeyEvents and returns a boolean result.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

import android.view.KeyEvent;

public interface IListenerBotaoFisicos {
  boolean dispatchKeyEvent(KeyEvent event);
}
