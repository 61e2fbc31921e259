/*
 * Shows a RecyclerView list with the currently active sources first and the project's rooms after
 * them. Each row is bound to a data-binding layout, and taps are passed to lambdas supplied by the
 * caller: power on or off, digital join presses, integration commands, metadata clicks and
 * scrolling. Outside code pushes changes through the updateState overloads, updateMetadata,
 * updatePendingValues, updateDigitalJoinNumber and setSelectedRoom. These mutate the shared lists
 * and maps and then notify the affected positions. Source rows register metadata, music-state and
 * digital-join listeners when they are bound, and the update methods fan changes out to them.
 * Every room position is its index offset by sources.size, so any change to sources shifts every
 * room row.
 */
package br.ind.scenario.embrace2.features.multiroom

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.biblioteca.stickheadergrid.StickyHeaderGridAdapter
import br.ind.scenario.embrace2.componentes.BotaoAtividade
import br.ind.scenario.embrace2.componentes.OnVibrateImageButtonTouchListener
import br.ind.scenario.embrace2.databinding.RoomActivitiesItemBinding
import br.ind.scenario.embrace2.databinding.SourceRoomsItemBinding
import br.ind.scenario.embrace2.features.multiroom.adapters.ActivitiesAdapter
import br.ind.scenario.embrace2.features.multiroom.models.ActivityState
import br.ind.scenario.embrace2.features.multiroom.models.IntegrationCommandType
import br.ind.scenario.embrace2.features.multiroom.models.MiniPlayer
import br.ind.scenario.embrace2.features.multiroom.models.MusicState
import br.ind.scenario.embrace2.features.multiroom.models.PlayerFunctions
import br.ind.scenario.embrace2.features.multiroom.models.PlayerType
import br.ind.scenario.embrace2.features.multiroom.models.RoomActivitiesState
import br.ind.scenario.embrace2.features.multiroom.models.SourceRoomsState
import br.ind.scenario.embrace2.features.multiroom.models.ViewHolderType
import br.ind.scenario.embrace2.features.souce.MasterSliderActionsManager
import br.ind.scenario.embrace2.features.souce.SourceViewModel
import br.ind.scenario.embrace2.objetos.ActivityModel
import br.ind.scenario.embrace2.objetos.FEATURE_VERSION
import br.ind.scenario.embrace2.objetos.SAmbiente
import br.ind.scenario.embrace2.objetos.SDispositivo
import br.ind.scenario.embrace2.objetos.TIPO_CONTROLE
import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateEspelho
import br.ind.scenario.embrace2.servico.GerenciadorProjeto
import br.ind.scenario.embrace2.servico.ServicoComponente
import br.ind.scenario.embrace2.suporte.DialogUtils
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.tela.dispositivo.tv.apps.AppItemDecoration
import br.ind.scenario.embrace2.util.Consumer
import br.ind.scenario.embrace2.util.ViewAnimationUtil

import java.util.ArrayList

/**
 * Positions 0 until sources.size are source rows, and the rest are rooms in list order. With 2
 * sources and 3 rooms the count is 5, and rooms[1] sits at position 3. The constructor lambdas do
 * the actual device work; the adapter only decides what to call and with which codes.
 */
class RoomsSourcesAdapter(
    private val context: Context,
    private val sourceViewModel: SourceViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val powerOffRoom: (positionRoom: Int) -> Unit,
    private val powerOffSource: (positionSource: Int, sourceName: String) -> Unit,
    private val powerOnSource: (positionSource: Int, sourceName: String, activityCode: Int?, actionCallBack: Runnable?) -> Unit,
    internal val sendDigital: (serialNumber: Int, function: String, press: Boolean) -> Unit,
    private val integrationCommand: (source: Int, command: IntegrationCommandType) -> Unit,
    private val onClickMetadata: (room: SAmbiente) -> Unit,
    private val scrollToPosition: (position: Int) -> Unit,
    private val activity: Activity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Function names are passed as strings to sendDigital, which resolves them on the device
         * identified by the serial number it is given.
         */
        private const val FUNCTION_POWER_ON = "POWER ON"
        private const val FUNCTION_CH_UP = "CH UP"
        private const val FUNCTION_CH_DOWN = "CH DWN"
    }

    /**
     * Shared support singleton, used for permissions, images, active activities and the active
     * project.
     */
    private val support: Suporte = Suporte.getInstancia()

    /**
     * One metadata consumer per bound source, keyed by source code. It is replaced on each bind of
     * that source and removed in onViewRecycled.
     */
    private val metadataListener: MutableMap<Int, Consumer<Pair<Int, String?>>> = mutableMapOf()
    /**
     * Music-state consumers keyed by source code. updateState(MusicState) reports false when no
     * row for that source is registered.
     */
    private val musicStateListener: MutableMap<Int, Consumer<MusicState>> = mutableMapOf()

    /**
     * Rooms are only appended, by updateRooms. A room's adapter position is its index plus
     * sources.size.
     */
    private val rooms: MutableList<SAmbiente> = mutableListOf()
    /**
     * The order of this list is the order of the source rows at the top of the list.
     */
    private val sources: MutableList<SourceRoomsState> = mutableListOf()

    /**
     * Latest activity state per room code, read when a room row is bound.
     */
    private val states: MutableMap<Int, RoomActivitiesState> = mutableMapOf()
    /**
     * Room codes with a pending power change. A pending room ignores power-off taps, shows its
     * status and blinks.
     */
    private val pendingValues: MutableSet<Int> = mutableSetOf()

    /**
     * Volume and mute values per source. The entries for a source are dropped when updateState
     * replaces that source's state.
     */
    private val sourcesVolumeValues: MutableMap<Int, MutableMap<Int, Int>> = mutableMapOf()
    private val sourcesMuteValues: MutableMap<Int, MutableMap<Int, Boolean>> = mutableMapOf()
    /**
     * One ActivitiesAdapter per currently bound room row. updateDigitalJoinNumber forwards every
     * digital update to all of them.
     */
    private val activitiesAdapters: MutableList<ActivitiesAdapter> = mutableListOf()
    /**
     * Digital feedback listeners, one per bound source holder. Each holder removes its own
     * listener before it adds a new one.
     */
    private val digitalJoinNumberListeners: MutableList<Consumer<Pair<Int, Int?>>> = mutableListOf()

    /**
     * Whether the user expanded a source's per-room volume list, keyed by source code. It survives
     * rebinds of that row.
     */
    private val expandedSourceMap: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * 0xFFFFFFFF.toInt() is -1 and is the value used when no room is selected. Tapping the
     * selected room again resets selectedRoom to it.
     */
    private var selectedRoom: Int = 0xFFFFFFFF.toInt()

    /**
     * Does nothing while the room has a pending change or when the project is not compatible with
     * ACTIVITY_POWER_OFF. Otherwise it asks for confirmation and, on confirm, passes the room's
     * codigo to powerOffRoom.
     */
    private fun confirmationPowerOffRoom(room: SAmbiente) {
        if (pendingValues.contains(room.codigo)) return
        if (!GerenciadorProjeto.getInstance().isCompatible(FEATURE_VERSION.ACTIVITY_POWER_OFF)) return

        DialogUtils.showDialog(
            context.getString(R.string.power_off_activity_confirmation_message, room.nome),
            { powerOffRoom(room.codigo) }, true, this.activity,
        )
    }

    /**
     * While pending, alpha runs from 0.2 to 1 over 500 ms after a 500 ms start offset, then
     * reverses and repeats forever. clearAnimation stops the blink.
     */
    private fun setPendingAnimation(view: View, pending: Boolean) {
        if (pending) {
            val blinkAnim = AlphaAnimation(0.2f, 1.0f).apply {
                duration = 500
                startOffset = 500
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            }
            view.startAnimation(blinkAnim)
        } else {
            view.clearAnimation()
        }
    }

    private fun integrationSend(position: Int, commandType: IntegrationCommandType) {
        // Converts a list position into the source code that integrationCommand expects.
        val source = sources[position]
        integrationCommand(source.source, commandType)
    }

    fun sendDigitalByPosition(position: Int, function: String, press: Boolean) {
        // The target is the active source device of the first room in the group. If that room has
        // no active source, nothing is sent.
        val device = sources[position].roomsGroup.first().dispositivoFonteAtivo ?: return
        sendDigital(device.codigo, function, press)
    }

    /**
     * Click listeners are set once here and read adapterPosition when the tap happens. Because of
     * this they act on whatever source the holder is showing at that moment.
     */
    inner class ViewHolderSource(val binder: SourceRoomsItemBinding) :
        RecyclerView.ViewHolder(binder.root) {

        /**
         * Time of the last accepted metadata tap, used to throttle repeated taps.
         */
        private var lastClickMetadata: Long? = null
        /**
         * Source code of the last bind. onViewRecycled uses it to drop this row's listeners.
         */
        var currentSourceId: Int? = null
        /**
         * The digital feedback listener this holder registered, kept so the next bind can remove
         * it from digitalJoinNumberListeners.
         */
        var digitalJoinListener: Consumer<Pair<Int, Int?>>? = null

        init {
            // A TextView only runs its marquee when it is selected, so long source names scroll
            // instead of being cut.
            binder.tvSourceName.isSelected = true

            binder.clMetadata.setOnClickListener {
                // A tap is ignored if it comes within 1000 ms of the last accepted one. For
                // example, taps at 0 ms and 1200 ms are accepted, but one at 800 ms is dropped.
                if (lastClickMetadata != null && System.currentTimeMillis() - lastClickMetadata!! <= 1000)
                    return@setOnClickListener
                lastClickMetadata = System.currentTimeMillis()

                val source = sources[adapterPosition]
                // Only a room whose active source is this row's source can open metadata. If there
                // is none, the tap does nothing.
                val room = source.roomsGroup.firstOrNull { it.dispositivoFonteAtivo?.codigo == source.source } ?: return@setOnClickListener

                lastClickMetadata = System.currentTimeMillis()
                onClickMetadata.invoke(room)
            }

            binder.ivAdd.setOnClickListener {
                val source = sources[adapterPosition]
                // Powers on this row's source again with no activity code and an empty callback.
                powerOnSource(source.source, source.sourceName, null, Runnable { })
            }

            binder.ivPlayPause.setOnClickListener {
                integrationSend(adapterPosition, IntegrationCommandType.PLAY_PAUSE)
            }

            binder.ivAleatorio.setOnClickListener {
                integrationSend(adapterPosition, IntegrationCommandType.ALEATORY)
            }

            binder.ivProximo.setOnClickListener {
                integrationSend(adapterPosition, IntegrationCommandType.NEXT)
            }

            binder.ivAnterior.setOnClickListener {
                integrationSend(adapterPosition, IntegrationCommandType.PREVIOUS)
            }

            binder.ivRepetir.setOnClickListener {
                integrationSend(adapterPosition, IntegrationCommandType.REPEAT)
            }

            // Channel and play/pause buttons send one call on press and another on release, both
            // targeting the device chosen by sendDigitalByPosition.
            binder.btnTvPrev.setOnVibrateButtonTouchListener(object : PressReleaseListener {
                override fun onEvent(press: Boolean) {
                    sendDigitalByPosition(adapterPosition, FUNCTION_CH_DOWN, press)
                }
            })

            binder.btnPlayPause.setOnVibrateButtonTouchListener(object : PressReleaseListener {
                override fun onEvent(press: Boolean) {
                    sendDigitalByPosition(adapterPosition, PlayerFunctions.PLAY_PAUSE.function, press)
                }
            })

            binder.btnTvNext.setOnVibrateButtonTouchListener(object : PressReleaseListener {
                override fun onEvent(press: Boolean) {
                    sendDigitalByPosition(adapterPosition, FUNCTION_CH_UP, press)
                }
            })

            binder.ivPower.setOnClickListener {
                val sourceRoomsState = sources[adapterPosition]
                // When only one room uses the source, the power button goes through the room
                // confirmation dialog. When several rooms share it, the whole source is powered
                // off without a dialog.
                if (sourceRoomsState.roomsGroup.size == 1) {
                    confirmationPowerOffRoom(sourceRoomsState.roomsGroup[0])
                } else {
                    powerOffSource(sourceRoomsState.source, sourceRoomsState.sourceName)
                }
            }
        }
    }

    inner class ViewHolderRoom(val binder: RoomActivitiesItemBinding) :
        RecyclerView.ViewHolder(binder.root) {

        init {
            binder.clRoom.setOnClickListener {
                // Subtracts sources.size to turn the adapter position into an index in rooms.
                val room = rooms[adapterPosition.minus(sources.size)]

                // Selecting another room expands its activities and collapses the previously
                // selected row. Tapping the selected room again clears the selection.
                if (selectedRoom != room.codigo) {
                    var oldSelectionPosition: Int? = null

                    // The old row only needs a refresh if some room was selected before.
                    if (selectedRoom != 0xFFFFFFFF.toInt()) {
                        oldSelectionPosition = rooms
                            .indexOfFirst { r -> r.codigo != null && r.codigo == selectedRoom }
                            .plus(sources.size)
                    }

                    selectedRoom = room.codigo
                    notifyItemChanged(adapterPosition)
                    oldSelectionPosition?.let { notifyItemChanged(it) }

                    // Posting the scroll lets it run after the click handler returns and the
                    // changed rows are processed.
                    binder.clRoom.post {
                        scrollToPosition(adapterPosition)
                    }
                } else {
                    selectedRoom = 0xFFFFFFFF.toInt()
                    notifyItemChanged(adapterPosition)
                }
            }

            binder.lavStatus.setOnClickListener {
                val room = rooms[adapterPosition.minus(sources.size)]
                confirmationPowerOffRoom(room)
            }

            // The decoration is added once per holder because addItemDecoration adds another one
            // on every call, which would stack the spacing if done on each bind.
            binder.rvElements.addItemDecoration(
                AppItemDecoration(
                    10,
                    context.resources
                        .displayMetrics
                )
            )

            binder.tvVolName.isSelected = true
            // The view model and lifecycle owner let the layout observe LiveData from
            // sourceViewModel.
            binder.viewModel = sourceViewModel
            binder.lifecycleOwner = lifecycleOwner
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than ROOM or SOURCE gets a StickyHeaderGridAdapter.ViewHolder.
        return when (ViewHolderType.getByType(viewType)) {
            ViewHolderType.ROOM -> {
                val binding = RoomActivitiesItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                ViewHolderRoom(binding)
            }

            ViewHolderType.SOURCE -> {
                val binding = SourceRoomsItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                ViewHolderSource(binding)
            }

            else -> StickyHeaderGridAdapter.ViewHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 2 sources, positions 0 and 1 are sources and position 2 onward are rooms.
        return if (position >= sources.size) {
            ViewHolderType.ROOM.type
        } else {
            ViewHolderType.SOURCE.type
        }
    }

    override fun getItemCount(): Int = rooms.size + sources.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches to the typed overload. If the type cannot be resolved, the bind is skipped.
        when (ViewHolderType.getByType(
            getItemViewType(
                position
            )
        ) ?: return) {
            ViewHolderType.ROOM -> onBindViewHolder(
                holder as ViewHolderRoom,
                position
            )

            ViewHolderType.SOURCE -> onBindViewHolder(
                holder as ViewHolderSource,
                position
            )

            else -> {}
        }
    }

    /**
     * Binds a room row from its stored state, its pending flag and the current selection, and
     * builds a fresh ActivitiesAdapter for it.
     */
    fun onBindViewHolder(holder: ViewHolderRoom, position: Int) {
        val binder = holder.binder
        val room = rooms[position.minus(sources.size)]
        val roomStateRes = states[room.codigo]
        val path = support.recuperaImagemAmbiente(room.codigo)
        val isMultiRoom = GerenciadorProjeto.getInstance()
            .isCompatible(FEATURE_VERSION.MULTI_ROOM)

        // Only the selected room shows its activities list.
        binder.showActivities = selectedRoom == room.codigo
        binder.roomName = room.nome
        val device = room.dispositivoFonteAtivo
        binder.image = path?.path
        // Elvis binds tighter than ||, so the status shows when the stored state says an activity
        // is on, or when the room is pending.
        binder.showStatus = roomStateRes?.activityOn ?: false || pendingValues.contains(room.codigo)
        // Without multi-room support the source name is always shown. With it, the name is shown
        // only while an activity is on. The checks below then hide it when there is no active
        // device or its name is empty.
        binder.showSourceName = !isMultiRoom || (roomStateRes?.activityOn ?: false)
        binder.roomCode = room.codigo

        if (device != null) {
            binder.sourceName = device.nome
            if (device.nome == "") binder.showSourceName = false
        }

        if (device == null) binder.showSourceName = false

        // Whether the user has permission for the AudioVideo category. Without it the activity
        // filter below keeps every activity.
        val activitiesPermission = support.checarPermissaoCategorias(
            TipoDispositivo.getPermissionIdByDeviceType(
                TipoDispositivo.AudioVideo
            )
        )

        val activeActivity = support.getActiveActivityValue(room.codigo)

        // With permission, only AV activities that are not power-off activities are kept.
        // makeActivityState then drops any activity without a POWER ON button. When the room has
        // no activity map, the list is empty.
        val activityStateList = room.mapDispositivos
            ?.get(TipoDispositivo.Atividades)
            ?.filter { (!it.isPowerOffActivity && it.isActivityAV) || !activitiesPermission }
            ?.mapNotNull { activityDevice ->
                makeActivityState(
                    activityDevice,
                    activeActivity
                )
            } ?: mutableListOf()

        // Every bind creates a new adapter that replaces the row's previous one in
        // activitiesAdapters, so each bound row receives updateDigitalJoinNumber updates.
        val adapter = ActivitiesAdapter(room.codigo, support, activityStateList) {
                // A non-main activity is a plain press and release of POWER ON on the activity's
                // own code. A main activity powers on its source instead.
                activityCode, mainActivity ->
            if (!mainActivity) {
                sendDigital(activityCode, FUNCTION_POWER_ON, true)
                sendDigital(activityCode, FUNCTION_POWER_ON, false)
            } else {
                val sourceAndActivities = getSourceAndActivitiesByActivity(activityCode)
                // If the activity belongs to no source, or that source lists no activities, the
                // fallback is the same press and release of POWER ON.
                if (sourceAndActivities == null || sourceAndActivities.second.isEmpty()) {
                    sendDigital(activityCode, FUNCTION_POWER_ON, true)
                    sendDigital(activityCode, FUNCTION_POWER_ON, false)
                    return@ActivitiesAdapter
                }
                val sourceCode = sourceAndActivities.first
                var source: String? = null
                // Searches the AV devices of every room for the source's name. When several match,
                // the last match wins. If no name is found, nothing is sent.
                rooms.forEach { room ->
                    room.mapDispositivos?.get(TipoDispositivo.AudioVideo)
                        ?.forEach { device ->
                            if (device.codigo != null && device.codigo == sourceCode) {
                                source = device.nome
                            }
                        }
                }
                powerOnSource(sourceCode, source ?: return@ActivitiesAdapter, activityCode, null)
            }
        }

        // Removes the adapter this row held before, so the list keeps one adapter per bound row.
        binder.activitiesAdapter?.let { activitiesAdapters.remove(it) }
        activitiesAdapters.add(adapter)
        binder.activitiesAdapter = adapter

        // Clears any blink left on a recycled view before the pending state is applied again.
        binder.lavStatus.clearAnimation()

        val pending = pendingValues.contains(room.codigo)

        setPendingAnimation(binder.lavStatus, pending)

        // Posted so the status view starts its own animation after layout, and only when the
        // room's activity is on.
        if (roomStateRes?.activityOn == true) {
            binder.lavStatus.post {
                binder.lavStatus.playAnimation()
            }
        }

        // Applies the binding values at once instead of on the next frame, so the recycled row
        // never shows stale data.
        binder.executePendingBindings()
    }

    /**
     * Returns null when the device has no components, or has no BotaoAtividade whose default
     * function is POWER ON. sourceIsOn is true only when the activity's source is among the listed
     * sources with at least one room. starting is true when the power-on join's digital feedback
     * is 1. activated needs both the active pair's code to match and its flag to be true.
     */
    private fun makeActivityState(device: SDispositivo, active: android.util.Pair<Int, Boolean>?): ActivityState? {
        val sourceCode = getSourceAndActivitiesByActivity(device.codigo)?.first
        val sourceRoomsState = sourceCode?.let { firstActivityItem ->
            sources.find { sourceDevice -> sourceDevice.source == firstActivityItem }
        }
        val isSource = sourceRoomsState != null && sourceRoomsState.roomsGroup.isNotEmpty()

        if (device.listaComponentes?.isEmpty() == true) return null

        val btnActivity = device.listaComponentes
            ?.find { (it as? BotaoAtividade)?.botao?.funcaoPadrao == FUNCTION_POWER_ON } as? BotaoAtividade
            ?: return null

        return ActivityState(
            name = device.nome,
            code = device.codigo,
            starting = ServicoComponente.getInstance()
                .buscaAtualizacaoDigital(btnActivity.joinNumber) == 1,
            slave = device.isSlaveActivity,
            sourceIsOn = isSource,
            activated = active?.first == device.codigo && active?.second == true,
            powerOnJoinNumber = btnActivity.joinNumber
        )
    }

    /**
     * Binds a source row: its title, player type, metadata, music controls, digital feedback and
     * volume area.
     */
    fun onBindViewHolder(holder: ViewHolderSource, position: Int) {
        val binder = holder.binder
        val source = sources[position]
        holder.currentSourceId = source.source
        // Unregisters the feedback listener from this holder's previous bind before a new one is
        // added.
        holder.digitalJoinListener?.let { digitalJoinNumberListeners.remove(it) }

        // If the active project has no room using this source, or that room has no active source,
        // the rest of the bind is skipped.
        val room = support.projetoAtivo?.sortedRoomList?.find { activateSourceRoom ->
            activateSourceRoom.dispositivoFonteAtivo?.codigo == source.source
        } ?: return
        val deviceSource = room.dispositivoFonteAtivo ?: return

        // The adapter room that owns the source device as one of its AV devices. Only its TV guide
        // list is read below.
        val sourceRoom = rooms.find { isSourceRoom ->
            isSourceRoom.mapDispositivos?.get(TipoDispositivo.AudioVideo)
                ?.any { it.codigo == deviceSource.codigo } ?: false
        }

        // Music listeners are keyed by source, so a rebind replaces the previous one; the digital
        // listener below replaces the one this holder registered before.
        musicStateListener[source.source] = Consumer { state ->
            updateMusicIntegration(binder, state)
        }

        // Maps a digital join number to the device's function name and then to a player function.
        // Unknown joins are ignored. A feedback value of 1 lights the matching button, and
        // anything else, including null, turns it off.
        digitalJoinNumberListeners.add(Consumer { (joinNumber, feedback) ->
            run {
                val isFeedback = feedback != null && feedback == 1
                val functionName =
                    deviceSource.getFunctionNameByJoinNumber(joinNumber) ?: return@Consumer
                val playerFunction =
                    PlayerFunctions.getByFunction(functionName) ?: return@Consumer
                val button = when (playerFunction) {
                    PlayerFunctions.PLAY -> binder.ivDfPlay
                    PlayerFunctions.PAUSE -> binder.ivDfPause
                    PlayerFunctions.PLAY_PAUSE -> binder.ivDfPlayPause
                    PlayerFunctions.STOP -> binder.ivDfStop
                    PlayerFunctions.NEXT -> binder.ivDfProximo
                    PlayerFunctions.PREVIOUS -> binder.ivDfAnterior
                }
                button.isActivated = isFeedback
            }
        })
        // Remembers the listener that was just added, so the next bind or recycle of this holder
        // can find it.
        holder.digitalJoinListener = digitalJoinNumberListeners.last()

        // These listeners are set on every bind and capture this bind's source. Presses are sent
        // with the source code as the serial number.
        binder.ivDfAnterior.setOnVibrateButtonTouchListener(object : PressReleaseListener {
            override fun onEvent(press: Boolean) {
                sendDigital(
                    source.source,
                    PlayerFunctions.PREVIOUS.function,
                    press
                )
            }
        })
        binder.ivDfStop.setOnVibrateButtonTouchListener(object : PressReleaseListener {
            override fun onEvent(press: Boolean) {
                sendDigital(source.source, PlayerFunctions.STOP.function, press)
            }
        })
        binder.ivDfPlay.setOnVibrateButtonTouchListener(object : PressReleaseListener {
            override fun onEvent(press: Boolean) {
                sendDigital(source.source, PlayerFunctions.PLAY.function, press)
            }
        })
        binder.ivDfPause.setOnVibrateButtonTouchListener(object : PressReleaseListener {
            override fun onEvent(press: Boolean) {
                sendDigital(source.source, PlayerFunctions.PAUSE.function, press)
            }
        })
        binder.ivDfPlayPause.setOnVibrateButtonTouchListener(object : PressReleaseListener {
            override fun onEvent(press: Boolean) {
                sendDigital(
                    source.source,
                    PlayerFunctions.PLAY_PAUSE.function,
                    press
                )
            }
        })
        binder.ivDfProximo.setOnVibrateButtonTouchListener(object : PressReleaseListener {
            override fun onEvent(press: Boolean) {
                sendDigital(source.source, PlayerFunctions.NEXT.function, press)
            }
        })

        binder.btnChPrevious.setOnVibrateButtonTouchListener(object : PressReleaseListener {
            override fun onEvent(press: Boolean) {
                sendDigital(source.source, FUNCTION_CH_DOWN, press)
            }
        })
        binder.btnChNext.setOnVibrateButtonTouchListener(object : PressReleaseListener {
            override fun onEvent(press: Boolean) {
                sendDigital(source.source, FUNCTION_CH_UP, press)
            }
        })

        // A TV guide counts only if the owning room has an entry for this exact device.
        val hasTvGuide = sourceRoom?.listaGuiaTV?.any { guia ->
            guia.codigoDispositivo == deviceSource.codigo
        } ?: false

        val isSpotify = "SPOTIFY" == deviceSource.tipoEstatico

        // The first matching case wins. A music source that is not of the SPOTIFY static type gets
        // the music player even if it is a smart TV. A smart TV beats a TV guide, and anything
        // else is the default player.
        val type = when {
            source.isMusic && !isSpotify -> PlayerType.MUSIC_PLAYER
            deviceSource.isSmartTV -> PlayerType.SMART_TV_PLAYER
            hasTvGuide -> PlayerType.TV_GUIDE_PLAYER
            else -> PlayerType.DEFAULT_PLAYER
        }

        // Only the default player receives the device's function list. The other types start with
        // an empty list.
        val miniPlayer = when (type) {
            PlayerType.DEFAULT_PLAYER -> MiniPlayer(
                type,
                PlayerFunctions.listFunctionsFromDevice(deviceSource)
            )

            else -> MiniPlayer(type, listOf())
        }

        binder.miniPlayer = miniPlayer

        // Name of the room that owns the source device. When found it is appended, so "Receiver"
        // with owner "Kitchen" becomes "Receiver - Kitchen".
        val sourceRoomName = support.projetoAtivo
            ?.listaAmbiente
            ?.values
            ?.find { innerRoom -> innerRoom.codigo == deviceSource.roomOwner }
            ?.nome



        binder.sourceName =
            source.sourceName + if (sourceRoomName != null) " - $sourceRoomName" else ""
        binder.enablePlusButton = source.enablePlusButton

        // The power-off button is shown only when the project supports ACTIVITY_POWER_OFF.
        binder.showPowerOff = GerenciadorProjeto.getInstance()
            .isCompatible(FEATURE_VERSION.ACTIVITY_POWER_OFF)

        // Applies the last music state cached on the source state, so a rebind does not wait for
        // the next update.
        source.musicState?.let {
            updateMusicIntegration(binder, it)
        }

        // Reads the current text values of the title, subtitle and icon joins. It then registers a
        // consumer that applies later updates only when they match one of these three joins.
        room.fonte?.let { fonte ->
            val joinNumIcon = fonte.getmJoinNumberIcone()!!.toInt()
            val joinNumLine1 = fonte.getmJoinNumberLinha1()!!.toInt()
            val joinNumLine2 = fonte.getmJoinNumberLinha2()!!.toInt()

            val title = getMetadataValue(joinNumLine1)?.trim() ?: ""
            val subtitle = getMetadataValue(joinNumLine2)?.trim() ?: ""
            val artPath = getMetadataValue(joinNumIcon)?.trim() ?: ""

            binder.tvTitle.text = title
            binder.tvSubtitle.text = subtitle
            binder.tvTitle.isSelected = true
            binder.tvSubtitle.isSelected = true

            Suporte.carregarImagemFonteComum(
                deviceSource,
                fonte,
                activity,
                binder.ivImage,
                artPath
            )

            val consumer = Consumer<Pair<Int, String?>> { (first, second) ->
                run {
                    // A null value becomes an empty text. The icon branch passes the untrimmed
                    // value on to image loading.
                    val value = second?.trim() ?: ""

                    when (first) {
                        joinNumLine1 -> binder.tvTitle.text = value
                        joinNumLine2 -> binder.tvSubtitle.text = value
                        joinNumIcon -> {
                            Suporte.carregarImagemFonteComum(
                                deviceSource,
                                fonte,
                                activity,
                                binder.ivImage,
                                second
                            )
                        }

                        else -> {}
                    }
                }
            }
            metadataListener[source.source] = consumer
        }

        // Rooms in this source's group that have an active volume. Each one gets its own volume
        // entry.
        val volumesAvailable = source.roomsGroup.filter { it.volumeAtivo != null }

        if (volumesAvailable.size == 1) {
            // With a single volume there is no collapsed view, so any saved expansion is
            // forgotten. If more rooms join later, the list starts collapsed again.
            expandedSourceMap.remove(source.source)
        }

        // The volume control is digital if any one room uses digital control. Otherwise it is
        // analog.
        val isDigitalControl =
            volumesAvailable.any { it.volumeAtivo?.tipoControle == TIPO_CONTROLE.TIPO_DIGITAL }
        val showMaster = volumesAvailable.size > 1
        // With a master volume the room list starts collapsed unless the user expanded it
        val isExpanded = expandedSourceMap[source.source] == true || !showMaster

        binder.showVolMaster = showMaster
        binder.expanded = isExpanded
        binder.volumeType =
            if (isDigitalControl) TIPO_CONTROLE.TIPO_DIGITAL else TIPO_CONTROLE.TIPO_ANALOGICO
        // The visibility of the list and the room-name line is set directly here, as well as
        // through binder.expanded.
        binder.rvVolumes.visibility = if (isExpanded) View.VISIBLE else View.GONE
        binder.tvRoomsName.visibility = if (isExpanded) View.GONE else View.VISIBLE
        binder.tvRoomsName.text = volumesAvailable.joinToString(", ") { it.nome }

        // Posted so each view is resized after it has been laid out with its new content.
        holder.itemView.post {
            if (isExpanded) {
                ViewAnimationUtil.resizeView(binder.rvVolumes)
            } else {
                ViewAnimationUtil.resizeView(binder.tvRoomsName)
            }
        }

        binder.llCollapseArea.setOnClickListener {
            // The new state is read from the list's current visibility, and then stored per source
            // so a rebind keeps it.
            val newValue = binder.rvVolumes.visibility != View.VISIBLE
            binder.expanded = newValue
            expandedSourceMap[source.source] = newValue

            ViewAnimationUtil.toggleVisibilityWithAnimation(binder.tvRoomsName)
            ViewAnimationUtil.toggleVisibilityWithAnimation(binder.rvVolumes)
        }

        // Down and up step the volume of every room in the row's volume list.
        binder.btnDown.setOnPressReleaseListener(RoomsVolumeDownListener(binder, source))

        binder.btnUp.setOnPressReleaseListener(RoomsVolumeUpListener(binder, source))

        // A new manager is created on each bind, wiring the master slider, mute button and volume
        // list for this source's rooms.
        MasterSliderActionsManager(
            lifecycleOwner.lifecycleScope, source.source, binder.sliderVolume,
            binder.btnMute, binder.rvVolumes
        ).setRoomsVolume(volumesAvailable)

        binder.executePendingBindings()
    }

    /**
     * Drops the metadata and music listeners for the source the holder last showed. The digital
     * listener is only removed on the holder's next bind.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ViewHolderSource)
            holder.currentSourceId?.let {
                metadataListener.remove(it)
                musicStateListener.remove(it)
            }
    }

    /**
     * Scans the project's source-to-activities map and takes the first entry, in iteration order,
     * whose list holds the activity id. Later entries are skipped. Returns that source code with a
     * copy of its activities, or null if no entry matches.
     */
    private fun getSourceAndActivitiesByActivity(
        activityId: Int
    ): Pair<Int, MutableList<ActivityModel>>? {
        val allActivities = mutableListOf<ActivityModel>()
        var sourceCode: Int? = null
        support.projetoAtivo?.fonteAtividades?.forEach { (source, activities) ->
            if (sourceCode != null) return@forEach

            if (activities.any { activity -> activity.id == activityId }) {
                sourceCode = source
                allActivities.addAll(activities)
            }
        }
        return if (sourceCode != null) Pair(sourceCode!!, allActivities) else null
    }

    /**
     * A null state shows play, shuffle off, repeat off and every control. Play/pause is hidden if
     * either play or pause is turned off. If an ArrayIndexOutOfBoundsException is thrown, the
     * whole playback area is hidden.
     */
    private fun updateMusicIntegration(binder: SourceRoomsItemBinding, stateMusic: MusicState?) {
        try {
            val playPauseRes =
                if (stateMusic?.mirror?.isTocando == true) R.drawable.ic_btn_pause_release else R.drawable.ic_btn_play_release
            val shuffleRes =
                if (stateMusic?.mirror?.isAleatorio == true) R.drawable.ic_btn_shuffle_active else R.drawable.ic_btn_shuffle_release
            val repeatRes = when (stateMusic?.mirror?.repetirEnum) {
                TemplateEspelho.RepetirModo.MODO_DESLIGADO -> R.drawable.ic_btn_repeat_release

                TemplateEspelho.RepetirModo.MODO_TRACK -> R.drawable.ic_btn_repeat_active

                TemplateEspelho.RepetirModo.MODO_CONTEXTO -> R.drawable.ic_btn_repeatall

                null -> R.drawable.ic_btn_repeat_release
            }

            binder.ivPlayPause.setImageResource(playPauseRes)
            binder.ivAleatorio.setImageResource(shuffleRes)
            binder.ivRepetir.setImageResource(repeatRes)

            binder.clRepetir.visibility =
                if (stateMusic?.player?.isExibirRepetir == false) View.GONE else View.VISIBLE
            binder.clAnterior.visibility =
                if (stateMusic?.player?.isExibirAnterior == false) View.GONE else View.VISIBLE
            binder.clProximo.visibility =
                if (stateMusic?.player?.isExibirProximo == false) View.GONE else View.VISIBLE
            binder.clAleatorio.visibility =
                if (stateMusic?.player?.isExibirAleatorio == false) View.GONE else View.VISIBLE
            binder.clPlayPause.visibility =
                if (stateMusic?.player?.isExibirPlay == false || stateMusic?.player?.isExibirPause == false) View.GONE else View.VISIBLE
        } catch (e: ArrayIndexOutOfBoundsException) {
            binder.clPlayBack.visibility = View.GONE
        }
    }

    private fun getMetadataValue(joinNumber: Int) =
        ServicoComponente.getInstance().buscaAtualizacaoTexto(joinNumber)

    /**
     * Appends rooms after the existing ones and notifies just the inserted range. Example: with 2
     * sources and 3 rooms, adding 4 rooms notifies 4 items starting at (7 - 4) + 2 = 5.
     */
    fun updateRooms(rooms: List<SAmbiente>) {
        this.rooms.addAll(rooms)
        notifyItemRangeInserted(
            (this.rooms.size - rooms.size).plus(sources.size),
            rooms.size
        )
    }

    /**
     * The state is stored even when the room is not listed. Only a listed room is refreshed. An
     * IllegalStateException from notifying is swallowed, as RecyclerView throws one when notified
     * in the middle of a layout.
     */
    fun updateState(update: RoomActivitiesState) {
        try {
            states[update.roomCode] = update
            val index: Int = rooms.indexOfFirst { it.codigo == update.roomCode }
            if (index < 0) return

            notifyItemChanged(index.plus(sources.size), Unit)
        }catch (e: IllegalStateException){
        }
    }

    fun getAmountSources(): Int = sources.size

    /**
     * null clears every source row. A toRemove update drops a known source. Any other update
     * replaces a known source in place or appends a new one. Adding or removing a source shifts
     * every room position by one.
     */
    fun updateState(update: SourceRoomsState?) {
        if (update == null) {
            val itemCount = sources.size
            sources.clear()
            notifyItemRangeRemoved(0, itemCount)
            return
        }

        val index = sources.indexOfFirst { it.source == update.source }
        if (update.toRemove) {
            if (index < 0) return

            sources.removeAt(index)
            notifyItemRemoved(index)
            notifyRoomToUpdateActivitiesSlave(update)
        } else {
            // Replacing a source resets its cached volume and mute values. Slave activity rows are
            // not refreshed on a replace, only when a source is added or removed.
            if (index >= 0) {
                val state = sources[index]
                sourcesVolumeValues.remove(state.source)
                sourcesMuteValues.remove(state.source)
                sources[index] = update
                notifyItemChanged(index, Unit)
                return
            }
            sources.add(update)
            notifyItemInserted(sources.size - 1)
            notifyRoomToUpdateActivitiesSlave(update)
        }
    }

    /**
     * Refreshes every room that has an activity marked slave under this source, so its sourceIsOn
     * state is computed again. Nothing happens when there is no active project or the source has
     * no activities.
     */
    private fun notifyRoomToUpdateActivitiesSlave(sourceUpdate: SourceRoomsState) {
        val project = support.projetoAtivo ?: return
        val activities =
            project.fonteAtividades
                ?.get(sourceUpdate.source) ?: return
        val slaveActivitiesCodes = activities
            .filter { it.slave == true }
            .map { it.id }

        rooms.forEachIndexed { index, room ->
            val roomHaveSlaveActivity = room.mapDispositivos
                ?.get(TipoDispositivo.Atividades)
                ?.any { activity ->
                    slaveActivitiesCodes.contains(activity.codigo)
                } ?: false
            if (roomHaveSlaveActivity)
                notifyItemChanged(index.plus(sources.size), Unit)
        }
    }

    /**
     * A value of true marks the room pending, and false clears it. A request that would not change
     * the set returns early. Otherwise the room row is refreshed so its blink starts or stops.
     */
    fun updatePendingValues(roomValue: Pair<Int, Boolean>) {
        val code = roomValue.first
        val value = roomValue.second
        val newOne: Boolean

        if (value) { // Pending Values add check
            if (pendingValues.contains(code)) return
            newOne = pendingValues.add(code)
        } else { // Pending Values remove check
            if (!pendingValues.contains(code)) return
            newOne = pendingValues.remove(code)
        }

        if (!newOne) return

        val index = rooms.indexOfFirst { it.codigo == code }

        if (index >= 0)
            notifyItemChanged(index.plus(sources.size), Unit)
    }

    /**
     * Every registered source consumer receives the update. Each one ignores join numbers other
     * than its own three.
     */
    fun updateMetadata(update: Pair<Int, String?>) {
        metadataListener.values.forEach {
            it.accept(update)
        }
    }

    /**
     * Caches the state on the matching source so later binds can use it. Returns true only if a
     * bound row for that device took the update.
     */
    fun updateState(state: MusicState): Boolean {
        sources.forEach { sourceState ->
            if (sourceState.source == state.deviceCode)
                sourceState.musicState = state
        }

        val listener = musicStateListener[state.deviceCode] ?: return false
        listener.accept(state)
        return true
    }

    /**
     * Iterates over copies, so lists changed while updates are being dispatched do not disturb the
     * loop.
     */
    fun updateDigitalJoinNumber(digitalUpdate: Pair<Int, Int?>) {
        val activitiesAdaptersCopy = ArrayList(activitiesAdapters)
        activitiesAdaptersCopy.forEach {
            it.updateActivatedState(digitalUpdate)
        }
        val copyDigitalJoinListeners = ArrayList(digitalJoinNumberListeners)
        copyDigitalJoinListeners.forEach {
            it.accept(digitalUpdate)
        }
    }

    /**
     * Refreshes the previously selected row. The new row is refreshed too when it differs and the
     * selection is not the -1 "none" value. Exceptions from notifying during layout are swallowed.
     */
    fun setSelectedRoom(selection: Int) {
        try {
            val oldSelectionIndex =
                rooms.indexOfFirst { it.codigo == selectedRoom } + sources.size
            selectedRoom = selection
            val newSelectionIndex =
                rooms.indexOfFirst { it.codigo == selectedRoom } + sources.size

            notifyItemChanged(oldSelectionIndex, Unit)
            if (oldSelectionIndex != newSelectionIndex && selection != 0xFFFFFFFF.toInt()) {
                notifyItemChanged(newSelectionIndex, Unit)
            }
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * Turns the press and release callbacks into a single onEvent(press), with true on press and
     * false on release.
     */
    interface PressReleaseListener : OnVibrateImageButtonTouchListener {
        fun onEvent(press: Boolean)
        override fun onPress(button: AppCompatImageButton) = onEvent(true)
        override fun onRelease(button: AppCompatImageButton) = onEvent(false)
    }
}
