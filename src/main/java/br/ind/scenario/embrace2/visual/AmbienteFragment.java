/*
 * Shows one room's screen: a header with photo, name, temperature and humidity, a volume panel and
 * an active-source card, a horizontal row of device-type shortcuts, an optional CAT shortcut, and
 * a child tab in flDispositivo for the selected device type. The room and the selected type come
 * from setters and must be set before onCreate, because every load step returns early while the
 * room is null. onViewCreated binds the views and runs each load and update step. Tapping a
 * shortcut calls back into loadDispositivoFragment, which swaps the child tab. Two AppBarLayout
 * offset listeners fade the source card and the CAT shortcut as the header collapses. The room's
 * source, shortcut adapter and physical volume buttons get references to this screen's views, and
 * onDestroyView removes those references and clears every join number.
 */
package br.ind.scenario.embrace2.visual;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.imagem.SImageView;
import br.ind.scenario.embrace2.cat.CATListViewModel;
import br.ind.scenario.embrace2.cat.models.ambientes.CATAmbiente;
import br.ind.scenario.embrace2.cat.shortcut.CATShortcutView;
import br.ind.scenario.embrace2.componentes.Botao;
import br.ind.scenario.embrace2.componentes.Camera;
import br.ind.scenario.embrace2.componentes.SButton;
import br.ind.scenario.embrace2.componentes.SCamera;
import br.ind.scenario.embrace2.componentes.SliderVolume;
import br.ind.scenario.embrace2.componentes.TextViewJoinNumber;
import br.ind.scenario.embrace2.componentes.VolumeButton;
import br.ind.scenario.embrace2.componentes.harvesting.Harvesting;
import br.ind.scenario.embrace2.objetos.FEATURE_VERSION;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SVolume;
import br.ind.scenario.embrace2.objetos.TIPO_CONTROLE;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.objetos.musica.manipulador.ConnectMusicRequest;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.AtalhosUtils;
import br.ind.scenario.embrace2.suporte.IListenerModoConfiguracao;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.BotaoAtalhoAdapter;
import br.ind.scenario.embrace2.tela.SpacesItemBotaoAtalhoDecoration;
import br.ind.scenario.embrace2.tela.TabFragmentCamera;
import br.ind.scenario.embrace2.tela.TabFragmentCortina;
import br.ind.scenario.embrace2.tela.TabFragmentExpansivel;
import br.ind.scenario.embrace2.tela.TabFragmentGuiaTV;
import br.ind.scenario.embrace2.tela.TabFragmentLista;
import br.ind.scenario.embrace2.util.Comparator;
import br.ind.scenario.embrace2.widgets.EmbraceImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AmbienteFragment extends Fragment implements IListenerModoConfiguracao {

    /**
     * Kept so onDestroyView can cancel the music screen request opened from the source card; only
     * the request from the latest accepted click is held.
     */
    private ConnectMusicRequest connectMusicRequest;
    private SAmbiente mAmbiente;
    private TipoDispositivo mTipoDispositivoSelecionado;
    private TextViewJoinNumber tvTemperature;
    private TextViewJoinNumber tvAirHumidity;
    private EmbraceImageButton mBtnMute;
    private VolumeButton mBtnDown;
    private VolumeButton mBtnUp;
    private SliderVolume mSliderVolume;
    /**
     * Cache of the room's visible device types, built by the first getListaTipoDispositivos call
     * and reused for the rest of this fragment's life.
     */
    private List<TipoDispositivo> mTipoDispositivoList;
    private LinearLayout mLlUpDownVolume;
    private TextView mTvNomeAmbiente;
    private ImageView mIvFotoAmbiente;
    private ConstraintLayout mClVolume;
    private ConstraintLayout mClFonte;
    private TextView mTvFonteDispositivo;
    private TextView mTvFonteDispositivoVolume;
    private SImageView mIvFonteCapa;
    private TextView mTvFonteTitulo;
    private TextView mTvFonteSubTitulo;
    private RecyclerView mRvAtalhos;
    /**
     * Layout-manager state supplied by the host through setRvAtalhosPosition; loadAtalhos restores
     * it after layout so the shortcut row keeps its scroll position.
     */
    private Parcelable mRvAtalhosPosition;
    private ImageView mIvTemAtalhoEsquerda;
    private ImageView mIvTemAtalhoDireita;
    private LinearLayout lvAirHumidity;
    /**
     * Passed to TabFragmentExpansivel for every device type that has no dedicated tab.
     */
    private boolean fromEquipment = false;
    private LinearLayout lvTemperature;
    private CATShortcutView mCATShortCut;
    /**
     * Tracks whether the app bar is fully expanded (offset 0). It starts true to match an expanded
     * header, and atualizarFonte reads it so a refresh does not show the source card while the
     * header is collapsed.
     */
    private final AtomicBoolean mExpanded = new AtomicBoolean(true);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists with recursividade false. It only settles
        // mTipoDispositivoSelecionado, falling back to lighting or the first listed type when none
        // was set, and commits no transaction; the calls in onViewCreated then use that selection.
        loadDispositivoFragment(mTipoDispositivoSelecionado, false, false, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ambiente_novo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers this fragment so alterouModoConfiguracao is called when configuration mode
        // changes.
        GerenciadorSistema.getInstancia().setListenerModoConfiguracao(this);

        mIvFotoAmbiente = view.findViewById(R.id.ivFotoAmbiente);
        ImageView ivGradiente = view.findViewById(R.id.ivGradiente);
        mTvNomeAmbiente = view.findViewById(R.id.tvNomeAmbiente);
        this.tvTemperature = view.findViewById(R.id.tvTemperaturaAmbiente);
        this.tvAirHumidity = view.findViewById(R.id.tvAirHumidity);
        this.lvTemperature = view.findViewById(R.id.lvTemperature);
        this.lvAirHumidity = view.findViewById(R.id.lvAirHumidity);
        mClVolume = view.findViewById(R.id.clVolume);
        mLlUpDownVolume = view.findViewById(R.id.llUpDownVolume);
        mTvFonteDispositivo = view.findViewById(R.id.tvFonteDispositivo);
        mTvFonteDispositivoVolume = view.findViewById(R.id.tvFonteDispositivoVolume);
        mBtnDown = view.findViewById(R.id.btnDown);
        mBtnUp = view.findViewById(R.id.btnUp);
        mBtnMute = view.findViewById(R.id.btnMute);
        mSliderVolume = view.findViewById(R.id.sliderVolume);
        mClFonte = view.findViewById(R.id.clFonte);
        mIvFonteCapa = view.findViewById(R.id.ivFonteCapa);
        mTvFonteTitulo = view.findViewById(R.id.tvFonteTitulo);
        mTvFonteSubTitulo = view.findViewById(R.id.tvFonteSubTitulo);
        mRvAtalhos = view.findViewById(R.id.rvAtalhos);
        mIvTemAtalhoEsquerda = view.findViewById(R.id.ivTemAtalhoEsquerda);
        mIvTemAtalhoDireita = view.findViewById(R.id.ivTemAtalhoDireita);
        AppBarLayout abAppBar = view.findViewById(R.id.appBarLayout);
        mCATShortCut = view.findViewById(R.id.CATShortCut);
        ConstraintLayout clAtalhos = view.findViewById(R.id.clAtalhos);

        ivGradiente.setImageResource(R.drawable.ic_gradientambiente);
        mSliderVolume.setPermitirMoveForaDoKnob(false);
        mSliderVolume.setPermitir2Toques(false);
        mBtnMute.setShowAnimation(true);

        // These steps depend on the view fields bound above. The tab is committed with
        // recursividade true before loadAtalhos, so the shortcut adapter receives the already
        // resolved selected type.
        loadImagem();
        loadTemperatura();
        loadAirHumidity();
        loadNomeAmbiente();
        atualizarControle();
        atualizarFonte();
        loadDispositivoFragment(mTipoDispositivoSelecionado, false, true, false);
        loadAtalhos();
        loadCAT();


        // The source card shows only while the app bar is fully expanded (verticalOffset 0). The
        // early return on an unchanged state avoids restarting the animation on every scroll step:
        // offsets -3, -10 and -40 in a row trigger one fade-out, not three.
        abAppBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (hideFonte()) return;

            boolean expanded = verticalOffset == 0;


            boolean fonteVisivel = mClFonte.getVisibility() == View.VISIBLE;
            mExpanded.set(expanded);
            if (expanded == fonteVisivel) return;
            startFadeAnimation(mClFonte, expanded);

        });

        abAppBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (hideCAT()) return;

            // verticalOffset is zero or negative, so clAtalhos.getTop() + verticalOffset is the
            // shortcut row's current top. The CAT shortcut shows while that top is still below the
            // shortcut's bottom and fades out once the row scrolls up under it.
            int limit = mCATShortCut.getBottom();

            boolean mostrar = clAtalhos.getTop() + verticalOffset > limit;
            boolean mostrando = mCATShortCut.getVisibility() == View.VISIBLE;

            if (mostrar == mostrando) return;
            startFadeAnimation(mCATShortCut, mostrar);

        });


        // Held in an AtomicReference because the click lambda must update it; null means no click
        // has been accepted yet.
        AtomicReference<Long> ultimoCliqueFonte = new AtomicReference<>(null); // para controle do clique

        mClFonte.setOnClickListener(v -> {
            if (mAmbiente == null) return;
            // A tap within 1000 ms of the last accepted tap is ignored. Taps at 5000 ms and 5800
            // ms open one screen, and a tap at 6001 ms opens another. The time is recorded only
            // once an active source exists, so taps made while the room has no source never start
            // the window.
            if (ultimoCliqueFonte.get() != null && System.currentTimeMillis() - ultimoCliqueFonte.get() <= 1000)
                return;

            SDispositivo dispositivoFonteAtivo = mAmbiente.getDispositivoFonteAtivo();
            if (dispositivoFonteAtivo == null) return;

            ultimoCliqueFonte.set(System.currentTimeMillis());
            // Integration sources open the music screen with a request kept for later
            // cancellation; any other source opens the generic device template.
            if (dispositivoFonteAtivo.isIntegracao()) {
                connectMusicRequest = new ConnectMusicRequest(dispositivoFonteAtivo.getCodigo(), dispositivoFonteAtivo.getParentID(), false);
                SNavegacaoTela.abrirTelaMusica(mAmbiente, connectMusicRequest, dispositivoFonteAtivo.getTipoEstatico());
            } else {
                SNavegacaoTela.abrirDispositivoTemplate(mAmbiente, dispositivoFonteAtivo, false, false, true);
            }
        });

        // The view model is scoped to the activity, so refresh signals from the surrounding screen
        // rebuild the CAT shortcut; the observer follows the view lifecycle and stops with the
        // view.
        final VisualProjetoGeradoViewModel visualProjetoGeradoViewModel = new ViewModelProvider(requireActivity()).get(VisualProjetoGeradoViewModel.class);
        visualProjetoGeradoViewModel.observeRefreshLiveData(getViewLifecycleOwner(), b -> loadCAT());

        final SVisualProjetoGerado sVisualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        // When the host came from the equipment list, the header and volume panel are replaced by
        // a back bar labelled with the room and the selected type. The back button clears the
        // selected room and notifies the host through tocouTitulo. In tablet mode the button is
        // INVISIBLE, so it keeps its space in the layout but cannot be seen.
        if (sVisualProjetoGerado != null && sVisualProjetoGerado.equipmentsIsSelected()) {
            view.findViewById(R.id.clBackToEquipments).setVisibility(View.VISIBLE);
            final View ivBtnPrevious = view.findViewById(R.id.ivBtnPrevious);
            if (isModoTablet())
                ivBtnPrevious.setVisibility(View.INVISIBLE);
            ivBtnPrevious.setOnClickListener(v -> {
                sVisualProjetoGerado.setmAmbienteSelecionado(null);
                sVisualProjetoGerado.tocouTitulo();
            });

            final TextView tvType = (TextView) view.findViewById(R.id.tvTypeText);
            final TextView tvRoom = (TextView) view.findViewById(R.id.tvRoomText);

            abAppBar.setVisibility(View.GONE);
            mClVolume.setVisibility(View.GONE);

            final SAmbiente sAmbiente = this.mAmbiente;
            if (sAmbiente != null)
                tvRoom.setText(sAmbiente.getNome());

            // Only these types set a label; any other type, or no type, leaves tvType with its
            // layout text. Cortina and Persiana share one label.
            if (mTipoDispositivoSelecionado != null)
                switch (mTipoDispositivoSelecionado) {
                    case Iluminacao:
                        tvType.setText(R.string.iluminacao);
                        break;
                    case ARCondicionado:
                        tvType.setText(R.string.arCondicionado);
                        break;
                    case Cortina:
                    case Persiana:
                        tvType.setText(R.string.cortina);
                        break;
                    case Camera:
                        tvType.setText(R.string.camera);
                        break;
                    case Fechadura:
                        tvType.setText(R.string.fechadura);
                        break;
                }

        }
        // Each row follows its text. Null text hides the row and any non-null text shows it again,
        // so a value that arrives later brings back a row that loadAirHumidity or loadTemperatura
        // hid.
        tvAirHumidity.setTextListener(text -> {
            final int visibility = text == null ? View.GONE : View.VISIBLE;
            lvAirHumidity.setVisibility(visibility);
        });
        tvTemperature.setTextListener(text -> {
            final int visibility = text == null ? View.GONE : View.VISIBLE;
            lvTemperature.setVisibility(visibility);
        });
    }

    private boolean isModoTablet() {
        return Suporte.getInstancia().isModoTablet();
    }

    /**
     * Sets the final visibility first, then plays the show or hide animation over it. INVISIBLE,
     * rather than GONE, keeps the view's space in the layout.
     */
    private void startFadeAnimation(final View view, final boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        final Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), show ? R.anim.anim_show_fonte : R.anim.anim_hide_fonte);
        view.startAnimation(loadAnimation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (connectMusicRequest != null)
            SNavegacaoTela.cancelMusicRequest(connectMusicRequest);

        // Undoes the links made by atualizarControle, loadAtalhos and atualizarFonte. The slider
        // is detached from the physical volume buttons, and null is passed for the shortcut
        // adapter and source views in the same slot 1 they were registered in, so the room stops
        // pointing at views of a destroyed layout.
        if (mAmbiente != null) {
            mAmbiente.getBotaoFisicoUP().removeComponenteAnalogico(mSliderVolume);
            mAmbiente.getBotaoFisicoDown().removeComponenteAnalogico(mSliderVolume);

            mAmbiente.addBotaoAtalhoAdapter(null, 1);

            if (mAmbiente.getFonte() != null) {
                mAmbiente.getFonte().addTextViewLinha1(null, 1);
                mAmbiente.getFonte().addTextViewLinha2(null, 1);
                mAmbiente.getFonte().addImageViewImagem(null, 1);
            }
        }

        // Clears every join number bound in atualizarControle, loadTemperatura and
        // loadAirHumidity, then clears the selected room on the generated-project screen.
        mBtnMute.removeJoinNumber();
        mBtnDown.removeJoinNumber();
        mBtnUp.removeJoinNumber();
        mSliderVolume.removeJoinNumber();
        tvTemperature.removeJoinNumber();
        tvAirHumidity.removeJoinNumber();
        SVisualProjetoGerado sVisualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (sVisualProjetoGerado != null)
            sVisualProjetoGerado.setmAmbienteSelecionado(null);
    }

    private void loadAtalhos() {

        // 11 dp between shortcut buttons, converted to pixels for the item decoration; at density
        // 3.0 this is 33 px.
        final float paddingDp = 11f;
        float paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, getResources().getDisplayMetrics());
        mRvAtalhos.addItemDecoration(new SpacesItemBotaoAtalhoDecoration((int) paddingPx));

        mRvAtalhos.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvAtalhos.setHasFixedSize(true);

        // The adapter gets the buttons for the room's device types and the current selection. A
        // tap calls loadDispositivoFragment with animar and mudouC true, so tapping the type
        // already selected does nothing.
        BotaoAtalhoAdapter botaoAtalhoAdapter = new BotaoAtalhoAdapter(getListaDispositivoBotao(), dispositivo -> {
            loadDispositivoFragment(dispositivo, true, true, true);
        }, getActivity(), mTipoDispositivoSelecionado);

        mRvAtalhos.setAdapter(botaoAtalhoAdapter);

        // An arrow shows on each side only while buttons are cut off there. With 6 items and
        // positions 0 to 4 fully visible, startIndex is 0 and endIndex is 4, so the left arrow
        // hides and the right one shows because 4 < 5. A result of -1, meaning no item is fully
        // visible, hides the left arrow and shows the right one.
        mRvAtalhos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRvAtalhos.getLayoutManager();

                if (layoutManager == null) return;
                BotaoAtalhoAdapter adapter = (BotaoAtalhoAdapter) mRvAtalhos.getAdapter();
                if (adapter == null) return;

                int startIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                int endIndex = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = adapter.getItemCount();

                // The visibility changes are posted, so they run after the current scroll callback
                // instead of inside it.
                mIvTemAtalhoEsquerda.post(() -> mIvTemAtalhoEsquerda.setVisibility(startIndex > 0 ? View.VISIBLE : View.GONE));
                mIvTemAtalhoDireita.post(() -> mIvTemAtalhoDireita.setVisibility(endIndex < itemCount - 1 ? View.VISIBLE : View.GONE));

            }
        });

        // Each arrow tap scrolls by 81 dp, negative toward the left; at density 2.0 that is 162
        // px.
        mIvTemAtalhoEsquerda.setOnClickListener(v -> {
            mRvAtalhos.post(() -> mRvAtalhos.smoothScrollBy((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -81, getResources().getDisplayMetrics()), 0));
        });

        mIvTemAtalhoDireita.setOnClickListener(v -> mRvAtalhos.post(() -> mRvAtalhos.smoothScrollBy((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, getResources().getDisplayMetrics()), 0)));


        // Registers the adapter with the room in slot 1; onDestroyView clears the same slot with
        // null.
        if (mAmbiente != null)
            mAmbiente.addBotaoAtalhoAdapter(botaoAtalhoAdapter, 1);

        // Posted so the restore runs after the adapter and layout manager are attached. Nothing
        // happens when the host supplied no saved state.
        mRvAtalhos.post(() -> {
            if (mRvAtalhosPosition == null) return;
            final RecyclerView.LayoutManager layoutManager = mRvAtalhos.getLayoutManager();
            if (layoutManager == null) return;

            layoutManager.onRestoreInstanceState(mRvAtalhosPosition);
        });

    }


    /**
     * Loads the room photo only when a project with a local location is active. The path comes
     * from the system manager; if it is null or the file does not exist, the bundled room
     * placeholder is loaded instead, with a dark gray color shown while loading. Using the
     * application context ties the Glide request to the app, not to this fragment.
     */
    public void loadImagem() {

        if (mAmbiente == null)
            return;
        Context context = getContext();
        if (context == null) return;

        SProject projeto = Suporte.getInstancia().getProjetoAtivo();

        if (projeto != null && projeto.getLocalProjeto() != null) {
            String path = GerenciadorSistema.getInstancia().recuperarCaminhoFotoAmbiente(String.valueOf(mAmbiente.getCodigo()), projeto, projeto.getUsuario());
            Object glideStringURl = null;
            File file = null;

            if (path != null) {
                file = new File(path);
                glideStringURl = path;
            }


            RequestBuilder<Drawable> load = Glide.with(context.getApplicationContext()).load((file != null && file.exists()) ? glideStringURl : R.drawable.placeholder_ambiente).placeholder(android.R.color.darker_gray);
            load.into(mIvFotoAmbiente);
        }
    }


    /**
     * The join number is stored as a string and parsed with Integer.parseInt, so it must hold a
     * decimal integer or a NumberFormatException is thrown. When there is no room or no join
     * number, the whole temperature row is hidden.
     */
    private void loadTemperatura() {
        if (mAmbiente != null && mAmbiente.getJoinNumberTemperatura() != null) {
            this.tvTemperature.setJoinNumber(Integer.parseInt(mAmbiente.getJoinNumberTemperatura()));
            this.tvTemperature.atualiza();
        } else {
            this.lvTemperature.setVisibility(View.GONE);
        }

    }


    /**
     * Works like loadTemperatura, but for the humidity row and the room's humidity join number.
     */
    private void loadAirHumidity() {
        if (mAmbiente != null && mAmbiente.getmJoinNumberUmidade() != null) {
            this.tvAirHumidity.setJoinNumber(Integer.parseInt(mAmbiente.getmJoinNumberUmidade()));
            this.tvAirHumidity.atualiza();
        } else {
            this.lvAirHumidity.setVisibility(View.GONE);
        }

    }

    private void loadNomeAmbiente() {
        if (mAmbiente != null && mAmbiente.getNome() != null) {
            setNome(mAmbiente.getNome());
        }
    }

    /**
     * Shows the volume panel for the room's active volume and wires it to either digital up/down
     * buttons or an analog slider. With the MULTI_ROOM feature the panel also needs an activity
     * switched on; without it, an active volume is enough. Example: an active volume with no
     * activity on is hidden under MULTI_ROOM and shown without it.
     */
    public void atualizarControle() {

        final GerenciadorProjeto gerenciadorProjeto = GerenciadorProjeto.getInstance();
        boolean isMultiRoom = gerenciadorProjeto.isCompatible(FEATURE_VERSION.MULTI_ROOM);

        boolean temFonte = mAmbiente != null && mAmbiente.getVolumeAtivo() != null;
        boolean temAtividadeLigada = mAmbiente != null && mAmbiente.temAtividadeLigada();

        if ((isMultiRoom ? !(temFonte && temAtividadeLigada) : !temFonte)) {
            mClVolume.setVisibility(View.GONE);
            mSliderVolume.setVisibility(View.GONE);
            mTvFonteDispositivo.setVisibility(View.INVISIBLE);
            return;
        }

        if (mAmbiente == null)
            return;

        // Resets the physical buttons before binding again: the slider is detached and both join
        // numbers are set to -1, so switching between analog and digital volumes leaves no stale
        // binding. Both controls start hidden, and only the one matching the control type is shown
        // below.
        mAmbiente.getBotaoFisicoUP().removeComponenteAnalogico(mSliderVolume);
        mAmbiente.getBotaoFisicoDown().removeComponenteAnalogico(mSliderVolume);

        mAmbiente.getBotaoFisicoUP().setJoinNumber(-1);
        mAmbiente.getBotaoFisicoDown().setJoinNumber(-1);

        SVolume sVolume = mAmbiente.getVolumeAtivo();

        mClVolume.setVisibility(View.VISIBLE);
        mLlUpDownVolume.setVisibility(View.GONE);
        mSliderVolume.setVisibility(View.GONE);

        mTvFonteDispositivo.setText(sVolume.getNome());
        mTvFonteDispositivoVolume.setText(sVolume.getNome());

        mTvFonteDispositivo.setSelected(true);
        mTvFonteDispositivoVolume.setSelected(true);

        mBtnMute.setJoinNumber(sVolume.getJoinNumberMute());

        // Digital volumes bind the on-screen and physical up/down buttons to the same join
        // numbers; the physical buttons need them parsed as integers. Analog volumes bind the
        // slider and let the physical buttons drive it, down with false and up with true. Any
        // other control type shows only the name and the mute button.
        if (sVolume.getTipoControle() == TIPO_CONTROLE.TIPO_DIGITAL) {
            mLlUpDownVolume.setVisibility(View.VISIBLE);
            mBtnDown.setJoinNumber(sVolume.getJoinNumberVolDown());
            mBtnUp.setJoinNumber(sVolume.getJoinNumberVolUp());
            mAmbiente.getBotaoFisicoUP().setJoinNumber(Integer.parseInt(sVolume.getJoinNumberVolUp()));
            mAmbiente.getBotaoFisicoDown().setJoinNumber(Integer.parseInt(sVolume.getJoinNumberVolDown()));
        } else if (sVolume.getTipoControle() == TIPO_CONTROLE.TIPO_ANALOGICO) {
            mSliderVolume.setVisibility(View.VISIBLE);
            mSliderVolume.setJoinNumber(Integer.valueOf(sVolume.getJoiNumberSlider()));
            mSliderVolume.atualiza();
            mAmbiente.getBotaoFisicoDown().setComponenteAnalogico(mSliderVolume, false);
            mAmbiente.getBotaoFisicoUP().setComponenteAnalogico(mSliderVolume, true);
        }

        mTvFonteDispositivo.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same rule as atualizarControle, but tests the active source device instead of the
     * volume. With MULTI_ROOM the card is hidden unless a source is active and an activity is on;
     * otherwise it is hidden only when no source is active. A null room always hides it.
     */
    private boolean hideFonte() {
        if (mAmbiente == null)
            return true;

        final GerenciadorProjeto gerenciadorProjeto = GerenciadorProjeto.getInstance();
        boolean compativel = gerenciadorProjeto.isCompatible(FEATURE_VERSION.MULTI_ROOM);
        return compativel ? !(mAmbiente.getDispositivoFonteAtivo() != null && mAmbiente.temAtividadeLigada()) : mAmbiente.getDispositivoFonteAtivo() == null;
    }

    /**
     * Returns false only when the active project has a CAT entry for this room, the project shows
     * CAT shortcuts and the central supports CAT; loadCAT applies the same test.
     */
    private boolean hideCAT() {
        SProject sProject = Suporte.getInstancia().getProjetoAtivo();
        if (sProject == null) return true;

        if (mAmbiente == null)
            return true;

        final CATAmbiente catAmbienteById = sProject.getCATAmbienteById(mAmbiente.getCodigo());
        final GerenciadorProjeto gerenciadorProjeto = GerenciadorProjeto.getInstance();

        return !(catAmbienteById != null && sProject.isExibirAtalhosCAT() && gerenciadorProjeto.centralTemCAT());

    }

    /**
     * Registers the title, subtitle and cover views with the room's source in slot 1 and asks the
     * source to refresh them, then positions the device label relative to the cover.
     */
    public void atualizarFonte() {

        if (mAmbiente == null)
            return;

        if (hideFonte()) {
            mClFonte.setVisibility(View.INVISIBLE);
            return;
        }

        if (mAmbiente.getFonte() != null) {
            mAmbiente.getFonte().addTextViewLinha1(mTvFonteTitulo, 1);
            mAmbiente.getFonte().addTextViewLinha2(mTvFonteSubTitulo, 1);
            mAmbiente.getFonte().addImageViewImagem(mIvFonteCapa, 1);
            mAmbiente.getFonte().atualiza(1);
        }

        ConstraintSet constraintSet = new ConstraintSet();
        // When the active source device reports temFonte, the title and subtitle show and the
        // device label drops its top constraint so it sits at the cover's bottom. Otherwise the
        // title and subtitle are GONE and the label is constrained to both cover edges, which
        // centers it vertically on the cover.
        if (mAmbiente.getDispositivoFonteAtivo() != null && mAmbiente.getDispositivoFonteAtivo().temFonte()) {
            mTvFonteTitulo.setVisibility(View.VISIBLE);
            mTvFonteSubTitulo.setVisibility(View.VISIBLE);

            constraintSet.clone(mClFonte);
            constraintSet.clear(mTvFonteDispositivo.getId(), ConstraintSet.TOP);
            constraintSet.connect(mTvFonteDispositivo.getId(), ConstraintSet.BOTTOM, mIvFonteCapa.getId(), ConstraintSet.BOTTOM, 1);
        } else {
            mTvFonteTitulo.setVisibility(View.GONE);
            mTvFonteSubTitulo.setVisibility(View.GONE);

            constraintSet.clone(mClFonte);
            constraintSet.connect(mTvFonteDispositivo.getId(), ConstraintSet.TOP, mIvFonteCapa.getId(), ConstraintSet.TOP, 0);
            constraintSet.connect(mTvFonteDispositivo.getId(), ConstraintSet.BOTTOM, mIvFonteCapa.getId(), ConstraintSet.BOTTOM, 0);
        }

        constraintSet.applyTo(mClFonte);
        // Visible only while the header is expanded, matching the offset listener set up in
        // onViewCreated.
        mClFonte.setVisibility(mExpanded.get() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Reconnects every SCamera view of the room's camera devices; onDetach disconnects the same
     * views. Devices without a component list are skipped.
     */
    public void conectarCamera() {
        if (mAmbiente != null && mAmbiente.getMapDispositivos() != null) {
            List<SDispositivo> camera = mAmbiente.recuperarListaDeDispositivoPorTipo(TipoDispositivo.Camera);
            for (int i = 0; i < camera.size(); i++) {
                List<View> listaComponentes = camera.get(i).getListaComponentes();
                if (listaComponentes == null) continue;
                for (int j = 0; j < listaComponentes.size(); j++) {
                    View view = listaComponentes.get(j);
                    if (view instanceof SCamera) {
                        SCamera sCamera = ((SCamera) view);
                        sCamera.conectar(false);
                    }
                }
            }
        }
    }

    public void atualizarTela() {

    }


    /**
     * Selecting the TextView lets a marquee-style label scroll a long name.
     */
    public void setNome(String nomeAmbiente) {
        mTvNomeAmbiente.setText(nomeAmbiente);
        mTvNomeAmbiente.setSelected(true);
    }


    public void setTipoDispositivo(TipoDispositivo tipoDispositivo) {
        mTipoDispositivoSelecionado = tipoDispositivo;
    }


    /**
     * Every load and update step returns early or hides its part while the room is null, so this
     * must be set before the fragment is created.
     */
    public void setAmbiente(SAmbiente ambiente) {
        mAmbiente = ambiente;
    }


    @Override
    public void alterouModoConfiguracao() {
        // The selection always moves to lighting and its tab is committed, which rebuilds it so
        // configuration buttons are added or removed for the new mode.
        loadDispositivoFragment(TipoDispositivo.Iluminacao, false, true, false);

    }

    /**
     * Builds the shortcut button data from the room's device map, the visible types and whether an
     * activity is on; a room without a device map gives an empty list.
     */
    private List<BotaoAtalhoAdapter.DispositivoBotao> getListaDispositivoBotao() {
        if (mAmbiente != null && mAmbiente.getMapDispositivos() != null) {
            return AtalhosUtils.dispositivoBotaoList(mAmbiente.temAtividadeLigada(), getListaTipoDispositivos(), mAmbiente.getMapDispositivos());
        } else
            return new ArrayList<>();
    }

    /**
     * After the first call this returns the cached list, so later changes to the room's devices
     * are not reflected. A type is listed when at least one of its devices is not an integration.
     * AudioVideo is skipped when the room hides AV controls, and GuiaTV is added when the room has
     * a non-empty TV guide list. The result is sorted by the TipoDispositivo index.
     */
    private List<TipoDispositivo> getListaTipoDispositivos() {
        if (mTipoDispositivoList != null)
            return mTipoDispositivoList;

        mTipoDispositivoList = new ArrayList<>();

        if (mAmbiente == null || mAmbiente.getMapDispositivos() == null) return mTipoDispositivoList;

        for (TipoDispositivo key : mAmbiente.getMapDispositivos().keySet()) {
            final boolean showAvControls = mAmbiente.getShowAvControls();
            if (!showAvControls && key == TipoDispositivo.AudioVideo) {
                continue;
            }
            List<SDispositivo> dispositivos = mAmbiente.getMapDispositivos().get(key);
            if(dispositivos == null) continue;
            boolean temNaoIntegracao = false;
            for (SDispositivo dispositivo : dispositivos) {
                if(!dispositivo.isIntegracao()){
                    temNaoIntegracao = true;
                    break;
                }
            }
            if(temNaoIntegracao)
                mTipoDispositivoList.add(key);
        }

        if (mAmbiente.getListaGuiaTV() != null && !mAmbiente.getListaGuiaTV().isEmpty())
            mTipoDispositivoList.add(TipoDispositivo.GuiaTV);

        Collections.sort(mTipoDispositivoList, Comparator.comparing(TipoDispositivo::getIndice));
        return mTipoDispositivoList;
    }

    /**
     * Selects a device type and, when recursividade is true, replaces the child tab in
     * flDispositivo. With mudouC true, a repeat tap on the current type does nothing, and animar
     * slides the new tab in. The steps run in order: work out the slide direction from the old and
     * new indices, store the new type, fall back to lighting or the first listed type when it is
     * null, and stop if no type is available.
     */
    private void loadDispositivoFragment(final TipoDispositivo novoTipoDispositivo, final boolean animar, final boolean recursividade, final boolean mudouC) {
        if (mudouC && mTipoDispositivoSelecionado == novoTipoDispositivo) return;

        if (mAmbiente == null) {
            return;
        }

        boolean isDirecaoEsquerda = false;

        if (mTipoDispositivoSelecionado != null && novoTipoDispositivo != null) {
            // Moving to a lower index slides toward the right: going from index 3 to index 1 gives
            // true and picks the enter_to_right/exit_to_right pair.
            isDirecaoEsquerda = TipoDispositivo.getIndice(mTipoDispositivoSelecionado) > TipoDispositivo.getIndice(novoTipoDispositivo);
        }

        mTipoDispositivoSelecionado = novoTipoDispositivo;

        if (mTipoDispositivoSelecionado == null) {
            if (getListaTipoDispositivos().contains(TipoDispositivo.Iluminacao)) {
                mTipoDispositivoSelecionado = TipoDispositivo.Iluminacao;

            } else if (!getListaTipoDispositivos().isEmpty()) {
                mTipoDispositivoSelecionado = getListaTipoDispositivos().get(0);
            }
        }

        if (mTipoDispositivoSelecionado == null)
            return;

        final Fragment fragment = makeFragment(mAmbiente, mTipoDispositivoSelecionado);

        // With recursividade false only the selection changes; no analytics event is logged and no
        // transaction is committed.
        if (!recursividade) {
            return;
        }

        if (mTipoDispositivoSelecionado == TipoDispositivo.Camera) {
            // Opening the camera or air conditioning tab is reported to the analytics helper when
            // one is available.
            if (Suporte.getInstancia().getAnalyticsHelper() != null) {
                Suporte.getInstancia().getAnalyticsHelper().logOpenCameraTab();
            }
        } else if (mTipoDispositivoSelecionado == TipoDispositivo.ARCondicionado) {
            if (Suporte.getInstancia().getAnalyticsHelper() != null) {
                Suporte.getInstancia().getAnalyticsHelper().logOpenAirTab();
            }
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        if (animar) {
            fragmentTransaction.setCustomAnimations(
                    isDirecaoEsquerda ? R.anim.fragment_enter_to_right : R.anim.fragment_enter_to_left,
                    isDirecaoEsquerda ? R.anim.fragment_exit_to_right : R.anim.fragment_exit_to_left);
        }

        // commit() is asynchronous, so the new tab appears once the child fragment manager runs
        // the transaction.
        fragmentTransaction.replace(R.id.flDispositivo, fragment).commit();
    }

    /**
     * Chooses the tab for a type. Lighting, activities and room scenes share a list tab; the TV
     * guide, Camera and Cortina each have their own; every other type, Persiana included, uses the
     * expandable tab with fromEquipment. A null room or type gives an empty Fragment.
     */
    private Fragment makeFragment(final SAmbiente ambiente, final TipoDispositivo tipoDispositivoSelecionado) {
        if (tipoDispositivoSelecionado == null || ambiente == null) {
            return new Fragment();
        }

        List<SDispositivo> listaDispositivo = ambiente.recuperarListaDeDispositivoPorTipo(tipoDispositivoSelecionado);

        switch (tipoDispositivoSelecionado) {
            case Atividades:
            case Iluminacao:
            case RoomScene:
                return buildActivitiesFragment(ambiente, tipoDispositivoSelecionado, listaDispositivo);
            case GuiaTV:
                return buildTvGuideFragment(ambiente);
            case Camera:
                return buildCamFragment(listaDispositivo);
            case Cortina:
                return buildCurtainFragment(listaDispositivo);
            default:
                return new TabFragmentExpansivel(ambiente, listaDispositivo, fromEquipment);
        }
    }

    @NonNull
    private static TabFragmentCortina buildCurtainFragment(final List<SDispositivo> listaDispositivo) {
        TabFragmentCortina tabFragmentCortina = new TabFragmentCortina();
        tabFragmentCortina.setListaDispositivos(listaDispositivo);
        return tabFragmentCortina;
    }

    /**
     * Each component of a camera device must be a Camera, since every one is cast without a check.
     * Each original is disconnected and a clone is added to the tab, so the tab shows its own
     * copies while the originals stay with their devices.
     */
    @NonNull
    private static TabFragmentCamera buildCamFragment(final List<SDispositivo> listaDispositivo) {
        TabFragmentCamera cameras = new TabFragmentCamera();

        for (SDispositivo dispositivo : listaDispositivo) {
            if (dispositivo.getListaComponentes() == null) continue;

            for (final View componente : dispositivo.getListaComponentes()) {
                final Camera cameraCtrl = (Camera) (componente);
                cameraCtrl.desconectar();
                final Camera clone = Camera.clone(cameraCtrl);
                cameras.adicionarCamera(clone);
            }
        }
        return cameras;
    }

    /**
     * Gathers the components of all given devices into one list for the list tab. Lighting gets
     * CENA buttons, while activities and room scenes get ATIVIDADE. Configuration buttons are
     * dropped outside configuration mode and made visible inside it, and Harvesting views get
     * their device's code and the room name.
     */
    @NonNull
    private static TabFragmentLista buildActivitiesFragment(final SAmbiente ambiente, final TipoDispositivo tipoDispositivoSelecionado, final List<SDispositivo> listaDispositivo) {
        SButton.TipoBotao tipoBotao = tipoDispositivoSelecionado == TipoDispositivo.Atividades || tipoDispositivoSelecionado == TipoDispositivo.RoomScene
                ? SButton.TipoBotao.ATIVIDADE
                : SButton.TipoBotao.CENA;
        boolean removeComponentesDeConfiguracao = !GerenciadorSistema.getInstancia().getModoConfiguracao();

        TabFragmentLista tabFragmentAtividades = new TabFragmentLista(ambiente.getNome());
        ArrayList<View> listaComponentes = new ArrayList<>();
        for (SDispositivo dispositivo : listaDispositivo) {
            if (dispositivo.getListaComponentes() == null) continue;
            listaComponentes.addAll(dispositivo.getListaComponentes());
            for (View view : listaComponentes) {
                if (view instanceof SButton) {
                    ((SButton) view).setTipoBotao(tipoBotao);
                }
            }

            for (View view : dispositivo.getListaComponentes()) {
                if (view instanceof Botao) {
                    final Botao botao = (Botao) view;
                    if (botao.isConfiguracao()) {
                        if (removeComponentesDeConfiguracao) {
                            // Removal acts on the combined list, which holds the same view objects
                            // as the device's list; the device's own list is left unchanged.
                            listaComponentes.remove(view);
                        } else {
                            botao.setVisibility(View.VISIBLE);
                        }

                    }
                }

                if (view instanceof Harvesting) {
                    ((Harvesting) view).setDeviceId(dispositivo.getCodigo());
                    ((Harvesting) view).setEnvironmentName(ambiente.getNome());
                }
            }


        }
        tabFragmentAtividades.setListaItens(listaComponentes);
        return tabFragmentAtividades;
    }

    @NonNull
    private static TabFragmentGuiaTV buildTvGuideFragment(final SAmbiente ambiente) {
        TabFragmentGuiaTV tabFragmentGuiaTV = new TabFragmentGuiaTV();
        tabFragmentGuiaTV.setListaItens(ambiente.getListaGuiaTV());
        return tabFragmentGuiaTV;
    }

    /**
     * Disconnects every SCamera view of the room's camera devices when the fragment leaves its
     * activity, the reverse of conectarCamera.
     */
    @Override
    public void onDetach() {

        super.onDetach();
        if (mAmbiente != null && mAmbiente.getMapDispositivos() != null) {
            List<SDispositivo> camera = mAmbiente.recuperarListaDeDispositivoPorTipo(TipoDispositivo.Camera);
            for (int i = 0; i < camera.size(); i++) {
                List<View> listaComponentes = camera.get(i).getListaComponentes();
                if (listaComponentes == null) continue;
                for (int j = 0; j < listaComponentes.size(); j++) {
                    View view = listaComponentes.get(j);
                    if (view instanceof SCamera) {
                        SCamera sCamera = ((SCamera) view);
                        sCamera.desconectar();
                    }
                }
            }
        }
    }

    /**
     * Must be set before the view is created; loadAtalhos applies it in a posted step.
     */
    public void setRvAtalhosPosition(Parcelable rvAtalhosPosition) {
        mRvAtalhosPosition = rvAtalhosPosition;
    }

    /**
     * Shows the CAT shortcut when the three conditions also tested by hideCAT hold, and sets it
     * GONE otherwise. The list and statuses come from the activity-scoped CATListViewModel and are
     * refreshed on each change to its mirror map; tapping the shortcut opens the CAT screen for
     * this room. The method also runs on every refresh signal from VisualProjetoGeradoViewModel.
     */
    private void loadCAT() {
        final Suporte instancia = Suporte.getInstancia();
        final SProject projeto = instancia.getProjetoAtivo();
        if (projeto == null) return;

        if (mAmbiente == null)
            return;

        CATAmbiente catAmbiente = projeto.getCATAmbienteById(mAmbiente.getCodigo());

        final GerenciadorProjeto gerenciadorProjeto = GerenciadorProjeto.getInstance();

        boolean exibirCat = catAmbiente != null && projeto.isExibirAtalhosCAT() && gerenciadorProjeto.centralTemCAT();
        mCATShortCut.setVisibility(exibirCat ? View.VISIBLE : View.GONE);
        if (!exibirCat) return;

        final CATListViewModel catListViewModel = new ViewModelProvider(requireActivity()).get(CATListViewModel.class);
        mCATShortCut.setCatList(catAmbiente.getCats(), catListViewModel.getCATStatusMap(mAmbiente.getCodigo()));
        mCATShortCut.setOnClickListener(v -> {
            SNavegacaoTela.abrirTelaCAT(mAmbiente);
        });

        catListViewModel.getCatMapEspelhoLiveData().observe(getViewLifecycleOwner(), map -> {
            mCATShortCut.setCatList(catAmbiente.getCats(), catListViewModel.getCATStatusMap(mAmbiente.getCodigo()));
        });


    }

    /**
     * Read only when a tab is built, so it must be set before the tab for a type without a
     * dedicated tab is created.
     */
    public void setFromEquipment(final boolean fromEquipment) {
        this.fromEquipment = fromEquipment;

    }
}
