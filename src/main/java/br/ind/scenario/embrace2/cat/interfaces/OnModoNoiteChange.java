/*
 * Callback receiving the new modoNoite flag whenever it changes.
 */
package br.ind.scenario.embrace2.cat.interfaces;

public interface OnModoNoiteChange {

    void changed(boolean modoNoite);

}
