/*
 * Reports the on/off state and extra data of selected device types for each room, as (room code,
 * DispositivoBotao) pairs. Each SAmbiente gets its own Consumer. The first subscription registers
 * these consumers and emits one initial state per room and type. After that, updates for the
 * listed types are forwarded. All emissions run in viewModelScope, and the consumers are detached
 * when the ViewModel is cleared.
 */
package br.ind.scenario.embrace2.suporte.listeners

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.ind.scenario.embrace2.objetos.SAmbiente
import br.ind.scenario.embrace2.objetos.SDispositivo
import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.tela.BotaoAtalhoAdapter
import br.ind.scenario.embrace2.util.Consumer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch

class DeviceStateConsumer(
    viewModel: ViewModel,
    roomsCodes: List<SAmbiente>,
    types: List<TipoDispositivo>
) {

    private var started = false
    private val viewModel = viewModel
    private val listeners = mutableMapOf<SAmbiente, Consumer<SDispositivo>>()
    private val flow = MutableSharedFlow<Pair<Int, BotaoAtalhoAdapter.DispositivoBotao>>()
    private val types = types

    init {
        for (ambiente in roomsCodes) {
            val consumer = Consumer<SDispositivo> { notify(ambiente, it) }
            listeners[ambiente] = consumer
        }
        // Runs when the ViewModel is cleared and detaches the consumers that start() attaches.
        viewModel.addCloseable {
            for ((roomCode, listener) in listeners) {
                roomCode.removeDevicesStateListener(listener)
            }
        }
    }

    private fun start() {
        for ((roomCode, listener) in listeners) {
            roomCode.addDevicesStateListener(listener)
            for (type in types) {
                // Stops at the first device of this type that is on
                var canReturn = false
                var additional: String? = null
                // A room with no device map, or with no device of this type, yields false and null
                // extra data. If no device is on, the last device's values are kept: for example,
                // [off, off] gives false with the second device's adicional.
                for (device in roomCode.mapDispositivos?.get(type) ?: listOf()) {
                    canReturn = device.estaLigado
                    additional = device.adicional
                    if (device.estaLigado) {
                        break
                    }
                }
                notify(roomCode.codigo, BotaoAtalhoAdapter.DispositivoBotao(type, canReturn, additional))
            }
        }
    }

    private fun notify(room: SAmbiente, device: SDispositivo) {
        // Devices of other types are ignored, so live updates cover only the types that start()
        // seeded.
        if (device.tipoDispositivo in types) {
            notify(room.codigo, BotaoAtalhoAdapter.DispositivoBotao(
                device.tipoDispositivo,
                device.estaLigado,
                device.adicional
            ))
        }
    }

    fun listen(): Flow<Pair<Int, BotaoAtalhoAdapter.DispositivoBotao>> {
        // onSubscription runs for every collector, so the started flag limits seeding and
        // registration to the first one. Because the flow has no replay, later collectors only see
        // changes.
        return flow.onSubscription {
            if (!started) {
                started = true
                viewModel.viewModelScope.launch { start() }
            }
        }
    }

    private fun notify(roomId: Int, state: BotaoAtalhoAdapter.DispositivoBotao) {
        viewModel.viewModelScope.launch {
            flow.emit(
                Pair(
                    first = roomId,
                    second = state
                )
            )
        }
    }

}
