/*
 * Callback interface notified when an observed view changes.
 */
package br.ind.scenario.embrace2.componentes;

public interface ViewObserver {

    void onViewChange();

}
