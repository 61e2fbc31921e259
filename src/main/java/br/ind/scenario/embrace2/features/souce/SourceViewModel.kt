/*
 * Groups the active project's rooms by the source device each one is playing, keeps one
 * SourceRoomsState per source, and publishes changes to the screen through shared flows.
 * startListeners loads the rooms once and starts three collectors: audio/video events and activity
 * callbacks rebuild the grouping in updateSourceRooms, text join numbers feed metadataStateFlow,
 * and music messages feed the per-source TemplatePlayer and MusicState maps. For integration
 * sources, updateTemplate finds or requests a player template and subscribes to its mirror, and
 * integrationCommand turns that player and mirror into Base64-decoded commands sent to the device.
 * reloadData cancels the collectors and clears the rooms and states before running startListeners
 * again.
 */
package br.ind.scenario.embrace2.features.souce

import android.graphics.Bitmap
import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.ind.scenario.embrace2.features.multiroom.models.IntegrationCommandType
import br.ind.scenario.embrace2.features.multiroom.models.MusicState
import br.ind.scenario.embrace2.features.multiroom.models.RoomToPowerOff
import br.ind.scenario.embrace2.features.multiroom.models.SourceRoomsState
import br.ind.scenario.embrace2.objetos.ActivityModel
import br.ind.scenario.embrace2.objetos.FEATURE_VERSION
import br.ind.scenario.embrace2.objetos.SAmbiente
import br.ind.scenario.embrace2.objetos.SDispositivo
import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.objetos.musica.manipulador.ConnectMusicRequest
import br.ind.scenario.embrace2.objetos.musica.manipulador.MensagemMusica
import br.ind.scenario.embrace2.objetos.musica.modelos.EmbracePlayback
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateDeErro
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateEspelho
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateFuncionalidadesDeNavegacao
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplatePlayer
import br.ind.scenario.embrace2.servico.GerenciadorProjeto
import br.ind.scenario.embrace2.suporte.GsonUtil
import br.ind.scenario.embrace2.suporte.SNavegacaoTela
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.suporte.listeners.MusicMessagesConsumer
import br.ind.scenario.embrace2.suporte.listeners.RoomsAVConsumer
import br.ind.scenario.embrace2.suporte.listeners.TextMultipleJoinNumberListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class SourceViewModel : ViewModel() {

    companion object {
        /**
         * Key passed with every subscribe and unsubscribe call on musicSourceImageViewModel, so
         * these calls always use the same subscriber key.
         */
        private const val MUSIC_MIRROR_SUBSCRIPTION_KEY = "SOURCE_VIEW_MODEL"
    }

    /**
     * Request from the most recent onClickMetadata for an integration source; it is cancelled
     * before being replaced and again when the view model is cleared.
     */
    private var connectMusicRequest: ConnectMusicRequest? = null

    /**
     * State most recently passed to emmitSourceStateFlow, including states emitted with toRemove
     * set.
     */
    private var lastSourceRoomsState: SourceRoomsState? = null
    /**
     * Set to true at the end of a full startListeners run, before the launched updateSourceRooms
     * has finished, and reset to false by reloadData.
     */
    var started: Boolean = false
    /**
     * Jobs of the three collectors, kept so reloadData can cancel them before starting new ones.
     */
    private val listenerJobs = mutableListOf<Job>()

    /**
     * Filled once by startListeners; while it is non-empty, startListeners only replays the stored
     * states.
     */
    private val rooms = mutableListOf<SAmbiente>()
    /**
     * Holds at most one state per source code, because addOrUpdateSourceState looks a state up by
     * code before creating one.
     */
    private val sourceStates = mutableListOf<SourceRoomsState>()
    /**
     * Keyed by source device code. A key may hold null when getTemplate returns nothing;
     * updateTemplate then treats the code as known, while playerTemplateHandler still fills the
     * entry because it checks for a null value.
     */
    private val templatePlayers = mutableMapOf<Int, TemplatePlayer?>()
    private val musicState = mutableMapOf<Int, MusicState>()
    /**
     * Source codes that must not trigger another page jump; performJump adds to it and removal of
     * a source state takes the code out again.
     */
    private val sourcesJumped = mutableSetOf<Int>()

    private val projectManager = GerenciadorProjeto.getInstance()

    /**
     * None of these shared flows has replay or a buffer, so an emit suspends until active
     * collectors take the value and a value emitted with no collector is lost.
     */
    private val _finishStartListener = MutableSharedFlow<Void?>()
    val finishStartListener: Flow<Void?> = _finishStartListener

    private val _sourceRoomsStateFlow = MutableSharedFlow<SourceRoomsState?>()
    val sourceRoomsStateFlow : Flow<SourceRoomsState?> = _sourceRoomsStateFlow

    private val _metadataStateFlow = MutableSharedFlow<Pair<Int, String?>>()
    val metadataStateFlow: Flow<Pair<Int, String?>> = _metadataStateFlow

    private val _jumpPageFlow = MutableSharedFlow<Void?>()
    val jumpPageFlow: Flow<Void?> = _jumpPageFlow

    private val _musicStateFlow = MutableSharedFlow<MusicState>()
    val musicStateFlow : Flow<MusicState> = _musicStateFlow


    init {
        // Runs when the view model is cleared: cancels any pending music request and drops the
        // mirror subscription of every known template code.
        addCloseable {
            connectMusicRequest?.let {
                SNavegacaoTela.cancelMusicRequest(it)
            }
            connectMusicRequest = null
            if(Suporte.getInstancia().sVisualProjetoGerado == null) return@addCloseable
            val musicSourceImageViewModel = (Suporte.getInstancia().sVisualProjetoGerado.musicSourceImageViewModel ?: return@addCloseable)
            templatePlayers.keys.forEach { number ->
                musicSourceImageViewModel.unsubscribe(number, MUSIC_MIRROR_SUBSCRIPTION_KEY)
            }
        }
    }


    fun startListeners() {
        // A later call, for example from a recreated screen, does not reload: it re-emits each
        // stored state and then signals completion on finishStartListener.
        if(rooms.isNotEmpty()) {
            viewModelScope.launch {
                sourceStates.forEach {
                    emmitSourceStateFlow(it)
                }
                _finishStartListener.emit(null)
            }
            return
        }

        rooms.addAll(findRooms())

        val multiRoom = projectManager.isCompatible(FEATURE_VERSION.MULTI_ROOM)
        rooms.forEach {
            // With multi-room support, a room whose activity is off is not counted even if it has
            // an active source.
            if(multiRoom && it.temAtividadeLigada().not()) return@forEach
            val fonte = it.dispositivoFonteAtivo ?: return@forEach

            // Sources already playing at start are marked as jumped, so performJump returns false
            // for them.
            fonte.codigo?.let { codigo -> sourcesJumped.add(codigo) }
        }

        listenerMusicMessage()
        listenerAudioAndVideo()
        listenerText()
        // Launches asynchronously; the states are computed after startListeners returns.
        updateSourceRooms()
        started = true
    }

    fun onClickMetadata(roomOfSource: SAmbiente) {
        val dispositivoFonteAtivo = roomOfSource.dispositivoFonteAtivo ?: return
        // Integration sources open the music screen with a fresh connection request; any other
        // source opens its device template screen.
        if(dispositivoFonteAtivo.isIntegracao) {
            connectMusicRequest?.let {
                SNavegacaoTela.cancelMusicRequest(it)
            }
            connectMusicRequest = ConnectMusicRequest(
                dispositivoFonteAtivo.codigo,
                dispositivoFonteAtivo.parentID,
                false
            )
            SNavegacaoTela.abrirTelaMusica(roomOfSource, connectMusicRequest, dispositivoFonteAtivo.tipoEstatico)
        }else{
            SNavegacaoTela.abrirDispositivoTemplate(roomOfSource, dispositivoFonteAtivo, false, false, true)
        }
    }

    private fun listenerText() {
        listenerJobs += viewModelScope.launch {
            val joinNumberList = mutableSetOf<Int>()

            rooms.mapNotNull { room ->
                room.fonte
            }.forEach { fonte ->
                fonte.getmJoinNumberIcone()?.let {
                    joinNumberList.add(it.toInt())
                }
                fonte.getmJoinNumberLinha1()?.let {
                    joinNumberList.add(it.toInt())
                }
                fonte.getmJoinNumberLinha2()?.let {
                    joinNumberList.add(it.toInt())
                }
            }

            TextMultipleJoinNumberListener(this@SourceViewModel, joinNumberList.toList()).listen()
                .collect {
                    _metadataStateFlow.emit(it)
                }
        }
    }

    private fun listenerAudioAndVideo() {
        listenerJobs += viewModelScope.launch {
            // Every audio/video event triggers a full recompute of the source states, whatever the
            // event holds.
            RoomsAVConsumer(this@SourceViewModel).listen().collect {
                updateSourceRooms()
            }
        }
    }

    /**
     * Public entry point for activity changes; it runs the same recompute as an audio/video event.
     */
    fun changeActivityCallBack() {
        updateSourceRooms()
    }

    private fun listenerMusicMessage() {
        listenerJobs += viewModelScope.launch {
            MusicMessagesConsumer(this@SourceViewModel).listen().collect {
                // Messages are handled only for sources that currently have a state. A grave error
                // stops handling; otherwise the same message goes to both handlers, and each one
                // returns early when the template type does not match.
                if(sourceStates.map { it.source }.contains(it.idEmbrace)) {
                    if(errorTemplateHandler(it)) return@collect

                    playerTemplateHandler(it)
                    mirrorTemplateHandler(it)
                }
            }
        }
    }

    /**
     * Updates the mirror only for a device whose player is already stored. It reuses the cached
     * MusicState or creates one, sets its mirror, emits it and then stores it.
     */
    private suspend fun mirrorTemplateHandler(it: MensagemMusica) {
        val espelho = it.template as? TemplateEspelho ?: return
        val codigoDispositivo = espelho.codigoDispositivo ?: return
        val player = templatePlayers[codigoDispositivo] ?: return
        val musicState = (this.musicState[codigoDispositivo]
            ?: MusicState(codigoDispositivo, espelho, player)).also { state ->
            state.mirror = espelho
        }
        _musicStateFlow.emit(musicState)
        this@SourceViewModel.musicState[codigoDispositivo] = musicState
    }

    /**
     * Walks device information to navigation features, then takes the first item whose templateId
     * is TemplatePlayer.ID. The player is stored and subscribed only when no non-null player is
     * held for that idEmbrace yet.
     */
    private fun playerTemplateHandler(it: MensagemMusica) {
        val player =
            ((it.template as? TemplateInformacoesDoDispositivo)?.template as? TemplateFuncionalidadesDeNavegacao)?.itens?.firstOrNull {
                it.templateId == TemplatePlayer.ID
            }?.template as? TemplatePlayer

        if (player != null && templatePlayers[it.idEmbrace] == null) {
            templatePlayers[it.idEmbrace] = player
            subscribeMusicMirror(player)
        }
    }

    /**
     * Returns true only for a grave error, which drops the template and mirror subscription of the
     * error's device code. Other errors return false, so the message still reaches the player and
     * mirror handlers.
     */
    private fun errorTemplateHandler(it: MensagemMusica): Boolean {
        val erroTemplate = it.template as? TemplateDeErro ?: return false
        if (erroTemplate.nivelErro == TemplateDeErro.NivelErro.GRAVE.tipoDoErro) {
            //Remove the respective template and its mirror subscription
            erroTemplate.codigoDispositivo?.let { code ->
                unsubscribeMusicMirror(code)
                templatePlayers.remove(code)
            }
            return true
        }
        return false
    }

    /**
     * Does nothing unless the source has both a player and a mirror state. A command string that
     * is missing on the player means nothing is sent.
     */
    fun integrationCommand(source: Int, commandType: IntegrationCommandType) {
        val player = templatePlayers[source] ?: return
        val currentMusicMirror = musicState[source] ?: return

        when (commandType) {
            IntegrationCommandType.PREVIOUS -> {
                player.comandoAnterior?.let {
                    sendCommandMusic(it, source)
                }
            }
            IntegrationCommandType.NEXT -> {
                player.comandoProximo?.let {
                    sendCommandMusic(it, source)
                }
            }
            IntegrationCommandType.REPEAT -> {
                val embracePlayback = EmbracePlayback()
                // Sends the one-based position of the next repeat mode in the enum declaration.
                embracePlayback.modoRepetir =
                    (nextRepeatMode(currentMusicMirror.mirror.repetirEnum).ordinal + 1).toByte()
                player.comandoRepetir?.let {
                    sendCommandMusicWithPayload(it, source, embracePlayback)
                }
            }
            IntegrationCommandType.ALEATORY -> {
                val embracePlayback = EmbracePlayback()
                // Toggles the shuffle state read from the last mirror.
                embracePlayback.modoAleatorio = currentMusicMirror.mirror.isAleatorio.not()
                player.comandoAleatorio?.let {
                    sendCommandMusicWithPayload(it, source, embracePlayback)
                }
            }
            IntegrationCommandType.PLAY_PAUSE -> {
                (if (currentMusicMirror.mirror.isTocando) player.comandoPause else player.comandoPlay)?.let {
                    sendCommandMusic(it, source)
                }
            }
        }
    }

    /**
     * Returns true and emits on jumpPageFlow only the first time a source code is seen. Later
     * calls return false until the source state is removed. The emit is launched, so the result is
     * returned before collectors receive it.
     */
    fun performJump(sourceCode: Int): Boolean {
        val goTo = !sourcesJumped.contains(sourceCode)
        if(goTo) {
            sourcesJumped.add(sourceCode)
        }

        viewModelScope.launch {
            if(goTo) {
                _jumpPageFlow.emit(null)
            }
        }

        return goTo
    }

    /**
     * Cycles context, then off, then track, then back to context; the else branch covers track and
     * any other mode.
     */
    private fun nextRepeatMode(mode: TemplateEspelho.RepetirModo): TemplateEspelho.RepetirModo {
        return when (mode) {
            TemplateEspelho.RepetirModo.MODO_CONTEXTO -> TemplateEspelho.RepetirModo.MODO_DESLIGADO
            TemplateEspelho.RepetirModo.MODO_DESLIGADO -> TemplateEspelho.RepetirModo.MODO_TRACK
            else -> TemplateEspelho.RepetirModo.MODO_CONTEXTO
        }
    }

    private fun sendCommandMusic(command: String, source: Int) {
        // The parent id is null when there is no generated project; the command is still sent with
        // it.
        val idEmbracePai = Suporte.getInstancia().sVisualProjetoGerado?.getParentIDFromDevice(source)
        GerenciadorProjeto.getInstance().enviarComandoMusica(commandMusicToBytes(command), source, idEmbracePai)
    }

    private fun sendCommandMusicWithPayload(command: String, source: Int, payload: EmbracePlayback) {
        // Nothing is sent when there is no generated project. The payload goes as Gson JSON bytes
        // next to the decoded command.
        Suporte.getInstancia().sVisualProjetoGerado?.let {
            val bytes = commandMusicToBytes(command)
            val json = GsonUtil.getInstance().toJson(payload)
            val jsonBytes = json.toByteArray()
            it.enviarComandoMusicaEFazerTamanho(bytes, jsonBytes, source)
        }
    }

    private fun commandMusicToBytes(command: String): ByteArray {
        // Command strings are Base64; Android's decoder throws IllegalArgumentException on bad
        // input.
        return Base64.decode(command, Base64.DEFAULT)
    }

    private fun updateSourceRooms() {
        viewModelScope.launch {
            // The sums and room sets are snapshotted before any room is moved, so the comparisons
            // below detect what this pass changed.
            val sourcesCheckSum = getSourcesCheckSumValue()
            val sourcesRooms = sourceStates.associate {
                it.source to (it.roomsGroup.map { room -> room.codigo }.toSet() to it.roomsWithVolumeOn.toSet())
            }

            /**
             * How this works:
             * Iterate over the rooms and update the source states
             * If the room has an active source, add it to the state of that source, creating the state if it does not exist
             * Otherwise, remove the room from any state it belongs to
             */
            rooms.forEach {
                val source = it.dispositivoFonteAtivo

                // Without multi-room support every room counts as having its activity on.
                val temAtividadeLigada = if(projectManager.isCompatible(FEATURE_VERSION.MULTI_ROOM)) it.temAtividadeLigada() else true

                if(source == null || !temAtividadeLigada) {
                    removeRoomFromSourceStateIfExists(it)
                } else {
                    addOrUpdateSourceState(it, source)
                }
            }

            if(sourceStates.isEmpty()) {
                _sourceRoomsStateFlow.emit(null)
            } else {
                sourceStates.forEach {
                    val checkSum = getCheckSumFromSource(it)

                    val oldCheckSum = sourcesCheckSum[it.source]
                    // A source whose previous sum was 0 and is now positive gets its template
                    // refreshed from its first room's active source.
                    if(oldCheckSum != null && oldCheckSum == 0 && checkSum > 0) {
                        val source = it.roomsGroup.first().dispositivoFonteAtivo
                        if(source != null) {
                            updateTemplate(source, it)
                        }
                    }

                    // A state is re-emitted when it is new (no snapshot entry), its sum changed or
                    // its rooms or rooms with volume on changed.
                    if(oldCheckSum != null && checkSum == oldCheckSum &&
                        sourcesRooms[it.source] == (it.roomsGroup.map { room -> room.codigo }.toSet() to it.roomsWithVolumeOn.toSet())) return@forEach
                    emmitSourceStateFlow(it)
                }

                // Remove and emmit that have an empty list to the fragment handle
                val multiRoom = projectManager.isCompatible(FEATURE_VERSION.MULTI_ROOM)
                // A state whose rooms are all inactive is removed. A state with an empty room
                // group also matches, because all is true on an empty list.
                val toRemove = sourceStates.filter {
                    it.roomsGroup.all { room ->
                        if (multiRoom) {
                            room.dispositivoFonteAtivo == null || !room.temAtividadeLigada()
                        } else {
                            room.dispositivoFonteAtivo == null
                        }
                    }
                }

                // Each removed state is emitted once with toRemove set so the collector can drop
                // it. It is then deleted and its code leaves sourcesJumped, so a later return can
                // jump again. filter made a copy, so removing during this loop is allowed.
                toRemove.forEach {
                    it.toRemove = true
                    emmitSourceStateFlow(it)

                    val index = sourceStates.indexOfFirst { state ->
                        state.source == it.source
                    }
                    sourceStates.removeAt(index)
                    sourcesJumped.remove(it.source)
                }
            }
        }
    }

    private suspend fun emmitSourceStateFlow(sourceRoomsState: SourceRoomsState) {
        _sourceRoomsStateFlow.emit(sourceRoomsState)
        // Recorded only after the emit returns.
        lastSourceRoomsState = sourceRoomsState
    }

    /**
     * Sum of the room codes with volume on plus all room codes. For example, rooms 3 and 5 with
     * volume on in 5 give 5 + 8 = 13. Different sets can share a sum, which is why
     * updateSourceRooms also compares the sets.
     */
    private fun getCheckSumFromSource(it: SourceRoomsState): Int {
        val volumeOnRoomCodesSum =
            it.roomsWithVolumeOn.fold(0) { acc, i -> acc + i }
        val roomCodesSum = it.roomsGroup.fold(0) { acc, i -> acc + i.codigo }

        return volumeOnRoomCodesSum + roomCodesSum
    }

    /**
     * Builds the same sum as getCheckSumFromSource for every current state, keyed by source code.
     */
    private fun getSourcesCheckSumValue(): MutableMap<Int, Int> {
        val map = mutableMapOf<Int, Int>()

        sourceStates.forEach {
            val volumeOnRoomCodesSum =
                it.roomsWithVolumeOn.fold(0) { acc, i -> acc + i }
            val roomCodesSum = it.roomsGroup.fold(0) { acc, i -> acc + i.codigo }

            map[it.source] = volumeOnRoomCodesSum + roomCodesSum
        }

        return map
    }

    private fun addOrUpdateSourceState(
        room: SAmbiente,
        sourceOn: SDispositivo
    ) {
        // Removing the room first keeps it in at most one state.
        removeRoomFromSourceStateIfExists(room)

        val find = sourceStates.firstOrNull {
            sourceOn.codigo == it.source
        }

        if(find != null) updateSourceState(room, sourceOn)
        else addSourceState(room, sourceOn)
    }

    private fun updateSourceState(room: SAmbiente, sourceOn: SDispositivo) {
        // The favourites filter applies only here. A non-favourite room has already been removed
        // from its old state and ends up in no state, while addSourceState adds the first room of
        // a new source without this check.
        val exibirApenasFavoritos = Suporte.getInstancia().projetoAtivo?.isExibirApenasFavoritos ?: false

        if(exibirApenasFavoritos && room.isFavorito.not()) return

        sourceStates.filter {
            it.source == sourceOn.codigo
        }.forEach {
            it.sourceName = sourceOn.nome
            it.isMusic = sourceOn.isIntegracao
            it.enablePlusButton = enablePlusButton(sourceOn.codigo)
            it.musicState = null
            it.roomsGroup.add(room)
            it.roomsWithVolumeOn = it.roomsGroup
                .filter {
                    it.volumeAtivo != null
                }
                .map {
                    it.codigo
                }
                .toCollection(mutableListOf())
        }
    }

    private fun addSourceState(room: SAmbiente, sourceOn: SDispositivo) {
        // The room list starts with the room when it has an active source, and the volume-on list
        // starts with its code when its volume is active. Any cached MusicState for the code is
        // carried over.
        val sourceRoomsState = SourceRoomsState(
            sourceOn.codigo,
            sourceOn.nome,
            enablePlusButton(sourceOn.codigo),
            sourceOn.isIntegracao,
            if (room.dispositivoFonteAtivo == null) mutableListOf() else mutableListOf(room),
            if (room.volumeAtivo != null) mutableListOf(room.codigo) else mutableListOf(),
            musicState[sourceOn.codigo]
        )
        sourceStates.add(sourceRoomsState)
        updateTemplate(sourceOn, sourceRoomsState)
    }

    /**
     * Acts only for integration sources with at least one room whose code is not yet a key in
     * templatePlayers. It tries the cached template first; if there is none, it starts a music
     * connection for the first room playing this source, and otherwise it subscribes to the
     * mirror.
     */
    private fun updateTemplate(
        source: SDispositivo,
        sourceRoomsState: SourceRoomsState
    ) {
        val codigo = source.codigo
        val isNewTemplate = !templatePlayers.keys.contains(codigo)
        val roomsIsNotEmpty = sourceRoomsState.roomsGroup.isNotEmpty()

        if (source.isIntegracao && isNewTemplate && roomsIsNotEmpty) {
            templatePlayers[codigo] = templatePlayers[codigo]
                ?: Suporte.getInstancia().sVisualProjetoGerado?.musicSourceImageViewModel?.getTemplate(codigo)

            if (templatePlayers[codigo] == null) {
                sourceRoomsState.roomsGroup.firstOrNull {
                    it.dispositivoFonteAtivo?.codigo == codigo
                }?.let {
                    Suporte.getInstancia().sVisualProjetoGerado?.iniciarMusica(
                        null, it, ConnectMusicRequest(
                            codigo,
                            it.dispositivoFonteAtivo?.parentID,
                            false
                        )
                    )
                }
            } else {
                templatePlayers[codigo]?.let { subscribeMusicMirror(it) }
            }
        }
    }

    private fun subscribeMusicMirror(it: TemplatePlayer) {
        Suporte.getInstancia().sVisualProjetoGerado?.musicSourceImageViewModel?.subscribe(
            it, MUSIC_MIRROR_SUBSCRIPTION_KEY
        )
    }

    /**
     * Unsubscribes by the player's device code and removes the entry only when that code is
     * present.
     */
    private fun unsubscribeMusicMirror(sourceCode: Int) {
        templatePlayers[sourceCode]?.codigoDispositivo?.let {
            Suporte.getInstancia().sVisualProjetoGerado?.musicSourceImageViewModel?.unsubscribe(
                it, MUSIC_MIRROR_SUBSCRIPTION_KEY
            )
            templatePlayers.remove(sourceCode)
        }
    }

    /**
     * Unsubscribes by map key but keeps templatePlayers, so subscribeAll can restore the same
     * subscriptions.
     */
    fun unsubscribeAll() {
        templatePlayers.keys.forEach {
            Suporte.getInstancia().sVisualProjetoGerado?.musicSourceImageViewModel?.unsubscribe(
                it, MUSIC_MIRROR_SUBSCRIPTION_KEY
            )
        }
    }

    /**
     * Re-subscribes every stored non-null player under the shared key.
     */
    fun subscribeAll() {
        templatePlayers.values.forEach {
            if(it != null) {
                Suporte.getInstancia().sVisualProjetoGerado?.musicSourceImageViewModel?.subscribe(
                    it, MUSIC_MIRROR_SUBSCRIPTION_KEY
                )
            }
        }
    }

    /**
     * True when some other room has an activity device listed in this source's activities. Slave
     * activities count only if some room currently plays the source, and activity devices with an
     * empty component list are skipped. A source with no activity entry gives false.
     */
    private fun enablePlusButton(sourceCode: Int): Boolean {

        val activities = HashMap(Suporte.getInstancia().projetoAtivo?.fonteAtividades ?: mutableMapOf<Int, ArrayList<ActivityModel?>>())
        var activitiesListOfSource = activities.get(sourceCode) ?: return false

        val roomOnSourceFound = rooms.any { room->
            val codigo = room.dispositivoFonteAtivo?.codigo ?: return@any false
            codigo == sourceCode
        }
        val listToAddRooms = ArrayList<SAmbiente>()
        val multiRoom = projectManager.isCompatible(FEATURE_VERSION.MULTI_ROOM)
        rooms.forEach {
            val devicesFonte = it.mapDispositivos
            val fonte = it.dispositivoFonteAtivo
            // Rooms already on this source are skipped; with multi-room support they are skipped
            // only while their activity is on.
            if (fonte?.codigo == sourceCode && (multiRoom.not() || it.temAtividadeLigada())) return@forEach //this is the same room
            val devicesActivities =
                devicesFonte?.get(TipoDispositivo.Atividades) ?: return@forEach
            val listToAddDevices = ArrayList<SDispositivo>()
            devicesActivities.forEach { actDevice ->
                val find = activitiesListOfSource.firstOrNull { activity->
                    activity?.id == actDevice.codigo
                }
                find?.let { activity ->
                    if (!roomOnSourceFound && activity.slave) return@forEach
                    if (actDevice.listaComponentes?.isEmpty() == true) return@forEach
                    listToAddDevices.add(actDevice)
                }
            }
            if (listToAddDevices.isNotEmpty()) listToAddRooms.add(it)
        }
        return listToAddRooms.isNotEmpty()
    }

    private fun removeRoomFromSourceStateIfExists(room: SAmbiente) {
        // Removes the first room with a matching code from every state; the volume-on lists are
        // left as they are.
        sourceStates.forEach { sourceState ->
            sourceState.roomsGroup.indexOfFirst {
                it.codigo == room.codigo
            }.takeIf {
                it >= 0
            }?.let {
                sourceState.roomsGroup.removeAt(it)
            }
        }
    }

    private fun findRooms(): List<SAmbiente> {
        // An empty list is used when there is no active project.
        return Suporte.getInstancia().projetoAtivo?.sortedRoomList ?: listOf()
    }

    /**
     * Returns null if any step is missing: the state, its first room, that room's active source,
     * the icon or the activity project.
     */
    fun getIconSource(source: Int): Bitmap? {
        val firstRoomWithSource = sourceStates.find {
            it.source == source
        }?.roomsGroup?.firstOrNull() ?: return null

        val sourceDevice = firstRoomWithSource.dispositivoFonteAtivo ?: return null

        val icone = sourceDevice.icone ?: return null

        val sActivityProjeto = Suporte.getInstancia().activityProjeto ?: return null

        return sActivityProjeto.recuperarIcone(icone)
    }

    /**
     * Lists the code and name of each room in the source's group, or an empty list when the source
     * has no state.
     */
    fun getRoomsToPowerOff(source: Int): List<RoomToPowerOff> {
        return sourceStates.find {
            it.source == source
        }?.roomsGroup?.map {
            RoomToPowerOff(it.codigo, it.nome)
        } ?: emptyList()
    }

    /**
     * Returns the live list itself, so callers see later changes to it.
     */
    val sourcesState get() = sourceStates

    val lastSourceRoomState: SourceRoomsState? get() {
        return lastSourceRoomsState
    }

    /**
     * templatePlayers, musicState and sourcesJumped survive the reload. The full startListeners
     * run then marks the sources that are currently active as jumped again.
     */
    fun reloadData() {
        listenerJobs.forEach { it.cancel() }
        listenerJobs.clear()
        rooms.clear()
        sourceStates.clear()
        started = false
        startListeners()
    }
}
