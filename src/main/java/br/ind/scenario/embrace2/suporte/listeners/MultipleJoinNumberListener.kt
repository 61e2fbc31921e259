/*
 * Turns updates of several join numbers into a Flow of (join number, value) pairs, where
 * searchUpdate supplies the value. The constructor creates one IAtualizaComponente per join number
 * and adds a closeable that unregisters them. The first listen call registers them with Suporte
 * and emits each join's current value. Later updates each emit a fresh pair.
 */
package br.ind.scenario.embrace2.suporte.listeners

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.ind.scenario.embrace2.componentes.IAtualizaComponente
import br.ind.scenario.embrace2.suporte.Suporte
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * searchUpdate is called inside a viewModelScope coroutine on every update, including the first
 * check made by start.
 */
open class MultipleJoinNumberListener<T>(val viewModel: ViewModel, joinNumbers: List<Int>, private val searchUpdate: (joinNumber: Int) -> T) {
    private var started = false
    private val listeners = mutableMapOf<Int, IAtualizaComponente>()
    private val flow = MutableSharedFlow<Pair<Int, T>>()

    init {
        for (joinNumber in joinNumbers) {
            val listener = object: IAtualizaComponente {
                override fun atualiza() {
                    notify(joinNumber)
                }

                override fun estaNoScrollView() {

                }

                override fun limparAnimacoes() {

                }
            }
            // A duplicate join number keeps only the last listener created for it, so it is
            // registered once.
            listeners[joinNumber] = listener
        }

        viewModel.addCloseable {
            for(entry in listeners.entries) {
                Suporte.getInstancia().removerComponente(entry.key.toString(), entry.value)
            }
        }
    }

    private fun start() {
        for(entry in listeners.entries) {
            Suporte.getInstancia().adicionarComponente(entry.key.toString(), entry.value)
            // Emits the current value once per join right after registering it; with no collector
            // subscribed, that pair is dropped.
            notify(entry.key)
        }
    }

    fun listen(): Flow<Pair<Int, T>> {
        if(!started) {
            viewModel.viewModelScope.launch {
                start()
            }
            started = true
        }
        return flow
    }

    private fun notify(joinNumber: Int) {
        viewModel.viewModelScope.launch {
            // Unlike ExternalJumpListener, nothing is filtered: every update emits, even when
            // searchUpdate returns the same value again.
            flow.emit(Pair(joinNumber, searchUpdate(joinNumber)))
        }
    }
}
