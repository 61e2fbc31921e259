/*
 * Drives an abstract Android activity that opens a project, connects it to its central through the
 * project manager, and keeps the screen in step with what the central reports. conectarProjeto
 * starts a background thread that runs run(). That loop polls the manager's reply queue and hands
 * each RESPOSTA_CENTRAL to a handler, which updates rooms, refreshes registered components through
 * atualizarTelas, shows status messages, or moves to the login, password or download screens. The
 * loop lasts while mCentralConectada is true; onPause clears the flag and waits for the thread to
 * clear its own field, and onResume reconnects after a trip to the background. Subclasses supply
 * the concrete screens through the abstract methods, while this class also hosts the notice
 * fragments, the photo capture and crop flow, icon lookup and network-change tracking.
 */
package br.ind.scenario.embrace2.visual;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.SMensagem;
import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_MENSAGEM_STATUS;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.IListenerGuiaTV;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.IRecebeAtualizacaoDownload;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.SVisualGuiaTV;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.TIPO_VIZUALIZACAO_GUIATV;
import br.ind.scenario.embrace2.componentes.IAtualizaComponente;
import br.ind.scenario.embrace2.componentes.JumpPage;
import br.ind.scenario.embrace2.objetos.BancoDados;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.MensagemErroCloud;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.SMensagemRede;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.musica.manipulador.ConnectMusicRequest;
import br.ind.scenario.embrace2.objetos.musica.manipulador.InterfaceCommandListener;
import br.ind.scenario.embrace2.persistencia.DAOSistema;
import br.ind.scenario.embrace2.rede.CommunicationListener;
import br.ind.scenario.embrace2.rede.EspelhoDigitalListener;
import br.ind.scenario.embrace2.rede.NETDownloadIcone;
import br.ind.scenario.embrace2.rede.RESPOSTA_CENTRAL;
import br.ind.scenario.embrace2.rede.TIPO_ARQUIVO_ICONE;
import br.ind.scenario.embrace2.rede.TIPO_ERRO_WEBSCOKET;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IGerenciadorDeProjeto;
import br.ind.scenario.embrace2.servico.IGerenciadorSistema;
import br.ind.scenario.embrace2.servico.IListenerLoginUsuario;
import br.ind.scenario.embrace2.servico.LogController;
import br.ind.scenario.embrace2.suporte.CapturarImagemInterface;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.CropImageTask;
import br.ind.scenario.embrace2.suporte.DialogBuilder;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.SMensagemPorTempo;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.STelaEntrarProjeto;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.STelaFragmentAdicionarEditarUsuario;
import br.ind.scenario.embrace2.tela.STelaFragmentAdministrarUsuarios;
import br.ind.scenario.embrace2.tela.STelaFragmentAmbientesHabilitados;
import br.ind.scenario.embrace2.tela.STelaFragmentCategoriasPermitidas;
import br.ind.scenario.embrace2.tela.STelaFragmentLoginUsuario;
import br.ind.scenario.embrace2.tela.STelaFragmentPrincipalUsuario;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoAdicionarEditar;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoAdicionarEditar2;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoLista;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoListaAmbientes;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoListaTriggers;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoMomentoDatas;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoMomentoDormir;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoMomentoHorarios;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoMomentoSemana;
import br.ind.scenario.embrace2.tela.aviso.TelasAvisoListener;
import br.ind.scenario.embrace2.util.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements Runnable so the activity itself is the body of the receiver thread; the listener
 * interfaces let fragments and the TV guide call back into the same instance.
 */
public abstract class SActivityProjeto extends ActivityGenerica implements Runnable,
        IRecebeAtualizacaoDownload, IListenerGuiaTV, IListenerLoginUsuario,
        STelaFragmentDigitarSenha.DigitarSenhaProjetoListener,
        STelaFragmentPrincipalUsuario.IListenerFramentPrincipalUsuario,
        STelaFragmentAdicionarEditarUsuario.IListenerFragmentAdicEditarUsuario,
        STelaFragmentCategoriasPermitidas.IListenerFragmentCategoriasPermitidas,
        STelaFragmentAmbientesHabilitados.IListenerFragmentAmbientesHabilitados,
        STelaFragmentAdministrarUsuarios.IListenerAdministrarUsuarios,
        TelasAvisoListener {

    /**
     * The project manager fetched below is the source of the reply queue, the update queue and the
     * per-room source, control and activity data read throughout this class.
     */
    protected IGerenciadorSistema gerenciadorSistema = GerenciadorSistema.getInstancia();
    protected SProject mProjeto;
    protected IGerenciadorDeProjeto mGerenciadorDeProjeto = GerenciadorProjeto.getInstance();
    protected Suporte suporte = Suporte.getInstancia();
    /**
     * Loop condition for run(). It becomes true only through a successful
     * conectarProjetoComCentral, and is set false by onPause, access denied, password or login
     * replies and chamarAtualizacaoProjeto, each of which ends the receiver thread after its
     * current pass.
     */
    protected boolean mCentralConectada;
    /**
     * Keeps checarEnviarProjeto from starting a second upload while one is running;
     * verificarDadosAposConexao, a failed file generation or setEstaEnviando reset it.
     */
    protected boolean mEstaEnviando;
    protected SVisualGuiaTV mSVisualGuiaTV;
    /**
     * When true, chamarAtualizacaoProjeto polls until it turns false before opening the download
     * screen; this class only reads it.
     */
    protected boolean mAguardarThreads;
    /**
     * Non-null while a receiver thread exists. run() sets it back to null as its last step, which
     * is what onPause waits for and what lets conectarProjeto start a fresh thread.
     */
    private Thread mThreadRecebeAtualizacao;
    /**
     * Refresh key mapped to the components that redraw when an update with that key arrives;
     * adicionarComponente creates it lazily as a ConcurrentHashMap, so it can be null until the
     * first registration.
     */
    private Map<String, List<IAtualizaComponente>> mMapComponenentes;
    protected STelaEntrarProjeto mSplash;
    protected boolean mOrientacaoTravada;
    protected boolean mExisteToqueNaTela;
    /**
     * Device icons by name. carregarIconesDispositivos replaces the whole map, and recuperarIcone
     * reads it before falling back to the project folder.
     */
    private HashMap<String, BitmapDrawable> mMapIcones = new HashMap<>();
    /**
     * Callbacks that receive the room codes whose source or control was just applied; every access
     * goes through this list's own monitor.
     */
    private final List<Consumer<List<Integer>>> roomsAVListener = new ArrayList<>();
    /**
     * Set on the first exibirProjeto so carregarProjeto runs once per activity instance; later
     * calls only take the splash down.
     */
    private boolean projetoVisivel = false;
    /**
     * Makes the not-connected cloud error show on the splash the first time only.
     */
    private boolean mRecebeuMensagemErro = false;
    /**
     * Set by updateProject; from then on exibirProjeto returns at once, so the current project is
     * not shown while an update is pending.
     */
    private boolean mPrecisaAtualizarProjeto = false;
    /**
     * Records whether a user-list reply was already handled since the last conectarProjeto;
     * userListDone uses it to choose between the first-show path and the reconnect path.
     */
    private boolean verificouDadosUsuario = false;
    /**
     * True while a camera, gallery or crop activity is expected to return; together with
     * mUsuarioTomouAcao it stops onPause from tearing down the connection.
     */
    protected boolean mEsperandoFoto = false;
    protected STelaFragmentLoginUsuario mFragmentLoginUsuario;
    protected List<ProjetoCentral> mProjetoCentralList;
    protected boolean mTemEvento;
    protected SUsuario mUsuario;
    protected boolean mTentandoConectar = false;
    /**
     * Set when the user launches the camera, the gallery or a permission request, and cleared on
     * every onResume.
     */
    private boolean mUsuarioTomouAcao = false;
    /**
     * Together with mUltimaConexao this is the mobile-to-wifi detector in alterouDadosConexao; -1
     * means no network type has been recorded yet, and both are reset on each onResume.
     */
    private boolean mRecebeuPrimeiroWifi = false;
    private int mUltimaConexao = -1;
    private SMensagem mAlertAtualizar;
    protected boolean mMostrarAtualizacoes = true;
    /**
     * Path of the image being cropped; the FOTO_RECORTADA result decodes the bitmap from this
     * path.
     */
    private String mCaminhoFoto;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    protected long mTempoDoUltimoClick;
    private Toast mToastMensagemDeVoltar;
    protected boolean mChegouAtualizacao = false;

    protected CapturarImagemInterface mCapturarImagemInterface;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    protected static final int FOTO_GALERIA = 1;
    protected static final int FOTO_CAMERA = 2;
    protected static final int FOTO_RECORTADA = 3;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The activity registers with Suporte first. The saved project is restored next, which
        // also makes it the active one, so the read of the active project a few steps later picks
        // up either the restored project or the one that was already active.
        suporte.setActivityProjeto(this);
        retornaUltimoEstado(savedInstance);
        // The screen size is stored in Suporte before any layout code reads it.
        calcularTamanhoTela();
        mProjeto = suporte.getProjetoAtivo();
        if (mGerenciadorDeProjeto.getModoTeste()) {
            suporte.mostrarMensagem(SActivityProjeto.this, TIPO_MENSAGEM_STATUS.MODO_TESTE, null, "OK");
        }

        // Tablet mode is written only when no stored choice exists, and then only as true for a
        // device that passes both tablet checks; an existing stored value is never overwritten
        // here.
        if (!mGerenciadorSistema.verificaChaveModoTabletExiste()) {
            if(Suporte.isTablet(this) && Suporte.isBigTablet(this) ){
                mGerenciadorSistema.setModoTablet(Boolean.toString(true));
            }
        }

        // Icons are loaded from storage at creation so that recuperarIcone can answer from memory.
        carregarIconesDispositivos();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the activity, including touches that child views handle, first calls
        // ligarOuReiniciarRetornaPaginaInicial on the active project. With no active project the
        // touch is dispatched unchanged.
        if (suporte.getProjetoAtivo() == null) {
            return super.dispatchTouchEvent(ev);
        }
        suporte.getProjetoAtivo().ligarOuReiniciarRetornaPaginaInicial();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Restores the project serialized under the same "Projeto" key that onSaveInstanceState
     * writes. A null bundle or one without that key leaves mProjeto and the active project
     * untouched.
     */
    private void retornaUltimoEstado(Bundle savedInstance) {
        if (savedInstance != null) {
            if (savedInstance.containsKey("Projeto")) {
                mProjeto = (SProject) savedInstance.getSerializable("Projeto");
                suporte.setProjetoAtivo(mProjeto);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("Projeto", this.mProjeto);
    }

    /**
     * Computes zoom factors so the project's design size fits the stored screen data for each
     * orientation, stores both in Suporte, then rescales the project. Landscape compares screen
     * height with project width and screen width with project height; portrait compares like with
     * like. The smaller ratio wins so that both sides fit. Example in portrait: a screen 1080 wide
     * by 2400 high and a project 900 by 1600 give min(2400/1600, 1080/900) = min(1.5, 1.2) = 1.2.
     */
    protected void checarZoomProjeto() {
        float fatorZoomPaisagem;
        float fatorZoomRetrato;
        if (mProjeto != null && (mProjeto.isPrecisaFazerZoom() || mProjeto.isProjetoGerado())) {
            if (gerenciadorSistema.getDadosDaTela(Configuration.ORIENTATION_LANDSCAPE) != null) {
                    HashMap<String, Integer> mapDadosTela = gerenciadorSistema.getDadosDaTela(Configuration.ORIENTATION_LANDSCAPE);
                    int alturaDesigner, larguraDesigner;
                    // A missing height or width entry counts as 0, which makes that ratio 0 and,
                    // through Math.min, makes the factor 0.
                    alturaDesigner = mapDadosTela.get(Constantes.CHAVE_ALTURA_TELA) != null ? mapDadosTela.get(Constantes.CHAVE_ALTURA_TELA) : 0 ;
                    larguraDesigner = mapDadosTela.get(Constantes.CHAVE_LARGURA_TELA) != null ? mapDadosTela.get(Constantes.CHAVE_LARGURA_TELA) : 0;
                    fatorZoomPaisagem = alturaDesigner / (float)mProjeto.getLargura();
                    float fatorLargura = larguraDesigner / (float)mProjeto.getAltura();
                    fatorZoomPaisagem = Math.min(fatorZoomPaisagem, fatorLargura);
            }else {
                // With no landscape screen data stored, no scaling is applied in that orientation.
                fatorZoomPaisagem = 1;
            }

            if (gerenciadorSistema.getDadosDaTela(Configuration.ORIENTATION_PORTRAIT) != null) {
                HashMap<String, Integer> mapDadosTela = gerenciadorSistema.getDadosDaTela(Configuration.ORIENTATION_PORTRAIT);
                int alturaDesigner = mapDadosTela.get(Constantes.CHAVE_ALTURA_TELA) != null ? mapDadosTela.get(Constantes.CHAVE_ALTURA_TELA) : 0;
                int larguraDesigner = mapDadosTela.get(Constantes.CHAVE_LARGURA_TELA) != null ? mapDadosTela.get(Constantes.CHAVE_LARGURA_TELA) : 0;
                fatorZoomRetrato = alturaDesigner / (float) mProjeto.getAltura();
                float fatorLargura = larguraDesigner / (float) mProjeto.getLargura();
                fatorZoomRetrato = Math.min(fatorZoomRetrato, fatorLargura);
            } else {
                fatorZoomRetrato = 1;
            }
            }else{
            // A project that neither asks for zoom nor is generated keeps factor 1 in both
            // orientations.
            fatorZoomPaisagem = 1;
            fatorZoomRetrato = 1;
        }
        suporte.setFatorZoomPaisagem(fatorZoomPaisagem);
        suporte.setFatorZoomRetrato(fatorZoomRetrato);
        if (mProjeto != null) {
            // Both dimensions use the portrait factor; in the example above the project becomes
            // 1080 by 1920. The project object is resized in place, so each call multiplies its
            // current size again.
            int altura = (int) (mProjeto.getAltura() * suporte.getFatorZoomRetrato());
            int largura = (int) (mProjeto.getLargura() * suporte.getFatorZoomRetrato());
            mProjeto.setLargura(largura);
            mProjeto.setAltura(altura);
        }
    }

    protected void travarRotacao() {
        // Phones are held in portrait, either way up through the sensor; in tablet mode rotation
        // stays free.
        if (!suporte.isModoTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    protected void colocarSplashNaTela() {
        if (mSplash != null) {
            mSplash.mostrarNaTela();
        }
        travarRotacao();
    }

    /**
     * In test mode there is no central, so the project is loaded straight away. Otherwise the
     * method connects only when not already connected and starts the receiver thread only when
     * none exists, so repeated calls from onResume never start a second loop.
     */
    protected void conectarProjeto() {
        if (!mGerenciadorDeProjeto.getModoTeste()) {
            // Reset so that the next user-list reply takes the first-show path in userListDone.
            verificouDadosUsuario = false;
            if (mProjeto != null) {
                if (!mCentralConectada) {
                    mCentralConectada = mGerenciadorDeProjeto.conectarProjetoComCentral(mProjeto.getCentral(), mProjeto.getProjetoCentral(), mProjeto.getUsuario(), getCommunicationListener(), getEspelhoDigitalListener());
                }
                if (mThreadRecebeAtualizacao == null) {
                    mThreadRecebeAtualizacao = new Thread(this);
                    // Runs at maximum priority so that queued central replies are drained
                    // promptly.
                    mThreadRecebeAtualizacao.setPriority(Thread.MAX_PRIORITY);
                    mThreadRecebeAtualizacao.setName("Recebe Atualizacao");
                    mThreadRecebeAtualizacao.start();
                }
            }
        } else {
            carregarProjeto();
        }
    }

    protected void retirarSplash() {
        // Runs off the calling thread and posts the removal to the UI thread, so the method can be
        // called from the receiver thread. Nothing happens when there is no splash.
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (mSplash != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSplash.retirarDaTela(false);

                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Clears both connecting messages. The splash is removed for a non-generated project, or for
     * any project when projetoGerado is true. A generated project keeps its splash when false is
     * passed, and a direct retirarSplash call has to take it down.
     */
    private void retirarConectando(boolean projetoGerado) {
        suporte.removerMensagem(true, TIPO_MENSAGEM_STATUS.CONECTANDO);
        suporte.removerMensagem(true, TIPO_MENSAGEM_STATUS.CONECTANDO_APOS_FALHA);
        if (mProjeto != null && !mProjeto.isProjetoGerado() || projetoGerado) {
            retirarSplash();
        }
    }

    /**
     * Shows the active project once the connection is ready. The first call runs carregarProjeto,
     * and later calls only remove the splash. Nothing happens while an update is pending or when
     * no project is active; otherwise the user is refreshed from the project and the room sources
     * are applied again.
     */
    public void exibirProjeto() {

        if (mPrecisaAtualizarProjeto) {
            return;
        }
        if (suporte.getProjetoAtivo() == null) {
            return;
        }
        mUsuario = suporte.getProjetoAtivo().getUsuario();
        if (!projetoVisivel) {
            projetoVisivel = true;
            carregarProjeto();
        } else {
            retirarSplash();
        }
        retirarConectando(false);
        atualizarFonte();
    }

    /**
     * When the active project has a user, the stored user version is attached to that user and
     * sent to the manager. Otherwise the project is shown directly and the post-connection checks
     * run.
     */
    private void checarVersaoUsuario() {

        if (projetoAtivoEDoUsuario()) {
            SProject projeto = suporte.getProjetoAtivo();
            if (projeto != null) {
                SUsuario usuario = projeto.getUsuario();
                if (usuario != null) {
                    usuario.setDataVersao(gerenciadorSistema.recuperarVersaoUsuario(usuario));
                    mGerenciadorDeProjeto.atualizarVersaoUsuario(usuario);
                }
            }
        } else {
            exibirProjeto();
            verificarDadosAposConexao();
        }
    }

    /**
     * Runs the follow-up work once per reconnect cycle. centralTryConnect or chaveou sets the flag
     * and this method clears it, so later calls do nothing. mEstaEnviando is cleared first so that
     * checarEnviarProjeto can start a new upload.
     */
    private void verificarDadosAposConexao() {
        if (mTentandoConectar) {
            mTentandoConectar = false;
            mEstaEnviando = false;
            checarGuiaTV();
            checarEnviarProjeto();
            checarEnviarDadosDosAmbientesDoUsuario();
            retomarComunicacao();
        }
    }

    /**
     * True when an active project exists and has a user.
     */
    private boolean projetoAtivoEDoUsuario() {
        SProject projeto = suporte.getProjetoAtivo();
        SUsuario usuario = projeto != null ? projeto.getUsuario() : null;
        return usuario != null;
    }

    protected abstract void retomarComunicacao();

    @Override
    public void run() {
        // Receiver loop on the background thread. Each pass handles at most one reply from the
        // manager's queue and sleeps 10 ms when the queue is empty or missing. Handlers that touch
        // views post to the UI thread themselves. When mCentralConectada turns false the loop
        // ends, disconnects and clears mThreadRecebeAtualizacao.
        while (mCentralConectada) {
            // Called on every pass; its return value is not used here.
            suporte.getTipoConexao(getApplication());
            Queue<RESPOSTA_CENTRAL> filaRespostaCentral = mGerenciadorDeProjeto.getRespostaCentral();
            RESPOSTA_CENTRAL resposta;
            if (filaRespostaCentral != null && !filaRespostaCentral.isEmpty()) {
                resposta = filaRespostaCentral.poll();
                if (resposta != null) {
                    switch (resposta) {
                        case CENTRAL_CONECTADA: {
                            centralConnected();
                        }
                        break;
                        case CENTRAL_TENTANDO_CONECTAR: {
                            centralTryConnect();
                        }
                        break;
                        case PING: {
                            centralPingou();
                        }
                        break;
                        case CONECTANDO_PRIMEIRA_VEZ: {
                            firstConnect();
                        }
                        break;
                        case CENTRAL_RECEBEU_ATUALIZACAO: {
                            centralReceiveUpdate();
                        }
                        break;
                        case CHAVEOU: {
                            chaveou();
                        }
                        break;
                        case CENTRAL_DESCONECTADA: {
                            centralDisconnected();
                        }
                        break;
                        case ACESSO_NEGADO: {
                            accessDenied();
                        }
                        break;
                        case ERRO_CLOUD: {
                            erroCloud();
                        }
                        break;
                        case ATUALIZAR_PROJETO: {
                            updateProject();
                        }
                        break;
                        case CENTRAL_RECEBEU_ATUALIZAR_GUIATV: {
                            checarGuiaTV();
                        }
                        break;
                        case RECEBEU_INFORMACOES_CENTRAL: {
                            receivedInformation();
                        }
                        break;
                        case RECEBEU_LISTA_EVENTOS: {
                            // The event list and network messages change views, so they are posted
                            // to the UI thread instead of running on the receiver thread.
                            runOnUiThread(() -> atualizarTelaEventos());
                        }
                        break;
                        case CENTRAL_RECEBEU_CONTROLE: {
                            atualizarControle();
                        }
                        break;
                        case CENTRAL_RECEBEU_JUMPPAGE: {
                            atualizarJumpPage();
                        }
                        break;
                        case RECEBEU_MENSAGEM: {
                            runOnUiThread(() -> mostrarMensagem(mGerenciadorDeProjeto.getMensagemRede()));
                        }
                        break;
                        case CENTRAL_ANTIGA: {
                            runOnUiThread(() -> informarCentralAntiga());
                        }
                        break;
                        case RECEBEU_DADOS_IP_LOCAL: {
                            receivedLocalIp();
                        }
                        break;
                        case CHECAR_VERSAO_USUARIO: {
                            checarVersaoUsuario();
                        }
                        break;
                        case SOLICITA_NOVA_SENHA_USUARIO: {
                            requestNewPassword();
                        }
                        break;
                        // All three replies disconnect and open the password screen.
                        case AGUARDANDO_SENHA:
                        case SENHA_INCORRETA:
                        case ACESSO_NEGADO_LISTA: {
                            incorrectPasswordOrAccessDenied();
                        }
                        break;
                        case LISTA_USUARIO_PRONTA: {
                            userListDone();
                        }
                        break;
                        case REENVIANDO_MENSAGEM: {
                            resendMessage();
                        }
                        break;
                        case RECEBEU_RESPOSTA: {
                            // A reply to a sent command removes the sending-command message.
                            suporte.removerMensagem(true, TIPO_MENSAGEM_STATUS.ENVIANDO_COMANDO);
                        }
                        break;
                        case CENTRAL_TENTANDO_RECONECTAR: {
                            centralTryReconnect();
                        }
                        break;
                        case CENTRAL_RECEBEU_MSUICA_FONTE: {
                            atualizarFonte();
                        }
                        break;
                        case RECEBEU_ATIVIDADE: {
                            atualizarAtividade();
                        }
                        break;
                    }
                }
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Log.e("Error", e.getMessage());
                }
            }
        }
        // Reached only after the flag is cleared. Clearing the thread field last tells onPause
        // that the loop has really stopped.
        mGerenciadorDeProjeto.desconectar();
        mThreadRecebeAtualizacao = null;
    }

    private void centralTryReconnect() {
        // Shows the reconnecting message with a cancel that goes home, and removes the
        // sending-command message it replaces.
        suporte.mostrarMensagem(SActivityProjeto.this, TIPO_MENSAGEM_STATUS.CONECTANDO_APOS_FALHA, (view) -> chamarHome(), getString(R.string.cancelarEnvioComando));
        suporte.removerMensagem(false, TIPO_MENSAGEM_STATUS.ENVIANDO_COMANDO);
    }

    private void resendMessage() {
        // Resend notices appear only after the project has been displayed.
        if (projetoVisivel) {
            suporte.mostrarMensagem(SActivityProjeto.this, TIPO_MENSAGEM_STATUS.ENVIANDO_COMANDO, (view) -> chamarHome(), getString(R.string.cancelarEnvioComando));
        }
    }

    private void userListDone() {
        // For the first user-list reply after connecting with a user, the project settings are
        // saved, the check is marked done and the project is shown. A later reply, or one without
        // a user, goes through conectouCentral and removes the connecting messages. In both cases
        // the once-per-reconnect checks follow.
        if (!verificouDadosUsuario && projetoAtivoEDoUsuario()) {
            if (mProjeto != null) {
                mGerenciadorSistema.salvarConfiguracoesDoProjeto(mProjeto);
            }
            verificouDadosUsuario = true;
            exibirProjeto();
        } else {
            conectouCentral();
            retirarConectando(false);
        }
        verificarDadosAposConexao();
    }

    private void incorrectPasswordOrAccessDenied() {
        // Disconnects and stops the receiver loop before the password screen opens; passing true
        // takes the splash down even for a generated project.
        mGerenciadorDeProjeto.desconectar();
        mCentralConectada = false;
        runOnUiThread(() -> {
            abrirTelaDigitarSenhaProjeto();
            retirarConectando(true);
        });
    }

    private void requestNewPassword() {
        // Same shutdown as the password case, but this reply opens the login screen.
        mGerenciadorDeProjeto.desconectar();
        mCentralConectada = false;
        runOnUiThread(() -> {
            abrirTelaLogin();
            retirarConectando(true);
        });
    }


    private void receivedLocalIp() {
        // Stores the central just received from the manager on the project and persists the
        // project settings with it.
        Central central = mGerenciadorDeProjeto.getCentral();
        if (mProjeto != null) {
            mProjeto.setCentral(central);
            gerenciadorSistema.salvarConfiguracoesDoProjeto(mProjeto);
        }
    }

    private void receivedInformation() {
        // Records whether the central has events. The app token is sent only when it exists, the
        // project has both an installation and a user, and the central reports a version fit for
        // notices. The user-version check always follows.
        mTemEvento = mGerenciadorDeProjeto.temEvento();
        String token = suporte.getTokenApp();
        if (suporte.getTokenApp() != null) {
            if (mProjeto != null) {
                if (mProjeto.getInstalacao() != null && mProjeto.getUsuario() != null) {
                    Central central = mProjeto.getCentral();
                    if (central != null && central.versaoAptaParaAvisos()) {
                        mGerenciadorDeProjeto.enviarTokenApp(token);
                    }
                }
            }
        }
        checarVersaoUsuario();
    }

    private void updateProject() {
        // Marks the update as pending, which blocks exibirProjeto, before anything is shown.
        mPrecisaAtualizarProjeto = true;
        suporte.removerMensagem(true, TIPO_MENSAGEM_STATUS.CONECTANDO);
        Activity activity = this;

        runOnUiThread(() -> {
            // With automatic update off, the user is asked first and, on OK, the current screen
            // and room are saved before the update starts; with automatic update on, the update
            // starts at once.
            if (!mGerenciadorSistema.estaLigadoAtualizacaoAutomatica()) {
                if (mAlertAtualizar == null) {
                    suporte.mostrarMensagem(activity, TIPO_MENSAGEM_STATUS.PROJETO_SERA_ATUALIZADO, (view) -> {
                        suporte.removerMensagem(true, TIPO_MENSAGEM_STATUS.PROJETO_SERA_ATUALIZADO);
                        mAlertAtualizar = null;
                        salvarTelaAtual();
                        chamarAtualizacaoProjeto();
                    }, "Ok");
                }
            } else {
                chamarAtualizacaoProjeto();
            }
        });

    }

    private void erroCloud() {
        // INSTALLATION_NOT_CONNECTED_ERROR_COMMAND appears on the splash only the first time and
        // keeps the connection; repeats of it are ignored. Every other cloud error disconnects,
        // clears all messages and shows the error text with an OK that goes home.
        MensagemErroCloud mensagem = mGerenciadorDeProjeto.getMensagemErroCloud();

        if (mensagem.getTipo() != TIPO_ERRO_WEBSCOKET.INSTALLATION_NOT_CONNECTED_ERROR_COMMAND || !mRecebeuMensagemErro) {
            if (mensagem.getTipo() == TIPO_ERRO_WEBSCOKET.INSTALLATION_NOT_CONNECTED_ERROR_COMMAND) {
                mRecebeuMensagemErro = true;
                if (mSplash != null) {
                    runOnUiThread(() -> {
                        mSplash.informarErro(mensagem.getMensagem());
                    });
                }
            } else {
                mGerenciadorDeProjeto.desconectar();
                runOnUiThread(() -> {
                    suporte.removerTodasMensagensDaTela();
                    suporte.mostrarMensagem(SActivityProjeto.this, mensagem.getMensagem(), (view) -> {
                        chamarHome();
                    }, "Ok");
                });
            }
        }
    }

    private void accessDenied() {
        // Disconnects, puts the splash back and shows the access-denied message with a button
        // home. Clearing mCentralConectada at the end makes this the receiver loop's last pass.
        mGerenciadorDeProjeto.desconectar();
        suporte.removerMensagem(false, TIPO_MENSAGEM_STATUS.CONECTANDO);
        runOnUiThread(() -> {
            colocarSplashNaTela();
            suporte.mostrarMensagem(SActivityProjeto.this, TIPO_MENSAGEM_STATUS.ACESSO_NEGADO, (view) -> {
                chamarHome();
            }, "Ok");
        });
        mCentralConectada = false;
    }

    private void centralDisconnected() {
        // Only the loading and connecting indicators go away; the receiver loop keeps running.
        removerCarregando();
        suporte.removerMensagem(true, TIPO_MENSAGEM_STATUS.CONECTANDO);
    }

    private void chaveou() {

        // After a switch, every registered component is refreshed, and setting mTentandoConectar
        // before the call forces the post-connection checks to run.
        atualizarTelas(null);
        mTentandoConectar = true;
        verificarDadosAposConexao();
    }

    private void centralReceiveUpdate() {
        // Re-enables update display and applies the queued updates, draining the manager's queue.
        mMostrarAtualizacoes = true;
        retirarConectando(false);
        atualizarTelas(mGerenciadorDeProjeto.getFilaAtualizacao());
    }

    private void firstConnect() {
        removerCarregando();
        // A cancellable connecting message is shown only when no splash is on screen.
        if (mSplash == null || !mSplash.estaNaTela()) {
            suporte.mostrarMensagem(SActivityProjeto.this, TIPO_MENSAGEM_STATUS.CONECTANDO, (view) -> chamarHome(), "Cancelar");
        }
    }

    protected abstract void removerCarregando();

    private void centralTryConnect() {
        // Stops showing updates and marks a reconnect in progress so that the next
        // verificarDadosAposConexao runs its checks. The manager is told about the receive problem
        // before the subclass reacts.
        mMostrarAtualizacoes = false;
        mTentandoConectar = true;
        mGerenciadorDeProjeto.problemaReceberArquivo();
        centralTentandoConectar();
    }

    protected abstract void centralTentandoConectar();

    protected abstract void centralPingou();

    private void centralConnected() {

        // For a generated project, each room with an active volume is reset to control 0, source 0
        // and no activity. If any room was reset, current values are then read again from the
        // manager, so only live state remains. The source view model is notified, and every
        // component is refreshed in all cases.
        if (mProjeto != null && mProjeto.isProjetoGerado()) {
            if (mProjeto.getListaAmbiente() != null) {
                boolean temVolume = false;
                for (SAmbiente ambiente : mProjeto.getListaAmbiente().values()) {
                    if (ambiente.getVolumeAtivo() != null) {
                        ambiente.atualizarControle(0);
                        ambiente.atualizarFonte(0, this);
                        ambiente.setAmbienteTemAtividadeLigada(false);
                        temVolume = true;
                    }
                }
                if (temVolume) {
                    atualizarControle();
                    atualizarFonte();
                    atualizarAtividade();
                }
                notifySourceViewModel();
            }
        }

        atualizarTelas(null);
    }

    abstract void notifySourceViewModel();

    /**
     * Downloads the icon configuration and compares the stored versions. The icon set is
     * downloaded only when the current version is newer than the old one, or when no old version
     * is stored. Example: old 3 and current 3 skip the download; current 4 downloads. When the
     * icons arrive they are reloaded, the version is saved as old, and the project is reopened so
     * the screens redraw.
     */
    protected synchronized void checarVersaoIcones() {
        NETDownloadIcone downloadIcone = new NETDownloadIcone();
        downloadIcone.download("https://assets.example/ConfigIcones.zip",
                TIPO_ARQUIVO_ICONE.IC_CONFIGURACOES,
                it -> {
                    if (it == TIPO_ARQUIVO_ICONE.IC_CONFIGURACOES) {
                        HashMap<String, String> mapIcones = DAOSistema.carregarConfiguracaoIcones();
                        boolean atualizarIcones = true;
                        if (mapIcones.containsKey(Constantes.CONST_VERSAO_ANTIGA_ICONE)) {
                            // A missing old value becomes -1 and a missing current value becomes
                            // 0, so even a current of 0 is newer than a missing old version.
                            int antiga = mapIcones.get(Constantes.CONST_VERSAO_ANTIGA_ICONE) != null ? Integer.parseInt(mapIcones.get(Constantes.CONST_VERSAO_ANTIGA_ICONE)) : -1;
                            int atual = mapIcones.get(Constantes.CONST_VERSAO_ICONE) != null ? Integer.parseInt(mapIcones.get(Constantes.CONST_VERSAO_ICONE)) : 0;
                            if (atual <= antiga) {
                                atualizarIcones = false;
                            }
                        }
                        if (atualizarIcones) {
                            downloadIcone.download("https://assets.example/Icones.zip", TIPO_ARQUIVO_ICONE.IC_ICONES,
                                    ti -> {
                                        carregarIconesDispositivos();
                                        DAOSistema.salvarIconeVersaoAntiga();
                                        // Atualizou todos os icones, executa a função para atualizar a tela.
                                        SNavegacaoTela.abrirProjeto(suporte.getProjetoAtivo(), suporte.getSVisualProjetoGerado());
                                    });
                        }
                    }
                });
    }

    /**
     * Replaces the whole map in one assignment, under the same activity monitor as
     * checarVersaoIcones.
     */
    private synchronized void carregarIconesDispositivos() {
        mMapIcones = DAOSistema.carregarDadosIconesDispositivos();
    }

    /**
     * Recupera o icone baseado no nome do icone
     *
     * @param nomeIcone Nome do arquivo do icone
     * @return Bitmap do icone
     */
    public Bitmap recuperarIcone(String nomeIcone) {
        // A null name has no icon. An unknown name falls back to the project folder, and null is
        // returned when neither source has it.
        if (nomeIcone == null) {
            return null;
        }
        // recupera a imagem do map de icones
        BitmapDrawable bitmapDrawable = mMapIcones.get(nomeIcone);
        // verifica se recuperou
        if (bitmapDrawable == null) {
            // tenta recuperar o icone de configuracao
            bitmapDrawable = recuperarIconeConfig(nomeIcone);
            if (bitmapDrawable == null) {
                return null;
            }
        }
        return bitmapDrawable.getBitmap();
    }

    /**
     * Recupera o icone da pasta de icones do projeto
     *
     * @param nomeIcone Nome do arquivo do icone
     * @return BitmapDrawable do icone
     */
    private BitmapDrawable recuperarIconeConfig(String nomeIcone) {
        // Example: the name tv is looked up as tv.png inside the project folder's Project/Icones
        // directory. Without a project there is nowhere to look, so null is returned.
        String nomeIconPng = nomeIcone + ".png";
        BitmapDrawable bitmapDrawable = null;
        if (mProjeto != null) {
            String local = mProjeto.getLocalProjeto() + "/Project/Icones/";
            bitmapDrawable = suporte.recuperaImagemDoDispositivo(nomeIconPng, local);
        }
        return bitmapDrawable;
    }

    /**
     * For a generated project, each room-to-source entry from the manager is applied to the
     * matching room, and codes with no room are skipped. The AV listeners are then told which room
     * codes changed. Example: the map {12 -> 5} with room 12 present sets room 12 to source 5 and
     * notifies with [12].
     */
    protected void atualizarFonte() {
        if (mProjeto != null && mProjeto.isProjetoGerado()) {
            SparseIntArray mapFontes = mGerenciadorDeProjeto.getFontes();
            if (mapFontes != null) {
                List<Integer> rooms = new ArrayList<>();
                for (int i = 0; i < mapFontes.size(); i++) {
                    int keyambiente = mapFontes.keyAt(i);
                    int codFonte = mapFontes.get(keyambiente);
                    String key = String.valueOf(keyambiente);
                    if (mProjeto.getListaAmbiente() != null && mProjeto.getListaAmbiente().containsKey(key)) {
                        SAmbiente ambiente = mProjeto.getListaAmbiente().get(key);
                        if (ambiente != null) {
                            rooms.add(keyambiente);
                            ambiente.atualizarFonte(codFonte, SActivityProjeto.this);
                        }
                    }
                }
                notifyRoomAVListener(rooms);
            }
        }

    }

    protected void atualizarAtividade() {
        // Copies the activity state from the manager onto every room, then lets the subclass react
        // through changeActivityCallBack.
        if (mProjeto == null) return;
        HashMap<String, SAmbiente> ambientes = mProjeto.getListaAmbiente();

        if (ambientes == null) return;
        for (SAmbiente ambiente : Objects.requireNonNull(ambientes).values()) {
            Integer id = ambiente.getCodigo();
            ambiente.setAmbienteTemAtividadeLigada(mGerenciadorDeProjeto.ambienteTemAtividadeLigada(id));
        }
        changeActivityCallBack();
    }

    protected void abrirTelaLogin() {
        if (mProjeto == null) return;
        // The login fragment replaces the container and goes on the back stack, so back returns to
        // the previous fragment. It is kept in mFragmentLoginUsuario so that redefenirSenha can
        // report to it.
        mFragmentLoginUsuario = new STelaFragmentLoginUsuario(this, mProjeto.getUsuario(), false, false);
        // obtem uma instancia do gerenciador de fragments
        FragmentManager gerenciadorFragments = getSupportFragmentManager();
        // inicia a transacao
        FragmentTransaction transacao = gerenciadorFragments.beginTransaction();
        // substitui o fragment atual
        transacao.replace(R.id.fragment_equipamento, mFragmentLoginUsuario, Constantes.FRAGMENT_LOGIN_USUARIO);
        // adiciona ao stack
        transacao.addToBackStack(null);
        // da um commit
        transacao.commit();
    }

    protected abstract void abrirFragmentEditarUsuario(SUsuario usuario);

    protected abstract void abrirFragmentPrincipalUsuario();

    protected abstract void abrirTelaDigitarSenhaProjeto();

    protected abstract void carregarProjeto();

    private void salvarTelaAtual() {
        if (mProjeto != null) {
            // Saves the project state with the manager's current room. A generated project also
            // saves the last opened room under the project's guid-with-mac key.
            gerenciadorSistema.salvarEstadoProjeto(mProjeto, mGerenciadorDeProjeto.getCodigoAmbiente());
            if (mProjeto.isProjetoGerado()) {
                int codAmbienteAberto = suporte.getmUltimoAmbienteAberto();
                gerenciadorSistema.salvarUltimoAmbiente(mProjeto.getGuidComMac(), codAmbienteAberto);
            }
        }
    }

    @Override
    public void checarGuiaTV() {
        if (mProjeto != null) {
            // Only projects with a TV guide check its database, and the check runs on a new
            // thread.
            if (mProjeto.isTemGuiaTV()) {
                new Thread(() -> {
                    mGerenciadorDeProjeto.checarBancoGuiaTV(SActivityProjeto.this);
                }).start();

            }
        }
    }

    private void mostrarMensagem(SMensagemRede mensagemRede) {
        // Network messages are shown through SMensagemPorTempo; a null message is ignored.
        if (mensagemRede != null) {
            SMensagemPorTempo mensagemPorTempo = new SMensagemPorTempo(mensagemRede, this);
            mensagemPorTempo.mostrarMensagem();
        }
    }

    /**
     * Finds the device in the manager's current room whose code equals the reported source code,
     * then opens its screen on the UI thread: the music screen for an integration, the device
     * template otherwise. When audio or video is selected in the project view and perFormJump
     * refuses the code, nothing opens. Without a generated project, a project view, the room or
     * its devices, the method returns without action.
     */
    private void atualizarJumpPage() {
        SProject projeto = suporte.getProjetoAtivo();
        SVisualProjetoGerado visualProjeto = suporte.getSVisualProjetoGerado();
        if (projeto != null && projeto.isProjetoGerado()) {
            int codigoFonte = mGerenciadorDeProjeto.getCodigoFonte();
            int codigoAmbiente = mGerenciadorDeProjeto.getCodigoAmbiente();
            if (visualProjeto == null) return;
            if (projeto.getListaAmbiente() != null) {
                SAmbiente ambienteAtual = projeto.getListaAmbiente().get(String.valueOf(codigoAmbiente));
                if (ambienteAtual != null && ambienteAtual.getMapDispositivos() != null) {

                    for (List<SDispositivo> categoria : ambienteAtual.getMapDispositivos().values()) {
                        for (SDispositivo dispositivo :
                                categoria) {
                            if (dispositivo.getCodigo() == codigoFonte) {
                                SDispositivo dispositivoAlvo = dispositivo;
                                boolean jumpPermitido;
                                if (visualProjeto.audioAndVideoIsSelected() && !visualProjeto.perFormJump(codigoFonte)) {
                                    jumpPermitido = false;
                                } else {
                                    jumpPermitido = true;
                                }
                                if (!jumpPermitido) {
                                    return;
                                }

                                runOnUiThread(() -> {
                                    if (dispositivo.isIntegracao()) {
                                        SNavegacaoTela.abrirTelaMusica(ambienteAtual, new ConnectMusicRequest(dispositivoAlvo.getCodigo(), dispositivoAlvo.getParentID(), false), dispositivoAlvo.getTipoEstatico());
                                    } else {
                                        SNavegacaoTela.abrirDispositivoTemplate(ambienteAtual,dispositivoAlvo,false,false,true);
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    protected void atualizarControle() {
        // Works the same way as atualizarFonte, but with the manager's room-to-control map. Each
        // matching room gets its control code, and the room codes are sent to the AV listeners.
        if (mProjeto != null && mProjeto.isProjetoGerado()) {
            SparseIntArray mapControles = mGerenciadorDeProjeto.getControles();
            if (mapControles != null) {
                List<Integer> rooms = new ArrayList<>();
                for (int i = 0; i < mapControles.size(); i++) {
                    int keyAmbiente = mapControles.keyAt(i);
                    int codControle = mapControles.get(keyAmbiente);
                    String key = String.valueOf(keyAmbiente);
                    if (mProjeto.getListaAmbiente() != null && mProjeto.getListaAmbiente().containsKey(key)) {
                        SAmbiente ambiente = mProjeto.getListaAmbiente().get(key);
                        if (ambiente != null) {
                            rooms.add(ambiente.getCodigo());
                            ambiente.atualizarControle(codControle);
                        }
                    }
                }
                notifyRoomAVListener(rooms);
            }

        }
    }

    protected void checarEnviarProjeto() {
        // Starts an upload only when the project asks for one, none is running and test mode is
        // off.
        if (mProjeto != null && mProjeto.isEnviarProjetoParaServer()
                && !mEstaEnviando && !suporte.isModoTeste()) {
            mEstaEnviando = true;
            Activity activity = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SMensagem mensagem = new SMensagem();
                    // The non-blocking message is added on the UI thread. File generation and
                    // sending then run on a background thread with that message passed along. When
                    // no file is produced, the flag and the message are cleared so that a later
                    // call can try again.
                    ViewGroup layoutMensagem = mensagem.getMensagemSemBloqueioDeTela(TIPO_MENSAGEM_STATUS.DOWNLAOD_BANCO_GUIATV, SActivityProjeto.this);
                    activity.addContentView(layoutMensagem, layoutMensagem.getLayoutParams());
                    Thread thread = new Thread(() -> {
                        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                        String local = gerenciadorSistema.gerarArquivoParaEnviar(mProjeto, mensagem);
                        if (local != null) {
                            mGerenciadorDeProjeto.enviarArquivo(local, mProjeto.getDataAlteracao(), mensagem);
                        } else {
                            mEstaEnviando = false;
                            mensagem.removerMensagem(true);
                        }
                    }, "Enviando projeto");
                    thread.start();
                }
            });
        }
    }

    public void checarEnviarDadosDosAmbientesDoUsuario() {
        // Sends the current user's data file on a background thread when the user is flagged for
        // it; a null or empty path means nothing is sent.
        if (mUsuario != null) {
            if (mUsuario.isEnviarDadosUsuario()) {
                Thread thread = new Thread(() -> {
                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                    String local = gerenciadorSistema.gerarArquivoUsuarioParaEnviar(mUsuario, false);
                    if (local != null && !local.isEmpty()) {
                        mGerenciadorDeProjeto.enviarArquivoUsuario(local, mUsuario, null);
                    }
                }, "Enviando dados usuario");
                thread.start();
            }
        }
    }


    private void chamarAtualizacaoProjeto() {

        // Stops the receiver loop, shows the splash and marks the update.
        suporte.setAtualizandoProjeto(true);
        suporte.setChamouHome(false);
        colocarSplashNaTela();
        mCentralConectada = false;
        mChegouAtualizacao = true;

        // While mAguardarThreads is set, a helper thread polls every 100 ms and then posts the
        // screen change to the UI thread, so the UI thread never blocks here.
        if (mAguardarThreads) {
            Thread threadAguardarTerminar = new Thread(() -> {
                while (mAguardarThreads) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                }
                runOnUiThread(() -> chamarActivityDownloadProjeto());
            });
            threadAguardarTerminar.setName("Aguardando Terminar Threads");
            threadAguardarTerminar.start();

        } else {
            chamarActivityDownloadProjeto();
        }
    }

    private void chamarActivityDownloadProjeto() {
        // Passes the active project's ProjetoCentral, with the project's central attached, to the
        // download activity as a one-item array, together with the user and the open flag, then
        // finishes this activity. With no active project nothing happens.
        SProject projeto = suporte.getProjetoAtivo();

        if (projeto != null) {

            List<ProjetoCentral> mListaProjetoCentral = new ArrayList<>();

            Central central = projeto.getCentral();

            if (projeto.getProjetoCentral() != null)
                projeto.getProjetoCentral().setCentral(central);

            mListaProjetoCentral.add(projeto.getProjetoCentral());

            Intent intent = new Intent(this, STelaDowlondingProcessandoActivity.class);
            intent.putExtra("ListaProjeto", mListaProjetoCentral.toArray());
            intent.putExtra("AbrirProjeto", true);
            intent.putExtra("Usuario", projeto.getUsuario());
            startActivity(intent);
            this.finish();
        }
    }

    protected abstract void conectouCentral();

    protected void informarCentralAntiga() {
        // The dialog theme follows dark mode and its button goes home. Exceptions thrown by show
        // are logged instead of propagated.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, GerenciadorSistema.getInstancia().estaModoDark() ? R.style.AlertDialogDark : R.style.AlertDialogWhite);
        builder.setMessage("Por favor atualize o server");
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
            chamarHome();
            dialog.dismiss();
        });

        try {
            builder.show();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    protected synchronized void consumirAtualizacoes() {
        // Drains the manager's update queue and refreshes the components registered under each
        // key, skipping pairs with a null part. Unlike atualizarTelas, FEEDBACK_AMBIENTE entries
        // are dropped with no further action.
        Queue<Pair<String, String>> filaAtualizacao = mGerenciadorDeProjeto.getFilaAtualizacao();
        while (!filaAtualizacao.isEmpty()) {
            Pair<String, String> pair = filaAtualizacao.poll();
            if (pair != null && pair.first != null && pair.second != null) {
                String tipo = pair.first;
                String chave = pair.second;

                if (!tipo.equals(Constantes.FEEDBACK_AMBIENTE)) { // O tipo "B" não atualiza componentes.
                    if (mMapComponenentes != null && mMapComponenentes.containsKey(chave)) {
                        List<IAtualizaComponente> lista = mMapComponenentes.get(chave);
                        if (lista != null) {
                            for (int i = 0; i < lista.size(); i++) {
                                IAtualizaComponente component = lista.get(i);
                                component.atualiza();
                            }
                        }
                    }
                }
            }
    }
}

    /**
     * With a queue, the method drains it, refreshes the components registered under each key, and
     * re-applies room controls for each FEEDBACK_AMBIENTE entry instead. With null, it refreshes
     * every registered component. It is synchronized with adicionarComponente and
     * removerComponente, so no list changes during a refresh. Example: entries (X, k1) and
     * (FEEDBACK_AMBIENTE, k2) refresh k1's components and then call atualizarControle once.
     */
    protected synchronized void atualizarTelas(Queue<Pair<String, String>> filaAtualizacao) {

        if(filaAtualizacao != null){
            while (!filaAtualizacao.isEmpty()) {
                Pair<String, String> pair = filaAtualizacao.poll();
                if (pair != null && pair.first != null && pair.second != null) {
                    String tipo = pair.first;
                    String chave = pair.second;

                    if (!tipo.equals(Constantes.FEEDBACK_AMBIENTE)) { // O tipo "B" atualiza os controles.
                        if (mMapComponenentes != null && mMapComponenentes.containsKey(chave)) {
                            List<IAtualizaComponente> lista = mMapComponenentes.get(chave);
                            if (lista != null) {
                                for (int i = 0; i < lista.size(); i++) {
                                    IAtualizaComponente component = lista.get(i);
                                    component.atualiza();
                                }
                            }
                        }
                    }
                    if (tipo.equals(Constantes.FEEDBACK_AMBIENTE)) {
                        atualizarControle();
                    }
                }
            }
        }else {
            if(mMapComponenentes != null && !mMapComponenentes.isEmpty()) {
                // The keys are copied first, so the loop walks a snapshot of the key set.
                List<String> keys = new ArrayList<>(mMapComponenentes.keySet());
                for (int i = 0; i < keys.size(); i++) { // Percorre as chaves para atualizar as telas.
                    String key = keys.get(i);
                    List<IAtualizaComponente> componenentes = mMapComponenentes.get(key);
                    if(componenentes != null && !componenentes.isEmpty()){
                        for (int j = 0; j < componenentes.size(); j++) {
                            componenentes.get(j).atualiza();
                        }
                    }
                }
            }
        }
    }

    protected void chamarHome() {
        // Records in Suporte that home was requested, then opens the project list.
        suporte.setChamouHome(true);
        SNavegacaoTela.chamarListaProjetos(this, null);
    }

    @Override
    protected void onPause() {
        // Unless the user is in a camera, gallery or crop flow, leaving the screen stops the
        // receiver loop, marks the app as backgrounded for onResume and clears all messages. It
        // then blocks here, checking every 100 ms, until run() has exited and cleared its thread
        // field.
        if (!mUsuarioTomouAcao && !mEsperandoFoto) {
            mCentralConectada = false;
            suporte.setFoiParaBackground(true);
            suporte.removerTodasMensagensDaTela();
            while (mThreadRecebeAtualizacao != null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.e("Error", e.getMessage());
                }
            }
        }
        // Logging stops on every pause, photo flows included.
        LogController.getInstance().parar();
        super.onPause();
    }


    public abstract void acaoAposBackPressed();

    @Override
    public void onBackPressed() {

        // Back must be pressed twice to leave. The first press, or any press more than 4 s after
        // the last toast, shows the toast and records the time. A second press within 4 s cancels
        // the toast and runs acaoAposBackPressed. Example: a press at 10 000 ms shows the toast, a
        // press at 12 500 ms acts, and a press at 15 000 ms would show the toast again.
        if (mTempoDoUltimoClick < System.currentTimeMillis() - 4000) { // Mais de 4 segundos desde o último clique.
            mToastMensagemDeVoltar = Toast.makeText(this, getResources().getString(R.string.voltarParaHome), Toast.LENGTH_SHORT);
            mToastMensagemDeVoltar.show();
            mTempoDoUltimoClick = System.currentTimeMillis();
        } else {
            if (mToastMensagemDeVoltar != null) {
                mToastMensagemDeVoltar.cancel();
            }
            acaoAposBackPressed();
        }
    }

    @Override
    protected void onResume() {
        if (mProjeto != null) {
            // Logging restarts only when a project is loaded.
            LogController.getInstance().iniciar(mProjeto);
        }
        mUsuarioTomouAcao = false;
        // The app reconnects only when onPause marked it as backgrounded. onPause skips that
        // during photo flows, so returning from the camera keeps the existing connection.
        if (suporte.isFoiParaBackground()) {
            suporte.setFoiParaBackground(false);

            conectarProjeto();
        }
        // The network-change detector starts again from scratch on every resume.
        mRecebeuPrimeiroWifi = false;
        mUltimaConexao = -1;

        super.onResume();
    }

    protected void calcularTamanhoTela() {
        // Stores the default display size, in pixels, in Suporte.
        final Display display = getWindowManager().getDefaultDisplay();
        Point newPoint = new Point();
        display.getSize(newPoint);
        suporte.setLarguraTela(newPoint.x);
        suporte.setAlturaTela(newPoint.y);
    }

    public void setExisteToqueNaTela(boolean existeToqueNaTela) {
        // Unless orientation is locked, a touch pins the requested orientation to the current one;
        // false only records the state and does not change the orientation.
        if (!mOrientacaoTravada) {
            mExisteToqueNaTela = existeToqueNaTela;
            if (mExisteToqueNaTela) {
                setRequestedOrientation(getScreenOrientation());
            }
        }
    }

    protected void liberarRotacao() {
    }

    @Override
    public void fecharTelaAviso(boolean isAlteracao) {
        // Asks for confirmation before changes on the notice screen are discarded, and runs
        // resetarTelaAviso on confirm; without changes nothing happens.
        if (isAlteracao) {
            DialogUtils.showDialog(getString(R.string.alteracoesSeraoDescartadas), (view -> {
                resetarTelaAviso();
            }), true, this);
        }
    }

    @Override
    public void abrirTelaAdicionarEditarAviso(Avisos aviso) {
        // The notice screens are added on top of the current fragment rather than replacing it,
        // and all of them use the back-stack name NOTIFICACOES_STACK, which lets that stack be
        // popped by name.
        FragmentManager gerenciadorFragments = getSupportFragmentManager();
        // inicia a transacao
        FragmentTransaction transacao = gerenciadorFragments.beginTransaction();
        STelaAvisoAdicionarEditar stelaAvisoInserirEditar = new STelaAvisoAdicionarEditar();
        stelaAvisoInserirEditar.setAvisos(aviso);
        transacao.add(R.id.fragment_equipamento, stelaAvisoInserirEditar, Constantes.FRAGMENT_ADICIONAR_EDITAR_NOTIFICACOES);
        // adiciona ao stack
        transacao.addToBackStack(Constantes.NOTIFICACOES_STACK);
        // da um commit
        transacao.commit();
    }

    @Override
    public void abrirTelaAvisoTriggers(Avisos aviso) {

        FragmentManager gerenciadorFragments = getSupportFragmentManager();
        // inicia a transacao
        FragmentTransaction transacao = gerenciadorFragments.beginTransaction();
        STelaAvisoListaTriggers stelaAvisoTriggers = new STelaAvisoListaTriggers();
        stelaAvisoTriggers.setAvisos(aviso);
        // The project is passed only when one is loaded.
        if (mProjeto != null) {
            stelaAvisoTriggers.setProjeto(mProjeto);
        }
        transacao.add(R.id.fragment_equipamento, stelaAvisoTriggers, Constantes.FRAGMENT_NOTIFICACOES_TRIGGERS);
        // adiciona ao stack
        transacao.addToBackStack(Constantes.NOTIFICACOES_STACK);
        // da um commit
        transacao.commit();
    }

    @Override
    public void abrirTelaAvisoMomentoDormir(Avisos aviso) {

        FragmentManager gerenciadorFragments = getSupportFragmentManager();
        // inicia a transacao
        FragmentTransaction transacao = gerenciadorFragments.beginTransaction();
        STelaAvisoMomentoDormir stelaAvisoMomentosDormir = new STelaAvisoMomentoDormir();
        stelaAvisoMomentosDormir.setAvisos(aviso);
        transacao.add(R.id.fragment_equipamento, stelaAvisoMomentosDormir, Constantes.FRAGMENT_NOTIFICACOES_MOMENTO_DORMIR);
        // adiciona ao stack
        transacao.addToBackStack(Constantes.NOTIFICACOES_STACK);
        // da um commit
        transacao.commit();
    }

    @Override
    public void abrirTelaAvisoMomentoSemana(Avisos aviso) {

        FragmentManager gerenciadorFragments = getSupportFragmentManager();
        // inicia a transacao
        FragmentTransaction transacao = gerenciadorFragments.beginTransaction();
        STelaAvisoMomentoSemana stelaAvisoMomentoSemana = new STelaAvisoMomentoSemana();
        stelaAvisoMomentoSemana.setAvisos(aviso);
        transacao.add(R.id.fragment_equipamento, stelaAvisoMomentoSemana, Constantes.FRAGMENT_NOTIFICACOES_MOMENTO_SEMANA);
        // adiciona ao stack
        transacao.addToBackStack(Constantes.NOTIFICACOES_STACK);
        // da um commit
        transacao.commit();
    }

    @Override
    public void abrirTelaAvisoMomentoHorarios(Avisos aviso) {
        FragmentManager gerenciadorFragments = getSupportFragmentManager();
        // inicia a transacao
        FragmentTransaction transacao = gerenciadorFragments.beginTransaction();
        STelaAvisoMomentoHorarios stelaAvisoMomentoHorarios = new STelaAvisoMomentoHorarios();
        stelaAvisoMomentoHorarios.setAvisos(aviso);
        transacao.add(R.id.fragment_equipamento, stelaAvisoMomentoHorarios, Constantes.FRAGMENT_NOTIFICACOES_MOMENTO_HORARIOS);
        // adiciona ao stack
        transacao.addToBackStack(Constantes.NOTIFICACOES_STACK);
        // da um commit
        transacao.commit();
    }

    @Override
    public void abrirTelaAvisoAmbientes(Avisos aviso) {
        FragmentManager gerenciadorFragments = getSupportFragmentManager();
        // inicia a transacao
        FragmentTransaction transacao = gerenciadorFragments.beginTransaction();
        STelaAvisoListaAmbientes stelaAvisoListaAmbientes = new STelaAvisoListaAmbientes();
        // This screen takes its project from getProjetoEApp rather than mProjeto, and receives the
        // current user as well.
        SProject projeto = suporte.getProjetoEApp();
        if (projeto != null) {
            stelaAvisoListaAmbientes.setProjeto(projeto);
        }
        stelaAvisoListaAmbientes.setUsuario(mUsuario);
        stelaAvisoListaAmbientes.setAvisos(aviso);
        transacao.add(R.id.fragment_equipamento, stelaAvisoListaAmbientes, Constantes.FRAGMENT_NOTIFICACOES_AMBIENTES);
        // adiciona ao stack
        transacao.addToBackStack(Constantes.NOTIFICACOES_STACK);
        // da um commit
        transacao.commit();
    }

    @Override
    public void abrirTelaAvisoMomentoDatas(Avisos aviso) {
        FragmentManager gerenciadorFragments = getSupportFragmentManager();
        // inicia a transacao
        FragmentTransaction transacao = gerenciadorFragments.beginTransaction();
        STelaAvisoMomentoDatas stelaAvisoMomentoDatas = new STelaAvisoMomentoDatas();
        stelaAvisoMomentoDatas.setAvisos(aviso);
        transacao.add(R.id.fragment_equipamento, stelaAvisoMomentoDatas, Constantes.FRAGMENT_NOTIFICACOES_MOMENTO_DATAS);
        // adiciona ao stack
        transacao.addToBackStack(Constantes.NOTIFICACOES_STACK);
        // da um commit
        transacao.commit();

    }

    @Override
    public void abrirTelaAdicionarEditarAviso2(Avisos avisos) {
        FragmentManager gerenciadorFragments = getSupportFragmentManager();
        // inicia a transacao
        FragmentTransaction transacao = gerenciadorFragments.beginTransaction();
        STelaAvisoAdicionarEditar2 stelaAvisoAdicionarEditar2 = new STelaAvisoAdicionarEditar2();
        stelaAvisoAdicionarEditar2.setAvisos(avisos);
        // The second edit screen also receives the current user.
        stelaAvisoAdicionarEditar2.setUsuario(mUsuario);
        transacao.add(R.id.fragment_equipamento, stelaAvisoAdicionarEditar2, Constantes.FRAGMENT_ADICIONAR_EDITAR_NOTIFICACOES2);
        // adiciona ao stack
        transacao.addToBackStack(Constantes.NOTIFICACOES_STACK);
        // da um commit
        transacao.commit();
    }

    protected void abrirTelaAviso() {

        // Entry to the notices: adds the list screen for the current user to the notice back
        // stack.
        FragmentManager gerenciadorFragments = getSupportFragmentManager();
        // inicia a transacao
        FragmentTransaction transacao = gerenciadorFragments.beginTransaction();
        STelaAvisoLista stelaAvisoLista = new STelaAvisoLista();
        // obtenho e seto o usuario para o objeto
        stelaAvisoLista.setUsuario(mUsuario);
        transacao.add(R.id.fragment_equipamento, stelaAvisoLista, Constantes.FRAGMENT_NOTIFICACOES);
        // adiciona ao stack
        transacao.addToBackStack(Constantes.NOTIFICACOES_STACK);
        // da um commit
        transacao.commit();

    }

    /**
     * Maps the display rotation to an ActivityInfo orientation, after deciding the device's
     * natural orientation from whether rotation and pixel size agree. Example: rotation 90 with
     * 2400x1080 pixels means a portrait-natural device turned sideways, giving
     * SCREEN_ORIENTATION_LANDSCAPE; a landscape-natural device at rotation 90 gives
     * REVERSE_PORTRAIT. Square screens fall into the landscape branch.
     */
    private int getScreenOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            // if the device's natural orientation is landscape or if the device
            // is square:
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    // Bloqueando o scroll da lista quando exixtir um scroll dentro dela
    public void setMovimentoHorinzoltalSeEstiverEmGrupo(boolean isVolumne, View view) {

        /** Controla a rolagem quando estiver sendo usado um botao do estilo volume */
        if (view == null) {
            return;
        }
        // A volume-style control (true) lets the parent intercept touches again; any other control
        // (false) stops the parent from intercepting, so the inner gesture wins. A null view or a
        // view without a parent is ignored, and an IllegalStateException from the call is
        // swallowed.
        try {
            ViewParent viewPai = view.getParent();
            if (viewPai == null) {
                return;
            }
            viewPai.requestDisallowInterceptTouchEvent(!isVolumne);
        } catch (IllegalStateException ignored) {
        }

    }

    /**
     * Retorna se a configuracao do projeto
     * esta ligada para controlar o som do telefone
     *
     * @return true se o som do projeto estiver ligado
     */
    public boolean isSomLigado() {
        SProject projeto = suporte.getProjetoAtivo();
        // Reports false when no project is active.
        if (projeto != null) {
            return projeto.isSomLigado();
        }
        return false;
    }

    public void setEstaEnviando(boolean estaEnviando) {
        mEstaEnviando = estaEnviando;
    }


    protected void executeJumpPage(JumpPage dadosExecucao) {

        // Launches the app named by the package, in a new task, when a launch intent exists;
        // otherwise opens the market details view for that package. A null or empty package does
        // nothing.
        if (dadosExecucao.getExecutarApp() != null && !dadosExecucao.getExecutarApp().isEmpty()) {
            Intent appIntent = getPackageManager().getLaunchIntentForPackage(dadosExecucao.getExecutarApp());
            if (appIntent != null) {
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appIntent);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("market://details?id=" + dadosExecucao.getExecutarApp()));
                startActivity(browserIntent);
            }
        }
    }

    public synchronized void adicionarComponente(String chave, IAtualizaComponente component) {
        // Adds a component under a key, creating the map and the key's list on first use. The same
        // component can be added twice, and a null key is ignored, since ConcurrentHashMap rejects
        // null keys.
        if (chave == null) return;

        if (mMapComponenentes == null) {
            mMapComponenentes = new ConcurrentHashMap<>();
        }
        List<IAtualizaComponente> lista;
        if (mMapComponenentes.containsKey(chave)) {
            lista = mMapComponenentes.get(chave);
        } else {
            lista = new ArrayList<>();
        }
        if (lista == null) return;
        lista.add(component);
        mMapComponenentes.put(chave, lista);
    }

    public synchronized void removerComponente(String chave, IAtualizaComponente component) {
        // Removes one occurrence from the key's list and leaves an empty list in the map. An
        // unknown key, or no map yet, does nothing.
        if (mMapComponenentes == null) return;

        List<IAtualizaComponente> lista;
        if (mMapComponenentes.containsKey(chave)) {
            lista = mMapComponenentes.get(chave);
        } else {
            lista = null;
        }
        if (lista == null) return;
        lista.remove(component);
    }

    public void recebeuAtualizacaoBanco() {
        // Forwards the database update to the TV guide view, if one is open.
        if (mSVisualGuiaTV != null) {
            mSVisualGuiaTV.recebeuAtualizacao(false);
        }
    }

    protected void atualizarTelaEventos() {
    }

    @Override
    public void sairGuiaTV() {
        // Removes the splash, then clears the guide view and detaches it from its parent.
        retirarSplash();
        if (mSVisualGuiaTV != null) {
            mSVisualGuiaTV.removeAllViews();
            ((ViewGroup) mSVisualGuiaTV.getParent()).removeView(mSVisualGuiaTV);
        }
    }

    @Override
    public boolean isUnzipandoBanco() {
        return false;
    }

    @Override
    public boolean isModoTeste() {
        return suporte.isModoTeste();
    }

    @Override
    public void enviarDigitosGuiaTV(GTVConfiguracao config, String digitos) {
        mGerenciadorDeProjeto.enviarDigitos(String.valueOf(config.getCodigoDispositivo()), digitos);
    }

    @Override
    public TIPO_VIZUALIZACAO_GUIATV getModoVizualicao() {
        return mGerenciadorSistema.getGuiaTvModoVizualicao();
    }

    @Override
    public void forcarDownloadBanco() {
        // Resets the stored version so that the next check downloads the database again. Unlike
        // checarGuiaTV, the check runs on the calling thread.
        mGerenciadorSistema.resetaVersao();
        mGerenciadorDeProjeto.checarBancoGuiaTV(SActivityProjeto.this);
    }

    public abstract void addInterfaceCommandListener(InterfaceCommandListener interfaceCommandListener);

    public abstract void removeInterfaceCommandListener(InterfaceCommandListener interfaceCommandListener);

    @Override
    public void setCarregandoBanco(boolean carregandoBanco) {
        suporte.setCarregandoBanco(carregandoBanco);
    }

    @Override
    public void atualizarPorcentagemAtualizacaoBanco(long total) {
        if (mSVisualGuiaTV != null) {
            mSVisualGuiaTV.atualizarPorcentagemAtualizacaoBanco(total);
        }
    }

    public int getOrientation() {
        return this.getResources().getConfiguration().orientation;
    }

    public boolean isProjetoVisivel() {
        return projetoVisivel;
    }

    @Override
    public void redefenirSenha(String email) {
        // Shows loading, then works on a background thread. Input of the form email:suffix is
        // split, and the suffix chooses the database through Suporte.bancoDados; input without a
        // colon uses PRODUCAO. Results are posted back only while the login fragment is still
        // attached.
        runOnUiThread(() -> mFragmentLoginUsuario.exibirCarregando(true));
        new Thread(() -> {
            String emailTemp = email;
            BancoDados bancoDados = BancoDados.PRODUCAO;
            if (email.contains(":")) {
                String[] array = emailTemp.split(":");
                emailTemp = array[0];
                bancoDados = Suporte.bancoDados(array[1]);
            }
            if (gerenciadorSistema.esqueceuSenha(emailTemp, bancoDados)) {
                runOnUiThread(() -> { if (mFragmentLoginUsuario.isAdded()) mFragmentLoginUsuario.senhaEnviada(); });
            } else {
                runOnUiThread(() -> { if (mFragmentLoginUsuario.isAdded()) mFragmentLoginUsuario.problemaParaEnviarEmail(); });
            }
        }).start();
    }

    protected Dialog criarDialogFoto() {
        return DialogBuilder.criarDialogFoto(this, new DialogBuilder.DialogFotoInterface() {
            @Override
            public void camera() {
                // When camera permission is missing, it is requested with code 0 and the camera
                // does not open in this branch. Both flags are set so that onPause keeps the
                // connection while the system prompt is shown.
                if (ContextCompat.checkSelfPermission(SActivityProjeto.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SActivityProjeto.this,
                            new String[]{Manifest.permission.CAMERA}, 0);
                    mUsuarioTomouAcao = true;
                    mEsperandoFoto = true;
                } else {
                    callCamera();
                }
            }

            @Override
            public void fotos() {
                Intent intentFoto = suporte.usarGaleria();
                // The gallery opens only if some activity can handle the intent, and the flags are
                // set only when it does.
                if (intentFoto.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intentFoto, FOTO_GALERIA);
                    mUsuarioTomouAcao = true;
                    mEsperandoFoto = true;
                }
            }

            @Override
            public void apagar() {
                if (mCapturarImagemInterface != null) {
                    // Deletion is left entirely to mCapturarImagemInterface; with no interface
                    // set, the option does nothing.
                    mCapturarImagemInterface.deletar();
                }
            }
        });
    }

    protected void callCamera() {
        Intent intentAbrirCamera = suporte.usarCamera(getApplicationContext());
        // The camera starts only if some activity can handle the intent, and the flags are set
        // only when it starts.
        if (intentAbrirCamera.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intentAbrirCamera, FOTO_CAMERA);
            mUsuarioTomouAcao = true;
            mEsperandoFoto = true;
        }
    }

    protected void cropImagem(File file, boolean emTask) {
        // chama o intent para fazer o craop da imagem
        mEsperandoFoto = true;
        // mEsperandoFoto is set before the crop starts. With emTask, the crop intent is built and
        // started from CropImageTask's callback, and a missing crop app shows a toast and clears
        // the flag. Without emTask, the crop starts directly.
        if (emTask) {
            CropImageTask task = new CropImageTask(this, () -> {
                Intent intentCrop = suporte.cropImagem(file, getApplicationContext());
                try {
                    startActivityForResult(intentCrop, FOTO_RECORTADA);
                } catch (ActivityNotFoundException anfe) {
                    mEsperandoFoto = false;
                    Toast.makeText(SActivityProjeto.this, getString(R.string.funcionalidade_nao_suportada), Toast.LENGTH_SHORT).show();
                }
            });
            task.execute(file);
        } else {
            Intent intentCrop = suporte.cropImagem(file, getApplicationContext());
            startActivityForResult(intentCrop, FOTO_RECORTADA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Completes the photo flow. Gallery: the chosen image is decoded, saved to a temp file,
        // its path remembered, and the file cropped directly. Camera: the fixed foto.jpg in the
        // background-image folder is cropped through the task. Crop: the file at mCaminhoFoto is
        // decoded and handed to mCapturarImagemInterface.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FOTO_GALERIA: {
                    mEsperandoFoto = false;
                    Uri fotoPath = data.getData();

                    try {
                        Bitmap bitmap = null;
                        if (data.getData() != null) {
                            InputStream imageStream = null;
                            if (fotoPath != null) {
                                imageStream = getContentResolver().openInputStream(fotoPath);
                            }
                            if (imageStream != null) {
                                bitmap = BitmapFactory.decodeStream(imageStream);
                                // The stream is closed before the temp copy is written, so the
                                // copy comes from the decoded bitmap.
                                imageStream.close();
                                // Salva bipmap no celular
                                File caminho = suporte.salvarImagemTemp(bitmap);
                                mCaminhoFoto = caminho.getPath();
                                cropImagem(caminho, false);
                            }
                        }


                    } catch (IOException e) {
                        Log.e("Error", e.getMessage());
                    }
                    break;
                }
                case FOTO_CAMERA: {
                    mEsperandoFoto = false;
                    File caminho = new File(Constantes.CONST_PASTA_IMAGENS_FUNDO + File.separator + "foto.jpg");
                    mCaminhoFoto = caminho.getPath();
                    try {
                        cropImagem(caminho, true);
                    } catch (ActivityNotFoundException anfe) {
                        // exibir msg
                        Toast toast = Toast.makeText(this, getString(R.string.funcionalidade_nao_suportada), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    break;
                }
                case FOTO_RECORTADA: {
                    mEsperandoFoto = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(mCaminhoFoto);
                    if (mCapturarImagemInterface != null) {
                        mCapturarImagemInterface.salvar(bitmap);
                    }
                    break;
                }


            }
        } else {
            // A cancelled or failed result for any of the three codes only ends the wait, so
            // onPause behaves normally again.
            switch (requestCode) {
                case FOTO_GALERIA:
                case FOTO_CAMERA:
                case FOTO_RECORTADA:
                    mEsperandoFoto = false;
                    break;
            }
        }
    }

    public void setUsuarioTomouAcao(boolean usuarioTomouAcao) {
        mUsuarioTomouAcao = usuarioTomouAcao;
    }

    @Override
    public void alterouDadosConexao(ConnectivityManager manager) {
        // Tracks network type changes so that a switch from mobile to wifi is reported only on the
        // second wifi event after mobile. Trace: mobile records the last type as mobile; the first
        // wifi only sets mRecebeuPrimeiroWifi; the second wifi calls
        // alterouConexaoRedeMovelParaWifi, clears the flag and records wifi. After wifi the last
        // type simply follows, any other type resets it to -1, and a missing active network is
        // ignored.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) return;

        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE: {
                LogController.getInstance().escreverLog("LOG2", SActivityProjeto.class, "Conexão alterou para mobile");
            }
            break;
            case ConnectivityManager.TYPE_WIFI: {
                LogController.getInstance().escreverLog("LOG1", SActivityProjeto.class, "Conexão alterou para wifi");
            }
            break;
        }
        if (mUltimaConexao != -1) {
            switch (mUltimaConexao) {
                case ConnectivityManager.TYPE_MOBILE: {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (!mRecebeuPrimeiroWifi) {
                            mRecebeuPrimeiroWifi = true;
                        } else {
                            mGerenciadorDeProjeto.alterouConexaoRedeMovelParaWifi();
                            mRecebeuPrimeiroWifi = false;
                            mUltimaConexao = networkInfo.getType();
                        }
                    }
                }
                break;
                case ConnectivityManager.TYPE_WIFI:
                    mUltimaConexao = networkInfo.getType();
                    break;
                default:
                    mUltimaConexao = -1;
            }
        } else {
            mUltimaConexao = networkInfo.getType();
        }
    }

    public void addRoomsAVListener(Consumer<List<Integer>> consumer) {
        // Registration and removal take the same lock that notifyRoomAVListener uses to copy the
        // list.
        synchronized (roomsAVListener){
            roomsAVListener.add(consumer);
        }
    }

    public void removeRoomsAVListener(Consumer<List<Integer>> consumer) {
        synchronized (roomsAVListener){
            roomsAVListener.remove(consumer);
        }
    }

    protected void notifyRoomAVListener(List<Integer> rooms){
        // The listener list is copied under its lock and the listeners are called outside it, so a
        // listener can add or remove itself during the call without deadlock or concurrent
        // modification.
        List<Consumer<List<Integer>>> temp;
        synchronized (roomsAVListener){
            temp = new ArrayList<>(roomsAVListener);
        }
        for (Consumer<List<Integer>> consumer: temp){
            consumer.accept(rooms);
        }
    }

    public abstract CommunicationListener getCommunicationListener();

    public abstract EspelhoDigitalListener getEspelhoDigitalListener();

    @Override
    public abstract void autenticarUsuario(String usuario, String senha);

    @Override
    public abstract void telaVoltar();

    @Override
    public void comecouACarregar() {

    }

    @Override
    public void acabouDeCarregar() {

    }

    abstract void changeActivityCallBack();
}
