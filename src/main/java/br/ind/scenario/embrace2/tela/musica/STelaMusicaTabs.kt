/*
 * Hosts a music source's navigation template as a horizontal tab bar over child tab fragments,
 * together with a collapsible room volume area. onCreateView builds the tab adapter from the
 * template items sorted by index, and onViewCreated wires the header buttons, adds the tab
 * fragments and starts listening to the source's room state. Tab clicks and aggregator calls such
 * as abrirTela, atualizarTela and removerUltimaTela are routed through irParaTab and the tab at
 * adapter.posSelected, inside lifecycleScope coroutines. The tabs list is indexed in the same
 * order as items, so positions found in items are used directly on tabs. The reused flag marks a
 * view rebuilt over an existing adapter, where existing tabs and listeners are kept instead of
 * created again.
 */
package br.ind.scenario.embrace2.tela.musica

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.databinding.FragmentMusicaTabsBinding
import br.ind.scenario.embrace2.features.multiroom.models.SliderActionType
import br.ind.scenario.embrace2.features.multiroom.models.SourceRoomsState
import br.ind.scenario.embrace2.features.multiroom.models.VolumeState
import br.ind.scenario.embrace2.features.souce.MasterSliderActionsManager
import br.ind.scenario.embrace2.features.souce.SourceViewModel
import br.ind.scenario.embrace2.objetos.SProject
import br.ind.scenario.embrace2.objetos.TIPO_CONTROLE
import br.ind.scenario.embrace2.objetos.musica.adapter.ItemTabClickListener
import br.ind.scenario.embrace2.objetos.musica.adapter.MusicaTabAdapter
import br.ind.scenario.embrace2.objetos.musica.modelos.ItemTemplateDeFuncionalidadeDeNavegacao
import br.ind.scenario.embrace2.objetos.musica.modelos.Template
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateFragment
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateFuncionalidadesDeNavegacao
import br.ind.scenario.embrace2.rede.SuporteNET
import br.ind.scenario.embrace2.servico.GerenciadorProjeto
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.tela.SpacesItemBotaoAtalhoDecoration
import br.ind.scenario.embrace2.util.ViewAnimationUtil
import br.ind.scenario.embrace2.util.dpToPixel
import br.ind.scenario.embrace2.util.pixelToDp
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class STelaMusicaTabs(private var navigationTemplate: TemplateFuncionalidadesDeNavegacao) : STelaMusicaAgregador() {
    private lateinit var binding: FragmentMusicaTabsBinding
    /**
     * Filled in carregarTab in the same sorted order as items; getTabPosition and
     * adapter.posSelected index into this list, so both lists must keep the same order.
     */
    private val tabs = mutableListOf<STelaMusicaTab>()
    private var adapter: MusicaTabAdapter? = null
    /**
     * Kept across view recreation, so a rebuilt view shows the same items without reading the
     * template again.
     */
    private var items = mutableListOf<ItemTemplateDeFuncionalidadeDeNavegacao>()
    internal val sourceViewModel: SourceViewModel by activityViewModels()
    /**
     * Passed into and returned by buildVolumes: true means the next build picks the open state
     * from the room count instead of the list's current visibility.
     */
    internal var starting = true
    private val support = Suporte.getInstancia()
    private lateinit var project: SProject
    private lateinit var generatedProject: SVisualProjetoGerado
    private var startValueTemp : Int? = null

    /**
     * Set in onCreateView before the adapter is replaced, and read by carregarTab and
     * configureMultipleVolume to skip creating tabs and starting listeners a second time.
     */
    private var reused : Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null gives the fragment no view, so onViewCreated, which relies on project and
        // binding, is not reached.
        project = support.projetoAtivo ?: return null
        generatedProject = support.sVisualProjetoGerado ?: return null
        if(items.isEmpty()) {
            navigationTemplate.itens?.let { items.addAll(it) }
        }
        items.sortBy { it.index }
        // Must be checked before the new adapter below is assigned, because a non-null adapter
        // here can only come from an earlier onCreateView on this instance.
        reused = adapter != null

        adapter = MusicaTabAdapter(
            this.items,
            object : ItemTabClickListener {
                override fun onItemClick(item: ItemTemplateDeFuncionalidadeDeNavegacao) {
                    fecharTeclado()
                    irParaTab(item.funcionalidadeId, true)
                }

                // A click on the tab that is already selected calls limparTelas on the matching
                // tab and asks the device to resend that funcionalidade.
                override fun onItemReClick(item: ItemTemplateDeFuncionalidadeDeNavegacao) {
                    fecharTeclado()
                    tabs.forEach {
                        if(it.funcionalidadeId == item.funcionalidadeId) {
                            it.limparTelas()
                            // Without a device code this returns from onItemReClick itself, not
                            // only from the forEach lambda, so no command is sent.
                            navigationTemplate.codigoDispositivo?:return
                            mDelegateTelaMusica?.let { delegate ->
                                val bytesComando = SuporteNET.intToByte(it.funcionalidadeId, 2)
                                delegate.enviarComandoMusica(bytesComando, navigationTemplate.codigoDispositivo!!)
                            }
                            return
                        }
                    }
                }
            },
            requireContext(),
            adapter?.posSelected ?: -1
        )

        binding = FragmentMusicaTabsBinding.inflate(inflater, container, false).apply {
            rvTabs.adapter = adapter
            // Converts 5 dp to pixels for the spacing between tab buttons, so the gap looks the
            // same at every screen density.
            rvTabs.addItemDecoration(SpacesItemBotaoAtalhoDecoration(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt()))
            rvTabs.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        setMaxHeightVolumeArea()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(mAmbiente != null) binding.tvProjectName.text = (project.nomeDoProjeto).uppercase()
        context?.let {
            if(support.isModoTablet) binding.ivVoltar.visibility = View.INVISIBLE
        }
        binding.ivVoltar.setOnClickListener { mDelegateTelaMusica?.fecharMusica() }
        // On tablets, tapping the project name does nothing; on other devices it closes the music
        // screen, like the back arrow.
        binding.tvProjectName.setOnClickListener {  if(support.isModoTablet) return@setOnClickListener else mDelegateTelaMusica?.fecharMusica() }
        binding.ivAgrupar.visibility = if (navigationTemplate.isExibirAgrupar) View.VISIBLE else View.INVISIBLE
        binding.ivAgrupar.setOnClickListener(criarClick(navigationTemplate.comandoAgrupar))
        atualizarTitulo()
        // carregarTab must run before any tab lookup, because it fills tabs, which the later
        // volume rebuild walks through recalcularViews.
        carregarTab()
        atualizarControle()
        configureMultipleVolume()
        // Waits 300 ms, then calls habilitaMenu with false and recalculates the tab screens in its
        // callback.
        lifecycleScope.launch{
            delay(300)
            generatedProject.habilitaMenu(false) {
                recalcularViews()
            }
        }
    }

    private fun configureMultipleVolume() {
        // pressUp is the inverse of isPressed, so a press sends pressUp false and the release
        // sends pressUp true. The !! throws if the device code is null.
        binding.btnDownMaster.setOnPressReleaseListener { isPressed ->
            binding.rvVolumeList.action(
                VolumeState(
                    type = SliderActionType.DOWN,
                    source = codigoDispositivo!!,
                    pressUp = !isPressed
                )
            )
        }

        binding.btnUpMaster.setOnPressReleaseListener { isPressed ->
            binding.rvVolumeList.action(
                VolumeState(
                    type = SliderActionType.UP,
                    source = codigoDispositivo!!,
                    pressUp = !isPressed
                )
            )
        }

        // startValueTemp is set to null here and not read anywhere in this class.
        startValueTemp = null
        binding.expanded = false
        binding.llCollapseArea.setOnClickListener {
            // Reads the list before it is toggled, so expanded gets the state the list will have
            // after the toggle: gone now means expanded next.
            binding.expanded = binding.rvVolumeList.isGone
            // Example: a 2400 px screen at density 3 is 800 dp, 75% gives 600 dp, and minus 70 the
            // limit is 530 dp. An animated height above 530 dp is capped to dpToPixel(530).
            val heightLimit = getRecyclerViewMaxHeight() - 70
            ViewAnimationUtil.toggleVisibilityWithAnimation(
                binding.rvVolumeList,
                valueReport = { toValue ->
                    binding.svVolumeList.layoutParams.height = if(pixelToDp(toValue, resources) > heightLimit) dpToPixel(heightLimit, resources) else toValue
                }
            )
        }

        // The invisible close view runs the same toggle as the collapse bar.
        binding.vInvisibleClose.setOnClickListener {
            binding.expanded = binding.rvVolumeList.isGone
            val heightLimit = getRecyclerViewMaxHeight() - 70
            ViewAnimationUtil.toggleVisibilityWithAnimation(
                binding.rvVolumeList,
                valueReport = { toValue ->
                    binding.svVolumeList.layoutParams.height = if(pixelToDp(toValue, resources) > heightLimit) dpToPixel(heightLimit, resources) else toValue
                }
            )
        }
        lifecycleScope.launch {
            sourceViewModel.sourceRoomsStateFlow.collect {
                val gerenciador = GerenciadorProjeto.getInstance()
                // Only states for this fragment's own device code are handled; states for other
                // sources are ignored.
                it?.takeIf { state -> state.source == codigoDispositivo }?.let {
                    // An empty room group registers a callback for the end of mirroring. The
                    // callback closes music only if the latest cached state is still missing or
                    // empty, so rooms that arrive meanwhile keep the screen open.
                    if(it.roomsGroup.isEmpty() && mDelegateTelaMusica != null) {
                        gerenciador.addOnMirrorEnd {
                            lifecycleScope.launch {
                                val lastState = sourceViewModel.lastSourceRoomState
                                if (lastState == null || lastState.roomsGroup.isEmpty()) mDelegateTelaMusica!!.fecharMusica()
                            }
                        }
                    }
                    // Volumes are built only after mirroring is done. The returned flag replaces
                    // starting, so only builds while starting is true use the room-count rule.
                    if (gerenciador.isMirrorDone) starting = buildVolumes(it, starting)
                }
            }
        }

        // A rebuilt view resets starting and builds the volumes at once from the cached state for
        // this source, without waiting for the flow collector.
        if(reused) {
            starting = true
            sourceViewModel.sourcesState.find { it.source == codigoDispositivo }?.let {
                starting = buildVolumes(it, starting)
            }
        }

        // The view model listeners are started only on the first creation, so a rebuilt view does
        // not start them again.
        if (!reused) sourceViewModel.startListeners()
    }

    /**
     * Returns the new value for starting: true when at most one room has an active volume, so no
     * master slider is shown. Example: with 3 rooms, showSlider is true, a starting build stays
     * closed, and false is returned. With 1 room, the list opens and true is returned.
     */
    internal fun buildVolumes(state: SourceRoomsState, starting : Boolean): Boolean {
        // Rooms whose volumeAtivo is null are dropped, so every count below covers only rooms with
        // an active volume.
        val list = state.roomsGroup.filter { roomGroup -> roomGroup.volumeAtivo != null }
        val source = codigoDispositivo!!
        // A new MasterSliderActionsManager is made on each build, bound to the master slider, mute
        // button and room list for this source.
        MasterSliderActionsManager(lifecycleScope, source, binding.masterSlider, binding.btnMuteMaster, binding.rvVolumeList).setRoomsVolume(list)
        val showSlider = list.size > 1
        val open = if(starting) list.isNotEmpty() && !showSlider else binding.rvVolumeList.visibility == View.VISIBLE || list.size == 1
        binding.expanded = open
        binding.showVolMaster = showSlider
        // The list is hidden and both heights are set to 0 before it is reopened, so resizeView
        // always animates from zero.
        binding.rvVolumeList.visibility = View.GONE
        binding.rvVolumeList.layoutParams.height = 0
        binding.svVolumeList.layoutParams.height = 0

        if(open) {
            binding.rvVolumeList.visibility = View.VISIBLE
            ViewAnimationUtil.resizeView(binding.rvVolumeList, valueReport = { toValue ->
                val heightLimit = getRecyclerViewMaxHeight() - 70
                binding.svVolumeList.layoutParams.height = if(pixelToDp(toValue, resources) > heightLimit) dpToPixel(heightLimit, resources) else toValue
            })
        }
        val start = !showSlider
        // If any room uses digital control, the whole area is shown as digital; otherwise it is
        // shown as analog.
        val isLogaritimo = list.any { listIt ->
            listIt.volumeAtivo?.tipoControle == TIPO_CONTROLE.TIPO_DIGITAL
        }
        binding.volumeType = if (isLogaritimo) TIPO_CONTROLE.TIPO_DIGITAL else TIPO_CONTROLE.TIPO_ANALOGICO
        recalcularViews()
        return start
    }

    private fun atualizarTitulo() {
        binding.tvTitulo.text = navigationTemplate.titulo
    }

    private fun carregarTab() {
        val navigationItens = this.navigationTemplate.itens
        // Reloads items from the template each time, replacing the list kept from onCreateView,
        // then sorts it again so its order matches tabs.
        navigationItens?.let { items = ArrayList(navigationItens) }
        items.sortBy { it.index }
        val fm = childFragmentManager
        var ft: FragmentTransaction

        // On first creation, one tab fragment per item is added to flContent in its own
        // transaction. Only items marked isPadrao start visible, and all others are added hidden.
        if (!reused) items.forEach { item ->
            val tab = STelaMusicaTab(item)
            tabs.add(tab)
            ft = fm.beginTransaction()
            ft.add(R.id.flContent, tab)
            if (item.isPadrao) {
                ft.show(tab)
            } else {
                ft.hide(tab)
            }
            ft.commit()
        } else {
            // On a rebuilt view, only the tab at the previous selection is added and shown again;
            // an index of -1 or out of range adds nothing.
            val index = adapter?.posSelected ?: -1
            if (index in 0 until tabs.size) {
                // busca a tab correspondente
                val tab = tabs[index]
                ft = fm.beginTransaction()
                ft.add(R.id.flContent, tab).show(tab).commit()
            }
        }
    }

    private fun irParaTab(funcionalidadeId: Int, precisaSolicitar: Boolean) {
        lifecycleScope.launch {
            val fm = childFragmentManager
            var ft: FragmentTransaction
            // Every tab except the target is hidden with an ordinary commit. The target is shown
            // with commitNow, so it is attached before estaVazia is checked.
            tabs.forEach { tab ->
                if (funcionalidadeId != tab.funcionalidadeId) {
                    ft = fm.beginTransaction()
                    ft.hide(tab).commit()
                    return@forEach
                }

                ft = fm.beginTransaction()
                // A tab may not be attached yet when the view was rebuilt, so it is added before
                // being shown.
                if(!tab.isAdded) ft.add(R.id.flContent, tab)
                ft.show(tab).commitNow()

                // The device is asked for content only when the caller requests it and the tab is
                // empty. Tab clicks request it, while abrirTela passes false because it supplies
                // the screen itself.
                if (precisaSolicitar && tab.estaVazia()) {
                    val codigoDispositivo = navigationTemplate.codigoDispositivo
                    codigoDispositivo ?: return@launch
                    mDelegateTelaMusica?.let { delegate ->
                        val bytesComando = SuporteNET.intToByte(tab.funcionalidadeId, 2)
                        delegate.enviarComandoMusica(bytesComando, codigoDispositivo)
                    }
                }
            }
        }
    }

    override fun abrirTela(telaMusica: STelaMusica, idFuncionalidade: Int) {
        lifecycleScope.launch {
            try {
                val index = getTabPosition(idFuncionalidade)
                // The tab is switched and cleared only when the screen's funcionalidade has a tab
                // and the screen asks to open in a tab. Otherwise the screen is added to the tab
                // already selected.
                if (index >= 0 && telaMusica.isAbrirNaTab) {
                    tabs[index].limparTelas()
                    irParaTab(idFuncionalidade, false)
                    adapter?.setPosSelected(index)
                }
                // With no selection, posSelected is -1 and the index throws. The catch below
                // prints the error, and no screen is added.
                tabs[adapter!!.posSelected].addTela(telaMusica)
            }catch (t : Throwable){
                t.printStackTrace()
            }

        }
    }

    override fun atualizarTela(tag: String, template: Template, idFuncionalidade: Int) {
        lifecycleScope.launch {
            try {
                val tabSelecionada = tabs[adapter!!.posSelected]
                val listaTelasNaTab = tabSelecionada.getTelaMusicaList()

                // Obtém a tela visível atual (geralmente a última aberta)
                val telaAtual = if (listaTelasNaTab.isNotEmpty())
                    // Only the last screen in the selected tab is compared with the tag, so a
                    // match further down that tab's list is not updated.
                    listaTelasNaTab[listaTelasNaTab.size - 1]
                else null

                // Se a tela visível tem o mesmo tag, atualiza diretamente
                if (telaAtual != null && tag == telaAtual.nome) {
                    telaAtual.atualizar(template)
                } else {
                    // Só cria uma nova se o template permitir
                    if (template is TemplateFragment<*>) {
                        val novaTela = template.fragment
                        abrirTela(novaTela, idFuncionalidade)
                    }
                }
            }catch (_ : Throwable){}
        }
    }

    override fun recarregarTela(template: Template, idFuncionalidade: Int) {
        lifecycleScope.launch {
            val index = getTabPosition(idFuncionalidade)
            if (index < 0) return@launch

            val tab = tabs[index]
            // Nothing happens unless the tab reports that it needs reloading, and then only its
            // first screen gets the template.
            if (!tab.precisaRecarregar()) return@launch

            val telas = tab.getTelaMusicaList()
            if (telas.isEmpty()) return@launch

            telas[0].recarregarDados(template)
        }
    }

    /**
     * Linear search over items that returns the first position with the given funcionalidadeId, or
     * -1. Callers use the result directly as an index into tabs.
     */
    private fun getTabPosition(idFuncionalidade: Int): Int
    {
        for (i in 0 until items.size) {
            if (items[i].funcionalidadeId == idFuncionalidade) {
                return i
            }
        }
        return -1
    }

    override fun removerUltimaTela() {
        lifecycleScope.launch {
            try {
                // Errors from a missing selection or an empty tab are swallowed, so removing a
                // screen may do nothing.
                tabs[adapter!!.posSelected].removerTela()
            } catch (_: Throwable) {}
        }
    }

    override fun recalcularViews() {
        // While the room list is expanded with more than one room row, screen layouts are not
        // recalculated.
        if(binding.rvVolumeList.isVisible){
            if(binding.rvVolumeList.childCount > 1)  return
        }

        lifecycleScope.launch {
            try {
                tabs.forEach {
                    it.getTelaMusicaList().forEach { it.recalcularViews() }
                }
            } catch (_ : Throwable){}
        }
    }

    override fun pararProcessos(erroGrave: Boolean) {
        lifecycleScope.launch {
            try {
                tabs.forEach {
                    // Passes erroGrave unchanged to every screen in every tab.
                    it.getTelaMusicaList().forEach { it.pararProcessos(erroGrave) }
                }
            } catch (_ : Throwable){}
        }
    }

    override fun iniciarProcessos() {
        lifecycleScope.launch {
            try {
                // Without a device code or a delegate nothing restarts, because reload commands
                // could not be sent.
                if (navigationTemplate.codigoDispositivo == null) return@launch
                if (mDelegateTelaMusica == null) return@launch

                // Tabs with no screens are skipped. For the others, every screen is restarted, and
                // the tab's reload command is converted by getComando and sent when the tab needs
                // reloading.
                tabs.forEach { tab ->
                    if (tab.getTelaMusicaList().isNotEmpty()) {
                        tab.getTelaMusicaList().forEach {
                            it.iniciarProcessos()
                        }

                        tab.getComandoRecarregar()?.let { comandoRecarregar ->
                            if (tab.precisaRecarregar()) {
                                val comando = STelaMusicaAgregador.getComando(comandoRecarregar)
                                mDelegateTelaMusica!!.enviarComandoMusica(comando,
                                    navigationTemplate.codigoDispositivo!!
                                )
                            }

                        }
                    }
                }
            } catch (_: Throwable){}
        }
    }

    override fun limparSelecao() {
        lifecycleScope.launch {
            try {
                tabs.forEach {
                    it.getTelaMusicaList().forEach { it.limparSelecao() }
                }
            } catch (_ : Throwable){}
        }
    }

    private fun setMaxHeightVolumeArea() {
        val container = binding.llContainerMaster
        // The max height is applied through the parent's constraints, so nothing is changed when
        // the container is not directly inside a ConstraintLayout.
        val parent = container.parent as? ConstraintLayout ?: return
        val constraintSet = ConstraintSet()
        constraintSet.clone(parent)
        val maxHeightDp =  getRecyclerViewMaxHeight()

        val maxHeightPx = dpToPixel(maxHeightDp, resources)
        constraintSet.constrainMaxHeight(
            container.id,
            maxHeightPx
        )
        constraintSet.applyTo(parent)
    }

    private fun getRecyclerViewMaxHeight(): Float {
        // Example: a screen 800 dp tall gives a 600 dp limit. The volume handlers subtract a
        // further 70 dp for the scroll area.
        return (getScreenHeightInDp() * 0.75).toFloat()
    }

    private fun getScreenHeightInDp(): Float {
        val displayMetrics = requireContext().resources.displayMetrics
        val density = displayMetrics.density
        val screenHeightPx = displayMetrics.heightPixels
        // Divides the pixel height by density to get dp, such as 2400 / 3 = 800.
        return screenHeightPx / density
    }

    override fun atualizarControle() {
        // Both physical volume buttons get join number -1. The !! throws when mAmbiente is null.
        mAmbiente!!.botaoFisicoUP.setJoinNumber(-1)
        mAmbiente!!.botaoFisicoDown.setJoinNumber(-1)
        recalcularViews()
    }

    override fun atualizarFonte() {}
    override fun getTitulo() = navigationTemplate.titulo ?: ""
    override fun getNome() = "FragMusicaAgregacao"
    override fun getCodigoDispositivo() = navigationTemplate.codigoDispositivo
    override fun atualizar(template: Template) {}
    /**
     * Reports true, so abrirTela in an enclosing aggregator switches to a tab when it opens this
     * screen.
     */
    override fun isAbrirNaTab() = true
}
