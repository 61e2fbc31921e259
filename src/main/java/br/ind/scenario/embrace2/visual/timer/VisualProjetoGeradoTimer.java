package br.ind.scenario.embrace2.visual.timer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One timer thread shared by the screens of a generated project. Each registered TimerTaskModel
 * runs on that thread, after its delay and then once every period, until it is removed. The
 * thread exists only while at least one task is registered.
 */
public class VisualProjetoGeradoTimer {

    private final Map<TimerTaskModel, TimerTask> tarefas = new HashMap<>();
    private Timer timer;

    /**
     * Adding a model that is already registered does nothing.
     */
    public synchronized void addTimerTaskModel(TimerTaskModel timerTaskModel) {
        if (tarefas.containsKey(timerTaskModel)) {
            return;
        }
        if (timer == null) {
            timer = new Timer("VisualProjetoGeradoTimer", true);
        }
        TimerTask tarefa = new TimerTask() {
            @Override
            public void run() {
                timerTaskModel.getRunnable().run();
            }
        };
        tarefas.put(timerTaskModel, tarefa);
        timer.schedule(tarefa, timerTaskModel.getDelay(), timerTaskModel.getPeriod());
    }

    /**
     * A run already in progress finishes; no further run starts. Removing the last task stops the
     * thread.
     */
    public synchronized void removeTimerTaskModel(TimerTaskModel timerTaskModel) {
        TimerTask tarefa = tarefas.remove(timerTaskModel);
        if (tarefa == null) {
            return;
        }
        tarefa.cancel();
        if (tarefas.isEmpty()) {
            timer.cancel();
            timer = null;
        } else {
            timer.purge();
        }
    }
}
