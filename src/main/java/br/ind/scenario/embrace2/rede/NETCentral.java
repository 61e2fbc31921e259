/*
 * Keeps one app-side session with a central over TCP or WebSocket and turns its binary packets
 * into app state. run() is the session thread. It picks a transport from the phone's network type,
 * the login state and the previous attempt, connects, and sends the opening commands for the
 * current state in mEstado. It then reads frames that start with a 3-byte length, dispatches each
 * one by its first byte, and mirrors values in maps keyed by a feedback prefix plus a join number.
 * Outbound commands pass through mFilaDeEnvio to a lazily started sender thread. That thread keeps
 * at most one command unacknowledged: it stamps a sequence number and arms a retry timer, and an
 * ACK advances the sequence and frees the next send. Results reach the UI through the
 * de-duplicated filaDeResposta queue, the join update queue mFilaAtualizacao and the delegate
 * callbacks. conectar must set the address, user and listeners before the thread starts, and
 * desconectar or fechar stop both threads through threadViva.
 */
package br.ind.scenario.embrace2.rede;

import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;

import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_CONEXAO;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.DIA_SEMANA;
import br.ind.scenario.embrace2.objetos.FEATURE_VERSION;
import br.ind.scenario.embrace2.objetos.MensagemErroCloud;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SCloudScenario;
import br.ind.scenario.embrace2.objetos.SDataAlteracao;
import br.ind.scenario.embrace2.objetos.SEvento;
import br.ind.scenario.embrace2.objetos.SInstalacao;
import br.ind.scenario.embrace2.objetos.SMensagemRede;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.TIPO_EVENTO;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerConfig;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerFactory;
import br.ind.scenario.embrace2.objetos.comandos.SComando;
import br.ind.scenario.embrace2.objetos.comandos.SComandoAnalogico;
import br.ind.scenario.embrace2.objetos.comandos.SComandoAutenticacaoUsuario;
import br.ind.scenario.embrace2.objetos.comandos.SComandoCadastroUsuario;
import br.ind.scenario.embrace2.objetos.comandos.SComandoDeletarUsuario;
import br.ind.scenario.embrace2.objetos.comandos.SComandoDigital;
import br.ind.scenario.embrace2.objetos.comandos.SComandoDigitos;
import br.ind.scenario.embrace2.objetos.comandos.SComandoDownloadGuia;
import br.ind.scenario.embrace2.objetos.comandos.SComandoEnviarEventos;
import br.ind.scenario.embrace2.objetos.comandos.SComandoEstaPress;
import br.ind.scenario.embrace2.objetos.comandos.SComandoFimFotoUsuario;
import br.ind.scenario.embrace2.objetos.comandos.SComandoGuid;
import br.ind.scenario.embrace2.objetos.comandos.SComandoInformaAtualizacao;
import br.ind.scenario.embrace2.objetos.comandos.SComandoListaProjeto;
import br.ind.scenario.embrace2.objetos.comandos.SComandoMusica;
import br.ind.scenario.embrace2.objetos.comandos.SComandoRecebimentoArquivo;
import br.ind.scenario.embrace2.objetos.comandos.SComandoSenha;
import br.ind.scenario.embrace2.objetos.comandos.SComandoSolicitaFotoUsuario;
import br.ind.scenario.embrace2.objetos.comandos.SComandoSolicitaProjeto;
import br.ind.scenario.embrace2.objetos.comandos.SComandoTexto;
import br.ind.scenario.embrace2.objetos.comandos.SComandoUploadFotoUsuario;
import br.ind.scenario.embrace2.objetos.comandos.SComandoUploadUsuario;
import br.ind.scenario.embrace2.objetos.comandos.SComandoUsuario;
import br.ind.scenario.embrace2.objetos.comandos.SComandoVersao;
import br.ind.scenario.embrace2.objetos.comandos.SComandoVersaoUsuario;
import br.ind.scenario.embrace2.objetos.comandos.notificacao.SComandoCadastrarNotificacao;
import br.ind.scenario.embrace2.objetos.comandos.notificacao.SComandoDesabilitarNotificacao;
import br.ind.scenario.embrace2.objetos.comandos.notificacao.SComandoEnviarTokenApp;
import br.ind.scenario.embrace2.objetos.comandos.notificacao.SComandoHabilitarNotificacao;
import br.ind.scenario.embrace2.objetos.comandos.notificacao.SComandoRemoverNotificacao;
import br.ind.scenario.embrace2.servico.AtualizacaoAnalogica;
import br.ind.scenario.embrace2.servico.IControleUsuarioDelegate;
import br.ind.scenario.embrace2.servico.IDownload;
import br.ind.scenario.embrace2.servico.ISCloudScenario;
import br.ind.scenario.embrace2.servico.LogController;
import br.ind.scenario.embrace2.servico.ProcurarNovaCentralDHCPTask;
import br.ind.scenario.embrace2.servico.VerificarConexaoLocalTask;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.suporte.TipoHorarioEvento;
import br.ind.scenario.embrace2.tela.aviso.IDelegateAviso;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class NETCentral implements INETCentral, Runnable, IListenerRede, VerificarConexaoLocalTask.IConexaoLocalListener, ProcurarNovaCentralDHCPTask.IProcuraNovaCentralListener {

    private static final String TAG = "NETCentral";
    /**
     * Sleep in milliseconds used by the idle sender thread and by recebeDoServidor while no bytes
     * are pending; the receive watchdog counts these sleeps.
     */
    private static final int TEMPO_SLEEP_THREAD = 1;
    /**
     * Every frame, in either direction, starts with a 3-byte length of the bytes that follow it.
     */
    static final int TAMANHO_PROTOCOLO = 3;
    /**
     * Reply codes read from the first data byte of CENTRAL_RESPONDE_CONEXAO in interpretaConexao.
     */
    private static final int RESP_PC_ATUALIZA_PROJETO = 2;
    private static final int RESP_PC_OK = 1;
    private static final int RESP_PC_ACESSO_NEGADO = 0;
    /**
     * Number of consecutive empty waits in recebeDoServidor before naoRespondeu drops the link.
     * Each wait sleeps at least 1 ms, so this is at least about 12 s of silence.
     */
    private static final int TEMPO_RECEBER_COMANDO = 12000;
    /**
     * Delay before an unacknowledged command is sent again on TCP. The transport read timeout is
     * set to three times this, 4500 ms.
     */
    private static final int TEMPO_RECEBER_RESPOSTA_TCP = 1500;
    /**
     * Retry delay for WebSocket, which is slower to answer; the read timeout becomes 9000 ms.
     */
    private static final int TEMPO_RECEBER_RESPOSTA_WEB_SOCKET = 3000;
    /**
     * Music per audio source, keyed by source code and filled by COMANDO_FONTE packets; getFontes
     * hands out this live array.
     */
    private final SparseIntArray mSparseFonte = new SparseIntArray();
    /**
     * Queue of (feedback prefix, join number) pairs whose mirrored value changed; consumers drain
     * it through getFilaAtualizacao.
     */
    private final Queue<Pair<String, String>> mFilaAtualizacao = new ArrayDeque<>();
    /**
     * Outgoing commands that wait for the sender thread. When its 1000 slots are full, add throws;
     * enviaParaServidor logs the error and the command is lost.
     */
    private final BlockingQueue<SComando> mFilaDeEnvio = new ArrayBlockingQueue<>(1000);
    /**
     * Status events for the UI. adicionarResposta skips an event that is already queued, but some
     * paths add to it directly through getRespostaCentral.
     */
    private final Queue<RESPOSTA_CENTRAL> filaDeResposta = new ConcurrentLinkedQueue<>();
    /**
     * Holds the single armed retry timer. Every read and swap happens inside
     * synchronized(mTimerRetry), so a timer can't be cancelled and replaced at the same moment.
     */
    private final AtomicReference<Timer> mTimerRetry = new AtomicReference<>();
    /**
     * Hex MD5 of the photo being uploaded. When it is set at the end of an upload, enviarArquivo
     * sends SComandoFimFotoUsuario instead of the plain end-of-upload command.
     */
    private String md5Foto = null;
    private IEnviandoArquivo mDelegateEnviandoArquivo;
    /**
     * Temporary file that receives download chunks. getArquivo opens it lazily, and it is closed
     * and nulled at FIM_RECEBIMENTO_ARQUIVO so the next download rewrites it.
     */
    private FileOutputStream mArquivoTemporario;
    /**
     * Stream of the upload in progress. While it is non-null, new uploads and downloads wait in
     * their queues.
     */
    private FileInputStream mArquivoEnviando;
    private int mTotalArquivoEnviar;
    /**
     * Kind of file being downloaded right now; NENHUM means no download is in flight and
     * solicitarArquivo may send at once.
     */
    private ARQUIVO_DOWNLOAD mArquivoDownload = ARQUIVO_DOWNLOAD.NENHUM;
    private int mCodigoAmbiente;
    /**
     * Watchdog timer re-armed by resetePing; when it fires it only posts a reconnecting status.
     */
    private Timer tempoDisconnect;
    private INETRede mRede;
    private IDownload mDelegateDownload;
    /**
     * Mirror of the central's state, keyed by feedback prefix plus join number. atualizaEspelho
     * creates it lazily, so it is null until the first value arrives.
     */
    private Map<String, String> mEspelhoJoiNumber;
    /**
     * Ramp time in milliseconds for analog joins that came with a time, under the same keys as the
     * mirror.
     */
    private HashMap<String, Integer> espelhoTemposAnalogicos;
    private SparseIntArray mSparseControle;
    private boolean mEnviandoArquivo;
    private boolean mEnviandoArquivoUsuario;
    private boolean solicitandoListaProjeto;
    private Thread socketThread;
    private ProjetoCentral mProjetoDownloadAtual;
    private boolean mPrimeiroDownloadAtual;
    private String mIp;
    private IControleUsuarioDelegate controleUsuarioDelegate;
    /**
     * Digital joins held pressed; while any remains, a 200 ms timer keeps sending
     * SComandoEstaPress for each of them.
     */
    private final List<Integer> mListaEstaPress = Collections.synchronizedList(new ArrayList<>());
    private List<ProjetoCentral> listaDeProjetos;
    /**
     * Downloads waiting while another transfer runs, with at most one request per file kind; a
     * later request of the same kind replaces the earlier one.
     */
    private ConcurrentHashMap<ARQUIVO_DOWNLOAD, SComando> mFilaDownload;
    private SMensagemRede mMensagemRede;
    private int mCodigoJumpPage;
    private IDelegateAviso mIDelegateAviso;
    private Timer mTimerComandoEstaPress;
    private SUsuario mSUsuario;
    private List<SUsuario> mListaUsuario;
    private SUsuario mSUsuarioDownload;
    private CommunicationListener communicationListener;
    private EspelhoDigitalListener espelhoDigitalListener;
    private MensagemErroCloud mMensagemErroCloud = new MensagemErroCloud(TIPO_ERRO_WEBSCOKET.NONE, "");
    private final ISCloudScenario mCloud = SCloudScenario.getInstance();
    /**
     * The port comes from the system property embrace.central.port, 25999 when unset; conectar may
     * replace it with the central's own port.
     */
    private int mPorta = Integer.parseInt(System.getProperty("embrace.central.port", "25999"));
    private List<SEvento> listaDeEventos;
    /**
     * Set once CENTRAL_CONECTADA has been posted by the first live feedback packet; this class
     * never clears it.
     */
    private boolean notificouCentralConectada;
    private ProjetoCentral mProjetoAtual;
    /**
     * The command waiting for its ACK. The sender thread stays blocked until an ACK with the
     * current send sequence clears this.
     */
    private SComando mComandoEnviado;
    private final AtomicReference<Central> mCentral = new AtomicReference<>();
    /**
     * When true, each resetePing arms the 36 s watchdog; desligarPing cancels the watchdog but
     * leaves this flag alone.
     */
    private final AtomicBoolean pingLigado = new AtomicBoolean(false);
    /**
     * Remembers whether the last project list request asked for the owner byte, which decides how
     * interpretaListaDeProjeto parses each record.
     */
    private final AtomicBoolean solicitaTipo = new AtomicBoolean(false);
    private final AtomicInteger mQtdRetry = new AtomicInteger(0);
    /**
     * Gate for the sender thread: true lets it poll the next queued command, and it is cleared
     * while a command awaits its ACK.
     */
    private final AtomicBoolean mEnviaComando = new AtomicBoolean(false);
    private final AtomicBoolean mConectado = new AtomicBoolean(false);
    /**
     * Both threads loop while this is true; desconectar and fechar clear it to end them.
     */
    private final AtomicBoolean threadViva = new AtomicBoolean(true);
    /**
     * Set when the central refuses a TCP login that carried a user; falhaConexao checks it later
     * on a failure of the other transport.
     */
    private final AtomicBoolean acessoNegadoLocal = new AtomicBoolean(false);
    private final AtomicBoolean mRecebeuInformacoesCentral = new AtomicBoolean(false);
    /**
     * Set when central information arrives. The transport selection in run() reads it to allow one
     * more TCP attempt before falling back to WebSocket.
     */
    private final AtomicBoolean mJaSeConectouAlgumaVez = new AtomicBoolean(false);
    /**
     * Marks a WebSocket error that is held back until the DHCP search ends. This class never
     * clears it, and once set erroWebSocket ignores later generic errors.
     */
    private final AtomicBoolean mErroAoConectarWebSocket = new AtomicBoolean(false);
    /**
     * Marks an access-denied failure that is held back until finalizouProcura; like the WebSocket
     * flag, it is never cleared here.
     */
    private final AtomicBoolean mFalhaDeConexaoAposAcessoNegado = new AtomicBoolean(false);
    /**
     * When false, interpretarResposta drops every packet except ACKs without acknowledging it.
     */
    private final AtomicBoolean mResponderACentral = new AtomicBoolean(true);
    /**
     * Chosen transport; null means the next pass of run() chooses it from scratch.
     */
    private final AtomicReference<TIPO_CONEXAO_CENTRAL> mTipoConexao = new AtomicReference<>(null);
    /**
     * Counts pings received while waiting for a project download; the second one counts as a
     * timeout.
     */
    private final AtomicInteger mTimeOutDownloadProjeto = new AtomicInteger(0);
    private final AtomicReference<TIPO_NET_CENTRAL> mtipoNetCentral = new AtomicReference<>(TIPO_NET_CENTRAL.COMUM);
    /**
     * User commands sent but not yet acknowledged. Whether it is empty decides between the
     * reconnect and first-connect statuses, and run() clears it on every reconnect pass.
     */
    private final BlockingQueue<SComandoUsuario> queueUserCommandsSent = new ArrayBlockingQueue<>(1000);
    private final AtomicReference<ProcurarNovaCentralDHCPTask> mProcurarNovaCentralDHCPTask = new AtomicReference<>();
    private final AtomicReference<ESTADO_NETCENTRAL> mEstado = new AtomicReference<>(null);
    private VerificarConexaoLocalTask mVerificarConexaoLocalTask;
    private boolean retina;
    private Thread threadEnvia;
    private int mTamanhoParcial;
    private int mTamanhoTotalDownload;
    private boolean mForceLocalConnection;

    /**
     * Uploads waiting their turn, each announcement command paired with the stream of its file;
     * checarEnviarArquivo takes them one at a time.
     */
    private final HashMap<SComando, FileInputStream> mFilaUpload = new HashMap<>();
    /**
     * Partial payloads of multi-packet texts, keyed by join number, until the last packet arrives.
     */
    private final HashMap<Integer, byte[]> bigTextPackages = new HashMap<>();
    private boolean mirrorDone;
    /**
     * Callbacks run once the mirror finishes, then discarded; access is synchronized on the list
     * itself.
     */
    private final List<Runnable> onMirrorEnd = new ArrayList<>();

    /**
     * Connection mode. CHAVEAMENTO and BUSCA_DHCP end the thread on the first reconnect pass
     * instead of reconnecting; COMUM and DOWNLOAD_PROJETO keep reconnecting, and only COMUM starts
     * the DHCP search and the local connection test.
     */
    enum TIPO_NET_CENTRAL {
        COMUM,
        CHAVEAMENTO,
        BUSCA_DHCP,
        DOWNLOAD_PROJETO
    }

    @Override
    public void run() {
        // The thread does anything only with a central address or a user, since WebSocket needs no
        // IP; without either it returns at once and posts nothing.
        if ((mIp != null && !mIp.isEmpty()) || mSUsuario != null) {
            threadLoop:
            while (threadViva.get()) {

                // Reconnect loop. It repeats until a transport reports connected or the thread is
                // told to stop.
                while (!mConectado.get() && threadViva.get()) {
                    adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_TENTANDO_CONECTAR);

                    // With no transport chosen yet this is the first attempt. Otherwise the
                    // reconnect notice goes out only if user commands were waiting for an ACK.
                    if (mTipoConexao.get() == null) {
                        adicionarResposta(RESPOSTA_CENTRAL.CONECTANDO_PRIMEIRA_VEZ);
                    } else if (!queueUserCommandsSent.isEmpty()) {
                        adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_TENTANDO_RECONECTAR);
                    }

                    // The pending commands are cleared after the notice is chosen, because the new
                    // session restarts the sequence numbers and they will not be acknowledged.
                    queueUserCommandsSent.clear();

                    try {
                        // Queues an update for every mirrored key and empties the mirror, so the
                        // new session's mirror rebuilds every value.
                        zerarEspelho();

                        mEnviandoArquivo = false;
                        mEnviandoArquivoUsuario = false;
                        mRecebeuInformacoesCentral.set(false);

                        if (mTimerComandoEstaPress != null) {
                            mTimerComandoEstaPress.cancel();
                            mTimerComandoEstaPress = null;
                        }

                        mListaEstaPress.clear();

                        synchronized (mTimerRetry) {
                            Timer timer = mTimerRetry.get();
                            if (timer != null) {
                                timer.cancel();
                                mTimerRetry.set(null);
                            }
                        }

                        // Conexões de chaveamento ou de busca DHCP encerram a thread em vez de reconectar
                        if (mtipoNetCentral.get() != TIPO_NET_CENTRAL.COMUM && mtipoNetCentral.get() != TIPO_NET_CENTRAL.DOWNLOAD_PROJETO
                                && mTipoConexao.get() != null) {
                            // The labelled break leaves both loops, so the thread posts
                            // CENTRAL_DESCONECTADA and ends. On the first pass mTipoConexao is
                            // still null and this never fires.
                            break threadLoop;
                        }

                        // <editor-fold defaultstate="Definir o tipo de conexão" desc="Definir o tipo de conexão">
                        final boolean usuarioLogado = mSUsuario != null && mEstado.get() != ESTADO_NETCENTRAL.SOLICITANDO_LISTA_PROJETOS
                                && mSUsuario.getInstalacaoAtual() != null && (mtipoNetCentral.get() == TIPO_NET_CENTRAL.COMUM
                                || mtipoNetCentral.get() == TIPO_NET_CENTRAL.DOWNLOAD_PROJETO);

                        // First choice. On mobile data only WebSocket can work, so with no
                        // logged-in user the type stays null, no transport is built and the loop
                        // tries again.
                        if (mTipoConexao.get() == null) {
                            if (Suporte.getInstancia().getTipoConexao() == TIPO_CONEXAO.MOBILE) {
                                if (usuarioLogado) {
                                    mTipoConexao.set(TIPO_CONEXAO_CENTRAL.WEB_SCOKET);
                                }
                            } else if (Suporte.getInstancia().getTipoConexao() == TIPO_CONEXAO.WIFI) {

                                // On Wi-Fi a DHCP search for the central starts alongside.
                                // WebSocket is chosen only for a logged-in user whose central is
                                // unknown or on another network; otherwise TCP.
                                iniciarProcuraNovaCentralDHCP();

                                if (usuarioLogado && (mCentral.get() == null || !estaNaMesmaRedeQueCentral())) {
                                    mTipoConexao.set(TIPO_CONEXAO_CENTRAL.WEB_SCOKET);
                                } else {
                                    mTipoConexao.set(TIPO_CONEXAO_CENTRAL.TCP);
                                }
                            }

                        } else {
                            if (Suporte.getInstancia().getTipoConexao() == TIPO_CONEXAO.WIFI) {

                                iniciarProcuraNovaCentralDHCP();

                                // A TCP link that dropped gets one more TCP try if it had reached
                                // the central. Example: a session receives INFORMACOES_CENTRAL and
                                // drops; the flag is reset and TCP is tried again; if that try
                                // drops before new information arrives, the next pass switches to
                                // WebSocket.
                                if (mTipoConexao.get() == TIPO_CONEXAO_CENTRAL.TCP) {
                                    if (usuarioLogado) {
                                        if (!mJaSeConectouAlgumaVez.get()) {
                                            mTipoConexao.set(TIPO_CONEXAO_CENTRAL.WEB_SCOKET);
                                        } else {
                                            mJaSeConectouAlgumaVez.set(false);
                                        }
                                    }
                                } else if (mTipoConexao.get() == TIPO_CONEXAO_CENTRAL.WEB_SCOKET) {
                                    // A WebSocket session goes back to TCP once the phone is on
                                    // the central's network.
                                    if (mCentral.get() != null && estaNaMesmaRedeQueCentral()) {
                                        mTipoConexao.set(TIPO_CONEXAO_CENTRAL.TCP);
                                    }
                                }
                            } else if (Suporte.getInstancia().getTipoConexao() == TIPO_CONEXAO.MOBILE) {
                                if (usuarioLogado) {
                                    mTipoConexao.set(TIPO_CONEXAO_CENTRAL.WEB_SCOKET);
                                }
                            }
                        }
                        // </editor-fold>

                        if (mRede != null) {
                            // The previous transport is closed before a new one replaces it, so
                            // the two never share the socket.
                            mRede.desconectar();
                        }

                        // continue re-tests the loop condition, which ends the loop if desconectar
                        // ran meanwhile.
                        if (!threadViva.get()) continue;

                        // <editor-fold defaultstate="Defindo o tipo de rede " desc="Defindo o tipo de rede ">
                        if (mTipoConexao.get() == TIPO_CONEXAO_CENTRAL.TCP) {
                            escreverLogUsuario("LOG14", "Conectando via " + mTipoConexao + " para a conexão " + mtipoNetCentral);
                            mRede = new NETTcp(this);
                        } else if (mTipoConexao.get() == TIPO_CONEXAO_CENTRAL.WEB_SCOKET) {
                            escreverLogUsuario("LOG15", "Conectando via " + mTipoConexao + " para a conexão " + mtipoNetCentral);
                            mRede = new NETWebSocket(this);
                        }// </editor-fold>

                        // With no transport chosen, for example a user not logged in on mobile
                        // data, the pass starts over.
                        if (mRede == null) continue;

                        // <editor-fold defaultstate="Conectar" desc="Conectar">
                        mRede.inicarConexao(mIp, mPorta, 1000);

                        // WebSocket logs in with the user's token, so an expired token is renewed
                        // first; verificarToken may call the cloud and take a while, hence the
                        // second threadViva check.
                        if (mTipoConexao.get() == TIPO_CONEXAO_CENTRAL.WEB_SCOKET && mSUsuario != null) {
                            verificarToken();

                            if (!threadViva.get()) continue;

                            mRede.conectar(mSUsuario);
                        }// </editor-fold>

                        // Any upload of the old session is abandoned, so its delegate is told it
                        // ended.
                        if (mDelegateEnviandoArquivo != null) {
                            mDelegateEnviandoArquivo.fimDeEnvioArquivo();
                        }

                        //Limpar fila de envio
                        mFilaDeEnvio.clear();
                        mQtdRetry.set(0);
                        mEnviaComando.set(true);
                        pingLigado.set(false);

                        // Open download and upload files are closed, and queued uploads are
                        // discarded with them.
                        fecharStream(mArquivoTemporario);
                        mArquivoTemporario = null;
                        for (FileInputStream stream : mFilaUpload.values()) {
                            fecharStream(stream);
                        }
                        mFilaUpload.clear();
                        fecharStream(mArquivoEnviando);
                        mArquivoEnviando = null;

                        // A failed connect goes straight back to the top of the reconnect loop.
                        if (!mRede.estaConectado()) continue;
                        escreverLogUsuario("LOG21", "Sucesso ao se conectar");


                        // <editor-fold defaultstate="Configuração inicial da rede" desc="Configuração inicial da rede">
                        mRede.habilitarTimeout(3 * (mTipoConexao.get() == TIPO_CONEXAO_CENTRAL.TCP ? TEMPO_RECEBER_RESPOSTA_TCP : TEMPO_RECEBER_RESPOSTA_WEB_SOCKET));
                        // A download that was waiting when the link dropped goes back to
                        // DOWNLOAD_PROJETO, so the main loop asks for it again on the new link.
                        if (mEstado.get() == ESTADO_NETCENTRAL.ESPERANDO_DOWNLOAD_PROJETO) {
                            mEstado.set(ESTADO_NETCENTRAL.DOWNLOAD_PROJETO);
                        }

                        // Se a conexao ainda não for pra solicitar lista de projetos, download de projetos ou verificar versão seta para conectar
                        if (mEstado.get() != ESTADO_NETCENTRAL.SOLICITANDO_LISTA_PROJETOS
                                && mEstado.get() != ESTADO_NETCENTRAL.DOWNLOAD_PROJETO
                                && mEstado.get() != ESTADO_NETCENTRAL.VERIFICAR_VERSAO_CENTRAL) {
                            mEstado.set(ESTADO_NETCENTRAL.CONECTAR);

                            desligarPing();
                        }// </editor-fold>

                        // Setting this ends the reconnect loop. The local test then checks whether
                        // a WebSocket session on Wi-Fi could use TCP instead.
                        mConectado.set(true);
                        iniciarTesteConexaoLocal(false);

                    } catch (Exception e) {
                        // Any failure in the pass is logged and the loop tries again.
                        Log.e(TAG, "Problema na Thread NETCENTRAL");
                    }
                }

                if (mRede != null) {
                    // <editor-fold defaultstate="O mainloop funciona enquanto a thread está viva e está conectado" desc="O mainloop funciona enquanto a thread está viva e está conectado">
                    while (mConectado.get() && mRede.estaConectado()) {

                        // The state is only checked between reads. A state set by another thread,
                        // such as DOWNLOAD_PROJETO, takes effect after the current read returns.
                        switch (mEstado.get()) {
                            // <editor-fold defaultstate="Solicitar a lista de projetos" desc="Solicitar a lista de projetos">
                            case SOLICITANDO_LISTA_PROJETOS:
                                if (mSUsuario != null) {
                                    enviarDadosUsuario();
                                }
                                solicitandoListaProjeto = true;
                                // Habilitar o ping
                                pingLigado.set(true);
                                resetePing();
                                enviaParaServidor(solicitaLista(true));

                                mEstado.set(ESTADO_NETCENTRAL.ZERO);
                                continue;
                            // </editor-fold>
                            case DOWNLOAD_PROJETO:
                            // Handshake. The buffer size goes first, then either the download
                            // request, the project GUID and version check, or a return to the list
                            // request.
                            case CONECTAR:
                                enviarBufferCentral();
                                SComandoGuid guidVersao = enviarGuidEVersao();

                                // With a user, the download request waits for
                                // PC_AUTENTICACAO_RESULTADO, which calls enviarDownloadProjeto;
                                // without one it is sent at once.
                                if (mEstado.get() == ESTADO_NETCENTRAL.DOWNLOAD_PROJETO) {
                                    //Enviar o autenticar usuario salas
                                    if (mSUsuario != null) {
                                        enviarDadosUsuario();
                                    } else {
                                        enviarDownloadProjeto();
                                    }
                                    mEstado.set(ESTADO_NETCENTRAL.ESPERANDO_DOWNLOAD_PROJETO);
                                } else if (guidVersao != null) {
                                    enviaParaServidor(guidVersao);
                                    mEstado.set(ESTADO_NETCENTRAL.VERIFICAR_VERSAO_CENTRAL);
                                } else if (solicitandoListaProjeto) {
                                    mEstado.set(ESTADO_NETCENTRAL.SOLICITANDO_LISTA_PROJETOS);
                                } else {
                                    mEstado.set(ESTADO_NETCENTRAL.ZERO);
                                }
                                resetePing();
                                continue;
                            // <editor-fold defaultstate="Verificar versão do Projeto" desc="Verificar versão do Projeto">
                            case VERIFICAR_VERSAO_CENTRAL:
                                mEstado.set(ESTADO_NETCENTRAL.ZERO);
                                continue;
                            // </editor-fold>
                            case ZERO:
                            // Reads one 3-byte length and lets interpretarResposta read and handle
                            // the body; an empty read, from a dropped link or the watchdog, is
                            // skipped.
                            default:
                                byte[] bytesTamanho = recebeDoServidor(TAMANHO_PROTOCOLO);
                                if (bytesTamanho.length > 0) {
                                    interpretarResposta(bytesTamanho);
                                }
                                break;
                        }
                    }
                    // </editor-fold>
                }

                // A conexão chegou aqui pois deu algum erro
                // setar estado conectado = false para reconectar
                mConectado.set(false);
            }

            // Runs only after threadViva was cleared or a switching or DHCP mode broke out of the
            // loop.
            adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_DESCONECTADA);
            socketThread = null;
        }
    }

    /**
     * De-duplicates under a lock on the queue. Example: three PINGs that arrive before the UI
     * polls leave a single PING entry.
     */
    private void adicionarResposta(RESPOSTA_CENTRAL resp) {
        synchronized (filaDeResposta) {
            if (!filaDeResposta.contains(resp)) {
                filaDeResposta.add(resp);
            }
        }
    }

    /**
     * Closes the stream if there is one and only logs a failure, so callers can use it during
     * cleanup.
     */
    private void fecharStream(Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            Log.e(TAG, "Erro ao fechar arquivo " + e.getMessage());
        }
    }

    /**
     * Announces a 65000-byte buffer, the same size as the upload chunks in enviarArquivo.
     */
    private void enviarBufferCentral() {
        SComandoVersao comando = new SComandoVersao();
        comando.setTamanhoBuffer(65000);
        enviaParaServidor(comando);
    }

    /**
     * Also resets the big-text buffers and the mirror-done flag. Control and source arrays are
     * cleared only when a mirror map exists, and the analog time map is kept.
     */
    private void zerarEspelho() {
        bigTextPackages.clear();
        mirrorDone = false;

        if (communicationListener != null) {
            communicationListener.clearMirror();
        }

        if (mEspelhoJoiNumber != null) {
            if (!mEspelhoJoiNumber.isEmpty()) {
                for (String chave : mEspelhoJoiNumber.keySet()) {
                    // Each key is split after its first character into the (prefix, join) pair
                    // that the update queue uses, which matches the pairs built elsewhere only
                    // when the prefix is one character.
                    mFilaAtualizacao.add(new Pair<>(chave.substring(0, 1), chave.substring(1)));
                }
            }

            mEspelhoJoiNumber.clear();
            if (mSparseControle != null) {
                mSparseControle.clear();
            }

            mSparseFonte.clear();

        }
    }

    /**
     * Handles one frame body: a type byte, then for any type but ACK a sequence byte, then the
     * payload.
     */
    private void interpretarResposta(byte[] bytesTamanho) {
        int resposta = SuporteNET.getNumeroDeBytes(bytesTamanho);

        // <editor-fold defaultstate="Recebeu um tamanho do servidor" desc="Recebeu um tamanho do servidor">
        TIPO_PACOTE_CENTRAL tipoComando = null;
        // A length of zero or less means a broken stream; the else branch clears the mirrors and
        // drops the session.
        if (resposta > 0) {
            byte[] blocoComando = recebeDoServidor(resposta);
            if (blocoComando.length > 0) {
                tipoComando = TIPO_PACOTE_CENTRAL.getTipoPacote(blocoComando[0]);

                byte[] blocoDadosEnviados = Arrays.copyOfRange(blocoComando, 1, blocoComando.length);

                if (blocoDadosEnviados.length > 0) {
                    byte sequencia = blocoDadosEnviados[0];
                    // Every packet but an ACK gets an ACK back, even a duplicate, so the central
                    // stops sending it again.
                    if (tipoComando != TIPO_PACOTE_CENTRAL.ACK) {
                        // With answers switched off the packet is dropped before any ACK, so the
                        // central will send it again.
                        if (!mResponderACentral.get()) return;

                        enviarComandoACK(sequencia);

                        blocoDadosEnviados = Arrays.copyOfRange(blocoDadosEnviados, 1, blocoDadosEnviados.length);

                        // Only the expected sequence is handled. The counter skips 0 when it
                        // wraps, so 0 is never an expected value.
                        if (sequencia == mRede.getSequenciaRecebimento()) {
                            mRede.somaSequenciaRecebimento();

                            if (mRede.getSequenciaRecebimento() == 0) {
                                mRede.somaSequenciaRecebimento();
                            }
                        } else {
                            Log.d(TAG, "Sequencia ja interpretada " + sequencia + " : " + mRede.getSequenciaRecebimento());
                            escreverLogUsuario("LOG16", "Sequencia ja interpretada " + sequencia + " : " + mRede.getSequenciaRecebimento());
                            // A repeat of an already handled sequence is acknowledged but not
                            // handled again.
                            tipoComando = null;
                        }
                    }
                }

                if (tipoComando != null) {
                    resetePing();

                    if (communicationListener != null) {
                        try {
                            // The raw listener gets every handled packet first; any error it
                            // throws is swallowed so the switch still runs.
                            communicationListener.receiveCommand(tipoComando, blocoDadosEnviados);
                        } catch (Throwable ignored) {
                        }
                    }

                    // <editor-fold defaultstate="Fazer uma função diferente para cada comando" desc="Fazer uma função diferente para cada comando">
                    switch (tipoComando) {
                        case PING:
                            adicionarResposta(RESPOSTA_CENTRAL.PING);
                            pingLigado.set(true);
                            resetePing();

                            // While a download is expected, pings are counted. Example: the first
                            // ping sets 1, the second sets 2 and checarTimeoutDownload restarts
                            // the download on a new link.
                            if (mEstado.get() == ESTADO_NETCENTRAL.ESPERANDO_DOWNLOAD_PROJETO) {
                                mTimeOutDownloadProjeto.getAndIncrement();
                                if (mTimeOutDownloadProjeto.get() > 1) {
                                    checarTimeoutDownload();
                                }
                            }
                            break;
                        case ACK:

                            // mComandoEnviado is the command whose ACK this should be; once no
                            // user command is pending the UI hears that its commands went through.
                            queueUserCommandsSent.remove(mComandoEnviado);

                            if (queueUserCommandsSent.isEmpty()) {
                                adicionarResposta(RESPOSTA_CENTRAL.RECEBEU_RESPOSTA);
                            }

                            // Any ACK resets the retry count and stops the retry timer, even one
                            // whose sequence does not match below.
                            mQtdRetry.set(0);
                            synchronized (mTimerRetry) {
                                Timer timer = mTimerRetry.get();
                                if (timer != null) {
                                    timer.cancel();
                                    mTimerRetry.set(null);
                                }
                            }

                            // Only an ACK for the current send sequence completes the outstanding
                            // command; an old sequence leaves the sender blocked.
                            if ((blocoDadosEnviados[0] == mRede.getSequenciaEnvio()) && mComandoEnviado != null) {
                                if (!mRecebeuInformacoesCentral.get()) {
                                    escreverLogUsuario("LOG25", "Recebeu ack da central");
                                }

                                // Read before mComandoEnviado is cleared: an acknowledged file
                                // chunk means enviarArquivo should send the next chunk.
                                boolean continuarEnviandoArquivo = mComandoEnviado.getTipoComandoCentral() == TIPO_PACOTE_CENTRAL.RECEBENDO_BYTES_ARQUIVO;
                                if (mComandoEnviado.getComandoEnviadoListener() != null) {
                                    mComandoEnviado.getComandoEnviadoListener().comandoEnviado();
                                }
                                mComandoEnviado = null;
                                //Adicionar 1 ao numero de sequencia
                                mRede.somaSequenciaEnvio();
                                if (mRede.getSequenciaEnvio() == 0) {
                                    mRede.somaSequenciaEnvio();
                                }
                                // Liberar o envio do próximo comando da fila
                                mEnviaComando.set(true);

                                if (continuarEnviandoArquivo && mEnviandoArquivo) {
                                    enviarArquivo();
                                }
                            }
                            break;
                        case INFORMACOES_CENTRAL:
                            if (mtipoNetCentral.get() == TIPO_NET_CENTRAL.COMUM) {
                                escreverLogUsuario("LOG22", "Recebeu informacoes ac1");
                            }
                            resetePing();
                            interpretaInformacoesCentral(blocoDadosEnviados);

                            // The central answered on TCP, so the local link works and the DHCP
                            // search is no longer needed.
                            if (mProcurarNovaCentralDHCPTask.get() != null && mTipoConexao.get() == TIPO_CONEXAO_CENTRAL.TCP) {
                                mProcurarNovaCentralDHCPTask.get().cancelar();
                            }

                            mRecebeuInformacoesCentral.set(true);
                            mJaSeConectouAlgumaVez.set(true);
                            break;
                        case SENHA_ACESSO:
                            desligarPing();
                            adicionarResposta(RESPOSTA_CENTRAL.AGUARDANDO_SENHA);
                            break;
                        case SENHA_INCORRETA:
                            desligarPing();
                            interpretarSenhaIncorreta(blocoDadosEnviados);
                            break;
                        // Starts a new download: the size goes to mTamanhoTotalDownload and the
                        // byte count restarts.
                        case TAMANHO_ARQUIVO_DOWNLOAD:
                            solicitandoListaProjeto = false;
                            mTamanhoParcial = 0;
                            desligarPing();

                            adicionarResposta(RESPOSTA_CENTRAL.TAMANHO_ARQUIVO_DOWNLOAD);
                            interpretaDownload(blocoDadosEnviados);
                            break;
                        case CENTRAL_ENVIA_LISTA_DE_PROJETOS:
                            // Zerar lista antiga
                            if (listaDeProjetos != null) listaDeProjetos.clear();

                            interpretaListaDeProjeto(blocoDadosEnviados);
                            break;
                        case CENTRAL_RESPONDE_CONEXAO:
                            interpretaConexao(blocoDadosEnviados);
                            resetePing();
                            break;
                        case RECEBENDO_BYTES_ARQUIVO:
                            resetePing();

                            try {
                                // Each chunk is appended to the temporary file and flushed, and
                                // the delegate gets the running total against the announced size.
                                mTamanhoParcial = mTamanhoParcial + blocoDadosEnviados.length;
                                getArquivo().write(blocoDadosEnviados);
                                getArquivo().flush();
                                if (mDelegateDownload != null) {
                                    mDelegateDownload.downloadAndamento(mArquivoDownload, mTamanhoParcial, mTamanhoTotalDownload);
                                }
                            } catch (Exception e1) {
                                Log.e(TAG, e1.getMessage());
                            }
                            break;
                        case FIM_RECEBIMENTO_ARQUIVO:
                            mEstado.set(ESTADO_NETCENTRAL.ZERO);
                            try {
                                if (getArquivo() != null) {
                                    getArquivo().close();
                                }
                            } catch (IOException e1) {
                                Log.e(TAG, e1.getMessage());
                            }

                            // Nulling the stream makes getArquivo open a new temporary file, which
                            // overwrites the same path, for the next download.
                            mArquivoTemporario = null;
                            IDownload delegateDownload = mDelegateDownload;
                            if (delegateDownload != null) {

                                // The delegate is kept only while more downloads are queued, since
                                // they report to the same delegate.
                                if (mFilaDownload == null || mFilaDownload.isEmpty()) {
                                    mDelegateDownload = null;
                                }

                                // fimDownload runs off the reading thread, and the next queued
                                // download is requested only after it returns, because that
                                // download reuses the same temporary file.
                                Thread thread = new Thread(() -> {
                                    delegateDownload.fimDownload(mArquivoDownload, Constantes.CONST_PASTA_TEMPORARIA + Constantes.CONST_ARQUIVO_TEMPORARIO,
                                            mSUsuarioDownload);
                                    executarFimDownload();
                                });
                                thread.start();

                            } else {
                                executarFimDownload();
                            }

                            mTamanhoParcial = 0;
                            break;
                        case DISPOSITIVO_ATUALIZAR:
                            // The central asks the app to refresh; ending the mirror at once tells
                            // the central the app holds its state.
                            SComando comando = new SComando();
                            comando.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.FIM_DE_ESPELHO);
                            enviaParaServidor(comando);
                            resetePing();
                            break;
                        case SOLICITA_ARQUIVO:
                            // The central is ready for an upload that checarEnviarArquivo
                            // announced; the flag keeps a second request from starting a second
                            // sender.
                            if (!mEnviandoArquivo && mArquivoEnviando != null) {
                                mEnviandoArquivo = true;
                                enviarArquivo();
                            }
                            break;
                        case COMANDO_TEXTO_GRANDE:
                            // Live feedback packets mark the central as connected the first time
                            // and post a mirror update only when the value changed.
                            notificaCentralConetada();

                            interpretaTextoGrande(blocoDadosEnviados, true);
                            resetePing();
                            break;
                        case COMANDO_ANALOGICO_COM_TEMPO:
                            notificaCentralConetada();

                            interpretaAnalogicoComTempo(blocoDadosEnviados);
                            break;
                        case COMANDO_ANALOGICO:
                            notificaCentralConetada();

                            interpretaAnalogico(blocoDadosEnviados, true);
                            resetePing();
                            break;
                        case COMANDO_DIGITAL:
                            notificaCentralConetada();

                            interpretaDigital(blocoDadosEnviados, true);
                            resetePing();
                            break;
                        case COMANDO_ATUALIZA_MIDIA_AMBIENTE:
                            notificaCentralConetada();

                            interpretaAtualizacaoAmbiente(blocoDadosEnviados, true);
                            resetePing();
                            break;
                        case COMANDO_TEXTO:
                            notificaCentralConetada();

                            interpretaTexto(blocoDadosEnviados, true);
                            resetePing();
                            break;
                        case FIM_DE_ESPELHO:
                            resetePing();
                            adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_CONECTADA);
                            adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_RECEBEU_ATUALIZACAO);
                            // Waits until the UI has drained the status queue before running the
                            // mirror-end callbacks, so the callbacks see a UI that has handled the
                            // mirror. Reading stops meanwhile.
                            runOnMirrorsDone();
                            mirrorDone = true;
                            break;
                        case JUMPPAGE:
                            interpretarJumpPage(blocoDadosEnviados);
                            break;
                        case CONTROLE:
                            interpretarControle(blocoDadosEnviados);
                            break;
                        case MENSAMGEM:
                            interpretarMensagem(blocoDadosEnviados);
                            break;
                        case PC_COMANDO_ESPELHO:
                            notificaCentralConetada();
                            interpretarEspelho(blocoDadosEnviados);
                            break;
                        case NOVAS_CONFIGURACOES_GUIATV:
                            adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_RECEBEU_ATUALIZAR_GUIATV);
                            break;
                        case INFORMA_ESTADO_SALVAR_ARQUIVO:
                            // A first byte of 0 means the central saved the upload; the following
                            // bytes carry the new modification date.
                            if (blocoDadosEnviados[0] == (byte) 0) {
                                String data = interpretaRespostaDataAlteracaoProjeto(blocoDadosEnviados);
                                if (mDelegateEnviandoArquivo != null) {
                                    mDelegateEnviandoArquivo.arquivoGravadoComSucesso(data);
                                }
                            }
                            break;
                        case COMANDO_ATIVIDADE:
                            interpretaComandoAtividade(blocoDadosEnviados);
                            break;
                        case COMANDO_FONTE:
                            interpretaComandoFonte(blocoDadosEnviados);
                            break;
                        case COMANDO_RECEBER_EVENTOS_ASTRONOMICO:
                        case EVENTOS:
                            // Zerar lista antiga
                            if (listaDeEventos != null) listaDeEventos.clear();

                            interpretaEvento(blocoDadosEnviados, tipoComando);
                            break;
                        case PC_RECEBIMENTO_LISTA_USUARIO:
                            interpretarListaUsuarios(blocoDadosEnviados);
                            break;
                        case PC_RESPONDE_IP_LOCAL:
                            interpretaIpCentral(blocoDadosEnviados);
                            break;
                        case PC_CHECAR_VERSAO_USUARIO:
                            adicionarResposta(RESPOSTA_CENTRAL.CHECAR_VERSAO_USUARIO);
                            break;
                        case PC_RESPOSTA_VERSAO_USUARIO:
                            intepretaVersaoUsuario(blocoDadosEnviados);
                            break;
                        case PC_RESPOSTA_UPLOAD:
                            intepretaFimUpload(blocoDadosEnviados);
                            break;
                        case PC_AUTENTICACAO_RESULTADO:
                            // The authentication answer is what releases the download request held
                            // back in the handshake.
                            if (mEstado.get() == ESTADO_NETCENTRAL.ESPERANDO_DOWNLOAD_PROJETO) {
                                enviarDownloadProjeto();
                            }
                            break;
                        case COMANDO_RESPOSTA_LISTA_NOTIFICACAO:
                            interpretarListaNotificacao(blocoDadosEnviados);
                            break;
                        case COMANDO_RESPOSTA_LISTA_TRIGGER:
                            interpretarListaTriggers(blocoDadosEnviados);
                            break;
                    }
                    // </editor-fold>
                }
            }
            // </editor-fold>
        } else {

            // Broken stream: the mirrors are wiped and the session flag cleared, so the main loop
            // ends and run() reconnects.
            if (mEspelhoJoiNumber != null) {
                mEspelhoJoiNumber.clear();
            }

            if (espelhoTemposAnalogicos != null) {
                espelhoTemposAnalogicos.clear();
                espelhoTemposAnalogicos = null;
            }

            if (mSparseControle != null) {
                mSparseControle.clear();
            }

            mSparseFonte.clear();
            mConectado.set(false);
        }
    }

    /**
     * Blocks the calling thread, polling every 50 ms, until the status queue is empty; an
     * interrupt becomes a RuntimeException. The callbacks run under the list lock and are cleared,
     * so each runs once.
     */
    private void runOnMirrorsDone() {
        while (!filaDeResposta.isEmpty()) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        synchronized (onMirrorEnd) {
            for (Runnable r : onMirrorEnd) {
                r.run();
            }
            onMirrorEnd.clear();
        }
    }

    /**
     * Payload: source code in bytes 0 to 3 and music in bytes 4 to 7, both read by
     * SuporteNET.getNumeroDeBytes.
     */
    private void interpretaComandoFonte(byte[] bytes) {
        final //Obter codigo da fonte
                int codigoFonte = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(bytes, 0, 4));
        final //Obter musica da fonte
                int musica = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(bytes, 4, 8));
        mSparseFonte.put(codigoFonte, musica);

        adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_RECEBEU_MSUICA_FONTE);
    }

    /**
     * Ambient code in bytes 0 to 3 and activity type in byte 8; bytes 4 to 7 are skipped. The
     * mirror is updated without posting an update event.
     */
    private void interpretaComandoAtividade(byte[] bytes) {
        final //Obter codigo do ambiente
                int codAmb = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(bytes, 0, 4));

        int tipoAtividade = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(bytes, 8, 9));

        atualizaEspelho(Constantes.FEEDBACK_ATIVIDADE + codAmb, Integer.toString(tipoAtividade), false);

        adicionarResposta(RESPOSTA_CENTRAL.RECEBEU_ATIVIDADE);
    }

    @Override
    public boolean ambienteTemAtividadeLigada(Integer codigoAmbiente) {
        // An ambient counts as active only when its mirrored activity value is exactly "1"; a
        // missing value means inactive.
        String valor = buscaValorNoEspelho(Constantes.FEEDBACK_ATIVIDADE + codigoAmbiente);
        if (valor == null) return false;

        return "1".equalsIgnoreCase(valor);
    }

    @Override
    public SparseIntArray getFontes() {
        return mSparseFonte;
    }

    /**
     * Gives up on the current download: queued downloads are discarded and the state goes back to
     * DOWNLOAD_PROJETO, so after naoRespondeu forces a reconnect the handshake asks for the
     * project again.
     */
    private void checarTimeoutDownload() {
        mTimeOutDownloadProjeto.set(0);
        mEstado.set(ESTADO_NETCENTRAL.DOWNLOAD_PROJETO);
        if (mFilaDownload != null) {
            mFilaDownload.clear();
        }

        mArquivoDownload = ARQUIVO_DOWNLOAD.NENHUM;

        naoRespondeu();
    }

    /**
     * Starts the next queued download, if any, and then tells the UI the file has arrived.
     */
    private void executarFimDownload() {
        consomeFilaDownload();

        adicionarResposta(RESPOSTA_CENTRAL.FIM_RECEBIMENTO_ARQUIVO);
    }

    /**
     * Downloads wait while an upload holds mArquivoEnviando. ConcurrentHashMap keeps no insertion
     * order, so queued kinds are not necessarily served first come, first served.
     */
    private void consomeFilaDownload() {
        if (mArquivoEnviando != null) return;

        if (mFilaDownload != null && !mFilaDownload.isEmpty()) {
            mArquivoDownload = mFilaDownload.keys().nextElement();
            SComando download = mFilaDownload.get(mArquivoDownload);
            mFilaDownload.remove(mArquivoDownload);
            if (download != null) {
                enviaParaServidor(download);
            }
        } else {
            // Nothing is queued, so the next solicitarArquivo sends at once.
            mArquivoDownload = ARQUIVO_DOWNLOAD.NENHUM;
        }
    }

    /**
     * synchronized makes the check and set atomic, so CENTRAL_CONECTADA is posted once per
     * instance.
     */
    private synchronized void notificaCentralConetada() {
        if (!notificouCentralConectada) {
            adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_CONECTADA);
            notificouCentralConectada = true;
        }
    }

    /**
     * Bytes 1 to 6 are day, month, two-digit year, hour, minute and second. Example: 5,3,24,9,7,2
     * becomes "5/3/24 9:7:2", which is parsed and formatted as "05/03/2024 09:07:02". If parsing
     * fails, the unpadded text is returned.
     */
    private String interpretaRespostaDataAlteracaoProjeto(byte[] blocoDados) {
        byte[] bytesData = new byte[]{blocoDados[1]};
        int dia = SuporteNET.getNumeroDeBytes(bytesData);

        bytesData = new byte[]{blocoDados[2]};
        int mes = SuporteNET.getNumeroDeBytes(bytesData);

        bytesData = new byte[]{blocoDados[3]};
        int ano = SuporteNET.getNumeroDeBytes(bytesData);

        bytesData = new byte[]{blocoDados[4]};
        int hora = SuporteNET.getNumeroDeBytes(bytesData);

        bytesData = new byte[]{blocoDados[5]};
        int minuto = SuporteNET.getNumeroDeBytes(bytesData);

        bytesData = new byte[]{blocoDados[6]};
        int segundo = SuporteNET.getNumeroDeBytes(bytesData);

        String retornarData = dia + "/" + mes + "/" + ano + " " + hora + ":" + minuto + ":" + segundo;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());

        try {
            Date date = dateFormat.parse(retornarData);
            dateFormat.applyPattern("dd/MM/yyyy HH:mm:ss");
            retornarData = dateFormat.format(Objects.requireNonNull(date));
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
        return retornarData;
    }

    /**
     * Layout: a 3-byte time, then 4-byte analog values that share it. Only the last value may post
     * an update. Example: 8 value bytes give a call at i=0 with posting off and one at i=4 with
     * posting on.
     */
    private void interpretaAnalogicoComTempo(byte[] bytesDados) {
        byte[] bytes = Arrays.copyOfRange(bytesDados, 0, 3);
        int tempo = SuporteNET.getNumeroDeBytes(bytes);
        byte[] valores = Arrays.copyOfRange(bytesDados, bytes.length, bytesDados.length);

        // Cada analógico ocupa 4 bytes
        for (int i = 0; i < valores.length; i += 4) {
            String joinNumber = interpretaAnalogico(Arrays.copyOfRange(valores, i, i + 4), i + 4 >= valores.length);
            atualizaEspelhoTemposAnalogicos(joinNumber, tempo);
            resetePing();
        }
    }

    /**
     * A batch of tagged items. Each type byte is followed by a payload of fixed size (7, 4 or 4
     * bytes) or one whose parser returns how many bytes it used. Items never post events one by
     * one; a single update event is posted at the end.
     */
    private void interpretarEspelho(byte[] blocoDados) {
        try {
            int i = 0;
            while (i < blocoDados.length) {
                TIPO_PACOTE_CENTRAL tipoPacote = TIPO_PACOTE_CENTRAL.getTipoPacote(blocoDados[i]);
                byte[] bytes;
                i++;
                switch (tipoPacote) {
                    case COMANDO_TEXTO_GRANDE:
                        i += interpretaTextoGrande(Arrays.copyOfRange(blocoDados, i, blocoDados.length), false);
                        break;
                    case COMANDO_ANALOGICO_COM_TEMPO:
                        bytes = Arrays.copyOfRange(blocoDados, i, i + 7);
                        interpretaAnalogicoComTempo(bytes);
                        i += bytes.length;
                        break;
                    case COMANDO_ANALOGICO:
                        bytes = Arrays.copyOfRange(blocoDados, i, i + 4);
                        interpretaAnalogico(bytes, false);
                        i += bytes.length;
                        break;
                    case COMANDO_DIGITAL:
                        bytes = Arrays.copyOfRange(blocoDados, i, i + 4);
                        interpretaDigital(bytes, false);
                        i += bytes.length;
                        break;
                    case COMANDO_ATUALIZA_MIDIA_AMBIENTE:
                        i += interpretaAtualizacaoAmbiente(Arrays.copyOfRange(blocoDados, i, blocoDados.length), false);
                        break;
                    case COMANDO_TEXTO:
                        i += interpretaTexto(Arrays.copyOfRange(blocoDados, i, blocoDados.length), false);
                        // A tag that matches no case moves the index only past the tag byte.
                        break;
                }
            }

            adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_RECEBEU_ATUALIZACAO);

        } catch (Exception e) {

            if (e.getMessage() != null) {
                Log.e(TAG, "Erro " + e.getMessage());
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * ACKs go straight to the transport without the queue, sequence stamping or retry timer, so
     * the sender can be blocked and ACKs still flow.
     */
    private void enviarComandoACK(byte sequencia) {
        SComando comando = new SComando();
        comando.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.ACK);
        comando.setSequencia(sequencia);
        prepararEnviarComando(comando);
    }

    /**
     * Layout: byte 0 size, byte 1 type, byte 2 title length, the title, a message length byte and
     * the message. Example: a title length of 4 means the title is bytes 3 to 6, the message
     * length is byte 7 and the text starts at byte 8.
     */
    private void interpretarMensagem(byte[] blocoDados) {
        // Tamanho mensagem
        int tamanhoMensagemRede = SuporteNET.getNumeroDeBytes(new byte[]{blocoDados[0]});

        //Obter o tipo da mensagem
        byte tipoMensagem = blocoDados[1];

        // Tamanho Titulo
        int posicao = 2;
        int tamanhoTitulo = (blocoDados[posicao] & 0xFF) + 3;
        byte[] blocoTitulo = Arrays.copyOfRange(blocoDados, 3, tamanhoTitulo);

        String titulo = null;
        try {
            titulo = new String(blocoTitulo, "ISO_8859_1");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
        }

        int tamMensagemTexto = blocoDados[tamanhoTitulo] & 0xFF;
        int posMensagemTexto = tamanhoTitulo + 1;
        byte[] bytesMensagem = Arrays.copyOfRange(blocoDados, posMensagemTexto, posMensagemTexto + tamMensagemTexto);

        String mensagemTexto = null;
        try {
            mensagemTexto = new String(bytesMensagem, "ISO_8859_1");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
        }

        // A message that could not be decoded posts nothing; a missing title becomes an empty
        // string.
        if (mensagemTexto != null) {
            if (titulo == null) {
                titulo = "";
            }
            mMensagemRede = new SMensagemRede(tamanhoMensagemRede, tipoMensagem, titulo, mensagemTexto);

            adicionarResposta(RESPOSTA_CENTRAL.RECEBEU_MENSAGEM);
        }
    }

    /**
     * Bytes 0 to 3 are the ambient. With more than 7 bytes, the rest is the page code; with 7 or
     * fewer the page is 0.
     */
    private void interpretarJumpPage(byte[] blocoDados) {
        //Obter codigo do ambiente
        mCodigoAmbiente = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, 0, 4));

        //Obter codigo da jump page
        if (blocoDados.length > 7) {
            mCodigoJumpPage = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, 4, blocoDados.length));
        } else {
            // Ir para a tela principal
            mCodigoJumpPage = 0;
        }

        adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_RECEBEU_JUMPPAGE);
    }

    /**
     * Joins 0 to 3 and pressed state 4 to 7. The ambient feedback for the same number is removed
     * from the mirror.
     */
    private void interpretarControle(byte[] blocoDados) {
        // Obter numero do joinumber digital
        int joinNumber = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, 0, 4));

        // Obter se o botao foi ou não pressionado
        int press = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, 4, 8));
        atualizaEspelhoControle(joinNumber, press);

        if (mEspelhoJoiNumber != null) {
            mEspelhoJoiNumber.remove(Constantes.FEEDBACK_AMBIENTE + joinNumber);
        }

        adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_RECEBEU_CONTROLE);
    }

    private void atualizaEspelhoControle(int joinNumber, int press) {
        if (mSparseControle == null) {
            mSparseControle = new SparseIntArray();
        }
        mSparseControle.put(joinNumber, press);
    }

    /**
     * Sends one chunk per call on a new thread; the ACK handler calls it again for the next chunk.
     * Example: a 130000-byte file goes as 65000, 65000, then an empty read that sends the end
     * command.
     */
    private void enviarArquivo() {
        Thread thread = new Thread(() -> {
            // Depois de enviar um bloco o envio continua no próximo ACK, sem finalizar
            boolean finalizarEnvio = true;
            try {
                if (mArquivoEnviando != null) {
                    byte[] buffer;
                    // The chunk size follows available(), capped at 65000. When nothing is left
                    // the buffer is empty, read returns 0 and the else branch ends the upload.
                    if (mArquivoEnviando.available() > 65000) {
                        buffer = new byte[65000];
                    } else {
                        buffer = new byte[mArquivoEnviando.available()];
                    }
                    int numeroBytesLido = mArquivoEnviando.read(buffer);
                    if (numeroBytesLido > 0) {
                        finalizarEnvio = false;

                        // adicionar lista de envio
                        SComandoRecebimentoArquivo comandoRecebimento = new SComandoRecebimentoArquivo();
                        comandoRecebimento.setBuffer(buffer);
                        enviaParaServidor(comandoRecebimento);
                        if (mDelegateEnviandoArquivo != null) {
                            // Progress reports the size of this chunk, not a running total.
                            mDelegateEnviandoArquivo.enviandoArquivo(buffer.length, mTotalArquivoEnviar);
                        }

                    } else { // enviar comando de FimDeRecebimento
                        // The end command depends on the upload: a photo with a known MD5, a user
                        // configuration, or any other file.
                        if (mEnviandoArquivoUsuario) {
                            if (md5Foto != null) {
                                SComandoFimFotoUsuario comandoFimUpload = new SComandoFimFotoUsuario();
                                mEnviandoArquivoUsuario = false;
                                comandoFimUpload.setMd5(SuporteNET.get16BytesFromMD5(md5Foto));
                                md5Foto = null;
                                enviaParaServidor(comandoFimUpload);
                                if (controleUsuarioDelegate != null) {
                                    controleUsuarioDelegate.enviouFotoUsuario();
                                }
                            } else {
                                mEnviandoArquivoUsuario = false;
                                SComando fimRecebimento = new SComando();
                                fimRecebimento.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_FIM_UPLOAD_USUARIO);
                                enviaParaServidor(fimRecebimento);
                                if (mSUsuarioDownload != null) {
                                    mSUsuarioDownload.setEnviarDadosUsuario(false);
                                }
                            }
                        } else {
                            SComando fimRecebimento = new SComando();
                            fimRecebimento.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.FIM_RECEBIMENTO_ARQUIVO);
                            enviaParaServidor(fimRecebimento);
                        }
                    }
                }
            } catch (Exception e1) {
                Log.e(TAG, e1.getMessage());
            } finally {
                // Cleanup runs only after the end command or a failure. It frees the upload slot,
                // starts the next queued upload, and then any download held back while uploading.
                if (finalizarEnvio) {
                    mEnviandoArquivo = false;
                    if (mDelegateEnviandoArquivo != null) {
                        mDelegateEnviandoArquivo.fimDeEnvioArquivo();
                    }

                    fecharStream(mArquivoEnviando);
                    mArquivoEnviando = null;
                    checarEnviarArquivo();

                    consomeFilaDownload();
                }
            }
        });
        thread.start();
    }

    /**
     * The whole payload is the download size in bytes.
     */
    private void interpretaDownload(byte[] blocoDados) {
        //tamanho do arquivo
        mTamanhoTotalDownload = SuporteNET.getNumeroDeBytes(blocoDados);
    }

    /**
     * Payload: version, implementation, fix and build as 2-byte fields in bytes 0 to 7, then a
     * TV-guide flag in byte 8 and an event flag in byte 9; any non-zero flag byte means true.
     */
    private void interpretaInformacoesCentral(byte[] blocoDados) {
        if (mCentral.get() == null) {
            mCentral.set(new Central());
        }
        byte[] bufferOctetos;
        int versao;
        int implementacao;
        int correcao;
        int build;
        int temGuiaTV;
        int temCat;
        bufferOctetos = Arrays.copyOfRange(blocoDados, 0, 2);
        versao = SuporteNET.getNumeroDeBytes(bufferOctetos);

        bufferOctetos = Arrays.copyOfRange(blocoDados, 2, 4);
        implementacao = SuporteNET.getNumeroDeBytes(bufferOctetos);

        bufferOctetos = Arrays.copyOfRange(blocoDados, 4, 6);
        correcao = SuporteNET.getNumeroDeBytes(bufferOctetos);

        bufferOctetos = Arrays.copyOfRange(blocoDados, 6, 8);
        build = SuporteNET.getNumeroDeBytes(bufferOctetos);

        bufferOctetos = Arrays.copyOfRange(blocoDados, 8, 9);
        temGuiaTV = SuporteNET.getNumeroDeBytes(bufferOctetos);

        bufferOctetos = Arrays.copyOfRange(blocoDados, 9, 10);
        temCat = SuporteNET.getNumeroDeBytes(bufferOctetos);

        mCentral.get().setVersao(versao);
        mCentral.get().setImplementacao(implementacao);
        mCentral.get().setCorrecao(correcao);
        mCentral.get().setBuild(build);
        mCentral.get().setControlaGuiaTV(temGuiaTV != 0);
        mCentral.get().setTemEvento(temCat != 0);
        // This event is added directly, so it can appear twice in the queue; the activity event
        // goes through the de-duplicating path.
        getRespostaCentral().add(RESPOSTA_CENTRAL.RECEBEU_INFORMACOES_CENTRAL);
        adicionarResposta(RESPOSTA_CENTRAL.RECEBEU_ATIVIDADE);
    }

    private void interpretaIpCentral(byte[] blocoDados) {
        byte[] octeto1 = Arrays.copyOfRange(blocoDados, 0, 1);
        byte[] octeto2 = Arrays.copyOfRange(blocoDados, 1, 2);
        byte[] octeto3 = Arrays.copyOfRange(blocoDados, 2, 3);
        byte[] octeto4 = Arrays.copyOfRange(blocoDados, 3, 4);
        int o1 = SuporteNET.getNumeroDeBytes(octeto1);
        int o2 = SuporteNET.getNumeroDeBytes(octeto2);
        int o3 = SuporteNET.getNumeroDeBytes(octeto3);
        int o4 = SuporteNET.getNumeroDeBytes(octeto4);
        String ip = String.format("%d.%d.%d.%d", o1, o2, o3, o4);
        if (mCentral.get() == null) {
            mCentral.set(new Central());
        }
        mCentral.get().setIpCentral(ip);

        getRespostaCentral().add(RESPOSTA_CENTRAL.RECEBEU_DADOS_IP_LOCAL);
    }

    /**
     * Each record has name length and name, email length and email, admin, remote and active
     * bytes, a 16-byte MD5, a GUID count and 38 bytes per GUID. A parse error stops the loop, and
     * the users parsed so far are still delivered.
     */
    private void interpretarListaUsuarios(byte[] blocoDados) {
        mListaUsuario = new ArrayList<>();

        try {
            SInstalacao instalacao = new SInstalacao();
            if (mSUsuario != null)
                instalacao.setMac(mSUsuario.getInstalacaoAtual().getMac());

            int posicao = 0;
            while (posicao < blocoDados.length) {
                byte[] bloco = Arrays.copyOfRange(blocoDados, posicao, posicao + 1);
                int tamNome = SuporteNET.getNumeroDeBytes(bloco);
                posicao++;

                String nome = new String(Arrays.copyOfRange(blocoDados, posicao, (posicao + tamNome)), StandardCharsets.ISO_8859_1);
                posicao = posicao + tamNome;

                bloco = Arrays.copyOfRange(blocoDados, posicao, posicao + 1);
                int tamEmail = SuporteNET.getNumeroDeBytes(bloco);
                posicao++;

                String email = new String(Arrays.copyOfRange(blocoDados, posicao, (posicao + tamEmail)), StandardCharsets.ISO_8859_1);
                posicao = posicao + tamEmail;

                bloco = Arrays.copyOfRange(blocoDados, posicao, posicao + 1);
                boolean admin = SuporteNET.getNumeroDeBytes(bloco)  == 1;
                posicao++;

                bloco = Arrays.copyOfRange(blocoDados, posicao, posicao + 1);
                boolean acessoRemoto = SuporteNET.getNumeroDeBytes(bloco) == 1;
                posicao++;

                bloco = Arrays.copyOfRange(blocoDados, posicao, posicao + 1);
                boolean statusAtivo = SuporteNET.getNumeroDeBytes(bloco)  == 1;
                posicao++;

                bloco = Arrays.copyOfRange(blocoDados, posicao, posicao + 16);
                posicao = posicao + 16;
                StringBuilder md5 = new StringBuilder();
                for (byte b : bloco) {
                    // %02X on a byte gives two upper-case hex digits, even for negative bytes, so
                    // the 16 bytes become 32 characters.
                    md5.append(String.format("%02X", b));
                }

                bloco = Arrays.copyOfRange(blocoDados, posicao, posicao + 1);
                int qtdGuids = SuporteNET.getNumeroDeBytes(bloco);
                posicao++;

                List<String> listaGuid = new ArrayList<>();
                String guid;
                while (qtdGuids > 0) {
                    guid = new String(Arrays.copyOfRange(blocoDados, posicao, (posicao + 38)), StandardCharsets.ISO_8859_1);
                    posicao = posicao + 38;
                    listaGuid.add(guid);
                    qtdGuids--;
                }

                // The logged-in user, matched by email, is updated in place so other holders of
                // that object see the new data; every other record becomes a new user.
                if (mSUsuario != null && email.equals(mSUsuario.getEmail())) {
                    mSUsuario.setAtivo(statusAtivo);
                    mSUsuario.setNome(nome);
                    mSUsuario.setAdmin(admin);
                    mSUsuario.setAcessoRemoto(acessoRemoto);
                    mSUsuario.setListaGuidProjeto(listaGuid);
                    mSUsuario.setMd5Foto(md5.toString());
                    if (mSUsuario.getInstalacaoAtual() == null) {
                        mSUsuario.setInstalacaoAtual(instalacao);
                    }

                    mListaUsuario.add(mSUsuario);
                } else {
                    SUsuario usuario = new SUsuario();
                    usuario.setNome(nome);
                    usuario.setEmail(email);
                    usuario.setAdmin(admin);
                    usuario.setAcessoRemoto(acessoRemoto);
                    usuario.setAtivo(statusAtivo);
                    usuario.setListaGuidProjeto(listaGuid);
                    usuario.setMd5Foto(md5.toString());
                    usuario.setInstalacaoAtual(instalacao);
                    mListaUsuario.add(usuario);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Erro ao interpretar lista de usuario " + ex.getMessage());
        }

        if (controleUsuarioDelegate != null) {
            controleUsuarioDelegate.recebeuListaUsuarios(new ArrayList<>(mListaUsuario));
        }
        getRespostaCentral().add(RESPOSTA_CENTRAL.LISTA_USUARIO_PRONTA);
    }

    private void intepretaVersaoUsuario(byte[] blocoDados) {
        byte[] bufferOctetos = Arrays.copyOfRange(blocoDados, 0, 1);

        // Status 2 means the server has a version. Byte 1 equal to 1 asks the app to update, and
        // bytes 2 to 5 give the file size; a size above 0 starts the user file download.
        if (bufferOctetos[0] == 2) {
            bufferOctetos = Arrays.copyOfRange(blocoDados, 1, 2);
            // Se retornar igual 1, notificar o usuário que tem uma atualizaçao pro app
            if (bufferOctetos[0] == 1 && controleUsuarioDelegate != null) {
                controleUsuarioDelegate.mostrarMensagemAtualizar();
            }

            bufferOctetos = Arrays.copyOfRange(blocoDados, 2, 6);
            int tamArquivo = SuporteNET.getNumeroDeBytes(bufferOctetos);

            // Se tive arquivo no servidor faz o download
            if (tamArquivo > 0) {
                mArquivoEnviando = null;
                solicitarArquivoUsuario();
            } else {

                if (mDelegateDownload != null && mSUsuarioDownload != null) {
                    mDelegateDownload.arquivoNaoExiste(mSUsuarioDownload);
                }
                // The user is cleared only when no file is downloaded, because a download still
                // needs it to report to the delegate.
                mSUsuarioDownload = null;
                if (controleUsuarioDelegate != null) {
                    controleUsuarioDelegate.finalizaChecagemVersaoUsuario();
                }
            }
        } else {
            if (controleUsuarioDelegate != null) {
                controleUsuarioDelegate.finalizaChecagemVersaoUsuario();
            }
        }
    }

    private void interpretarSenhaIncorreta(byte[] blocoDados) {
        // A wrong password while a project download is waiting on a local link with a user is
        // handled as a stalled download and retried on a new connection.
        if (mEstado.get() == ESTADO_NETCENTRAL.ESPERANDO_DOWNLOAD_PROJETO
                && mTipoConexao.get() != TIPO_CONEXAO_CENTRAL.WEB_SCOKET && mProjetoAtual != null && mSUsuario != null) {
            checarTimeoutDownload();
        } else {
            // Obter o tipo de resposta
            byte[] bufferOctetos = Arrays.copyOfRange(blocoDados, 0, 1);
            int tipoResposta = bufferOctetos[0];

            if (mDelegateDownload != null) {
                mDelegateDownload.acessoNegado();
            }

            // Answer type 1 asks the user for a new password; any other value reports a denied
            // list request.
            if (tipoResposta == 1) {
                adicionarResposta(RESPOSTA_CENTRAL.SOLICITA_NOVA_SENHA_USUARIO);
            } else {
                // Notificar o usuário que a senha digitada está errada
                adicionarResposta(RESPOSTA_CENTRAL.ACESSO_NEGADO_LISTA);
            }
        }
    }

    /**
     * Status 1 is success and bytes 1 to 6 give the date. Example: 5,3,24,9,7,2 becomes
     * "05/03/2024 09:07:02" before salvarVersao.
     */
    private void intepretaFimUpload(byte[] blocoDados) {
        byte[] bufferOctetos = Arrays.copyOfRange(blocoDados, 0, 1);
        if (bufferOctetos[0] == 1) {
            bufferOctetos = Arrays.copyOfRange(blocoDados, 1, 2);
            int dia = SuporteNET.getNumeroDeBytes(bufferOctetos);
            bufferOctetos = Arrays.copyOfRange(blocoDados, 2, 3);
            int mes = SuporteNET.getNumeroDeBytes(bufferOctetos);
            bufferOctetos = Arrays.copyOfRange(blocoDados, 3, 4);
            int ano = SuporteNET.getNumeroDeBytes(bufferOctetos);
            bufferOctetos = Arrays.copyOfRange(blocoDados, 4, 5);
            int hora = SuporteNET.getNumeroDeBytes(bufferOctetos);
            bufferOctetos = Arrays.copyOfRange(blocoDados, 5, 6);
            int minuto = SuporteNET.getNumeroDeBytes(bufferOctetos);
            bufferOctetos = Arrays.copyOfRange(blocoDados, 6, 7);
            int segundo = SuporteNET.getNumeroDeBytes(bufferOctetos);
            String data = String.format("%02d/%02d/20%02d %02d:%02d:%02d",
                    dia, mes, ano, hora, minuto, segundo);

            if (controleUsuarioDelegate != null && mSUsuarioDownload != null) {
                controleUsuarioDelegate.salvarVersao(data, mSUsuarioDownload);
            }

        } else if (controleUsuarioDelegate != null) {
            controleUsuarioDelegate.erroAoEnviarArquivoUsuario();
        }
    }

    /**
     * Forces a reconnect: clearing the flag and closing the transport end the main loop, and run()
     * reconnects. Delegates hear about a lost transfer and the disconnect.
     */
    private void naoRespondeu() {
        if (mVerificarConexaoLocalTask != null) {
            mVerificarConexaoLocalTask.cancelar();
        }

        mConectado.set(false);
        synchronized (mTimerRetry) {
            Timer timer = mTimerRetry.get();
            if (timer != null) {
                timer.cancel();
                mTimerRetry.set(null);
            }
        }

        if (mRede != null) {
            mRede.desconectar();
        }

        if (mDelegateDownload != null) {
            mDelegateDownload.problemaReceberArquivo();
        }
        if (controleUsuarioDelegate != null) {
            controleUsuarioDelegate.desconectouDaCentral();
        }
    }

    /**
     * Layout: a 2-byte join, a 2-byte length and the text. Returns 4 plus the length. Example:
     * length 5 gives a return of 9 and the text in bytes 4 to 8.
     */
    private int interpretaTexto(byte[] blocoDados, boolean responderACentral) {
        //Obter o joinumber da resposta
        int joinNumber = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, 0, 2));
        mFilaAtualizacao.add(new Pair<>(Constantes.FEEDBACK_TEXTO, String.valueOf(joinNumber)));
        int posicao = 2;
        //Obter tamanho das mensagens da resposta
        int tamanhoResposta = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, posicao, posicao + 2)) + 2 + posicao;
        posicao = posicao + 2;
        //Obter as mensagens da resposta
        String mensagemResposta = "";
        if (tamanhoResposta > posicao) {
            byte[] bytes = Arrays.copyOfRange(blocoDados, posicao, tamanhoResposta);
            mensagemResposta = new String(bytes, StandardCharsets.ISO_8859_1);
        }

        //Atualizar o espelho do texto
        atualizaEspelho(Constantes.FEEDBACK_TEXTO + joinNumber, mensagemResposta, responderACentral);

        return tamanhoResposta;
    }

    /**
     * Layout: a 2-byte join, packet number, packet count, a 3-byte length and the text. Parts are
     * kept per join until the last packet. Example: with 3 packets, 1 and 2 are stored and 3 joins
     * all of them into the mirror. Returns 9 plus the length.
     */
    private int interpretaTextoGrande(byte[] blocoDados, boolean responderACentral) {
        int posicao = 0;

        //Obter o joinumber da resposta
        int joinNumber = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, 0, 2));
        posicao += 2;

        //Obter o numero do pacote que chegou
        int pacoteAtual = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, posicao, posicao + 2));
        posicao += 2;

        //Obter a quantidade de pacotes
        int numeroPacotes = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, posicao, posicao + 2));
        posicao += 2;

        //Obter tamanho das mensagens da resposta
        int tamanhoResposta = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, posicao, posicao + 3)) + 3 + posicao;
        posicao += 3;

        //Obter as mensagens da resposta
        byte[] mensagemBytes = Arrays.copyOfRange(blocoDados, posicao, tamanhoResposta);
        posicao += mensagemBytes.length;

        if (pacoteAtual != numeroPacotes) {
            synchronized (bigTextPackages) {
                byte[] oldBytes = bigTextPackages.get(joinNumber);
                if (oldBytes == null) {
                    oldBytes = new byte[0];
                }

                bigTextPackages.put(joinNumber, ByteBuffer.allocate(oldBytes.length + mensagemBytes.length).put(oldBytes).put(mensagemBytes).array());
            }
        } else {
            byte[] fullMessageBytes;
            synchronized (bigTextPackages) {
                byte[] oldBytes = bigTextPackages.get(joinNumber);
                if (oldBytes == null) {
                    oldBytes = new byte[0];
                }

                fullMessageBytes = ByteBuffer.allocate(oldBytes.length + mensagemBytes.length).put(oldBytes).put(mensagemBytes).array();

                bigTextPackages.remove(joinNumber);
            }

            String chave = Constantes.FEEDBACK_TEXTO + joinNumber;
            String mensagemTexto = new String(fullMessageBytes, StandardCharsets.ISO_8859_1);

            // The update is queued only when the whole text is assembled, so consumers never see a
            // partial text.
            mFilaAtualizacao.add(new Pair<>(Constantes.FEEDBACK_TEXTO, String.valueOf(joinNumber)));
            atualizaEspelho(chave, mensagemTexto, responderACentral);
        }

        return posicao;
    }

    /**
     * A 2-byte join and a 2-byte value. The mirror key is returned so a caller with a time can
     * store the time under the same key.
     */
    private String interpretaAnalogico(byte[] blocoDados, boolean responderACentral) {
        //Obter o joinumber da resposta
        int joinNumber = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, 0, 2));

        //Obter a mensagem da resposta
        int mensagemResposta = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, 2, 4));
        mFilaAtualizacao.add(new Pair<>(Constantes.FEEDBACK_ANALOGICO, String.valueOf(joinNumber)));
        String chave = Constantes.FEEDBACK_ANALOGICO + joinNumber;
        //Atualizar o espelho do analogico
        atualizaEspelho(chave, Integer.toString(mensagemResposta), responderACentral);

        return chave;
    }

    /**
     * A 3-byte join, with the value in the last byte of the block; a value of 1 tells the digital
     * listener the join is on.
     */
    private void interpretaDigital(byte[] blocoDados, boolean responderACentral) {
        //Obter o joinumber da resposta
        int joinNumber = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, 0, 3));
        mFilaAtualizacao.add(new Pair<>(Constantes.FEEDBACK_DIGITAL, String.valueOf(joinNumber)));

        //Obter a mensagem da resposta
        byte mensagemResposta = blocoDados[blocoDados.length - 1];

        //Atualizar o espelho digital
        atualizaEspelho(Constantes.FEEDBACK_DIGITAL + joinNumber, Integer.toString(mensagemResposta), responderACentral);

        if (espelhoDigitalListener != null) {
            espelhoDigitalListener.receiveDigital(joinNumber, mensagemResposta == 1);
        }
    }

    /**
     * A 4-byte join, a 1-byte length and the text; returns 5 plus the length. An empty text
     * removes the key and posts no event.
     */
    private int interpretaAtualizacaoAmbiente(byte[] blocoDados, boolean responderACentral) {
        //Obter o joinumber da resposta
        int joinNumber = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, 0, 4));

        mFilaAtualizacao.add(new Pair<>(Constantes.FEEDBACK_AMBIENTE, String.valueOf(joinNumber)));
        //Obter tamanho da mensagem
        int tamanhoMensagem = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, 4, 5));

        //Obter a mensagem da resposta
        String mensagemResposta = new String(Arrays.copyOfRange(blocoDados, 5, (5 + tamanhoMensagem)), StandardCharsets.ISO_8859_1);

        //Atualizar o espelho do projeto
        String chave = Constantes.FEEDBACK_AMBIENTE + joinNumber;
        if (mensagemResposta.isEmpty()) {
            if (mEspelhoJoiNumber != null) {
                mEspelhoJoiNumber.remove(chave);
            }
        } else {
            atualizaEspelho(chave, mensagemResposta, responderACentral);
        }

        return tamanhoMensagem + 5;
    }

    /**
     * Builds the GUID and version check for the open project, or returns null when there is none.
     * It turns the ping watchdog on but does not send; the caller decides.
     */
    private SComandoGuid enviarGuidEVersao() {
        SComandoGuid comandoGuid = null;
        // enviar o guid e a versao do guid
        if (mProjetoAtual != null) {

            // Habilitar o ping
            pingLigado.set(true);
            // <editor-fold defaultstate="Enviar o guid" desc="Enviar o guid">
            comandoGuid = new SComandoGuid();
            comandoGuid.setSDataAlteracao(mProjetoAtual.getDataAlteracao());
            comandoGuid.setGuid(mProjetoAtual.getGuidProjeto());
            comandoGuid.setRetina(mProjetoAtual.isRetina());
            comandoGuid.setSenhaProjeto(mProjetoAtual.getSenhaProjeto());
            comandoGuid.setSUsuario(mSUsuario);
            // </editor-fold>
        }
        return comandoGuid;
    }

    /**
     * OK ends the mirror at once, update stores the announced project size, and denied on TCP with
     * a user drops the link quietly so the other transport can be tried.
     */
    private void interpretaConexao(byte[] blocoDados) {
        //Obter a resposta de conexao
        int resposta = blocoDados[0];

        switch (resposta) {
            case RESP_PC_OK:
                adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_CONECTADA);
                SComando comandoFimDeEspelho = new SComando();
                comandoFimDeEspelho.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.FIM_DE_ESPELHO);
                enviaParaServidor(comandoFimDeEspelho);
                break;
            case RESP_PC_ATUALIZA_PROJETO:
                int tamanhoArquivo = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, 1, blocoDados.length));
                mProjetoAtual.setTamanho(tamanhoArquivo);
                adicionarResposta(RESPOSTA_CENTRAL.ATUALIZAR_PROJETO);
                break;
            case RESP_PC_ACESSO_NEGADO:
                if (mTipoConexao.get() == TIPO_CONEXAO_CENTRAL.TCP && mSUsuario != null) {
                    if (mRede != null) {
                        mRede.desconectar();
                    }
                    mConectado.set(false);
                    acessoNegadoLocal.set(true);
                } else {
                    adicionarResposta(RESPOSTA_CENTRAL.ACESSO_NEGADO);
                }
                break;
        }
    }

    @Override
    public void solicitarListaProjetos(boolean codigoTipoProjetoBoolean, IControleUsuarioDelegate delegate) {
        this.controleUsuarioDelegate = delegate;
        enviaParaServidor(solicitaLista(codigoTipoProjetoBoolean));
    }

    /**
     * Records whether the owner byte was asked for, because the list parser must know it; retina
     * goes along with the request.
     */
    private SComandoListaProjeto solicitaLista(boolean codigoTipoProjetoBoolean) {
        solicitaTipo.set(codigoTipoProjetoBoolean);

        SComandoListaProjeto lista = new SComandoListaProjeto();
        lista.setSaberTipoProjeto(codigoTipoProjetoBoolean);
        lista.setRetina(retina);

        return lista;
    }

    /**
     * A value is written only when it changed, and only a change with posting on produces an
     * update event. Example: "50" over "50" changes nothing; "60" over "50" writes and may post.
     */
    private void atualizaEspelho(String joinNumber, String valor, boolean responderACentral) {
        if (mEspelhoJoiNumber == null) {
            mEspelhoJoiNumber = new ConcurrentHashMap<>();
        }

        boolean atualizarEspelho = true;
        if (mEspelhoJoiNumber.containsKey(joinNumber)) {
            String valorEspelho = mEspelhoJoiNumber.get(joinNumber);
            if (valorEspelho != null && valorEspelho.equals(valor)) {
                atualizarEspelho = false;
            }
        }
        if (atualizarEspelho) {
            mEspelhoJoiNumber.put(joinNumber, valor);
        }
        if (responderACentral && atualizarEspelho) {
            adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_RECEBEU_ATUALIZACAO);
        }
    }

    /**
     * Times arrive in tens of milliseconds and are stored in milliseconds. Example: 150 becomes
     * 1500.
     */
    private void atualizaEspelhoTemposAnalogicos(String joinNumber, int tempo) {
        if (espelhoTemposAnalogicos == null) {
            espelhoTemposAnalogicos = new HashMap<>();
        }

        // Convertendo pra milissegundos
        tempo = tempo * 10;

        espelhoTemposAnalogicos.put(joinNumber, tempo);
    }

    private void conectar(Central central, SUsuario sUsuario) {
        conectar(central, sUsuario, null, null);
    }

    /**
     * Clearing the session flag makes a running thread drop its link and reconnect with the new
     * central and user. A thread is started only when none is alive.
     */
    private void conectar(Central central, SUsuario sUsuario, CommunicationListener communicationListener, EspelhoDigitalListener espelhoDigitalListener) {
        this.communicationListener = communicationListener;
        this.espelhoDigitalListener = espelhoDigitalListener;
        mCentral.set(central);
        this.mSUsuario = sUsuario;

        if (central != null) {
            mIp = central.getIpCentral();
            // The central's own port is used only with a forced IP and a positive port; otherwise
            // the configured port applies.
            mPorta = (central.getPortaCentral() > 0 && central.isForceIp()) ? central.getPortaCentral()
                    : Integer.parseInt(System.getProperty("embrace.central.port", "25999"));
            mForceLocalConnection = central.isForceIp();
        }

        mConectado.set(false);
        threadViva.set(true);
        // Se a thread não estiver ativa, inicializa
        if (socketThread == null || !socketThread.isAlive()) {
            socketThread = new Thread(this);
            socketThread.setName("NETCentral");
            socketThread.setPriority(Thread.MAX_PRIORITY);
            socketThread.start();
        }
    }

    /**
     * Asks the cloud for a new token when isRenovarToken says so, passing whether the installation
     * has its own WebSocket URL; on failure the old token stays.
     */
    private void verificarToken() {
        // verificar se o token ta vencido
        if (mSUsuario == null) {
            return;
        }
        if (isRenovarToken()) {
            if (mSUsuario != null) {

                SInstalacao instalacao = mSUsuario.getInstalacaoAtual();
                boolean isDominio = instalacao != null && instalacao.getWsUrl() != null;

                SUsuario sUsuario = mCloud.autenticarUsuario(mSUsuario.getEmail(), mSUsuario.getSenha(), mSUsuario.getBancoDados(), isDominio);

                if (sUsuario != null) {
                    mSUsuario.setId(sUsuario.getId());
                    mSUsuario.setToken(sUsuario.getToken());
                    mSUsuario.setTempoVencimento(sUsuario.getTempoVencimento());
                }
            }
        }
    }

    /**
     * Renewal is needed when there is no token, no expiry date, an unparsable date, or the current
     * time is past the expiry, which is read in the default time zone.
     */
    private boolean isRenovarToken() {
        if (mSUsuario != null && mSUsuario.getToken() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date dateExpiracao;
            try {
                if (mSUsuario.getTempoVencimento() != null) {
                    dateExpiracao = sdf.parse(mSUsuario.getTempoVencimento());
                    return Calendar.getInstance().getTime().compareTo(dateExpiracao) > 0;
                } else {
                    return true;
                }
            } catch (ParseException ignored) {
            }
        }
        return true;
    }

    /**
     * Stops everything. The finally block posts CENTRAL_DESCONECTADA and resets the state even if
     * a cleanup step throws.
     */
    @Override
    public void desconectar() {
        try {
            synchronized (mTimerRetry) {
                Timer timer = mTimerRetry.get();
                if (timer != null) {
                    timer.cancel();
                    mTimerRetry.set(null);
                }
            }

            zerarEspelho();

            if (mProcurarNovaCentralDHCPTask.get() != null) {
                mProcurarNovaCentralDHCPTask.get().cancelar();
            }

            if (mVerificarConexaoLocalTask != null) {
                mVerificarConexaoLocalTask.cancelar();
            }

            threadViva.set(false);
            mConectado.set(false);
            // The sender thread ends once threadViva is false; nulling the reference lets the next
            // enviaParaServidor start a new one.
            threadEnvia = null;
            mJaSeConectouAlgumaVez.set(false);
            if (tempoDisconnect != null) {
                tempoDisconnect.cancel();
            }

            if (mRede != null) {
                mRede.desconectar();
            }

            if (controleUsuarioDelegate != null) {
                controleUsuarioDelegate.desconectouDaCentral();
            }

        } finally {
            adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_DESCONECTADA);
            mEstado.set(ESTADO_NETCENTRAL.ZERO);
        }
    }

    /**
     * Stops the threads and timers, but unlike desconectar it keeps the mirror, leaves the
     * transport for run() to close, and posts no status.
     */
    @Override
    public void fechar() {
        synchronized (mTimerRetry) {
            Timer timer = mTimerRetry.get();
            if (timer != null) {
                timer.cancel();
                mTimerRetry.set(null);
            }
        }

        if (mProcurarNovaCentralDHCPTask.get() != null) {
            mProcurarNovaCentralDHCPTask.get().cancelar();
        }

        if (mVerificarConexaoLocalTask != null) {
            mVerificarConexaoLocalTask.cancelar();
        }

        threadViva.set(false);
        mConectado.set(false);
        threadEnvia = null;
        if (tempoDisconnect != null) {
            tempoDisconnect.cancel();
        }

        if (controleUsuarioDelegate != null) {
            controleUsuarioDelegate.desconectouDaCentral();
        }
    }

    private String buscaValorNoEspelho(String chave) {
        if (mEspelhoJoiNumber != null) {
            if (mEspelhoJoiNumber.containsKey(chave)) {
                return mEspelhoJoiNumber.get(chave);
            }
        }

        return null;
    }

    /**
     * Returns 0 when no time was stored for the key.
     */
    private int buscaTempoNoEspelhoTemposAnalogicos(String chave) {
        if (espelhoTemposAnalogicos != null) {
            if (espelhoTemposAnalogicos.containsKey(chave)) {
                Integer tempo = espelhoTemposAnalogicos.get(chave);
                if (tempo != null) {
                    return tempo;
                }
            }
        }

        return 0;
    }

    /**
     * Queues a command for the sender thread. User commands are recorded as pending even when no
     * transport exists, and upload commands mark the upload as a user file.
     */
    private void enviaParaServidor(SComando comando) {
        if (comando instanceof SComandoUsuario) {
            addComandoDoUsuarioNaFilaDeControle((SComandoUsuario) comando);
        }

        if (comando instanceof SComandoUploadFotoUsuario || comando instanceof SComandoUploadUsuario) {
            mEnviandoArquivoUsuario = true;
        }

        if (mRede != null) {
            resetePing();

            try {
                mFilaDeEnvio.add(comando);

                // The sender thread starts on the first command. It polls every millisecond and
                // takes a command only while sending is allowed, so at most one waits for its ACK.
                if (threadEnvia == null) {

                    threadEnvia = new Thread(() -> {

                        while (threadViva.get()) {

                            if (!mFilaDeEnvio.isEmpty() && mEnviaComando.get()) {
                                SComando command = mFilaDeEnvio.poll();

                                if (command != null) {
                                    prepararEnviarComando(command);
                                }
                            } else {

                                try {
                                    Thread.sleep(TEMPO_SLEEP_THREAD);
                                } catch (InterruptedException e2) {
                                    Log.e(TAG, e2.getMessage());
                                }
                            }
                        }
                    });
                    threadEnvia.setName("NETCentral Envia");
                    threadEnvia.start();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            // Without a transport the command is not queued; only a status goes to the UI.
            if (!queueUserCommandsSent.isEmpty() && mTipoConexao.get() != null) {
                adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_TENTANDO_RECONECTAR);
            } else {
                adicionarResposta(RESPOSTA_CENTRAL.CONECTANDO_PRIMEIRA_VEZ);
            }
        }
    }

    /**
     * synchronized because both the sender thread and the retry timer call this.
     */
    private synchronized void prepararEnviarComando(SComando command) {
        if (command != null) {

            // Only non-ACK commands become the outstanding command and block the sender until an
            // ACK arrives.
            if (command.getTipoComandoCentral() != TIPO_PACOTE_CENTRAL.ACK) {
                mComandoEnviado = command;
                mEnviaComando.set(false);

                command.setSequencia(mRede.getSequenciaEnvio());

                synchronized (mTimerRetry) {
                    Timer timer = mTimerRetry.get();
                    // The retry timer is armed only when none is running, so a resend that
                    // cancelled the old timer here arms a fresh one.
                    if (timer == null) {
                        timer = new Timer("Timer Retry " + mQtdRetry.get());
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Three resends, then the link is dropped. Example on TCP: resends
                                // at about 1.5, 3.0 and 4.5 s, and the fourth firing at about 6.0
                                // s calls naoRespondeu; on WebSocket it takes twice as long.
                                if (mQtdRetry.get() < 3) {
                                    mQtdRetry.getAndIncrement();
                                    if (mComandoEnviado != null) {
                                        synchronized (mTimerRetry) {
                                            Timer timer = mTimerRetry.get();
                                            if (timer != null) {
                                                timer.cancel();
                                                mTimerRetry.set(null);
                                            }
                                        }
                                        prepararEnviarComando(mComandoEnviado);
                                    }

                                    // Only the first resend shows a status, and only when user
                                    // commands are waiting.
                                    if (mQtdRetry.get() == 1 && !queueUserCommandsSent.isEmpty()) {
                                        adicionarResposta(RESPOSTA_CENTRAL.REENVIANDO_MENSAGEM);
                                    }
                                } else {
                                    mComandoEnviado = null;
                                    naoRespondeu();
                                }
                            }
                        }, mTipoConexao.get() == TIPO_CONEXAO_CENTRAL.TCP ? TEMPO_RECEBER_RESPOSTA_TCP : TEMPO_RECEBER_RESPOSTA_WEB_SOCKET);
                        mTimerRetry.set(timer);
                    }
                }
            }

            // <editor-fold defaultstate="Log de envio de comando para a central" desc="Log de envio de comando para a central">
            if (command instanceof SComandoGuid) {
                escreverLogUsuario("LOG24", "Enviou guid para a netcentral " + mtipoNetCentral);
            } else if (command instanceof SComandoVersao) {
                escreverLogUsuario("LOG23", "Enviou nova versao para a netcentral " + mtipoNetCentral);
            }
            // </editor-fold>

            byte[] comando = command.getBytes();
            // The frame is the 3-byte length of the command followed by its bytes.
            byte[] comandoEnviar = SuporteNET.concatenarBytes(SuporteNET.calcularTamanhoCom3Bytes(comando), comando);

            // <editor-fold defaultstate="fazendo a chamada do usuario" desc="fazendo a chamada do usuario">
            if (command instanceof SComandoUsuario && !queueUserCommandsSent.contains(command)) {
                addComandoDoUsuarioNaFilaDeControle((SComandoUsuario) command);
            }
            // </editor-fold>

            enviarComando(comandoEnviar);
        }
    }

    private void enviarComando(byte[] comandoEnviar) {
        mRede.enviarDados(comandoEnviar);
    }

    /**
     * Each call cancels and, while ping is on, re-arms a 36 s watchdog. When it fires it only
     * posts a reconnecting status; the link is dropped by the receive watchdog or the retry limit.
     */
    private synchronized void resetePing() {
        // <editor-fold defaultstate="Desligar o timer pois o mesmo será resetado" desc="Desligar o timer pois o mesmo será resetado">
        if (tempoDisconnect != null) {
            tempoDisconnect.cancel();
        }// </editor-fold>

        if (pingLigado.get()) {
            try {
                // <editor-fold defaultstate="Se o ping estiver ligado" desc="Se o ping estiver ligado">
                tempoDisconnect = new Timer();
                tempoDisconnect.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!queueUserCommandsSent.isEmpty()) {
                            adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_TENTANDO_RECONECTAR);
                        } else {
                            adicionarResposta(RESPOSTA_CENTRAL.CONECTANDO_PRIMEIRA_VEZ);
                        }
                    }
                }, 36000L);// </editor-fold>
            } catch (Exception e1) {
                Log.e(TAG, e1.getMessage());
            }
        }
    }

    /**
     * Stops the watchdog but leaves pingLigado alone, so a later resetePing re-arms it if ping is
     * still on.
     */
    private void desligarPing() {
        // <editor-fold defaultstate="Desligar o timer pois o mesmo será resetado" desc="Desligar o timer pois o mesmo será resetado">
        if (tempoDisconnect != null) {
            tempoDisconnect.cancel();
        }// </editor-fold>
    }

    /**
     * Gathers bytes until the requested count is reached. It may return fewer, or none, when the
     * link drops or the 12000-wait watchdog fires and calls naoRespondeu.
     */
    private byte[] recebeDoServidor(int tamanhoPacote) {
        // <editor-fold defaultstate="vetor retorno" desc="vetor retorno">
        byte[] blocoRetorno = new byte[0];// </editor-fold>

        if (mRede != null) {
            int contador = 0;
            // <editor-fold defaultstate="se conectado e tamanho > 0 loop" desc="se conectado e tamanho > 0 loop">
            while ((mRede.estaConectado()) && (tamanhoPacote > 0) && mConectado.get()) {
                if (mRede.getQtdBytesReceber() > 0) {
                    // <editor-fold defaultstate="Obter byte se ainda estiver convectado" desc="Obter byte se ainda estiver convectado">
                    byte[] blocoTemporario = mRede.getBytes(tamanhoPacote);
                    if (blocoTemporario != null) {
                        blocoRetorno = SuporteNET.concatenarBytes(blocoRetorno, blocoTemporario);
                        tamanhoPacote = (tamanhoPacote - blocoTemporario.length);
                    }
                    // </editor-fold>
                    contador = 0;
                } else {
                    try {
                        // <editor-fold defaultstate="Dorme 1 milisegundo para aguardar o recebimento de mais dados" desc="Dorme 1 milisegundo para aguardar o recebimento de mais dados">
                        Thread.sleep(TEMPO_SLEEP_THREAD);// </editor-fold>
                    } catch (InterruptedException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    contador++;
                    if (contador == TEMPO_RECEBER_COMANDO) {
                        // <editor-fold defaultstate="Ela ficou a conexão ininterrupta por 12s tratar" desc="Ela ficou a conexão ininterrupta por 12s tratar">
                        naoRespondeu();// </editor-fold>
                        break;
                    }
                }
            }// </editor-fold>
        }

        return blocoRetorno;
    }

    @Override
    public void enviarComandoDigital(int joinNumber, boolean press) {
        if (mConectado.get()) {
            SComandoDigital comando = new SComandoDigital();

            comando.setJoinNumber(joinNumber);
            comando.setPress(press);

            if (press) {
                if (mTimerComandoEstaPress == null) {
                    mTimerComandoEstaPress = new Timer("Timer esta Press");
                    mTimerComandoEstaPress.schedule(new TimerTask() {

                        @Override
                        public void run() {

                            List<Integer> tmpList = new ArrayList<>(mListaEstaPress);

                            for (int i = 0; i < tmpList.size(); i++) {
                                Integer joinNumber = tmpList.get(i);

                                SComandoEstaPress comandoEstaPress = new SComandoEstaPress();
                                comandoEstaPress.setJoinNumber(joinNumber);
                                enviaParaServidor(comandoEstaPress);

                            }
                        }
                    }, 200, 200);
                }
                if (!mListaEstaPress.contains(joinNumber)) {
                    mListaEstaPress.add(joinNumber);
                }
            } else {
                if (mListaEstaPress.contains(joinNumber)) {
                    mListaEstaPress.remove((Integer) joinNumber);
                }

                if (mListaEstaPress.isEmpty() && mTimerComandoEstaPress != null) {
                    mTimerComandoEstaPress.cancel();
                    mTimerComandoEstaPress = null;
                }
            }

            enviaParaServidor(comando);
        } else {
            adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_TENTANDO_RECONECTAR);
        }
    }

    @Override
    public void enviarComandoAnalogico(int joinNumber, int novoValor) {
        if (mConectado.get()) {
            SComandoAnalogico comando = new SComandoAnalogico();
            comando.setValor(novoValor);
            comando.setJoinNumber(joinNumber);

            // Only the newest queued value per join is sent. Example: slider values 10, 20 and 30
            // queued before the sender frees up leave only 30 in the queue.
            removerComandoDoMesmoJoinNumber(comando);

            enviaParaServidor(comando);
        } else {
            adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_TENTANDO_RECONECTAR);
        }
    }

    /**
     * The blocking queue's iterator allows removal while iterating; removed commands also leave
     * the pending set, so they no longer hold back the sent-notice.
     */
    private void removerComandoDoMesmoJoinNumber(SComandoUsuario comando) {
        for (Iterator<SComando> iterator = mFilaDeEnvio.iterator(); iterator.hasNext(); ) {
            SComando commandAtual = iterator.next();
            if (commandAtual instanceof SComandoUsuario) {
                SComandoUsuario c = (SComandoUsuario) commandAtual;
                if (c.getTipoComandoCentral() == comando.getTipoComandoCentral() && c.getJoinNumber() == comando.getJoinNumber()) {
                    iterator.remove();
                    queueUserCommandsSent.remove(c);
                }
            }
        }
    }

    private void addComandoDoUsuarioNaFilaDeControle(SComandoUsuario command) {
        queueUserCommandsSent.add(command);
    }

    @Override
    public void enviarComandoTexto(int joinNumber, String texto) {
        if (mConectado.get()) {
            SComandoTexto comandoTexto = new SComandoTexto();
            comandoTexto.setJoinNumber(joinNumber);
            comandoTexto.setTexto(texto);
            enviaParaServidor(comandoTexto);
        } else {
            adicionarResposta(RESPOSTA_CENTRAL.CENTRAL_TENTANDO_RECONECTAR);
        }
    }

    @Override
    public void solicitarListaDeProjeto(Central central, boolean isRetina, SUsuario sUsuario) {
        mtipoNetCentral.set(TIPO_NET_CENTRAL.DOWNLOAD_PROJETO);
        mEstado.set(ESTADO_NETCENTRAL.SOLICITANDO_LISTA_PROJETOS);
        retina = isRetina;
        conectar(central, sUsuario);
    }

    /**
     * Record layout: a 4-byte id, a name with its length byte, a type byte, the time, the date,
     * seven day flags and status. Normal records take 20 + n bytes; astronomical ones add a
     * time-type byte and carry the 3 time bytes only for HORARIO, giving 21 + n or 18 + n.
     */
    private void interpretaEvento(byte[] bloco, TIPO_PACOTE_CENTRAL tipoComando) {
        boolean horarioSolar = tipoComando == TIPO_PACOTE_CENTRAL.COMANDO_RECEBER_EVENTOS_ASTRONOMICO;
        // Se não existir a lista ele cria
        if (listaDeEventos == null) {
            listaDeEventos = new ArrayList<>();
        }

        // Keyed by id, so a repeated id keeps the later record at the first one's position.
        Map<Integer, SEvento> eventos = new LinkedHashMap<>();
        byte[] bufferOctetos;
        SEvento eventoAtual;

        int idEvento;
        int nomeEventoTamanho;
        String nomeEvento;
        TIPO_EVENTO tipoEvento;
        TipoHorarioEvento tipoHorarioEvento = null;
        int cron_hora;
        int cron_min;
        int cron_sec;
        int cron_dia;
        int cron_mon;
        int cron_anos;
        int domingo;
        int segunda;
        int terca;
        int quarta;
        int quinta;
        int sexta;
        int sabado;
        int statusAtivo;

        int posicao = 0;

        while (posicao < bloco.length) {
            //Obter o id do evento
            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 4);
            posicao += 4;
            idEvento = SuporteNET.getNumeroDeBytes(bufferOctetos);

            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
            posicao++;
            nomeEventoTamanho = SuporteNET.getNumeroDeBytes(bufferOctetos);

            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + nomeEventoTamanho);
            posicao += nomeEventoTamanho;
            nomeEvento = new String(bufferOctetos, StandardCharsets.ISO_8859_1);

            //Obter o tipo de evento
            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
            posicao++;
            tipoEvento = TIPO_EVENTO.valor(SuporteNET.getNumeroDeBytes(bufferOctetos));

            //Obter as hora, minuto e segundo
            if (horarioSolar) {
                tipoHorarioEvento = TipoHorarioEvento.getEnum(bloco[posicao]);
                posicao++;
                if (tipoHorarioEvento != TipoHorarioEvento.HORARIO) {
                    cron_hora = cron_min = cron_sec = 0;
                } else {
                    bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
                    posicao++;
                    cron_hora = SuporteNET.getNumeroDeBytes(bufferOctetos);

                    bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
                    posicao++;
                    cron_min = SuporteNET.getNumeroDeBytes(bufferOctetos);

                    bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
                    posicao++;
                    cron_sec = SuporteNET.getNumeroDeBytes(bufferOctetos);
                }
            } else {
                tipoHorarioEvento = null;
                bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
                posicao++;
                cron_hora = SuporteNET.getNumeroDeBytes(bufferOctetos);

                bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
                posicao++;
                cron_min = SuporteNET.getNumeroDeBytes(bufferOctetos);

                bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
                posicao++;
                cron_sec = SuporteNET.getNumeroDeBytes(bufferOctetos);
            }

            //Obter dia, mes e ano do evento
            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
            posicao++;
            cron_dia = SuporteNET.getNumeroDeBytes(bufferOctetos);

            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
            posicao++;
            cron_mon = SuporteNET.getNumeroDeBytes(bufferOctetos);

            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
            posicao++;
            cron_anos = SuporteNET.getNumeroDeBytes(bufferOctetos);

            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
            posicao++;
            domingo = SuporteNET.getNumeroDeBytes(bufferOctetos);

            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
            posicao++;
            segunda = SuporteNET.getNumeroDeBytes(bufferOctetos);

            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
            posicao++;
            terca = SuporteNET.getNumeroDeBytes(bufferOctetos);

            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
            posicao++;
            quarta = SuporteNET.getNumeroDeBytes(bufferOctetos);

            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
            posicao++;
            quinta = SuporteNET.getNumeroDeBytes(bufferOctetos);

            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
            posicao++;
            sexta = SuporteNET.getNumeroDeBytes(bufferOctetos);

            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
            posicao++;
            sabado = SuporteNET.getNumeroDeBytes(bufferOctetos);

            bufferOctetos = Arrays.copyOfRange(bloco, posicao, posicao + 1);
            posicao++;
            statusAtivo = SuporteNET.getNumeroDeBytes(bufferOctetos);

            eventoAtual = new SEvento();

            eventoAtual.setIdEvento(idEvento);
            eventoAtual.setNomeEvento(nomeEvento);
            eventoAtual.setTamanhoNome(nomeEventoTamanho);
            eventoAtual.setTipoEvento(tipoEvento);
            eventoAtual.setHora(cron_hora);
            eventoAtual.setMinuto(cron_min);
            eventoAtual.setSegundo(cron_sec);
            eventoAtual.setDia(cron_dia);
            eventoAtual.setMes(cron_mon);
            eventoAtual.setAno(cron_anos);
            eventoAtual.setAtivo(statusAtivo != 0);
            eventoAtual.setTipoHorarioEvento(tipoHorarioEvento);

            // Arrays.asList gives a fixed list of seven that allows set but not add; the
            // DIA_SEMANA values pick the slots.
            List<Boolean> listaDias = Arrays.asList(false, false, false, false, false, false, false);

            listaDias.set(DIA_SEMANA.DOMINGO.getValor(), domingo != 0);
            listaDias.set(DIA_SEMANA.SEGUNDA.getValor(), segunda != 0);
            listaDias.set(DIA_SEMANA.TERCA.getValor(), terca != 0);
            listaDias.set(DIA_SEMANA.QUARTA.getValor(), quarta != 0);
            listaDias.set(DIA_SEMANA.QUINTA.getValor(), quinta != 0);
            listaDias.set(DIA_SEMANA.SEXTA.getValor(), sexta != 0);
            listaDias.set(DIA_SEMANA.SABADO.getValor(), sabado != 0);

            eventoAtual.setListaDias(listaDias);

            eventos.put(idEvento, eventoAtual);

        }

        listaDeEventos = new ArrayList<>(eventos.values());

        // Avisar que a lista está pronta
        adicionarResposta(RESPOSTA_CENTRAL.RECEBEU_LISTA_EVENTOS);
    }

    @Override
    public void atualizaEventos(List<SEvento> eventos) {
        Central central = mCentral.get();
        if (central == null) return;

        // Events can be sent only once the central is known, because the command's format depends
        // on its CAT flag.
        SComandoEnviarEventos comando = new SComandoEnviarEventos(central.temCAT());
        comando.setEventos(eventos);
        enviaParaServidor(comando);
    }

    /**
     * Parsing starts at index 1, skipping byte 0. Each record has name length and name, a 4-byte
     * size, GUID length and GUID, and an owner byte only when it was requested. A parse error
     * stops the loop and keeps the projects read so far.
     */
    private void interpretaListaDeProjeto(byte[] blocoDados) {
        // Se não existir a lista ele cria
        if (listaDeProjetos == null) {
            listaDeProjetos = new ArrayList<>();
        }

        // Indice para ir identificando a posição atual no bloco
        int indiceAtual = 1;

        // Tamanho do bloco atual
        int tamanhoBlocoAtual;

        // indiceAtual2 é para ir identificando a posição dentro do laço
        int indiceAtual2;

        // Bloco atual dos dados
        byte[] blocoAtual;
        String nome;
        String guid;
        int tamanhoProjeto;

        // Projeto central atual
        ProjetoCentral projetoCentralAtual;

        while (indiceAtual < blocoDados.length) {
            try {
                // <editor-fold defaultstate="Obter byte do tamanho do nome do projeto" desc="Obter byte do tamanho do nome do projeto">
                tamanhoBlocoAtual = 1;
                blocoAtual = new byte[tamanhoBlocoAtual];
                blocoAtual[0] = blocoDados[indiceAtual];
                indiceAtual += tamanhoBlocoAtual;

                // definir o tamanho base do nome
                tamanhoBlocoAtual = SuporteNET.getNumeroDeBytes(blocoAtual);// </editor-fold>

                // <editor-fold defaultstate="Obter o nome do projeto" desc="Obter o nome do projeto">
                blocoAtual = Arrays.copyOfRange(blocoDados, indiceAtual,
                        tamanhoBlocoAtual + indiceAtual);
                indiceAtual += tamanhoBlocoAtual;

                // Definir o nome atual
                nome = new String(blocoAtual, StandardCharsets.ISO_8859_1);// </editor-fold>

                // <editor-fold defaultstate="Obter o tamanho do projeto" desc="Obter o tamanho do projeto">
                tamanhoBlocoAtual = 4;
                blocoAtual = Arrays.copyOfRange(blocoDados, indiceAtual,
                        tamanhoBlocoAtual + indiceAtual);
                indiceAtual += tamanhoBlocoAtual;

                // definir o tamanho do projeto
                tamanhoProjeto = SuporteNET.getNumeroDeBytes(blocoAtual);// </editor-fold>

                // <editor-fold defaultstate="Obter o tamanho do guid do projeto" desc="Obter o tamanho do guid do projeto">
                tamanhoBlocoAtual = 1;
                blocoAtual = Arrays.copyOfRange(blocoDados, indiceAtual,
                        tamanhoBlocoAtual + indiceAtual);
                indiceAtual += tamanhoBlocoAtual;

                // definir o tamanho base do guid
                tamanhoBlocoAtual = SuporteNET.getNumeroDeBytes(blocoAtual);// </editor-fold>

                // <editor-fold defaultstate="Obter o guid" desc="Obter o guid">
                indiceAtual2 = indiceAtual + tamanhoBlocoAtual;
                blocoAtual = Arrays.copyOfRange(blocoDados, indiceAtual, indiceAtual2);
                indiceAtual = indiceAtual2;

                // Definir o guid atual
                guid = new String(blocoAtual);// </editor-fold>

                // Incluir o projeto na lista
                if (tamanhoProjeto > 0) {
                    // <editor-fold defaultstate="Setar o nome o projeto, tamanho e o GUID" desc="Setar o nome o projeto, tamanho e o GUID">

                    projetoCentralAtual = new ProjetoCentral();
                    projetoCentralAtual.setNome(nome);
                    projetoCentralAtual.setTamanho(tamanhoProjeto);
                    projetoCentralAtual.setGuidProjeto(guid);
                    // Definir a central atual
                    projetoCentralAtual.setCentral(mCentral.get());
                    // </editor-fold>

                    // <editor-fold defaultstate="Obter a informação se o projeto é do usuário" desc="Obter a informação se o projeto é do usuário">
                    if (solicitaTipo.get()) {

                        // Tamanho do dado é de apenas 1 byte
                        tamanhoBlocoAtual = 1;
                        blocoAtual = Arrays.copyOfRange(blocoDados, indiceAtual,
                                tamanhoBlocoAtual + indiceAtual);
                        indiceAtual += tamanhoBlocoAtual;

                        projetoCentralAtual
                                .setProjetoUsuario(SuporteNET.getNumeroDeBytes(blocoAtual) == 1);
                    }// </editor-fold>

                    listaDeProjetos.add(projetoCentralAtual);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                break;
            }
        }

        // Resets the owner-byte flag so the next list parses without it unless it is asked for
        // again.
        solicitaTipo.set(false);
        if (controleUsuarioDelegate != null) {
            controleUsuarioDelegate.recebeuListaProjetoCentral(listaDeProjetos);
        }
        // Avisar que a lista está pronta
        adicionarResposta(RESPOSTA_CENTRAL.RECEBEU_LISTA_PROJETOS);
    }

    @Override
    public List<ProjetoCentral> getListaDeProjetos() {
        return new ArrayList<>(listaDeProjetos);
    }

    @Override
    public void downloadProjeto(ProjetoCentral projetoCentral, IDownload delegateDownload, boolean primeiroDownload, SUsuario sUsuario) {
        mDelegateDownload = delegateDownload;
        mProjetoDownloadAtual = projetoCentral;
        mPrimeiroDownloadAtual = primeiroDownload;
        mTimeOutDownloadProjeto.set(0);
        mEstado.set(ESTADO_NETCENTRAL.DOWNLOAD_PROJETO);
        if (!mConectado.get()) {
            mtipoNetCentral.set(TIPO_NET_CENTRAL.DOWNLOAD_PROJETO);
            conectar(projetoCentral.getCentral(), sUsuario);
        }
    }

    /**
     * Waits in 100 ms steps until connected, then asks for the project file through the download
     * queue.
     */
    private void enviarDownloadProjeto() {
        SComandoSolicitaProjeto comandoDownload = new SComandoSolicitaProjeto();
        comandoDownload.setGuid(mProjetoDownloadAtual.getGuidProjeto());
        comandoDownload.setArquivoOriginaL(mPrimeiroDownloadAtual);

        while (!mConectado.get()) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        solicitarArquivo(ARQUIVO_DOWNLOAD.ARQUIVO_PROJETO, comandoDownload);
    }

    public void conectarProjetoComCentral(Central central, ProjetoCentral projetoCentral, SUsuario sUsuario) {
        conectarProjetoComCentral(central, projetoCentral, sUsuario, null, null);
    }

    @Override
    public void conectarProjetoComCentral(Central central, ProjetoCentral projetoCentral, SUsuario sUsuario,
                                          CommunicationListener communicationListener, EspelhoDigitalListener espelhoDigitalListener) {
        // Set o projeto atual
        mProjetoAtual = projetoCentral;

        // Zerar o tipo de conexão
        mTipoConexao.set(null);

        mEstado.set(ESTADO_NETCENTRAL.CONECTAR);
        // <editor-fold defaultstate="Chamar a conexao com a central" desc="Chamar a conexao com a central">
        conectar(central, sUsuario, communicationListener, espelhoDigitalListener);// </editor-fold>
    }

    @Override
    public void conectarProjetoComCentralParaChaveamento(Central central, ProjetoCentral projetoCentral, SUsuario sUsuario) {
        // The mode is set after the thread has started, so the first pass connects normally and
        // the next reconnect pass ends the thread.
        conectarProjetoComCentral(central, projetoCentral, sUsuario);
        mtipoNetCentral.set(TIPO_NET_CENTRAL.CHAVEAMENTO);
    }

    @Override
    public void conectarProjetoComCentralParaBuscaNovaCentralDHCP(Central central, ProjetoCentral projetoCentral, SUsuario sUsuario) {
        conectarProjetoComCentral(central, projetoCentral, sUsuario);
        mtipoNetCentral.set(TIPO_NET_CENTRAL.BUSCA_DHCP);
    }

    /**
     * Ending the mirror tells the central the app holds its state, and the state goes back to
     * reading.
     */
    @Override
    public void cancelarDownloadDoProjeto() {
        SComando comando;
        // <editor-fold defaultstate="Enviar pra central um comando de fim do espelho, pra ela considerar que ja recebeu o bloco de espelhamneto" desc="Enviar pra central um comando de fim do espelho, pra ela considerar que ja recebeu o bloco de espelhamneto">
        comando = new SComando();
        comando.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.FIM_DE_ESPELHO);
        enviaParaServidor(comando);
        mEstado.set(ESTADO_NETCENTRAL.ZERO);// </editor-fold>
    }

    @Override
    public AtualizacaoAnalogica recuperaValorAnalogico(int joinNumber) {
        String joinAtual = Constantes.FEEDBACK_ANALOGICO + joinNumber;
        String valorAtual = buscaValorNoEspelho(joinAtual);

        // A join that isn't mirrored gives value 0 and time 0; a stored value must be an integer
        // string.
        AtualizacaoAnalogica atualizacao = new AtualizacaoAnalogica(0, 0);
        if (valorAtual != null) {
            int valor = Integer.parseInt(valorAtual);
            int tempo = buscaTempoNoEspelhoTemposAnalogicos(joinAtual);
            atualizacao = new AtualizacaoAnalogica(valor, tempo);
        }

        return atualizacao;
    }

    @Override
    public String recuperaValorDigital(int joinNumber) {
        String joinAtual = Constantes.FEEDBACK_DIGITAL + joinNumber;
        return buscaValorNoEspelho(joinAtual);
    }

    @Override
    public String recuperaValorTexto(int joinNumber) {
        String joinAtual = Constantes.FEEDBACK_TEXTO + joinNumber;
        return buscaValorNoEspelho(joinAtual);
    }

    @Override
    public String recuperaValorAtualizacaoAmbiente(int joinNumber) {
        String joinAtual = Constantes.FEEDBACK_AMBIENTE + joinNumber;
        return buscaValorNoEspelho(joinAtual);
    }

    @Override
    public void enviarSenha(String senhaAtual) {
        SComandoSenha comandoEnviarSenha = new SComandoSenha();
        comandoEnviarSenha.setSenha(senhaAtual);
        enviaParaServidor(comandoEnviarSenha);
        mEstado.set(ESTADO_NETCENTRAL.ZERO);
    }

    @Override
    public Central getCentral() {
        return mCentral.get();
    }

    @Override
    public void checarEventos() {
        Central central = mCentral.get();
        if (central == null) return;

        SComando comando = new SComando();

        // A central with CAT supports astronomical events, so it gets the request that returns
        // time types.
        comando.setTipoComandoCentral(central.temCAT() ? TIPO_PACOTE_CENTRAL.COMANDO_SOLITAR_EVENTOS_ASTRONOMICO : TIPO_PACOTE_CENTRAL.PC_SOLICITA_EVENTOS);
        enviaParaServidor(comando);
    }

    @Override
    public List<SEvento> getListaDeEventos() {
        if (listaDeEventos != null) {
            return new ArrayList<>(listaDeEventos);
        }

        return new ArrayList<>();
    }

    @Override
    public void downloadConf(IDownload download) {
        this.mDelegateDownload = download;

        SComandoDownloadGuia comandoDownloadGuia = new SComandoDownloadGuia(TIPO_DOWNLOAD_GUITV.PC_ARQUIVO_GUIACONF);
        solicitarArquivo(ARQUIVO_DOWNLOAD.ARQUIVO_CONFIGURACAO_GUIATV, comandoDownloadGuia);
    }

    @Override
    public void downloadImagnes(IDownload download) {

        this.mDelegateDownload = download;

        SComandoDownloadGuia comandoDownloadGuia = new SComandoDownloadGuia(TIPO_DOWNLOAD_GUITV.PC_ARQUIVO_LOGOS);
        solicitarArquivo(ARQUIVO_DOWNLOAD.ARQUIVO_IMAGENS_GUIATV, comandoDownloadGuia);
    }

    @Override
    public void downloadBanco(IDownload download) {
        this.mDelegateDownload = download;

        SComandoDownloadGuia comandoDownloadGuia = new SComandoDownloadGuia(TIPO_DOWNLOAD_GUITV.PC_ARQUIVO_BANCO);
        solicitarArquivo(ARQUIVO_DOWNLOAD.ARQUIVO_BANCO_GUIATV, comandoDownloadGuia);
    }

    @Override
    public void enviarDigitos(String codigoDispositivo, String digitos) {
        SComandoDigitos comandoDigitos = new SComandoDigitos();
        comandoDigitos.setDigitos(digitos);
        // The device code must be an integer string, or parseInt throws before anything is sent.
        comandoDigitos.setJoinNumber(Integer.parseInt(codigoDispositivo));
        enviaParaServidor(comandoDigitos);
    }

    @Override
    public Queue<RESPOSTA_CENTRAL> getRespostaCentral() {
        return filaDeResposta;
    }

    @Override
    public void downloadGrades(IDownload download) {

        this.mDelegateDownload = download;

        SComandoDownloadGuia comandoDownloadGuia = new SComandoDownloadGuia(TIPO_DOWNLOAD_GUITV.PC_ARQUIVO_GRADE);
        solicitarArquivo(ARQUIVO_DOWNLOAD.ARQUIVO_GRADE_GUIATV, comandoDownloadGuia);
    }

    @Override
    public ESTADO_NETCENTRAL getEstado() {
        // A null state is stored as ZERO, so callers never see null.
        if (mEstado.get() == null) {
            mEstado.set(ESTADO_NETCENTRAL.ZERO);
        }

        return mEstado.get();
    }

    /**
     * Queues the file with its announcement command. The bytes are sent only after the central
     * answers SOLICITA_ARQUIVO; the size is cast to int.
     */
    @Override
    public void enviarArquivo(String caminho, SDataAlteracao dataAlteracao, IEnviandoArquivo delegateEnviando) {
        try {
            mDelegateEnviandoArquivo = delegateEnviando;
            File file = new File(caminho);
            mTotalArquivoEnviar = (int) file.length();
            SComandoInformaAtualizacao comando = new SComandoInformaAtualizacao();
            comando.setSDataAlteracao(dataAlteracao);

            mFilaUpload.put(comando, new FileInputStream(caminho));

            checarEnviarArquivo();
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Starts one queued upload when none is running. The HashMap's order decides which one goes
     * first.
     */
    private void checarEnviarArquivo() {
        if (!mFilaUpload.isEmpty() && mArquivoEnviando == null) {
            Map.Entry<SComando, FileInputStream> entry = mFilaUpload.entrySet().iterator().next();
            SComando command = entry.getKey();
            mArquivoEnviando = entry.getValue();
            mFilaUpload.remove(command);
            enviaParaServidor(command);
        }
    }

    @Override
    public SparseIntArray getControles() {
        return mSparseControle;
    }

    /**
     * Creates the temporary folder if needed and opens the file on first use, overwriting what a
     * previous download left.
     */
    private FileOutputStream getArquivo() throws FileNotFoundException {
        if (mArquivoTemporario == null) {
            File file = new File(Constantes.CONST_PASTA_TEMPORARIA);

            if (!file.exists()) {
                // <editor-fold defaultstate="Criar novo diretório caso ele não exista" desc="Criar novo diretório caso ele não exista">
                file.mkdirs();// </editor-fold>
            }

            mArquivoTemporario = new FileOutputStream(Constantes.CONST_PASTA_TEMPORARIA + Constantes.CONST_ARQUIVO_TEMPORARIO);
        }
        return mArquivoTemporario;
    }

    @Override
    public void solicitarFotosProjetos(IDownload download) {
        mDelegateDownload = download;
        // The kind is set directly and the request skips the download queue.
        mArquivoDownload = ARQUIVO_DOWNLOAD.FOTOS_PROJETOS;

        SComando comando = new SComando();
        comando.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_SOLICITA_FOTOS_PROJETOS);
        enviaParaServidor(comando);
    }

    @Override
    public int getCodigoAmbiente() {
        return mCodigoAmbiente;
    }

    @Override
    public int getCodigoJumpPage() {
        return mCodigoJumpPage;
    }

    @Override
    public SMensagemRede getMensagemRede() {
        return mMensagemRede;
    }

    @Override
    public Queue<Pair<String, String>> getFilaAtualizacao() {
        return mFilaAtualizacao;
    }

    /**
     * After a local access denial, a failure of the other transport is reported once: held back
     * while a DHCP search runs or the central already answered, otherwise reported now. Any other
     * failure forces a reconnect.
     */
    @Override
    public void falhaConexao(String erro) {
        escreverLogUsuario("LOG17", "Falha na conexão " + erro);
        if (acessoNegadoLocal.get() && mTipoConexao.get() != TIPO_CONEXAO_CENTRAL.TCP) {
            if (mFalhaDeConexaoAposAcessoNegado.get()) {
                return;
            }
            if ((mProcurarNovaCentralDHCPTask.get() != null && mProcurarNovaCentralDHCPTask.get().isEstaTestando())
                    || mRecebeuInformacoesCentral.get()) {
                mFalhaDeConexaoAposAcessoNegado.set(true);
            } else {
                notificarAcessoNegado();
            }
        } else {
            naoRespondeu();
        }
        mEnviandoArquivo = false;
        mArquivoEnviando = null;
    }

    private void notificarAcessoNegado() {
        acessoNegadoLocal.set(false);
        adicionarResposta(RESPOSTA_CENTRAL.ACESSO_NEGADO);
    }

    @Override
    public void erroWebSocket(TIPO_ERRO_WEBSCOKET tipoErro, String erro) {
        escreverLogUsuario("LOG18", "Erro ws : " + erro);
        // Authorization errors drop the token so verificarToken renews it on the next connect. For
        // an installation that isn't connected, a new WebSocket URL is fetched first.
        if (mSUsuario != null && (tipoErro == TIPO_ERRO_WEBSCOKET.AUTHORIZATION_EXPIRED_ERROR_COMMAND
                || tipoErro == TIPO_ERRO_WEBSCOKET.AUTHORIZATION_INVALID_AUTH_ERROR_COMMAND
                || tipoErro == TIPO_ERRO_WEBSCOKET.AUTHORIZATION_NOT_FOUND_ERROR_COMMAND
        )) {
            mSUsuario.setToken(null);
        } else if (mSUsuario != null && tipoErro == TIPO_ERRO_WEBSCOKET.INSTALLATION_NOT_CONNECTED_ERROR_COMMAND) {
            String url = mCloud.requestInsallationWsUrl(mSUsuario.getEmail(), mSUsuario.getSenha(),
                    mSUsuario.getInstalacaoAtual().getMac(), mSUsuario.getBancoDados());
            mSUsuario.getInstalacaoAtual().setWsUrl(url);
            mSUsuario.setToken(null);
        } else {
            // Other errors are reported once, and held back while a DHCP search runs or after the
            // central already answered.
            if (mErroAoConectarWebSocket.get()) return;

            mMensagemErroCloud = new MensagemErroCloud(tipoErro, erro);
            if ((mProcurarNovaCentralDHCPTask.get() != null && mProcurarNovaCentralDHCPTask.get().isEstaTestando())
                    || mRecebeuInformacoesCentral.get()) {
                mErroAoConectarWebSocket.set(true);
            } else {
                notificarErroWebSocket();
            }
        }
    }

    private void notificarErroWebSocket() {
        adicionarResposta(RESPOSTA_CENTRAL.ERRO_CLOUD);
        if (mDelegateDownload != null) {
            mDelegateDownload.mostrarMensagemErro(mMensagemErroCloud);
        }
    }

    @Override
    public void checarIpLocalServer() {
        SComando comando = new SComando();
        comando.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_PERGUNTA_IP_LOCAL);
        enviaParaServidor(comando);
    }

    @Override
    public void solicitarFotoUsuario(SUsuario sUsuario, IDownload delegateDownload) {
        mDelegateDownload = delegateDownload;
        mSUsuarioDownload = sUsuario;

        SComandoSolicitaFotoUsuario comandoSolicitaArquivoUsuario = new SComandoSolicitaFotoUsuario();
        comandoSolicitaArquivoUsuario.setSUsuario(sUsuario);
        solicitarArquivo(ARQUIVO_DOWNLOAD.FOTO_USUARIO, comandoSolicitaArquivoUsuario);
    }

    @Override
    public void solicitarArquivoUsuario() {
        SComando comandoSolicitaArquivoUsuario = new SComando();
        comandoSolicitaArquivoUsuario.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_SOLICITA_ARQUIVO_USUARIO);
        solicitarArquivo(ARQUIVO_DOWNLOAD.CONFIGURACAO_USUARIO, comandoSolicitaArquivoUsuario);
    }

    private synchronized void solicitarArquivo(ARQUIVO_DOWNLOAD arquivoDownload, SComando command) {
        if (mFilaDownload == null) {
            mFilaDownload = new ConcurrentHashMap<>();
        }

        if (mArquivoDownload == ARQUIVO_DOWNLOAD.NENHUM && mArquivoEnviando == null) {
            mArquivoDownload = arquivoDownload;
            enviaParaServidor(command);
        } else {
            mFilaDownload.put(arquivoDownload, command);
        }
    }

    @Override
    public void enviarDadosUsuario() {
        if (mSUsuario != null) {
            SComandoAutenticacaoUsuario comandoCodigoUsuario = new SComandoAutenticacaoUsuario();
            comandoCodigoUsuario.setUsuario(mSUsuario);
            enviaParaServidor(comandoCodigoUsuario);
        }
    }

    @Override
    public void solicitarListaUsuarios(IControleUsuarioDelegate delegate) {
        controleUsuarioDelegate = delegate;
        SComando comando = new SComando();
        comando.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_LISTA_USUARIOS);
        enviaParaServidor(comando);
    }

    @Override
    public void enviarVersaoUsuario(SUsuario sUsuario, IControleUsuarioDelegate delegate, IDownload delegateDownload) {
        mSUsuarioDownload = sUsuario;
        controleUsuarioDelegate = delegate;
        mDelegateDownload = delegateDownload;

        SComandoVersaoUsuario comandoUsuario = new SComandoVersaoUsuario();
        comandoUsuario.setUsuario(sUsuario);
        enviaParaServidor(comandoUsuario);
    }

    @Override
    public void enviarArquivoUsuario(String caminho, SUsuario sUsuario, IControleUsuarioDelegate delegate) {
        mSUsuarioDownload = sUsuario;
        controleUsuarioDelegate = delegate;
        try {

            SComandoUploadUsuario command = new SComandoUploadUsuario();
            command.setUsuario(sUsuario);


            if (!caminho.isEmpty()) {
                FileInputStream stream = new FileInputStream(caminho);
                mFilaUpload.put(command, stream);
                checarEnviarArquivo();
            } else {
                enviaParaServidor(command);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void enviarFotoUsuario(String caminho, SUsuario sUsuario, IControleUsuarioDelegate delegate) {
        controleUsuarioDelegate = delegate;
        try {

            FileInputStream stream = new FileInputStream(caminho);
            md5Foto = Suporte.getInstancia().getMD5FromFile(caminho);

            SComandoUploadFotoUsuario comandoUsuario = new SComandoUploadFotoUsuario();
            comandoUsuario.setUsuario(sUsuario);

            mFilaUpload.put(comandoUsuario, stream);

            checarEnviarArquivo();

        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void enviarCadastroUsuario(SUsuario sUsuario) {
        SComandoCadastroUsuario comandoUsuario = new SComandoCadastroUsuario();
        comandoUsuario.setUsuario(sUsuario);
        enviaParaServidor(comandoUsuario);
    }

    @Override
    public void deletarUsuario(SUsuario sUsuario) {
        SComandoDeletarUsuario comandoDeletarUsuario = new SComandoDeletarUsuario();
        comandoDeletarUsuario.setUsuario(sUsuario);
        enviaParaServidor(comandoDeletarUsuario);
    }

    @Override
    public TIPO_CONEXAO_CENTRAL getTipoConexao() {
        return mTipoConexao.get();
    }

    @Override
    public MensagemErroCloud getMensagemErroCloud() {
        return mMensagemErroCloud;
    }

    @Override
    public void conectou() {
        getRespostaCentral().add(RESPOSTA_CENTRAL.ABRIU_CANAL_COMUNICACAO);
    }

    /**
     * A central found at a new address replaces the IP and port, and the link is dropped so run()
     * reconnects there.
     */
    @Override
    public void conectouNovaCentral(INETCentral centralAtual) {
        if (mCentral.get() != null) {
            mCentral.get().setIpCentral(centralAtual.getIp());
            mCentral.get().setPortaCentral(centralAtual.getPorta());
        }

        getRespostaCentral().add(RESPOSTA_CENTRAL.RECEBEU_DADOS_IP_LOCAL);
        mIp = centralAtual.getIp();
        mPorta = centralAtual.getPorta();
        conectouLocal(centralAtual);
    }

    @Override
    public void finalizouProcura(boolean encontrouNovaCentral) {
        // Held-back errors are shown only when the search found nothing and the session never
        // fully came up.
        if (!encontrouNovaCentral && (!mConectado.get() || !mRecebeuInformacoesCentral.get())) {
            if (mErroAoConectarWebSocket.get()) {
                notificarErroWebSocket();
            }

            if (mFalhaDeConexaoAposAcessoNegado.get()) {
                notificarAcessoNegado();
            }
        }
    }

    /**
     * A working local probe is closed and the current link dropped, so run() reconnects and
     * chooses TCP again.
     */
    @Override
    public void conectouLocal(INETCentral centralAtual) {
        centralAtual.desconectar();

        naoRespondeu();
    }

    @Override
    public void falhouConexao(boolean tentativaConexaoLocal) {
        // A failed local probe forces a reconnect only for a WebSocket session on Wi-Fi.
        if (tentativaConexaoLocal && Suporte.getInstancia().getTipoConexao() == TIPO_CONEXAO.WIFI &&
                mTipoConexao.get() == TIPO_CONEXAO_CENTRAL.WEB_SCOKET) {
            naoRespondeu();
        }
    }

    @Override
    public void alterouConexaoRedeMovelParaWifi() {
        iniciarTesteConexaoLocal(true);
    }

    private void iniciarProcuraNovaCentralDHCP() {
        // Runs only in normal mode with a known IP, and starts a new search only when no search is
        // running.
        if (mtipoNetCentral.get() == TIPO_NET_CENTRAL.COMUM && mIp != null && !mIp.trim().isEmpty() &&
                (mProcurarNovaCentralDHCPTask.get() == null || !mProcurarNovaCentralDHCPTask.get().isEstaTestando())) {
            mProcurarNovaCentralDHCPTask.set(new ProcurarNovaCentralDHCPTask(mProjetoAtual, mSUsuario, Suporte.getInstancia().getActivityProjeto(),
                    this, mIp, mPorta, mForceLocalConnection));
            mProcurarNovaCentralDHCPTask.get().iniciar();
        }
    }

    private void iniciarTesteConexaoLocal(boolean forcar) {
        // Applies to normal-mode WebSocket sessions on Wi-Fi with a known central. On the same
        // network a probe starts; otherwise a forced check reconnects at once.
        if (mtipoNetCentral.get() == TIPO_NET_CENTRAL.COMUM &&
                mTipoConexao.get() == TIPO_CONEXAO_CENTRAL.WEB_SCOKET && Suporte.getInstancia().getTipoConexao() == TIPO_CONEXAO.WIFI
                && mCentral.get() != null) {
            if (estaNaMesmaRedeQueCentral()) {
                if (mVerificarConexaoLocalTask == null || !mVerificarConexaoLocalTask.isEstaTestando()) {
                    mVerificarConexaoLocalTask = new VerificarConexaoLocalTask(mCentral.get(), mProjetoAtual, mSUsuario, this, forcar);
                    mVerificarConexaoLocalTask.iniciar();
                }
            } else if (forcar) {
                naoRespondeu();
            }
        }
    }

    @Override
    public boolean isConectado() {
        return mConectado.get();
    }

    @Override
    public void removerArquivosDeUsuarioDaFilaDeDownload() {
        // Clears only the current-download marker; downloads already queued stay.
        mArquivoDownload = ARQUIVO_DOWNLOAD.NENHUM;
    }

    @Override
    public String getIp() {
        return mIp;
    }

    @Override
    public int getPorta() {
        return mPorta;
    }

    @Override
    public Map<String, String> getEspelhoJoiNumber() {
        // May be null before the first value is mirrored.
        return mEspelhoJoiNumber;
    }

    @Override
    public HashMap<String, Integer> getEspelhoTemposAnalogicos() {
        return espelhoTemposAnalogicos;
    }

    @Override
    public void setResponderACentral(boolean resposta) {
        mResponderACentral.set(resposta);
    }

    @Override
    public List<SUsuario> getListaUsuarios() {
        return mListaUsuario;
    }

    private void escreverLogUsuario(String key, String mensagem) {
        LogController.getInstance().escreverLog(key, NETCentral.class, mensagem);
    }

    @Override
    public void solicitarListaNotificacao(IDelegateAviso delegate) {

        mIDelegateAviso = delegate;

        // A plain user command, so it counts as pending until its ACK.
        SComando command = new SComandoUsuario();
        command.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_PEDIDO_LISTA_NOTIFICACAO);
        enviaParaServidor(command);

    }

    /**
     * Each record has id, name, message, type, email, private flag, date mode, start and end
     * dates, period, start and end hours, sleep time, seven day flags, status and triggers. A
     * parse error stops the loop, and the notices already added are still delivered.
     */
    private void interpretarListaNotificacao(byte[] blocoDados) {

        List<Avisos> avisos = new ArrayList<>();
        try {

            //posicao
            int posicao = 0;

            //Obter o numero de notificacao
            int numNotificacao = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, posicao, posicao + 2));
            posicao += 2;
            for (int i = 0; i < numNotificacao; i++) {

                //Obter id da notificacao
                int id = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, posicao, posicao + 2));
                posicao += 2;

                //tamanho do nome da notificacao
                int tamNoti = blocoDados[posicao] & 0xFF;
                posicao++;
                String nomeNotificacao = "";

                if (tamNoti > 0) {
                    nomeNotificacao = new String(Arrays.copyOfRange(blocoDados, posicao, posicao + tamNoti), StandardCharsets.ISO_8859_1);
                    posicao = posicao + tamNoti;
                }

                //Obter mensagem da notificacao
                int tamMensagem = blocoDados[posicao] & 0xff;
                posicao++;
                String mensagem = null;
                if (tamMensagem > 0) {
                    mensagem = new String(Arrays.copyOfRange(blocoDados, posicao, posicao + tamMensagem), StandardCharsets.ISO_8859_1);
                    posicao = posicao + tamMensagem;
                }

                //Obter tipo de notificacao
                int tipoNotificacao = blocoDados[posicao] & 0xff;
                posicao++;

                //Obter email
                int tamanhoEmail = blocoDados[posicao] & 0xff;
                posicao++;
                String email = "";
                if (tamanhoEmail > 0) {
                    email = new String(Arrays.copyOfRange(blocoDados, posicao, posicao + tamanhoEmail), StandardCharsets.ISO_8859_1);
                    posicao = posicao + tamanhoEmail;
                }

                //Obter se é privada
                boolean privada = (blocoDados[posicao] & 0xff) == 1;
                posicao++;
                //Obter datas
                int controlaData = blocoDados[posicao] & 0xff;
                posicao++;
                Calendar dataInicial = Calendar.getInstance();
                dataInicial.set(Calendar.DAY_OF_MONTH, blocoDados[posicao] & 0xff);
                posicao++;
                // Calendar months start at 0, so the month byte is reduced by one; other fields
                // keep the current time, including milliseconds.
                dataInicial.set(Calendar.MONTH, (blocoDados[posicao] & 0xff) - 1);
                posicao++;
                //Ano com dois dígitos: 21 + 2000 = 2021
                dataInicial.set(Calendar.YEAR, (blocoDados[posicao] & 0xff) + 2000);
                posicao++;

                Calendar dataFinal = Calendar.getInstance();
                dataFinal.set(Calendar.DAY_OF_MONTH, blocoDados[posicao] & 0xff);
                posicao++;
                dataFinal.set(Calendar.MONTH, (blocoDados[posicao] & 0xff) - 1);
                posicao++;
                dataFinal.set(Calendar.YEAR, (blocoDados[posicao] & 0xff) + 2000);
                posicao++;

                //Obter periodo
                int periodo = blocoDados[posicao] & 0xff;
                posicao++;

                Calendar horaInicial = Calendar.getInstance();
                horaInicial.set(Calendar.HOUR_OF_DAY, blocoDados[posicao] & 0xff);
                posicao++;
                horaInicial.set(Calendar.MINUTE, blocoDados[posicao] & 0xff);
                posicao++;
                horaInicial.set(Calendar.SECOND, blocoDados[posicao] & 0xff);
                posicao++;

                Calendar horaFinal = Calendar.getInstance();
                horaFinal.set(Calendar.HOUR_OF_DAY, blocoDados[posicao] & 0xff);
                posicao++;
                horaFinal.set(Calendar.MINUTE, blocoDados[posicao] & 0xff);
                posicao++;
                horaFinal.set(Calendar.SECOND, blocoDados[posicao] & 0xff);
                posicao++;

                //Obter hora que a janela dorme
                Calendar dormir = Calendar.getInstance();
                dormir.set(Calendar.HOUR_OF_DAY, blocoDados[posicao] & 0xff);
                posicao++;
                dormir.set(Calendar.MINUTE, blocoDados[posicao] & 0xff);
                posicao++;
                dormir.set(Calendar.SECOND, blocoDados[posicao] & 0xff);
                posicao++;

                List<Integer> listaDiasSemana = new ArrayList<>();
                // Day flags come in seven bytes; the 1-based position of each byte equal to 1 is
                // kept.
                for (int aux = 1; aux <= 7; aux++) {
                    //Dia da semana
                    if ((blocoDados[posicao] & 0xff) == 1) {
                        listaDiasSemana.add(aux);
                    }
                    posicao++;
                }

                //Obter o status
                boolean status = (blocoDados[posicao] & 0xff) == 1;
                posicao++;

                //Obter a quantidade de trigger
                int qtdTrigger = blocoDados[posicao] & 0xff;
                posicao++;
                List<Integer> ambientes = new ArrayList<>();
                Trigger trigger = null;
                // Type 0 has a 4-byte window. Other types have a 4-byte ambient, plus an on flag
                // for types 1 to 3, or a flag and a time byte for type 4. Every ambient is
                // collected, but only the first trigger builds the Trigger object.
                for (int aux = 0; aux < qtdTrigger; aux++) {

                    //Obter o tipo de trigger
                    int tipoTrigger = blocoDados[posicao] & 0xff;
                    posicao++;

                    if (tipoTrigger == 0) {

                        //Janela
                        int numJanela = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, posicao, posicao + 4));
                        posicao += 4;

                        if (trigger == null) {
                            trigger = TriggerFactory.criarTrigger(tipoTrigger, false, numJanela);
                        }

                    } else {
                        //numero ambiente
                        int numAmbiente = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(blocoDados, posicao, posicao + 4));
                        posicao += 4;
                        ambientes.add(numAmbiente);

                        if (tipoTrigger <= 3) {
                            boolean ligado = (blocoDados[posicao] & 0xff) == 1;
                            posicao++;
                            if (trigger == null) {
                                trigger = TriggerFactory.criarTrigger(tipoTrigger, ligado);
                            }
                        } else if (tipoTrigger == 4) {

                            boolean naoDesligado = (blocoDados[posicao] & 0xff) == 1;
                            posicao++;
                            int tempo = blocoDados[posicao] & 0xff;
                            posicao++;
                            if (trigger == null) {
                                trigger = TriggerFactory.criarTrigger(tipoTrigger, naoDesligado, tempo);
                            }
                        } else {
                            if (tipoTrigger == 5) {
                                if (trigger == null) {
                                    trigger = TriggerFactory.criarTrigger(tipoTrigger, false);
                                }

                            }
                        }
                    }
                }

                Avisos aviso = new Avisos();
                aviso.setId(id);
                aviso.setNome(nomeNotificacao);
                aviso.setMensagem(mensagem);
                // Type 0 sends a notice, 1 an email, 2 both.
                aviso.setEnviarAviso(tipoNotificacao == 0 || tipoNotificacao == 2);
                aviso.setEnviarEmail(tipoNotificacao == 1 || tipoNotificacao == 2);
                aviso.setEmail(email);
                // The private byte is stored negated.
                aviso.setPrivada(!privada);
                aviso.setControlaData(controlaData);

                // Dates are kept by date mode: none for SEMPRE, only the end for FIM, only the
                // start for INICIO, both otherwise.
                if (aviso.getControlaData() != Avisos.ControlaData.SEMPRE) {
                    if (aviso.getControlaData() != Avisos.ControlaData.FIM) {
                        aviso.setDataInicial(dataInicial.getTime());
                    }

                    if (aviso.getControlaData() != Avisos.ControlaData.INICIO) {
                        aviso.setDataFinal(dataFinal.getTime());
                    }
                }
                aviso.setPeriodo(periodo);
                if (aviso.getPeriodo() == Avisos.Periodo.PERIODO) {
                    aviso.setHoraInicial(horaInicial.getTime());
                    aviso.setHoraFinal(horaFinal.getTime());
                }

                aviso.setDormir(dormir.getTime());
                aviso.setDiasSemana(listaDiasSemana);

                avisos.add(aviso);

                aviso.setAtivo(status);
                aviso.setTrigger(trigger);
                aviso.setAmbientesList(ambientes);
            }

        } catch (Exception e) {
            Log.e(TAG, "Erro ao interpretar lista de notificacao " + e.getMessage());
        }

        if (mIDelegateAviso != null) {

            mIDelegateAviso.recebeuNotificacoes(avisos);
        }
    }

    /**
     * Layout: a 2-byte count, then per entry a 4-byte id and a description with its length byte; a
     * parse error delivers the entries read so far.
     */
    private void interpretarListaTriggers(byte[] bytes) {
        List<TriggerConfig> triggers = new ArrayList<>();
        try {
            //Posicao
            int posicao = 0;
            //Obter tamanho da lista
            int tamanho = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(bytes, posicao, posicao + 2));
            posicao += 2;

            for (int i = 0; i < tamanho; i++) {

                //Obter id da config de trigger
                int id = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(bytes, posicao, posicao + 4));
                posicao += 4;

                //Obter tamanho da descricao
                int tamDesc = bytes[posicao] & 0xFF;
                posicao++;
                String desc = "";
                if (tamDesc > 0) {
                    desc = new String(Arrays.copyOfRange(bytes, posicao, posicao + tamDesc), StandardCharsets.ISO_8859_1);
                    posicao += tamDesc;
                }

                TriggerConfig triggerConfig = new TriggerConfig(id);
                triggerConfig.setDescricao(desc);
                triggers.add(triggerConfig);

            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao interpretar lista de triggers " + e.getMessage());
        }

        if (mIDelegateAviso != null) {
            mIDelegateAviso.recebeuTriggers(triggers);
        }
    }

    @Override
    public void solicitarListaTrigger(IDelegateAviso delegate) {
        mIDelegateAviso = delegate;
        SComando command = new SComandoUsuario();
        command.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_PEDIDO_LISTA_TRIGGER);
        enviaParaServidor(command);
    }

    @Override
    public void salvarNotificacao(IDelegateAviso delegate, Avisos avisos) {

        mIDelegateAviso = delegate;

        SComandoCadastrarNotificacao comando = new SComandoCadastrarNotificacao(avisos);
        // The listener fires when this command's ACK arrives. It reads mIDelegateAviso at that
        // time, so a later call may have replaced the delegate.
        comando.setComandoEnviadoListener(() -> mIDelegateAviso.salvouANotificacao());

        enviaParaServidor(comando);
    }

    @Override
    public void removerNotificacao(IDelegateAviso delegate, Avisos aviso) {
        mIDelegateAviso = delegate;

        SComandoRemoverNotificacao comando = new SComandoRemoverNotificacao(aviso);
        comando.setComandoEnviadoListener(() -> mIDelegateAviso.removeuANotificacao());

        enviaParaServidor(comando);
    }

    @Override
    public void habilitarNotificacao(IDelegateAviso delegate, Avisos avisos, SUsuario sUsuario) {
        mIDelegateAviso = delegate;
        SComando comando;

        // The command type follows the notice's active flag, so the same call either enables or
        // disables it.
        if (avisos.isAtivo()) {
            comando = new SComandoHabilitarNotificacao(avisos, sUsuario);
        } else {
            comando = new SComandoDesabilitarNotificacao(avisos, sUsuario);
        }
        comando.setComandoEnviadoListener(() -> mIDelegateAviso.habilitouANotificacao());

        enviaParaServidor(comando);
    }

    @Override
    public void enviarTokenApp(String token) {
        enviaParaServidor(new SComandoEnviarTokenApp(token));
    }

    @Override
    public void iniciarConexaoMusica(Integer ambiente, Integer midia) {
        enviaParaServidor(new SComandoMusica(getIntegrationIdBytes(ambiente, midia)));
    }

    @Override
    public void enviarComandoMusica(byte[] bytes, Integer ambiente, Integer midia) {
        byte[] idBytes = getIntegrationIdBytes(ambiente, midia);
        bytes = SuporteNET.concatenarBytes(idBytes, bytes);
        enviaParaServidor(new SComandoMusica(bytes));
    }

    /**
     * The media id, when present, comes before the ambient id, and each takes the protocol size.
     * Example: 4-byte ids with media 2 and ambient 7 give 8 bytes.
     */
    private byte[] getIntegrationIdBytes(Integer ambiente, Integer midia) {
        byte[] ambienteBytes = SuporteNET.intToByte(ambiente, getIdEmbraceProtocolSize());

        return midia != null ? SuporteNET.concatenarBytes(SuporteNET.intToByte(midia, getIdEmbraceProtocolSize()), ambienteBytes) : ambienteBytes;
    }

    @Override
    public int getIdEmbraceProtocolSize() {
        Central central = mCentral.get();
        // With no central known yet, ids use 4 bytes.
        if (central == null) return 4;
        return central.comunicaMusicaCom4Bytes() ? 4 : 3;
    }

    @Override
    public boolean centralTemCAT() {
        Central central = mCentral.get();
        return central != null && central.temCAT();
    }

    @Override
    public boolean isCompatible(FEATURE_VERSION featureVersion) {
        Central central = mCentral.get();
        return central != null && central.isCompatible(featureVersion);
    }

    private boolean estaNaMesmaRedeQueCentral() {
        // A forced IP is treated as the same network, so the local transport is kept.
        if (mForceLocalConnection) return true;

        return Suporte.getInstancia().mesmaRede(mIp);
    }

    @Override
    public boolean isMirrorDone() {
        return mirrorDone;
    }

    @Override
    public void addOnMirrorEnd(Runnable action) {
        synchronized (onMirrorEnd) {
            onMirrorEnd.add(action);
        }

        if (isMirrorDone()) {
            runOnMirrorsDone();
        }
    }

    @Override
    public void enviarComando(SComando sComando) {
        enviaParaServidor(sComando);
    }
}
