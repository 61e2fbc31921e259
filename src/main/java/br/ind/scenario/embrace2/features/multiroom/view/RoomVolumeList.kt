/*
 * Shows one volume row per room and keeps the rows in step with one another. setRoomsVolume
 * removes the old rows and builds a new one for each room. A row is either digital, with mute, up
 * and down buttons, or analogical, with a slider and a mute button. Each row registers a listener
 * keyed by room code. Rows report changes as VolumeState values through the callback set by
 * setVolumeChangeCallBack. action replays incoming states to every row listener, and each row acts
 * only on states from its room's active source device.
 */
package br.ind.scenario.embrace2.features.multiroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.biblioteca.discreteseekbar.DiscreteSeekBar
import br.ind.scenario.embrace2.componentes.SliderVolume
import br.ind.scenario.embrace2.componentes.VolumeButton
import br.ind.scenario.embrace2.databinding.AnalogicalVolumeItemBinding
import br.ind.scenario.embrace2.databinding.DigitalVolumeItemBinding
import br.ind.scenario.embrace2.features.multiroom.models.SliderActionType
import br.ind.scenario.embrace2.features.multiroom.models.VolumeState
import br.ind.scenario.embrace2.objetos.SAmbiente
import br.ind.scenario.embrace2.objetos.SVolume
import br.ind.scenario.embrace2.objetos.TIPO_CONTROLE
import br.ind.scenario.embrace2.servico.GerenciadorProjeto
import br.ind.scenario.embrace2.servico.ServicoComponente
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.util.Consumer
import br.ind.scenario.embrace2.widgets.EmbraceImageButton
import kotlin.math.max
import kotlin.math.min

/**
 * Each row is a direct child of this LinearLayout, which is how destroy reaches every row's
 * widgets through childCount.
 */
class RoomVolumeList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val support: Suporte = Suporte.getInstancia()
    /**
     * Holds each row's reaction to a broadcast VolumeState, keyed by room code; a later room with
     * the same code replaces the earlier entry.
     */
    private val listenersActions = mutableMapOf<Int, Consumer<VolumeState>>()
    /**
     * Maps room code to the last known slider progress. Only analogical rows with a resolved
     * volume write here. setRoomsVolume returns this same map, so the caller sees later updates.
     */
    private val currentVolumeValueMap = mutableMapOf<Int, Int>()
    /**
     * Stores the visibility wrapper built by setVolumeChangeCallBack rather than the raw consumer;
     * while it is null, rows emit nothing.
     */
    private var volumeChangeCallBack: Consumer<VolumeState>? = null
    /**
     * These are snapshots taken by action on START, UP and DOWN. ANALOGICAL states reuse whatever
     * the last snapshot was.
     */
    private var allVolumeIsEquals = false
    private var allVolumeIsZero = false

    fun setRoomsVolume(roomsVolume: List<SAmbiente>?): Map<Int, Int> {
        // Widget listeners and join numbers are detached before the rows are dropped. The listener
        // map and value map are then emptied, so nothing from the previous room list survives.
        destroy()
        listenersActions.clear()
        synchronized(currentVolumeValueMap) {
            currentVolumeValueMap.clear()
        }
        // A null list leaves the view empty and returns an empty map.
        roomsVolume?.forEachIndexed { position, volume ->
            addItem(volume, position)
        }
        return currentVolumeValueMap
    }

    fun destroy(){
        for (i in 0 until childCount){
            val rootView = getChildAt(i)
            // A row type may not contain every one of these ids, so each lookup result is only
            // used when found.
            rootView.findViewById<SliderVolume>(R.id.sliderVolume)?.apply {
                setOnProgressChangeListener(null)
                removeJoinNumber()
            }
            rootView.findViewById<EmbraceImageButton>(R.id.btnMute)?.apply {
                setOnActivatedChange(null)
                removeJoinNumber()
            }
            rootView.findViewById<VolumeButton>(R.id.btnDown)?.apply {
                removeJoinNumber()
            }
            rootView.findViewById<VolumeButton>(R.id.btnUp)?.apply {
                removeJoinNumber()
            }
        }
        removeAllViews()
    }

    fun setVolumeChangeCallBack(volumeChangeCallBack: Consumer<VolumeState>) {
        // Forwards each state only while the fragment hosting this view is visible. findFragment
        // throws IllegalStateException when no fragment hosts the view, and the state is then
        // dropped.
        this.volumeChangeCallBack = Consumer { volumeState ->
            try {
                val fragment = FragmentManager.findFragment<Fragment>(this)
                if (fragment.isVisible) {
                    volumeChangeCallBack.accept(volumeState)
                }
            } catch (exception: IllegalStateException) {
                // the view is not attached to a fragment
            }
        }
    }


    private fun addItem(room: SAmbiente, position: Int) {
        val inflater = LayoutInflater.from(context)
        // A room with no active volume or no control type is built as a digital row.
        val rootView = when(room.volumeAtivo?.tipoControle?: TIPO_CONTROLE.TIPO_DIGITAL) {
            TIPO_CONTROLE.TIPO_DIGITAL -> buildDigitalView(inflater, room, position)
            TIPO_CONTROLE.TIPO_ANALOGICO -> buildAnalogicalView(inflater, room, position)
        }
        addView(rootView)
    }

    private fun buildAnalogicalView(inflater: LayoutInflater, room: SAmbiente, position: Int): View {
        val binding = AnalogicalVolumeItemBinding.inflate(inflater).apply {
            roomName = room.nome
            sliderVolume.setPermitirMoveForaDoKnob(false)
            sliderVolume.setPermitir2Toques(false)
            btnMute.showAnimation = true
            tvVolumeName.isSelected = true
            sliderVolume.setThumbColor(ContextCompat.getColor(context, R.color.branco), ContextCompat.getColor(context, R.color.branco))
            sliderVolume.setProgress(0)
        }
        (room.volumeAtivo ?: getVolumeFromRoom(room))?.let { volume ->
            binding.btnMute.setJoinNumber(volume.joinNumberMute)
            // If the slider join number is not an integer string, the slider keeps its current
            // join number.
            try{
                binding.sliderVolume.joinNumber = Integer.valueOf(volume.joiNumberSlider)
            }catch (e: NumberFormatException){
                // an invalid slider join number is ignored
            }
            binding.btnMute.atualiza()

            // Emits the initial mute state. The value sent is the inverse of the button's
            // activated flag, matching the toggle listener below.
            binding.btnMute.post {
                room.dispositivoFonteAtivo?.let { dispositivo ->
                    dispositivo.codigo?.let {
                        emitMuteUpdate(it, position, !binding.btnMute.isActivated)
                    }
                }
            }

            // Initial progress is the last analog update cached for the slider's join number, or 0
            // when none exists. It seeds startValue and the room's entry in currentVolumeValueMap.
            binding.sliderVolume.progress = ServicoComponente.getInstance()
                .buscaAtualizacaoAnalogica(binding.sliderVolume.joinNumber)?.valor?: 0
            binding.sliderVolume.startTimerRecebeAtualizacao()
            currentVolumeValueMap[room.codigo] = binding.sliderVolume.progress
        }

        post {
            binding.btnMute.setOnActivatedChange { active ->
                val source = room.dispositivoFonteAtivo?.codigo ?: return@setOnActivatedChange
                emitMuteUpdate(source, position, active == false)
            }
        }

        // This per-row gesture state is captured by the closures below. The factors and
        // startValueTemp are fixed on the first move of a shared gesture and reset on release.
        // startValue is the progress the scaling starts from.
        var increaseFactor: Double? = null
        var decreaseFactor: Double? = null
        var startValue: Int = binding.sliderVolume.progress
        var lastUpdateTimeMillis = 0L
        var startValueTemp: Int? = null

        listenersActions[room.codigo] = Consumer { state ->
            val source = room.dispositivoFonteAtivo?.codigo ?: return@Consumer
            if (state.source != source) {
                return@Consumer
            }
            when (state.type) {

                SliderActionType.ANALOGICAL -> {

                    // On release, the final position is sent and the gesture state is cleared. The
                    // current progress becomes the base for the next gesture.
                    if (state.pressUp == true) {
                        binding.sliderVolume.pressUp()
                        binding.sliderVolume.enviaComando()
                        startValueTemp = null
                        increaseFactor = null
                        decreaseFactor = null
                        startValue = binding.sliderVolume.progress
                        currentVolumeValueMap[room.codigo] = binding.sliderVolume.progress

                        return@Consumer
                    }

                    // The base is captured once per gesture, so every later move scales from where
                    // this slider stood when the gesture began.
                    if (startValueTemp == null) {
                        startValueTemp = startValue
                    }

                    binding.sliderVolume.pressDown()

                    // Example with a max of 10000, this slider at 2000 and the shared start at
                    // 6000. increase is true and increaseFactor is calcFactor(4000, 8000, true) =
                    // 2.0. decreaseFactor is calcFactor(6000, 2000, false) ≈ 0.33. Both sliders
                    // therefore reach the top, or 0, together.
                    if (increaseFactor == null || increaseFactor!!.isInfinite() || increaseFactor!!.isNaN()) {
                        val increase: Boolean = startValueTemp!! < state.startValue
                        increaseFactor = calcFactor(
                            binding.sliderVolume.max - state.startValue,
                            binding.sliderVolume.max - startValueTemp!!,
                            increase
                        )
                        decreaseFactor = calcFactor(
                            state.startValue,
                            startValueTemp!!,
                            !increase
                        )
                    }

                    // A slider that began the gesture at 0 stays put unless every tracked volume
                    // was 0 at the last snapshot.
                    if (startValueTemp == 0 && !allVolumeIsZero) {
                        return@Consumer
                    }

                    val value = state.value - state.startValue
                    val increase = value > 0

                    // an invalid factor leaves the slider untouched
                    val factor = (if (increase) increaseFactor else decreaseFactor)!!
                    if (factor.isInfinite() || factor.isNaN()) {
                        return@Consumer
                    }

                    // Continuing the example, a shared move from 6000 to 7000 gives 1000 × 2.0, so
                    // this slider goes to 4000. When all volumes were equal or all 0, the shared
                    // value is copied instead of scaled.
                    val formattedValue = value * factor
                    val newValue =
                        if (!allVolumeIsZero && !allVolumeIsEquals) (startValueTemp!! + formattedValue).toInt() else state.value

                    binding.sliderVolume.progress = newValue

                    // Progress updates on every move, but at most one command goes out per 200 ms.
                    // The release branch above sends the final value.
                    if ((System.currentTimeMillis() - lastUpdateTimeMillis) < 200) {
                        return@Consumer
                    }

                    binding.sliderVolume.enviaComando()
                    lastUpdateTimeMillis = System.currentTimeMillis()
                }

                SliderActionType.UP -> {
                    // A room at 0 is not raised by a shared UP unless all rooms were at 0. Release
                    // states are ignored here.
                    if (binding.sliderVolume.progress == 0 && !allVolumeIsZero) {
                        return@Consumer
                    }
                    if (state.pressUp == true) {
                        return@Consumer
                    }
                    binding.sliderVolume.enviarComandoDoisToquesUp()
                }

                SliderActionType.DOWN -> {
                    // DOWN does nothing for a slider already at 0, or on release.
                    if (binding.sliderVolume.progress == 0) {
                        return@Consumer
                    }
                    if (state.pressUp == true) {
                        return@Consumer
                    }
                    binding.sliderVolume.enviarComandoDoisToquesDown()
                }

                // The mute button is toggled only when its activated flag differs from pressUp.
                SliderActionType.MUTE -> binding.btnMute.ativarMute(state.pressUp == true)

                else -> {}
            }
        }

        post {
            // The posted block attaches the listener, then emits this row's current progress once.
            binding.sliderVolume.setOnProgressChangeListener(object :
                DiscreteSeekBar.OnProgressChangeListener {
                override fun onProgressChanged(
                    seekBar: DiscreteSeekBar,
                    value: Int,
                    fromUser: Boolean
                ) {
                    // Changes made while the slider is held are not re-emitted if they come from
                    // code, such as the sync above, or reach 0. Other changes emit the progress
                    // and update both the stored value and the gesture base.
                    if (binding.sliderVolume.progress == 0 && binding.sliderVolume.isPressed) {
                        return
                    }
                    if (!fromUser && binding.sliderVolume.isPressed) {
                        return
                    }
                    room.dispositivoFonteAtivo?.codigo?.let {
                        volumeChangeCallBack?.accept(VolumeState(
                            SliderActionType.ANALOGICAL,
                            it,
                            binding.sliderVolume.progress,
                            position = position
                        ))
                    }
                    currentVolumeValueMap[room.codigo] = binding.sliderVolume.progress
                    startValue = binding.sliderVolume.progress
                }

                override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {
                    binding.sliderVolume.pressDown()
                }

                // Releasing a drag stores the final progress under the same lock the snapshot
                // readers use, then emits it.
                override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {
                    binding.sliderVolume.pressUp()
                    synchronized(currentVolumeValueMap) {
                        currentVolumeValueMap[room.codigo] = binding.sliderVolume.progress
                    }
                    room.dispositivoFonteAtivo?.codigo?.let {
                        volumeChangeCallBack?.accept(VolumeState(
                                SliderActionType.ANALOGICAL,
                                it,
                                binding.sliderVolume.progress,
                                position = position
                            )
                        )
                    }
                    startValue = binding.sliderVolume.progress
                }
            })

            room.dispositivoFonteAtivo?.codigo?.let {
                volumeChangeCallBack?.accept(VolumeState(
                        SliderActionType.ANALOGICAL,
                        it,
                        binding.sliderVolume.progress,
                        position = position
                    )
                )
            }
        }

        return binding.root
    }

    /**
     * Without a callback set by setVolumeChangeCallBack, this does nothing.
     */
    private fun emitMuteUpdate(source: Int, position: Int, value: Boolean) {
        volumeChangeCallBack?.accept(
            VolumeState(
                SliderActionType.MUTE,
                source,
                pressUp = value,
                position = position
            )
        )
    }

    /** Presses and releases the mute button once when it is not already [on]. */
    private fun EmbraceImageButton.ativarMute(on: Boolean) {
        if (on != isActivated) {
            pressed(true)
            pressed(false)
        }
    }

    private fun buildDigitalView(inflater: LayoutInflater, room: SAmbiente, position: Int): View {
        // Inflated against this layout for its layout params but not attached; addItem adds the
        // row.
        val binding = DigitalVolumeItemBinding.inflate(inflater, this, false).apply {
            btnMute.showAnimation = true
            tvVolumeName.isSelected = true
        }
        binding.roomName = room.nome

        (room.volumeAtivo ?: getVolumeFromRoom(room))?.let { volume ->
            volume.joinNumberMute?.let { binding.btnMute.setJoinNumber(it) }
            volume.joinNumberVolDown?.let { binding.btnDown.setJoinNumber(it) }
            volume.joinNumberVolUp?.let { binding.btnUp.setJoinNumber(it) }
        }

        binding.btnMute.atualiza()

        binding.btnMute.post {
            room.dispositivoFonteAtivo?.let { dispositivo ->
                dispositivo.codigo?.let {
                    emitMuteUpdate(it, position, !binding.btnMute.isActivated)
                }
            }
        }

        // Digital rows mirror a shared gesture by holding their up or down button while pressUp is
        // false and releasing it when true. A null pressUp leaves the button alone.
        listenersActions[room.codigo] = Consumer { state ->
            val source = room.dispositivoFonteAtivo?.codigo ?: return@Consumer
            if (state.source != source) {
                return@Consumer
            }
            when (state.type) {

                SliderActionType.UP -> state.pressUp?.let { binding.btnUp.pressed(!it) }

                SliderActionType.DOWN -> state.pressUp?.let { binding.btnDown.pressed(!it) }

                SliderActionType.MUTE -> binding.btnMute.ativarMute(state.pressUp == true)

                else -> {}
            }
        }
        return binding.root
    }

    /**
     * The project's control map gives a volume code for the room, which indexes the active
     * project's volume map. A missing control map or active project yields null.
     */
    private fun getVolumeFromRoom(room: SAmbiente): SVolume? {
        val allControles = GerenciadorProjeto.getInstance().controles ?: return null
        val sVolumeCodigo = allControles.get(room.codigo)
        return support.getProjetoAtivo()?.mapVolume?.get(sVolumeCodigo)
    }

    private fun allVolumeValueIsEquals(): Boolean {
        return synchronized(currentVolumeValueMap) {
            // An empty map has no distinct values, so this gives false.
            currentVolumeValueMap.map { it.value }.toHashSet().count() == 1
        }
    }

    private fun allVolumeValueIsZero(): Boolean {
        return synchronized(currentVolumeValueMap) {
            // all on an empty map is true, so with no tracked volumes the all-zero case applies.
            currentVolumeValueMap.values.all { it == 0 }
        }
    }

    /**
     * Returns 1.0 when the two distances differ by less than 655.35. Otherwise it returns larger
     * over smaller with acceleration, or smaller over larger without. For example, 8000 and 4000
     * give 2.0 or 0.5, while 4000 and 4300 give 1.0. A smaller distance of 0 yields infinity or 0.
     */
    private fun calcFactor(
        distance1: Int,
        distance2: Int,
        acceleration: Boolean
    ): Double {
        val maxValue = max(distance1, distance2).toDouble()
        val minValue = min(distance1, distance2).toDouble()
        return if (maxValue - minValue < 655.35) {
            1.0
        } else if (acceleration) {
            maxValue / minValue
        } else {
            minValue / maxValue
        }
    }

    /**
     * START, UP and DOWN refresh the two snapshot flags from the current values, and START stops
     * there. Every other state, plus UP and DOWN, is posted to each row's listener on the UI
     * thread.
     */
    fun action(state: VolumeState) {
        when (state.type) {

            SliderActionType.START,
            SliderActionType.UP, SliderActionType.DOWN -> {
                allVolumeIsEquals = allVolumeValueIsEquals()
                allVolumeIsZero = allVolumeValueIsZero()
                if (state.type == SliderActionType.START) {
                    return
                }
            }

            else -> {}
        }
        for (listener in listenersActions.values) {
            post { listener.accept(state) }
        }
    }

}
