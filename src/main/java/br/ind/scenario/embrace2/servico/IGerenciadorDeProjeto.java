/*
 * Declares the contract for managing a project once it is tied to a central. It covers connecting
 * through conectarProjetoComCentral and ending with desconectar. It covers commands and value
 * lookups addressed by an integer component identifier, and cloud requests for users, photos,
 * projects and notices. It also covers TV guide listener registration and camera links. Many
 * methods return void and take a listener, delegate or callback parameter that carries their
 * outcome, and the getters expose the connection state, queues and messages.
 */
package br.ind.scenario.embrace2.servico;

import android.util.Pair;
import android.util.SparseIntArray;

import br.ind.scenario.embrace2.biblioteca.scenario.SMensagem;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.IRecebeAtualizacaoDownload;
import br.ind.scenario.embrace2.componentes.SCamera;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.FEATURE_VERSION;
import br.ind.scenario.embrace2.objetos.MensagemErroCloud;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.SDataAlteracao;
import br.ind.scenario.embrace2.objetos.SEvento;
import br.ind.scenario.embrace2.objetos.SMensagemRede;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.comandos.SComando;
import br.ind.scenario.embrace2.rede.CommunicationListener;
import br.ind.scenario.embrace2.rede.ESTADO_NETCENTRAL;
import br.ind.scenario.embrace2.rede.EspelhoDigitalListener;
import br.ind.scenario.embrace2.rede.RESPOSTA_CENTRAL;
import br.ind.scenario.embrace2.rede.TIPO_CONEXAO_CENTRAL;
import br.ind.scenario.embrace2.tela.aviso.IDelegateAviso;
import br.ind.scenario.embrace2.util.Consumer;

import java.util.List;
import java.util.Queue;

public interface IGerenciadorDeProjeto {

    ESTADO_NETCENTRAL getEstadoNetCentral();

    Queue<Pair<String, String>> getFilaAtualizacao();

    Queue<RESPOSTA_CENTRAL> getRespostaCentral();

    boolean isMirrorDone();

    /**
     * Takes a Runnable to register for the end of mirroring, alongside the isMirrorDone check
     * above.
     */
    void addOnMirrorEnd(Runnable run);

    int getCodigoAmbiente();

    /**
     * Both this and getControles return SparseIntArray, the Android map from int keys to int
     * values.
     */
    SparseIntArray getFontes();

    SparseIntArray getControles();

    /**
     * The analog, RGB and digital commands address a component by its integer identifier; the
     * analog and RGB forms take an int value, the digital form a boolean.
     */
    void enviarComandoAnalogico(int identificadorComponente, int valor);

    void enviarComandoRGB(int identificadorComponente, int valor);

    void enviarComandoDigital(int identificadorComponente, boolean valor);

    /**
     * The user index and music type are boxed Integer values, the same pair iniciarConexaoMusica
     * takes; being boxed, a caller can pass null for either.
     */
    void enviarComandoMusica(byte[] buffer, Integer indiceUsuario, Integer tipoMusica);

    void iniciarConexaoMusica(Integer indiceUsuario, Integer tipoMusica);

    Central getCentral();

    void atualizaEventos(List<SEvento> listaDeEventos);

    boolean temEvento();

    List<SEvento> getListaDeEventos();

    /**
     * Takes the central, the chosen project, the user and two listeners, one for communication and
     * one for the digital mirror, and returns a boolean result.
     */
    boolean conectarProjetoComCentral(Central central, ProjetoCentral projeto, SUsuario usuario, CommunicationListener communicationListener, EspelhoDigitalListener espelhoDigitalListener);

    boolean centralTemCAT();

    /**
     * TV guide listeners are Consumer<Boolean> instances, and uptateTvGuideDownloadListeners takes
     * a boolean of the type a registered Consumer accepts.
     */
    void addTvGuideListener(Consumer<Boolean> listener);

    void removeTvGuideListener(Consumer<Boolean> listener);

    void uptateTvGuideDownloadListeners(boolean connected);

    boolean getTVGuideState();

    /**
     * The text, environment and digital lookups return String, while buscaValorAnalogico returns
     * an AtualizacaoAnalogica object.
     */
    String buscaValorTexto(int identificadorComponente);

    String buscaAtualizacaoTexto(int identificadorComponente);

    String buscaAtualizacaoAmbiente(int identificadorComponente);

    String buscaValorDigital(int identificadorComponente);

    AtualizacaoAnalogica buscaValorAnalogico(int identificadorComponente);

    void desconectar();

    int getIdEmbraceProtocolSize();

    void checarIpLocal();

    void checarDadosUsuarios(List<SUsuario> listaControleUsuarioNaCloud);

    void problemaReceberArquivo();

    void alterouConexaoRedeMovelParaWifi();

    void deletarUsuario(SUsuario usuario);

    void enviarTokenApp(String tokenApp);

    void checarEventos();

    void enviarComando(SComando comando);

    /**
     * Both upload forms take the path of a compressed file; the user form reports through
     * IListenerControleUsuario, the other takes a change date and an on-screen SMensagem instead
     * of a listener.
     */
    void enviarArquivoUsuario(String caminhoArquivoCompactado, SUsuario usuario, IListenerControleUsuario listener);

    void enviarArquivo(String caminhoArquivoCompactado, SDataAlteracao dataAlteracao, SMensagem mensagemTela);

    void enviarCadastroUsuario(SUsuario usuario);

    void atualizarVersaoUsuario(final SUsuario usuario);

    void salvarFotoUsuario(final SUsuario usuario, final IListenerControleUsuario listener);

    void solicitarFotoUsuario(final SUsuario usuario);

    void checarFotoUsuarios();

    //***************************************************************************************************
    //Lista de Usuarios Cloud
    //***************************************************************************************************
    void solicitarListaUsuarios(final IListenerControleUsuario listener);

    void cancelarDownloadDoProjeto();

    //AVISOS
    void solicitarListaNotificacao(final IDelegateAviso delegate);

    void solicitarListaTrigger(final IDelegateAviso delegate);

    void solicitarFotosProjetos(final IDownload projetosCallback);

    void checarVersaoDoUsuario(final SUsuario usuario,final IListenerControleUsuario listener);

    void checarVersaoUsuarios();

    /**
     * Project download and listing both report through IListenerProjetos, whose callbacks are
     * recebeuListaProjetoCentral and downloadProjetoFinalizou.
     */
    void downloadProjeto(final ProjetoCentral projeto, final SUsuario usuario, final IListenerProjetos listener);

    /**
     * The atualizarVia3g flag is passed in by the caller of the list request.
     */
    void solicitarListaProjetos(final boolean atualizarVia3g, final IListenerProjetos listener);

    TIPO_CONEXAO_CENTRAL getTipoConexao();

    MensagemErroCloud getMensagemErroCloud();

    SMensagemRede getMensagemRede();

    List<SUsuario> getListaUsuario();

    void conectarCamera(SCamera camera, boolean redeCentralEmbrace, boolean codificar);

    void desconectarCamera(SCamera camera);

    void checarBancoGuiaTV(IRecebeAtualizacaoDownload listener);

    void removerArquivosDeUsuarioDaFilaDeDownload();

    /**
     * The notice operations take an IDelegateAviso together with the Avisos item; only
     * habilitarAviso also takes the logged-in user.
     */
    void salvarAviso(IDelegateAviso delegate, Avisos aviso);

    void habilitarAviso(IDelegateAviso delegate, Avisos aviso, SUsuario usuarioLogado);

    void removerAviso(IDelegateAviso delegate, Avisos aviso);

    int getCodigoFonte();

    boolean isConectado();

    boolean getModoTeste();

    boolean getDormir();

    boolean getCentralControlaGuiaTV();

    boolean isCompatible(FEATURE_VERSION version);

    /**
     * Takes a boxed environment code, so a caller may pass null; the int from getCodigoAmbiente
     * autoboxes into it.
     */
    boolean ambienteTemAtividadeLigada(Integer codigoAmbiente);

    void enviarDigitos(String codigoDispositivo, String digitos);
}
