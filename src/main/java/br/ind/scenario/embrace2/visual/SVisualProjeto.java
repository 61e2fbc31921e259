/*
 * Activity that shows a loaded project as navigable pages and also hosts the user-control, notice,
 * password and TV-guide screens. onCreate builds a TelaProjeto root inside a SlidingMenu whose
 * side menu is the quick guide, restores the saved page and back stack, and starts carregaProjeto,
 * which builds groups, TV-guide settings and the start page off the UI thread before jumping to
 * the saved page. A CarregarPaginasEmBackground thread then walks the LoadPages sequences to build
 * the remaining pages into the shared mapPaginas, and it handles the most recently jumped-to page
 * first. Page navigation normally runs executeJumpPage, then setPaginaAtual, then setContentView,
 * with mPilha holding the back stack of page codes and listaDePaginasNaTela holding the pages
 * currently stacked in frameLayout.
 */
package br.ind.scenario.embrace2.visual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.DialogNativo;
import br.ind.scenario.embrace2.biblioteca.scenario.FabricaDeAnimacoes;
import br.ind.scenario.embrace2.biblioteca.scenario.ITelaProjeto;
import br.ind.scenario.embrace2.biblioteca.scenario.Rotacao3d;
import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_MENSAGEM_STATUS;
import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_TRANSICAO;
import br.ind.scenario.embrace2.biblioteca.scenario.TelaProjeto;
import br.ind.scenario.embrace2.biblioteca.scenario.guiarapido.GRPrincipal;
import br.ind.scenario.embrace2.biblioteca.scenario.guiarapido.IListenerGuiaRapido;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.IListenerGuiaTV;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.SVisualGuiaTV;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.SuporteGuia;
import br.ind.scenario.embrace2.biblioteca.slidemenu.SlidingMenu;
import br.ind.scenario.embrace2.componentes.JumpPage;
import br.ind.scenario.embrace2.componentes.PhysicalButtons;
import br.ind.scenario.embrace2.componentes.SGroup;
import br.ind.scenario.embrace2.componentes.SOrientation;
import br.ind.scenario.embrace2.componentes.SPage;
import br.ind.scenario.embrace2.componentes.SPickers;
import br.ind.scenario.embrace2.componentes.TIPO_JUMPPAGE;
import br.ind.scenario.embrace2.fabrica.SFabricaComponente;
import br.ind.scenario.embrace2.fabrica.SFabricaObjetos;
import br.ind.scenario.embrace2.objetos.LoadPages;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.Seq;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.musica.manipulador.InterfaceCommandListener;
import br.ind.scenario.embrace2.persistencia.DAOSistema;
import br.ind.scenario.embrace2.rede.CommunicationListener;
import br.ind.scenario.embrace2.rede.EspelhoDigitalListener;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.CapturarImagemInterface;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Log;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.STelaEntrarProjeto;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.suporte.TIPO_LOG;
import br.ind.scenario.embrace2.tela.IFragmentControleUsuario;
import br.ind.scenario.embrace2.tela.STelaFragmentAdicionarEditarUsuario;
import br.ind.scenario.embrace2.tela.STelaFragmentAdministrarUsuarios;
import br.ind.scenario.embrace2.tela.STelaFragmentAmbientesHabilitados;
import br.ind.scenario.embrace2.tela.STelaFragmentCategoriasPermitidas;
import br.ind.scenario.embrace2.tela.STelaFragmentPrincipalUsuario;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoLista;

import com.dd.plist.NSArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.Stack;
import java.util.TimerTask;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe que realiza a apresentaçao visual do projeto para o usuario.
 */
public class SVisualProjeto extends SActivityProjeto implements IListenerGuiaTV, ITelaProjeto,
        IListenerGuiaRapido, SlidingMenu.OnClosedListener, SlidingMenu.OnOpenListener,
        STelaSplash.ISplashFadeListener {
    private final static String TAG = SVisualProjeto.class.getSimpleName();
    private final static boolean DEBUG = false;
    private static final boolean DEBUG_CLICK_BOTAO = false;

    /**
     * Background loader started by criaAsPaginas. carregarPaginaEmBackground and chamarHome poll
     * isAlive() on it, so it must be assigned before either can run for a page that is still
     * missing.
     */
    private CarregarPaginasEmBackground threadCarregarPaginas;
    /**
     * Pages built so far, keyed by page code. criaAsPaginas installs a HashMap subclass whose get,
     * put, containsKey and clear are synchronized, because the loader thread writes here while the
     * UI thread reads during jumps. It stays null until loading starts, and onCreate uses that
     * null to decide whether to load the project at all.
     */
    private HashMap<Integer, SPage> mapPaginas = null;
    /**
     * XML node of every page keyed by its Code attribute. It is created only when the project has
     * a LoadPages node, is read when a page is first built, and is cleared by the loader thread
     * once it finishes.
     */
    private HashMap<Integer, Node> mapNodePaginas = null;
    /**
     * Groups keyed by their code, filled by criarOsGrupos before any page is built so
     * carregarNodeSPage can attach each page to its group.
     */
    private HashMap<Integer, SGroup> mapGrupos = null;
    /**
     * Static so getProjeto() can reach it without an instance. onCreate reassigns it from the
     * active project and onDestroy sets it back to null.
     */
    private static SProject projeto;
    private SGroup grupoAtual;
    private SPage paginaAtual;
    /**
     * TV-guide configurations keyed by DeviceCode. executeJumpPage looks up a jump's device code
     * here to decide which guide to open.
     */
    private SparseArray<GTVConfiguracao> listaGuiaTV = null;
    /**
     * Picker components keyed by their component code; a jump of type EXECUTAR_PICKERS selects one
     * by its device code. Null when the project defines no picker elements.
     */
    private SparseArray<SPickers> listaSPickers;
    /**
     * Jump to the start page used by retornarPrimeiraPagina; it carries no transition or
     * coordinates, only the start code set in criaAsPaginas.
     */
    private JumpPage jumpPageParaPrimeiraPagina;
    /**
     * Page restored in onCreate (the start page, or the UltimaPagina extra) and executed once
     * carregaProjeto finishes.
     */
    private JumpPage jumpPagePaginaSalvada;
    private LoadPages loadPages;
    /**
     * Codes of the pages currently placed in frameLayout, in the order they were added. The first
     * entry that is not a sub page counts as the parent of any sub pages shown over it.
     */
    private List<Integer> listaDePaginasNaTela;
    private final static String CHAVE_PILHA_ATUAL = "PilhaAtual";
    /**
     * Back stack of page codes. Jumps to a page outside the current group push the current page,
     * VOLTAR_PAGINA pops. It is restored from the intent or from GerenciadorSistema in onCreate
     * and saved in onPause.
     */
    private Stack<Integer> mPilha = new Stack<>();
    /**
     * Progress dialog shown only when the project's images need zooming; the loader thread
     * dismisses it on the UI thread when all pages are built.
     */
    private DialogNativo mensagem;
    /**
     * First set in onCreate from the display rotation, later overwritten with getOrientation()
     * results that are compared against Configuration.ORIENTATION_LANDSCAPE and
     * ORIENTATION_PORTRAIT.
     */
    private int orientacao = 0;
    /**
     * Orientation layout of the shown page; setPaginaAtual updates it only when that page is not
     * in a group, so for group pages it keeps the previous value. Volume keys and the photo crop
     * read it.
     */
    private SOrientation sorientationAtual;
    /**
     * View handed to setContentView for the current page: the SGroup when the page is in a group,
     * otherwise the layout of the chosen orientation. dispatchKeyEvent only intercepts volume keys
     * while it is non-null (or in test mode).
     */
    private ViewGroup inicial;
    /**
     * Last page code the user jumped to. The loader reads and clears it on each pass through
     * getCodigoUltimoJumpPage, so a requested page is built before the rest of the sequence.
     */
    private Integer codigoUltimoJumpPage = null;
    private int codigoPaginaInicial;
    /**
     * Container inside telaProjeto that holds the stacked page views; full pages replace its
     * children, sub pages are added on top.
     */
    private FrameLayout frameLayout;
    /**
     * Container for user, notice and password fragments; showFragments toggles its visibility over
     * the project pages.
     */
    private FrameLayout mFrameLayoutFragments;
    /**
     * Root content placed in the drawer. It holds frameLayout, carries the transition type of the
     * current jump, and briefly holds a bitmap snapshot of the previous group during animated
     * transitions.
     */
    private TelaProjeto telaProjeto;
    private FabricaDeAnimacoes fabricaAnimacoes;
    private AlertDialog mAlertDialogSair;
    /**
     * While a touch is in progress onConfigurationChanged skips rebuilding the pages;
     * setExisteToqueNaTela reapplies the orientation rule when the touch ends.
     */
    private boolean existeToqueNaTela = false;
    private SlidingMenu drawer;
    private GRPrincipal guiaRapido;
    /**
     * True between the drawer's onOpen and onClosed callbacks; while set, volume keys go to the
     * quick guide instead of the page buttons.
     */
    private boolean estaNoGuiaRapido;
    private boolean estaNoGuiaTV;
    /**
     * Ensures one guide volume step per physical press: set on the first ACTION_DOWN, cleared on
     * ACTION_UP or when the drawer closes.
     */
    private boolean guiaRapidoExecutouPressBotaoFisico;
    /**
     * Set false on each onCreate and true in comecouACarregar, next to the call that turns off the
     * return-to-start timer.
     */
    private boolean timerDeRetornarPrimeiraPaginaDesligado;
    private STelaFragmentDigitarSenha mFragmentDigitarSenha;
    private ConstraintLayout mLayoutCarregando;
    private STelaFragmentPrincipalUsuario mFragmentPrincipalUsuario;
    private STelaFragmentAdicionarEditarUsuario mFragmentAdiconarEditarUsuario;
    private STelaFragmentAdministrarUsuarios mFragmentAdministrarUsuarios;

    /**
     * Static accessor for the project currently shown; null before onCreate loads it and after
     * onDestroy.
     */
    public static SProject getProjeto() {
        return projeto;
    }

    /**
     * onCreate builds the view tree once, loads the project only when mapPaginas is still null,
     * and always finishes by putting a splash on screen that carregaProjeto later removes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers this activity in the Suporte singleton before anything else in onCreate runs.
        Suporte.getInstancia().setVisualProjeto(this);

        // Window features must be requested before any content view is set, so this comes ahead of
        // super.onCreate and the setContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (GerenciadorSistema.getInstancia().estaModoDark()) {
            setTheme(R.style.noAnimThemeDark);
        } else {
            setTheme(R.style.noAnimThemeWhite);
        }

        timerDeRetornarPrimeiraPaginaDesligado = false;

        // The view tree is built on a first creation or when the TV guide was showing, since the
        // guide replaced the content view; the guide reference is dropped so setContentView stops
        // taking its branch.
        if (telaProjeto == null || mSVisualGuiaTV != null) {
            mSVisualGuiaTV = null;

            // telaProjeto fills its parent and centers its content; frameLayout inside it starts
            // as wrap-content and is recentered once the project has loaded.
            FrameLayout.LayoutParams relativeParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);

            telaProjeto = new TelaProjeto(this, this);
            telaProjeto.setLayoutParams(relativeParams);

            frameLayout = new FrameLayout(this);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.NO_GRAVITY
            );
            frameLayout.setLayoutParams(params);
            frameLayout.setPadding(0, 0, 0, 0);

            // frameLayout is added to telaProjeto with telaProjeto's fill-parent parameters, which
            // replace the wrap-content ones set on the line above.
            telaProjeto.addView(frameLayout, relativeParams);

            frameLayout.setBackgroundColor(Color.TRANSPARENT);
            telaProjeto.setBackgroundColor(Color.BLACK);

            // Calls the superclass version directly because this class's own setContentView
            // expects page views and adds them to frameLayout.
            super.setContentView(R.layout.activity_visual_projeto);
            mFrameLayoutFragments = (FrameLayout) findViewById(R.id.fragment_equipamento);
            mLayoutCarregando = (ConstraintLayout) findViewById(R.id.icLayoutCarregando);
            drawer = (SlidingMenu) findViewById(R.id.slidingmenumain);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The inflater can be null, in which case guiaRapido stays null; the volume-key and
            // rotation paths check guiaRapido for null.
            if (inflater != null) {
                guiaRapido = (GRPrincipal) inflater.inflate(R.layout.guiarapido, null);
            }

            // configure the SlidingMenu
            drawer.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            // Left-side menu with fade and behind-scroll scaling turned off. Touch to open starts
            // disabled; carregaProjeto enables margin touch only when the project has a TV guide
            // and the quick guide setting is on.
            drawer.setMode(SlidingMenu.LEFT);
            drawer.setFadeDegree(0.0f);
            drawer.setFadeEnabled(false);
            drawer.setBehindScrollScale(0.0f);
            drawer.setContent(telaProjeto);
            drawer.setMenu(guiaRapido);
            // The menu width equals one channel/programme cell width from SuporteGuia;
            // onConfigurationChanged recomputes it after each rotation.
            drawer.setBehindWidth((SuporteGuia.getLargura_celula_canaisEprogramacao(getResources())));
        }

        // Stores the display rotation value (Surface.ROTATION_*), not a Configuration orientation
        // constant; later code overwrites it with getOrientation().
        setEstado(this.getWindowManager().getDefaultDisplay().getRotation());

        Suporte.getInstancia().setFoiParaBackground(false);

        Intent i = getIntent();
        Suporte.getInstancia().setChamouHome(false);
        String indicePaginaAtual = null;

        // Loading runs only while mapPaginas is null, which holds for a new instance until
        // criaAsPaginas assigns it, so a later onCreate on the same instance does not reload the
        // project.
        if (getListaPaginas() == null) {
            projeto = Suporte.getInstancia().getProjetoAtivo();

            if (i.getExtras() != null) {
                // UltimaPagina is a page code as a string; it is parsed below to pick the first
                // page shown.
                indicePaginaAtual = i.getExtras().getString("UltimaPagina");
            }

            // A stack passed in the intent takes precedence over one saved by GerenciadorSistema;
            // the intent's list is copied into a fresh Stack so later pushes and pops never touch
            // the extra.
            if (i.getSerializableExtra(CHAVE_PILHA_ATUAL) != null) {
                @SuppressWarnings("unchecked")
                ArrayList<Integer> pilha = (ArrayList<Integer>) i.getSerializableExtra(CHAVE_PILHA_ATUAL);
                mPilha = new Stack<>();
                mPilha.addAll(pilha);
            } else if (mGerenciadorSistema.getPilhaSalva() != null) {
                mPilha = mGerenciadorSistema.getPilhaSalva();
            }

            // No de projeto
            projeto = SFabricaObjetos.getInstance().criarProjetoCompleto(projeto);
            // A null project or one flagged with a problem skips all page loading and shows an
            // alert whose OK button goes home.
            if (projeto != null && !projeto.isExisteProblema()) {

                // Verifica se o projeto precisa fazer zoom de acordo com o tamanho da tela de origem
                // do projeto e tambem de acordo com a resolucao da tela que ira exibir o projeto.
                checarZoomProjeto();

                // Defaults to the project's start page and switches to the saved code unless that
                // code is -1. Example: UltimaPagina "12" opens page 12 first, "-1" keeps the start
                // page. A non-numeric string would throw NumberFormatException.
                jumpPagePaginaSalvada = new JumpPage();
                jumpPagePaginaSalvada.setCodigoPagina(projeto.getCodigoPaginaInicial());

                if (indicePaginaAtual != null && Integer.valueOf(indicePaginaAtual) != -1) {
                    jumpPagePaginaSalvada.setCodigoPagina(Integer.valueOf(indicePaginaAtual));
                }

                calcularTamanhoTela();

                // Without the project's info bar the window is made full screen.
                if (!projeto.isBarraDeInformacao()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                // Built before pages because dispatchKeyEvent falls back to these project-wide
                // buttons when a page orientation has none.
                criarPhysicalButtonsProjeto();

                // Se precisa fazer zoom exibe a mensagem
                if (projeto.isPrecisaFazerZoom()) {
                    mensagem = new DialogNativo(this, DialogNativo.DialogNativoTipo.RING_PROGRESS_DIALOG);
                    mensagem.setTitle(getString(R.string.processandoImagens));
                    mensagem.setMessage(getString(R.string.aguarde));
                    mensagem.show();

                    if (projeto.getNomeDoProjeto() != null) {
                        // The dialog's maximum is the number of images DAOSistema counts in the
                        // project folder, so the zoom step can report progress against it; skipped
                        // when the project has no name.
                        int totalImagens = DAOSistema.getInstance().getTotalDeImagens(projeto.getLocalProjeto());
                        mensagem.setProgressoMaximo(totalImagens);
                    }
                } else {
                    // No zoom needed: component, landscape and portrait factors are all reset to
                    // 1.0 so values left by a previous project are not reused.
                    Suporte.getInstancia().setFatorZoomComponentes(1.0);
                    Suporte.getInstancia().setFatorZoomPaisagem(1.0);
                    Suporte.getInstancia().setFatorZoomRetrato(1.0);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                );

                // frameLayout is now centered, so pages smaller than the screen sit in the middle.
                frameLayout.setLayoutParams(params);

                // Screen size is recomputed after frameLayout's parameters change.
                calcularTamanhoTela();

                // Guarda os IDs das paginas que estao na tela.
                if (listaDePaginasNaTela == null) {
                    listaDePaginasNaTela = new ArrayList<>();
                }

                // Runs groups, TV guide and start page creation off the UI thread; its
                // onPostExecute performs the first jump, removes the splash and starts connecting.
                carregaProjeto carregar = new carregaProjeto();
                carregar.execute(projeto);
            } else {
                // Clears status messages before the problem alert so it is the only one visible.
                Suporte.getInstancia().removerTodasMensagensDaTela();
                //Arquivo Problema
                DialogNativo mensagem = new DialogNativo(this, DialogNativo.DialogNativoTipo.ALERT_DIALOG);
                mensagem.setMessage(getResources().getString(R.string.MensagemProjetoComProblema));
                mensagem.setButtonNeutral(getResources().getString(R.string.ok), (dialogInterface, i1) -> chamarHome());
                mensagem.show();
            }
        }


        // The splash is created on every onCreate, even when loading was skipped; retirarSplash in
        // carregaProjeto or sairGuiaTV takes it down.
        mSplash = new STelaEntrarProjeto(this);
        if (Suporte.getInstancia().getProjetoAtivo() != null) {

            mSplash.setNomeProjeto(Suporte.getInstancia().getProjetoAtivo().getNomeDoProjeto());
        }

        colocarSplashNaTela();
    }

    /**
     * Only volume keys are handled here, and only once content exists or in test mode; all other
     * keys and states fall through to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {

            if (inicial != null || mGerenciadorSistema.getModoTeste()) {

                // With the quick guide open and no TV guide, volume keys change the guide. Holding
                // a key sends repeated ACTION_DOWN events, but the flag lets only the first call
                // volumeUp or volumeDown until ACTION_UP clears it.
                if (estaNoGuiaRapido == true && guiaRapido != null) {

                    if (estaNoGuiaTV == false) {

                        int action = event.getAction();

                        if (action == KeyEvent.ACTION_DOWN) {

                            if (guiaRapidoExecutouPressBotaoFisico == false) {

                                guiaRapidoExecutouPressBotaoFisico = true;

                                int key = event.getKeyCode();
                                switch (key) {
                                    case KeyEvent.KEYCODE_VOLUME_UP:

                                        guiaRapido.volumeUp();
                                        break;

                                    case KeyEvent.KEYCODE_VOLUME_DOWN:

                                        guiaRapido.volumeDown();
                                        break;
                                }
                            }

                        } else if (action == KeyEvent.ACTION_UP) {
                            guiaRapidoExecutouPressBotaoFisico = false;
                        }

                        return true;
                    }
                }


                SOrientation sorientation;

                // A group page takes its orientation from the group's current orientation; any
                // other page uses sorientationAtual set by setPaginaAtual.
                if (inicial != null && inicial.getClass().equals(SGroup.class)) {

                    sorientation = getGrupoAtual().getSOrientationAtual();

                } else {

                    sorientation = sorientationAtual;
                }

                PhysicalButtons botao = null;

                // The orientation's own button wins when it has a command; the project-wide button
                // is only a fallback and is only consulted when an orientation exists. Press runs
                // on ACTION_DOWN, release on ACTION_UP.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_VOLUME_UP:

                        if (sorientation != null) {

                            if (sorientation.getPhysicalButtonUP() != null && sorientation.getPhysicalButtonUP().temComando()) {

                                botao = sorientation.getPhysicalButtonUP();

                            } else if (projeto != null && projeto.getPhysicalButtonUP() != null && projeto.getPhysicalButtonUP().temComando()) {

                                botao = SVisualProjeto.projeto.getPhysicalButtonUP();
                            }
                        }

                        // The volume key is consumed whether or not a button was found, so the
                        // system volume is never changed while this branch is active.
                        if (botao != null) {

                            int action = event.getAction();

                            if (action == KeyEvent.ACTION_DOWN) {
                                botao.executePress();
                            } else if (action == KeyEvent.ACTION_UP) {
                                botao.executeRelease();
                            }
                        }


                        // Evita o evento default caso o botao possua comando
                        return true;

                    // Same selection as volume up: orientation button with a command first,
                    // project button as fallback, press on down and release on up.
                    case KeyEvent.KEYCODE_VOLUME_DOWN:

                        if (sorientation != null) {

                            if (sorientation.getPhysicalButtonDown() != null && sorientation.getPhysicalButtonDown().temComando()) {
                                botao = sorientation.getPhysicalButtonDown();
                            } else if (projeto != null && projeto.getPhysicalButtonDown() != null && projeto.getPhysicalButtonDown().temComando()) {
                                botao = SVisualProjeto.projeto.getPhysicalButtonDown();
                            }
                        }

                        if (botao != null) {
                            int action = event.getAction();

                            if (action == KeyEvent.ACTION_DOWN) {
                                botao.executePress();
                            } else if (action == KeyEvent.ACTION_UP) {
                                botao.executeRelease();
                            }
                        }

                        // Evita o evento default caso o botao possua comando.
                        return true;
                }
            }

        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Realiza a criacao dos objetos dos botoes fisicos do projeto
     */
    private void criarPhysicalButtonsProjeto() {

        // Reads the project's physical-button elements and keeps one button per Type value,
        // CONST_PBUP or CONST_PBDOWN; a later node of the same type overwrites the earlier one.
        // Other Type values are ignored.
        NodeList listaButtons = null;

        if (projeto != null) {
            listaButtons = projeto.getNodePhysicalButton();
        }

        if (listaButtons != null) {

            for (int i = 0; i < listaButtons.getLength(); i++) {
                // Percorre todos os botoes.

                Node no = listaButtons.item(i);

                if (no.getNodeType() == Node.ELEMENT_NODE) {
                    // Button physical.

                    // Verifica de qual tipo e o botao.
                    if (no.getAttributes().getNamedItem("Type").getNodeValue().equals(Constantes.CONST_PBUP)) {
                        // Button volume up.

                        PhysicalButtons button = new PhysicalButtons();
                        // carregarXML returns the loaded object, which is cast back and stored on
                        // the static project.
                        button = (PhysicalButtons) button.carregarXML(no);

                        SVisualProjeto.projeto.setPhysicalButtonUP(button);

                    } else if (no.getAttributes().getNamedItem("Type").getNodeValue().equals(Constantes.CONST_PBDOWN)) {

                        // Button volume down.
                        PhysicalButtons button = new PhysicalButtons();
                        button = (PhysicalButtons) button.carregarXML(no);

                        SVisualProjeto.projeto.setPhysicalButtonDown(button);
                    }
                }
            }
        }
    }

    /**
     * Wraps conectarProjeto in a TimerTask; carregaProjeto posts it to a Handler, so run()
     * executes on the main thread 100 ms after loading finishes rather than on a Timer thread.
     */
    private TimerTask iniciar() {
        return new TimerTask() {
            @Override
            public void run() {
                conectarProjeto();
            }
        };
    }

    /**
     * Coloca a foto na pagina Inicial
     *
     * @param bitmapDrawable foto
     */
    private void colocarFotoNaPaginaInicial(BitmapDrawable bitmapDrawable) {
        // Saves the chosen photo for the start page and refreshes that page's background. The
        // orientation flag stays true in landscape or when the start page has no portrait layout,
        // and becomes false only when the portrait layout is used.
        boolean orientacaoRetrato = true;
        SPage paginaInicial = null;
        if (mapPaginas != null) {
            if (projeto != null) {
                paginaInicial = mapPaginas.get(projeto.getCodigoPaginaInicial());
            }

            SOrientation sorientationAtual = null;
            orientacao = getOrientation();

            // The orientation layout is picked from the start page to match the device; when it is
            // missing sorientationAtual stays null and only the photo is saved.
            if (orientacao == Configuration.ORIENTATION_LANDSCAPE) {

                if (paginaInicial != null) {

                    sorientationAtual = paginaInicial.getPaisagem();
                }

            } else if (orientacao == Configuration.ORIENTATION_PORTRAIT) {

                if (paginaInicial != null && paginaInicial.getRetrato() != null) {

                    sorientationAtual = paginaInicial.getRetrato();
                    orientacaoRetrato = false;

                }
            }

            if (bitmapDrawable != null) {

                // The photo is stored under the project's GUID-with-MAC key, so each project keeps
                // its own start page photo.
                mGerenciadorSistema.salvarFoto(bitmapDrawable, projeto.getGuidComMac(), orientacaoRetrato);

                if (sorientationAtual != null) {

                    sorientationAtual.atualizarImagemDeFundo();
                }
            }
        }
    }

    @Override
    protected void retomarComunicacao() {
        // Forwards a communication resume to whatever fragment sits in the fragment container,
        // provided it implements IFragmentControleUsuario.
        Fragment frag;
        frag = getSupportFragmentManager().findFragmentById(R.id.fragment_equipamento);
        if (frag instanceof IFragmentControleUsuario) {
            ((IFragmentControleUsuario) frag).retomarComunicacao();
        }
    }

    // Inicio Controle de usuario.

    /**
     * mostra o fragment principal usuario.
     */
    @Override
    protected void abrirFragmentPrincipalUsuario() {
        // Replaces the container content with a new main user fragment, records it on the back
        // stack so back returns to the previous screen, and makes the container visible.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mFragmentPrincipalUsuario = new STelaFragmentPrincipalUsuario();
        transaction.replace(R.id.fragment_equipamento, mFragmentPrincipalUsuario, Constantes.FRAGMENT_PRINCIPAL_USUARIO);
        transaction.addToBackStack(null);
        transaction.commit();
        showFragments(true);
    }


    /**
     * inicia a transacao para mostrar o fragment de adicionar editar usuario.
     */
    @Override
    public void abrirTelaAdicionarEditarUsuario() {
        // mProjeto comes from the superclass; without it there is no user to edit.
        if (mProjeto == null) {
            return;
        }
        abrirFragmentEditarUsuario(mProjeto.getUsuario());
    }

    /**
     * Inicia a transacao para mostrar o fragment de editar usuario.
     */
    @Override
    protected void abrirFragmentEditarUsuario(SUsuario usuario) {
        // Both the project and the user are required; the fragment receives the user, the project
        // and the central list set through setProjetoCentralLista.
        if (mProjeto == null || usuario == null) {
            return;
        }

        // Inicia a transacao para o fragment de adicionar editar usuario.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        mFragmentAdiconarEditarUsuario = new STelaFragmentAdicionarEditarUsuario();
        mFragmentAdiconarEditarUsuario.setUsuario(usuario);
        mFragmentAdiconarEditarUsuario.setProjeto(mProjeto);

        mFragmentAdiconarEditarUsuario.setProjetoCentralList(mProjetoCentralList);


        transaction.replace(R.id.fragment_equipamento, mFragmentAdiconarEditarUsuario, Constantes.FRAGMENT_ADICIONAR_EDITAR_USUARIO);
        transaction.addToBackStack(null);
        transaction.commit();
        showFragments(true);
    }

    /**
     * inicia a transacao para mostrar o fragment administrar.
     */
    @Override
    public void abrirTelaAdministrarUsuarios() {
        // Nothing happens without a project. The container's visibility is left unchanged here, so
        // it stays as the calling screen left it.
        if (mProjeto == null) {
            return;
        }
        // Limpa a pilha, pois estamos voltando para uma tela inicial.
        getSupportFragmentManager().popBackStack();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        mFragmentAdministrarUsuarios = new STelaFragmentAdministrarUsuarios();
        mFragmentAdministrarUsuarios.setProjeto(mProjeto);
        transaction.replace(R.id.fragment_equipamento, mFragmentAdministrarUsuarios, Constantes.FRAGMENT_ADMINISTRAR_USUARIOS);

        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * inicia a transacao para mostrar o fragment de categorias.
     */
    @Override
    public void abrirTelaCategoriasPermitidas(NSArray array, SUsuario user) {
        // Uses the project from getProjetoEApp rather than the field; add instead of replace keeps
        // the edit form underneath so popping returns to it.
        SProject projeto = Suporte.getInstancia().getProjetoEApp();

        if (projeto == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        STelaFragmentCategoriasPermitidas temp = new STelaFragmentCategoriasPermitidas();
        temp.setmProjeto(projeto);
        temp.setmUsuario(user);
        temp.setArrayCategoriasUsuario(array);

        transaction.add(R.id.fragment_equipamento, temp, Constantes.FRAGMENT_CATEGORIAS_PERMITIDAS);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * inicia a transacao para mostrar o fragment de ambientes.
     */
    @Override
    public void abrirAmbientesHabilitados(NSArray array, SUsuario user) {
        // Same pattern as the categories screen: the fragment is added over the edit form and
        // placed on the back stack.
        SProject projeto = Suporte.getInstancia().getProjetoEApp();

        if (projeto == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        STelaFragmentAmbientesHabilitados temp = new STelaFragmentAmbientesHabilitados();
        temp.setmProjeto(projeto);
        temp.setmUsuario(user);
        temp.setArrayAmbientesSelecionados(array);

        transaction.add(R.id.fragment_equipamento, temp, Constantes.FRAGMENT_AMBIENTES_HABILITADOS);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * inicia a transacao para mostrar o fragment de adicionar editar usuario para a tela da central.
     */
    @Override
    public void abrirTelaAdicionarUsuario() {

        // Opens the same add/edit form with no user set, for creating a new one; it relies on
        // mProjeto and the stored central list.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mFragmentAdiconarEditarUsuario = new STelaFragmentAdicionarEditarUsuario();
        mFragmentAdiconarEditarUsuario.setProjeto(mProjeto);
        mFragmentAdiconarEditarUsuario.setProjetoCentralList(mProjetoCentralList);


        transaction.replace(R.id.fragment_equipamento, mFragmentAdiconarEditarUsuario, Constantes.FRAGMENT_ADICIONAR_EDITAR_USUARIO);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Seta a lista de projetoCentral escolhido.
     *
     * @param list lista.
     */
    @Override
    public void setProjetoCentralLista(List<ProjetoCentral> list) {
        // Stored for the add/edit forms opened afterwards; it does not update a form already on
        // screen.
        mProjetoCentralList = list;
    }

    /**
     * Seta a lista de categorias do projeto.
     *
     * @param categoriasDoProjeto array.
     */
    @Override
    public void listaDeCategoriasSelecionadas(NSArray categoriasDoProjeto) {

        // Selected categories only reach the form when one was opened by this activity.
        if (mFragmentAdiconarEditarUsuario != null) {

            mFragmentAdiconarEditarUsuario.setCategoriasArray(categoriasDoProjeto);
        }
    }

    @Override
    public void abrirTelaEditarUsuario(SUsuario user) {
        abrirFragmentEditarUsuario(user);
    }

    /**
     * Seta a lista de ambientes do projeto.
     *
     * @param ambientesDoProjeto array.
     */
    @Override
    public void listaDeAmbientesSelecionados(NSArray ambientesDoProjeto) {
        // Selected environments only reach the form when one was opened by this activity.
        if (mFragmentAdiconarEditarUsuario != null) {
            mFragmentAdiconarEditarUsuario.setAmbientesArray(ambientesDoProjeto);
        }
    }

    /**
     * Reabre o projeto ativo caso ele seja um projeto de usuario.
     */
    @Override
    public void recarregaProjeto() {
        // Recupera o projeto do usuario.

        SProject proj = Suporte.getInstancia().getProjetoAtivo();

        // Only user projects are reopened, through SNavegacaoTela with the generated visual held
        // by Suporte.
        if (proj != null && proj.isProjetoUsuario()) {
            SNavegacaoTela.abrirProjeto(Suporte.getInstancia().getProjetoAtivo(), Suporte.getInstancia().getSVisualProjetoGerado());
        }
    }

    @Override
    public void recarregaDadosUsuario() {
        // Called from other threads, so the reload is posted to the UI thread; it needs
        // mFragmentPrincipalUsuario to have been created by abrirFragmentPrincipalUsuario.
        runOnUiThread(() -> mFragmentPrincipalUsuario.carregarDadosUsuario());
    }

    @Override
    public void capturarFotoUsuario(CapturarImagemInterface capturarImagemInterface) {
        // The callback is kept for the photo result, then the superclass's photo dialog is shown.
        mCapturarImagemInterface = capturarImagemInterface;
        criarDialogFoto().show();
    }

    /**
     * Realiza a chamada para o fragment tentar autenticar o usuario.
     *
     * @param email email do usuario.
     * @param senha senha do usuario.
     */
    @Override
    public void autenticarUsuario(String email, String senha) {
        // Primeiro realizamos um tratamento na chegada do email,
        // pois o projeto pode ter centrais diferentes, e por isso o email pode estar atrelado a central.
        // Para a comparacao acontecer ele tera retira a central do email.
        if (email.contains(":")) {
            email = email.split(":")[0];
        }
        SUsuario user;

        // Recupera o projeto do usuario.
        SProject proj = Suporte.getInstancia().getProjetoAtivo();

        if (proj != null) {
            user = proj.getUsuario();
        } else {
            user = null;
        }

        // Connected central: typed email and password are compared with the stored user; a match
        // pops the login screen and opens the main user screen, a mismatch tells the login
        // fragment. With no stored user nothing happens.
        if (mCentralConectada == true) {
            // Se a central estiver conectada faz a autenticacao comparando os dados que destao sendo digitados.
            if (user != null) {
                if (user.getEmail().equals(email) && user.getSenha().equals(senha)) {

                    getSupportFragmentManager().popBackStack();
                    abrirFragmentPrincipalUsuario();


                } else {

                    if (mFragmentLoginUsuario != null) {
                        mFragmentLoginUsuario.emailSenhaInvalidos();
                    }
                }
            }
        } else {
            // Se a central nao estiver conectada
            if (user != null) {
                // No central connection: the typed credentials are stored on the user, the splash
                // covers the screen, fragments are hidden, the project settings are saved and a
                // connection attempt starts with the new credentials.
                user.setEmail(email);
                user.setSenha(senha);
            }

            colocarSplashNaTela();

            showFragments(false);
            getSupportFragmentManager().popBackStack();

            if (proj != null) {
                mGerenciadorSistema.salvarConfiguracoesDoProjeto(proj);
            }

            conectarProjeto();
        }
    }

    /**
     * Esconde os fragmentos de controle.
     */
    @Override
    public void telaVoltar() {
        // Only hides the fragment container; the back stack is left as it is.
        showFragments(false);
    }

    /**
     * Realiza o popStack na tela.
     */
    @Override
    public void removerTelaDaPilha() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Realiza a chamada para o fragment fechar a tela de aviso.
     *
     * @param listaAvisos boolean.
     */
    @Override
    public void fecharTelaAviso(boolean listaAvisos) {

        // The container is hidden only when not returning to the notice list, so closing a single
        // notice keeps the list visible.
        super.fecharTelaAviso(listaAvisos);

        if (!listaAvisos) {
            showFragments(false);
        }
    }

    /**
     * Realiza a chamada para o fragment resetar a telaAviso.
     */
    @Override
    public void resetarTelaAviso() {
        // Pops every entry down to and including the NOTIFICACOES_STACK entry, then reopens the
        // notice screen from scratch.
        getSupportFragmentManager().popBackStack(Constantes.NOTIFICACOES_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        abrirTelaAviso();
    }

    // Inicio Avisos
    @Override
    public void abrirTelaAdicionarEditarAviso(Avisos aviso) {
        // This and the following notice-screen overrides delegate to the superclass without
        // changes.
        super.abrirTelaAdicionarEditarAviso(aviso);
    }

    @Override
    public void abrirTelaAdicionarEditarAviso2(Avisos aviso) {
        super.abrirTelaAdicionarEditarAviso2(aviso);
    }

    @Override
    public void abrirTelaAvisoTriggers(Avisos aviso) {
        super.abrirTelaAvisoTriggers(aviso);
    }

    @Override
    public void abrirTelaAvisoAmbientes(Avisos aviso) {
        super.abrirTelaAvisoAmbientes(aviso);
    }

    @Override
    public void abrirTelaAvisoMomentoDatas(Avisos aviso) {
        super.abrirTelaAvisoMomentoDatas(aviso);
    }

    @Override
    public void abrirTelaAvisoMomentoSemana(Avisos aviso) {
        super.abrirTelaAvisoMomentoSemana(aviso);
    }

    @Override
    public void exibirCarregando(boolean exibir) {
        // Posted to the UI thread because callers may be on background threads; GONE removes the
        // loading layout from the layout pass.
        runOnUiThread(() -> mLayoutCarregando.setVisibility(exibir ? View.VISIBLE : View.GONE));
    }

    @Override
    public void abrirTelaAvisoMomentoHorarios(Avisos aviso) {
        super.abrirTelaAvisoMomentoHorarios(aviso);
    }

    @Override
    public void abrirTelaAvisoMomentoDormir(Avisos aviso) {

        super.abrirTelaAvisoMomentoDormir(aviso);
    }

    @Override
    public void recarregarAviso() {
        Fragment frag;
        // Reloads notices only when the fragment under the notifications tag is a STelaAvisoLista.
        frag = getSupportFragmentManager().findFragmentByTag(Constantes.FRAGMENT_NOTIFICACOES);
        if (frag instanceof STelaAvisoLista) {
            ((STelaAvisoLista) frag).recarregarNotificacoes();
        }
    }

    /**
     * Inicia a transacao para mostrar a tela de digitar a senha do projeto
     */
    @Override
    protected void abrirTelaDigitarSenhaProjeto() {
        // The password fragment is added without a back-stack entry, so digitouSenhaProjeto
        // removes it with an explicit transaction.
        if (mProjeto == null) {
            return;
        }
        mFragmentDigitarSenha = new STelaFragmentDigitarSenha(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_equipamento, mFragmentDigitarSenha, Constantes.FRAGMENT_DIGITAR_SENHA);
        transaction.commit();
        showFragments(true);
    }

    @Override
    public void cancelouDigitarSenhaProjeto() {
        // Cancelling the password leaves the project and returns to the project list.
        SNavegacaoTela.chamarListaProjetos(this, null);
    }

    /**
     * Remove a tela de senha, salva a senha digitada no projeto ativo e conecta o projeto.
     *
     * @param senha senha digitada.
     */
    @Override
    public void digitouSenhaProjeto(String senha) {
        showFragments(false);
        // commitNow removes the fragment synchronously, so it is gone before the connection
        // attempt starts. The central data is regenerated with the new password before the
        // settings are saved.
        getSupportFragmentManager().beginTransaction().remove(mFragmentDigitarSenha).commitNow();
        SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();
        if (projetoAtivo != null) {
            projetoAtivo.setSenhaProjeto(senha);
            projetoAtivo.gerarProjetoCentral();
            mGerenciadorSistema.salvarConfiguracoesDoProjeto(projetoAtivo);
            conectarProjeto();
        }
    }

    /**
     * Realiza o set do visible dos fragmentos de controle,
     *
     * @param show boolean para status do visible.
     */
    private void showFragments(boolean show) {
        // GONE hides the fragment container and lets touches reach the project pages underneath.
        mFrameLayoutFragments.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Construtor dos {@link SPickers}
     */
    private void criarSPickers() {
        // Runs on the UI thread from carregaProjeto.onPostExecute. The SparseArray is created on
        // the first element node, so it stays null when the project has no pickers; components the
        // factory returns as null are skipped.
        NodeList listSPickers = projeto.getNodeSPickers();
        SFabricaComponente fabricaComponente = SFabricaComponente.getInstance();
        if (listSPickers != null) {
            for (int i = 0; i < listSPickers.getLength(); i++) {
                Node no = listSPickers.item(i);
                if (no.getNodeType() == Node.ELEMENT_NODE) {
                    if (listaSPickers == null) {
                        listaSPickers = new SparseArray<SPickers>();
                    }

                    SPickers componente = (SPickers) fabricaComponente.criarSComponentes(no, this);

                    if (componente != null) {
                        listaSPickers.put(componente.getCodigo(), componente);
                    }
                }
            }
        }
    }

    /**
     * Realiza a criacao dos objeto de GuiaTV que estao contidos no guiaTV
     */
    private void criarListaGuiaTV() {
        // Runs inside carregaProjeto.doInBackground. Each element needs Name and DeviceCode;
        // Digits defaults to 3 when absent and Grade is optional.
        NodeList guiaTVList = projeto.getItensGuiaTV();
        if (guiaTVList != null) {
            List<GTVConfiguracao> lista = new ArrayList<>();
            for (int i = 0; i < guiaTVList.getLength(); i++) {
                Node no = guiaTVList.item(i);

                if (no.getNodeType() == Node.ELEMENT_NODE) {

                    if (listaGuiaTV == null) {
                        listaGuiaTV = new SparseArray<GTVConfiguracao>();
                    }

                    // Recebe o nome do guiaTV
                    String nomeGuiaTV = no.getAttributes().getNamedItem("Name").getNodeValue();
                    // DeviceCode is both the SparseArray key and the name of the icon subfolder.
                    // Example: DeviceCode 5 gives the path localProjeto + CONST_PASTA_GUIATV +
                    // "5/".
                    int deviceCode = Integer.valueOf(no.getAttributes().getNamedItem("DeviceCode").getNodeValue());

                    // Recebe o numero de digitos que compoem guiaTV
                    // Se o guiaTV nao tiver o atributo Digits colocar o padrao = 3
                    int numDigitos = 3;

                    Node nodeDigits = no.getAttributes().getNamedItem("Digits");
                    if (nodeDigits != null) {
                        // Example: Digits="4" gives four digits per channel; without the attribute
                        // the value stays 3.
                        numDigitos = Integer.valueOf(nodeDigits.getNodeValue());
                    }

                    String grade = null;
                    if (no.getAttributes().getNamedItem("Grade") != null) {

                        grade = no.getAttributes().getNamedItem("Grade").getNodeValue();
                    }

                    // Recebe o nome da pasta a qual contem os dados dos icones dos canais.
                    String caminhoIcones = projeto.getLocalProjeto() + Constantes.CONST_PASTA_GUIATV + deviceCode + "/";

                    GTVConfiguracao configuracao = new GTVConfiguracao(deviceCode, 0,
                            caminhoIcones, numDigitos, nomeGuiaTV, Constantes.PASTA_PRINCIPAL_APP, grade);

                    // append is used while filling the SparseArray; the same configuration also
                    // goes into the plain list handed to the quick guide.
                    listaGuiaTV.append(deviceCode, configuracao);
                    lista.add(configuracao);
                }
            }
            // The quick guide and drawer listeners are wired whenever the project has a TV-guide
            // node list, even if none of its nodes are elements.
            guiaRapido.setListener(SVisualProjeto.this);
            guiaRapido.setListaDeConfiguracoes(lista);
            drawer.setOnOpenListener(SVisualProjeto.this);
            drawer.setOnClosedListener(SVisualProjeto.this);
        }
    }

    /**
     * Realiza a criacao dos nodes de paginas que ficam no projeto. Tambem realiza a carga da tela
     * que fica com o codigo de Pagina inicial.
     */
    private void criaAsPaginas() {

        // The anonymous subclass synchronizes get, put, containsKey and clear on the map itself,
        // because the loader thread inserts pages while the UI thread looks them up. Other HashMap
        // methods keep their unsynchronized behaviour.
        setListaPaginas(new HashMap<Integer, SPage>() {
            @Override
            public synchronized SPage get(Object key) {
                return super.get(key);
            }

            @Override
            public synchronized SPage put(Integer key, SPage value) {
                return super.put(key, value);
            }

            @Override
            public synchronized boolean containsKey(Object key) {
                return super.containsKey(key);
            }

            @Override
            public synchronized void clear() {
                super.clear();
            }
        });

        LoadPages lPages = null;

        NodeList listNodeLoadpage = projeto.getNodeLoadPages();

        if (listNodeLoadpage != null && listNodeLoadpage.getLength() > 0) {

            // Only the first LoadPages node is used, and the node map is created only in that
            // case; on a new instance without LoadPages the method returns before building any
            // page.
            lPages = (LoadPages) SFabricaObjetos.getInstance().criarSObjetos(listNodeLoadpage.item(0));

            setListaNodePaginas(new HashMap<>());
        }

        NodeList listPages = projeto.getNodesPaginas();

        codigoPaginaInicial = projeto.getCodigoPaginaInicial();

        jumpPageParaPrimeiraPagina = new JumpPage();
        jumpPageParaPrimeiraPagina.setCodigoPagina(codigoPaginaInicial);

        // Salva todos nodes das pagina
        if (listPages.getLength() > 0) {
            // Page elements are the children of the first pages node and are keyed by their Code
            // attribute parsed as int; non-element children such as whitespace text are skipped.
            NodeList l = listPages.item(0).getChildNodes();
            for (int i = 0; i < l.getLength(); i++) {
                Node no = l.item(i);
                if (no.getNodeType() == Node.ELEMENT_NODE) {
                    String idPagina = no.getAttributes().getNamedItem("Code").getNodeValue();

                    if (getListaNodePaginas() != null) {
                        getListaNodePaginas().put(Integer.parseInt(idPagina), no);
                    }
                }
            }
        }

        JumpPage jumpPageCarregarTelas = new JumpPage();

        jumpPageCarregarTelas.setCodigoPagina(getCodigoPaginaInicial());


        if (lPages == null || getListaNodePaginas() == null) {
            return;
        }

        // Pega o node de SPage, pelo codigo da pagina
        Node pagina = getListaNodePaginas().get(getCodigoPaginaInicial());

        // Cria a pagina de acordo com o node de Pagina
        carregarNodeSPage(pagina);

        loadPages = lPages;

        if (getListaPaginas() != null) {
            SPage paginaTemp = getListaPaginas().get(getCodigoPaginaInicial());

            // Inicia o carregamento das proximas paginas
            if (paginaTemp != null &&
                    paginaTemp.getGrupoID() != -1 && getListaGrupos() != null) {
                SGroup group = getListaGrupos().get(paginaTemp.getGrupoID());

                if (group != null && !group.isGrupoCarregado()) {
                    carregarLoadPage(lPages, group);
                }
            }

            // The loader thread is created and started through the UI thread; it walks every
            // sequence again with no stop group and skips pages already built.
            runOnUiThread(() -> {

                threadCarregarPaginas = new CarregarPaginasEmBackground(loadPages);
                threadCarregarPaginas.start();

            });
        }
    }

    /**
     * Realiza o carregamento das paginas de acordo com o que esta presente na {@link LoadPages}.
     *
     * @param carregarPages classe {@link LoadPages}
     * @param group         grupo cujo carregamento encerra a leitura, ou null
     */
    private void carregarLoadPage(LoadPages carregarPages, SGroup group) {
        // Walks the LoadPages sequences and builds each page they name. Index i selects a Seq;
        // each pass handles one step of one Seq. Passes stop on home, on an incoming update, or
        // once the given group is loaded.
        Suporte suporte = Suporte.getInstancia();

        suporte.setCarregandoProjeto(false);
        Stack<Integer> recorrencia = new Stack<Integer>();

        Seq pagina = carregarPages.getObjetoPeloIndice(0);
        int indice = 0;
        StringBuilder builder = null;
        int i = 0;
        while (i < carregarPages.getQuantidade()) {
            // The stop checks run at the start of every pass, so chamarHome and an update take
            // effect after at most one page build.
            if (suporte.isChamouHome() || mChegouAtualizacao || (group != null && group.isGrupoCarregado())) {
                break;
            }
            suporte.setCarregandoProjeto(true);
            // getCodigoUltimoJumpPage reads and clears the last jump, so each user jump redirects
            // at most one pass: that page is built if missing, that pass works on the Seq keyed by
            // that code, and the current index is pushed to resume later.
            Integer ultimoCodigo = getCodigoUltimoJumpPage();

            if (ultimoCodigo != null) {
                if (mapPaginas != null && !mapPaginas.containsKey(ultimoCodigo)) {
                    // Pega o node de Spage, pelo codigo do ultimo jump agora atual.
                    if (getListaNodePaginas() != null) {
                        Node tpagina = getListaNodePaginas().get(ultimoCodigo);
                        carregarNodeSPage(tpagina);
                    }
                }
                // Pega o Seq, pelo codigo do ultimo jump agora atual.
                pagina = carregarPages.getObjetoPelaChave(ultimoCodigo);

                recorrencia.push(i);
            }

            if (pagina != null) {

                // A Seq not yet at its end yields its current page code; the page is built only if
                // its node exists and it is not already in mapPaginas. Codes with no node are
                // collected for the error log.
                if (!pagina.isFimLeitura()) {

                    // Sempre pega a pagina pelo primeiro codigo do listPages.
                    Integer codigoPagina = pagina.getCodigoPagina();

                    if (getListaNodePaginas() != null) {
                        Node tpagina = getListaNodePaginas().get(codigoPagina);
                        if (tpagina != null && getListaPaginas() != null) {
                            // A pagina ainda nao sofreu o carregamento.

                            if (!getListaPaginas().containsKey(codigoPagina)) {

                                carregarNodeSPage(tpagina);
                            }
                        } else {
                            if (builder == null) {
                                builder = new StringBuilder("Problema com codigo pagina ");
                            }
                            // Example: missing codes 7 and 9 produce "Problema com codigo pagina
                            // 7 9"; a code seen on several passes is appended each time.
                            builder.append(" ");
                            builder.append(codigoPagina);
                        }
                    }
                    // Faz um simulacao que foi clicado.
                    pagina.proximoObejto();
                } else {

                    // At the end of a Seq, a pushed index is resumed if any; otherwise i advances
                    // to the next Seq, and the loop ends once i reaches getQuantidade().
                    if (!recorrencia.isEmpty()) {
                        indice = recorrencia.pop();
                    } else {
                        i++;
                        indice = i;
                    }
                }
            }
            // The Seq for the next pass always comes from indice, so a Seq picked by a jump code
            // is used only for the pass in which the code was read.
            pagina = carregarPages.getObjetoPeloIndice(indice);
        }

        // The update flag is cleared on exit so the next walk is not stopped right away; the
        // loading flag is also cleared even after a break.
        mChegouAtualizacao = false;
        suporte.setCarregandoProjeto(false);

        if (builder != null) {
            Log.escreveNoArquivo(TIPO_LOG.ERROR, builder.toString());
        }

    }

    /**
     * Realiza a criacao dos grupos que estao contidos no projeto.
     */
    private void criarOsGrupos() {

        // Groups are the children of the first groups node and are built by the component factory;
        // the map is created if needed and keyed by each group's code.
        NodeList listGroups = projeto.getNodesGroups();

        if (listGroups != null && listGroups.getLength() > 0) {
            NodeList l = listGroups.item(0).getChildNodes();
            if (l.getLength() > 0) {

                if (getListaGrupos() == null) {
                    setListaGrupos(new HashMap<Integer, SGroup>());
                }

                for (int i = 0; i < l.getLength(); i++) {
                    Node no = l.item(i);

                    if (no.getNodeType() == Node.ELEMENT_NODE) {
                        SGroup temp = (SGroup) SFabricaComponente.getInstance().criarSComponentes(no, this);

                        if (temp != null) {

                            if (mapGrupos != null) {

                                mapGrupos.put(temp.getCodigo(), temp);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Realiza o carregamento da paginas e adiciona ela na lista de paginas que ja estao carregadas.
     *
     * @param node node de SPage
     */
    private void carregarNodeSPage(Node node) {
        // Builds a page from its node, refreshes it, and marks it as a sub page when its layout
        // size differs from the project size. Only pages with at least one orientation are stored
        // and added to their group.
        SPage pag = (SPage) SFabricaComponente.getInstance().criarSComponentes(node, this);

        if (pag != null) {
            pag.atualizarPagina();
        }

        if (pag != null) {
            SOrientation sorientation;

            sorientation = pag.getRetrato();

            // Portrait layouts are compared directly: height with altura and width with largura.
            if (sorientation != null) {
                FrameLayout frame = sorientation.getLayout();
                if (frame != null &&
                        projeto != null &&
                        (frame.getLayoutParams().height != projeto.getAltura() ||
                                frame.getLayoutParams().width != projeto.getLargura())) {
                    pag.setSubPagina(true);
                }
            } else {

                // Landscape is checked only when there is no portrait layout, with the dimensions
                // swapped. Example: project largura 800 and altura 1280; a 1280x800 landscape
                // layout is a full page, a 400x300 one is a sub page.
                sorientation = pag.getPaisagem();

                if (sorientation != null) {
                    FrameLayout frame = sorientation.getLayout();

                    if (frame != null &&
                            projeto != null &&
                            (frame.getLayoutParams().width != projeto.getAltura() ||
                                    frame.getLayoutParams().height != projeto.getLargura())) {
                        pag.setSubPagina(true);
                    }
                }
            }

            if (sorientation != null) {

                if (getListaPaginas() != null) {
                    getListaPaginas().put(pag.getCodigo(), pag);
                }

                // Group id -1 means the page is not in a group; otherwise it is added to its group
                // if that group was built.
                if (pag.getGrupoID() != -1 && getListaGrupos() != null) {
                    SGroup grupo = getListaGrupos().get(pag.getGrupoID());
                    if (grupo != null) {
                        grupo.adicionarPagina(pag);
                    }
                }
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        android.util.Log.d("Debug", "onConfigurationChanged");
        // Animations for the new orientation are removed before the superclass handles the change.
        SPage paginaAtual = this.paginaAtual;

        if (paginaAtual != null) {

            paginaAtual.retirarAnimacao(newConfig.orientation);
        }

        super.onConfigurationChanged(newConfig);

        // While a touch is active or the TV guide is open the pages are not rebuilt; otherwise
        // frameLayout is emptied and pages are re-shown for the new orientation.
        if (existeToqueNaTela == false && estaNoGuiaTV == false) {
            frameLayout.removeAllViews();


            // Refaz as orientacoes da paginas que estao sendo mostradas para o usuario.
            calcularTamanhoTela();

            // A group's current page may have changed by swiping, so paginaAtual is synced from
            // the group before re-showing.
            if (mapGrupos != null && getGrupoAtual() != null) {
                setPaginaAtualGrupo(getGrupoAtual().getSPageAtual());
            }

            // With sub pages on screen, setPaginaAtual is called for each code in
            // listaDePaginasNaTela by index; otherwise only the current page is re-shown.
            if (listaDePaginasNaTela != null && listaDePaginasNaTela.size() > 1) {
                // O projeto tem sub paginas e elas foram envocadas.

                for (int i = 0; i < listaDePaginasNaTela.size(); i++) {
                    int idPagina = listaDePaginasNaTela.get(i);

                    if (mapPaginas != null) {

                        SPage pgina = mapPaginas.get(idPagina);
                        setPaginaAtual(pgina);
                    }
                }

            } else {
                setPaginaAtual(this.paginaAtual);
            }
        }
        // Drawer width and quick guide layout are updated on every rotation, even when page
        // rebuilding was skipped.
        drawer.setBehindWidth((SuporteGuia.getLargura_celula_canaisEprogramacao(getResources())));
        if (guiaRapido != null) {

            guiaRapido.rotacionou();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {

        // Releases cached images and empties the group, node and page maps and the on-screen list,
        // then clears the static project so getProjeto returns null.
        Suporte.getInstancia().limparCacheImagens();

        if (mapGrupos != null) {

            mapGrupos.clear();
        }

        if (mapNodePaginas != null) {

            mapNodePaginas.clear();
        }

        if (mapPaginas != null) {
            mapPaginas.clear();
        }

        if (listaDePaginasNaTela != null) {
            listaDePaginasNaTela.clear();
        }

        projeto = null;

        System.gc();

        super.onDestroy();
    }

    /**
     * Chamado quando acontece uma acao em que se deve voltar para a primeira pagina
     */
    public void retornarPrimeiraPagina() {

        // Does nothing without a page. It acts when the page is not the start page or when either
        // guide is open, leaving the TV guide, closing the quick guide and jumping to the start
        // page on the UI thread.
        if (getPaginaAtual() == null) {
            return;
        }

        if (codigoPaginaInicial != getPaginaAtual().getCodigo() || estaNoGuiaTV || estaNoGuiaRapido) {

            runOnUiThread(() -> {

                if (estaNoGuiaTV) {
                    sairGuiaTV();
                }
                fecharGuiaRapido();
                executeJumpPage(jumpPageParaPrimeiraPagina);

            });
        }


    }

    /**
     * Fecha o guia rapido.
     */
    private void fecharGuiaRapido() {

        // Shows the drawer content and closes the guide on the UI thread, so it can be called from
        // any thread.
        runOnUiThread(() -> {

            drawer.showContent();

            if (guiaRapido != null) {
                guiaRapido.fechar();
            }

        });
    }


    /**
     * Chamado pela {@link SPage} para checar se ela tem a orientacao que o celular esta em a pagina.
     * Caso nao tenha ela fixa o celular nas orientaco solicitada.
     *
     * @param pg Pagina
     */
    public void checarOrientacaoPagina(SPage pg) {
        // Locks rotation only when the page lacks the other orientation. Example: device in
        // landscape and page without portrait locks SENSOR_LANDSCAPE; device in portrait and page
        // without landscape locks SENSOR_PORTRAIT; otherwise rotation follows the sensor.
        if (pg == null) {
            return;
        }

        int orientacaoCelular = getOrientation();
        orientacao = orientacaoCelular;

        if (orientacaoCelular == Configuration.ORIENTATION_LANDSCAPE) {

            if (pg.getRetrato() == null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else if (orientacaoCelular == Configuration.ORIENTATION_PORTRAIT && pg.getPaisagem() == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Special codes from TIPO_JUMPPAGE are handled first: events, the photo picker, app launching
     * in the superclass, and pickers. Any other code is handled on the UI thread as TV guide or
     * page navigation.
     */
    @Override
    public void executeJumpPage(final JumpPage jump) {

        // Verifica se o codigo da pagina de destino eh um EVENTO
        if (jump.getCodigoPagina() == TIPO_JUMPPAGE.EVENTO.valor()) {

            abrirTelaEventos();

        } else if (jump.getCodigoPagina() == TIPO_JUMPPAGE.ABRIR_CONFIGURACOES.valor()) {

            fotosDoDispositivo();

        } else if (jump.getCodigoPagina() == TIPO_JUMPPAGE.EXECUTAR_APLICATIVO.valor()) {


            super.executeJumpPage(jump);

        } else if (jump.getCodigoPagina() == TIPO_JUMPPAGE.EXECUTAR_PICKERS.valor()) {

            // The jump's device code names the picker list (SPickersList) to show.
            SPickers pickers = listaSPickers != null ? listaSPickers.get(jump.getCodigoDispositivo()) : null;
            if (pickers != null) {
                pickers.show();
            }

        } else {

            runOnUiThread(() -> {

                // PAGINA_INICIAL is replaced by the project's start code before the lookups below.
                int codPagina = jump.getCodigoPagina();

                if (codPagina == TIPO_JUMPPAGE.PAGINA_INICIAL.valor()) {
                    codPagina = codigoPaginaInicial;
                }

                // A device code other than -1 turns the jump into opening the TV guide for that
                // device; the page code is then ignored, and unknown devices do nothing.
                if (jump.getCodigoDispositivo() != -1) {

                    String codigoDispositivo = String.valueOf(jump.getCodigoDispositivo());
                    GTVConfiguracao temp = null;
                    if (listaGuiaTV != null) {
                        temp = listaGuiaTV.get(Integer.valueOf(codigoDispositivo));
                    }
                    if (temp != null) {
                        abrirGuiaTV(temp);
                    }
                } else {
                    SPage paginaTemp;

                    if (paginaAtual != null && (codPagina == paginaAtual.getCodigo() || codPagina == -1)) {
                        // Fica na mesma pagina
                    } else {
                        // Recording the jump lets the loader build this page next if it is still
                        // missing.
                        setUltimoJumpPage(codPagina);
                        if (mapPaginas != null) {
                            paginaTemp = mapPaginas.get(codPagina);
                        } else {
                            paginaTemp = null;
                        }

                        // Only back, start or an already built page proceed; any other code waits
                        // in the background for the loader to build it.
                        if (codPagina == TIPO_JUMPPAGE.VOLTAR_PAGINA.valor() ||
                                codPagina == TIPO_JUMPPAGE.PAGINA_INICIAL.valor() ||
                                paginaTemp != null) {

                            if (codPagina == TIPO_JUMPPAGE.VOLTAR_PAGINA.valor()) {

                                // Back pops the stack; on an empty stack paginaTemp keeps whatever
                                // mapPaginas holds under the back code itself.
                                if (!mPilha.empty()) {

                                    int codigo = mPilha.pop();

                                    setUltimoJumpPage(codigo);

                                    paginaTemp = mapPaginas.get(codigo);
                                }
                            } else if (paginaTemp != null && (paginaTemp.getGrupoID() == -1 || (getPaginaAtual() != null && getPaginaAtual().getGrupoID() != paginaTemp.getGrupoID())) && getPaginaAtual() != null) {

                                mPilha.push(getPaginaAtual().getCodigo());
                            }

                            // The jump's transition is handed to telaProjeto except for code 0;
                            // setContentView uses it and then clears it.
                            if (jump.getCodigoPagina() != 0 && telaProjeto != null) {

                                telaProjeto.setTransicao(jump.getTransicao());
                            }

                            if (paginaTemp != null) {
                                listaDePaginasNaTela.remove(paginaTemp.getCodigo());

                                //Verifica se eh uma sub pagina.
                                listaDePaginasNaTela.add(paginaTemp.getCodigo());
                                // Group pages go through verificarGrupo, which may wait for the
                                // group to finish loading before showing the page.
                                if (paginaTemp.getGrupoID() != -1) {
                                    verificarGrupo(paginaTemp);

                                } else {
                                    // A positioned sub page gets margins from the jump coordinates
                                    // plus the owner page's margins. Example: landscape X=40 Y=60
                                    // and owner margins 100,20 give left 140 and top 80;
                                    // NO_GRAVITY makes the margins count from the top-left corner.
                                    if (jump.getCoordenadas() != null && paginaTemp.isSubPagina()) {

                                        SPage paginaPai = null;

                                        if (jump.getPageOwner() != null) {
                                            paginaPai = mapPaginas.get(Integer.valueOf(jump.getPageOwner()));
                                        }

                                        orientacao = getOrientation();

                                        if (paginaTemp.getPaisagem() != null) {
                                            if (paginaTemp.getPaisagem().getLayout().getLayoutParams() != null) {
                                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) paginaTemp.getPaisagem().getLayout().getLayoutParams();
                                                params.leftMargin = jump.getCoordenadas().getPosicaoPaisagemX();
                                                params.topMargin = jump.getCoordenadas().getPosicaoPaisagemY();

                                                if (paginaPai != null && paginaPai.getPaisagem() != null) {
                                                    if (paginaPai.getPaisagem().getLayout().getLayoutParams() instanceof FrameLayout.LayoutParams) {
                                                        FrameLayout.LayoutParams paramsPagePai = (FrameLayout.LayoutParams) paginaPai.getPaisagem().getLayout().getLayoutParams();
                                                        params.leftMargin += paramsPagePai.leftMargin;
                                                        params.topMargin += paramsPagePai.topMargin;
                                                    }
                                                }
                                                params.gravity = Gravity.NO_GRAVITY;
                                                paginaTemp.getPaisagem().getLayout().setLayoutParams(params);
                                            }
                                        }

                                        if (paginaTemp.getRetrato() != null) {
                                            if (paginaTemp.getRetrato().getLayout().getLayoutParams() != null) {
                                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) paginaTemp.getRetrato().getLayout().getLayoutParams();
                                                params.leftMargin = jump.getCoordenadas().getPosicaoRetratoX();
                                                params.topMargin = jump.getCoordenadas().getPosicaoRetratoY();

                                                if (paginaPai != null && paginaPai.getRetrato() != null) {
                                                    int pageLeft = 0;
                                                    int pageTop = 0;

                                                    if (paginaPai.getRetrato().getLayout().getLayoutParams() instanceof FrameLayout.LayoutParams) {
                                                        FrameLayout.LayoutParams paramsPagePai = (FrameLayout.LayoutParams) paginaPai.getRetrato().getLayout().getLayoutParams();
                                                        pageLeft = paramsPagePai.leftMargin;
                                                        pageTop = paramsPagePai.topMargin;
                                                    }

                                                    params.leftMargin += pageLeft;
                                                    params.topMargin += pageTop;
                                                }

                                                params.gravity = Gravity.NO_GRAVITY;
                                                paginaTemp.getRetrato().getLayout().setLayoutParams(params);
                                            }
                                        }
                                    }

                                    // A sub page needs a full page behind it: if none is listed,
                                    // the first full page found from the top of a copy of mPilha
                                    // is shown, or the start page when the stack is empty; the
                                    // copy leaves mPilha unchanged.
                                    if (paginaTemp.isSubPagina()) {
                                        boolean mostrarPaginaAtual = false;

                                        for (int subIndice : listaDePaginasNaTela) {
                                            SPage tempPage = mapPaginas.get(subIndice);

                                            if (tempPage != null && !tempPage.isSubPagina()) {
                                                mostrarPaginaAtual = true;
                                                break;
                                            }
                                        }

                                        if (mostrarPaginaAtual == false && mapPaginas != null) {
                                            if (!mPilha.isEmpty()) {
                                                @SuppressWarnings("unchecked")
                                                Stack<Integer> pilha = (Stack<Integer>) mPilha.clone();
                                                while (!pilha.isEmpty()) {

                                                    SPage tempPage = mapPaginas.get(pilha.pop());
                                                    if (tempPage != null && !tempPage.isSubPagina()) {
                                                        setPaginaAtual(tempPage);
                                                        break;
                                                    }
                                                }

                                            } else {

                                                SPage pg = mapPaginas.get(codigoPaginaInicial);

                                                setPaginaAtual(pg);
                                            }
                                        }

                                        // Every listed page is brought to front in list order, so
                                        // later pages end up on top for both orientations.
                                        for (int numeroPagina : listaDePaginasNaTela) {
                                            SPage tempPage = null;
                                            if (mapPaginas != null) {
                                                tempPage = mapPaginas.get(numeroPagina);
                                            }

                                            if (tempPage != null && tempPage.getPaisagem() != null && tempPage.getPaisagem().getLayout() != null) {
                                                tempPage.getPaisagem().getLayout().bringToFront();
                                            }

                                            if (tempPage != null && tempPage.getRetrato() != null && tempPage.getRetrato().getLayout() != null) {
                                                tempPage.getRetrato().getLayout().bringToFront();
                                            }
                                        }
                                    }
                                    // Shown last, after any backdrop page, so it becomes
                                    // paginaAtual and sits on top.
                                    setPaginaAtual(paginaTemp);
                                }

                            }
                        } else {
                            carregarPaginaEmBackground(jump);
                        }
                    }
                }
            });

        }
    }


    /**
     * Checa os eventos do projeto quando nao esta em modo de teste.
     */
    private void abrirTelaEventos() {

        // Event checks run only outside test mode.
        if (!Suporte.getInstancia().isModoTeste()) {
            GerenciadorProjeto gerenciador = GerenciadorProjeto.getInstance();

            gerenciador.checarEventos();

        }
    }

    @Override
    protected void atualizarTelaEventos() {
        // After the superclass update, the events layout is inflated and added over the current
        // content at full size with addContentView.
        super.atualizarTelaEventos();

        LayoutInflater inflater;
        View frameEventos;
        inflater = getLayoutInflater();

        frameEventos = inflater.inflate(R.layout.fragment_stela_eventos, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        frameEventos.setLayoutParams(params);

        addContentView(frameEventos, frameEventos.getLayoutParams());
    }

    /**
     * Aguarda em background a pagina ser carregada e entao executa o jump.
     *
     * @param jump jump para a pagina
     */
    private void carregarPaginaEmBackground(final JumpPage jump) {

        // A status message shows while waiting and is removed afterwards; the jump is repeated
        // only if the page now exists, otherwise it is silently dropped.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                Suporte.getInstancia().mostrarMensagem(SVisualProjeto.this,
                        TIPO_MENSAGEM_STATUS.CARREGANDO_PAGINA, null, "");
            }

            @Override
            protected Void doInBackground(Void... params) {

                // Polls every 100 ms while the loader runs and the page is missing. The jump is
                // retried on the UI thread only if the page was built.
                if (mapPaginas != null) {

                    SPage pg = mapPaginas.get(jump.getCodigoPagina());

                    while (pg == null && threadCarregarPaginas != null && threadCarregarPaginas.isAlive()) {
                        pg = mapPaginas.get(jump.getCodigoPagina());

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Suporte.getInstancia().removerMensagem(true, TIPO_MENSAGEM_STATUS.CARREGANDO_PAGINA);
                if (mapPaginas != null && mapPaginas.get(jump.getCodigoPagina()) != null) {
                    executeJumpPage(jump);
                }
            }
        }.execute();

    }

    /**
     * Metodo que realiza a chamada para carregar o grupo de orientacoes da pagina
     *
     * @param paginaTemp SPage
     */
    private void verificarGrupo(final SPage paginaTemp) {
        // Unknown or missing groups do nothing. An unloaded group is polled every 100 ms in the
        // background until it reports loaded, with no other exit; then the page is shown on the UI
        // thread.
        if (mapGrupos != null) {
            final SGroup grupo = mapGrupos.get(paginaTemp.getGrupoID());

            if (grupo != null) {

                if (!grupo.isGrupoCarregado()) {

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            Suporte.getInstancia().mostrarMensagem(SVisualProjeto.this, TIPO_MENSAGEM_STATUS.CARREGANDO_GRUPO, null, "");
                        }

                        @Override
                        protected Void doInBackground(Void... params) {

                            while (!grupo.isGrupoCarregado()) {

                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            setPaginaAtual(paginaTemp);
                            Suporte.getInstancia().removerMensagem(true, TIPO_MENSAGEM_STATUS.CARREGANDO_GRUPO);
                        }
                    }.execute();

                } else {
                    setPaginaAtual(paginaTemp);
                }
            }
        }
    }

    private class carregaProjeto extends AsyncTask<SProject, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(SProject... params) {
            // Marks that loader threads are running; CarregarPaginasEmBackground clears it when it
            // ends. Groups are built before pages because carregarNodeSPage adds each page to its
            // group.
            mAguardarThreads = true;

            calcularTamanhoTela();
            criarOsGrupos();
            criarListaGuiaTV();
            criaAsPaginas();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Pickers are built here, on the UI thread, before the first jump, so a saved jump of
            // type EXECUTAR_PICKERS can find them.
            criarSPickers();

            executeJumpPage(jumpPagePaginaSalvada);
            SPage pageInicial = null;

            // Background images of both orientations of the start page are refreshed, so a saved
            // photo shows after loading.
            if (mapPaginas != null && projeto != null) {
                pageInicial = mapPaginas.get(projeto.getCodigoPaginaInicial());
            }
            if (pageInicial != null) {
                if (pageInicial.getRetrato() != null) {
                    pageInicial.getRetrato().atualizarImagemDeFundo();
                }
                if (pageInicial.getPaisagem() != null) {
                    pageInicial.getPaisagem().atualizarImagemDeFundo();
                }
            }
            if (projeto != null) {
                // Swiping the quick guide open is enabled only when the project has a TV guide and
                // the setting allows it.
                if (projeto.isTemGuiaTV() && mGerenciadorSistema.getUsarGuiaRapido()) {
                    drawer.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                } else {
                    drawer.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                }
            }
            super.onPostExecute(aVoid);

            // Connection starts 100 ms later on the main thread, after which the splash is removed
            // and rotation is released.
            new Handler().postDelayed(iniciar(), 100);

            retirarSplash();

            acabouDeCarregar();
        }
    }

    /**
     * Realiza o carregamento das {@link LoadPages} em background apos a primeira pagina ter
     * sofrido o carregamento.
     */
    private class CarregarPaginasEmBackground extends Thread {

        private LoadPages loadpages;

        CarregarPaginasEmBackground(LoadPages loadpages) {
            setName("Paginas background");
            this.loadpages = loadpages;
        }

        @Override
        public void run() {
            // Walks every sequence with no stop group, then releases the project XML because pages
            // are no longer built from it.
            carregarLoadPage(loadpages, null);

            if (projeto != null) {
                projeto.liberarXml();
            }


            runOnUiThread(() -> {
                if (mensagem != null) {
                    mensagem.dismiss();
                }

            });

            // Clearing the node map means any page not yet built can no longer be created from its
            // node.
            if (mapNodePaginas != null) {
                mapNodePaginas.clear();
            }

            mAguardarThreads = false;
        }
    }

    private void setListaGrupos(HashMap<Integer, SGroup> listaGrupo) {
        mapGrupos = listaGrupo;
    }

    /**
     * synchronized because the UI thread sets it on each jump while the loader thread reads it.
     */
    private synchronized void setUltimoJumpPage(Integer codigo) {
        codigoUltimoJumpPage = codigo;
    }

    /**
     * Read-and-clear under one lock. Example: a jump to page 12 stores 12; the loader's next call
     * returns 12 and leaves null, so the same jump is acted on once.
     */
    public synchronized Integer getCodigoUltimoJumpPage() {
        Integer codigo = codigoUltimoJumpPage;
        setUltimoJumpPage(null);
        return codigo;
    }

    private HashMap<Integer, SGroup> getListaGrupos() {
        return mapGrupos;
    }

    /**
     * Retorna o codigo da PAGINA INICIAL.
     *
     * @return indice
     */
    private int getCodigoPaginaInicial() {
        return codigoPaginaInicial;
    }

    /**
     * Retorna o Grupo Atual.
     *
     * @return grupo
     */
    public SGroup getGrupoAtual() {
        return grupoAtual;
    }

    /**
     * Realiza o set do grupoAtual.
     *
     * @param grupo atual.
     */
    private void setGrupoAtual(SGroup grupo) {
        grupoAtual = grupo;
    }

    /**
     * Retorna a lista de NodePaginas.
     *
     * @return listaNodePaginas
     */
    private HashMap<Integer, Node> getListaNodePaginas() {
        return mapNodePaginas;
    }

    /**
     * Realiza o set da lista de NodePaginas.
     *
     * @param list of Node paginas
     */
    private void setListaNodePaginas(HashMap<Integer, Node> list) {
        mapNodePaginas = list;
    }

    /**
     * Realiza o set o estado da orientacao.
     *
     * @param i inteiro com a orientacao.
     */
    private void setEstado(int i) {
        // Stores a raw int into orientacao; onCreate passes a display rotation value.
        orientacao = i;
    }

    /**
     * Retorna a listaPaginas.
     *
     * @return listaPaginas.
     */
    private HashMap<Integer, SPage> getListaPaginas() {
        return mapPaginas;
    }

    /**
     * Realiza o set da lista de paginas.
     *
     * @param listaPaginas de paginas
     */
    private void setListaPaginas(HashMap<Integer, SPage> listaPaginas) {
        mapPaginas = listaPaginas;
    }

    /**
     * Realiza o get da paginaAtual.
     *
     * @return paginaAtual.
     */
    public SPage getPaginaAtual() {
        return paginaAtual;
    }

    /**
     * Realiza o set da pagina atual que sera mostrada para o usuario.
     *
     * @param pagina a ser colocada na tela
     */
    private void setPaginaAtual(SPage pagina) {
        // Null pages are ignored. The current group is unloaded before switching, even when the
        // new page is in the same group.
        if (pagina == null) {
            return;
        }

        if (getGrupoAtual() != null) {
            // Descarrega o grupo atual antes de trocar de pagina.
            getGrupoAtual().descarregarGrupo();
        }

        SPage paginaPai = null;
        // For a sub page the parent is the first listed page that is not a sub page; when there is
        // none the parent stays null and no background is cut.
        if (pagina.isSubPagina()) {

            for (int i = 0; i < listaDePaginasNaTela.size(); i++) {

                if (mapPaginas != null) {

                    paginaPai = mapPaginas.get(listaDePaginasNaTela.get(i));
                }

                if (paginaPai != null && !paginaPai.isSubPagina()) {
                    // A pagina pai eh a primeira pagina que possui como SUBPAGINA = false.
                    break;
                } else {
                    paginaPai = null;
                }
            }
        }

        // Cameras are connected on page entry only when the project's
        // getConectarCameraAoEntrarNaPagina() flag is false.
        if (projeto.getConectarCameraAoEntrarNaPagina() == false) {
            pagina.conectarOuDesconectarCameras(true);
        }

        // A sub page that uses the page background gets it cut from its parent's matching
        // orientation, portrait first.
        if (pagina.isSubPagina() && pagina.isUsarFundoPagina() && paginaPai != null) {
            if (paginaPai.getRetrato() != null && pagina.getRetrato() != null) {

                pagina.getRetrato().cortarBackgroundSubPagina(paginaPai.getRetrato());
            } else if (pagina.getPaisagem() != null && paginaPai.getPaisagem() != null) {

                pagina.getPaisagem().cortarBackgroundSubPagina(paginaPai.getPaisagem());
            }
        }

        paginaAtual = pagina;
        inicial = null;

        // A group page uses the whole group as content and loads it; a page without a group uses
        // its orientation layout and clears grupoAtual.
        if (paginaAtual.getGrupoID() != -1) {

            // Para verificar primeiro se a SPage faz parte de algum grupo.

            // Para obter o inicial e recuperar o View que esta no grupo.
            if (mapGrupos != null) {
                inicial = mapGrupos.get(paginaAtual.getGrupoID());
            }

            if (inicial != null) {
                ((SGroup) inicial).carregarGrupo();
            }

            // When a group was current and the transition animates (not fade or none), the old
            // group's layout is copied into a bitmap that replaces telaProjeto's children, so the
            // transition runs from a still image.
            if (getGrupoAtual() != null &&
                    telaProjeto.getTransicao() != null &&
                    telaProjeto.getTransicao() != TIPO_TRANSICAO.ESMAECER &&
                    telaProjeto.getTransicao() != TIPO_TRANSICAO.NENHUM) {
                SOrientation sOrientationAtual = getGrupoAtual().getSOrientationAtual();

                FrameLayout transicao = new FrameLayout(SVisualProjeto.this);

                int largura = 0;
                int altura = 0;

                if (sOrientationAtual != null) {

                    largura = sOrientationAtual.getLargura();
                    altura = sOrientationAtual.getAltura();
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(largura, altura, Gravity.CENTER);
                transicao.setLayoutParams(params);

                FrameLayout frameLayoutTemp = null;

                if (sOrientationAtual != null) {

                    frameLayoutTemp = sOrientationAtual.getLayout();
                }

                if (frameLayoutTemp != null) {
                    frameLayoutTemp.setDrawingCacheEnabled(true);
                    Bitmap b = frameLayoutTemp.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);

                    transicao.setBackground(new BitmapDrawable(null, b));

                }

                telaProjeto.removeAllViews();
                telaProjeto.addView(transicao);
            }

            setGrupoAtual((SGroup) inicial);
        } else {

            setGrupoAtual(null);
            if (getPaginaAtual() != null) {
                getPaginaAtual().atualizarPagina();
            }
        }

        // Verifica se o projeto tem a orientacao para pagina atual.
        checarOrientacaoPagina(getPaginaAtual());

        orientacao = getOrientation();

        SOrientation sorientation = null;

        // The device orientation picks the page layout; if the page lacks it, the other layout is
        // used and rotation is locked to match. Example: device in landscape, page with only
        // portrait uses portrait and requests SENSOR_PORTRAIT.
        if (orientacao == Configuration.ORIENTATION_LANDSCAPE) {
            sorientation = paginaAtual.getPaisagem();

            // Caso a pagina nao tenha a orientacao paisagem, fixa o aparelho em retrato.
            if (sorientation == null) {

                sorientation = paginaAtual.getRetrato();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            // Outside a group the orientation layout becomes the content and sorientationAtual;
            // inside a group the group is told which orientation index to show.
            if (inicial == null) {
                if (sorientation != null) {
                    inicial = sorientation.getLayout();
                }
                sorientationAtual = sorientation;
            } else {
                if (sorientation != null) {
                    ((SGroup) inicial).setIndiceOrientacaoNoGrupo(sorientation.getIndiceGrupo());
                }
            }
        } else if (orientacao == Configuration.ORIENTATION_PORTRAIT) {
            sorientation = paginaAtual.getRetrato();

            if (sorientation == null) {

                sorientation = paginaAtual.getPaisagem();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }

            if (inicial == null) {
                if (sorientation != null) {
                    inicial = sorientation.getLayout();
                }
                sorientationAtual = sorientation;
            } else {
                if (sorientation != null) {
                    ((SGroup) inicial).setIndiceOrientacaoNoGrupo(sorientation.getIndiceGrupo());
                }
            }
        }
        if (inicial != null) {
            setContentView(inicial);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unless home was called, the project GUID, page code and back stack are saved for the
        // next start; otherwise the saved state is cleared with null, -1 and null.
        if (!Suporte.getInstancia().isChamouHome() && getPaginaAtual() != null) {
            int idPaginaAtual = getPaginaAtual().getCodigo();
            SPage paginaPai;
            // For a sub page the loop breaks after the first listed code; that code is saved only
            // if it is a full page, otherwise the sub page's own code is kept.
            if (getPaginaAtual().isSubPagina()) {
                for (int i = 0; i < listaDePaginasNaTela.size(); i++) {

                    int idTemp = listaDePaginasNaTela.get(i);

                    if (mapPaginas != null) {

                        paginaPai = mapPaginas.get(idTemp);

                        if (paginaPai != null && !paginaPai.isSubPagina()) {
                            idPaginaAtual = idTemp;
                        }
                        break;
                    }
                }
            }

            mGerenciadorSistema.salvarEstadoProjeto(projeto.getGuidComMac(), idPaginaAtual, mPilha);
        } else {

            mGerenciadorSistema.salvarEstadoProjeto(null, -1, null);
        }
    }

    @Override
    public void acaoAposBackPressed() {
        // Back press closes the project through fechar.
        fechar();
    }

    private void fechar() {

        // With a signed user outside test mode an options dialog appears; otherwise the splash
        // plays and termiouAbrirSplash then goes home.
        if (mProjeto != null && mProjeto.getUsuario() != null && !Suporte.getInstancia().isModoTeste()) {
            showDialog();
        } else {
            new STelaSplash(this).mostrarNaTela(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Theme and rotation rules are reapplied on every resume; liberarRotacao lifts a lock left
        // by loading.
        super.onResume();
        if (GerenciadorSistema.getInstancia().estaModoDark()) {
            setTheme(R.style.noAnimThemeDark);
        } else {
            setTheme(R.style.noAnimThemeWhite);
        }
        liberarRotacao();
    }

    @Override
    public void setExisteToqueNaTela(boolean existeToque) {
        existeToqueNaTela = existeToque;
        super.setExisteToqueNaTela(existeToque);

        if (existeToque == false) {
            checarOrientacaoPagina(getPaginaAtual());
        }
    }

    @Override
    protected void atualizarTelas(Queue<Pair<String, String>> filaAtualizacao) {

        super.atualizarTelas(filaAtualizacao);
    }

    /**
     * Every page view passes through here. In TV-guide mode only the guide view is shown, and only
     * if it has no parent; the transition is always cleared at the end.
     */
    @Override
    public void setContentView(View view) {
        if (estaNoGuiaTV == false) {

            // A view can have only one parent, so it is detached before being added to
            // frameLayout.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            // A group is wrapped in a centered frame sized to its current orientation, so it is
            // centered like a page.
            if (view instanceof SGroup) {
                FrameLayout frame = new FrameLayout(this);
                SOrientation orientacao = ((SGroup) view).getSOrientationAtual();

                int largura = 0;
                int altura = 0;

                if (orientacao != null) {

                    largura = orientacao.getLargura();
                    altura = orientacao.getAltura();
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(largura, altura, Gravity.CENTER);
                frame.setLayoutParams(params);

                frame.addView(view);

                view = frame;

            }
            // Re-applies the view's own parameters; the cast requires them to be
            // FrameLayout.LayoutParams.
            view.setLayoutParams((FrameLayout.LayoutParams) view.getLayoutParams());

            // A full page empties frameLayout and resets the on-screen list to itself; a sub page
            // is stacked on top of what is there.
            if (paginaAtual != null && !paginaAtual.isSubPagina()) {
                frameLayout.removeAllViews();
                listaDePaginasNaTela.clear();
                listaDePaginasNaTela.add(paginaAtual.getCodigo());
            }

            frameLayout.addView(view);

            view.bringToFront();

            // With more than one child in telaProjeto and an animated transition: two animations
            // run as in and out while showing child 1, and child 0 is removed when the in
            // animation ends; a single animation is a Rotacao3d across children 0 and 1.
            if (telaProjeto.getChildCount() > 1 && telaProjeto.getTransicao() != null &&
                    telaProjeto.getTransicao() != TIPO_TRANSICAO.NENHUM) {

                TIPO_TRANSICAO transicao = telaProjeto.getTransicao();
                if (fabricaAnimacoes == null) {
                    fabricaAnimacoes = new FabricaDeAnimacoes();
                }
                Animation[] a = fabricaAnimacoes.getAnimacao(this, transicao);

                if (a != null) {
                    if (a.length > 1) {

                        telaProjeto.setInAnimation(a[0]);
                        telaProjeto.setOutAnimation(a[1]);
                        telaProjeto.setDisplayedChild(1);

                        a[0].setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                telaProjeto.setInAnimation(null);
                                telaProjeto.setOutAnimation(null);
                                telaProjeto.removeViewAt(0);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {

                        ((Rotacao3d) a[0]).setViews(telaProjeto.getChildAt(0), telaProjeto.getChildAt(1));

                        telaProjeto.startAnimation(a[0]);

                    }

                }

            } else {

                // Without a transition, pages fully covered by the new view are removed inside
                // checarTamanhoView; it returns false, so removeViewAt(0) is never reached.
                if (frameLayout.getChildCount() > 1 && checarTamanhoView(view)) {

                    frameLayout.removeViewAt(0);
                }
            }

            // Restarts the project's return-to-start-page timer after each page change.
            Suporte.getInstancia().getProjetoAtivo().ligarOuReiniciarRetornaPaginaInicial();
        } else if (mSVisualGuiaTV != null) {
            if (mSVisualGuiaTV.getParent() == null) {
                super.setContentView(mSVisualGuiaTV);
            }
        }
        telaProjeto.setTransicao(null);
    }

    /**
     * Realiza o debug da TAG do layout referente a orientacao Retrato.
     *
     * @param view SOrientation
     */
    private void ligarDebugRetrato(View view) {
        // Turns on debug for the current page's portrait layout; the view parameter is not read.
        SOrientation layoutRaiz = null;
        if (getPaginaAtual() != null) {

            layoutRaiz = getPaginaAtual().getRetrato();
        }

        if (layoutRaiz != null) {
            layoutRaiz.ligarDebug();
        }
    }

    /**
     * Checa se a view ira ficar dentro de outra SOrientation, e remove ela.
     *
     * @param view adicionada
     * @return sempre false
     */
    private boolean checarTamanhoView(View view) {
        // Builds rectangles from layout parameters, with left and top from the margins but right
        // and bottom set to width and height. Example: new view margins 0,0 size 800x600 gives
        // (0,0,800,600); a child at margins 100,100 sized 200x200 gives (100,100,200,200), is
        // contained and is removed.
        Rect area = new Rect();

        FrameLayout.LayoutParams paramsAtual = (FrameLayout.LayoutParams) view.getLayoutParams();

        area.bottom = paramsAtual.height;
        area.left = paramsAtual.leftMargin;
        area.right = paramsAtual.width;
        area.top = paramsAtual.topMargin;

        int childQuantidade = frameLayout.getChildCount();

        List<View> paginasRemover = new ArrayList<>();

        for (int i = 0; i < childQuantidade; i++) {

            View filho = frameLayout.getChildAt(i);

            if (filho != null && !filho.equals(view)) {

                Rect filhoRect = new Rect();
                FrameLayout.LayoutParams containerParams;
                containerParams = (FrameLayout.LayoutParams) filho.getLayoutParams();

                filhoRect.bottom = containerParams.height;
                filhoRect.left = containerParams.leftMargin;
                filhoRect.right = containerParams.width;
                filhoRect.top = containerParams.topMargin;

                // Children with zero width or height are never removed. Removed page layouts also
                // drop their code from listaDePaginasNaTela and unload the current group if the
                // page belonged to it.
                if (filhoRect.height() != 0 && filhoRect.width() != 0 && (area.contains(filhoRect) || area.equals(filhoRect))) {

                    paginasRemover.add(filho);

                    if (filho instanceof SOrientation.layoutSOrientation) {

                        SOrientation.layoutSOrientation layout = (SOrientation.layoutSOrientation) filho;


                        for (int x = 0; x < listaDePaginasNaTela.size(); x++) {
                            int indice = listaDePaginasNaTela.get(x);

                            if (indice == layout.getCodigoPagina()) {
                                listaDePaginasNaTela.remove(Integer.valueOf(indice));


                                SPage page;

                                if (mapPaginas != null) {

                                    page = mapPaginas.get(indice);
                                } else {
                                    page = null;
                                }

                                if (getGrupoAtual() != null && (page != null ? page.getGrupoID() : 0) == getGrupoAtual().getCodigo()) {
                                    // Descarrega o grupo da pagina removida.
                                    getGrupoAtual().descarregarGrupo();
                                }
                            }
                        }
                    }
                }
            }
        }

        // Views are removed after the scan so child indices do not shift during the loop.
        if (frameLayout != null) {
            for (View removerView : paginasRemover) {
                frameLayout.removeView(removerView);
            }
        }

        return false;
    }

    @Override
    public void fimDoPinch(boolean conectarCameras) {

        // At the end of a pinch, cameras are switched on the page itself or, for group pages, on
        // the whole group.
        SPage pagina = getPaginaAtual();

        if (pagina == null) {
            return;
        }

        // Verifica se a pagina faz parte de um grupo.
        if (pagina.getGrupoID() == -1) {
            pagina.conectarOuDesconectarCameras(conectarCameras);
        } else {
            SGroup grupo = getGrupoAtual();

            if (grupo != null) {
                grupo.conectarOuDesconectarCameras(conectarCameras);
            }
        }
    }

    @Override
    public void fechouComPinch() {
        // Closing with a pinch follows the same path as the back button.
        fechar();
    }


    /**
     * mostra o AlertDialog com algumas opcoes.
     */
    private void showDialog() {
        // The dialog is built once and cached, so the option list chosen by the user's
        // remote-access flag at that moment stays the same afterwards. Choices are matched by
        // their displayed text.
        if (mAlertDialogSair == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    GerenciadorSistema.getInstancia().estaModoDark() ? R.style.AlertDialogDark :
                            R.style.AlertDialogWhite);
            CharSequence[] opcoes;
            opcoes = getResources().getStringArray(R.array.sairOuAdministrarOpcoes);
            SUsuario usuario = Suporte.getInstancia().getProjetoAtivo().getUsuario();

            if (usuario == null || !usuario.getAcessoRemoto()) {
                opcoes = getResources().getStringArray(R.array.sairOuAdministrarOpcoesSemAviso);
            }
            CharSequence[] op = opcoes;
            builder.setTitle(getString(R.string.sairOuAdministrar))
                    .setItems(opcoes, (dialogInterface, i) -> {

                        CharSequence texto = op[i];
                        if (texto.equals(getString(R.string.sair))) {

                            new STelaSplash(this).mostrarNaTela(this);

                        } else if (texto.equals(getString(R.string.administrar_usuarios))) {

                            controleDeUsuario();
                            // Resetting the last-click time lets the next tap be handled without
                            // waiting.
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

    /**
     * chamada para coloca a tela Aviso na pilha do fragment. logo em seguida o set do visible dos
     * fragments.
     */
    @Override
    protected void abrirTelaAviso() {
        // Opens the notice screen in the superclass, then makes the fragment container visible.
        super.abrirTelaAviso();

        showFragments(true);
    }

    @Override
    public void termiouAbrirSplash() {
        // Splash finished: leave the project for the home screen.
        chamarHome();
    }

    /**
     * Realiza a transacao para mostrar o fragment de login para o usuario.
     */
    private void controleDeUsuario() {

        // Users who do not keep their password get the login screen; others, or a project with no
        // user, go straight to the main user screen.
        if (mProjeto != null) {

            if (mProjeto.getUsuario() != null && !mProjeto.getUsuario().getLembrarSenha()) {

                abrirTelaLogin();
                showFragments(true);

            } else {

                abrirFragmentPrincipalUsuario();
            }
        }
    }


    @Override
    public void chamarHome() {

        // The flag is set first so carregarLoadPage stops on its next pass; the caller's thread
        // then sleeps in 100 ms steps until the loader thread has ended.
        Suporte.getInstancia().setChamouHome(true);

        // Aguarda a thread de carregamento das paginas terminar.
        if (threadCarregarPaginas != null) {
            while (threadCarregarPaginas.isAlive()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
            }
        }
        super.chamarHome();
    }

    /**
     * Realiza o set da pagina atual se tiver a pagina aberta nao for um grupo.
     *
     * @param pagina atual.
     */
    public void setPaginaAtualGrupo(SPage pagina) {
        // Only updates paginaAtual and the orientation rule; the content on screen is not rebuilt.
        if (pagina != null) {

            checarOrientacaoPagina(pagina);
            paginaAtual = pagina;
        }
    }

    @Override
    public void setMovimentoHorinzoltalSeEstiverEmGrupo(boolean horizontal, View view) {
        // When the gesture is not horizontal, parents are told not to intercept touches, so
        // vertical scrolling stays inside the inner view.
        super.setMovimentoHorinzoltalSeEstiverEmGrupo(horizontal, view);
        if (getGrupoAtual() != null) {
            getGrupoAtual().requestDisallowInterceptTouchEvent(!horizontal);
        }
        if (view != null) {
            view.getParent().requestDisallowInterceptTouchEvent(!horizontal);
        }
    }

    @Override
    public void sairGuiaTV() {
        // Restores the drawer as content, reapplies the orientation rule and the current page,
        // restores the saved quick guide settings and removes any splash.
        super.sairGuiaTV();
        estaNoGuiaTV = false;
        if (drawer != null && drawer.getParent() != null) {
            ((ViewGroup) drawer.getParent()).removeView(drawer);
        }
        super.setContentView(drawer);
        checarOrientacaoPagina(getPaginaAtual());
        setPaginaAtual(getPaginaAtual());
        if (guiaRapido != null) {
            runOnUiThread(() -> guiaRapido.setConfiguracaoGuiaRapido(getConfiguracaoSalvadaGuiaRapido()));
        }
        retirarSplash();
    }

    /**
     * Mostra a guia TV para o usuario.
     *
     * @param configuracao {@link GTVConfiguracao}.
     */
    @Override
    public void abrirGuiaTV(GTVConfiguracao configuracao) {
        // The flag must be set before setContentView so the override takes its TV-guide branch and
        // shows the guide view.
        mSVisualGuiaTV = new SVisualGuiaTV(this, this, configuracao, this);

        estaNoGuiaTV = true;

        setContentView(mSVisualGuiaTV);
    }

    @Override
    public GTVConfiguracao recuperarDadosGuiaRapidoNovoLayout(String nomeDispositivo) {
        // Returns no configuration for the new layout; callers receive null.
        return null;
    }

    @Override
    public void salvarConfiguracoesGuiaRapidoNovoLayout(GTVConfiguracao config) {

    }

    @Override
    public GTVConfiguracao getConfiguracaoSalvadaGuiaRapido() {
        // Saved quick guide settings are keyed by the project's GUID-with-MAC; null without a
        // project.
        if (projeto != null) {
            return mGerenciadorSistema.getConfiguracaoSalvadaGuiaRapido(projeto.getGuidComMac());
        }
        return null;
    }

    @Override
    public void salvarConfiguracoesGuiaRapido(GTVConfiguracao config) {
        if (projeto != null) {
            // Settings are saved only while a project is loaded.
            mGerenciadorSistema.salvarConfiguracoes(config, projeto.getGuidComMac());
        }
    }

    @Override
    public void enviarDigitosGuiaRapido(GTVConfiguracao configuracao, String digitos) {
        // Quick guide digits are sent through the same path as the TV guide.
        enviarDigitosGuiaTV(configuracao, digitos);
    }

    @Override
    public void resetarTemirRetornarPrimeiraPagina() {
        // Restarts the return-to-start-page timer of the active project.
        Suporte.getInstancia().getProjetoAtivo().ligarOuReiniciarRetornaPaginaInicial();
    }

    @Override
    protected void travarRotacao() {
        super.travarRotacao();

        // Locks to the current orientation with the sensor variant, so the screen can still flip
        // 180 degrees.
        int orientacao = getOrientation();

        if (orientacao == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientacao == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        mOrientacaoTravada = true;
    }

    @Override
    protected void liberarRotacao() {
        // In the TV guide rotation is freed completely; otherwise the current page's orientation
        // rule applies.
        mOrientacaoTravada = false;
        if (mSVisualGuiaTV != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            checarOrientacaoPagina(getPaginaAtual());
        }

        super.liberarRotacao();
    }

    @Override
    public void comecouACarregar() {
        // Loading turns off the return-to-start-page timer and locks rotation; acabouDeCarregar
        // releases the lock.
        timerDeRetornarPrimeiraPaginaDesligado = true;
        Suporte.getInstancia().getProjetoAtivo().desligarTimerTaskRetornaPaginaInicial();
        travarRotacao();
    }

    @Override
    public void acabouDeCarregar() {
        liberarRotacao();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A move with two or more fingers makes telaProjeto intercept touches for pinch handling;
        // any non-move event resets it, and a one-finger move leaves it unchanged.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            if (ev.getPointerCount() > 1) {
                telaProjeto.setInterceptaToque(true);
            }
        } else {

            telaProjeto.setInterceptaToque(false);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onOpen() {
        // Marks the quick guide as open so volume keys go to it, and loads its content.
        estaNoGuiaRapido = true;

        if (guiaRapido != null) {
            guiaRapido.carregarTela();
        }
    }

    @Override
    public void onClosed() {
        // Clears the press flag too, so a key held while the drawer closed cannot block the next
        // press.
        estaNoGuiaRapido = false;
        guiaRapidoExecutouPressBotaoFisico = false;
    }

    private void fotosDoDispositivo() {
        // Any image type is accepted from whichever app handles ACTION_GET_CONTENT.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(android.content.Intent.ACTION_GET_CONTENT);

        // Request FOTO_GALERIA picks an image. onActivityResult sends it to crop as request
        // FOTO_RECORTADA, and the cropped result becomes the start page photo.
        startActivityForResult(intent, FOTO_GALERIA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BitmapDrawable bitmapDrawablepFinal = null;

        // A gallery pick with RESULT_OK goes to cropping; a crop result with data is turned into a
        // drawable and applied to the start page.
        switch (requestCode) {
            case FOTO_GALERIA:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    cropImagem(data);
                }
                break;

            case FOTO_RECORTADA:
                if (data != null) {
                    bitmapDrawablepFinal = receberResultadoDaGaleria(data);
                }

                break;
        }
        if (bitmapDrawablepFinal != null) {

            colocarFotoNaPaginaInicial(bitmapDrawablepFinal);
        }
    }

    /**
     * Executa uma {@link Intent} para abrir o crop image sem levantar uma especie de erro
     *
     * @param data Intent de Galeria no celular
     */
    private void cropImagem(Intent data) {
        // Cropping runs only when the image has a MediaStore path and an orientation exists;
        // output size equals that orientation's width and height, aspect 1:1, and return-data asks
        // for the bitmap in the "data" extra.
        String caminhoImagem = getCaminhoImagemGaleria(data);
        SOrientation orientacaoFoto = getSOrientationParaFoto();
        if (caminhoImagem != null && orientacaoFoto != null) {
            Uri imageUri = data.getData();
            Intent cropImage = new Intent("com.android.camera.action.CROP");
            cropImage.setType("image/*");
            cropImage.setData(imageUri);
            cropImage.putExtra("outputX", orientacaoFoto.getLargura());
            cropImage.putExtra("outputY", orientacaoFoto.getAltura());
            cropImage.putExtra("aspectX", 1);
            cropImage.putExtra("aspectY", 1);
            cropImage.putExtra("scale", true);
            cropImage.putExtra("return-data", true);
            startActivityForResult(cropImage, FOTO_RECORTADA);
        }
    }

    private SOrientation getSOrientationParaFoto() {
        // Prefers sorientationAtual and falls back to the group's current orientation when it is
        // null.
        if (sorientationAtual == null && getGrupoAtual() != null) {
            return getGrupoAtual().getSOrientationAtual();
        }
        return sorientationAtual;
    }

    /**
     * Executa a {@link Intent} referente ao resultado da {@link #cropImagem(Intent)}
     *
     * @param data result cropImagem.
     */
    private BitmapDrawable receberResultadoDaGaleria(Intent data) {
        BitmapDrawable fotoPronta = null;
        // Returns null without a "data" extra. The bitmap is scaled to the orientation size when
        // one exists; otherwise it is wrapped unscaled.
        if (data.getExtras() != null && data.getExtras().containsKey("data")) {

            Bitmap foto = null;

            foto = data.getExtras().getParcelable("data");

            SOrientation orientacaoFoto = getSOrientationParaFoto();
            if (foto != null && orientacaoFoto != null) {
                foto = Bitmap.createScaledBitmap(foto, orientacaoFoto.getLargura(), orientacaoFoto.getAltura(), true);
            }


            fotoPronta = new BitmapDrawable(getResources(), foto);
        }
        return fotoPronta;
    }

    /**
     * Realiza a busca no database do aparelho para pegar o caminho da imagem dada pela galeria Do
     * celular
     *
     * @param data Intent de Galeria no celular
     * @return String caminho da foto
     */
    private String getCaminhoImagemGaleria(Intent data) {
        if (data != null) {

            Uri selectedImage = data.getData();
            if (selectedImage != null) {

                // Queries the DATA column for the picked Uri; the cursor is closed in finally.
                // Returns null when there is no Uri, cursor, row or column.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);

                if (c != null) {
                    String filePath = null;
                    try {
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(filePathColumn[0]);
                            if (columnIndex >= 0) {
                                filePath = c.getString(columnIndex);
                            }
                        }
                    } finally {
                        c.close();
                    }

                    return filePath;
                }
            }
        }

        return null;
    }

    /**
     * The remaining overrides satisfy the superclass and interfaces with empty bodies or fixed
     * return values.
     */
    @Override
    public void addInterfaceCommandListener(InterfaceCommandListener listener) {
    }

    @Override
    public void removeInterfaceCommandListener(InterfaceCommandListener listener) {
    }

    @Override
    public void carregarProjeto() {
    }

    @Override
    protected void centralPingou() {
    }

    @Override
    protected void centralTentandoConectar() {
    }

    @Override
    void changeActivityCallBack() {
    }

    @Override
    protected void conectouCentral() {
    }

    @Override
    public CommunicationListener getCommunicationListener() {
        return null;
    }

    @Override
    public EspelhoDigitalListener getEspelhoDigitalListener() {
        return null;
    }

    @Override
    public int getFragmentID() {
        // The container id used by every fragment transaction in this activity.
        return R.id.fragment_equipamento;
    }

    @Override
    public void listarProjetosLocais() {
    }

    @Override
    void notifySourceViewModel() {
    }

    /**
     * New intents are ignored and super is not called, so getIntent() keeps the intent that
     * created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    protected void removerCarregando() {
    }

    @Override
    public boolean sistemaEstaOcupado() {
        // Always reports not busy.
        return false;
    }
}
