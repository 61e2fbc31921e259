/*
 * Keeps a master volume slider and mute button in step with per-room volume sliders for one
 * source. Master drags, two-touch gestures and mute clicks become VolumeState events for
 * sourceCode, sent to the room list, which reports room changes back through VolumeChangeCallBack.
 * The master shows the integer average of rooms above zero, recomputed on load and after room
 * changes made while it is not pressed. startValue and startValueTemp record where a drag began.
 */
package br.ind.scenario.embrace2.features.souce

import br.ind.scenario.embrace2.biblioteca.discreteseekbar.DiscreteSeekBar
import br.ind.scenario.embrace2.componentes.Slider
import br.ind.scenario.embrace2.features.multiroom.models.SliderActionType
import br.ind.scenario.embrace2.features.multiroom.models.VolumeState
import br.ind.scenario.embrace2.features.multiroom.view.RoomVolumeList
import br.ind.scenario.embrace2.objetos.SAmbiente
import br.ind.scenario.embrace2.util.Consumer
import br.ind.scenario.embrace2.widgets.EmbraceImageButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MasterSliderActionsManager(
    private val coroutineScope: CoroutineScope,
    private val sourceCode: Int,
    internal val masterSlider: Slider,
    private val btnMute: EmbraceImageButton,
    private val volumesView: RoomVolumeList

) {
    // utilizado para guardar o valor inicial do progresso
    // ao iniciar o scroll
    private var startValueTemp: Int? = null

    private val muteValues = mutableMapOf<Int, Boolean>()
    /**
     * Last known volume per row position, rebuilt on load and updated by room events.
     */
    internal val volumeValues = mutableMapOf<Int, Int>()
    /**
     * Master value the next drag starts from; reset after loads, releases and room averages.
     */
    internal var startValue = masterSlider.progress

    init {
        masterSlider.removeJoinNumber()
        volumesView.setVolumeChangeCallBack(VolumeChangeCallBack())
        masterSlider.setOnProgressChangeListener(SliderListener())
        masterSlider.setPermitirMoveForaDoKnob(false)
        masterSlider.setPermitir2Toques(false)
        btnMute.showAnimation = true

        // The gesture's action type is sent as a VolumeState with default values.
        masterSlider.setOnTwoTouchListener {
            volumesView.action(
                VolumeState(
                    type = it,
                    source = sourceCode
                )
            )
            false
        }

        // pressUp is the opposite of the button's current activated state.
        btnMute.setOnClickListener {
            volumesView.action(
                VolumeState(
                    type = SliderActionType.MUTE,
                    source = sourceCode,
                    pressUp = !it.isActivated
                )
            )
        }
    }

    fun setRoomsVolume(roomsVolume: List<SAmbiente>?) {
        // filtra ambientes que possuem volume ativo
        val newRoomsVolume = roomsVolume?.filter { it.volumeAtivo != null }
        // mapeia os ambientes e seus volumes
        val volumesMap = volumesView.setRoomsVolume(newRoomsVolume)
        // seta o valor do slider master = somatorio dos volumes / ambientes com volume > 0
        val positiveRooms = volumesMap.values.count { it > 0 }

        // Integer average over rooms above zero: volumes 40, 25 and 0 give 65 / 2 = 32; no
        // positive room gives 0.
        val newValue = if (positiveRooms == 0) 0 else volumesMap.values.sum() / positiveRooms
        masterSlider.progress = newValue
        // The next drag starts from the loaded average.
        startValue = newValue
        // volumesMap is keyed by room code; room callbacks use the row position.
        volumeValues.clear()
        // Positions index the filtered list; a null list leaves volumeValues empty.
        newRoomsVolume?.forEachIndexed { position, room ->
            volumesMap[room.codigo]?.let { volumeValues[position] = it }
        }
    }

    inner class SliderListener : DiscreteSeekBar.OnProgressChangeListener {
        override fun onProgressChanged(
            seekBar: DiscreteSeekBar,
            value: Int,
            fromUser: Boolean
        ) {
            // Progress set in code, as at the averaging steps, is not sent back to the rooms.
            if (!fromUser) return

            // se null, assume o valor de startValue
            startValueTemp = startValueTemp ?: startValue
            // startValueTemp is fixed on a drag's first move and cleared on release: dragging from
            // 30 to 35 then 40 sends 35 and 40, both with start 30.
            volumesView.action(
                VolumeState(
                    type = SliderActionType.ANALOGICAL,
                    source = sourceCode,
                    value = masterSlider.progress,
                    startValue = startValueTemp!!
                )
            )
        }

        override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {
            volumesView.action(
                VolumeState(
                    type = SliderActionType.START,
                    source = sourceCode,
                    value = masterSlider.progress
                )
            )
        }

        /**
         * The release event sets pressUp and leaves startValue at its default of 0.
         */
        override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {
            volumesView.action(
                VolumeState(
                    type = SliderActionType.ANALOGICAL,
                    source = sourceCode,
                    pressUp = true,
                    value = masterSlider.progress
                )
            )
            // guarda o ultimo valor do slider master
            startValue = masterSlider.progress
            startValueTemp = null
        }
    }

    inner class VolumeChangeCallBack : Consumer<VolumeState> {
        override fun accept(update: VolumeState?) {
            when (update?.type) {
                SliderActionType.MUTE -> {
                    // Events lacking a flag or row position are ignored.
                    if (update.pressUp == null || update.position == null) return

                    muteValues[update.position] = update.pressUp
                    // The master button is active only when no row reports true, including when
                    // the map is empty.
                    btnMute.isActivated = muteValues.values.none { it }
                }
                SliderActionType.ANALOGICAL -> {
                    // Handled in the coroutine scope; the row's volume is stored even while the
                    // master is pressed.
                    coroutineScope.launch {
                        if (update.position == null) return@launch

                        volumeValues[update.position] = update.value

                        // ignora enquanto o slider master estiver pressionado
                        if (masterSlider.isPressed) return@launch
                        val positiveRooms = volumeValues.values.count { it > 0 }

                        // Same averaging as on load; updating startValue too makes the next master
                        // drag begin from it.
                        val newValue = if (positiveRooms == 0) 0 else volumeValues.values.sum() / positiveRooms
                        masterSlider.progress = newValue
                        startValue = newValue
                    }
                }
                else -> {}
            }
        }
    }
}
