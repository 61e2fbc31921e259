/*
 * A single callback with no arguments, for listeners notified when the configuration mode changes.
 */
package br.ind.scenario.embrace2.suporte;

public interface IListenerModoConfiguracao {
    void alterouModoConfiguracao();
}
