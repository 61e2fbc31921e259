package br.ind.scenario.embrace2.suporte.listeners

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.ind.scenario.embrace2.objetos.musica.manipulador.MensagemMusica
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.util.Predicate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Set a new MensagemMusica created on a flow to be called. 
 * After created the flow, the viewModel will start listen 
 * the object to set values to a MutableSharedFlow
 */
class MusicMessagesConsumer(
    private val viewModel: ViewModel
): Predicate<MensagemMusica> {

    /**
     * No replay or buffer: a message emitted while nothing collects is dropped, and emit waits for
     * every active collector.
     */
    private val flow = MutableSharedFlow<MensagemMusica>()
    private var started = false

    init {
        // Unregisters this listener when the ViewModel is cleared.
        viewModel.addCloseable { stop() }
    }

    private fun start() {
        val servicoMusica = Suporte.getInstancia().sVisualProjetoGerado
        servicoMusica?.addMusicListener(this)
    }

    fun stop() {
        val servicoMusica = Suporte.getInstancia().sVisualProjetoGerado
        servicoMusica?.removeMusicListener(this)
    }

    fun listen(): Flow<MensagemMusica> {
        // Registers with the music service at most once, however many times listen is called.
        if (!started) {
            viewModel.viewModelScope.launch {
                start()
            }
            started = true
        }
        return flow
    }

    override fun test(message: MensagemMusica): Boolean {
        viewModel.viewModelScope.launch {
            flow.emit(message)
        }
        return false
    }
}
