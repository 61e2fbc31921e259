package br.ind.scenario.embrace2.visual;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.ajusteshorario.AjustesDeHorarioPadraoFragmentHost;
import br.ind.scenario.embrace2.ajusteshorario.AjustesHorarioListener;
import br.ind.scenario.embrace2.ajusteshorario.delegate.AjustesHorarioDelegate;
import br.ind.scenario.embrace2.biblioteca.scenario.DialogNativo;
import br.ind.scenario.embrace2.biblioteca.scenario.guiarapido.IListenerGuiaRapido;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.SVisualGuiaTV;
import br.ind.scenario.embrace2.cat.CATListFragment;
import br.ind.scenario.embrace2.cat.CATListViewModel;
import br.ind.scenario.embrace2.cat.CATListener;
import br.ind.scenario.embrace2.cat.CATTemplateFragment;
import br.ind.scenario.embrace2.cat.interfaces.CATDelegate;
import br.ind.scenario.embrace2.cat.models.ambientes.CAT;
import br.ind.scenario.embrace2.cat.models.ambientes.CATAmbiente;
import br.ind.scenario.embrace2.cenas.ConfiguracaoCenaListener;
import br.ind.scenario.embrace2.cenas.ConfiguracaoDeCenasFragmentHost;
import br.ind.scenario.embrace2.cenas.delegate.ConfiguracaoCenaDelegate;
import br.ind.scenario.embrace2.componentes.JumpPage;
import br.ind.scenario.embrace2.componentes.PhysicalButtons;
import br.ind.scenario.embrace2.componentes.TIPO_JUMPPAGE;
import br.ind.scenario.embrace2.componentes.harvesting.AdvancedHarvestingDelegate;
import br.ind.scenario.embrace2.componentes.harvesting.AdvancedHarvestingListener;
import br.ind.scenario.embrace2.fabrica.SFabricaObjetos;
import br.ind.scenario.embrace2.features.equipments.EquipmentsFragment;
import br.ind.scenario.embrace2.features.multiroom.RoomsSourcesFragment;
import br.ind.scenario.embrace2.features.souce.SourceViewModel;
import br.ind.scenario.embrace2.luminosidade.LuminosidadeListener;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.SVolume;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.objetos.musica.manipulador.ConnectMusicRequest;
import br.ind.scenario.embrace2.objetos.musica.manipulador.IDelegateManipuladorMusica;
import br.ind.scenario.embrace2.objetos.musica.manipulador.InterfaceCommandListener;
import br.ind.scenario.embrace2.objetos.musica.manipulador.ManipuladorMusicaController;
import br.ind.scenario.embrace2.objetos.musica.manipulador.MensagemMusica;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateMensagem;
import br.ind.scenario.embrace2.rede.CommunicationListener;
import br.ind.scenario.embrace2.rede.EspelhoDigitalListener;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.AnalyticsHelper;
import br.ind.scenario.embrace2.suporte.CapturarImagemInterface;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.STelaEntrarProjeto;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.suporte.listeners.ActivitiesListener;
import br.ind.scenario.embrace2.suporte.listeners.EquipmentPendingFinishListener;
import br.ind.scenario.embrace2.suporte.listeners.models.ActivityModel;
import br.ind.scenario.embrace2.suporte.listeners.models.EquipmentPendingFinish;
import br.ind.scenario.embrace2.suporte.polling.MusicLongPollingViewModel;
import br.ind.scenario.embrace2.tela.ILIstenerTabEquipamento;
import br.ind.scenario.embrace2.tela.IFragmentControleUsuario;
import br.ind.scenario.embrace2.tela.NovaTelaConfiguracoesFragment;
import br.ind.scenario.embrace2.tela.STelaAtividadesGlobaisFragment;
import br.ind.scenario.embrace2.tela.STelaEquipamentos;
import br.ind.scenario.embrace2.tela.STelaFragmentAdicionarEditarUsuario;
import br.ind.scenario.embrace2.tela.STelaFragmentAdministrarUsuarios;
import br.ind.scenario.embrace2.tela.STelaFragmentAmbientesHabilitados;
import br.ind.scenario.embrace2.tela.STelaFragmentCategoriasPermitidas;
import br.ind.scenario.embrace2.tela.STelaFragmentPrincipalUsuario;
import br.ind.scenario.embrace2.tela.SVisualProjetoGeradoFragment;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoLista;
import br.ind.scenario.embrace2.tela.dispositivo.DispositivoStatusListener;
import br.ind.scenario.embrace2.tela.dispositivo.DispositivoTemplateBaseFragment;
import br.ind.scenario.embrace2.tela.dispositivo.DispositivoTemplateConfigFragment;
import br.ind.scenario.embrace2.tela.dispositivo.DispositivoTemplateEstaticoFragment;
import br.ind.scenario.embrace2.tela.dispositivo.fechadura.DoorStateDelegate;
import br.ind.scenario.embrace2.tela.dispositivo.fechadura.DoorStateListener;
import br.ind.scenario.embrace2.tela.musica.IDelegateControleMusica;
import br.ind.scenario.embrace2.tela.musica.IIniciaMusicaListener;
import br.ind.scenario.embrace2.tela.musica.STelaMusica;
import br.ind.scenario.embrace2.tela.musica.STelaMusicaAgregador;
import br.ind.scenario.embrace2.tela.musica.STelaMusicaDispositivos;
import br.ind.scenario.embrace2.util.Consumer;
import br.ind.scenario.embrace2.util.Predicate;
import br.ind.scenario.embrace2.visual.communication.VisualProjetoGeradoCommunicationObserver;
import br.ind.scenario.embrace2.visual.components.menutab.EmbraceMenuTab;
import br.ind.scenario.embrace2.visual.timer.VisualProjetoGeradoTimer;

import com.dd.plist.NSArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Host of a generated project (root attribute ProjetoGerado="1"). It loads the rooms, the global
 * devices, the volumes, the TV guides and the CAT structure of the project, connects to the
 * central through SActivityProjeto and hands every packet to the registered
 * VisualProjetoGeradoCommunicationObserver listeners. The screen has a top bar (menu button,
 * project name and the four tab buttons of EmbraceMenuTab), a container for the tab screens (room
 * list, global activities, equipments, audio and video), a room panel (room screen, device
 * templates, music) and a settings panel (settings, music setup, CAT, scene and time adjustment
 * flows). On phones the two panels cover the tab screen; in tablet mode the room panel sits beside
 * it. Fragments in the two panels are kept in stacks handled here, not in the FragmentManager back
 * stack, which stays reserved for the user and notice screens of SActivityProjeto.
 */
public class SVisualProjetoGerado extends SActivityProjeto implements IListenerGuiaRapido,
        IDelegateControleMusica, IDelegateManipuladorMusica, ConfiguracaoCenaDelegate, CATDelegate,
        AjustesHorarioDelegate, AdvancedHarvestingDelegate, DoorStateDelegate, ILIstenerTabEquipamento {

    /**
     * Request code Suporte.abrirTelaCameras uses to start the camera list.
     */
    private static final int REQUISICAO_LISTA_CAMERAS = 30;

    private static final String TAG_LISTA_AMBIENTES = "FragListaAmbientesGerado";
    private static final String TAG_ATIVIDADES_GLOBAIS = "FragAtividadesGlobais";
    private static final String TAG_EQUIPAMENTOS = "FragEquipamentos";
    private static final String TAG_AUDIO_VIDEO = "FragAudioVideo";
    private static final String TAG_AMBIENTE = "FragAmbiente";
    private static final String TAG_DISPOSITIVO_TEMPLATE = "FragDispositivoTemplate";
    private static final String TAG_CONFIGURACOES = "FragConfiguracoes";
    private static final String TAG_MUSICA_DISPOSITIVOS = "FragMusicaDispositivos";
    private static final String TAG_CAT_LISTA = "FragCATLista";
    private static final String TAG_CAT_TEMPLATE = "FragCATTemplate";
    private static final String TAG_CENAS = "FragConfiguracaoCenas";
    private static final String TAG_AJUSTES_HORARIO = "FragAjustesHorario";

    private static final String PILHA_AMBIENTE = "AMBIENTE_STACK";
    private static final String PILHA_MUSICA = "MUSICA_STACK";
    private static final String PILHA_CONFIGURACOES = "CONFIGURACOES_STACK";
    private static final String PILHA_CONFIGURACAO_MUSICA = "CONFIGURACAO_MUSICA_STACK";
    /**
     * Name SNavegacaoTela.adicionarTelaConfiguracoes gives to every music setup screen.
     */
    private static final String PILHA_INTEGRACAO = "INTEGRACAO_SETUP_STACK";
    private static final String PILHA_CAT = "CAT_STACK";
    private static final String PILHA_CENAS = "CENAS_STACK";
    private static final String PILHA_AJUSTES_HORARIO = "AJUSTES_HORARIO_STACK";

    /**
     * Device types the equipments screen lists. Its button is shown only when a room has one of
     * them, because the screen needs at least one type.
     */
    private static final TipoDispositivo[] TIPOS_EQUIPAMENTOS = {
            TipoDispositivo.Iluminacao, TipoDispositivo.Cortina, TipoDispositivo.Persiana,
            TipoDispositivo.ARCondicionado, TipoDispositivo.Fechadura, TipoDispositivo.Camera
    };

    /**
     * Tab screens selected with the top buttons.
     */
    private enum Aba {
        AMBIENTES, ATIVIDADES_GLOBAIS, EQUIPAMENTOS, AUDIO_VIDEO
    }

    // Views
    private View mClAppBar;
    private TextView mTvNomeProjeto;
    private EmbraceMenuTab mMenuTab;
    private ImageButton mBtnAmbientes;
    private ImageButton mBtnAtividadesGlobais;
    private ImageButton mBtnEquipamentos;
    private ImageButton mBtnAudioVideo;
    private View mFrameLayoutFragments;
    private View mLayoutCarregando;
    private View mTelaEventos;
    private AlertDialog mAlertDialogSair;
    /**
     * Background the layout gives the app bar, put back when a tab other than equipments opens.
     */
    private Drawable mFundoPadraoAppBar;
    /**
     * Last user editing screen opened here. The category and room choices go to it.
     */
    private STelaFragmentAdicionarEditarUsuario mFragmentAdicionarEditarUsuario;

    private PilhaDeTelas mPilhaAmbiente;
    private PilhaDeTelas mPilhaConfiguracoes;

    private volatile Aba mAbaAtual;
    private volatile SAmbiente mAmbienteSelecionado;
    private TipoDispositivo mUltimoTipoSelecionado;
    private boolean mAudioAndVideoModalIsOpen;
    private boolean mProjetoCarregado;

    // Communication
    private final List<VisualProjetoGeradoCommunicationObserver> mObservadores = new ArrayList<>();
    private final CommunicationListener mCommunicationListener = new CommunicationListener() {
        @Override
        public void clearMirror() {
            for (VisualProjetoGeradoCommunicationObserver observador : copiarObservadores()) {
                observador.clearMirror();
            }
        }

        @Override
        public void receiveCommand(TIPO_PACOTE_CENTRAL tipoPacote, byte[] dados) {
            // Observers are asked in registration order and the first one that reports the packet
            // as handled ends the search.
            for (VisualProjetoGeradoCommunicationObserver observador : copiarObservadores()) {
                if (observador.receiveCommand(tipoPacote, dados)) {
                    return;
                }
            }
        }
    };
    private EspelhoDigitalListener mEspelhoDigitalListener;
    private ManipuladorMusicaController mManipuladorMusicaController;
    private ActivitiesListener mActivitiesListener;
    private EquipmentPendingFinishListener mEquipmentPendingFinishListener;
    private CATListener mCATListener;
    private LuminosidadeListener mLuminosidadeListener;
    private ConfiguracaoCenaListener mConfiguracaoCenaListener;
    private AdvancedHarvestingListener mAdvancedHarvestingListener;
    private DoorStateListener mDoorStateListener;
    private AjustesHorarioListener mAjustesHorarioListener;
    private VisualProjetoGeradoTimer mVisualProjetoGeradoTimer;

    // Activity-scoped view models shared with the fragments
    private VisualProjetoGeradoViewModel mVisualProjetoGeradoViewModel;
    private MusicLongPollingViewModel mMusicLongPollingViewModel;
    private SourceViewModel mSourceViewModel;

    // Music
    /**
     * Guards the three maps below, which the music consumer thread reads.
     */
    private final Object mLockMusica = new Object();
    private final Map<Integer, List<IIniciaMusicaListener>> mListenersIniciarMusica = new HashMap<>();
    /**
     * Devices whose music screen was asked for with abrirTelaMusica. Their connect reply opens the
     * screen; replies for other requests only reach their listeners.
     */
    private final Set<Integer> mMusicasParaAbrir = new HashSet<>();
    private final Map<Integer, SAmbiente> mAmbientesMusica = new HashMap<>();
    private volatile SAmbiente mUltimoAmbienteMusica;
    /**
     * Music screen open in the room panel.
     */
    private volatile STelaMusicaAgregador mAgregadorMusica;
    /**
     * Music setup screen open in the settings panel. While it exists it receives the music
     * templates instead of mAgregadorMusica.
     */
    private volatile STelaMusicaAgregador mAgregadorConfiguracao;
    /**
     * Error code of the music error dialog on screen, so the same error is not shown twice.
     * fechouMensagem clears it.
     */
    private Integer mIdErroMusicaExibido;

    // region Ciclo de vida

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Suporte.getInstancia().setSVisualProjetoGerado(this);
        // Suporte.executeJumpPage prefers the designer host. A finished one must not receive the
        // jumps of this project.
        Suporte.getInstancia().setVisualProjeto(null);

        // A window feature must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (GerenciadorSistema.getInstancia().estaModoDark()) {
            setTheme(R.style.noAnimThemeDark);
        } else {
            setTheme(R.style.noAnimThemeWhite);
        }

        super.setContentView(suporte.isModoTablet() ? R.layout.activity_svisual_projeto_gerado_tablet : R.layout.activity_svisual_projeto_gerado);
        localizarViews();

        mPilhaAmbiente = new PilhaDeTelas(R.id.flAmbiente, suporte.isModoTablet());
        mPilhaConfiguracoes = new PilhaDeTelas(R.id.flConfiguracoes, false);

        criarListeners();

        // Both screens read these static managers when they are inflated.
        STelaEquipamentos.setmFragmentManager(getSupportFragmentManager());
        STelaAtividadesGlobais.setmFragmentManager(getSupportFragmentManager());

        if (suporte.getAnalyticsHelper() == null) {
            suporte.setAnalyticsHelper(new AnalyticsHelper(this));
        }

        suporte.setFoiParaBackground(false);
        suporte.setChamouHome(false);
        lerAmbienteSelecionado(getIntent());

        mSplash = new STelaEntrarProjeto(this);
        if (mProjeto != null) {
            mSplash.setNomeProjeto(mProjeto.getNomeDoProjeto());
        }
        // The splash stays until the project is shown in carregarProjeto, after the connection.
        colocarSplashNaTela();

        Thread threadCarregar = new Thread(this::carregarEstruturaDoProjeto, "Carregando projeto gerado");
        threadCarregar.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mManipuladorMusicaController != null) {
            mManipuladorMusicaController.iniciar();
        }
        if (mMusicLongPollingViewModel != null) {
            mMusicLongPollingViewModel.stopAll(false);
        }
    }

    @Override
    protected void onPause() {
        // Music polling and template handling stop while the screen is away. Queued templates wait
        // for onResume.
        if (mMusicLongPollingViewModel != null) {
            mMusicLongPollingViewModel.stopAll(true);
        }
        if (mManipuladorMusicaController != null) {
            mManipuladorMusicaController.parar();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mManipuladorMusicaController != null) {
            mManipuladorMusicaController.parar();
        }
        synchronized (mObservadores) {
            mObservadores.clear();
        }
        suporte.limparCacheImagens();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mMenuTab != null && temAbas()) {
            mMenuTab.resizeBar(newConfig.orientation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the camera list: the cameras of the open room reconnect.
        if (requestCode == REQUISICAO_LISTA_CAMERAS) {
            AmbienteFragment ambienteFragment = getAmbienteFragment();
            if (ambienteFragment != null) {
                ambienteFragment.conectarCamera();
            }
        }
    }

    /**
     * Back closes, in this order: the TV guide, the events screen, the user and notice screens,
     * the audio and video modal, the top settings screen, the top screen of the room panel, and a
     * tab other than the rooms tab. Only then does the press count towards leaving the project.
     */
    @Override
    public void onBackPressed() {
        if (mSVisualGuiaTV != null && mSVisualGuiaTV.getParent() != null) {
            sairGuiaTV();
            return;
        }
        if (mTelaEventos != null) {
            removerFragmentEventos();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (mFrameLayoutFragments != null && mFrameLayoutFragments.getVisibility() == View.VISIBLE
                && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            if (fragmentManager.getBackStackEntryCount() <= 1) {
                showFragments(false);
            }
            return;
        }
        if (mAudioAndVideoModalIsOpen) {
            Fragment audioVideo = fragmentManager.findFragmentByTag(TAG_AUDIO_VIDEO);
            if (audioVideo != null && audioVideo.isAdded()) {
                audioVideo.getChildFragmentManager().popBackStack();
                showTopButtons(true, true);
                return;
            }
        }
        if (!mPilhaConfiguracoes.vazia()) {
            voltarConfiguracao();
            return;
        }
        boolean soAmbienteNoTablet = suporte.isModoTablet() && mPilhaAmbiente.topo() instanceof AmbienteFragment;
        if (!mPilhaAmbiente.vazia() && !soAmbienteNoTablet) {
            tocouTitulo(true);
            return;
        }
        if (mAbaAtual != null && mAbaAtual != Aba.AMBIENTES) {
            abrirTelaAmbientes();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void acaoAposBackPressed() {
        fechar();
    }

    /**
     * The volume keys drive the volume of the room in front (the room of the open template, else
     * the selected room) through its physical buttons, which the room and template screens bind to
     * the room's volume. Without such a room, or when it has no active volume, the keys keep their
     * system behaviour.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int tecla = event.getKeyCode();
        if (tecla != KeyEvent.KEYCODE_VOLUME_UP && tecla != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        SAmbiente ambiente = getAmbienteNaFrente();
        if (ambiente == null || ambiente.getVolumeAtivo() == null) {
            return super.dispatchKeyEvent(event);
        }
        PhysicalButtons botao = tecla == KeyEvent.KEYCODE_VOLUME_UP ? ambiente.getBotaoFisicoUP() : ambiente.getBotaoFisicoDown();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            botao.executePress();
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            botao.executeRelease();
        }
        return true;
    }

    private SAmbiente getAmbienteNaFrente() {
        if (mPilhaAmbiente == null) {
            return null;
        }
        Fragment topo = mPilhaAmbiente.topo();
        if (topo instanceof DispositivoTemplateBaseFragment) {
            SAmbiente ambienteTemplate = ((DispositivoTemplateBaseFragment) topo).getmAmbiente();
            if (ambienteTemplate != null) {
                return ambienteTemplate;
            }
        }
        return mAmbienteSelecionado;
    }

    // endregion

    // region Carregamento do projeto

    private void localizarViews() {
        mClAppBar = findViewById(R.id.clAppBar);
        mFundoPadraoAppBar = mClAppBar.getBackground();
        mTvNomeProjeto = findViewById(R.id.tvNomeProjeto);
        mMenuTab = findViewById(R.id.menuTab);
        mBtnAmbientes = findViewById(R.id.acbTopButtonRoom);
        mBtnAtividadesGlobais = findViewById(R.id.acbTopButtonGlobalActivities);
        mBtnEquipamentos = findViewById(R.id.acbTopButtonEquipments);
        mBtnAudioVideo = findViewById(R.id.acbTopButtonAV);
        mFrameLayoutFragments = findViewById(R.id.fragment_equipamento);
        mLayoutCarregando = findViewById(R.id.icLayoutCarregando);

        View ivMenu = findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(v -> mostrarMenu());
        mTvNomeProjeto.setOnClickListener(v -> tocouTitulo(false));
        mTvNomeProjeto.setSelected(true);

        mBtnAmbientes.setOnClickListener(v -> tocouBotaoAba(Aba.AMBIENTES));
        mBtnAtividadesGlobais.setOnClickListener(v -> tocouBotaoAba(Aba.ATIVIDADES_GLOBAIS));
        mBtnEquipamentos.setOnClickListener(v -> tocouBotaoAba(Aba.EQUIPAMENTOS));
        mBtnAudioVideo.setOnClickListener(v -> tocouBotaoAba(Aba.AUDIO_VIDEO));
    }

    /**
     * Builds every packet observer before the connection starts, so no packet is missed.
     */
    private void criarListeners() {
        ViewModelProvider provider = new ViewModelProvider(this);
        mVisualProjetoGeradoViewModel = provider.get(VisualProjetoGeradoViewModel.class);
        mMusicLongPollingViewModel = provider.get(MusicLongPollingViewModel.class);
        mSourceViewModel = provider.get(SourceViewModel.class);
        // The fragments read the CAT statuses from this same activity-scoped instance.
        CATListViewModel catListViewModel = provider.get(CATListViewModel.class);

        mEspelhoDigitalListener = new EspelhoDigitalListener();
        mVisualProjetoGeradoTimer = new VisualProjetoGeradoTimer();

        mManipuladorMusicaController = new ManipuladorMusicaController(this);
        mActivitiesListener = new ActivitiesListener(this::atividadeAlterada);
        mEquipmentPendingFinishListener = new EquipmentPendingFinishListener();
        mCATListener = new CATListener(this);
        mLuminosidadeListener = new LuminosidadeListener(this);
        mConfiguracaoCenaListener = new ConfiguracaoCenaListener(this);
        mAdvancedHarvestingListener = new AdvancedHarvestingListener(this);
        mDoorStateListener = new DoorStateListener(this);
        mAjustesHorarioListener = new AjustesHorarioListener(this);
        DispositivoStatusListener dispositivoStatusListener = new DispositivoStatusListener(this::dispositivoOffline);

        synchronized (mObservadores) {
            mObservadores.add(mManipuladorMusicaController);
            mObservadores.add(mActivitiesListener);
            mObservadores.add(mEquipmentPendingFinishListener);
            mObservadores.add(catListViewModel);
            mObservadores.add(mCATListener);
            mObservadores.add(mLuminosidadeListener);
            mObservadores.add(mConfiguracaoCenaListener);
            mObservadores.add(mAdvancedHarvestingListener);
            mObservadores.add(mDoorStateListener);
            mObservadores.add(dispositivoStatusListener);
            mObservadores.add(mAjustesHorarioListener);
        }
    }

    private List<VisualProjetoGeradoCommunicationObserver> copiarObservadores() {
        synchronized (mObservadores) {
            return new ArrayList<>(mObservadores);
        }
    }

    /**
     * The intent carries the room to reopen as text, "null" when there is none. That room becomes
     * the last opened room, which the room list opens by itself.
     */
    private void lerAmbienteSelecionado(Intent intent) {
        int codigoAmbiente = -1;
        String ambienteSelecionado = intent != null ? intent.getStringExtra("AmbienteSelecionado") : null;
        if (ambienteSelecionado != null) {
            try {
                codigoAmbiente = Integer.parseInt(ambienteSelecionado);
            } catch (NumberFormatException ignored) {
                codigoAmbiente = -1;
            }
        }
        suporte.setUltimoAmbienteSelecionado(codigoAmbiente);
    }

    /**
     * Runs on its own thread. Reads the project XML, then fills the project with the TV guides, the
     * volumes, the global devices and the rooms (in this order, because the rooms take their TV
     * guides and their devices read the volumes), and last the CAT structure. The device views are
     * built here too, with this activity as context.
     */
    private void carregarEstruturaDoProjeto() {
        mAguardarThreads = true;

        SProject projeto = SFabricaObjetos.getInstance().criarProjetoCompleto(mProjeto);
        if (projeto == null || projeto.isExisteProblema()) {
            mAguardarThreads = false;
            runOnUiThread(this::informarProjetoComProblema);
            return;
        }
        mProjeto = projeto;

        checarZoomProjeto();
        calcularTamanhoTela();

        // Permissions first: the CAT structure is filtered by the user's categories.
        projeto.carregarPermissoes();

        List<GTVConfiguracao> listaGuiaTV = criarListaGuiaTV(projeto.getmXMLGuiaTVList());
        projeto.setListaGuiaTV(listaGuiaTV);
        if (!listaGuiaTV.isEmpty()) {
            projeto.setTemGuiaTV(true);
        }
        projeto.setMapVolume(criarMapaVolumes(projeto.getXMLVolumes()));
        projeto.setListaDispositivos(criarListaDispositivos(projeto.getXMLDispositivos()));
        projeto.carregaAmbientes();
        removerAmbientesSemPermissao(projeto);
        projeto.setEstruturaAmbientesCAT(gerenciadorSistema.carregaEstruturaAmbientesCat(this, projeto.getLocalProjeto()));

        mAguardarThreads = false;
        runOnUiThread(this::projetoCarregado);
    }

    private List<GTVConfiguracao> criarListaGuiaTV(NodeList nodes) {
        List<GTVConfiguracao> lista = new ArrayList<>();
        if (nodes == null) {
            return lista;
        }
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                lista.add(new GTVConfiguracao(node));
            }
        }
        return lista;
    }

    /**
     * Keyed by volume code, the code the central sends as a room's control.
     */
    private SparseArray<SVolume> criarMapaVolumes(NodeList nodes) {
        SparseArray<SVolume> mapa = new SparseArray<>();
        if (nodes == null) {
            return mapa;
        }
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                SVolume volume = new SVolume();
                volume.carregarXML(node);
                mapa.put(volume.getCodigo(), volume);
            }
        }
        return mapa;
    }

    /**
     * Project-level devices, shown by the global activities screen.
     */
    private List<SDispositivo> criarListaDispositivos(NodeList nodes) {
        List<SDispositivo> lista = new ArrayList<>();
        if (nodes == null) {
            return lista;
        }
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                SDispositivo dispositivo = new SDispositivo();
                dispositivo.carregarXML(node);
                lista.add(dispositivo);
            }
        }
        return lista;
    }

    /**
     * A user project shows only the rooms enabled for that user. Other projects keep every room.
     */
    private void removerAmbientesSemPermissao(SProject projeto) {
        HashMap<String, SAmbiente> ambientes = projeto.getListaAmbiente();
        if (ambientes == null) {
            return;
        }
        Iterator<SAmbiente> iterator = ambientes.values().iterator();
        while (iterator.hasNext()) {
            SAmbiente ambiente = iterator.next();
            if (!suporte.checarPermissaoAmbientes(ambiente.getCodigo())) {
                iterator.remove();
            }
        }
    }

    private void informarProjetoComProblema() {
        suporte.removerTodasMensagensDaTela();
        DialogNativo mensagem = new DialogNativo(this, DialogNativo.DialogNativoTipo.ALERT_DIALOG);
        mensagem.setMessage(getResources().getString(R.string.MensagemProjetoComProblema));
        mensagem.setButtonNeutral(getResources().getString(R.string.ok), (dialogInterface, i) -> chamarHome());
        mensagem.show();
    }

    /**
     * UI thread, after the project is loaded: shows the room list under the splash and connects.
     */
    private void projetoCarregado() {
        if (isFinishing()) {
            return;
        }
        mProjetoCarregado = true;
        mTvNomeProjeto.setText(mProjeto.getNomeDoProjeto());
        configurarBotoesSuperiores();
        registrarPropriedadesAnalytics();
        abrirTelaAmbientes();
        conectarProjeto();
    }

    /**
     * Called by exibirProjeto once the central accepted the user, or at once in test mode. For a
     * generated project the splash is removed only here.
     */
    @Override
    protected void carregarProjeto() {
        runOnUiThread(() -> {
            if (mProjetoCarregado && mAbaAtual == null) {
                abrirTelaAmbientes();
            }
            mVisualProjetoGeradoViewModel.refreshAmbiente();
        });
        retirarSplash();
    }

    private void configurarBotoesSuperiores() {
        mBtnAmbientes.setVisibility(View.VISIBLE);

        List<SDispositivo> dispositivosGlobais = mProjeto.getListaDispositivos();
        mBtnAtividadesGlobais.setVisibility(dispositivosGlobais != null && !dispositivosGlobais.isEmpty() ? View.VISIBLE : View.GONE);

        boolean temEquipamentos = false;
        boolean temAudioVideo = false;
        if (mProjeto.getListaAmbiente() != null) {
            for (SAmbiente ambiente : mProjeto.getListaAmbiente().values()) {
                HashMap<TipoDispositivo, List<SDispositivo>> mapa = ambiente.getMapDispositivos();
                if (mapa == null) {
                    continue;
                }
                for (TipoDispositivo tipo : TIPOS_EQUIPAMENTOS) {
                    if (mapa.containsKey(tipo)) {
                        temEquipamentos = true;
                        break;
                    }
                }
                if (mapa.containsKey(TipoDispositivo.AudioVideo)) {
                    temAudioVideo = true;
                }
            }
        }
        mBtnEquipamentos.setVisibility(temEquipamentos ? View.VISIBLE : View.GONE);
        mBtnAudioVideo.setVisibility(temAudioVideo ? View.VISIBLE : View.GONE);

        if (temAbas()) {
            mMenuTab.resizeBar(getResources().getConfiguration().orientation);
        } else {
            mMenuTab.setVisibility(View.GONE);
        }
    }

    /** With only the rooms tab there is no bar of tabs to lay out: the bar stays hidden. */
    private boolean temAbas() {
        return mBtnAtividadesGlobais.getVisibility() == View.VISIBLE || mBtnEquipamentos.getVisibility() == View.VISIBLE
                || mBtnAudioVideo.getVisibility() == View.VISIBLE;
    }

    private void registrarPropriedadesAnalytics() {
        AnalyticsHelper analyticsHelper = suporte.getAnalyticsHelper();
        if (analyticsHelper == null) {
            return;
        }
        analyticsHelper.setProjGuid(mProjeto.getGuidDoProjeto());
        analyticsHelper.setProjMac(mProjeto.getMac());
        analyticsHelper.setHasGuiaTV(mProjeto.isTemGuiaTV());
        analyticsHelper.setHasIntegration(mProjeto.hasDispotitivoIntegracao());
        List<SDispositivo> dispositivosGlobais = mProjeto.getListaDispositivos();
        analyticsHelper.setHasGlobalActivitys(dispositivosGlobais != null && !dispositivosGlobais.isEmpty());
        boolean temFavorito = false;
        if (mProjeto.getListaAmbiente() != null) {
            for (SAmbiente ambiente : mProjeto.getListaAmbiente().values()) {
                if (ambiente.isFavorito()) {
                    temFavorito = true;
                    break;
                }
            }
        }
        analyticsHelper.setHasFavoriteEnvironment(temFavorito);
        SUsuario usuario = mProjeto.getUsuario();
        if (usuario != null) {
            analyticsHelper.setUserAdmin(Boolean.TRUE.equals(usuario.getAdmin()));
        }
    }

    // endregion

    // region Comunicacao com a central

    @Override
    public CommunicationListener getCommunicationListener() {
        return mCommunicationListener;
    }

    @Override
    public EspelhoDigitalListener getEspelhoDigitalListener() {
        return mEspelhoDigitalListener;
    }

    @Override
    public void addInterfaceCommandListener(InterfaceCommandListener interfaceCommandListener) {
        mManipuladorMusicaController.addListener(interfaceCommandListener);
    }

    @Override
    public void removeInterfaceCommandListener(InterfaceCommandListener interfaceCommandListener) {
        mManipuladorMusicaController.removeListener(interfaceCommandListener);
    }

    public void addMusicListener(Predicate<MensagemMusica> listener) {
        mManipuladorMusicaController.addMusicListener(listener);
    }

    public void removeMusicListener(Predicate<MensagemMusica> listener) {
        mManipuladorMusicaController.removeMusicListener(listener);
    }

    public void addEquipmentPendingFinishListener(Consumer<EquipmentPendingFinish> consumer) {
        mEquipmentPendingFinishListener.addConsumer(consumer);
    }

    public void removeEquipmentPendingFinishListener(Consumer<EquipmentPendingFinish> consumer) {
        mEquipmentPendingFinishListener.removeConsumer(consumer);
    }

    public void addRoomActivitiesListener(int key, Consumer<Boolean> consumer) {
        mActivitiesListener.addRoomActivitiesListener(key, consumer);
    }

    public void removeRoomActivitiesListener(int key, Consumer<Boolean> consumer) {
        mActivitiesListener.removeRoomActivitiesListener(key, consumer);
    }

    public void addActivityDeviceListener(int idActivity, Consumer<Pair<Integer, Boolean>> consumer) {
        mActivitiesListener.addActivityDeviceListener(idActivity, consumer);
    }

    public void removeActivityDeviceListener(int idActivity, Consumer<Pair<Integer, Boolean>> consumer) {
        mActivitiesListener.removeActivityDeviceListener(idActivity, consumer);
    }

    public List<ActivityModel> roomActivitiesMirror() {
        return mActivitiesListener.roomActivitiesMirror();
    }

    public boolean getRoomActivityState(int key) {
        return mActivitiesListener.roomHasActiveActivity(key);
    }

    /**
     * Last activity reported for the room, or null when none was reported since the mirror was
     * cleared.
     */
    public Pair<Integer, Boolean> getActiveActivity(int ambiente) {
        return mActivitiesListener.getActiveActivityValue(ambiente);
    }

    /**
     * Reaches the shortcut buttons of the room, on the UI thread.
     */
    private void atividadeAlterada(ActivityModel atividade) {
        SProject projeto = mProjeto;
        if (projeto == null) {
            return;
        }
        SAmbiente ambiente = projeto.getAmbienteByID(atividade.getRoom());
        if (ambiente == null) {
            return;
        }
        boolean ativa = atividade.isActive();
        runOnUiThread(() -> ambiente.updateActivityFeedbackState(ativa));
    }

    private void dispositivoOffline(String enderecoDispositivo, int codigoDispositivo) {
        SDispositivo dispositivo = procurarDispositivo(codigoDispositivo);
        String nome = dispositivo != null ? dispositivo.getNome() : enderecoDispositivo;
        runOnUiThread(() -> {
            if (isFinishing()) return;
            DialogUtils.showDialog(getString(R.string.offline_device, nome), null, false, this, true, null);
        });
    }

    private SDispositivo procurarDispositivo(int codigo) {
        SProject projeto = mProjeto;
        if (projeto == null || projeto.getListaAmbiente() == null) {
            return null;
        }
        for (SAmbiente ambiente : projeto.getListaAmbiente().values()) {
            if (ambiente.getMapDispositivos() == null) continue;
            for (List<SDispositivo> lista : ambiente.getMapDispositivos().values()) {
                for (SDispositivo dispositivo : lista) {
                    if (dispositivo.getCodigo() != null && dispositivo.getCodigo() == codigo) {
                        return dispositivo;
                    }
                }
            }
        }
        return null;
    }

    public Integer getParentIDFromDevice(Integer deviceId) {
        SProject projeto = mProjeto;
        if (projeto == null || projeto.getListaAmbiente() == null || deviceId == null) {
            return null;
        }
        return projeto.getParentIdFromDevice(deviceId);
    }

    /**
     * Besides refreshing the registered components, every room refreshes its devices, which
     * updates the shortcut buttons and the device state listeners.
     */
    @Override
    protected synchronized void atualizarTelas(Queue<Pair<String, String>> filaAtualizacao) {
        super.atualizarTelas(filaAtualizacao);
        SProject projeto = mProjeto;
        if (projeto == null || projeto.getListaAmbiente() == null) {
            return;
        }
        final List<SAmbiente> ambientes = new ArrayList<>(projeto.getListaAmbiente().values());
        runOnUiThread(() -> {
            for (SAmbiente ambiente : ambientes) {
                ambiente.atualizarDispositivos();
            }
        });
    }

    @Override
    protected void atualizarControle() {
        super.atualizarControle();
        runOnUiThread(() -> {
            AmbienteFragment ambienteFragment = getAmbienteFragment();
            if (ambienteFragment != null) {
                ambienteFragment.atualizarControle();
            }
            STelaMusicaAgregador agregador = mAgregadorMusica;
            if (agregador != null && agregador.getView() != null && agregador.getAmbiente() != null) {
                agregador.atualizarControle();
            }
            mVisualProjetoGeradoViewModel.refreshAmbiente();
        });
    }

    /**
     * A room whose source changed may drop the cached music screen of the old source.
     */
    @Override
    protected void atualizarFonte() {
        super.atualizarFonte();
        SProject projeto = mProjeto;
        if (projeto != null && projeto.getListaAmbiente() != null && mManipuladorMusicaController != null) {
            mManipuladorMusicaController.limparCache(new ArrayList<>(projeto.getListaAmbiente().values()));
        }
        runOnUiThread(() -> {
            AmbienteFragment ambienteFragment = getAmbienteFragment();
            if (ambienteFragment != null) {
                ambienteFragment.atualizarFonte();
            }
            STelaMusicaAgregador agregador = mAgregadorMusica;
            if (agregador != null && agregador.getView() != null) {
                agregador.atualizarFonte();
            }
            mVisualProjetoGeradoViewModel.refreshAmbiente();
        });
    }

    @Override
    void changeActivityCallBack() {
        runOnUiThread(() -> {
            mSourceViewModel.changeActivityCallBack();
            mVisualProjetoGeradoViewModel.refreshAmbiente();
        });
    }

    /**
     * After a connection the rooms' sources were reset, so the sources screen reloads its state.
     */
    @Override
    void notifySourceViewModel() {
        runOnUiThread(() -> {
            if (mSourceViewModel.getStarted()) {
                mSourceViewModel.reloadData();
            }
        });
    }

    @Override
    protected void conectouCentral() {
        mVisualProjetoGeradoViewModel.refreshAmbiente();
    }

    @Override
    protected void centralPingou() {
    }

    @Override
    protected void centralTentandoConectar() {
    }

    @Override
    protected void removerCarregando() {
        runOnUiThread(() -> mLayoutCarregando.setVisibility(View.GONE));
    }

    @Override
    protected void retomarComunicacao() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_equipamento);
        if (frag instanceof IFragmentControleUsuario) {
            ((IFragmentControleUsuario) frag).retomarComunicacao();
        }
    }

    public boolean perFormJump(int codigoFonte) {
        return mSourceViewModel.performJump(codigoFonte);
    }

    /**
     * Generated projects have no pages. A jump opens the events, the settings, another app, the
     * first screen, or the TV guide or template of the device it names.
     */
    @Override
    public void executeJumpPage(final JumpPage jump) {
        int codigoPagina = jump.getCodigoPagina();
        if (codigoPagina == TIPO_JUMPPAGE.EXECUTAR_APLICATIVO.valor()) {
            super.executeJumpPage(jump);
        } else if (codigoPagina == TIPO_JUMPPAGE.EVENTO.valor()) {
            abrirTelaEventos();
        } else if (codigoPagina == TIPO_JUMPPAGE.ABRIR_CONFIGURACOES.valor()) {
            runOnUiThread(this::abrirTelaConfiguracoes);
        } else if (codigoPagina == TIPO_JUMPPAGE.PAGINA_INICIAL.valor()) {
            retornarPrimeiraPagina();
        } else if (jump.getCodigoDispositivo() != -1) {
            runOnUiThread(() -> abrirDispositivoDoJump(jump.getCodigoDispositivo()));
        }
    }

    private void abrirDispositivoDoJump(int codigoDispositivo) {
        SProject projeto = mProjeto;
        if (projeto == null) {
            return;
        }
        List<GTVConfiguracao> listaGuiaTV = projeto.getListaGuiaTV();
        if (listaGuiaTV != null) {
            for (GTVConfiguracao configuracao : listaGuiaTV) {
                if (configuracao.getCodigoDispositivo() == codigoDispositivo) {
                    abrirGuiaTV(configuracao);
                    return;
                }
            }
        }
        if (projeto.getListaAmbiente() == null) {
            return;
        }
        // The selected room is searched first, then every room.
        List<SAmbiente> ambientes = new ArrayList<>();
        if (mAmbienteSelecionado != null) {
            ambientes.add(mAmbienteSelecionado);
        }
        ambientes.addAll(projeto.getListaAmbiente().values());
        for (SAmbiente ambiente : ambientes) {
            if (ambiente.getMapDispositivos() == null) continue;
            for (List<SDispositivo> lista : ambiente.getMapDispositivos().values()) {
                for (SDispositivo dispositivo : lista) {
                    if (dispositivo.getCodigo() == null || dispositivo.getCodigo() != codigoDispositivo) continue;
                    if (dispositivo.isIntegracao()) {
                        abrirTelaMusica(ambiente, new ConnectMusicRequest(dispositivo.getCodigo(), dispositivo.getParentID(), false), dispositivo.getTipoEstatico());
                    } else {
                        abrirDispositivoTemplate(ambiente, dispositivo, false, false, false);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Called by the project's return-to-start timer, off the UI thread. Everything opened over the
     * room list is closed and a fresh room list is shown.
     */
    public void retornarPrimeiraPagina() {
        runOnUiThread(() -> {
            if (!mProjetoCarregado) return;
            if (mSVisualGuiaTV != null && mSVisualGuiaTV.getParent() != null) {
                sairGuiaTV();
            }
            removerFragmentEventos();
            abrirTelaAmbientes();
        });
    }

    // endregion

    // region Abas e barra superior

    private void tocouBotaoAba(Aba aba) {
        if (aba == mAbaAtual) {
            if (aba == Aba.AMBIENTES) {
                tocouTitulo(false);
            } else {
                fecharConfiguracao();
                removerTodosFragmentAmbiente();
            }
            return;
        }
        switch (aba) {
            case ATIVIDADES_GLOBAIS:
                abrirTelaAtividadesGlobais();
                break;
            case EQUIPAMENTOS:
                abrirTelaEquipamentos();
                break;
            case AUDIO_VIDEO:
                abrirTelaAudioVideo();
                break;
            default:
                abrirTelaAmbientes();
                break;
        }
    }

    private void abrirTelaAmbientes() {
        abrirAba(Aba.AMBIENTES, new SVisualProjetoGeradoFragment(), TAG_LISTA_AMBIENTES);
    }

    private void abrirTelaAtividadesGlobais() {
        abrirAba(Aba.ATIVIDADES_GLOBAIS, new STelaAtividadesGlobaisFragment(), TAG_ATIVIDADES_GLOBAIS);
    }

    private void abrirTelaEquipamentos() {
        abrirAba(Aba.EQUIPAMENTOS, new EquipmentsFragment(), TAG_EQUIPAMENTOS);
    }

    private void abrirTelaAudioVideo() {
        abrirAba(Aba.AUDIO_VIDEO, new RoomsSourcesFragment(), TAG_AUDIO_VIDEO);
    }

    /**
     * Closes the panels and replaces the tab screen. The app bar gets its layout background back;
     * the equipments screen sets its own colour.
     */
    private void abrirAba(Aba aba, Fragment fragment, String tag) {
        fecharConfiguracao();
        removerTodosFragmentAmbiente();
        if (aba != Aba.EQUIPAMENTOS) {
            mClAppBar.setBackground(mFundoPadraoAppBar);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flConteudo, fragment, tag)
                .commitAllowingStateLoss();
        marcarAba(aba);
    }

    private void marcarAba(Aba aba) {
        runOnUiThread(() -> {
            boolean primeiraSelecao = mAbaAtual == null;
            mAbaAtual = aba;
            ImageButton botao;
            switch (aba) {
                case ATIVIDADES_GLOBAIS:
                    botao = mBtnAtividadesGlobais;
                    break;
                case EQUIPAMENTOS:
                    botao = mBtnEquipamentos;
                    break;
                case AUDIO_VIDEO:
                    botao = mBtnAudioVideo;
                    break;
                default:
                    botao = mBtnAmbientes;
                    break;
            }
            mMenuTab.selectButton(botao);
            // The first selection jumps into place; later ones animate.
            if (primeiraSelecao) {
                mMenuTab.setAnimate(true);
            }
        });
    }

    public void setOpenGlobalActivities() {
        marcarAba(Aba.ATIVIDADES_GLOBAIS);
    }

    public void setOpenEquipments() {
        marcarAba(Aba.EQUIPAMENTOS);
        AnalyticsHelper analyticsHelper = suporte.getAnalyticsHelper();
        if (analyticsHelper != null) {
            analyticsHelper.logOpenEquipments();
        }
    }

    public void setOpenAudioAndVideo() {
        marcarAba(Aba.AUDIO_VIDEO);
    }

    public boolean equipmentsIsSelected() {
        return mAbaAtual == Aba.EQUIPAMENTOS;
    }

    public boolean audioAndVideoIsSelected() {
        return mAbaAtual == Aba.AUDIO_VIDEO;
    }

    /**
     * Type chosen last on the equipments screen, restored when it opens again. Null before any
     * choice.
     */
    public TipoDispositivo getLastSelectedType() {
        return mUltimoTipoSelecionado;
    }

    public void setLastTypeSelected(TipoDispositivo tipoDispositivo) {
        mUltimoTipoSelecionado = tipoDispositivo;
    }

    public void setAudioAndVideoModalIsOpen(boolean aberto) {
        mAudioAndVideoModalIsOpen = aberto;
    }

    public void setColorAppBar(final int corRes) {
        runOnUiThread(() -> mClAppBar.setBackgroundColor(ContextCompat.getColor(this, corRes)));
    }

    public void showTopButtons(boolean exibir) {
        showTopButtons(exibir, false);
    }

    /**
     * Shows or hides the four tab buttons. Hidden buttons take no space. With animar the change
     * fades.
     */
    public void showTopButtons(final boolean exibir, final boolean animar) {
        runOnUiThread(() -> {
            boolean mostrar = exibir && temAbas();
            int visibilidade = mostrar ? View.VISIBLE : View.GONE;
            mMenuTab.animate().cancel();
            if (!animar) {
                mMenuTab.setAlpha(1f);
                mMenuTab.setVisibility(visibilidade);
                return;
            }
            if (mostrar) {
                if (mMenuTab.getVisibility() != View.VISIBLE) {
                    mMenuTab.setAlpha(0f);
                    mMenuTab.setVisibility(View.VISIBLE);
                }
                mMenuTab.animate().alpha(1f).setDuration(200);
            } else if (mMenuTab.getVisibility() == View.VISIBLE) {
                mMenuTab.animate().alpha(0f).setDuration(200).withEndAction(() -> {
                    mMenuTab.setVisibility(View.GONE);
                    mMenuTab.setAlpha(1f);
                });
            }
        });
    }

    /**
     * Shows or hides the whole app bar (menu button, project name and tab buttons). aoTerminar,
     * when given, runs after the layout took the change, so the caller can measure its views.
     */
    public void habilitaMenu(final boolean habilitar, final Runnable aoTerminar) {
        runOnUiThread(() -> {
            mClAppBar.setVisibility(habilitar ? View.VISIBLE : View.GONE);
            if (aoTerminar != null) {
                getWindow().getDecorView().post(aoTerminar);
            }
        });
    }

    private void restaurarBarraSuperior() {
        habilitaMenu(true, null);
        showTopButtons(true);
    }

    private SVisualProjetoGeradoFragment getFragmentListaAmbientes() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_LISTA_AMBIENTES);
        if (fragment instanceof SVisualProjetoGeradoFragment && fragment.getView() != null) {
            return (SVisualProjetoGeradoFragment) fragment;
        }
        return null;
    }

    public void removerFragmentAtividasGlobais() {
        runOnUiThread(() -> {
            if (mAbaAtual == Aba.ATIVIDADES_GLOBAIS) {
                abrirTelaAmbientes();
            }
        });
    }

    /**
     * Leaves the equipments screen for the room list.
     */
    public void removerFragmentEquipamentos() {
        runOnUiThread(() -> {
            if (mAbaAtual == Aba.EQUIPAMENTOS) {
                abrirTelaAmbientes();
            }
        });
    }

    /**
     * Closes the camera opened from the equipments screen, that is the room screen raised there,
     * before the camera list starts.
     */
    public void closeEquipmentsCamera() {
        runOnUiThread(() -> {
            if (equipmentsIsSelected()) {
                removerTodosFragmentAmbiente();
            }
        });
    }

    // endregion

    // region Ambiente e dispositivos

    /**
     * Code of the room open now, or -1. The list reopens it when it is created, e.g. the room that
     * was open before a project update.
     */
    public int recuperarCodigoAmbiente() {
        return suporte.getmUltimoAmbienteAberto();
    }

    public void setmAmbienteSelecionado(SAmbiente ambiente) {
        mAmbienteSelecionado = ambiente;
    }

    /**
     * Opens the room screen in the room panel, replacing whatever was there. tipoDispositivo
     * selects its device tab; posicaoAtalhos restores the scroll of its shortcut row.
     */
    public void abrirNovaTelaAmbiente(final SAmbiente ambiente, final TipoDispositivo tipoDispositivo, final Parcelable posicaoAtalhos) {
        if (ambiente == null) {
            return;
        }
        runOnUiThread(() -> {
            removerTodosFragmentAmbiente();

            AmbienteFragment ambienteFragment = new AmbienteFragment();
            ambienteFragment.setAmbiente(ambiente);
            ambienteFragment.setTipoDispositivo(tipoDispositivo);
            ambienteFragment.setRvAtalhosPosition(posicaoAtalhos);
            ambienteFragment.setFromEquipment(equipmentsIsSelected());
            mPilhaAmbiente.empilhar(ambienteFragment, TAG_AMBIENTE, PILHA_AMBIENTE);

            suporte.setUltimoAmbienteSelecionado(ambiente.getCodigo());
            // The room screen that was replaced clears the selection when its view is destroyed,
            // which happens when the transaction runs. The new room is selected after that.
            getWindow().getDecorView().post(() -> mAmbienteSelecionado = ambiente);
        });
    }

    /**
     * Opens a room from the equipments screen, on the tab of the chosen type.
     */
    public void raiseRoom(TipoDispositivo tipoDispositivo, SAmbiente ambiente) {
        abrirNovaTelaAmbiente(ambiente, tipoDispositivo, null);
    }

    @Override
    public void entrarAmbiente(SAmbiente ambiente, TipoDispositivo botaoSelecionado) {
        abrirNovaTelaAmbiente(ambiente, botaoSelecionado, null);
    }

    /**
     * Opens the template of a device over the room panel. Devices with a static template (air
     * conditioner, lock, smart TV) get their fixed screen, the others their paged template.
     * fromEquipment hides the room volume; autoClose closes the screen when its source leaves every
     * room. With trocarAba a template already on top is replaced instead of covered.
     */
    public void abrirDispositivoTemplate(final SAmbiente ambiente, final SDispositivo dispositivo, final boolean trocarAba,
                                         final boolean fromEquipment, final boolean autoClose) {
        if (ambiente == null || dispositivo == null) {
            return;
        }
        runOnUiThread(() -> {
            if (trocarAba && mPilhaAmbiente.topo() instanceof DispositivoTemplateBaseFragment) {
                mPilhaAmbiente.desempilhar();
            }
            Fragment template;
            if (dispositivo.isTemplateEstatico()) {
                template = DispositivoTemplateEstaticoFragment.newInstance(ambiente.getCodigo(), dispositivo.getCodigo(), fromEquipment, autoClose);
            } else {
                template = DispositivoTemplateConfigFragment.newInstance(ambiente.getCodigo(), dispositivo.getCodigo(), fromEquipment, autoClose);
            }
            mPilhaAmbiente.empilhar(template, TAG_DISPOSITIVO_TEMPLATE, PILHA_AMBIENTE);
        });
    }

    public void tocouTitulo() {
        tocouTitulo(false);
    }

    /**
     * The title was touched. With screens in the room panel, voltarParaAmbiente goes back to the
     * selected room when one is open under them; otherwise the panel is emptied. With nothing
     * open, the room list scrolls to its other end.
     */
    public void tocouTitulo(final boolean voltarParaAmbiente) {
        runOnUiThread(() -> {
            boolean soAmbienteNoTablet = suporte.isModoTablet() && mPilhaAmbiente.topo() instanceof AmbienteFragment;
            if (mPilhaAmbiente.vazia() || soAmbienteNoTablet) {
                if (mAbaAtual == Aba.AMBIENTES) {
                    SVisualProjetoGeradoFragment lista = getFragmentListaAmbientes();
                    if (lista != null) {
                        lista.movimentaListaAmbiente();
                    }
                }
                restaurarBarraSuperior();
                return;
            }
            int indiceAmbiente = mPilhaAmbiente.indiceDe(AmbienteFragment.class);
            if (voltarParaAmbiente && mAmbienteSelecionado != null && indiceAmbiente >= 0
                    && indiceAmbiente < mPilhaAmbiente.tamanho() - 1) {
                mPilhaAmbiente.desempilharAte(indiceAmbiente);
                restaurarBarraSuperior();
            } else {
                removerTodosFragmentAmbiente();
            }
        });
    }

    /**
     * Empties the room panel: room screen, templates and music.
     */
    public void removerTodosFragmentAmbiente() {
        runOnUiThread(() -> {
            mPilhaAmbiente.limpar();
            mAmbienteSelecionado = null;
            suporte.setUltimoAmbienteSelecionado(-1);
            restaurarBarraSuperior();
        });
    }

    private AmbienteFragment getAmbienteFragment() {
        int indice = mPilhaAmbiente.indiceDe(AmbienteFragment.class);
        if (indice < 0) {
            return null;
        }
        AmbienteFragment fragment = (AmbienteFragment) mPilhaAmbiente.get(indice);
        return fragment.getView() != null ? fragment : null;
    }

    /**
     * Stars or unstars a room and saves the favourites, for the user in a user project.
     */
    public void clickFavoritar(SAmbiente ambiente, boolean favorito) {
        if (mProjeto == null || mProjeto.getListaAmbiente() == null) {
            return;
        }
        ambiente.setFavorito(favorito);
        gerenciadorSistema.salvarAmbientesFavoritos(new ArrayList<>(mProjeto.getListaAmbiente().values()), mProjeto, usuarioDoProjeto());
        marcarDadosAlterados();
        AnalyticsHelper analyticsHelper = suporte.getAnalyticsHelper();
        if (favorito && analyticsHelper != null) {
            analyticsHelper.logEnableFavoriteEnvironment();
        }
    }

    /**
     * Asks for a new photo of the room (camera, gallery or delete). The crop result is saved as the
     * room photo and the rooms are drawn again.
     */
    public void clickTrocarImagemAmbiente(final SAmbiente ambiente) {
        mCapturarImagemInterface = new CapturarImagemInterface() {
            @Override
            public void deletar() {
                gerenciadorSistema.deletarFotoAmbiente(ambiente, mProjeto, usuarioDoProjeto());
                fotoAmbienteAlterada(ambiente);
            }

            @Override
            public void salvar(Bitmap bmp) {
                if (bmp == null) {
                    return;
                }
                // The old photo may have another extension, and the first file found wins.
                gerenciadorSistema.deletarFotoAmbiente(ambiente, mProjeto, usuarioDoProjeto());
                ambiente.setFoto(bmp);
                gerenciadorSistema.salvarFotoAmbiente(ambiente, mProjeto, usuarioDoProjeto());
                fotoAmbienteAlterada(ambiente);
            }
        };
        criarDialogFoto().show();
    }

    private void fotoAmbienteAlterada(SAmbiente ambiente) {
        marcarDadosAlterados();
        runOnUiThread(() -> {
            mVisualProjetoGeradoViewModel.refreshAmbiente();
            AmbienteFragment ambienteFragment = getAmbienteFragment();
            if (ambienteFragment != null && mAmbienteSelecionado == ambiente) {
                ambienteFragment.loadImagem();
            }
        });
    }

    /**
     * The user of a user project, else null: room settings of a user project are kept per user.
     */
    private SUsuario usuarioDoProjeto() {
        return mProjeto != null && mProjeto.isProjetoUsuario() ? mProjeto.getUsuario() : null;
    }

    /**
     * Room settings changed here are sent to the server on the next connection: with the user
     * data in a user project, with the project otherwise.
     */
    private void marcarDadosAlterados() {
        if (mProjeto == null) {
            return;
        }
        SUsuario usuario = usuarioDoProjeto();
        if (usuario != null) {
            usuario.setEnviarDadosUsuario(true);
        } else {
            mProjeto.setEnviarProjetoParaServer(true);
        }
    }

    // endregion

    // region Guia de TV

    @Override
    public void abrirGuiaTV(GTVConfiguracao configuracao) {
        runOnUiThread(() -> {
            if (mSVisualGuiaTV != null && mSVisualGuiaTV.getParent() != null) {
                sairGuiaTV();
            }
            mSVisualGuiaTV = new SVisualGuiaTV(this, this, configuracao, this);
            addContentView(mSVisualGuiaTV, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            AnalyticsHelper analyticsHelper = suporte.getAnalyticsHelper();
            if (analyticsHelper != null) {
                analyticsHelper.logOpenGuiatv();
            }
        });
    }

    @Override
    public void sairGuiaTV() {
        if (mSVisualGuiaTV != null && mSVisualGuiaTV.getParent() != null) {
            super.sairGuiaTV();
        }
        mSVisualGuiaTV = null;
    }

    @Override
    public void enviarDigitosGuiaRapido(GTVConfiguracao configuracao, String digitos) {
        enviarDigitosGuiaTV(configuracao, digitos);
    }

    @Override
    public void resetarTemirRetornarPrimeiraPagina() {
        if (mProjeto != null) {
            mProjeto.ligarOuReiniciarRetornaPaginaInicial();
        }
    }

    /**
     * Busy while the TV guide database is being loaded.
     */
    @Override
    public boolean sistemaEstaOcupado() {
        return suporte.isCarregandoBancoGuia();
    }

    @Override
    public GTVConfiguracao getConfiguracaoSalvadaGuiaRapido() {
        if (mProjeto != null) {
            return mGerenciadorSistema.getConfiguracaoSalvadaGuiaRapido(mProjeto.getGuidComMac());
        }
        return null;
    }

    @Override
    public void salvarConfiguracoesGuiaRapido(GTVConfiguracao configuracao) {
        if (mProjeto != null) {
            mGerenciadorSistema.salvarConfiguracoes(configuracao, mProjeto.getGuidComMac());
        }
    }

    /**
     * The quick guide settings are kept per guide in the project folder.
     */
    @Override
    public void salvarConfiguracoesGuiaRapidoNovoLayout(GTVConfiguracao configuracao) {
        if (mProjeto != null) {
            mGerenciadorSistema.salvarConfiguracoesGuiaRapidoNovoLayout(configuracao, mProjeto.getLocalProjeto());
        }
    }

    @Override
    public GTVConfiguracao recuperarDadosGuiaRapidoNovoLayout(String id) {
        if (mProjeto != null) {
            return mGerenciadorSistema.recuperarDadosGuiaRapidoNovoLayout(id, mProjeto.getLocalProjeto());
        }
        return null;
    }

    // endregion

    // region Musica

    public MusicLongPollingViewModel getMusicSourceImageViewModel() {
        return mMusicLongPollingViewModel;
    }

    /**
     * Asks the central for the music of a device and opens its music screen when the answer
     * arrives. The third argument is the device's static type; the screen comes from the answer.
     */
    public void abrirTelaMusica(SAmbiente ambiente, ConnectMusicRequest connectMusicRequest, String tipoEstatico) {
        if (connectMusicRequest == null) {
            return;
        }
        mUltimoAmbienteMusica = ambiente;
        synchronized (mLockMusica) {
            mMusicasParaAbrir.add(connectMusicRequest.getDeviceCode());
        }
        iniciarMusica(null, ambiente, connectMusicRequest);
    }

    /**
     * The request stays with the central, but its answer no longer opens a screen.
     */
    public void cancelMusicRequest(ConnectMusicRequest connectMusicRequest) {
        if (connectMusicRequest == null) {
            return;
        }
        mManipuladorMusicaController.cancelMusicRequest(connectMusicRequest);
        synchronized (mLockMusica) {
            mMusicasParaAbrir.remove(connectMusicRequest.getDeviceCode());
        }
    }

    /**
     * Drops every waiting listener and screen opening. Answers arriving later are ignored.
     */
    public void clearAllMusicRequest() {
        synchronized (mLockMusica) {
            mListenersIniciarMusica.clear();
            mMusicasParaAbrir.clear();
        }
    }

    /**
     * Sends the connect request for the device. The answer goes to the listener, when given, and
     * remembers the room the device plays in.
     */
    @Override
    public void iniciarMusica(IIniciaMusicaListener iniciaMusicaListener, SAmbiente ambiente, ConnectMusicRequest connectMusicRequest) {
        if (connectMusicRequest == null) {
            return;
        }
        int codigoDispositivo = connectMusicRequest.getDeviceCode();
        synchronized (mLockMusica) {
            if (ambiente != null) {
                mAmbientesMusica.put(codigoDispositivo, ambiente);
            }
            if (iniciaMusicaListener != null) {
                List<IIniciaMusicaListener> listeners = mListenersIniciarMusica.get(codigoDispositivo);
                if (listeners == null) {
                    listeners = new ArrayList<>();
                    mListenersIniciarMusica.put(codigoDispositivo, listeners);
                }
                listeners.add(iniciaMusicaListener);
            }
        }
        mManipuladorMusicaController.connectRequest(connectMusicRequest);
    }

    /**
     * Connect answer, on the music consumer thread. Waiting listeners get it on the UI thread. When
     * the device's screen was asked for, the template inside the answer is handled as a new
     * message, which opens the music screen.
     */
    @Override
    public void iniciouMusica(TemplateInformacoesDoDispositivo informacoesDoDispositivo, MensagemMusica mensagemMusica) {
        Integer codigoDispositivo = informacoesDoDispositivo.getCodigoDispositivo() != null
                ? informacoesDoDispositivo.getCodigoDispositivo() : mensagemMusica.getIdEmbrace();
        List<IIniciaMusicaListener> listeners;
        boolean abrirTela;
        SAmbiente ambiente;
        synchronized (mLockMusica) {
            listeners = mListenersIniciarMusica.remove(codigoDispositivo);
            abrirTela = mMusicasParaAbrir.remove(codigoDispositivo);
            ambiente = mAmbientesMusica.get(codigoDispositivo);
        }
        if (informacoesDoDispositivo.getAmbiente() == null && ambiente != null) {
            informacoesDoDispositivo.setAmbiente(ambiente);
        }
        if (listeners != null) {
            for (IIniciaMusicaListener listener : listeners) {
                runOnUiThread(() -> listener.iniciouMusica(informacoesDoDispositivo, mensagemMusica));
            }
        }
        if (abrirTela && informacoesDoDispositivo.getTemplate() != null) {
            mManipuladorMusicaController.recebeuMensagem(new MensagemMusica(mensagemMusica.getIdEmbrace(),
                    informacoesDoDispositivo.getTemplate(), mensagemMusica.getIdFuncionalidade()));
        }
    }

    /**
     * Opens a music screen in the room panel, replacing another music screen there. Reopening the
     * screen already shown does nothing.
     */
    @Override
    public void abrirFragmentAgregador(final STelaMusicaAgregador agregador) {
        runOnUiThread(() -> {
            Integer codigoDispositivo = agregador.getCodigoDispositivo();
            SAmbiente ambiente = null;
            if (codigoDispositivo != null) {
                synchronized (mLockMusica) {
                    ambiente = mAmbientesMusica.get(codigoDispositivo);
                }
            }
            if (ambiente == null) {
                ambiente = mUltimoAmbienteMusica != null ? mUltimoAmbienteMusica : mAmbienteSelecionado;
            }
            if (ambiente != null) {
                agregador.setAmbiente(ambiente);
            }

            if (mPilhaAmbiente.indiceDe(agregador) >= 0 && agregador.isAdded()) {
                return;
            }
            int indiceMusica = mPilhaAmbiente.indiceDe(STelaMusicaAgregador.class);
            if (indiceMusica >= 0) {
                mPilhaAmbiente.desempilharAte(indiceMusica - 1);
            }
            mAgregadorMusica = agregador;
            mPilhaAmbiente.empilhar(agregador, agregador.getNome(), PILHA_MUSICA);

            AnalyticsHelper analyticsHelper = suporte.getAnalyticsHelper();
            if (analyticsHelper != null) {
                analyticsHelper.logOpenIntegration(agregador.getTitulo());
            }
        });
    }

    /**
     * The music setup screen, while open, receives the templates; otherwise the music screen.
     */
    private STelaMusicaAgregador getAgregadorAtual() {
        STelaMusicaAgregador configuracao = mAgregadorConfiguracao;
        if (configuracao != null) {
            return configuracao;
        }
        return mAgregadorMusica;
    }

    @Override
    public void abrirTela(STelaMusica tela, int idFuncionalidade) {
        STelaMusicaAgregador agregador = getAgregadorAtual();
        if (agregador != null) {
            agregador.abrirTela(tela, idFuncionalidade);
        }
    }

    @Override
    public void atualizarTela(String nomeFragment, Template template, int idFuncionalidade) {
        STelaMusicaAgregador agregador = getAgregadorAtual();
        if (agregador != null) {
            agregador.atualizarTela(nomeFragment, template, idFuncionalidade);
        }
    }

    @Override
    public void recarregarTela(Template template, int idFuncionalidade) {
        STelaMusicaAgregador agregador = getAgregadorAtual();
        if (agregador != null) {
            agregador.recarregarTela(template, idFuncionalidade);
        }
    }

    @Override
    public void limparSelecao() {
        STelaMusicaAgregador agregador = getAgregadorAtual();
        if (agregador != null) {
            agregador.limparSelecao();
        }
    }

    /**
     * A grave error also stops the music screen's processes. The same error is not shown again
     * while its dialog is open.
     */
    @Override
    public void mostrarMensagem(TemplateMensagem template) {
        mIdErroMusicaExibido = template.mostrarMensagem(this, this, getAgregadorAtual(), mIdErroMusicaExibido);
    }

    @Override
    public void fechouMensagem() {
        mIdErroMusicaExibido = null;
    }

    @Override
    public void enviarComandoMusica(byte[] prepararComando, Integer codigoDispositivo) {
        mGerenciadorDeProjeto.enviarComandoMusica(prepararComando, codigoDispositivo, getParentIDFromDevice(codigoDispositivo));
    }

    /**
     * The payload follows the command, preceded by its length in 3 bytes, the same layout the
     * central uses for music answers.
     */
    @Override
    public void enviarComandoMusicaEFazerTamanho(byte[] prepararComando, byte[] musicaToken, Integer codigoDispositivo) {
        byte[] comando = SuporteNET.concatenarBytes(prepararComando, SuporteNET.calcularTamanhoCom3Bytes(musicaToken));
        comando = SuporteNET.concatenarBytes(comando, musicaToken);
        enviarComandoMusica(comando, codigoDispositivo);
    }

    @Override
    public String getTitulo() {
        STelaMusicaAgregador agregador = getAgregadorAtual();
        if (agregador != null) {
            return agregador.getTitulo();
        }
        return mProjeto != null ? mProjeto.getNomeDoProjeto() : "";
    }

    @Override
    public void removerUltimaTelaDoAgregadorDeMusica() {
        STelaMusicaAgregador agregador = getAgregadorAtual();
        if (agregador != null) {
            agregador.removerUltimaTela();
        }
    }

    /**
     * Closes the music screen and everything opened over it.
     */
    @Override
    public void fecharMusica() {
        runOnUiThread(() -> {
            int indiceMusica = mPilhaAmbiente.indiceDe(STelaMusicaAgregador.class);
            if (indiceMusica >= 0) {
                mPilhaAmbiente.desempilharAte(indiceMusica - 1);
            }
            restaurarBarraSuperior();
        });
    }

    // endregion

    // region Painel de configuracoes

    private void abrirTelaConfiguracoes() {
        fecharConfiguracao();
        SAmbiente ambiente = mAmbienteSelecionado;
        int ambienteId = ambiente != null ? ambiente.getCodigo() : -1;
        adicionarTelaConfiguracoes(NovaTelaConfiguracoesFragment.newInstance(ambienteId), TAG_CONFIGURACOES, PILHA_CONFIGURACOES);
    }

    /**
     * Puts a screen on top of the settings panel. nomePilha groups screens that are closed
     * together, e.g. the music setup screens.
     */
    public void adicionarTelaConfiguracoes(final Fragment fragment, final String tag, final String nomePilha) {
        runOnUiThread(() -> {
            if (fragment instanceof STelaMusicaDispositivos) {
                mAgregadorConfiguracao = (STelaMusicaDispositivos) fragment;
            }
            mPilhaConfiguracoes.empilhar(fragment, tag, nomePilha);
        });
    }

    /**
     * Closes the top screen of the settings panel. A music setup screen is also taken off the
     * music devices screen's own stack.
     */
    public void voltarConfiguracao() {
        runOnUiThread(() -> {
            Tela removida = mPilhaConfiguracoes.desempilhar();
            if (removida != null && PILHA_INTEGRACAO.equals(removida.nomePilha)) {
                removerUltimaTelaDoAgregadorDeMusica();
            }
        });
    }

    /**
     * Closes every music setup screen, back to the music devices screen.
     */
    public void voltarTudoConfiguracao() {
        runOnUiThread(() -> {
            int removidas = mPilhaConfiguracoes.desempilharEnquanto(PILHA_INTEGRACAO);
            for (int i = 0; i < removidas; i++) {
                removerUltimaTelaDoAgregadorDeMusica();
            }
        });
    }

    /**
     * Closes the whole settings panel.
     */
    public void fecharConfiguracao() {
        runOnUiThread(() -> mPilhaConfiguracoes.limpar());
    }

    public void abrirConfiguracaoMusica() {
        adicionarTelaConfiguracoes(new STelaMusicaDispositivos(), TAG_MUSICA_DISPOSITIVOS, PILHA_CONFIGURACAO_MUSICA);
    }

    public void abrirConfiguracoesDeIluminacao(int ambienteId) {
        adicionarTelaConfiguracoes(ConfiguracaoDeCenasFragmentHost.newInstance(ambienteId), TAG_CENAS, PILHA_CENAS);
    }

    public void abrirAjustesDeHorarioPadrao() {
        String nomeProjeto = mProjeto != null ? mProjeto.getNomeDoProjeto() : "";
        adicionarTelaConfiguracoes(AjustesDeHorarioPadraoFragmentHost.newInstance(nomeProjeto), TAG_AJUSTES_HORARIO, PILHA_AJUSTES_HORARIO);
    }

    /**
     * Opens the CAT list of the room in the settings panel, replacing CAT screens already open.
     */
    public void abrirTelaCAT(final SAmbiente ambiente) {
        if (ambiente == null) {
            return;
        }
        runOnUiThread(() -> {
            mPilhaConfiguracoes.desempilharEnquanto(PILHA_CAT);
            mPilhaConfiguracoes.empilhar(CATListFragment.newInstance(ambiente.getCodigo(), ambiente.getNome()), TAG_CAT_LISTA, PILHA_CAT);
        });
    }

    /**
     * Closes the top screen of a flow (CAT, scene or time adjustment).
     */
    @Override
    public void popFragment() {
        voltarConfiguracao();
    }

    @Override
    public void showCATTemplate(CAT cat, int idAmbiente, String ambienteNome) {
        if (mProjeto == null) {
            return;
        }
        String localProjeto = mProjeto.getLocalProjeto();
        runOnUiThread(() -> mPilhaConfiguracoes.empilhar(
                CATTemplateFragment.newInstance(idAmbiente, cat.getTipo(), cat.getTemplate(), localProjeto, ambienteNome, cat.getNome()),
                TAG_CAT_TEMPLATE, PILHA_CAT));
    }

    @Override
    public void closeCAT() {
        runOnUiThread(() -> mPilhaConfiguracoes.desempilharEnquanto(PILHA_CAT));
    }

    @Override
    public SAmbiente getAmbienteById(int idAmbiente) {
        return mProjeto != null ? mProjeto.getAmbienteByID(idAmbiente) : null;
    }

    @Override
    public CAT getCATByTipo(int idAmbiente, byte tipoCAT) {
        return mProjeto != null ? mProjeto.getCATByTipo(idAmbiente, tipoCAT) : null;
    }

    @Override
    public CATAmbiente getCATAmbienteByID(int idAmbiente) {
        return mProjeto != null ? mProjeto.getCATAmbienteById(idAmbiente) : null;
    }

    @Override
    public VisualProjetoGeradoTimer getVisualProjetoGeradoTimer() {
        return mVisualProjetoGeradoTimer;
    }

    @Override
    public CATListener getCATListener() {
        return mCATListener;
    }

    @Override
    public LuminosidadeListener getLuminosidadeListener() {
        return mLuminosidadeListener;
    }

    @Override
    public ConfiguracaoCenaListener getConfiguracaoCenaListener() {
        return mConfiguracaoCenaListener;
    }

    @Override
    public AdvancedHarvestingListener getAdvancedHarvestingListener() {
        return mAdvancedHarvestingListener;
    }

    @Override
    public DoorStateListener getDoorStateListener() {
        return mDoorStateListener;
    }

    /**
     * Receives the time adjustment answers of the central.
     */
    public AjustesHorarioListener getAjustesHorarioListener() {
        return mAjustesHorarioListener;
    }

    // endregion

    // region Eventos

    private void abrirTelaEventos() {
        if (!suporte.isModoTeste()) {
            mGerenciadorDeProjeto.checarEventos();
        }
    }

    /**
     * The event list arrived: the events screen covers everything until removerFragmentEventos.
     */
    @Override
    protected void atualizarTelaEventos() {
        super.atualizarTelaEventos();
        removerFragmentEventos();
        View telaEventos = getLayoutInflater().inflate(R.layout.fragment_stela_eventos, null);
        addContentView(telaEventos, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTelaEventos = telaEventos;
        AnalyticsHelper analyticsHelper = suporte.getAnalyticsHelper();
        if (analyticsHelper != null) {
            analyticsHelper.logOpenEvents();
        }
    }

    public void removerFragmentEventos() {
        runOnUiThread(() -> {
            View telaEventos = mTelaEventos;
            mTelaEventos = null;
            if (telaEventos != null && telaEventos.getParent() instanceof ViewGroup) {
                ((ViewGroup) telaEventos.getParent()).removeView(telaEventos);
            }
        });
    }

    // endregion

    // region Menu

    /**
     * Main menu of the top bar, built from ITENS_MENU. Items that cannot act are left out.
     */
    private void mostrarMenu() {
        if (!mProjetoCarregado) {
            return;
        }
        final List<ITENS_MENU> itens = new ArrayList<>();
        itens.add(ITENS_MENU.PROJETOS);
        itens.add(ITENS_MENU.AMBIENTES_FAVORITOS);
        if (mTemEvento && !suporte.isModoTeste()) {
            itens.add(ITENS_MENU.EVENTOS);
        }
        if (!suporte.isModoTeste()) {
            itens.add(ITENS_MENU.EDITAR);
        }
        itens.add(ITENS_MENU.CONFIGURACOES);
        SUsuario usuario = mProjeto.getUsuario();
        if (usuario != null && Boolean.TRUE.equals(usuario.getAcessoRemoto())
                && mProjeto.getCentral() != null && mProjeto.getCentral().versaoAptaParaAvisos()) {
            itens.add(ITENS_MENU.AVISOS);
        }
        SAmbiente ambiente = mAmbienteSelecionado;
        if (ambiente != null && mProjeto.ambienteHasCAT(ambiente.getCodigo()) && mGerenciadorDeProjeto.centralTemCAT()) {
            itens.add(ITENS_MENU.CAT);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                GerenciadorSistema.getInstancia().estaModoDark() ? R.style.AlertDialogDark : R.style.AlertDialogWhite);
        builder.setAdapter(new ItensMenuAdapter(itens), (dialog, posicao) -> executarItemMenu(itens.get(posicao)));
        builder.show();
    }

    private void executarItemMenu(ITENS_MENU item) {
        switch (item) {
            case PROJETOS:
                fechar();
                break;
            case AMBIENTES_FAVORITOS:
                alternarApenasFavoritos();
                break;
            case EVENTOS:
                abrirTelaEventos();
                break;
            case EDITAR:
                alternarModoEdicao();
                break;
            case CONFIGURACOES:
                abrirTelaConfiguracoes();
                break;
            case AVISOS:
                abrirTelaAviso();
                break;
            case CAT:
                SAmbiente ambiente = mAmbienteSelecionado;
                if (ambiente != null) {
                    abrirTelaCAT(ambiente);
                    AnalyticsHelper analyticsHelper = suporte.getAnalyticsHelper();
                    if (analyticsHelper != null) {
                        analyticsHelper.logOpenIntelligenceList(false);
                    }
                }
                break;
        }
    }

    /**
     * Shows only the favourite rooms, or all rooms again. The choice is saved with the project.
     */
    private void alternarApenasFavoritos() {
        mProjeto.setExibirApenasFavoritos(!mProjeto.isExibirApenasFavoritos());
        gerenciadorSistema.salvarConfiguracoesDoProjeto(mProjeto);
        if (mAbaAtual != Aba.AMBIENTES) {
            abrirTelaAmbientes();
            return;
        }
        SVisualProjetoGeradoFragment lista = getFragmentListaAmbientes();
        if (lista != null) {
            lista.recarregarAmbientes(false);
        }
    }

    /**
     * Enters or leaves the edit mode of the room list. While editing every room is listed, so
     * hidden rooms can be starred; leaving saves the new order.
     */
    private void alternarModoEdicao() {
        if (mAbaAtual != Aba.AMBIENTES) {
            abrirTelaAmbientes();
            // Posted after the transaction, so the new room list exists when edit mode starts.
            getWindow().getDecorView().post(this::alternarModoEdicao);
            return;
        }
        removerTodosFragmentAmbiente();
        SVisualProjetoGeradoFragment lista = getFragmentListaAmbientes();
        if (lista == null) {
            return;
        }
        boolean editar = !lista.getEditar();
        lista.setEditar(editar);
        lista.setarItemMove();
        lista.recarregarAmbientes(editar);
    }

    /**
     * Leaving asks first when a user is logged in (leave, manage users, notices), otherwise it goes
     * straight to the project list.
     */
    private void fechar() {
        if (mProjeto != null && mProjeto.getUsuario() != null && !suporte.isModoTeste()) {
            mostrarDialogSair();
        } else {
            chamarHome();
        }
    }

    private void mostrarDialogSair() {
        if (mAlertDialogSair == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    GerenciadorSistema.getInstancia().estaModoDark() ? R.style.AlertDialogDark : R.style.AlertDialogWhite);
            CharSequence[] opcoes = getResources().getStringArray(R.array.sairOuAdministrarOpcoes);
            SUsuario usuario = mProjeto.getUsuario();
            if (usuario == null || !Boolean.TRUE.equals(usuario.getAcessoRemoto())) {
                opcoes = getResources().getStringArray(R.array.sairOuAdministrarOpcoesSemAviso);
            }
            final CharSequence[] op = opcoes;
            builder.setTitle(getString(R.string.sairOuAdministrar))
                    .setItems(opcoes, (dialogInterface, i) -> {
                        CharSequence texto = op[i];
                        // Options are matched by their text.
                        if (texto.equals(getString(R.string.sair))) {
                            chamarHome();
                        } else if (texto.equals(getString(R.string.administrar_usuarios))) {
                            controleDeUsuario();
                            mTempoDoUltimoClick = 0;
                        } else if (texto.equals(getString(R.string.cancelarMinusculo))) {
                            mAlertDialogSair.dismiss();
                            mTempoDoUltimoClick = 0;
                        } else if (texto.equals(getString(R.string.avisos))) {
                            abrirTelaAviso();
                        }
                    }).setCancelable(false);
            mAlertDialogSair = builder.create();
        }
        if (!mAlertDialogSair.isShowing()) {
            mAlertDialogSair.show();
        }
    }

    private void controleDeUsuario() {
        if (mProjeto == null) {
            return;
        }
        if (mProjeto.getUsuario() != null && !Boolean.TRUE.equals(mProjeto.getUsuario().getLembrarSenha())) {
            abrirTelaLogin();
        } else {
            abrirFragmentPrincipalUsuario();
        }
    }

    /**
     * Menu rows: icon and upper-case name of each item.
     */
    private final class ItensMenuAdapter extends BaseAdapter {
        private final List<ITENS_MENU> itens;

        ItensMenuAdapter(List<ITENS_MENU> itens) {
            this.itens = itens;
        }

        @Override
        public int getCount() {
            return itens.size();
        }

        @Override
        public Object getItem(int posicao) {
            return itens.get(posicao);
        }

        @Override
        public long getItemId(int posicao) {
            return posicao;
        }

        @Override
        public View getView(int posicao, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            TextView linha = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            int espaco = Suporte.getDIPSize(16, context.getResources());
            linha.setPadding(espaco, espaco, espaco, espaco);
            linha.setGravity(Gravity.CENTER_VERTICAL);
            linha.setCompoundDrawablePadding(espaco);
            linha.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            ITENS_MENU item = itens.get(posicao);
            linha.setText(ITENS_MENU.getNome(item, context));
            Drawable icone = ITENS_MENU.getImage(item, context);
            linha.setCompoundDrawablesWithIntrinsicBounds(icone, null, null, null);
            return linha;
        }
    }

    // endregion

    // region Controle de usuario e avisos

    /**
     * The user and notice screens use the fragment_equipamento frame, shown only while they are
     * open.
     */
    private void showFragments(boolean exibir) {
        mFrameLayoutFragments.setVisibility(exibir ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void abrirTelaLogin() {
        super.abrirTelaLogin();
        showFragments(true);
    }

    @Override
    protected void abrirTelaAviso() {
        super.abrirTelaAviso();
        showFragments(true);
    }

    @Override
    protected void abrirFragmentPrincipalUsuario() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_equipamento, new STelaFragmentPrincipalUsuario(), Constantes.FRAGMENT_PRINCIPAL_USUARIO);
        transaction.addToBackStack(null);
        transaction.commit();
        showFragments(true);
    }

    @Override
    public void abrirTelaAdicionarEditarUsuario() {
        if (mProjeto == null) {
            return;
        }
        abrirFragmentEditarUsuario(mProjeto.getUsuario());
    }

    @Override
    protected void abrirFragmentEditarUsuario(SUsuario usuario) {
        if (mProjeto == null || usuario == null) {
            return;
        }
        STelaFragmentAdicionarEditarUsuario fragment = new STelaFragmentAdicionarEditarUsuario();
        fragment.setUsuario(usuario);
        fragment.setProjeto(mProjeto);
        fragment.setProjetoCentralList(mProjetoCentralList);
        mFragmentAdicionarEditarUsuario = fragment;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_equipamento, fragment, Constantes.FRAGMENT_ADICIONAR_EDITAR_USUARIO);
        transaction.addToBackStack(null);
        transaction.commit();
        showFragments(true);
    }

    @Override
    public void abrirTelaAdministrarUsuarios() {
        if (mProjeto == null) {
            return;
        }
        // The main user screen is replaced, so back does not return to it.
        getSupportFragmentManager().popBackStack();

        STelaFragmentAdministrarUsuarios fragment = new STelaFragmentAdministrarUsuarios();
        fragment.setProjeto(mProjeto);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_equipamento, fragment, Constantes.FRAGMENT_ADMINISTRAR_USUARIOS);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void abrirTelaAdicionarUsuario() {
        STelaFragmentAdicionarEditarUsuario fragment = new STelaFragmentAdicionarEditarUsuario();
        fragment.setProjeto(mProjeto);
        fragment.setProjetoCentralList(mProjetoCentralList);
        mFragmentAdicionarEditarUsuario = fragment;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_equipamento, fragment, Constantes.FRAGMENT_ADICIONAR_EDITAR_USUARIO);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void abrirTelaEditarUsuario(SUsuario usuario) {
        abrirFragmentEditarUsuario(usuario);
    }

    /**
     * Added over the user editing screen, which stays alive to receive the choice.
     */
    @Override
    public void abrirTelaCategoriasPermitidas(NSArray categoriasArray, SUsuario usuario) {
        SProject projeto = suporte.getProjetoEApp();
        if (projeto == null) {
            return;
        }
        STelaFragmentCategoriasPermitidas fragment = new STelaFragmentCategoriasPermitidas();
        fragment.setmProjeto(projeto);
        fragment.setmUsuario(usuario);
        fragment.setArrayCategoriasUsuario(categoriasArray);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_equipamento, fragment, Constantes.FRAGMENT_CATEGORIAS_PERMITIDAS);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void abrirAmbientesHabilitados(NSArray ambientesArray, SUsuario usuario) {
        SProject projeto = suporte.getProjetoEApp();
        if (projeto == null) {
            return;
        }
        STelaFragmentAmbientesHabilitados fragment = new STelaFragmentAmbientesHabilitados();
        fragment.setmProjeto(projeto);
        fragment.setmUsuario(usuario);
        fragment.setArrayAmbientesSelecionados(ambientesArray);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_equipamento, fragment, Constantes.FRAGMENT_AMBIENTES_HABILITADOS);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void setProjetoCentralLista(List<ProjetoCentral> lista) {
        mProjetoCentralList = lista;
    }

    @Override
    public void listaDeCategoriasSelecionadas(NSArray categorias) {
        if (mFragmentAdicionarEditarUsuario != null) {
            mFragmentAdicionarEditarUsuario.setCategoriasArray(categorias);
        }
    }

    @Override
    public void listaDeAmbientesSelecionados(NSArray array) {
        if (mFragmentAdicionarEditarUsuario != null) {
            mFragmentAdicionarEditarUsuario.setAmbientesArray(array);
        }
    }

    @Override
    public int getFragmentID() {
        return R.id.fragment_equipamento;
    }

    /**
     * A changed user project is opened again, with its new permissions.
     */
    @Override
    public void recarregaProjeto() {
        SProject projeto = suporte.getProjetoAtivo();
        if (projeto != null && projeto.isProjetoUsuario()) {
            SNavegacaoTela.abrirProjeto(projeto, this);
        }
    }

    @Override
    public void recarregaDadosUsuario() {
        runOnUiThread(() -> {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(Constantes.FRAGMENT_PRINCIPAL_USUARIO);
            if (fragment instanceof STelaFragmentPrincipalUsuario) {
                ((STelaFragmentPrincipalUsuario) fragment).carregarDadosUsuario();
            }
        });
    }

    @Override
    public void capturarFotoUsuario(CapturarImagemInterface capturarImagemInterface) {
        mCapturarImagemInterface = capturarImagemInterface;
        criarDialogFoto().show();
    }

    /**
     * Connected: the typed e-mail and password are checked against the project's user. Not
     * connected: they become the user's credentials and the project connects with them. An e-mail
     * of the form "mail:suffix" is compared without the suffix.
     */
    @Override
    public void autenticarUsuario(String email, String senha) {
        if (email.contains(":")) {
            email = email.split(":")[0];
        }
        SProject projeto = suporte.getProjetoAtivo();
        SUsuario usuario = projeto != null ? projeto.getUsuario() : null;

        if (mCentralConectada) {
            if (usuario == null) {
                return;
            }
            if (usuario.getEmail().equals(email) && usuario.getSenha().equals(senha)) {
                getSupportFragmentManager().popBackStack();
                abrirFragmentPrincipalUsuario();
            } else if (mFragmentLoginUsuario != null) {
                mFragmentLoginUsuario.emailSenhaInvalidos();
            }
        } else {
            if (usuario != null) {
                usuario.setEmail(email);
                usuario.setSenha(senha);
            }
            colocarSplashNaTela();
            showFragments(false);
            getSupportFragmentManager().popBackStack();
            if (projeto != null) {
                mGerenciadorSistema.salvarConfiguracoesDoProjeto(projeto);
            }
            conectarProjeto();
        }
    }

    @Override
    public void telaVoltar() {
        showFragments(false);
    }

    @Override
    public void listarProjetosLocais() {
    }

    @Override
    public void removerTelaDaPilha() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void fecharTelaAviso(boolean listaAvisos) {
        super.fecharTelaAviso(listaAvisos);
        if (!listaAvisos) {
            showFragments(false);
        }
    }

    @Override
    public void resetarTelaAviso() {
        getSupportFragmentManager().popBackStack(Constantes.NOTIFICACOES_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        abrirTelaAviso();
    }

    @Override
    public void exibirCarregando(boolean exibir) {
        runOnUiThread(() -> mLayoutCarregando.setVisibility(exibir ? View.VISIBLE : View.GONE));
    }

    @Override
    public void recarregarAviso() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(Constantes.FRAGMENT_NOTIFICACOES);
        if (fragment instanceof STelaAvisoLista) {
            ((STelaAvisoLista) fragment).recarregarNotificacoes();
        }
    }

    /**
     * Added without back stack entry, so back does not skip the password.
     */
    @Override
    protected void abrirTelaDigitarSenhaProjeto() {
        if (mProjeto == null) {
            return;
        }
        STelaFragmentDigitarSenha fragment = new STelaFragmentDigitarSenha(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_equipamento, fragment, Constantes.FRAGMENT_DIGITAR_SENHA)
                .commit();
        showFragments(true);
    }

    @Override
    public void cancelouDigitarSenhaProjeto() {
        SNavegacaoTela.chamarListaProjetos(this, null);
    }

    /**
     * The password goes into the active project, its central data is rebuilt and saved, and the
     * project connects again.
     */
    @Override
    public void digitouSenhaProjeto(String senha) {
        showFragments(false);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(Constantes.FRAGMENT_DIGITAR_SENHA);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        SProject projetoAtivo = suporte.getProjetoAtivo();
        if (projetoAtivo != null) {
            projetoAtivo.setSenhaProjeto(senha);
            projetoAtivo.gerarProjetoCentral();
            mGerenciadorSistema.salvarConfiguracoesDoProjeto(projetoAtivo);
            conectarProjeto();
        }
    }

    // endregion

    // region Pilhas de telas

    /**
     * Entry of a panel stack: the fragment and the name of the group it closes with.
     */
    private static final class Tela {
        final Fragment fragment;
        final String nomePilha;

        Tela(Fragment fragment, String nomePilha) {
            this.fragment = fragment;
            this.nomePilha = nomePilha;
        }
    }

    /**
     * Fragments added on top of each other in one container, newest last. The container is hidden
     * while the stack is empty, unless it is always shown (the room panel in tablet mode). Used
     * only on the UI thread.
     */
    private final class PilhaDeTelas {
        private final int containerId;
        private final boolean sempreVisivel;
        private final List<Tela> telas = new ArrayList<>();

        PilhaDeTelas(int containerId, boolean sempreVisivel) {
            this.containerId = containerId;
            this.sempreVisivel = sempreVisivel;
            atualizarVisibilidade();
        }

        /**
         * Transactions allow state loss: they are also started by central events, which may arrive
         * after the state was saved.
         */
        void empilhar(Fragment fragment, String tag, String nomePilha) {
            getSupportFragmentManager().beginTransaction()
                    .add(containerId, fragment, tag)
                    .commitAllowingStateLoss();
            telas.add(new Tela(fragment, nomePilha));
            atualizarVisibilidade();
        }

        Tela desempilhar() {
            if (telas.isEmpty()) {
                return null;
            }
            Tela tela = telas.remove(telas.size() - 1);
            remover(tela);
            atualizarVisibilidade();
            return tela;
        }

        /**
         * Removes the top entries while they belong to nomePilha and returns how many went.
         */
        int desempilharEnquanto(String nomePilha) {
            int removidas = 0;
            while (!telas.isEmpty() && nomePilha.equals(telas.get(telas.size() - 1).nomePilha)) {
                remover(telas.remove(telas.size() - 1));
                removidas++;
            }
            atualizarVisibilidade();
            return removidas;
        }

        /**
         * Keeps the entries up to and including indice; -1 empties the stack.
         */
        void desempilharAte(int indice) {
            while (telas.size() > indice + 1) {
                remover(telas.remove(telas.size() - 1));
            }
            atualizarVisibilidade();
        }

        void limpar() {
            desempilharAte(-1);
        }

        Fragment topo() {
            return telas.isEmpty() ? null : telas.get(telas.size() - 1).fragment;
        }

        Fragment get(int indice) {
            return telas.get(indice).fragment;
        }

        int tamanho() {
            return telas.size();
        }

        boolean vazia() {
            return telas.isEmpty();
        }

        int indiceDe(Class<?> tipo) {
            for (int i = 0; i < telas.size(); i++) {
                if (tipo.isInstance(telas.get(i).fragment)) {
                    return i;
                }
            }
            return -1;
        }

        int indiceDe(Fragment fragment) {
            for (int i = 0; i < telas.size(); i++) {
                if (telas.get(i).fragment == fragment) {
                    return i;
                }
            }
            return -1;
        }

        private void remover(Tela tela) {
            getSupportFragmentManager().beginTransaction()
                    .remove(tela.fragment)
                    .commitAllowingStateLoss();
            if (tela.fragment == mAgregadorMusica) {
                mAgregadorMusica = null;
            }
            if (tela.fragment == mAgregadorConfiguracao) {
                mAgregadorConfiguracao = null;
            }
        }

        private void atualizarVisibilidade() {
            View container = findViewById(containerId);
            if (container != null) {
                container.setVisibility(sempreVisivel || !telas.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }

    // endregion
}
