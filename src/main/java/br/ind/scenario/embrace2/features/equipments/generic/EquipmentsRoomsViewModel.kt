/*
 * Supplies a screen with the active project's rooms that contain a given device type, then streams
 * live on/off states for those rooms and pending-finish events for that type. loadRooms must run
 * first: it filters the rooms, launches two collectors in viewModelScope that feed the two shared
 * flows, and records the list in a deferred so this setup happens once. doRoomAction sends a
 * toggle command for a room, but only for the types in ACTION_TYPES.
 */
package br.ind.scenario.embrace2.features.equipments.generic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.ind.scenario.embrace2.objetos.SAmbiente
import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.objetos.comandos.EquipmentsActionCommand
import br.ind.scenario.embrace2.servico.GerenciadorProjeto
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.suporte.listeners.DeviceStateConsumer
import br.ind.scenario.embrace2.suporte.listeners.EquipmentPendingFinishConsumer
import br.ind.scenario.embrace2.suporte.listeners.models.EquipmentPendingFinish

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch

class EquipmentsRoomsViewModel : ViewModel() {

    /**
     * With no replay or buffer, states emitted while nobody collects are dropped, and emit
     * suspends until every current collector has taken the value.
     */
    private val _roomStatesFlow = MutableSharedFlow<EquipmentRoomState>()
    val roomStatesFlow: Flow<EquipmentRoomState> = _roomStatesFlow

    private val _equipmentPendingFinishFlow = MutableSharedFlow<EquipmentPendingFinish>()
    val equipmentPendingFinishFlow: Flow<EquipmentPendingFinish> = _equipmentPendingFinishFlow

    private val completableRooms = CompletableDeferred<List<SAmbiente>>()

    suspend fun loadRooms(type: TipoDispositivo): List<SAmbiente> {
        // Rooms and listeners are set up once; later calls reuse the first result
        if (completableRooms.isCompleted) {
            return completableRooms.await()
        }

        val suporte = Suporte.getInstancia()
        val projetoAtivo = suporte.projetoAtivo
        // A missing project yields an empty list, and a room whose device map is null is left out.
        val rooms = projetoAtivo?.allSortedRoomList?.filter { room ->
            room.mapDispositivos?.containsKey(type) ?: false
        } ?: listOf()

        viewModelScope.launch {
            DeviceStateConsumer(this@EquipmentsRoomsViewModel, rooms, listOf(type))
                .listen()
                .collect {
                    // Each pair from the consumer is a room code and its device state;
                    // hasAdditional is simply whether adicional is non-null.
                    _roomStatesFlow.emit(
                        EquipmentRoomState(
                            roomCode = it.first,
                            state = it.second.isOn,
                            hasAdditional = it.second.adicional != null,
                            additional = it.second.adicional
                        )
                    )
                }
        }

        viewModelScope.launch {
            _equipmentPendingFinishFlow.emitAll(
                EquipmentPendingFinishConsumer(this@EquipmentsRoomsViewModel, type).listen()
            )
        }
        // Completed only after both collectors are launched, so a later call that takes the early
        // return never starts duplicate collectors.
        completableRooms.complete(rooms)

        return rooms
    }

    fun doRoomAction(room: SAmbiente, type: TipoDispositivo, currentState: Boolean): Boolean {
        if (type !in ACTION_TYPES) {
            return false
        }
        // The command asks for the opposite of currentState, e.g. currentState true sends false,
        // so the room is toggled.
        GerenciadorProjeto.getInstance().enviarComando(EquipmentsActionCommand(type, room.codigo, !currentState))
        return true
    }

    companion object {
        private val ACTION_TYPES = listOf(
            TipoDispositivo.Iluminacao,
            TipoDispositivo.ARCondicionado
        )
    }
}
