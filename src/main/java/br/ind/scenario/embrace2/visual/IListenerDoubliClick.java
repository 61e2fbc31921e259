/*
 * Callback invoked with no arguments to perform a double-click action.
 */
package br.ind.scenario.embrace2.visual;

public interface IListenerDoubliClick {

    void acaoDoubleClick();
}
