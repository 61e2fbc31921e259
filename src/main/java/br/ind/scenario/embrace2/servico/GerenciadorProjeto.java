/*
 * Serves as the single app-wide gateway to the connection with a central. Nearly every method
 * forwards to the current INETCentral and returns null, 0, -1 or false, or does nothing, when
 * there is no connection or the call throws. On top of that it drives multi-step flows whose state
 * lives in its fields. The first is the TV-guide refresh: a configuration download, a version
 * comparison, then a persisted queue of grid, logo and database downloads over TCP or from cloud
 * URLs. The second is the per-user photo and version checks, which walk one shared user list with
 * one index; the third is upload and project-download progress. Results come back through the
 * download, upload and user-control callbacks implemented here, and TV-guide state changes are
 * broadcast to registered Consumer<Boolean> listeners.
 */
package br.ind.scenario.embrace2.servico;

import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import br.ind.scenario.embrace2.biblioteca.scenario.SMensagem;
import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_CONEXAO;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.IRecebeAtualizacaoDownload;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.IListenerRecebeuDados;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.SOnvifComunicacao;
import br.ind.scenario.embrace2.camera.PlayerCamera;
import br.ind.scenario.embrace2.componentes.SCamera;
import br.ind.scenario.embrace2.objetos.CameraDispositivo;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.FEATURE_VERSION;
import br.ind.scenario.embrace2.objetos.MensagemErroCloud;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SDataAlteracao;
import br.ind.scenario.embrace2.objetos.SEvento;
import br.ind.scenario.embrace2.objetos.SMensagemRede;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.comandos.SComando;
import br.ind.scenario.embrace2.persistencia.DAOSistema;
import br.ind.scenario.embrace2.persistencia.ESTADO_UNZIP;
import br.ind.scenario.embrace2.rede.ARQUIVO_DOWNLOAD;
import br.ind.scenario.embrace2.rede.CommunicationListener;
import br.ind.scenario.embrace2.rede.ESTADO_NETCENTRAL;
import br.ind.scenario.embrace2.rede.EspelhoDigitalListener;
import br.ind.scenario.embrace2.rede.IEnviandoArquivo;
import br.ind.scenario.embrace2.rede.INETCentral;
import br.ind.scenario.embrace2.rede.NETCentral;
import br.ind.scenario.embrace2.rede.RESPOSTA_CENTRAL;
import br.ind.scenario.embrace2.rede.TIPO_CONEXAO_CENTRAL;
import br.ind.scenario.embrace2.rede.TIPO_ERRO_WEBSCOKET;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.aviso.IDelegateAviso;
import br.ind.scenario.embrace2.util.Consumer;
import br.ind.scenario.embrace2.visual.SActivityProjeto;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

/**
 * Implements the manager, download, upload-progress and user-control callback interfaces itself.
 * It passes `this` to NETCentral and DownloadFileManager requests and receives their results in
 * the methods below.
 */
public class GerenciadorProjeto implements IGerenciadorDeProjeto, IRecebeAtualizacaoDownload, IDownload, IEnviandoArquivo,
        IControleUsuarioDelegate {
    private static final String TAG = "GerenciadorProjeto";
    /**
     * Test mode and the sleep flag are read through this reference, while other steps call
     * GerenciadorSistema.getInstancia() directly.
     */
    private final IGerenciadorSistema servicoSistema = GerenciadorSistema.getInstancia();
    private static GerenciadorProjeto instance;
    /**
     * Current connection; null before conectarProjetoComCentral and after a successful
     * desconectar, and every forwarding method checks it before use.
     */
    private INETCentral mNetCentral;
    /**
     * Receiver of project-list and project-download results, set by solicitarListaProjetos and
     * downloadProjeto. recebeuListaProjetoCentral and the end of a project download use it without
     * a null check, so one of those setters must have run first.
     */
    private IListenerProjetos listenerProjetos;
    /**
     * Users under check; filled by checarDadosUsuarios or checarVersaoDoUsuario, and cleared when
     * the version pass ends or by desconectouDaCentral.
     */
    private List<SUsuario> usuarioList;
    /**
     * Cursor shared by the photo pass and the version pass over usuarioList. Each pass resets it
     * to 0 when it runs past the end, so the next pass starts again from the first user.
     */
    private int checarDadoUsuarioIndex = 0;
    /**
     * Screen callback for user operations. Most user methods replace it, solicitarListaUsuarios
     * keeps it when given null, and desconectouDaCentral clears it.
     */
    private IListenerControleUsuario listenerControleUsuario;
    /**
     * Cached copy of getCentralControlaGuiaTV, taken only in checarVersaoBD; the three queue-step
     * methods return without downloading while it is false.
     */
    private boolean centralControlaGuiaTV;
    /**
     * Project whose archive is being downloaded; handed to salvarProjeto when the ARQUIVO_PROJETO
     * download finishes.
     */
    private ProjetoCentral projetoCentral;
    /**
     * Progress message of the upload in progress; enviandoArquivo rewrites its text and
     * fimDeEnvioArquivo removes it.
     */
    private SMensagem mMensagemEnviandoProjeto;
    /**
     * Running total of the byte counts reported by enviandoArquivo; reset to 0 when an upload
     * starts and when it ends.
     */
    private int mBytesEnviados;
    /**
     * Queue step now being downloaded. It is null before the first step of a refresh, and
     * checarFilaDeAtualizacao removes it from the queue when it is asked for the next step.
     */
    private ESTADO_BANCO_GUIATV mAtualizandoAtual;
    /**
     * Pending TV-guide steps, queued in the order grids, logos, database. checarVersaoBD creates
     * it lazily, and every change made there or in checarFilaDeAtualizacao is written out through
     * salvarEstadoGuiaTV.
     */
    private List<ESTADO_BANCO_GUIATV> mFilaAtualizarGuiaTV;
    /**
     * Progress receiver for the guide database, set by checarBancoGuiaTV and released once
     * reported progress reaches 100.
     */
    private IRecebeAtualizacaoDownload mRecebeAtualizacao;
    /**
     * True while a TV-guide refresh is running; checarBancoGuiaTV will not start another while it
     * is set.
     */
    private boolean mEstaChecandoBanco;
    /**
     * Observers of the refresh flag. Every access synchronizes on this list, and broadcasts
     * iterate over a copy.
     */
    private final List<Consumer<Boolean>> tvGuideListeners = new ArrayList<>();

    /**
     * Creates the instance on the first call and returns that same object afterwards. Nothing here
     * resets it, so its fields outlive disconnections.
     */
    public static GerenciadorProjeto getInstance() {
        if(instance == null) {
            instance = new GerenciadorProjeto();
        }

        return instance;
    }

    @Override
    public boolean isMirrorDone() {
        // Without a connection there is no mirror, so it reports not done.
        if(mNetCentral == null)
            return false;

        return mNetCentral.isMirrorDone();
    }

    @Override
    public void addOnMirrorEnd(Runnable action) {
        // With no connection the action is dropped, not kept for a later connection.
        if(mNetCentral == null)
            return;

        mNetCentral.addOnMirrorEnd(action);
    }

    /**
     * Connects only outside test mode and with a non-null project, reusing the existing NETCentral
     * or creating one. It returns true once the request has been handed over, so true does not
     * mean the link is already up. Test mode, a null project or an exception give false.
     */
    @Override
    public boolean conectarProjetoComCentral(Central central, ProjetoCentral
            projeto, SUsuario usuario, CommunicationListener
            mNetListener, EspelhoDigitalListener espelhoDigitalListener) {
        try {

            if (!getModoTeste() && projeto != null) {
                if (mNetCentral == null) {
                    mNetCentral = new NETCentral();
                }

                mNetCentral.conectarProjetoComCentral(central,
                        projeto, usuario, mNetListener, espelhoDigitalListener);
                return true;
            }
        } catch (Exception ex) {
            Log.e("Erro", "Servico erro ao desconectar");
        }

        return false;
    }

    /**
     * Dropping the reference turns later forwarding calls into no-ops. If desconectar on the old
     * instance throws, the assignment is skipped and the old reference is kept.
     */
    @Override
    public void desconectar() {
        try {
            if(mNetCentral != null)
                mNetCentral.desconectar();

            mNetCentral = null;
        } catch (Exception ex) {
            Log.e("Erro", "Servico erro ao desconectar");
        }
    }

    @Override
    public void enviarComandoAnalogico(int mJoinNumber, int mLevel) {
        try{
            if(mNetCentral != null)
                mNetCentral.enviarComandoAnalogico(mJoinNumber, mLevel);
        }catch (Exception ex) {
            Log.e("Erro", "Servico erro ao enviar comando");
        }
    }

    /**
     * The colour level is converted with Suporte.getValorAnalogicoDeCor and then sent as an
     * ordinary analog command on the same join.
     */
    @Override
    public void enviarComandoRGB(int mJoinNumber, int mLevel) {
        try{

            if(mNetCentral != null)
                mNetCentral.enviarComandoAnalogico(mJoinNumber, Suporte.getValorAnalogicoDeCor(mLevel));
        }catch (Exception ex) {
            Log.e("Erro", "Servico erro ao enviarComandoRGB");
        }
    }

    /**
     * The digital, analog and text readers return null both when there is no connection and when
     * the lookup throws, so callers must treat null as unknown.
     */
    @Override
    public String buscaValorDigital(int mJoinNumber) {

        String mValue=null;
        try {
            if(mNetCentral != null) {
                mValue = mNetCentral.recuperaValorDigital(mJoinNumber);
            }
        } catch (Exception e) {
            Log.e("Erro", "Servico erro ao recuperar valor pelo mJoinNumber");
        }
        return mValue;
    }

    @Override
    public AtualizacaoAnalogica buscaValorAnalogico(int mJoinNumber) {
        AtualizacaoAnalogica mValue=null;
        try {
            if(mNetCentral != null) {
                mValue = mNetCentral.recuperaValorAnalogico(mJoinNumber);
            }
        } catch (Exception e) {
            Log.e("Erro", "Servico erro ao recuperar valor pelo mJoinNumber");
        }
        return mValue;
    }

    @Override
    public String buscaValorTexto(int mJoinNumber) {
        String mValue=null;
        try {
            if(mNetCentral != null) {
                mValue = mNetCentral.recuperaValorTexto(mJoinNumber);
            }
        } catch (Exception e) {
            Log.e("Erro", "Servico erro ao recuperar valor pelo mJoinNumber");
        }
        return mValue;
    }

    /**
     * Test mode falls back to false if the system manager throws, and getDormir below does the
     * same.
     */
    @Override
    public boolean getModoTeste() {
        try{
            return servicoSistema.getModoTeste();
        }catch (Exception ex) {
            Log.e("Erro", "Problema ao recuperar modo teste");
        }

        return false;
    }

    @Override
    public void enviarComandoDigital(int mJoinNumber, boolean mValue) {
        try{
            if(mNetCentral != null) {
                mNetCentral.enviarComandoDigital(mJoinNumber, mValue);
            }
        }catch (Exception ex) {
            Log.e("Erro", "Problema ao enviar comando digital");
            ex.printStackTrace();
        }
    }

    /**
     * Null here means there is no connection, not a particular connection state.
     */
    @Override
    public ESTADO_NETCENTRAL getEstadoNetCentral() {
        try{
            if(mNetCentral != null)
                return mNetCentral.getEstado();
        }catch (Exception ex) {
            Log.e("Erro", "Problema recuperar estado central");
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public void cancelarDownloadDoProjeto() {
        try{
            // Cancelling is a no-op without a connection; errors are only logged.
            if(mNetCentral != null)
                mNetCentral.cancelarDownloadDoProjeto();
        }catch (Exception ex){
            Log.e("Erro", "Problema ao cancelar download de projeto");
            ex.printStackTrace();
        }
    }

    @Override
    public boolean getDormir() {
        try {
            return servicoSistema.getDormir();
        } catch (Exception ex) {
            Log.e("Erro", "problema ao recuperar dormir");
            return false;
        }
    }

    @Override
    public void checarBancoGuiaTV(IRecebeAtualizacaoDownload iRecebeAtualizacaoDownload) {
        // A check already in progress (mEstaChecandoBanco set) is not restarted.
        // problemaReceberArquivo, a failed download or config check and an emptied queue clear it.
        if (getTVGuideState()) {
            return;
        }

        // Stored before any download starts, so atualizarPorcentagemAtualizacaoBanco and
        // downloadAndamento report this refresh's progress to it.
        mRecebeAtualizacao = iRecebeAtualizacaoDownload;

        // Over TCP any leftover queue and current step are discarded, and checarVersaoBD rebuilds
        // the queue from the fresh configuration. On the cloud path the queue is kept as it is.
        if (mNetCentral != null) {
            if (mNetCentral.getTipoConexao() == TIPO_CONEXAO_CENTRAL.TCP) {
                if (mFilaAtualizarGuiaTV != null) {
                    mFilaAtualizarGuiaTV.clear();
                }

                mAtualizandoAtual = null;
            }
        }

        // Nothing is downloaded when there is no connection or the central does not control the
        // guide. In that case the flag stays false and no listener is notified.
        if (getCentralControlaGuiaTV()) {
            if (mNetCentral != null) {
                if (mNetCentral.getTipoConexao() == TIPO_CONEXAO_CENTRAL.TCP) {
                    // NETCentral receives this object as its download callback. Guide files
                    // arriving in fimDownload then take the same route through
                    // checarFimDownloadGuiaTv as cloud downloads.
                    mNetCentral.downloadConf(this);
                    // Marks the refresh as running and notifies every observer. When neither
                    // branch applies, for example a web-socket connection on mobile data with 3G
                    // updates off, nothing starts and nobody is told.
                    uptateTvGuideDownloadListeners(true);
                } else if (isDownloadGuiaViaCloud()) {
                    //conectado via cloud
                    downloadGuiaTvViaCloud(ARQUIVO_DOWNLOAD.GUIATV_URLS); //hardcode pois os conteudos do guia so serao disponibilizados apos a conclusao do download das urls
                    uptateTvGuideDownloadListeners(true);
                }
            }
        }
    }

    // So realiza o download via cloud quando a central esta conectada por websocket
    private boolean isDownloadGuiaViaCloud() {
        // Any connected type other than WEB_SCOKET refuses the cloud. With no connection at all
        // this check is skipped, and only the phone's network type decides.
        if (mNetCentral != null) {
            if (mNetCentral.getTipoConexao() != TIPO_CONEXAO_CENTRAL.WEB_SCOKET){
                return false;
            }
        }
        //Verificando condições de download para cloud:
        if (Suporte.getInstancia().getTipoConexao() == TIPO_CONEXAO.MOBILE) {
            return GerenciadorSistema.getInstancia().getAtualizarVia3G();
        } else if (Suporte.getInstancia().getTipoConexao() == TIPO_CONEXAO.WIFI){
            return true;
        }
        return false;

    }

    /**
     * Downloads one guide file from the cloud. The DownloadFileManager singleton keeps a single
     * listener, so each call replaces the listener set by the previous one.
     */
    private void downloadGuiaTvViaCloud(ARQUIVO_DOWNLOAD tipoArquivo){
        DownloadFileManager.getInstance().setDownloadFileListener(new DownloadFileManager.DownloadFileListener() {
            @Override
            public void falhou() {
                Log.e("DOWNLOAD GUIATV", "FALHOU");
                // A failed cloud download ends the refresh by clearing the flag, while the queue
                // and the current step are left as they are.
                uptateTvGuideDownloadListeners(false);
            }

            @Override
            public void downloadComSucesso(String stringLocalSalvo, ARQUIVO_DOWNLOAD novoTipoArquivo, int urlIndice) {
                // The saved type decides what comes next: the configuration download, the version
                // check, or the next queued file.
                checarFimDownloadGuiaTv(novoTipoArquivo, stringLocalSalvo);
            }
        });

        List<String> listUrl = new ArrayList<>();
        // The URL-list file has two fixed sources, each of which can be overridden through a
        // system property. The four data types take their URLs from DAOSistema.getGuiaTvUrls, and
        // any other type falls to default with an empty list.
        switch (tipoArquivo) {
            case GUIATV_URLS:
                //adicionando urls para ter acesso aos arquivos no servidor
                listUrl.add(System.getProperty("embrace.guiatv.urls", "https://www.downloads.example/tv/URLs.zip"));

                //Adicionando representante amazon s3-sa
                listUrl.add(System.getProperty("embrace.guiatv.urls.s3", "https://s3-sa-east-1.amazonaws.com/guiatv/URLs.zip"));
                break;
            case ARQUIVO_BANCO_GUIATV:
            case ARQUIVO_CONFIGURACAO_GUIATV:
            case ARQUIVO_GRADE_GUIATV:
            case ARQUIVO_IMAGENS_GUIATV:
                listUrl = DAOSistema.getInstance().getGuiaTvUrls(tipoArquivo);
                break;
            default:
                break;
        }
        // Every guide file is written to the same temporary path, so one file has to be saved
        // before the next one is downloaded.
        DownloadFileManager.getInstance().realizarDownload(listUrl, 5,
                Constantes.CONST_PASTA_TEMPORARIA + Constantes.CONST_ARQUIVO_TEMPORARIO, tipoArquivo);

    }

    @Override
    public void checarEventos() {
        // Event checks and updates are forwarded only while connected.
        if(mNetCentral != null) {
            mNetCentral.checarEventos();
        }
    }

    @Override
    public void atualizaEventos(List<SEvento> listaNova) {
        if(mNetCentral != null) {
            mNetCentral.atualizaEventos(listaNova);
        }
    }

    /**
     * Sorts the connection's event list in place by name using String.compareTo, which is
     * case-sensitive, so "Zona" sorts before "alarme". Returns null without a connection.
     */
    @Override
    public List<SEvento> getListaDeEventos() {
        List<SEvento> listaDeEventos = null;

        if(mNetCentral != null) {
            listaDeEventos = mNetCentral.getListaDeEventos();
        }

        //Ordena os eventos pelo nome
        if(listaDeEventos != null) {
            Collections.sort(listaDeEventos, (o1, o2) -> o1.getNomeEvento().compareTo(o2.getNomeEvento()));
        }

        return listaDeEventos;
    }

    /**
     * Reads through recuperaValorTexto, the same as buscaValorTexto, so both return the same value
     * for a given join.
     */
    @Override
    public String buscaAtualizacaoTexto(int mJoinNumber) {
        String mValue=null;
        try {
            if(mNetCentral != null) {
                mValue = mNetCentral.recuperaValorTexto(mJoinNumber);
            }
        } catch (Exception e) {
            Log.e("Erro", "Serviço erro ao recuperar valor pelo mJoinNumber");
        }
        return mValue;
    }

    /**
     * Looks up a room value by room code; null without a connection or if the lookup fails.
     */
    @Override
    public String buscaAtualizacaoAmbiente(int codigoAmbiente){
        String value = null;
        try{
            if(mNetCentral != null) {
                value = mNetCentral.recuperaValorAtualizacaoAmbiente(codigoAmbiente);
            }
        }catch (Exception e){
            Log.e("Erro", "Serviço erro ao buscaAtualizacaoAmbiente");
        }

        return value;
    }

    /**
     * Picks a stream for the camera's device and plays it, resolving the stream links over ONVIF
     * first when the cached ones are not valid. The method is synchronized and is entered again
     * from the ONVIF callbacks in realizaConexao.
     */
    @Override
    public synchronized void conectarCamera(final SCamera sCamera, final  boolean streamPrincipal, boolean streamInterno) {
        SProject sProject = Suporte.getInstancia().getProjetoAtivo();
        // With no active project nothing happens, and the camera is not told about any problem.
        if(sProject != null) {

            final SparseArray<CameraDispositivo> mapCameraDevice = sProject.getMapCameraDispositivos();

            if(mapCameraDevice != null) {
                // A missing device code or a missing device map is reported as a connection
                // problem, but a code that maps to no device does nothing.
                if(sCamera.getCodigoDispositivo() != null) {
                    final CameraDispositivo cameraDevice = mapCameraDevice.get(sCamera.getCodigoDispositivo());
                    if(cameraDevice != null) {
                        // On mobile data the flag is forced to true, so the external address and
                        // external streams are always used there, whatever the caller asked for.
                        if (Suporte.getInstancia().getTipoConexao() == TIPO_CONEXAO.MOBILE) {
                            streamInterno = true;
                        }
                        // When streamInterno is true, the external address, port and stream pair
                        // are used; when it is false, the internal ones are.
                        if (streamInterno) {
                            // Valid cached links are played directly. Otherwise the links are
                            // resolved over ONVIF, but only when both the address and the port are
                            // present.
                            if(!cameraDevice.temStreamExternoValido()) {
                                if(cameraDevice.getIpExterno() != null && cameraDevice.getPortaExterna() != null) {
                                    realizaConexao(cameraDevice.getIpExterno(), cameraDevice.getPortaExterna(), sCamera, cameraDevice, mapCameraDevice, streamPrincipal, streamInterno);
                                }else{
                                    sCamera.problemaConexao(false);
                                }
                            }else {
                                setStreamingPlayer(sCamera, cameraDevice.getStreamPrincipalExterno(), cameraDevice.getStreamSecundarioExterno(), streamPrincipal);
                            }
                        }else {
                            if(!cameraDevice.temStreamValido()) {
                                if(cameraDevice.getIp() != null && cameraDevice.getPorta() != null) {
                                    realizaConexao(cameraDevice.getIp(), cameraDevice.getPorta(), sCamera, cameraDevice, mapCameraDevice, streamPrincipal, streamInterno);
                                }else{
                                    sCamera.problemaConexao(false);
                                }
                            }else {
                                setStreamingPlayer(sCamera, cameraDevice.getStreamPrincipal(), cameraDevice.getStreamSecundaria(), streamPrincipal);
                            }
                        }
                    }
                }else{
                    sCamera.problemaConexao(false);
                }
            }else{
                sCamera.problemaConexao(false);
            }
        }
    }

    /**
     * Plays the main link when it is requested or when there is no secondary link. For example,
     * streamPrincipal false with a null secondary still plays the main link.
     */
    private void setStreamingPlayer(SCamera sCamera, String streamingPrincipal, String streamingSecundario, boolean streamPrincipal){
        PlayerCamera playerCamera = sCamera.getPlayerCamera();
        if(streamPrincipal || streamingSecundario == null) {
            playerCamera.setSource(streamingPrincipal);
        }else{
            playerCamera.setSource(streamingSecundario);
        }
    }

    /**
     * Resolves the stream links over ONVIF and then calls conectarCamera again. Only the ip and
     * porta arguments are validated, and the ONVIF client always gets both the internal and the
     * external "address:port" strings built from the device.
     */
    private void realizaConexao(String ip, String porta, final SCamera sCamera, final CameraDispositivo cameraDevice,
                                final SparseArray<CameraDispositivo> mapCameraDevice, final boolean streamPrincipal, final boolean streamInterno){
        // A null or empty address or port is reported as a connection problem without contacting
        // the camera.
        if(ip == null || ip.equalsIgnoreCase("") || porta == null || porta.equalsIgnoreCase("")){
            sCamera.problemaConexao(false);
            return;
        }

        String usuario = cameraDevice.getUsuario();
        String senha = cameraDevice.getSenha();
        String url = cameraDevice.getIp() + ":" + cameraDevice.getPorta();
        String urlExterno = cameraDevice.getIpExterno() + ":" + cameraDevice.getPortaExterna();
        new SOnvifComunicacao(url, urlExterno, usuario, senha, new IListenerRecebeuDados() {
            @Override
            public void recebeuDados(String linkStreamingPrincipal, String linkStreamingSecundario,
                                     String linkStreamingPrincipalExternoEcriptado, String linkStreamingSecundarioExternoEcriptado) {

                // A fresh device object replaces the map entry with only the four stream links
                // set, so this camera's address, port and credentials are no longer read from that
                // entry.
                CameraDispositivo cameraDevice = new CameraDispositivo();
                cameraDevice.setStreamPrincipal(linkStreamingPrincipal);
                cameraDevice.setStreamSecundaria(linkStreamingSecundario);
                cameraDevice.setStreamPrincipalExterno(linkStreamingPrincipalExternoEcriptado);
                cameraDevice.setStreamSecundarioExterno(linkStreamingSecundarioExternoEcriptado);

                // The links are also persisted, keyed by the internal "address:port" string,
                // before the retry.
                GerenciadorSistema.getInstancia().salvarDadosCamera(url, linkStreamingPrincipal,
                        linkStreamingSecundario, linkStreamingPrincipalExternoEcriptado, linkStreamingSecundarioExternoEcriptado);

                mapCameraDevice.put(sCamera.getCodigoDispositivo(), cameraDevice);
                // Retries with streamInterno false, although conectarCamera still forces it back
                // to true on mobile data.
                GerenciadorProjeto.this.conectarCamera(sCamera, streamPrincipal, false);
            }

            @Override
            public void problemaAoRecuperarDados() {
                // While the camera's getQtdErro is below 5, each failure reports a problem and
                // retries with the opposite stream choice, alternating between addresses. At 5 or
                // more it stops without reporting.
                if(sCamera.getQtdErro() < 5) {
                    sCamera.problemaConexao(false);
                    if (streamInterno) {
                        conectarCamera(sCamera, streamPrincipal, false);
                    } else {
                        conectarCamera(sCamera, streamPrincipal, true);
                    }
                }
            }
        });
    }

    /**
     * Stops the player; any exception, including a missing player, is logged and ignored.
     */
    @Override
    public void desconectarCamera(SCamera sCamera) {
        try {
            sCamera.getPlayerCamera().pararStream();
        } catch (Exception ex) {
            Log.e("Erro", "Problema ao desconectar Camera");
        }
    }

    /**
     * False without a connection or if reading the central fails; checarVersaoBD caches this
     * result in centralControlaGuiaTV.
     */
    @Override
    public boolean getCentralControlaGuiaTV() {
        try {
            if(mNetCentral != null) {
                return mNetCentral.getCentral().getControlaGuiaTV();
            }
        } catch (Exception ex) {
            Log.e("Erro", "Problema ao recuperar controla guia tv");
        }

        return false;
    }

    /**
     * False without a connection or if reading the central fails.
     */
    @Override
    public boolean temEvento() {
        try {
            if(mNetCentral != null) {
                return mNetCentral.getCentral().isTemEvento();
            }
        } catch (Exception ex) {
            Log.e("Erro", "Problema ao recuperar eventos");
        }
        return false;
    }

    /**
     * Sets the refresh flag, then notifies a copy of the listener list taken under the lock.
     * Callbacks therefore run outside the lock, and a listener that adds or removes itself does
     * not disturb the iteration.
     */
    @Override
    public void uptateTvGuideDownloadListeners(boolean estaChecandoBanco) {
        mEstaChecandoBanco = estaChecandoBanco;

        List<Consumer<Boolean>> listeners;
        synchronized (tvGuideListeners) {
            listeners = new ArrayList<>(tvGuideListeners);
        }

        for (Consumer<Boolean> listener : listeners) {
            listener.accept(estaChecandoBanco);
        }
    }

    /**
     * Moves the TV-guide queue on by one step. On the first call after checarVersaoBD,
     * mAtualizandoAtual is null, so nothing is removed and the head starts; each later call
     * removes the finished step first. Example: with [GRADES, BANCO], the first call starts
     * GRADES, the next removes it and starts BANCO, and the next finds the queue empty and ends
     * the refresh.
     */
    private void checarFilaDeAtualizacao() {
        // With no queue, or an empty one, the refresh ends with listeners told false.
        if(mFilaAtualizarGuiaTV == null || mFilaAtualizarGuiaTV.size() <= 0) {
            uptateTvGuideDownloadListeners(false);
            return;
        }

        mEstaChecandoBanco = true;
        mFilaAtualizarGuiaTV.remove(mAtualizandoAtual);
        // Listeners see true while steps remain, and the remaining queue is persisted before the
        // next step starts.
        uptateTvGuideDownloadListeners(mFilaAtualizarGuiaTV.size() > 0);
        GerenciadorSistema.getInstancia().salvarEstadoGuiaTV(mFilaAtualizarGuiaTV);

        if(mFilaAtualizarGuiaTV.size() <= 0) {
            mAtualizandoAtual = null;
            return;
        }

        mAtualizandoAtual = mFilaAtualizarGuiaTV.get(0);

        // Each step only requests its file. The chain continues when that file's save finishes and
        // this method is called again.
        switch (mAtualizandoAtual) {
            case ATUALIZAR_GRADES:
                atualizarGrades();
                break;
            case ATUALIZAR_BANCO:
                atualizarBancoGuiaTV();
                break;
            case ATUALIZAR_LOGOS:
                atualizarLogos();
                break;
            default:
                break;
        }
    }

    /**
     * The three step methods share one shape: return if centralControlaGuiaTV is false, use
     * NETCentral over TCP, otherwise use the cloud when it is allowed. If neither applies, no
     * download starts, the queue stops moving and the flag stays true.
     */
    private void atualizarGrades() {
        if(!centralControlaGuiaTV)
            return;

        if(mNetCentral != null && mNetCentral.getTipoConexao() == TIPO_CONEXAO_CENTRAL.TCP) {
            mNetCentral.downloadGrades(this);
        } else if (isDownloadGuiaViaCloud()) {
            downloadGuiaTvViaCloud(ARQUIVO_DOWNLOAD.ARQUIVO_GRADE_GUIATV);
        }
    }

    private void atualizarBancoGuiaTV() {
        if(!centralControlaGuiaTV)
            return;

        if(mNetCentral != null && mNetCentral.getTipoConexao() == TIPO_CONEXAO_CENTRAL.TCP) {
            mNetCentral.downloadBanco(this);
        } else if (isDownloadGuiaViaCloud()) {
            downloadGuiaTvViaCloud(ARQUIVO_DOWNLOAD.ARQUIVO_BANCO_GUIATV);
        }
    }

    private void atualizarLogos() {
        if(!centralControlaGuiaTV)
            return;

        if(mNetCentral != null && mNetCentral.getTipoConexao() == TIPO_CONEXAO_CENTRAL.TCP){
            mNetCentral.downloadImagnes(this);
        }
        else if (isDownloadGuiaViaCloud()) {
            downloadGuiaTvViaCloud(ARQUIVO_DOWNLOAD.ARQUIVO_IMAGENS_GUIATV);
        }
    }

    /**
     * Builds the TV-guide queue by comparing the previous and current configuration plists, then
     * starts the queue. It runs on the worker thread that checarFimDownloadGuiaTv starts after
     * saving the configuration.
     */
    private void checarVersaoBD() {
        try {
            centralControlaGuiaTV = getCentralControlaGuiaTV();

            // buscando versoes de BD e GRIDS atuais
            String pathGuiaTVPlistAntiga = Constantes.CONST_GUIATV_PASTA_PRINCIPAL + Constantes.CONST_GUIATV_ARQUIVO_CONFIGURACAO_VERSAO_ANTIGO;

            // -1 marks a missing previous version, so any current version of 0 or more counts as
            // newer.
            int bdVersionAntiga = -1;
            int imgVersionAntiga = -1;
            int gridVersionAntiga = -1;

            File fileAntiga = new File(pathGuiaTVPlistAntiga);
            // Without a previous file all three versions stay -1. When the file exists, the
            // database and image keys must be present, while the grid key is optional.
            if(fileAntiga.exists()) {
                NSDictionary rootAntigo = (NSDictionary) PropertyListParser.parse(fileAntiga);
                bdVersionAntiga = Integer.valueOf(rootAntigo.objectForKey(Constantes.CHAVE_GUIATV_VERSAO_BANCO).toString());
                imgVersionAntiga = Integer.valueOf(rootAntigo.objectForKey(Constantes.CHAVE_GUIATV_VERSAO_IMAGEM).toString());

                if(rootAntigo.containsKey(Constantes.CHAVE_GUIATV_VERSAO_GRADE)) {
                    gridVersionAntiga = Integer.valueOf(rootAntigo.objectForKey(Constantes.CHAVE_GUIATV_VERSAO_GRADE).toString());
                } else {
                    gridVersionAntiga = -1;
                }
            }

            String pathGuiaTVPlistAtual = Constantes.CONST_GUIATV_PASTA_PRINCIPAL + Constantes.CONST_GUIATV_ARQUIVO_CONFIGURACAO_VERSAO;
            File fileAtual = new File(pathGuiaTVPlistAtual);

            // The queue is reused across refreshes and appended to. Only checarBancoGuiaTV and
            // problemaReceberArquivo empty it, and each does so only over TCP.
            if(mFilaAtualizarGuiaTV == null) {
                mFilaAtualizarGuiaTV = new ArrayList<>();
            }

            // Steps are compared only when a previous version was read and a current file exists;
            // otherwise all three are queued. Example: previous grid 3, image 5, database 7
            // against current 4, 5, 8 queues GRADES then BANCO and skips LOGOS.
            if(bdVersionAntiga != -1 && fileAtual.exists()) {
                NSDictionary rootAtual = (NSDictionary) PropertyListParser.parse(pathGuiaTVPlistAtual);
                int bdVersionAtual = Integer.valueOf(rootAtual.objectForKey(Constantes.CHAVE_GUIATV_VERSAO_BANCO).toString());
                int imgVersionAtual = Integer.valueOf(rootAtual.objectForKey(Constantes.CHAVE_GUIATV_VERSAO_IMAGEM).toString());
                int gridVersionAtual = Integer.valueOf(rootAtual.objectForKey(Constantes.CHAVE_GUIATV_VERSAO_GRADE).toString());

                if(gridVersionAtual > gridVersionAntiga){
                    mFilaAtualizarGuiaTV.add(ESTADO_BANCO_GUIATV.ATUALIZAR_GRADES);
                }
                if(imgVersionAtual > imgVersionAntiga){
                    mFilaAtualizarGuiaTV.add(ESTADO_BANCO_GUIATV.ATUALIZAR_LOGOS);
                }
                if(bdVersionAtual > bdVersionAntiga){
                    mFilaAtualizarGuiaTV.add(ESTADO_BANCO_GUIATV.ATUALIZAR_BANCO);
                }
            }
            else {
                mFilaAtualizarGuiaTV.add(ESTADO_BANCO_GUIATV.ATUALIZAR_GRADES);
                mFilaAtualizarGuiaTV.add(ESTADO_BANCO_GUIATV.ATUALIZAR_LOGOS);
                mFilaAtualizarGuiaTV.add(ESTADO_BANCO_GUIATV.ATUALIZAR_BANCO);
            }

            // The queue is persisted before its first step starts.
            GerenciadorSistema.getInstancia().salvarEstadoGuiaTV(mFilaAtualizarGuiaTV);
            // atualizando

            checarFilaDeAtualizacao();
        } catch (Exception e) {
            // Any file or parse error, such as a missing key or a non-numeric value, ends the
            // refresh with listeners told false.
            e.printStackTrace();
            uptateTvGuideDownloadListeners(false);
        }
    }

    @Override
    public void enviarDigitos(String codigoDispositivo, String digitos) {
        try {
            if(mNetCentral != null)
                mNetCentral.enviarDigitos(codigoDispositivo, digitos);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null without a connection or if the call throws.
     */
    @Override
    public Queue<RESPOSTA_CENTRAL> getRespostaCentral() {
        try {
            if(mNetCentral != null)
                return mNetCentral.getRespostaCentral();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Null without a connection or if the call throws.
     */
    @Override
    public Central getCentral() {
        try {
            if(mNetCentral != null)
                return mNetCentral.getCentral();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao recuperar Central " + e.getMessage());
        }

        return null;
    }

    /**
     * Only one upload message is tracked: any previous one is removed, the new one is stored and
     * the byte counter restarts at 0. Progress and completion come back to this object through
     * enviandoArquivo and fimDeEnvioArquivo.
     */
    @Override
    public void enviarArquivo(String mArquivoPath, SDataAlteracao mDataAlteracao, SMensagem mMensagem) {
        try {
            if(mMensagemEnviandoProjeto != null)
                mMensagemEnviandoProjeto.removerMensagem(true);

            mMensagemEnviandoProjeto = mMensagem;
            mBytesEnviados = 0;

            if(mNetCentral != null)
                mNetCentral.enviarArquivo(mArquivoPath, mDataAlteracao, this);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao enviarArquivo " + e.getMessage());
        }
    }

    @Override
    public SparseIntArray getControles() {
        try {
            if(mNetCentral != null)
                return mNetCentral.getControles();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao enviarArquivo " + e.getMessage());
        }

        return null;
    }

    @Override
    public SparseIntArray getFontes() {
        try {
            if(mNetCentral != null)
                return mNetCentral.getFontes();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao enviarArquivo " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns the connection's getCodigoJumpPage, or 0 without a connection or on error;
     * getCodigoAmbiente below has the same fallback.
     */
    @Override
    public int getCodigoFonte() {
        try {
            if(mNetCentral != null)
                return mNetCentral.getCodigoJumpPage();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao recuperar Central " + e.getMessage());
        }

        return 0;
    }

    @Override
    public int getCodigoAmbiente() {
        try {
            if(mNetCentral != null)
                return mNetCentral.getCodigoAmbiente();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao recuperar Central " + e.getMessage());
        }

        return 0;
    }

    @Override
    public SMensagemRede getMensagemRede(){
        try {
            if(mNetCentral != null)
                return mNetCentral.getMensagemRede();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao recuperar Central " + e.getMessage());
        }

        return null;
    }

    /**
     * The saver's database progress is shifted into the upper half of the bar, so 30 becomes 80.
     * Once the value reaches 100 or more the receiver is released, and later reports go nowhere.
     */
    @Override
    public void atualizarPorcentagemAtualizacaoBanco(long porcentagem) {
        if(mRecebeAtualizacao != null) {
            porcentagem = porcentagem + 50; // atualziar banco comeca em 50%
            mRecebeAtualizacao.atualizarPorcentagemAtualizacaoBanco(porcentagem);
        }

        if(porcentagem >= 100)
            mRecebeAtualizacao = null;
    }

    /**
     * Routes a finished guide file. The URL list is saved on the calling thread and immediately
     * starts the configuration download. The four other types are saved on a new thread, after
     * which the configuration leads to checarVersaoBD and each data file moves the queue on.
     */
    private void checarFimDownloadGuiaTv(final ARQUIVO_DOWNLOAD tipoArquivo, final String caminhoTemporario) {
        switch (tipoArquivo) {
            case GUIATV_URLS:
                DAOSistema.getInstance().salvarArquivoGuiaTVURLS(caminhoTemporario);
                downloadGuiaTvViaCloud(ARQUIVO_DOWNLOAD.ARQUIVO_CONFIGURACAO_GUIATV);
                break;
            case ARQUIVO_BANCO_GUIATV:
            case ARQUIVO_CONFIGURACAO_GUIATV:
            case ARQUIVO_GRADE_GUIATV:
            case ARQUIVO_IMAGENS_GUIATV:
                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        if(tipoArquivo == ARQUIVO_DOWNLOAD.ARQUIVO_CONFIGURACAO_GUIATV) {
                            DAOSistema.getInstance().salvarArquivoGuiaTV(tipoArquivo, caminhoTemporario, GerenciadorProjeto.this);
                            checarVersaoBD();
                        } else {
                            // For data files this file is saved before the next queued download
                            // starts, since both use the same temporary file.
                            DAOSistema.getInstance().salvarArquivoGuiaTV(tipoArquivo, caminhoTemporario, GerenciadorProjeto.this);
                            checarFilaDeAtualizacao();
                        }
                    }
                }.start();
                break;

            default:
                break;
        }
    }

    /**
     * Handles the central's download callback. Every type first passes through
     * checarFimDownloadGuiaTv, whose default branch ignores non-guide types; then user photos,
     * user configurations and project archives are handled here. Always returns false.
     */
    @Override
    public boolean fimDownload(ARQUIVO_DOWNLOAD tipoArquivo, final String caminhoTemporario, final SUsuario usuario) {
        checarFimDownloadGuiaTv(tipoArquivo, caminhoTemporario);

        // Once the photo is saved and reloaded into the user, the photo pass moves on to the next
        // user.
        if(tipoArquivo == ARQUIVO_DOWNLOAD.FOTO_USUARIO) {
            DAOSistema.getInstance().salvarFotoUsuario(usuario, caminhoTemporario);
            usuario.setFoto(DAOSistema.getInstance().recuperarFotoUsuario(usuario));
            checarFotoUsuarios();
        }
        else if(tipoArquivo == ARQUIVO_DOWNLOAD.CONFIGURACAO_USUARIO){
            DAOSistema.getInstance().salvarConfiguracaoUsuario(usuario, caminhoTemporario);
            String versao = DAOSistema.getInstance().recuperarVersaoUsuario(usuario);
            usuario.setDataVersao(versao);
            boolean emExecucao = false;


            if(usuarioList != null && usuarioList.size() > 0) {
                checarVersaoUsuarios();
            }
            else {
                // With an empty list, a project screen that exists but is not visible triggers a
                // new user-list request. Otherwise, if the downloaded user has the active
                // project's user e-mail and the project is a user project, the project is
                // reopened.
                SActivityProjeto activity = Suporte.getInstancia().getActivityProjeto();

                if(activity != null && !activity.isProjetoVisivel()) {
                    emExecucao = true;
                    solicitarListaUsuarios(null);
                }

                if(!emExecucao) {
                    SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();

                    if(projetoAtivo != null && projetoAtivo.getUsuario() != null &&
                            projetoAtivo.getUsuario().getEmail().equals(usuario.getEmail())) {
                        if(projetoAtivo.isProjetoUsuario()) {
                            SNavegacaoTela.abrirProjeto(Suporte.getInstancia().getProjetoAtivo(), Suporte.getInstancia().getSVisualProjetoGerado());
                        }
                    }
                }
            }
        }
        else if(tipoArquivo == ARQUIVO_DOWNLOAD.ARQUIVO_PROJETO) {
            // After salvarProjeto, a worker thread polls DAOSistema's unzip state every 100 ms
            // until it is FIM or ERRO. It then tells listenerProjetos the download finished, in
            // either case, and clears the system error list.
            GerenciadorSistema.getInstancia().salvarProjeto(caminhoTemporario, projetoCentral);

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (DAOSistema.getInstance().getEstadoUnzip() != ESTADO_UNZIP.FIM
                            && DAOSistema.getInstance().getEstadoUnzip() != ESTADO_UNZIP.ERRO) {
                        try {
                            Thread.sleep(100);
                        }
                        catch (Exception ex){ }
                    }

                    listenerProjetos.downloadProjetoFinalizou();
                    GerenciadorSistema.getInstancia().setListErrorNull();
                }
            }.start();
        }

        return false;
    }

    /**
     * Only the guide database reports download progress, scaled into the lower half of the bar.
     * For example, 200 of 400 bytes gives 200*50/400 = 25, and the save phase then continues from
     * 50.
     */
    @Override
    public void downloadAndamento(ARQUIVO_DOWNLOAD tipoArquivo, int bytesBaixados, int tamanho) {
        if(mRecebeAtualizacao != null) {
            if(tipoArquivo == ARQUIVO_DOWNLOAD.ARQUIVO_BANCO_GUIATV) {
                int porcentagemParcial = (bytesBaixados * 50) / tamanho; // irei atualizar banco comecando em 50%;
                mRecebeAtualizacao.atualizarPorcentagemAtualizacaoBanco(porcentagemParcial);
            }
        }
    }

    /**
     * Each report is added to a running total and mapped onto 50–100%. For example, with a total
     * of 1000 bytes, reports of 200 and 300 give 500*50/1000+50 = 75%.
     */
    @Override
    public void enviandoArquivo(int mTotalEnviado, int mTamanhoTotal) {
        if(mMensagemEnviandoProjeto != null) {
            mBytesEnviados += mTotalEnviado;
            mMensagemEnviandoProjeto.setTextoMensagem("Enviando informações " + ((mBytesEnviados * 50) / mTamanhoTotal + 50) + "%");
        }
    }

    /**
     * Ends the upload display: clears the activity's sending flag, removes the message and resets
     * the counter.
     */
    @Override
    public void fimDeEnvioArquivo() {
        SActivityProjeto activity = Suporte.getInstancia().getActivityProjeto();

        if(activity != null)
            activity.setEstaEnviando(false);

        if(mMensagemEnviandoProjeto != null) {
            mMensagemEnviandoProjeto.removerMensagem(true);
            mMensagemEnviandoProjeto = null;
        }

        mBytesEnviados = 0;
    }

    /**
     * Receives the new change date. It is written into the project XML and the in-memory project
     * and copied to the project's central record; then the pending-upload flag is cleared and the
     * project settings are saved.
     */
    @Override
    public void arquivoGravadoComSucesso(String mDataAlteracao) {
        try {
            SProject projeto = Suporte.getInstancia().getProjetoAtivo();
            if (projeto != null) {
                GerenciadorSistema.getInstancia().alterarDataProjetoXML(projeto.getLocalProjeto(), mDataAlteracao);
                projeto.setDataUltimaAlteracaoProjeto(mDataAlteracao);

                if(projeto.getProjetoCentral() != null)
                    projeto.getProjetoCentral().setDataAlteracao(projeto.getDataAlteracao());

                projeto.setEnviarProjetoParaServer(false);

                //Atualizar dados de versao do projeto
                GerenciadorSistema.getInstancia().salvarConfiguracoesDoProjeto(projeto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: without a connection a new empty deque comes back.
     */
    @Override
    public Queue<Pair<String, String>> getFilaAtualizacao() {
        if(mNetCentral != null)
            return mNetCentral.getFilaAtualizacao();
        else return new ArrayDeque<>();
    }

    /**
     * A failed receive ends the refresh. Over TCP the queue is also emptied, so the next
     * checarBancoGuiaTV starts again from the configuration.
     */
    @Override
    public void problemaReceberArquivo() {
        if(mNetCentral != null && mNetCentral.getTipoConexao() == TIPO_CONEXAO_CENTRAL.TCP) {
            // conexao via IP: descarta a fila de atualizacao do guia
            if(mFilaAtualizarGuiaTV != null) {
                mFilaAtualizarGuiaTV.clear();
            }
        }

        uptateTvGuideDownloadListeners(false);
    }

    /**
     * Registration is synchronized on the list. Adding the same listener twice makes it notified
     * twice, and removal drops one occurrence.
     */
    @Override
    public void addTvGuideListener(Consumer<Boolean> listener) {
        synchronized (tvGuideListeners) {
            tvGuideListeners.add(listener);
        }
    }

    @Override
    public void removeTvGuideListener(Consumer<Boolean> listener) {
        synchronized (tvGuideListeners) {
            tvGuideListeners.remove(listener);
        }
    }

    /**
     * Reflects the last value written by uptateTvGuideDownloadListeners or
     * checarFilaDeAtualizacao.
     */
    @Override
    public boolean getTVGuideState() {
        return mEstaChecandoBanco;
    }

    /**
     * Runs the photo pass, one user per call. A user whose stored hash is null, equals the fixed
     * constant or matches the local file's MD5 is skipped by recursing at once; the constant also
     * deletes the local photo. Any other user's photo is requested, and fimDownload resumes the
     * pass. Past the end, the index resets and the version pass begins.
     */
    @Override
    public void checarFotoUsuarios() {
        if(usuarioList != null && usuarioList.size() > 0) {
            if (checarDadoUsuarioIndex >= usuarioList.size()) {
                checarDadoUsuarioIndex = 0;
                checarVersaoUsuarios();
                return;
            }

            SUsuario usuario = usuarioList.get(checarDadoUsuarioIndex);
            // The cursor is advanced before the request, so the resumed call moves on to the next
            // user.
            checarDadoUsuarioIndex += 1;
            usuario.setFoto(DAOSistema.getInstance().recuperarFotoUsuario(usuario));
            String md5 = Suporte.getInstancia().getMD5FromFile(DAOSistema.getInstance().recuperarCaminhoFotoUsuario(usuario));
            if(usuario.getMd5Foto() == null || usuario.getMd5Foto().equals("00000000000000000000000000000000") || usuario.getMd5Foto().equals(md5))
            {
                if(usuario.getMd5Foto() != null && usuario.getMd5Foto().equals("00000000000000000000000000000000")){
                    DAOSistema.getInstance().deletarFotoUsuario(usuario);
                    usuario.setFoto(null);
                }

                checarFotoUsuarios();
            }
            else {
                solicitarFotoUsuario(usuario);
            }
        }
    }

    /**
     * A null listener keeps the current one, so internal requests from fimDownload and
     * finalizaChecagemVersaoUsuario still report to the registered screen. Results come back
     * through this object's delegate methods.
     */
    @Override
    public void solicitarListaUsuarios(final IListenerControleUsuario listenerControleUsuario) {
        if(listenerControleUsuario != null)
            this.listenerControleUsuario = listenerControleUsuario;

        try{
            if(mNetCentral != null){
                mNetCentral.solicitarListaUsuarios(this);
            }
        }catch (Exception e){
            Log.e(TAG, "Erro ao solicitar lista de usuarios "+e.getMessage());
        }
    }

    /**
     * Notification and trigger requests, like the save, remove and enable calls below, pass the
     * caller's delegate straight to NETCentral. Results therefore go to that delegate and not
     * through this object; without a connection nothing happens.
     */
    @Override
    public void solicitarListaNotificacao(final IDelegateAviso iDelegateAviso) {
        try{
            if(mNetCentral != null){
                mNetCentral.solicitarListaNotificacao(iDelegateAviso);
            }
        }catch (Exception e){
            Log.e(TAG, "Erro ao solicitar lista de notificacoes "+e.getMessage());
        }
    }

    @Override
    public void solicitarListaTrigger(final IDelegateAviso iDelegateAviso) {
        try{
            if(mNetCentral != null){
                mNetCentral.solicitarListaTrigger(iDelegateAviso);
            }
        }catch (Exception e){
            Log.e(TAG, "Erro ao solicitar lista de triggers "+e.getMessage());
        }
    }

    @Override
    public void salvarAviso(IDelegateAviso iDelegateAviso, Avisos avisos) {
        try{
            if(mNetCentral != null){
                mNetCentral.salvarNotificacao(iDelegateAviso, avisos);
            }
        }catch (Exception e){
            Log.e(TAG, "Erro ao salvar a avisos "+e.getMessage());
        }
    }

    @Override
    public void removerAviso(IDelegateAviso iDelegateAviso, Avisos avisos) {
        try{
            if(mNetCentral != null){
                mNetCentral.removerNotificacao(iDelegateAviso, avisos);
            }
        }catch (Exception e){
            Log.e(TAG, "Erro ao salvar a avisos "+e.getMessage());
        }
    }

    @Override
    public void habilitarAviso(IDelegateAviso iDelegateAviso, Avisos avisos, SUsuario sUsuario) {
        try{
            if(mNetCentral != null){
                mNetCentral.habilitarNotificacao(iDelegateAviso, avisos, sUsuario);
            }
        }catch (Exception e){
            Log.e(TAG, "Erro ao habilitar a avisos "+e.getMessage());
        }
    }

    /**
     * The token is sent only while connected; it is not kept for a later connection.
     */
    @Override
    public void enviarTokenApp(final String tokenApp) {
        try{
            if(mNetCentral != null)
                mNetCentral.enviarTokenApp(tokenApp);
        }catch (Exception e){
            Log.e(TAG, "Erro ao enviar o token da app "+e.getMessage());
        }
    }

    @Override
    public void acessoNegado(){
        //Metodo ainda nao utilizado
    }

    /**
     * Forwarded only when a screen listener is registered.
     */
    @Override
    public void recebeuListaUsuarios(List<SUsuario> listaUsuarios) {
        if(listenerControleUsuario != null)
            listenerControleUsuario.recebeuListaUsuarios(listaUsuarios);
    }

    /**
     * Starts a full check: stores the list, resets the cursor and hands the list to
     * DAOSistema.checarListaUsuario. It then runs the photo pass, which leads into the version
     * pass.
     */
    @Override
    public void checarDadosUsuarios(List<SUsuario> listaUsuario) {
        usuarioList = listaUsuario;
        checarDadoUsuarioIndex = 0;
        DAOSistema.getInstance().checarListaUsuario(listaUsuario);
        checarFotoUsuarios();
    }

    @Override
    public void solicitarFotoUsuario(SUsuario usuario) {
        try{
            if(mNetCentral != null){
                mNetCentral.solicitarFotoUsuario(usuario, this);
            }
        }catch (Exception e){
            Log.e(TAG, "Erro ao solicitar foto do usuario "+e.getMessage());
        }
    }

    /**
     * Runs the version pass, one user per call: it loads the locally saved version into the user,
     * advances the cursor and sends the user to the central. The pass resumes through fimDownload
     * or finalizaChecagemVersaoUsuario.
     */
    @Override
    public void checarVersaoUsuarios() {
        if(usuarioList != null && usuarioList.size() > 0) {
            if (checarDadoUsuarioIndex >= usuarioList.size()) {
                checarDadoUsuarioIndex = 0;
                // The listener gets a copy, because the shared list is cleared right after.
                List<SUsuario> listTemp = new ArrayList<>(usuarioList);

                if(listenerControleUsuario != null) {
                    listenerControleUsuario.finalizouChecagemUsuarios(listTemp);
                }

                usuarioList.clear();
            } else {
                SUsuario usuario = usuarioList.get(checarDadoUsuarioIndex);
                usuario.setDataVersao(GerenciadorSistema.getInstancia().recuperarVersaoUsuario(usuario));
                checarDadoUsuarioIndex += 1;
                atualizarVersaoUsuario(usuario);
            }
        }
    }

    /**
     * Continues the pass while users remain. With none left, it requests the user list again and
     * keeps the current listener.
     */
    @Override
    public void finalizaChecagemVersaoUsuario() {
        if(usuarioList != null && usuarioList.size() > 0) {
            checarVersaoUsuarios();
        }
        else{
            solicitarListaUsuarios(null);
        }
    }

    /**
     * Applies the user's permissions and stores the version. If the active project's user has the
     * same e-mail, that user is replaced with this one and the project settings are saved. The
     * listener is told last, and any exception skips the remaining steps.
     */
    @Override
    public void salvarVersao(String versao, SUsuario usuario) {
        try {
            GerenciadorSistema.getInstancia().efetivarPermissoes(usuario);

            GerenciadorSistema.getInstancia().salvarVersaoUsuario(usuario, versao);

            SProject projeto  = Suporte.getInstancia().getProjetoAtivo();
            if(projeto != null) {

                SUsuario usuarioAtual = projeto.getUsuario();
                if(usuarioAtual != null) {
                    if(usuarioAtual.getEmail().equals(usuario.getEmail())) {
                        projeto.setUsuario(usuario);
                        GerenciadorSistema.getInstancia().salvarConfiguracoesDoProjeto(projeto);
                    }
                }
            }

            if(listenerControleUsuario != null)
                listenerControleUsuario.finalizouEnvioDosDadosDoUsuario();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao salvar a versao do usuario "+e.getMessage());
        }
    }

    @Override
    public void erroAoEnviarArquivoUsuario() {
        if(listenerControleUsuario != null)
            listenerControleUsuario.erroAoEnviarArquivoUsuario();
    }

    /**
     * Deletes the user's local configuration file; errors are only logged.
     */
    @Override
    public void arquivoNaoExiste(SUsuario usuario){
        try {
            DAOSistema.getInstance().apagarArquivoConfiguracao(usuario);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao apagar o arquivo de configuracao do usuario "+e.getMessage());
        }
    }

    /**
     * This object is passed twice, as both listener arguments, so the results arrive in
     * fimDownload and the delegate methods here.
     */
    @Override
    public void atualizarVersaoUsuario(SUsuario usuario) {
        try {
            if(mNetCentral != null)
                mNetCentral.enviarVersaoUsuario(usuario, this, this);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao enviar a versao do usuario "+e.getMessage());
        }
    }

    /**
     * Checks a single user by replacing usuarioList with a one-element list, so any pass in
     * progress loses its remaining users.
     */
    @Override
    public void checarVersaoDoUsuario(SUsuario usuario, IListenerControleUsuario listenerControleUsuario) {
        this.listenerControleUsuario = listenerControleUsuario;

        usuarioList = new ArrayList<>();
        usuarioList.add(usuario);
        checarDadoUsuarioIndex = 0;

        checarFotoUsuarios();
    }

    /**
     * The listener is stored before sending, so this upload's callbacks reach it even if the send
     * then fails.
     */
    @Override
    public void enviarArquivoUsuario(String caminho, SUsuario usuario, IListenerControleUsuario listerControleUsuario) {
        this.listenerControleUsuario = listerControleUsuario;
        try {
            if(mNetCentral != null)
                mNetCentral.enviarArquivoUsuario(caminho, usuario, this);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao enviarArquivo " + e.getMessage());
        }
    }

    /**
     * The listener is stored even without a connection; recebeuListaProjetoCentral depends on it
     * being set.
     */
    @Override
    public void solicitarListaProjetos(boolean listarTodosProjetos, IListenerProjetos listenerProjetos){
        this.listenerProjetos = listenerProjetos;

        try{
            if(mNetCentral != null){
                mNetCentral.solicitarListaProjetos(listarTodosProjetos, this);
            }
        }catch (Exception e){
            Log.e(TAG, "Erro ao solicitar a lista de projetos "+e.getMessage());
        }
    }

    /**
     * Requires solicitarListaProjetos to have set listenerProjetos.
     */
    @Override
    public void recebeuListaProjetoCentral(List<ProjetoCentral> listaProjetos) {
        listenerProjetos.recebeuListaProjetoCentral(listaProjetos);
    }

    /**
     * projetoCentral is remembered so fimDownload can pass it to salvarProjeto when the archive
     * arrives.
     */
    @Override
    public void downloadProjeto(ProjetoCentral projetoCentral, SUsuario usuario, IListenerProjetos listenerProjetos){
        this.listenerProjetos = listenerProjetos;
        this.projetoCentral = projetoCentral;

        try{
            if(mNetCentral != null){
                mNetCentral.downloadProjeto(projetoCentral, this, true, usuario);
            }
        }catch (Exception e){
            Log.e(TAG, "Erro ao realizar o download do projeto "+e.getMessage());
        }
    }

    @Override
    public void mostrarMensagemErro(MensagemErroCloud mensagem){
        //Metodo ainda nao utilizado
    }

    /**
     * Saves the photo locally through DAOSistema, then uploads the returned path;
     * enviouFotoUsuario reports completion to the listener.
     */
    @Override
    public void salvarFotoUsuario(SUsuario usuario, IListenerControleUsuario listenerControleUsuario) {
        this.listenerControleUsuario = listenerControleUsuario;
        try {
            String caminho = DAOSistema.getInstance().salvarFotoUsuario(usuario);
            if(mNetCentral != null)
                mNetCentral.enviarFotoUsuario(caminho, usuario, this);
        } catch (Exception e) {
            Log.e("Erro", "Erro no "+e.getMessage());
        }
    }

    @Override
    public void enviouFotoUsuario() {
        if(listenerControleUsuario != null)
            listenerControleUsuario.finalizouEnvioFotoUsuario();
    }

    @Override
    public void mostrarMensagemAtualizar() {
        if(listenerControleUsuario != null)
            listenerControleUsuario.mostrarMensagemAtualizacao();
    }

    /**
     * Resets only the user-check state; the connection reference and the TV-guide state are left
     * untouched.
     */
    @Override
    public void desconectouDaCentral() {

        if(usuarioList != null)
            usuarioList.clear();

        checarDadoUsuarioIndex = 0;
        listenerControleUsuario = null;
    }

    @Override
    public void enviarCadastroUsuario(SUsuario usuario) {
        try {
            if(mNetCentral != null)
                mNetCentral.enviarCadastroUsuario(usuario);
        } catch (Exception e) {
            Log.e("Erro", "Erro no "+e.getMessage());
        }
    }

    /**
     * The local user record is deleted even without a connection. If the central call throws, the
     * local deletion is skipped.
     */
    @Override
    public void deletarUsuario(SUsuario usuario) {
        try {
            if(mNetCentral != null)
                mNetCentral.deletarUsuario(usuario);

            DAOSistema.getInstance().deletarUsuario(usuario);

        } catch (Exception e) {
            Log.e(TAG, "Erro ao deletar o usuario "+e.getMessage());
        }
    }

    @Override
    public void checarIpLocal() {
        try{
            if(mNetCentral != null)
                mNetCentral.checarIpLocalServer();
        }catch (Exception ex){
            Log.e(TAG, "Erro ao checarIpLocal "+ex.getMessage());
        }
    }

    @Override
    public void solicitarFotosProjetos(IDownload download) {
        try{
            if(mNetCentral != null)
                mNetCentral.solicitarFotosProjetos(download);
        }catch (Exception ex){
            Log.e(TAG, "Erro ao checarIpLocal "+ex.getMessage());
        }
    }

    /**
     * The default is a NONE error object, replaced by the connection's object when connected; if
     * that call throws, the default is returned.
     */
    @Override
    public MensagemErroCloud getMensagemErroCloud(){
        MensagemErroCloud mensagem = new MensagemErroCloud(TIPO_ERRO_WEBSCOKET.NONE, "");

        try{
            if(mNetCentral != null){
                mensagem = mNetCentral.getMensagemErroCloud();
            }
        }catch (Exception ex){
            Log.e(TAG, "Erro ao getMensagemErroCloud "+ex.getMessage());
        }

        return mensagem;
    }

    @Override
    public void alterouConexaoRedeMovelParaWifi(){
        try{
            if(mNetCentral != null){
                mNetCentral.alterouConexaoRedeMovelParaWifi();
            }
        }catch (Exception ex){
            Log.e(TAG, "Erro ao alterouConexaoRedeMovelParaWifi "+ex.getMessage());
        }
    }

    /**
     * False without a connection or if the check throws.
     */
    @Override
    public boolean isConectado() {
        try {
            if(mNetCentral != null) {
                return mNetCentral.isConectado();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Erro no metodo isConectado");
        }

        return false;
    }

    @Override
    public void removerArquivosDeUsuarioDaFilaDeDownload() {
        try {
            if(mNetCentral != null) {
                mNetCentral.removerArquivosDeUsuarioDaFilaDeDownload();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Erro no metodo removerArquivosDeUsuarioDaFilaDeDownload");
        }
    }

    /**
     * The local variable shadows the field, which is neither read nor changed here; null without a
     * connection.
     */
    @Override
    public List<SUsuario> getListaUsuario() {
        List<SUsuario> usuarioList = null;

        try{
            if(mNetCentral != null){
                usuarioList = mNetCentral.getListaUsuarios();
            }
        }catch (Exception ex){
            Log.e(TAG, "Erro ao getMensagemErroCloud "+ex.getMessage());
        }

        return usuarioList;
    }

    /**
     * Null without a connection, so callers comparing the result with TCP get false.
     */
    @Override
    public TIPO_CONEXAO_CENTRAL getTipoConexao() {
        try{
            if(mNetCentral != null){
                return mNetCentral.getTipoConexao();
            }
        }catch (Exception ex){
            Log.e(TAG, "Erro no metodo getTipoConexao");
        }

        return null;
    }

    /**
     * Music start and commands are forwarded only while connected, and errors are only logged.
     */
    @Override
    public void iniciarConexaoMusica(Integer codigoMusica, Integer codigoAmbiente) {
        try {
            if(mNetCentral != null) {
                mNetCentral.iniciarConexaoMusica(codigoMusica, codigoAmbiente);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Erro no metodo iniciarMusica");
        }
    }

    @Override
    public void enviarComandoMusica(byte[] comando, Integer codigoMusica, Integer codigoAmbiente) {
        try {
            if(mNetCentral != null) {
                mNetCentral.enviarComandoMusica(comando, codigoMusica, codigoAmbiente);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Erro no metodo enviarComandoMusica");
        }
    }

    @Override
    public void enviarComando(SComando comando) {
        try {
            if(mNetCentral != null) {
                mNetCentral.enviarComando(comando);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Erro no metodo enviarComando");
        }
    }

    /**
     * -1 without a connection or on error.
     */
    @Override
    public int getIdEmbraceProtocolSize() {
        try {
            if(mNetCentral != null) {
                return mNetCentral.getIdEmbraceProtocolSize();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Erro no metodo getIdEmbraceProtocolSize");
        }

        return -1;
    }

    /**
     * The feature checks here and below report false, meaning unsupported, when there is no
     * connection or the call throws.
     */
    @Override
    public boolean centralTemCAT() {
        try {
            if(mNetCentral != null) {
                return mNetCentral.centralTemCAT();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Erro no metodo centralTemCAT");
        }

        return false;
    }

    @Override
    public boolean isCompatible(final FEATURE_VERSION featureVersion){
        try {
            if(mNetCentral != null) {
                return mNetCentral.isCompatible(featureVersion);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Erro no metodo isCompatible");
        }

        return false;
    }

    @Override
    public boolean ambienteTemAtividadeLigada(Integer codigoAmbiente) {
        try {
            if(mNetCentral != null) {
                return mNetCentral.ambienteTemAtividadeLigada(codigoAmbiente);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Erro no metodo centralTemCAT");
        }

        return false;
    }
}
