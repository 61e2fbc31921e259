/*
 * Callback reporting that the item with the given id became visible or hidden.
 */
package br.ind.scenario.embrace2.cat.interfaces;

public interface OnVisibilityChangedListener {

    void visibilityChanged(int id, boolean visible);

}
