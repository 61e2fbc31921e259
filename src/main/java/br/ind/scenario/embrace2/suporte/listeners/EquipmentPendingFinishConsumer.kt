/*
 * Turns equipment pending-finish events from the shared sVisualProjetoGerado listener into a Flow
 * for a ViewModel. The first listen call registers this consumer in a coroutine. Each accept then
 * emits matching events from viewModelScope. The registration is removed when the ViewModel is
 * cleared.
 */
package br.ind.scenario.embrace2.suporte.listeners

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.suporte.listeners.models.EquipmentPendingFinish
import br.ind.scenario.embrace2.util.Consumer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Forwards the pending-finish events (device type and room id) of one TipoDispositivo to a flow;
 * events of any other device type are dropped in accept.
 */
class EquipmentPendingFinishConsumer(private val viewModel: ViewModel, private val type: TipoDispositivo):
    Consumer<EquipmentPendingFinish> {
    /**
     * With no replay, an event emitted while nothing is collecting is dropped, so only collectors
     * already subscribed see it.
     */
    private val flow: MutableSharedFlow<EquipmentPendingFinish> = MutableSharedFlow()

    init {
        // The closeable runs when the ViewModel is cleared; if sVisualProjetoGerado is null at
        // that point, nothing is removed.
        viewModel.addCloseable {
            Suporte.getInstancia().sVisualProjetoGerado?.removeEquipmentPendingFinishListener(this)
        }
    }

    private var started = false

    private fun start() {
        Suporte.getInstancia().sVisualProjetoGerado?.addEquipmentPendingFinishListener(this)
    }

    fun listen(): Flow<EquipmentPendingFinish> {
        // Only the first call registers; later calls return the same flow without registering
        // again.
        if(!started) {
            viewModel.viewModelScope.launch {
                start()
            }
            started = true
        }
        return flow
    }

    override fun accept(equipmentPendingFinish: EquipmentPendingFinish) {
        // Emitting inside a coroutine keeps accept from suspending the thread that delivers the
        // packet.
        viewModel.viewModelScope.launch {
            if(equipmentPendingFinish.tipoDispositivo == type) flow.emit(equipmentPendingFinish)
        }
    }

}
