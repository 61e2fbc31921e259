/*
 * Callback fired when the learn-more area of CenasSaibaMais is tapped.
 */
package br.ind.scenario.embrace2.cenas.interfaces;

public interface OnSaibaMais {
    void onSaibaMaisClick();
}
