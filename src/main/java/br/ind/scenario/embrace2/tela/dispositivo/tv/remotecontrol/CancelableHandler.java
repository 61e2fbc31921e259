/*
 * A Runnable that can be posted to a Handler and disarmed later: once cancel is called, any later
 * run returns without calling doRun.
 */
package br.ind.scenario.embrace2.tela.dispositivo.tv.remotecontrol;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Classe para cancelar handlers de execução.
 */
public abstract class CancelableHandler implements Runnable {

    private final AtomicBoolean canceled = new AtomicBoolean(false);

    @Override
    public void run() {
        if (canceled.get()) {
            return;
        }
        doRun();
    }

    public void cancel() {
        canceled.set(true);
    }

    public abstract void doRun();
}
