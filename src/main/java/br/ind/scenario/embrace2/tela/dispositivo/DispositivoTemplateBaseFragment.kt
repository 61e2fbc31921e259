/*
 * Base fragment for a device screen that places a subclass-supplied child fragment above a volume
 * panel. onCreate finds the room and device by their argument codes in the active project.
 * onViewCreated fills the header, loads the child fragment and binds the single volume control to
 * the room's active volume. That control is either digital up/down buttons or an analog slider
 * that the room's physical buttons also drive. With auto-close set, it also collects the source's
 * rooms state to drive a master slider and a collapsible per-room volume list, and it closes the
 * screen when no room is left on the source. onDestroyView undoes the bindings made in
 * atualizarControle.
 */
package br.ind.scenario.embrace2.tela.dispositivo

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import br.ind.scenario.embrace2.databinding.FragmentDispositivoTemplateBinding
import br.ind.scenario.embrace2.features.multiroom.models.SliderActionType
import br.ind.scenario.embrace2.features.multiroom.models.VolumeState
import br.ind.scenario.embrace2.features.souce.MasterSliderActionsManager
import br.ind.scenario.embrace2.features.souce.SourceViewModel
import br.ind.scenario.embrace2.objetos.FEATURE_VERSION
import br.ind.scenario.embrace2.objetos.SAmbiente
import br.ind.scenario.embrace2.objetos.SDispositivo
import br.ind.scenario.embrace2.objetos.TIPO_CONTROLE
import br.ind.scenario.embrace2.servico.GerenciadorProjeto
import br.ind.scenario.embrace2.suporte.SNavegacaoTela
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.util.dpToPixel
import br.ind.scenario.embrace2.util.pixelToDp
import br.ind.scenario.embrace2.util.ViewAnimationUtil
import kotlinx.coroutines.launch

abstract class DispositivoTemplateBaseFragment : Fragment() {

    /**
     * Assigned in onCreateView and still read in onDestroyView to detach the volume views.
     */
    internal lateinit var binding: FragmentDispositivoTemplateBinding

    /**
     * Looked up from ROOM_CODE. While it is null, onCreate stops before looking up the device.
     */
    private var mAmbiente: SAmbiente? = null
    internal var mDispositivo: SDispositivo? = null
    private var startValueTemp: Int? = null
    /**
     * Scoped to the activity, so the rooms state flow and lastSourceRoomState outlive this
     * fragment's view.
     */
    private val sourceViewModel: SourceViewModel by activityViewModels()

    /**
     * Child fragment and the container id it goes into. carregarView does nothing when the
     * fragment is null.
     */
    abstract val fragment: Fragment?
    abstract val frame: Int
    /**
     * Read from arguments in onCreate. When true, the volume panel and list stay hidden and a
     * header tap clears the selected room.
     */
    private var fromEquipments = false
    /**
     * Read from arguments in onCreate. It turns on the multi-room volume UI and closes the screen
     * once the source has no rooms.
     */
    var isAutoClose = false
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDispositivoTemplateBinding.inflate(inflater, container, false).apply {
            expanded = false
            showVolMaster = false

            // onCreate runs before onCreateView, so fromEquipments is already read here.
            if (fromEquipments) {
                iVol.clVolume.visibility = View.GONE
                rvVolumeList.visibility = View.GONE
            }
        }
        // Caps the volume container at recyclerViewMaxHeight. This needs binding to be inflated
        // first.
        setMaxHeightVolumeArea()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mAmbiente == null)
            mAmbiente = getmAmbiente(arguments)
        // Without a room there is no device lookup and no flag reading, so both flags stay false.
        if (mAmbiente == null) return
        if (mDispositivo == null)
            mDispositivo = getmDispositivo(arguments)

        // The null check avoids requireArguments, which throws when there are no arguments.
        fromEquipments = arguments != null && requireArguments().getBoolean(FROM_EQUIPMENTS)
        isAutoClose = arguments != null && requireArguments().getBoolean(AUTO_CLOSE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isModoTablet = Suporte.getInstancia().isModoTablet
        binding.apply {
            tvNome.text = mDispositivo?.nome ?: ""
            // Selecting the text view starts marquee scrolling when the layout uses marquee
            // ellipsizing.
            tvNome.isSelected = true

            iVol.sliderVolume.apply {
                setPermitirMoveForaDoKnob(false)
                setPermitir2Toques(false)
            }

            iVol.btnMute.showAnimation = true
            // INVISIBLE keeps the arrow's space in the layout on tablets.
            ivSeta.visibility = if (isModoTablet) View.INVISIBLE else View.VISIBLE

            clHeader.setOnClickListener {
                if (fromEquipments) {
                    Suporte.getInstancia().sVisualProjetoGerado?.setmAmbienteSelecionado(null)
                }
                SNavegacaoTela.tocouTitulo()
            }
        }
        carregarView()
        atualizarControle()
        // Requires mDispositivo to have been resolved in onCreate.
        Suporte.carregarImagemIconeTemplate(binding.ivIcone, mDispositivo!!, requireContext())

        if (isAutoClose)
            configureMultipleVolume()

        // Posting waits until the view is attached. On phones it then enables the menu and hides
        // the top buttons.
        view.post {
            var suporte = Suporte.getInstancia()
            var sVisualProjetoGerado = suporte.sVisualProjetoGerado ?: return@post
            if (!suporte.isModoTablet) {
                sVisualProjetoGerado.habilitaMenu(true, null)
                sVisualProjetoGerado.showTopButtons(false)
            }
        }
    }

    private fun configureMultipleVolume() {
        binding.apply {
            iVol.clVolume.visibility = View.GONE

            // pressed true sends pressUp false, and release sends pressUp true, so each press
            // gives a start action and an end action to the list.
            btnDownMaster.setOnPressReleaseListener { pressed ->
                rvVolumeList.action(
                    VolumeState(
                        type = SliderActionType.DOWN,
                        source = mDispositivo!!.codigo,
                        pressUp = !pressed
                    )
                )
            }

            btnUpMaster.setOnPressReleaseListener { pressed ->
                rvVolumeList.action(
                    VolumeState(
                        type = SliderActionType.UP,
                        source = mDispositivo!!.codigo,
                        pressUp = !pressed
                    )
                )
            }

            startValueTemp = null

            // The flag is set from the current visibility, and then the animation flips that
            // visibility.
            llCollapseArea.setOnClickListener {
                if (rvVolumeList.visibility == View.VISIBLE) {
                    binding.expanded = false
                } else {
                    binding.expanded = true
                }

                // Cap in dp. For example, an 800 dp screen gives 600 - 70 = 530 dp. A reported 700
                // px at density 2 is 350 dp, which is under the cap, so it is kept.
                val maxHeightValue = recyclerViewMaxHeight - 70

                ViewAnimationUtil.toggleVisibilityWithAnimation(rvVolumeList, valueReport = { h ->
                    svVolumeList.layoutParams.height =
                        if (pixelToDp(h, resources) > maxHeightValue) {
                            dpToPixel(maxHeightValue, resources)
                        } else {
                            h
                        }
                })
            }

            // Tied to the view lifecycle, so collection stops at onDestroyView.
            viewLifecycleOwner.lifecycleScope.launch {
                var firstTime = true
                sourceViewModel.sourceRoomsStateFlow.collect { roomsState ->
                    if (roomsState?.source != mDispositivo!!.codigo) return@collect
                    val listRvVolume =
                        roomsState!!.roomsGroup.filter { it.volumeAtivo != null }

                    // An empty group only closes the screen after mirroring. Before that, the
                    // check below skips the emission.
                    if (roomsState.roomsGroup.isEmpty()) {
                        var sVisualProjetoGerado =
                            Suporte.getInstancia().sVisualProjetoGerado
                        if (isAutoClose && sVisualProjetoGerado != null && GerenciadorProjeto.getInstance().isMirrorDone) {
                            if (Suporte.getInstancia().isModoTablet) {
                                sVisualProjetoGerado.removerTodosFragmentAmbiente()
                            } else {
                                sVisualProjetoGerado.tocouTitulo()
                            }
                            return@collect
                        }
                    }

                    if (!GerenciadorProjeto.getInstance().isMirrorDone) return@collect

                    // A new manager is built for each accepted emission with the current room
                    // list.
                    MasterSliderActionsManager(
                        coroutineScope = viewLifecycleOwner.lifecycleScope,
                        sourceCode = mDispositivo!!.codigo,
                        masterSlider = binding.masterSlider,
                        btnMute = binding.btnMuteMaster,
                        volumesView = binding.rvVolumeList,
                    ).setRoomsVolume(listRvVolume)

                    // First time: 0 rooms means hidden, 1 room means shown, and 2 or more means
                    // hidden with the master control shown. Later emissions stay open if the list
                    // was open or there is exactly one room.
                    val isMultipleVolume = listRvVolume.size > 1
                    val isShowVolume = if (firstTime) {
                        listRvVolume.isNotEmpty() && !isMultipleVolume
                    } else {
                        rvVolumeList.visibility == View.VISIBLE || listRvVolume.size == 1
                    }
                    binding.expanded = isShowVolume
                    binding.showVolMaster = isMultipleVolume
                    // Collapses the list to zero height, so it is only shown again below when
                    // isShowVolume holds.
                    rvVolumeList.visibility = View.GONE
                    rvVolumeList.layoutParams.height = 0
                    binding.svVolumeList.layoutParams.height = 0

                    if (isShowVolume) {
                        rvVolumeList.visibility = View.VISIBLE
                        ViewAnimationUtil.resizeView(rvVolumeList) { h ->
                            val maxHeightValue = recyclerViewMaxHeight - 70
                            svVolumeList.layoutParams.height =
                                if (pixelToDp(h, resources) > maxHeightValue) {
                                    dpToPixel(maxHeightValue, resources)
                                } else {
                                    h
                                }
                        }
                    }
                    // Stays true while there are 0 or 1 rooms. So the first multi-room emission
                    // starts collapsed, and later ones keep the user's choice.
                    firstTime = !isMultipleVolume
                    // Digital if any room's active volume is digital, otherwise analog.
                    binding.volumeType =
                        if (listRvVolume.any { it.volumeAtivo?.tipoControle == TIPO_CONTROLE.TIPO_DIGITAL }) TIPO_CONTROLE.TIPO_DIGITAL else TIPO_CONTROLE.TIPO_ANALOGICO
                }
            }
            sourceViewModel.startListeners()
        }
    }

    /**
     * Undoes what atualizarControle attached: the slider on the physical buttons and the join
     * numbers of the volume controls.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mAmbiente?.apply {
            botaoFisicoUP.removeComponenteAnalogico(binding.iVol.sliderVolume)
            botaoFisicoDown.removeComponenteAnalogico(binding.iVol.sliderVolume)
        }
        binding.iVol.apply {
            btnMute.removeJoinNumber()
            btnDown.removeJoinNumber()
            btnUp.removeJoinNumber()
            sliderVolume.removeJoinNumber()
        }
    }

    /**
     * Swaps the child fragment into frame. IllegalStateException from the commit is ignored.
     */
    fun carregarView() {
        try {
            val frag = fragment ?: return
            childFragmentManager.beginTransaction()
                .replace(frame, frag)
                .commit()
        } catch (_: IllegalStateException) {
        }
    }

    fun atualizarControle() {
        val gerenciadorProjeto = GerenciadorProjeto.getInstance()
        // Espelhamento ainda em andamento: ao terminar, verifica se deve fechar
        if (!gerenciadorProjeto.isMirrorDone) {
            // The callback runs on the UI thread because checkIfClose changes views. activity may
            // be null by then.
            gerenciadorProjeto.addOnMirrorEnd {
                activity?.runOnUiThread {
                    checkIfClose()
                }
            }
            return
        }

        val ambiente = mAmbiente ?: return
        // Clears earlier slider links and button join numbers, so calling this again leaves no
        // stale bindings.
        ambiente.botaoFisicoUP.removeComponenteAnalogico(
            binding.iVol.sliderVolume
        )
        ambiente.botaoFisicoDown.removeComponenteAnalogico(
            binding.iVol.sliderVolume
        )
        ambiente.botaoFisicoUP.setJoinNumber(-1)
        ambiente.botaoFisicoDown.setJoinNumber(-1)
        val volumeAtivo = ambiente.getVolumeAtivo()

        // Shown unless from equipments or auto-close. Both inner controls are hidden, and the one
        // matching the type is shown again below.
        if (!fromEquipments && !isAutoClose) {
            binding.iVol.clVolume.visibility = View.VISIBLE
        }
        binding.iVol.llUpDownVolume.visibility = View.GONE
        binding.iVol.sliderVolume.visibility = View.GONE

        if (volumeAtivo == null) {
            binding.iVol.clVolume.visibility = View.GONE
        } else {

            binding.iVol.tvFonteDispositivoVolume.apply {
                // Auto-close shows the room name. Otherwise, or when that name is null, it shows
                // the volume source name.
                text = (if (isAutoClose) mAmbiente?.nome else null) ?: volumeAtivo.nome
                isSelected = true
            }

            binding.iVol.btnMute.setJoinNumber(volumeAtivo.joinNumberMute)

            if (volumeAtivo.tipoControle == TIPO_CONTROLE.TIPO_DIGITAL) {
                binding.iVol.llUpDownVolume.visibility = View.VISIBLE
                binding.iVol.btnDown.setJoinNumber(volumeAtivo.joinNumberVolDown)
                binding.iVol.btnUp.setJoinNumber(volumeAtivo.joinNumberVolUp)
                // The physical buttons take Int join numbers, so the stored values are converted.
                ambiente.botaoFisicoUP.setJoinNumber(volumeAtivo.joinNumberVolUp.toInt())
                ambiente.botaoFisicoDown.setJoinNumber(volumeAtivo.joinNumberVolDown.toInt())
            } else if (volumeAtivo.tipoControle == TIPO_CONTROLE.TIPO_ANALOGICO) {
                binding.iVol.sliderVolume.visibility = View.VISIBLE
                binding.iVol.sliderVolume.joinNumber = volumeAtivo.joiNumberSlider.toInt()
                binding.iVol.sliderVolume.atualiza()
                // The physical down button steps the slider one way and the up button (true) the
                // other way.
                ambiente.botaoFisicoDown.setComponenteAnalogico(
                    binding.iVol.sliderVolume, false
                )
                ambiente.botaoFisicoUP.setComponenteAnalogico(
                    binding.iVol.sliderVolume, true
                )
            }
        }
    }

    /**
     * Returns early when the room exists and either the project lacks the activity-report feature
     * or the room still has an active activity. With no room it always goes on.
     */
    private fun checkIfClose() {
        val isActivityReportCompatible =
            GerenciadorProjeto.getInstance().isCompatible(FEATURE_VERSION.ACTIVITY_REPORT)
        val ambiente = mAmbiente
        if (ambiente != null && (!isActivityReportCompatible || ambiente.temAtividadeLigada())) return

        binding.iVol.clVolume.visibility = View.GONE
        binding.iVol.sliderVolume.visibility = View.GONE

        val sVisualProjetoGerado =
            Suporte.getInstancia().sVisualProjetoGerado
        if (isAutoClose && sVisualProjetoGerado != null) {
            // Só fecha se nenhum ambiente ainda estiver nesta fonte
            if (sourceViewModel.lastSourceRoomState?.roomsGroup.isNullOrEmpty().not()) return

            // Tablets remove every room fragment, while phones navigate as if the title were
            // tapped.
            if (Suporte.getInstancia().isModoTablet) {
                sVisualProjetoGerado.removerTodosFragmentAmbiente()
            } else {
                sVisualProjetoGerado.tocouTitulo()
            }
        }
    }

    /**
     * Public form that only reads arguments and returns the cached room once it is set.
     */
    fun getmAmbiente(): SAmbiente? = getmAmbiente(null)

    private fun getmAmbiente(savedInstanceState: Bundle?): SAmbiente? {
        if (mAmbiente != null) return mAmbiente

        var bundle = savedInstanceState
        if (bundle == null) bundle = arguments
        if (bundle == null) return null

        // Bundle.getInt gives 0 when the key is missing, so a room with code 0 would match.
        val codigoAmbiente = bundle.getInt(ROOM_CODE)

        val projeto =
            Suporte.getInstancia().projetoAtivo ?: return null

        // Linear search over sortedRoomList. The first room with a matching code wins, and no
        // match leaves mAmbiente null.
        for (ambiente in projeto.sortedRoomList) {
            val codigo = ambiente.codigo
            if (codigo != null && codigo == codigoAmbiente) {
                mAmbiente = ambiente
                break
            }
        }

        return mAmbiente
    }

    fun getmDispositivo(): SDispositivo? = getmDispositivo(null)

    /**
     * Needs the room first, resolving it if missing. It then scans every list in mapDispositivos
     * for DEVICE_CODE.
     */
    private fun getmDispositivo(savedInstanceState: Bundle?): SDispositivo? {
        mDispositivo?.also { return it }
        if (mAmbiente == null) {
            mAmbiente = getmAmbiente()
        }
        if (mAmbiente == null) return null

        var bundle = savedInstanceState
        if (bundle == null) bundle = arguments
        if (bundle == null) return null

        val codigoDispositivo = bundle.getInt(DEVICE_CODE)

        run {
            // A null mapDispositivos makes the whole method return null.
            for (lista in mAmbiente!!.mapDispositivos?.values ?: return@getmDispositivo null) {
                // The inner break only leaves the inner loop, so this check stops the outer loop
                // after a match.
                if (mDispositivo != null) break
                for (dispositivo in lista) {
                    val codigo = dispositivo.codigo
                    if (codigo != null && codigo == codigoDispositivo) {
                        mDispositivo = dispositivo
                        break
                    }
                }
            }
        }

        return mDispositivo
    }

    /**
     * Null until the device is resolved.
     */
    val deviceCode: Int?
        get() = mDispositivo?.codigo

    private fun setMaxHeightVolumeArea() {
        // Does nothing unless the container sits directly inside a ConstraintLayout.
        if (binding?.llContainerMaster?.parent !is ConstraintLayout) return
        val parent = binding.llContainerMaster.parent as ConstraintLayout
        ConstraintSet().apply {
            clone(parent)
            // Converts the dp cap to pixels for constrainMaxHeight. Cloning keeps the parent's
            // other constraints.
            val dpValue = dpToPixel(recyclerViewMaxHeight, resources)
            constrainMaxHeight(binding.llContainerMaster.id, dpValue)
            applyTo(parent)
        }
    }

    /**
     * 75% of the screen height in dp. For example, 2400 px at density 3 is 800 dp, which gives 600
     * dp.
     */
    internal val recyclerViewMaxHeight: Float
        get() {
            return (screenHeightInDp * 0.75).toFloat()
        }

    /**
     * Returns 0 when no context is attached (requireContext throws), which makes every derived cap
     * 0.
     */
    private val screenHeightInDp: Float get() {
        val displayMetrics: DisplayMetrics
        try {
            displayMetrics = requireContext().resources.displayMetrics
        } catch (e: java.lang.IllegalStateException) {
            return 0F
        }
        return displayMetrics.heightPixels / displayMetrics.density
    }

    companion object {

        /**
         * Bundle keys read in onCreate and by the room and device lookups.
         */
        var ROOM_CODE = "ROOM_CODE"
        var DEVICE_CODE = "DEVICE_CODE"
        var FROM_EQUIPMENTS = "FROM_EQUIPMENTS"
        var AUTO_CLOSE = "AUTO_CLOSE"
    }
}
