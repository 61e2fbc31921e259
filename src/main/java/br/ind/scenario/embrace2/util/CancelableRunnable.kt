/*
 * Wraps a callback so it can be switched off before it runs and can report whether it finished.
 */
package br.ind.scenario.embrace2.util

import java.util.concurrent.atomic.AtomicBoolean

class CancelableRunnable(private val listener: () -> Unit) :
    Runnable {

    private val active = AtomicBoolean(true)
    private val completed = AtomicBoolean(false)
    override fun run() {
        if (active.get()) {
            listener()
            // completed is set only after listener returns normally. Calling cancel while the
            // listener is running does not stop it.
            completed.set(true)
        }
    }

    fun cancel() {
        active.set(false)
    }

    fun isCompleted(): Boolean {
        return completed.get()
    }
}
