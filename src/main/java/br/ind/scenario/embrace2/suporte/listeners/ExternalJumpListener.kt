/*
 * Watches a set of join numbers and emits a (join number, JumpPage) pair whenever one of them
 * updates with a digital value of 0 and a jump page exists. The constructor builds one
 * IAtualizaComponente per join number and adds a closeable to unregister them. The first listen
 * call registers them with Suporte and checks each one once. Each notify does its lookup in a
 * viewModelScope coroutine.
 */
package br.ind.scenario.embrace2.suporte.listeners

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.ind.scenario.embrace2.componentes.IAtualizaComponente
import br.ind.scenario.embrace2.componentes.JumpPage
import br.ind.scenario.embrace2.servico.ServicoComponente
import br.ind.scenario.embrace2.suporte.Suporte
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ExternalJumpListener(val viewModel: ViewModel, joinNumbers: List<Int>) {
    private var started = false
    /**
     * Keyed by join number, so a duplicate in joinNumbers leaves only the last listener created
     * for it.
     */
    private val listeners = mutableMapOf<Int, IAtualizaComponente>()
    /**
     * No replay: pairs emitted while no collector is subscribed are dropped.
     */
    private val flow = MutableSharedFlow<Pair<Int, JumpPage>>()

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
            listeners[joinNumber] = listener
        }

        viewModel.addCloseable {
            for(entry in listeners.entries) {
                // Removal uses the same string key and listener instance that start passed to
                // adicionarComponente.
                Suporte.getInstancia().removerComponente(entry.key.toString(), entry.value)
            }
        }
    }

    private fun start() {
        for(entry in listeners.entries) {
            Suporte.getInstancia().adicionarComponente(entry.key.toString(), entry.value)
            // Checking each join right after registering reports a jump that is already active,
            // without waiting for the next update.
            notify(entry.key)
        }
    }

    fun listen(): Flow<Pair<Int, JumpPage>> {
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
            val servicoComponente = ServicoComponente.getInstance()
            val digital = servicoComponente.buscaAtualizacaoDigital(joinNumber)
            // Only a digital value of 0 leads to a jump. For example, join 12 reading 1 emits
            // nothing, and join 12 reading 0 with a stored page emits (12, page).
            if(digital == 0) {
                val jumpPage = servicoComponente.recuperarJumpPage(joinNumber)
                if(jumpPage != null) {
                    flow.emit(Pair(joinNumber, jumpPage))
                }
            }
        }
    }
}
