package br.ind.scenario.embrace2.visual.timer;

/**
 * A repeating job for VisualProjetoGeradoTimer: what to run, how long to wait before the first run
 * and the time between runs, both in milliseconds.
 */
public class TimerTaskModel {

    private final Runnable runnable;
    private final long delay;
    private final long period;

    public TimerTaskModel(Runnable runnable, long delay, long period) {
        this.runnable = runnable;
        this.delay = delay;
        this.period = period;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public long getDelay() {
        return delay;
    }

    public long getPeriod() {
        return period;
    }
}
