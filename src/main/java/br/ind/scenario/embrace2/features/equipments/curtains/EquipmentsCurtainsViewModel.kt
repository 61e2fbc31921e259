/*
 * Builds the curtain and blind list for the active project, sends open, stop and close commands to
 * them, and streams their state changes back. During construction, the active project's rooms are
 * filtered down to those holding curtain or blind devices, which fills the shared device list.
 * Each device then becomes a Curtain, and the digital join numbers it uses are recorded along the
 * way. startListener subscribes to those joins, updates the matching entry in roomCurtains and
 * sends the change through listenerChange. doAction looks up a device's join for the requested
 * action and sends the press flag to it.
 */
package br.ind.scenario.embrace2.features.equipments.curtains

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.ind.scenario.embrace2.features.equipments.curtains.models.Curtain
import br.ind.scenario.embrace2.features.equipments.curtains.models.CurtainState
import br.ind.scenario.embrace2.features.equipments.curtains.models.RoomCurtain
import br.ind.scenario.embrace2.objetos.SAmbiente
import br.ind.scenario.embrace2.objetos.SDispositivo
import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.servico.GerenciadorProjeto
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.suporte.listeners.DigitalMultipleJoinNumberListener

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class EquipmentsCurtainsViewModel : ViewModel() {
    /**
     * Rendezvous channel: send suspends until a collector of listenerChange takes the value, so
     * the digital listener stalls while nobody collects.
     */
    private val listenerChannel = Channel<Curtain>()

    //Retorna uma coroutine flow com as alterações das cortinas.
    val listenerChange: Flow<Curtain> = listenerChannel.receiveAsFlow()

    /**
     * Every curtain and blind device from the kept rooms, filled as a side effect of the room
     * filter in init; searched by doAction and findDeviceByJoinNumber.
     */
    private val curtains = mutableListOf<SDispositivo>()

    /**
     * Digital joins of all devices, appended by makeCurtain while roomCurtains is built;
     * startListener subscribes to this list.
     */
    private val digitalJoinNumbers = mutableListOf<Int>()

    private val rooms: List<SAmbiente>

    /**
     * Runs after the fields above and before roomCurtains, because the filter writes into curtains
     * and roomCurtains reads rooms. With no active project, rooms is empty.
     */
    init {
        val projeto = Suporte.getInstancia().projetoAtivo
        // Mantém apenas os ambientes que possuem cortinas ou persianas
        rooms = projeto?.getSortedRoomList()?.filter { ambiente ->
            val curtainDevices =
                ambiente.mapDispositivos?.get(TipoDispositivo.Cortina)
            val blindDevices =
                ambiente.mapDispositivos?.get(TipoDispositivo.Persiana)
            curtainDevices?.also {
                curtains.addAll(it)
            }
            blindDevices?.also {
                curtains.addAll(it)
            }
            !(curtainDevices.isNullOrEmpty() && blindDevices.isNullOrEmpty())
        } ?: emptyList()
    }

    /**
     * Rooms whose devices all fail makeCurtain are dropped here, so roomCurtains may hold fewer
     * rooms than rooms.
     */
    val roomCurtains = rooms.mapNotNull {
        return@mapNotNull makeRoomCurtain(it)
    }.toMutableList()

    private fun makeRoomCurtain(room: SAmbiente): RoomCurtain? {
        val list = mutableListOf<SDispositivo>()
        room.mapDispositivos?.get(TipoDispositivo.Cortina)?.also { list.addAll(it) }
        room.mapDispositivos?.get(TipoDispositivo.Persiana)?.also { list.addAll(it) }
        val curtains = list.mapNotNull { makeCurtain(it) }.toMutableList()

        if (curtains.isEmpty())
            return null

        return RoomCurtain(room.codigo, room.nome, curtains)
    }

    private fun makeCurtain(device: SDispositivo): Curtain? {
        val deviceCode = device.codigo ?: return null
        val deviceName = device.nome ?: return null
        val digitalJoins = mutableListOf<Int>()
        var sliderJoinNumber: Int? = null

        // Example: functions UP on join 10, STOP on 11, DOWN on 12 and POS COR on 13 give digital
        // joins 10, 11 and 12 and slider join 13; if several slider functions exist, the last one
        // wins.
        for (common in device.funcaoPadraoList) {
            val analog = SLIDER_FUNCTION.contains(common.nomeFuncao)
            val digital = DIGITAL_FUNCTIONS.any { it.contains(common.nomeFuncao) }
            val analogJoinNumber = if (analog) common.joinNumber else null
            val digitalJoinNumber = if (digital) common.joinNumber else null

            if (analogJoinNumber != null) {
                sliderJoinNumber = analogJoinNumber
            }
            if (digitalJoinNumber != null) {
                // Joins go into the shared list as they are found, before the count check below.
                digitalJoinNumbers.add(digitalJoinNumber)
                digitalJoins.add(digitalJoinNumber)
            }
        }
        // Exige ao menos três joins digitais (abrir, parar e fechar)
        if (digitalJoins.size < 3)
            // The count is of matching entries, not of distinct functions, so two UP joins and one
            // STOP also pass.
            return null
        return Curtain(deviceCode, deviceName, sliderJoinNumber != null, sliderJoinNumber)
    }

    private fun listenDigital(joinNumbers: List<Int>) {
        viewModelScope.launch {
            val listener = DigitalMultipleJoinNumberListener(this@EquipmentsCurtainsViewModel, joinNumbers).listen()
            listener.collect(
                FlowCollector { value: Pair<Int, Int> ->
                    if(value.second == 0)
                        return@FlowCollector

                    val device = findDeviceByJoinNumber(value.first) ?: return@FlowCollector
                    val deviceCode = device.codigo ?: return@FlowCollector
                    val deviceName = device.nome ?: return@FlowCollector
                    val commonValue = device.getFuncaoPadraoList()
                        .firstOrNull { it.joinNumber == value.first }
                        ?.nomeFuncao
                    var curtain = Curtain(deviceCode, deviceName)

                    // Names match exactly; a null or unknown function name leaves state unset.
                    if (OPEN_FUNCTION.contains(commonValue))
                        curtain.state = CurtainState.UP
                    else if(CLOSE_FUNCTION.contains(commonValue))
                        curtain.state = CurtainState.DOWN
                    else if (STOP_FUNCTION.contains(commonValue))
                        curtain.state = CurtainState.STOP

                    // Only the first room holding a curtain with this code is updated.
                    for(i in roomCurtains.indices) {
                        val foundCurtainIndex = roomCurtains[i].curtains.indexOfFirst { it.code == curtain.code }

                        if(foundCurtainIndex < 0)
                            continue

                        val foundCurtain = roomCurtains[i].curtains[foundCurtainIndex]

                        if(foundCurtain.enabledSlider && curtain.sliderJoinNumber != null)
                            foundCurtain.sliderJoinNumber = curtain.sliderJoinNumber

                        if(curtain.state != null) {
                            foundCurtain.state = curtain.state
                        }

                        roomCurtains[i].curtains[foundCurtainIndex] = foundCurtain
                        break
                    }

                    // Emits the newly built curtain, not the updated entry in roomCurtains.
                    emitChange(curtain)
                }
            )
        }
    }

    /**
     * Returns the first device in curtains with a function on this join; the loop over rooms does
     * not narrow the search.
     */
    internal fun findDeviceByJoinNumber(joinNumber: Int): SDispositivo? {
        var device: SDispositivo?

        for(room in rooms) {
            device = curtains.firstOrNull { it.funcaoPadraoList.firstOrNull { it.joinNumber == joinNumber } != null }

            if(device != null)
                return device
        }

        return null
    }

    internal suspend fun emitChange(curtain: Curtain) {
        listenerChannel.send(curtain)
    }

    fun doAction(deviceCode: Int, action: CurtainState, press: Boolean) {
        val functions = when (action) {
            CurtainState.UP -> OPEN_FUNCTION
            CurtainState.STOP -> STOP_FUNCTION
            CurtainState.DOWN -> CLOSE_FUNCTION
        }
        var joinNumber: Int? = null

        // If several functions of a matching device fit the action, the last one found wins.
        for (device in curtains) {
            if ((device.codigo == null || deviceCode != device.codigo)) {
                continue
            }

            for(common in device.funcaoPadraoList) {
                if(functions.contains(common.nomeFuncao))
                    joinNumber = common.joinNumber
            }
        }

        // Unknown device codes, or devices without a matching function, send nothing.
        if(joinNumber == null)
            return

        GerenciadorProjeto.getInstance().enviarComandoDigital(joinNumber, press)
    }

    /**
     * Each call launches another collector coroutine on the same joins, so it is meant to be
     * called once after construction.
     */
    fun startListener() {
        listenDigital(digitalJoinNumbers)
    }

    companion object {
        val OPEN_FUNCTION = listOf("UP", "ABRIR COMPLETAMENTE")
        val STOP_FUNCTION = listOf("STOP", "PARAR")
        val CLOSE_FUNCTION = listOf("DOWN", "FECHAR COMPLETAMENTE")
        val SLIDER_FUNCTION = listOf("POS COR")
        /**
         * Grouped for makeCurtain, which counts a join as digital when its function name appears
         * in any of the three lists.
         */
        val DIGITAL_FUNCTIONS = listOf(OPEN_FUNCTION, STOP_FUNCTION, CLOSE_FUNCTION)
    }
}
