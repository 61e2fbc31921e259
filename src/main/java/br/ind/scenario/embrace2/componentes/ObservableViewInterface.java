/*
 * Contract for views that register ViewObserver callbacks and notify them of changes.
 */
package br.ind.scenario.embrace2.componentes;

public interface ObservableViewInterface {
    public void addViewObserver(ViewObserver o);

    public void removeViewObserver(ViewObserver o);

    public void notifyViewObservers();
}
