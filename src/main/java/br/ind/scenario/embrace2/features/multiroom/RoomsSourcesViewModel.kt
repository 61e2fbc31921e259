/*
 * Loads the rooms of the active project that have an AV activity, then keeps each room's on/off
 * state, source and volume current and pushes the changes to the screen as flows. init is the
 * entry point. It finds the rooms, starts several listener coroutines in viewModelScope and
 * completes completableRooms, and getRooms waits on that completion. User actions go out as
 * commands or digital pulses through projectManager. sendDigital records pressed join numbers in
 * digitalSent, and the jump collector removes each one when its page jump arrives, so a jump is
 * only carried out for a press made here. roomStates holds one mutable state object per room,
 * shared by activityOnChanged and avChanged.
 */
package br.ind.scenario.embrace2.features.multiroom

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.ind.scenario.embrace2.componentes.BotaoAtividade
import br.ind.scenario.embrace2.features.multiroom.models.ActivityToPowerOn
import br.ind.scenario.embrace2.features.multiroom.models.PlayerFunctions
import br.ind.scenario.embrace2.features.multiroom.models.RoomActivitiesState
import br.ind.scenario.embrace2.features.multiroom.models.RoomActivitiesToPowerOn
import br.ind.scenario.embrace2.objetos.FEATURE_VERSION
import br.ind.scenario.embrace2.objetos.SAmbiente
import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.objetos.comandos.EquipmentsActionCommand
import br.ind.scenario.embrace2.servico.GerenciadorProjeto
import br.ind.scenario.embrace2.servico.IGerenciadorDeProjeto
import br.ind.scenario.embrace2.servico.ServicoComponente
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.suporte.listeners.ActivityOnConsumer
import br.ind.scenario.embrace2.suporte.listeners.DigitalMultipleJoinNumberListener
import br.ind.scenario.embrace2.suporte.listeners.EquipmentPendingFinishConsumer
import br.ind.scenario.embrace2.suporte.listeners.ExternalJumpListener
import br.ind.scenario.embrace2.suporte.listeners.RoomsAVConsumer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class RoomsSourcesViewModel : ViewModel() {
    /**
     * Filled by init with the active source code of each marked room.
     */
    private var sourcesJumped = mutableSetOf<Int>()
    /**
     * Join numbers pressed through sendDigital. The jump collector in init removes an entry when
     * it consumes it.
     */
    internal var digitalSent = mutableSetOf<Int>()
    /**
     * Pairs of room code and pending flag. powerOffRoom emits true and the pending-finish listener
     * emits false.
     */
    internal val _roomPendingFinishFlow = MutableSharedFlow<Pair<Int, Boolean>>()

    private val _roomActivitiesFlow = MutableSharedFlow<RoomActivitiesState>()
    /**
     * Forwards every pair from the power-on join-number listener without changing it.
     */
    internal val _digitalJoinNumberFlow = MutableSharedFlow<Pair<Int, Int>>()
    /**
     * Declared as an internal var so another IGerenciadorDeProjeto can be assigned. It defaults to
     * the GerenciadorProjeto singleton.
     */
    internal var projectManager: IGerenciadorDeProjeto = GerenciadorProjeto.getInstance()

    val roomActivitiesFlow: Flow<RoomActivitiesState> = _roomActivitiesFlow

    val roomPendingFinishFlow: Flow<Pair<Int, Boolean>> = _roomPendingFinishFlow

    val digitalJoinNumberFlow: Flow<Pair<Int, Int>> = _digitalJoinNumberFlow

    /**
     * Completed once by init. getRooms suspends until then, and suspends forever if init is never
     * called.
     */
    private val completableRooms = CompletableDeferred<List<SAmbiente>>()

    /**
     * A second call returns the stored list and does not start the listeners again.
     */
    suspend fun init(): List<SAmbiente> {
        // prevent reinit
        if (completableRooms.isCompleted) {
            return completableRooms.await()
        }

        // recuperar apenas as salas que possuem atividade
        val rooms = findRooms()
        // without multiroom support every room is considered,
        // with multiroom support only the rooms with an activity on
        val multiroomEnabled = projectManager.isCompatible(FEATURE_VERSION.MULTI_ROOM)
        // With multiroom off every found room is marked. With multiroom on, a room whose activity
        // is off is left out.
        val roomsToMark = rooms.filter { s -> !multiroomEnabled || s.temAtividadeLigada() }

        // pegar fontes que possuem atividade ligadas, para marcar como "sourceJumped"
        roomsToMark.forEach { s ->
            s.dispositivoFonteAtivo?.codigo?.also { sourcesJumped.add(it) }
        }

        viewModelScope.launch {
            // Without a jump-page map only this listener is skipped. The other listeners still
            // start.
            val mapJumpPage = ServicoComponente.getInstance().getmMapJumpPage() ?: return@launch

            val flowJumpFromActivity = ExternalJumpListener(this@RoomsSourcesViewModel, mapJumpPage.keys.map { it.toInt() }).listen()
            flowJumpFromActivity.collect {
                // Example: sendDigital presses join 12, so digitalSent becomes {12}. A jump event
                // (12, page) removes 12 and jumps to page, and a later event for 12 is ignored.
                if (!digitalSent.contains(it.first)) return@collect
                digitalSent.remove(it.first)

                // it.second é a página para onde deve ocorrer o jump
                Suporte.getInstancia().executeJumpPage(it.second)
            }
        }

        viewModelScope.launch {
            // Listens only to the codes of the found rooms. Each (roomCode, activityOn) pair is
            // handled by activityOnChanged.
            val flowActivityChanged = ActivityOnConsumer(this@RoomsSourcesViewModel, rooms.map { it.codigo }).listen()
            // collet -> it ->(roomCode to activityOn)
            flowActivityChanged.collect {
                activityOnChanged(it)
            }
        }

        viewModelScope.launch {
            // Any AV event triggers a full rescan of all rooms in avChanged.
            RoomsAVConsumer(this@RoomsSourcesViewModel).listen().collect {
                avChanged()
            }
        }

        viewModelScope.launch {
            val listenerPendingF = EquipmentPendingFinishConsumer(this@RoomsSourcesViewModel, TipoDispositivo.Atividades)
            listenerPendingF.listen().collect {
                // When the listener reports a finish, the room's pending flag is cleared by
                // emitting false.
                _roomPendingFinishFlow.emit(it.roomId to false)
            }
        }

        // This first snapshot calls getRooms, so it suspends until completableRooms is completed
        // just below.
        viewModelScope.launch {
            avChanged()
        }

        // Releases every coroutine above that is waiting in getRooms, and any later caller.
        completableRooms.complete(rooms)

        viewModelScope.launch {
            // Runs last, and its getRooms call returns at once because the list is already
            // complete.
            listenerPowerOnFromActivities()
        }

        return rooms
    }

    /**
     * Keeps the project's sortedRoomList order and only rooms that have at least one activity that
     * is AV and is not a power-off activity. With no active project the result is an empty list.
     */
    private fun findRooms() = Suporte.getInstancia().projetoAtivo?.sortedRoomList
        ?.filter { r ->
            r.mapDispositivos?.get(TipoDispositivo.Atividades)?.any { a->
                !a.isPowerOffActivity() && a.isActivityAV()
            } ?: false
        }.orEmpty()

    /**
     * Gathers the power-on join numbers of every activity and then collects the listener, which
     * keeps this coroutine suspended while it listens.
     */
    private suspend fun listenerPowerOnFromActivities() {
        // criar uma lista com os join numbers que devem ser escutados
        val joinNumbers = mutableSetOf<Int>()

        // A function counts as power-on if its name is the literal "POWER ON" or any
        // PlayerFunctions function name.
        val listPowerOnFunctions = PlayerFunctions.values().map { it.function }
        // percorrer todas as salas e dispositivos
        getRooms().forEach { sala ->
            sala.mapDispositivos?.get(TipoDispositivo.Atividades)?.forEach { atividade ->
                // adicionar joinNumbers de botões padrão e customizados
                atividade.listaComponentes?.forEach { view ->
                    if (view is BotaoAtividade
                        && (view.botao?.funcaoPadrao == "POWER ON"
                                || listPowerOnFunctions.contains(view.botao?.funcaoPadrao))
                    ) {
                        // Stored in a set, so a join number shared by several activities or rooms
                        // is listened to once.
                        joinNumbers.add(view.joinNumber)
                    }
                }

                atividade.funcaoPadraoList.forEach {
                    if (it.nomeFuncao == "POWER ON"
                        || listPowerOnFunctions.contains(it.nomeFuncao)) {
                        // Default functions of the activity are matched by the same names as the
                        // buttons above.
                        joinNumbers.add(it.joinNumber)
                    }
                }
            }
        }

        // escutar joinNumbers e repassar os eventos recebidos
        DigitalMultipleJoinNumberListener(this, joinNumbers.toMutableList())
            .listen().collect { pair ->
                _digitalJoinNumberFlow.emit(pair)
            }
    }

    // selectedActivity -> código da atividade selecionada pelo usuário ou nulo.
    fun getActivitiesToPowerOnAndJoinNumberFromSelectedActivity(sourceCode: Int, selectedActivity: Int?)
    : Pair<MutableList<RoomActivitiesToPowerOn>, ActivityToPowerOn?>
    {
        // Returns the rooms whose activities can be switched to sourceCode, and separately the
        // selected activity if it is found.
        val projetoAtivo = Suporte.getInstancia().projetoAtivo
        val fonteAtividades = projetoAtivo?.fonteAtividades ?: HashMap()
        // Looks the source up in a copy of the map. A source with no activities yields an empty
        // list and null.
        val atividades = HashMap(fonteAtividades)[sourceCode] ?: return mutableListOf<RoomActivitiesToPowerOn>() to null

        // recarregar a lista porque pode ter mudado a atividade ligada,
        // confere se o usuário pode mudar a fonte ou não
        val roomList = findRooms()

        // Verifica se alguma sala já está usando a fonte.
        var sourceFound = roomList.find { r -> r.dispositivoFonteAtivo?.codigo == sourceCode } != null

        // Buscar o código da fonte associada a atividade selecionada.
        var selectedFontCode: Int? = null
        // Example: activity 7 belongs to a room playing source 3, so selectedFontCode becomes 3.
        // If no found room has activity 7, selectedFontCode stays null.
        if (selectedActivity != null) {
            val tempSelectedRoom = roomList.firstOrNull { r -> r.mapDispositivos?.get(TipoDispositivo.Atividades)
                ?.any { a -> a.codigo == selectedActivity } == true }
            selectedFontCode = tempSelectedRoom?.dispositivoFonteAtivo?.codigo
        }

        var currentSelectedActivity: ActivityToPowerOn? = null
        val activitiesToPowerOn = mutableListOf<RoomActivitiesToPowerOn>()
        roomList.forEach { room ->
            val currentSource = room.dispositivoFonteAtivo
            val sourcePoweron = room.temAtividadeLigada()

            // Não permitir mudança de atividade da mesma fonte se a mesma estiver sendo usada,
            // garantindo o uso múltiplo.
            if (currentSource?.codigo == sourceCode && sourcePoweron) {
                // A room that is on and already playing this source is never offered.
                return@forEach
            }

            var selectedInRoom = false
            // Recuperar todas as atividades da sala que podem ser chaveadas para a fonte selecionada.
            val listActivitiesPowerOn = mutableListOf<ActivityToPowerOn>()
            room.mapDispositivos?.get(TipoDispositivo.Atividades)?.forEach {
                // Considerar apenas as atividades associadas à fonte
                val activity = atividades.find { focused -> focused.id == it.codigo } ?: return@forEach

                // Caso nenhuma sala esteja usando a fonte, apresentar apenas as não-escravas.
                if(!sourceFound && activity.slave) return@forEach

                // An empty component list skips the activity, and a null list is skipped by the
                // cast on the next line.
                if (it.listaComponentes?.isEmpty() == true) return@forEach
                // The join number comes only from the first component, and only when that
                // component is a BotaoAtividade.
                val boton = it.listaComponentes?.firstOrNull() as? BotaoAtividade ?: return@forEach
                val activityToPowerOn = ActivityToPowerOn(
                    it.codigo, boton.joinNumber, it.nome, isSlave = activity.slave
                )

                // Verificar se a atividade é a selecionada.
                if (selectedActivity != null && it.codigo == selectedActivity) {
                    selectedInRoom = true
                    // The room holding the selected activity is left out of the list, and its
                    // activity is returned as the second value instead.
                    currentSelectedActivity = activityToPowerOn
                }

                listActivitiesPowerOn.add(activityToPowerOn)
            }

            // A room appears only if it has candidates and does not hold the selection.
            if (listActivitiesPowerOn.isNotEmpty() && !selectedInRoom) {
                // The current source name is filled only when the room is on. The last flag is
                // true when the room is on and its source equals the source of the selected
                // activity's room.
                activitiesToPowerOn.add(
                    RoomActivitiesToPowerOn(
                        room.nome,
                        if (sourcePoweron) currentSource?.nome else null,
                        listActivitiesPowerOn,
                        (currentSource?.codigo != null && currentSource.codigo == selectedFontCode) && sourcePoweron
                    )
                )
            }
        }

        return activitiesToPowerOn to currentSelectedActivity
    }

    suspend fun getRooms() = completableRooms.await()

    /**
     * One state object per room, changed in place, so every emission sends the same instance
     * again.
     */
    private val roomStates = mutableMapOf<Int, RoomActivitiesState>()

    internal suspend fun activityOnChanged(activity: Pair<Int, Boolean>) {
        val roomCode = activity.first
        val rooms = getRooms()

        val existsOnProject = rooms.any { sAmbiente -> sAmbiente.codigo == roomCode }
        // Events for rooms outside the found list are dropped.
        if (!existsOnProject) return

        val activityOn = activity.second
        // The first event for a room creates its state with the reported value. Later events only
        // update activityOn, and every event is emitted even when the value did not change.
        val roomState = roomStates[roomCode] ?: RoomActivitiesState(roomCode, activityOn)
        roomStates[roomCode] = roomState
        roomState.activityOn = activityOn

        _roomActivitiesFlow.emit(roomState)
    }

    internal suspend fun avChanged(){
        getRooms().forEach { room->
            val roomCode = room.codigo

            // The on/off value is read again from projectManager, not taken from the event.
            val sourceOn = projectManager.ambienteTemAtividadeLigada(roomCode)
            val roomState = roomStates[roomCode] ?: RoomActivitiesState(roomCode, sourceOn)
            roomStates[roomCode] = roomState

            var sendEvent = false
            // A change in on/off or in source always leads to an emission.
            if(roomState.activityOn != sourceOn) {
                roomState.activityOn = sourceOn
                sendEvent = true
            }

            if(roomState.source != room.dispositivoFonteAtivo?.codigo) {
                roomState.source = room.dispositivoFonteAtivo?.codigo
                sendEvent = true
            }

            if(roomState.volume != room.volumeAtivo?.codigo) {
                roomState.volume = room.volumeAtivo?.codigo
                // A volume change alone emits only while the room is on. Example: with the room
                // off, the new volume is stored but no event is sent.
                sendEvent = sendEvent || roomState.activityOn
            }

            if(roomState.volumeName != room.volumeAtivo?.nome) {
                roomState.volumeName = room.volumeAtivo?.nome
                sendEvent = sendEvent || roomState.activityOn
            }

            // At most one emission per room per scan, however many fields changed.
            if(sendEvent) {
                _roomActivitiesFlow.emit(roomState)
            }
        }
    }

    fun powerOffRoom(room: Int) {
        viewModelScope.launch {
            val pendingF = room to true
            // The pending flag is raised only when the project supports multiroom. The power-off
            // command is sent either way.
            if(projectManager.isCompatible(FEATURE_VERSION.MULTI_ROOM)) {
                _roomPendingFinishFlow.emit(pendingF)
            }

            val command = EquipmentsActionCommand(TipoDispositivo.Atividades, room, false)

            projectManager.enviarComando(command)
        }
    }

    fun sendDigital(deviceId: Int, function: String, press: Boolean) {
        viewModelScope.launch {
            // Searches every device type of every room. The first device whose join number
            // resolves gets the command, and return@launch stops the whole search.
            getRooms().forEach { room ->
                val devicesByType = room.mapDispositivos?.values ?: return@forEach
                devicesByType.forEach { devices ->
                    val device = devices.find { dispositivo -> dispositivo.codigo == deviceId } ?: return@forEach

                    // Templated devices resolve the join number by default-function name.
                    // Otherwise it is the first BotaoAtividade whose funcaoPadrao matches.
                    val joinNumber = if(device.temAlgumTemplate()) {
                        device.recuperarJoinNumberPorFuncaoPadao(function)
                    } else {
                        if (device.listaComponentes?.isEmpty() == true) return@forEach
                        device.listaComponentes?.firstNotNullOfOrNull {
                            if((it as? BotaoAtividade)?.botao?.funcaoPadrao == function) it else null
                        }?.run { (this as? BotaoAtividade)?.joinNumber }
                    } ?: return@forEach

                    // Only presses are recorded, so the jump collector reacts to presses and not
                    // to releases.
                    if(press) digitalSent.add(joinNumber)
                    projectManager.enviarComandoDigital(joinNumber, press)
                    return@launch
                }
            }
        }
    }

    /**
     * Sends a press and then a release on the same join number, a single pulse.
     */
    private fun doActivityAction(joinNumber: Int) {
        projectManager.enviarComandoDigital(joinNumber, true)
        projectManager.enviarComandoDigital(joinNumber, false)
    }

    fun turnOnActivities(activities: MutableList<ActivityToPowerOn>) {
        // All non-slave activities are pulsed before any slave activity, keeping their order
        // within each group.
        val notSlaves = activities.filter { !it.isSlave }
        val slaves = activities.filter { it.isSlave }

        notSlaves.forEach {
            doActivityAction(it.joinNumber)
        }

        slaves.forEach {
            doActivityAction(it.joinNumber)
        }

        // The optional callback runs after every pulse has been handed to projectManager.
        taskWhenTurnOnActivities?.run()
    }

    private  var taskWhenTurnOnActivities : Runnable? = null
    /**
     * Passing null removes the callback.
     */
    fun setTaskWhenTurnOnActivities(task : Runnable?){
        taskWhenTurnOnActivities = task
    }
}
