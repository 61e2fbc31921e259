/*
 * Callback pair signalling when a command's execution starts and when it ends.
 */
package br.ind.scenario.embrace2.visual;

public interface IListenerExecucaoComando {

    void iniciouExecucaoComando();
    void fimExecucaoComando();
}
