/*
 * Turns room activity changes from Suporte into a flow of (room code, isActive) pairs for the
 * given rooms. The first call to listen() defers registering one Consumer per room and replaying
 * current activities until a collector appears. Consumers are removed when the ViewModel is
 * cleared.
 */
package br.ind.scenario.embrace2.suporte.listeners

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.util.Consumer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ActivityOnConsumer(
    viewModel: ViewModel,
    roomCodes: List<Int>
) {

    private var started = false
    private val viewModel = viewModel
    private val listeners = mutableMapOf<Int, Consumer<Boolean>>()
    private val flow = MutableSharedFlow<Pair<Int, Boolean>>()

    init {
        for (roomCode in roomCodes) {
            listeners[roomCode] = Consumer { notify(roomCode, it) }
        }
        // Runs when the ViewModel is cleared and removes the same Consumer instances that start()
        // registers.
        viewModel.addCloseable {
            for ((roomCode, listener) in listeners) {
                Suporte.getInstancia().removeRoomActivitiesListener(roomCode, listener)
            }
        }
    }

    private fun start() {
        for ((roomCode, listener) in listeners) {
            Suporte.getInstancia().addRoomActivitiesListener(roomCode, listener)
        }
        val activities = Suporte.getInstancia().roomActivitiesMirror()
        for (activity in activities) {
            // Skips activities of rooms that were not passed to the constructor.
            if (listeners[activity.room] == null) continue
            notify(activity.room, activity.isActive)
        }
    }

    fun listen(): Flow<Pair<Int, Boolean>> {
        if (!started) {
            viewModel.viewModelScope.launch {
                // The flow has no replay, so anything emitted with no collector would be lost.
                // Waiting for a subscriber makes sure the snapshot from start() is delivered.
                flow.subscriptionCount.first { it > 0 }
                start()
            }
            started = true
        }
        return flow
    }

    private fun notify(roomCode: Int, value: Boolean) {
        viewModel.viewModelScope.launch {
            flow.emit(
                Pair(
                    first = roomCode,
                    second = value
                )
            )
        }
    }

}
