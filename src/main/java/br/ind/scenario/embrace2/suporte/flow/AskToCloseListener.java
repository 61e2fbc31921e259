/*
 * Lets a child screen ask for confirmation before the host pops it.
 */
package br.ind.scenario.embrace2.suporte.flow;

public interface AskToCloseListener {

    boolean needAskToClose();
    int getMessageResource();
    void onClose();

}
