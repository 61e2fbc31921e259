/*
 * Shows the active project's rooms as a vertical list of cards, each with photo, name, temperature
 * and humidity readouts, the playing source, volume controls, a strip of device shortcuts and a
 * CAT status shortcut. onCreate loads the rooms from the active project in Suporte, optionally
 * keeping only favourites, and finds the last room that was opened. onViewCreated sorts the rooms,
 * attaches a new adapter, may reopen a room once, and subscribes to two activity-scoped LiveData
 * sources that rebind every card. The adapter and the view holders' click handlers share
 * mListaAmbientes and index into it by adapter position. Edit mode is switched by setEditar
 * followed by setarItemMove, which enables dragging and, when editing ends, saves any changed
 * order.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.biblioteca.scenario.guiarapidonovolayout.GRPrincipalNovoLayout;
import br.ind.scenario.embrace2.biblioteca.scenario.guiarapidonovolayout.GRSelecionaGuiaTVNovoLayout;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.biblioteca.scenario.imagem.SImageView;
import br.ind.scenario.embrace2.cat.CATListViewModel;
import br.ind.scenario.embrace2.cat.models.ambientes.CATAmbiente;
import br.ind.scenario.embrace2.cat.shortcut.CATShortcutView;
import br.ind.scenario.embrace2.componentes.SliderVolume;
import br.ind.scenario.embrace2.componentes.TextViewJoinNumber;
import br.ind.scenario.embrace2.componentes.VolumeButton;
import br.ind.scenario.embrace2.databinding.FragmentSvisualProjetoGeradoBinding;
import br.ind.scenario.embrace2.objetos.FEATURE_VERSION;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.SVolume;
import br.ind.scenario.embrace2.objetos.TIPO_CONTROLE;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.objetos.musica.manipulador.ConnectMusicRequest;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IGerenciadorSistema;
import br.ind.scenario.embrace2.suporte.AtalhosUtils;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.util.Comparator;
import br.ind.scenario.embrace2.visual.ITouchHelperAdapter;
import br.ind.scenario.embrace2.visual.STouchHelperCallback;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;
import br.ind.scenario.embrace2.visual.VisualProjetoGeradoViewModel;
import br.ind.scenario.embrace2.widgets.EmbraceImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The click handlers cast the host activity to SVisualProjetoGerado, so the fragment must be
 * hosted by that activity.
 */
public class SVisualProjetoGeradoFragment extends Fragment {

    /**
     * Assigned in onCreateView, so every method that reaches binding.recyclerView needs the view
     * to have been created.
     */
    private FragmentSvisualProjetoGeradoBinding binding;
    /**
     * Singleton used for room photo paths and for the quick-guide flag checked on long press.
     */
    protected IGerenciadorSistema gerenciadorSistema = GerenciadorSistema.getInstancia();

    protected SProject mProjeto;
    protected SUsuario mUsuario;
    /**
     * Rooms in display order. getItemCount, onBindViewHolder, onItemMove and every holder click
     * handler index this list by position, so it must match what the adapter was last notified of.
     */
    private List<SAmbiente> mListaAmbientes;
    private SAmbienteAdapter mAmbienteAdapter;
    private ItemTouchHelper mTouchHelper;
    /**
     * True when the list's vertical scroll offset is 0; movimentaListaAmbiente uses it to decide
     * which way to scroll.
     */
    private boolean mEstaNoTopo;
    private boolean mEditar;
    /**
     * Set by onItemMove during a drag and consumed by setarItemMove when edit mode ends, so
     * positions are saved only after a drag happened.
     */
    private boolean alterouPosicaoDeAmbiente;
    private GRPrincipalNovoLayout mGuiaRapido;
    /**
     * Code of the room to open automatically, or -1 when there is none.
     */
    private int mCodigoAmbiente;
    /**
     * Only assigned while null, so it keeps the first room whose TV guide was opened from this
     * list.
     */
    private SAmbiente mAmbienteSelecionado;
    /**
     * Makes the automatic room opening in onViewCreated happen at most once per fragment instance.
     */
    private boolean openRoom;
    private CATListViewModel catListViewModel;

    /**
     * Reads the active project at construction; onCreate loads it again through carregarDados.
     */
    public SVisualProjetoGeradoFragment(){
        mProjeto = Suporte.getInstancia().getProjetoAtivo();
        mUsuario = mProjeto != null ? mProjeto.getUsuario() : null;
        mListaAmbientes = new ArrayList<>();
        mAmbienteAdapter = new SAmbienteAdapter();
        mEstaNoTopo = true;
        alterouPosicaoDeAmbiente = false;
        openRoom = true;
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must run before carregarCodigoAmbiente, which searches the loaded rooms.
        carregarDados(false);
        carregarCodigoAmbiente();
    }

    /**
     * Leaves -1 unless the last opened room is in the loaded list. Example: last opened code 7 and
     * loaded codes 3 and 7 give 7. When only favourites are loaded, a non-favourite last room is
     * not found and stays -1.
     */
    public void carregarCodigoAmbiente() {

        mCodigoAmbiente = -1;
        int ultimoAmbienteAberto = SNavegacaoTela.pegarUltimoAmbienteAberto();
        for (SAmbiente ambiente : mListaAmbientes) {

            if(ambiente.getCodigo() == ultimoAmbienteAberto){
                mCodigoAmbiente = ambiente.getCodigo();
            }

        }
    }

    /**
     * recriarRecycleView installs a new layout manager, so the saved scroll state is captured from
     * the old one and restored into the new one to keep the scroll position. Nothing happens when
     * no layout manager is set.
     */
    public void refresh(){
        if(binding.recyclerView.getLayoutManager() != null) {
            Parcelable recyclerViewState = binding.recyclerView.getLayoutManager().onSaveInstanceState();
            recriarRecycleView();
            binding.recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    /**
     * Reuses the existing adapter with a fresh vertical layout manager, then rebinds every card.
     */
    public void recriarRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setAdapter(mAmbienteAdapter);
        binding.recyclerView.setLayoutManager(layoutManager);
        mAmbienteAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early and leaves the list untouched when there is no active project or it has no
     * room map. force ignores the favourites-only setting. HashMap values come in no defined
     * order, so callers sort afterwards.
     */
    private void carregarDados(boolean force) {
        mProjeto = Suporte.getInstancia().getProjetoAtivo();

        if (mProjeto == null)
            return;

        mUsuario = mProjeto.getUsuario();

        if (mProjeto.getListaAmbiente() == null)
            return;

        // The favourites branch refills this same list. The other branch replaces the reference,
        // so a list returned earlier by getmListaAmbientes is left empty.
        mListaAmbientes.clear();

        if(force || !mProjeto.isExibirApenasFavoritos()){
            mListaAmbientes = new ArrayList<>(mProjeto.getListaAmbiente().values());
        }else{
            for (SAmbiente ambiente : mProjeto.getListaAmbiente().values()){
                if(ambiente.isFavorito()){
                    mListaAmbientes.add(ambiente);
                }
            }
        }

    }

    /**
     * Reloads, sorts by room position and rebuilds the list view. This is the path to call after
     * rooms or the favourites filter change.
     */
    public void recarregarAmbientes(boolean force) {
        carregarDados(force);
        // Uses the same ordering key, SAmbiente position, as configurarAdapter.
        Collections.sort(mListaAmbientes, Comparator.comparing(SAmbiente::getPosicao));
        recriarRecycleView();
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // attachToParent is false because the fragment machinery attaches the returned root
        // itself.
        binding = FragmentSvisualProjetoGeradoBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so the CAT status is shared with the activity's other fragments.
        catListViewModel = new ViewModelProvider(requireActivity()).get(CATListViewModel.class);

        binding.recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        // mEstaNoTopo is recalculated on every scroll-state change, so it reflects user scrolling
        // as well as movimentaListaAmbiente.
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mEstaNoTopo = binding.recyclerView.computeVerticalScrollOffset() == 0;
            }
        });
        // Creates the adapter the list actually uses and replaces the one built in the
        // constructor.
        configurarAdapter();

        // Codes of 0 or below are treated as no room. In tablet mode, configurarAdapter has just
        // set the first room's code when none was remembered, so that room opens. The code is
        // reset to -1 even when the room map is missing.
        if(mCodigoAmbiente > 0 && openRoom) {
            HashMap<String, SAmbiente> mapaAmbientes = mProjeto.getListaAmbiente();
            if(mapaAmbientes != null) {
                openRoom = false;
                // Looks the room up by its code as a string key. openRoom is cleared first so that
                // a recreated view does not open it again.
                SNavegacaoTela.abrirAmbiente(mapaAmbientes.get(String.valueOf(mCodigoAmbiente)));
            }
            mCodigoAmbiente = -1;
        }

        // Must come after catListViewModel is assigned above, because observeCATStatus returns
        // early when it is null.
        observeCATStatus();

        final VisualProjetoGeradoViewModel projetoGeradoViewModel = new ViewModelProvider(requireActivity()).get(VisualProjetoGeradoViewModel.class);
        // Tied to the view lifecycle, so refresh signals only rebind cards while the view exists.
        // They do not reload data.
        projetoGeradoViewModel.observeRefreshLiveData(getViewLifecycleOwner(), updateList -> notificarAlteracoesAdapter());

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("Debug", "Destroi");
    }

    /**
     * Rebinds every card from the current list without reloading the rooms.
     */
    public void notificarAlteracoesAdapter(){
        mAmbienteAdapter.notifyDataSetChanged();
    }

    /**
     * Reattaches the current adapter before rebinding, for callers that need the list to show
     * mAmbienteAdapter again.
     */
    public void refreshAmbientesAdapter(){
        binding.recyclerView.setAdapter(mAmbienteAdapter);
        notificarAlteracoesAdapter();
    }

    /**
     * Returns the live list, not a copy. carregarDados may later replace it.
     */
    public List<SAmbiente> getmListaAmbientes() {
        return mListaAmbientes;
    }

    /**
     * Sorts before building the adapter so the cards appear in stored position order. It also
     * picks the tablet default room from the sorted list.
     */
    private void configurarAdapter() {
        Collections.sort(mListaAmbientes, Comparator.comparingInt(SAmbiente::getPosicao));
        tratarCodigoAmbienteModoTablet();

        mAmbienteAdapter = new SAmbienteAdapter();
        binding.recyclerView.setAdapter(mAmbienteAdapter);
    }

    /**
     * Applies only when no room was remembered, the list is not empty and the app is in tablet
     * mode. Example: sorted rooms with codes 12 then 5 give 12.
     */
    private void tratarCodigoAmbienteModoTablet() {
        if (mCodigoAmbiente == -1 && !mListaAmbientes.isEmpty() && Suporte.getInstancia().isModoTablet()) {
            mCodigoAmbiente = mListaAmbientes.get(0).getCodigo();
        }
    }

    public boolean getEditar() {
        return mEditar;
    }

    /**
     * Takes effect on cards only when they are rebound, and on dragging only after setarItemMove
     * is called.
     */
    public void setEditar(boolean pOpcaoEditar) {

        mEditar = pOpcaoEditar;
    }

    /**
     * Does nothing in test mode. While editing, it attaches a drag helper that routes moves to
     * onItemMove. When editing ends after a drag, it renumbers rooms 0..n-1 and saves only if some
     * position changed. Example: swapping the rooms at 0 and 1 leaves stored positions 1,0, which
     * are renumbered 0,1 and saved. Dragging a room back to its start leaves every position equal
     * to its index, so nothing is saved.
     */
    public void setarItemMove() {
        if (Suporte.getInstancia().isModoTeste()) {
            return;
        }
        if (mEditar) {
            STouchHelperCallback touchCallBack = new STouchHelperCallback(mAmbienteAdapter);
            mTouchHelper = new ItemTouchHelper(touchCallBack);
            mTouchHelper.attachToRecyclerView(binding.recyclerView);
        } else {
            if (alterouPosicaoDeAmbiente) {
                alterouPosicaoDeAmbiente = false;
                boolean algumaPosicaoNova = false;
                for (int i = 0; i < mListaAmbientes.size(); i++) {
                    SAmbiente ambiente = mListaAmbientes.get(i);
                    if (ambiente.getPosicao() != i) {
                        algumaPosicaoNova = true;
                    }
                    ambiente.setPosicao(i);

                }
                if (algumaPosicaoNova) {
                    // User projects save the order with the user and flag user data for sending;
                    // other projects save at project level and flag the project for upload.
                    if (mProjeto.isProjetoUsuario()) {
                        GerenciadorSistema.getInstancia().salvarPosicaoAmbientes(mListaAmbientes, mProjeto, mUsuario);
                        mUsuario.setEnviarDadosUsuario(true);
                    } else {
                        GerenciadorSistema.getInstancia().salvarPosicaoAmbientes(mListaAmbientes, mProjeto, null);
                        mProjeto.setEnviarProjetoParaServer(true);
                    }
                }
            }
            // Detaching disables dragging until edit mode is entered again.
            if (mTouchHelper != null) {
                mTouchHelper.attachToRecyclerView(null);
            }
        }
    }

    /**
     * Toggles between scrolling toward the end, when at the top and idle, and back to position 0
     * otherwise. If the list is at the top but still moving, it goes to the top.
     */
    public void movimentaListaAmbiente() {
        RecyclerView rv = binding.recyclerView;
        if (rv.getLayoutManager() == null)
            return;

        if (mEstaNoTopo && rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            rv.getLayoutManager().smoothScrollToPosition(rv, null, rv.getLayoutManager().getItemCount());
            mEstaNoTopo = false;
        } else if (!mEstaNoTopo) {
            rv.getLayoutManager().smoothScrollToPosition(rv, null, 0);
            mEstaNoTopo = true;
        } else {
            rv.getLayoutManager().smoothScrollToPosition(rv, null, 0);
            mEstaNoTopo = true;
        }

    }

    /**
     * Ignored in edit mode. Passes the shortcut type to deep link to (null for a plain card tap)
     * and the shortcut strip's saved scroll state.
     */
    private void abrirAmbiente(SAmbiente pAmbiente, TipoDispositivo pDeepLinkType, Parcelable pAbaSelecionadaInferior) {

        if (mEditar)
            return;

        SNavegacaoTela.abrirNovaTelaAmbiente(pAmbiente, pDeepLinkType, pAbaSelecionadaInferior);

    }

    /**
     * Converts dp to pixels using display density and truncates. Example: 81 dp at density 2.625
     * gives 212.625, returned as 212.
     */
    private int intToDimension(int how_much) {

        Resources r = getResources();
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                how_much,
                r.getDisplayMetrics()
        );
        return (int) px;

    }

    /**
     * Any change to the CAT mirror map rebinds all cards, and loadCATInfo then reads each room's
     * status.
     */
    private void observeCATStatus(){
        if (catListViewModel == null) return;

        catListViewModel.getCatMapEspelhoLiveData().observe(getViewLifecycleOwner(), catStatusMap -> {
            mAmbienteAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Uses one card layout. It implements ITouchHelperAdapter so STouchHelperCallback can report
     * drags to onItemMove.
     */
    public class SAmbienteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ITouchHelperAdapter {

        /**
         * The only view type, returned for every position.
         */
        private static final int NORMAL = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ambiente_novo, parent, false);

            return new ItemViewHolder(view);
        }

        /**
         * Clears the join numbers and text listeners so a card waiting for reuse stops receiving
         * readings for its previous room, and hides both readout rows.
         */
        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.lvTemperature.setVisibility(View.GONE);
            itemViewHolder.lvAirHumidity.setVisibility(View.GONE);
            itemViewHolder.tvTemperature.removeJoinNumber();
            itemViewHolder.tvAirHumidity.removeJoinNumber();

            itemViewHolder.tvTemperature.setTextListener(null);
            itemViewHolder.tvAirHumidity.setTextListener(null);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            //Pega o ambiente correspondente à posição atual da lista
            SAmbiente ambiente = mListaAmbientes.get(position);

            final ItemViewHolder iHolder = (ItemViewHolder) holder;
            // Rows start hidden. Each listener shows its row only when text is non-null and skips
            // the call when the visibility would not change.
            iHolder.lvAirHumidity.setVisibility(View.GONE);
            iHolder.lvTemperature.setVisibility(View.GONE);
            iHolder.tvAirHumidity.setTextListener(text->{
                int newVisibility = text == null ? View.GONE : View.VISIBLE;
                if(newVisibility == iHolder.lvAirHumidity.getVisibility()) return;
                iHolder.lvAirHumidity.setVisibility(newVisibility);
            });

            iHolder.tvTemperature.setTextListener(text->{
                int newVisibility = text == null ? View.GONE : View.VISIBLE;
                if(newVisibility == iHolder.lvTemperature.getVisibility()) return;
                iHolder.lvTemperature.setVisibility(newVisibility);
            });

            // Posting defers atualiza until after this bind returns, so it runs once the join
            // numbers set further down are in place.
            iHolder.tvTemperature.post(iHolder.tvTemperature::atualiza);
            iHolder.tvAirHumidity.post(iHolder.tvAirHumidity::atualiza);

            Context context = getContext();
            // The change-photo button appears for non-user projects or admin users. INVISIBLE
            // keeps its layout space.
            iHolder.ivTrocarFoto.setVisibility((!mProjeto.isProjetoUsuario()) || mUsuario.getAdmin() ? View.VISIBLE : View.INVISIBLE);

            SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();
            if (projetoAtivo != null && projetoAtivo.getLocalProjeto() != null) {
                // With no path, or a path whose file does not exist, the placeholder drawable is
                // loaded; otherwise the path string is loaded. Glide uses the application context,
                // and dark grey shows while loading. Without a context the photo is not updated.
                String path = gerenciadorSistema.recuperarCaminhoFotoAmbiente(String.valueOf(ambiente.getCodigo()), projetoAtivo, projetoAtivo.getUsuario());
                File file = null;
                Object fotoAmbiente = path;
                if(fotoAmbiente != null){
                    file = new File(path);
                }

                if(context != null){
                    RequestBuilder requestBuilder;
                    requestBuilder = Glide.with(context.getApplicationContext()).load(file == null || !file.exists() ? R.drawable.placeholder_ambiente : fotoAmbiente).placeholder(android.R.color.darker_gray);
                    requestBuilder.into(iHolder.ivFotoAmbiente);
                }
            }

            iHolder.tvNomeAmbiente.setText(ambiente.getNome());
            iHolder.tvNomeAmbiente.setSelected(true);

            // Edit mode shows the edit controls, keeps the shortcuts' space with INVISIBLE and
            // hides the readouts.
            if (mEditar) {
                iHolder.clEditar.setVisibility(View.VISIBLE);
                iHolder.clAtalhos.setVisibility(View.INVISIBLE);
                iHolder.lvTemperature.setVisibility(View.GONE);
                iHolder.lvAirHumidity.setVisibility(View.GONE);
            } else {
                iHolder.clEditar.setVisibility(View.GONE);
                iHolder.clAtalhos.setVisibility(View.VISIBLE);
                // Join numbers are stored as strings and parsed with Integer.parseInt, which
                // throws NumberFormatException on non-numeric text.
                String joinNumberTemperatura = ambiente.getJoinNumberTemperatura();
                if(joinNumberTemperatura != null){
                    iHolder.tvTemperature.setJoinNumber(Integer.parseInt(joinNumberTemperatura));
                }else{
                    // Without a join number, the listener is removed first so nothing can show the
                    // row again after it is hidden.
                    iHolder.tvTemperature.setTextListener(null);
                    iHolder.tvTemperature.removeJoinNumber();
                    iHolder.lvTemperature.setVisibility(View.GONE);
                }

                String joinNumberUmidade = ambiente.getmJoinNumberUmidade();
                if(joinNumberUmidade != null){
                    iHolder.tvAirHumidity.setJoinNumber(Integer.parseInt(joinNumberUmidade));
                }else{
                    iHolder.tvAirHumidity.setTextListener(null);
                    iHolder.tvAirHumidity.removeJoinNumber();
                    iHolder.lvAirHumidity.setVisibility(View.GONE);
                }

            }

            //Configura Fonte Playing
            if(ambiente.getFonte() != null) {
                // Registers this card's views with the room's source at index 0, then atualiza(0)
                // fills them with the current media.
                ambiente.getFonte().addTextViewLinha1(iHolder.tvFonteTitulo, 0);
                ambiente.getFonte().addTextViewLinha2(iHolder.tvFonteSubTitulo, 0);
                ambiente.getFonte().addImageViewImagem(iHolder.ivFonteCapa, 0);
                 ambiente.getFonte().atualiza(0);
            }

            //Desenha o clFonteVolume
            boolean fonteAuxInvisivel = ambiente.getDispositivoFonteAtivo() == null && ambiente.getVolumeAtivo() == null;
            // When the central supports MULTI_ROOM, the panel is also hidden while the room has no
            // activity on, even if a source or volume exists.
            if (GerenciadorProjeto.getInstance().isCompatible(FEATURE_VERSION.MULTI_ROOM)) {
                fonteAuxInvisivel = fonteAuxInvisivel || !ambiente.temAtividadeLigada();
            }

            // In edit mode or with nothing to show, the panel is removed. The plain gradient is
            // used, and space1 fills the freed height.
            if(fonteAuxInvisivel || mEditar){
                iHolder.clFonteVolume.setVisibility(View.GONE);
                iHolder.ivGradiente.setImageResource(R.drawable.ic_gradientambiente);
                iHolder.space1.setVisibility(View.VISIBLE);
            }else{
                iHolder.clFonteVolume.setVisibility(View.VISIBLE);
                iHolder.ivGradiente.setImageResource(R.drawable.ic_gradientmultiambplayer);
                iHolder.space1.setVisibility(View.GONE);

                // The device-name label is repositioned for three cases. With a source that has
                // media, it sits 1 dp above the bottom and 17 dp right of the cover. With a source
                // without media, it is centred on the cover and 17 dp right. With only a volume,
                // it sits at the bottom 30 dp from the start and the cover is hidden.
                ConstraintSet set = new ConstraintSet();
                int tvFonteDispositivoId = iHolder.tvFonteDispositivo.getId();
                int ivFonteCapaId = iHolder.ivFonteCapa.getId();

                if(ambiente.getDispositivoFonteAtivo() != null) {
                    if(ambiente.getDispositivoFonteAtivo().temFonte()) {

                        iHolder.tvFonteTitulo.setVisibility(View.VISIBLE);
                        iHolder.tvFonteSubTitulo.setVisibility(View.VISIBLE);

                        set.clone(iHolder.clFonte);
                        set.clear(tvFonteDispositivoId, ConstraintSet.TOP);
                        set.connect(tvFonteDispositivoId, ConstraintSet.BOTTOM, iHolder.clFonte.getId(), ConstraintSet.BOTTOM, intToDimension(1));

                    }else{
                        //Sem midia, o nome do dispositivo fica centralizado verticalmente na capa
                        iHolder.tvFonteTitulo.setVisibility(View.GONE);
                        iHolder.tvFonteSubTitulo.setVisibility(View.GONE);

                        set.clone(iHolder.clFonte);
                        set.connect(tvFonteDispositivoId, ConstraintSet.TOP, ivFonteCapaId, ConstraintSet.TOP, 0);
                        set.connect(tvFonteDispositivoId, ConstraintSet.BOTTOM, ivFonteCapaId, ConstraintSet.BOTTOM, 0);
                        iHolder.ivFonteCapa.setVisibility(View.VISIBLE);

                    }
                    set.connect(tvFonteDispositivoId, ConstraintSet.START, ivFonteCapaId, ConstraintSet.END, intToDimension(17));
                    // Writes the modified constraints back onto clFonte. Until this call, the
                    // ConstraintSet changes have no effect.
                    set.applyTo(iHolder.clFonte);

                    iHolder.ivFonteCapa.setVisibility(View.VISIBLE);
                } else {
                    iHolder.tvFonteTitulo.setVisibility(View.GONE);
                    iHolder.tvFonteSubTitulo.setVisibility(View.GONE);

                    set.clone(iHolder.clFonte);
                    set.clear(tvFonteDispositivoId, ConstraintSet.TOP);
                    set.connect(tvFonteDispositivoId, ConstraintSet.BOTTOM, iHolder.clFonte.getId(), ConstraintSet.BOTTOM, intToDimension(1));
                    set.connect(tvFonteDispositivoId, ConstraintSet.START, iHolder.clFonte.getId(), ConstraintSet.START, intToDimension(30));
                    set.applyTo(iHolder.clFonte);

                    iHolder.ivFonteCapa.setVisibility(View.GONE);
                }
            }

            //Desenha o clVolume
            if (ambiente.getVolumeAtivo() != null) {
                // Both control groups are hidden first and only the matching one is shown. Digital
                // volume shows up/down buttons; analog shows the slider; any other type shows
                // neither. The label shows the volume's name.
                SVolume volume = ambiente.getVolumeAtivo();
                iHolder.sliderVolume.setVisibility(View.GONE);
                iHolder.llUpDownVolume.setVisibility(View.GONE);
                iHolder.tvFonteDispositivo.setText(volume.getNome());
                iHolder.tvFonteDispositivo.setSelected(true);
                iHolder.tvFonteDispositivo.setVisibility(View.VISIBLE);
                iHolder.clVolume.setVisibility(View.VISIBLE);

                iHolder.btnMute.setJoinNumber(volume.getJoinNumberMute());

                if (volume.getTipoControle() == TIPO_CONTROLE.TIPO_DIGITAL) {
                    iHolder.llUpDownVolume.setVisibility(View.VISIBLE);
                    iHolder.btnDown.setJoinNumber(volume.getJoinNumberVolDown());
                    iHolder.btnUp.setJoinNumber(volume.getJoinNumberVolUp());
                } else if (volume.getTipoControle() == TIPO_CONTROLE.TIPO_ANALOGICO) {
                    iHolder.sliderVolume.setVisibility(View.VISIBLE);
                    // A missing slider join number binds the slider to 0.
                    if (volume.getJoiNumberSlider() != null) {
                        iHolder.sliderVolume.setJoinNumber(Integer.valueOf(volume.getJoiNumberSlider()));
                    } else {
                        iHolder.sliderVolume.setJoinNumber(0);
                    }
                    iHolder.sliderVolume.atualiza();
                }

            } else {
                // INVISIBLE keeps the panel's layout stable when the room has no active volume.
                iHolder.tvFonteDispositivo.setVisibility(View.INVISIBLE);
                iHolder.clVolume.setVisibility(View.INVISIBLE);
            }

            //Desenha os atalhos
            if(ambiente.getMapDispositivos() != null) {
                // Shortcut types come from the device map keys. AudioVideo is removed when the
                // room hides AV controls, and GuiaTV is added once if any TV guide configuration
                // targets this room's code. The list is sorted by type index, then AtalhosUtils
                // builds the buttons, also using whether an activity is on.
                List<TipoDispositivo> tipoDispositivos = new ArrayList<>(ambiente.getMapDispositivos().keySet());

                if(!ambiente.getShowAvControls())
                    tipoDispositivos.remove(TipoDispositivo.AudioVideo);

                if(mProjeto.isTemGuiaTV()) {
                    for (GTVConfiguracao gtvConfiguracao : mProjeto.getListaGuiaTV()) {
                        if(gtvConfiguracao.getCodigoAmbiente() == ambiente.getCodigo().intValue()){
                            tipoDispositivos.add(TipoDispositivo.GuiaTV);
                            break;
                        }
                    }
                }

                Collections.sort(tipoDispositivos, Comparator.comparing(TipoDispositivo::getIndice));

                // The shortcut adapter is created in the ItemViewHolder constructor, so it is
                // normally present.
                final BotaoAtalhoAdapter atalhoAdapter = (BotaoAtalhoAdapter) iHolder.rvAtalhos.getAdapter();
                if (atalhoAdapter != null) {
                    atalhoAdapter.setDispositivoBotaoList(AtalhosUtils.dispositivoBotaoList(ambiente.temAtividadeLigada(), tipoDispositivos, ambiente.getMapDispositivos()));
                }
            } else {
                // A room without a device map gets an empty strip, so a recycled card does not
                // keep the previous room's shortcuts.
                final BotaoAtalhoAdapter atalhoAdapter = (BotaoAtalhoAdapter) iHolder.rvAtalhos.getAdapter();
                if (atalhoAdapter != null) {
                    atalhoAdapter.setDispositivoBotaoList(new ArrayList<>());
                }
            }
            final BotaoAtalhoAdapter adapter = (BotaoAtalhoAdapter) iHolder.rvAtalhos.getAdapter();

            if(adapter != null) {
                //Desvincula este adapter de atalhos de qualquer outro ambiente que ainda o utilize
                for (SAmbiente aux : mListaAmbientes) {
                    // A reused card's shortcut adapter may still be registered with the room it
                    // showed before. Clearing that room's index-0 entry leaves the adapter linked
                    // only to the room now bound.
                    if (aux.possuiAtalhoAdapter(adapter)) {
                        aux.addBotaoAtalhoAdapter(null, 0);
                    }
                }

            }

            // Registers the adapter at index 0, the same index cleared above on other rooms.
            ambiente.addBotaoAtalhoAdapter(adapter, 0);

            iHolder.ivFavoritar.setSelecionado(ambiente.isFavorito());
            // Tags record the bind-time position; the click handlers use getAdapterPosition
            // instead.
            iHolder.ivTrocarFoto.setTag(position);
            iHolder.ivFavoritar.setTag(position);

            loadCATInfo(iHolder, ambiente);

        }

        @Override
        public int getItemCount() {
            return mListaAmbientes.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every card uses the same layout, so a single type is returned.
            return NORMAL;
        }

        /**
         * Swaps the two rooms in the list and animates the move. Stored positions stay unchanged
         * until setarItemMove leaves edit mode.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {

            alterouPosicaoDeAmbiente = true;
            Collections.swap(mListaAmbientes, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        /**
         * The CAT shortcut shows only when the room has a CAT configuration, the project shows CAT
         * shortcuts and the central has CAT; otherwise it is hidden. Per-room status comes from
         * the activity-scoped view model. If that model is null, the shortcut stays visible
         * without its list being set.
         */
        private void loadCATInfo(@NonNull final ItemViewHolder holder, @NonNull final SAmbiente ambiente) {
            CATAmbiente catAmbiente = mProjeto.getCATAmbienteById(ambiente.getCodigo());
            GerenciadorProjeto gerenciadorProjeto = GerenciadorProjeto.getInstance();
            boolean showCATStatus = catAmbiente != null && mProjeto.isExibirAtalhosCAT() && gerenciadorProjeto.centralTemCAT();

            holder.CATShortCut.setVisibility(showCATStatus ? View.VISIBLE : View.GONE);

            if (!showCATStatus) return;
            if (catListViewModel == null) return;

            holder.CATShortCut.setCatList(catAmbiente.getCats(), catListViewModel.getCATStatusMap(ambiente.getCodigo()));
        }

    }

    /**
     * Finds its views and attaches listeners once per holder. Each listener resolves the room
     * through getAdapterPosition at click time, so taps follow the room after drags, and taps
     * during removal (NO_POSITION) are ignored.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivFotoAmbiente;
        private final ImageView ivGradiente;
        private final TextView tvNomeAmbiente;
        private final TextViewJoinNumber tvTemperature;
        private final LinearLayout lvAirHumidity;
        private final LinearLayout lvTemperature;
        private final TextViewJoinNumber tvAirHumidity;
        private final Space space1;
        private final ConstraintLayout clFonteVolume;
        private final ConstraintLayout clFonte;
        private final SImageView ivFonteCapa;
        private final TextView tvFonteTitulo;
        private final TextView tvFonteSubTitulo;
        private final TextView tvFonteDispositivo;
        private final SliderVolume sliderVolume;
        private final LinearLayout llUpDownVolume;
        private final VolumeButton btnDown;
        private final VolumeButton btnUp;
        private final EmbraceImageButton btnMute;
        private final RecyclerView rvAtalhos;
        private final ConstraintLayout clAtalhos;
        private final ImageView ivTrocarFoto;
        private final ConstraintLayout clEditar;
        private final SImageViewFavorito ivFavoritar;
        private final ImageView ivTemAtalhoEsquerda;
        private final ImageView ivTemAtalhoDireita;
        private final ConstraintLayout clVolume;
        private final CATShortcutView CATShortCut;

        /**
         * Time of the last accepted tap on the source panel, used for a one-second debounce.
         */
        private Long lastClickClFont;

        ItemViewHolder(final View view) {
            super(view);

            ivFotoAmbiente = view.findViewById(R.id.ivFotoAmbiente);
            ivGradiente = view.findViewById(R.id.ivGradiente);
            tvNomeAmbiente = view.findViewById(R.id.tvNomeAmbiente);
            tvTemperature = view.findViewById(R.id.tvTemperaturaAmbiente);
            lvAirHumidity = view.findViewById(R.id.lvAirHumidity);
            lvTemperature = view.findViewById(R.id.lvTemperature);
            tvAirHumidity = view.findViewById(R.id.tvAirHumidity);
            space1 = view.findViewById(R.id.space1);
            clFonteVolume = view.findViewById(R.id.clFonteVolume);
            clFonte = view.findViewById(R.id.clFonte);
            ivFonteCapa = view.findViewById(R.id.ivFonteCapa);
            tvFonteTitulo = view.findViewById(R.id.tvFonteTitulo);
            tvFonteSubTitulo = view.findViewById(R.id.tvFonteSubTitulo);
            tvFonteDispositivo = view.findViewById(R.id.tvFonteDispositivo);
            sliderVolume = view.findViewById(R.id.sliderVolume);
            llUpDownVolume = view.findViewById(R.id.llUpDownVolume);
            btnDown = view.findViewById(R.id.btnDown);
            btnUp = view.findViewById(R.id.btnUp);
            btnMute = view.findViewById(R.id.btnMute);
            rvAtalhos = view.findViewById(R.id.rvAtalhos);
            clAtalhos = view.findViewById(R.id.clAtalhos);
            ivTrocarFoto = view.findViewById(R.id.ivTrocarFoto);
            clEditar = view.findViewById(R.id.clEditar);
            ivFavoritar = view.findViewById(R.id.ivFavoritar);
            ivTemAtalhoEsquerda = view.findViewById(R.id.ivTemAtalhoEsquerda);
            ivTemAtalhoDireita = view.findViewById(R.id.ivTemAtalhoDireita);
            clVolume = view.findViewById(R.id.clVolume);
            CATShortCut = view.findViewById(R.id.CATShortCut);

            // Hidden until the text listeners set in onBindViewHolder report a value.
            lvAirHumidity.setVisibility(View.GONE);
            lvTemperature.setVisibility(View.GONE);

            // getContext is null when the fragment is detached, and then the font is not applied.
            Context context = getContext();
            if(context != null) {
                tvTemperature.setTypeface(Fontes.getFonte(context, "Montserrat-Regular"));
            }

            sliderVolume.setPermitirMoveForaDoKnob(false);
            sliderVolume.setPermitir2Toques(false);
            btnMute.setShowAnimation(true);

            // Added here rather than in bind because decorations accumulate, and the constructor
            // runs once per holder.
            final SpacesItemBotaoAtalhoDecoration itemDecoration = new SpacesItemBotaoAtalhoDecoration(intToDimension(11));
            rvAtalhos.addItemDecoration(itemDecoration);

            rvAtalhos.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            rvAtalhos.setHasFixedSize(true);
            // Routes a shortcut tap by type. GuiaTV opens a selector for several configurations,
            // opens the single one directly, or does nothing when there is none. A type with
            // exactly one templated device, except Cortina, opens that device's template. Every
            // other tap opens the room with a deep link to the type and the strip's scroll state.
            rvAtalhos.setAdapter(new BotaoAtalhoAdapter(new ArrayList<>(), dispositivo -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                final SAmbiente ambiente = mListaAmbientes.get(getAdapterPosition());

                //Caso seja um Guia TV
                if(dispositivo == TipoDispositivo.GuiaTV) {
                    List<GTVConfiguracao> gtvConfiguracaoList = mProjeto.listadeGuiaTVPorAmbiente(ambiente);

                    if(mAmbienteSelecionado == null){
                        mAmbienteSelecionado = ambiente;
                    }

                    if(gtvConfiguracaoList.size() > 1) {
                        SNavegacaoTela.colocarViewNaTela(new GRSelecionaGuiaTVNovoLayout(requireContext(), gtvConfiguracaoList, (SVisualProjetoGerado) getActivity(), "GuiaTV"));
                    } else if (gtvConfiguracaoList.size() == 1){

                        SVisualProjetoGerado sVisualProjetoGerado = (SVisualProjetoGerado) getActivity();
                        if(sVisualProjetoGerado != null)
                            sVisualProjetoGerado.abrirGuiaTV(gtvConfiguracaoList.get(0));
                    }
                } else if (ambiente.hasJustOneWithTemplate(dispositivo) && dispositivo != TipoDispositivo.Cortina) {
                    // Opens the first device of that type, cast to SDispositivo.
                    final SDispositivo sDispositivo = (SDispositivo) ambiente.recuperarListaDeDispositivoPorTipo(dispositivo).get(0);
                    SNavegacaoTela.abrirDispositivoTemplate(ambiente, sDispositivo, sDispositivo.isSmartTV(), false, false);
                } else {
                    abrirAmbiente(ambiente, dispositivo, getRvAtalhosPosition());
                }
            }, getActivity()));

            rvAtalhos.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) rvAtalhos.getLayoutManager());
                    if(layoutManager == null) return;

                    BotaoAtalhoAdapter atalhoAdapter = (BotaoAtalhoAdapter) rvAtalhos.getAdapter();
                    if(atalhoAdapter == null) return;

                    // Example: 6 shortcuts with items 0..3 fully visible hides the left arrow and
                    // shows the right arrow (3 < 5). When no item is fully visible, both positions
                    // are -1: the left arrow hides, and the right arrow shows unless the strip is
                    // empty (-1 >= -1).
                    int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                    int itemCount = atalhoAdapter.getItemCount();
                    --itemCount;

                    ivTemAtalhoEsquerda.setVisibility(firstCompletelyVisible > 0 ? View.VISIBLE : View.GONE);
                    ivTemAtalhoDireita.setVisibility(lastCompletelyVisible >= itemCount ? View.GONE : View.VISIBLE);
                }
            });

            ivTemAtalhoEsquerda.setOnClickListener(view1 ->{
                // Scrolls by 81 dp per tap. Posting lets any pending layout finish first.
                rvAtalhos.post(() -> rvAtalhos.smoothScrollBy(intToDimension(-81), 0));
            });

            ivTemAtalhoDireita.setOnClickListener(view1 ->{
                rvAtalhos.post(() -> rvAtalhos.smoothScrollBy(intToDimension(81), 0));
            });

            clFonte.setOnClickListener(view1 ->{

                final int adapterPosition = getAdapterPosition();
                // Example: taps at t and t+800 ms ignore the second; a tap at t+1200 ms is
                // accepted. The timestamp is recorded only when the room has a source device, so
                // taps on a room without one do not restart the wait.
                boolean isLastMusicClick = lastClickClFont != null && (System.currentTimeMillis() - lastClickClFont) <= 1000;
                if(isLastMusicClick) return;
                if(adapterPosition == RecyclerView.NO_POSITION) return;

                final SAmbiente ambiente = mListaAmbientes.get(adapterPosition);
                SDispositivo sDispositivo = ambiente.getDispositivoFonteAtivo();

                if(sDispositivo == null) return;
                lastClickClFont = System.currentTimeMillis();

                // Integration sources open the music screen with a connect request built from the
                // device and its parent. Other sources open the device template.
                if (sDispositivo.isIntegracao()) {
                    SNavegacaoTela.abrirTelaMusica(ambiente, new ConnectMusicRequest(sDispositivo.getCodigo(), sDispositivo.getParentID(), false), sDispositivo.getTipoEstatico());
                } else {
                    SNavegacaoTela.abrirDispositivoTemplate(ambiente, sDispositivo, false, false, true);
                }
            });

            view.setOnClickListener(v -> {
                final int adapterPosition = getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;

                final SAmbiente ambiente = mListaAmbientes.get(adapterPosition);
                // A plain card tap opens the room without a deep-link type.
                abrirAmbiente(ambiente, null, getRvAtalhosPosition());
            });

            view.setOnLongClickListener(view1 -> {

                SProject projeto = Suporte.getInstancia().getProjetoAtivo();

                // The long press acts only outside edit mode, for a project with a TV guide and
                // with the quick guide enabled. It always returns true, so the press is consumed
                // even when nothing opens.
                if(!mEditar && projeto != null && projeto.isTemGuiaTV() && gerenciadorSistema.getUsarGuiaRapido()) {

                    final int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) return true;

                    SAmbiente ambiente = mListaAmbientes.get(adapterPosition);
                    List<GTVConfiguracao> gtvConfiguracaoList = mProjeto.listadeGuiaTVPorAmbiente(ambiente);

                    if(mAmbienteSelecionado == null){
                        mAmbienteSelecionado = ambiente;
                    }

                    if (gtvConfiguracaoList != null && !gtvConfiguracaoList.isEmpty()) {

                        // Several configurations show the selector in quick-guide mode. A single
                        // one builds the quick guide, which is kept in mGuiaRapido. The analytics
                        // event is logged whenever the room has any configuration.
                        if (gtvConfiguracaoList.size() > 1) {
                            SNavegacaoTela.colocarViewNaTela(new GRSelecionaGuiaTVNovoLayout(getContext(), gtvConfiguracaoList, (SVisualProjetoGerado) getActivity(), "GuiaRapido"));

                        } else {

                            SVisualProjetoGerado sVisualProjetoGerado = (SVisualProjetoGerado) getActivity();
                            if(sVisualProjetoGerado != null)
                                mGuiaRapido = new GRPrincipalNovoLayout(requireContext(), gtvConfiguracaoList.get(0), sVisualProjetoGerado);

                            if (mGuiaRapido != null){
                                SNavegacaoTela.colocarViewNaTela(mGuiaRapido);
                            }

                        }
                        if(Suporte.getInstancia().getAnalyticsHelper() != null){
                            Suporte.getInstancia().getAnalyticsHelper().logOpenGuiarapido();
                        }
                    }
                }
                return true;
            });

            CATShortCut.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                SNavegacaoTela.abrirTelaCAT(mListaAmbientes.get(getAdapterPosition()));
            });

            ivTrocarFoto.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                ((SVisualProjetoGerado)requireActivity()).clickTrocarImagemAmbiente(mListaAmbientes.get(getAdapterPosition()));
            });

            ivFavoritar.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The icon toggles first, and its new state is what is reported to the activity.
                ivFavoritar.setSelecionado(!ivFavoritar.isSelecionado());
                ((SVisualProjetoGerado) requireActivity()).clickFavoritar(mListaAmbientes.get(getAdapterPosition()), ivFavoritar.isSelecionado());
            });
        }

        /**
         * Saves the shortcut strip's scroll state so the room screen can receive it. Returns null
         * when the strip has no layout manager.
         */
        private Parcelable getRvAtalhosPosition() {

            final RecyclerView.LayoutManager rvAtalhosLayoutManager = rvAtalhos.getLayoutManager();
            return rvAtalhosLayoutManager == null ? null : rvAtalhosLayoutManager.onSaveInstanceState();

        }

    }

}
