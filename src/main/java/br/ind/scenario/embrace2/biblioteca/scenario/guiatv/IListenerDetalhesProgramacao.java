/*
 * Callbacks a program-details view uses to forward keys, report closing and request a channel.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.view.KeyEvent;

public interface IListenerDetalhesProgramacao {

    boolean dispatchKeyEvent(KeyEvent paramKeyEvent);

    void fechouDetalhesProgramacao();

    void executarIrParaCanal(String pCodigoProgramacao);

}
