package br.ind.scenario.embrace2.suporte.listeners

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.util.Consumer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Set a new list of room ids received on a flow to be called. 
 * After created the flow, the viewModel will start listen 
 * the object to set values to a MutableSharedFlow
 */
class RoomsAVConsumer(
    private val viewModel: ViewModel
): Consumer<List<Int>> {

    /**
     * Room id lists emitted with no active collector are dropped, since the flow keeps no replay.
     */
    private val flow = MutableSharedFlow<List<Int>>()
    private var started = false

    init {
        // Removes the listener once the ViewModel is cleared.
        viewModel.addCloseable { Suporte.getInstancia().removeRoomsAVListener(this) }
    }

    override fun accept(roomIds: List<Int>) {
        viewModel.viewModelScope.launch {
            flow.emit(roomIds)
        }
    }

    private fun start() {
        Suporte.getInstancia().addRoomsAVListener(this)
    }

    fun listen(): Flow<List<Int>> {
        // The flag stops repeat calls from adding the listener again.
        if (!started) {
            viewModel.viewModelScope.launch {
                start()
            }
            started = true
        }
        return flow
    }

}
