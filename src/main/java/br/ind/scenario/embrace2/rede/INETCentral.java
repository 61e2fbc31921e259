/*
 * Declares the client contract for talking to a central: connecting a project and user, sending
 * digital, analog, text, music and raw commands, downloading projects and Guia TV data, and
 * managing users, notifications and events. Besides the listener callbacks, state is exposed for
 * polling: replies queue in getRespostaCentral, updates in getFilaAtualizacao, and current values
 * come through the recuperaValor methods and the espelho maps. Results of individual requests go
 * to the delegate interfaces passed with each call.
 */
package br.ind.scenario.embrace2.rede;

import android.util.Pair;
import android.util.SparseIntArray;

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
import br.ind.scenario.embrace2.servico.AtualizacaoAnalogica;
import br.ind.scenario.embrace2.servico.IControleUsuarioDelegate;
import br.ind.scenario.embrace2.servico.IDownload;
import br.ind.scenario.embrace2.tela.aviso.IDelegateAviso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public interface INETCentral {
	/**
	 * The main connection takes both a CommunicationListener and an EspelhoDigitalListener, while
	 * the chaveamento and DHCP variants below take no listeners.
	 */
	void conectarProjetoComCentral(Central central, ProjetoCentral projeto, SUsuario usuario, CommunicationListener listener, 
								   EspelhoDigitalListener espelhoListener);
	void setResponderACentral(boolean responder);

	void iniciarConexaoMusica(Integer ambiente, Integer midia);
	/**
	 * The packet comes first; ambiente and midia follow in the same order as in
	 * iniciarConexaoMusica.
	 */
	void enviarComandoMusica(byte[] pacote, Integer ambiente, Integer midia);
	
	void conectarProjetoComCentralParaChaveamento(Central central, ProjetoCentral projetoCentral, SUsuario sUsuario);
	void conectarProjetoComCentralParaBuscaNovaCentralDHCP(Central central,	ProjetoCentral projetoCentral, SUsuario sUsuario);

	SMensagemRede getMensagemRede();
	/**
	 * Only downloadProjeto takes the project, the user and a primeiroDownload flag; the Guia TV
	 * downloads below take just an IDownload completion.
	 */
	void downloadProjeto(ProjetoCentral projetoCentral, IDownload completion, boolean primeiroDownload, SUsuario usuario);
	void	downloadBanco(IDownload completion);
	void	downloadConf(IDownload completion);
	void	downloadImagnes(IDownload completion);
	void	downloadGrades(IDownload completion);
	
	void desconectar();
	void fechar();

	/**
	 * isMirrorDone reports whether the mirror has finished, and addOnMirrorEnd registers a
	 * Runnable for its end, so callers can react without repeatedly checking.
	 */
	boolean isMirrorDone();
	void    addOnMirrorEnd(Runnable runnable);
	
	/**
	 * Exposes central replies as a Queue<RESPOSTA_CENTRAL> for the caller to drain.
	 */
	Queue<RESPOSTA_CENTRAL> getRespostaCentral();

	void enviarSenha(String senha);
	
	Map<String, String> getEspelhoJoiNumber();

	void atualizaEventos(List<SEvento> eventoSomVideo);
	void checarEventos();

	void enviarComando(SComando comando);

	String getIp();
	int getPorta();

	HashMap<String, Integer> getEspelhoTemposAnalogicos();

	int getCodigoAmbiente();

	void alterouConexaoRedeMovelParaWifi();
	
	ESTADO_NETCENTRAL getEstado();

	void salvarNotificacao(IDelegateAviso delegate, Avisos aviso);
	void solicitarListaNotificacao(IDelegateAviso delegate);
	void solicitarListaTrigger(IDelegateAviso delegate);
	void habilitarNotificacao(IDelegateAviso delegate,
			Avisos newAviso, SUsuario usuario);
	void removerNotificacao(IDelegateAviso delegate, Avisos aviso);
	void checarIpLocalServer();
	
	void removerArquivosDeUsuarioDaFilaDeDownload();

	/**
	 * Current values are read per environment code as Strings for the atualização, digital and
	 * text methods, and per control id as an AtualizacaoAnalogica.
	 */
	String recuperaValorAtualizacaoAmbiente(int codigoAmbiente);
	void enviarFotoUsuario(String caminho, SUsuario sUsuario, IControleUsuarioDelegate iControleUserDelegate);
	void enviarDadosUsuario();
	void solicitarArquivoUsuario();
	void enviarDigitos(String codigoDispositivo, String digitos);
	void solicitarFotosProjetos(IDownload download);
	void solicitarFotoUsuario(SUsuario usuarioLogado, IDownload delegate);
	void solicitarListaDeProjeto(Central central, boolean isRetina, SUsuario usuario);
	List<ProjetoCentral> getListaDeProjetos();
	
	String recuperaValorDigital(int codigoAmbiente);

	String recuperaValorTexto(int codigoAmbiente);
	
	boolean ambienteTemAtividadeLigada(Integer ambiente);

	List<SEvento> getListaDeEventos();

	SparseIntArray getControles();

	SparseIntArray getFontes();
	
	AtualizacaoAnalogica recuperaValorAnalogico(int idControle);	
	
	MensagemErroCloud getMensagemErroCloud();
	void enviarVersaoUsuario(final SUsuario usuarioEditado,	IControleUsuarioDelegate controleUsuarioDelegate, IDownload delegate);

	void enviarCadastroUsuario(SUsuario novoUsuario);
	boolean centralTemCAT();
	
	/**
	 * Uploads a file tagged with an SDataAlteracao key and reports progress, success for each file
	 * and completion through IEnviandoArquivo.
	 */
	void enviarArquivo(String arquivo, SDataAlteracao keyDataAlteracao, IEnviandoArquivo arquivoEnviadoComSucesso);

	void solicitarListaProjetos(boolean atualizacaoAutomatica,
			IControleUsuarioDelegate delegateList);

	void enviarTokenApp(String token);	
	
	/**
	 * Callers check a FEATURE_VERSION here before using features the connected central may not
	 * support.
	 */
	boolean isCompatible(FEATURE_VERSION featureVersion);
	void enviarComandoAnalogico(int controle, int valorAnalogico);
	void enviarComandoDigital(int controle, boolean valor);
	void enviarComandoTexto(int controle, String texto);
	void cancelarDownloadDoProjeto();
	/**
	 * Each pending update is a pair of Strings held in a Queue.
	 */
	Queue<Pair<String, String>> getFilaAtualizacao();
	
	boolean isConectado();
	int getCodigoJumpPage();
	List<SUsuario> getListaUsuarios();
	void solicitarListaUsuarios(IControleUsuarioDelegate delegate);
	void enviarArquivoUsuario(String caminho, SUsuario sUsuario,
			IControleUsuarioDelegate iControleUserDelegate);
	void deletarUsuario(SUsuario usuarioDeletado);
	
	TIPO_CONEXAO_CENTRAL getTipoConexao();
	
	Central getCentral();
	int getIdEmbraceProtocolSize();
}
