/*
 * Declares the system-level contract for local state and persistence. It covers login and password
 * recovery against a BancoDados, and mode flags and preferences. It covers per-user and
 * per-project storage of ambients, photos, permissions and TV guide settings, project files and
 * XML, and the install and removal lists of projects. Ambient data is scoped by the SAmbiente,
 * SProject and SUsuario passed together. Permissions travel as plist NSArray values. Several
 * preference reads and writes take an Android Activity or Context from the caller.
 */
package br.ind.scenario.embrace2.servico;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import br.ind.scenario.embrace2.biblioteca.scenario.SMensagem;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.TIPO_VIZUALIZACAO_GUIATV;
import br.ind.scenario.embrace2.cat.models.CATTemplate;
import br.ind.scenario.embrace2.cat.models.ambientes.CATAmbiente;
import br.ind.scenario.embrace2.componentes.JumpPage;
import br.ind.scenario.embrace2.componentes.TIPO_RESOLUCAO;
import br.ind.scenario.embrace2.objetos.BancoDados;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.ProjetoParaRemover;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.persistencia.ESTADO_UNZIP;
import br.ind.scenario.embrace2.suporte.IListenerModoConfiguracao;

import com.dd.plist.NSArray;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public interface IGerenciadorSistema {
	//new login
	SUsuario autenticarUsuario(String login, String senha, BancoDados bancoDeDados);

	boolean esqueceuSenha(String login, BancoDados bancoDeDados);

	void setListErrorNull();

	boolean getDormir();

	boolean getModoTablet();

	boolean getModoConfiguracao();

	/**
	 * Returns a Stack<Integer>, the type salvarEstadoProjeto(String, int, Stack<Integer>) accepts
	 * as fragmentosAbertos.
	 */
	Stack<Integer> getPilhaSalva();

	void setModoConfiguracao(boolean b);

	ESTADO_UNZIP getEstadoUnzip();

	boolean getMensagemStatus();

	boolean getModoServico();

	boolean getModoDiscovery();

	boolean getModoTeste();

	boolean getUsarGuiaRapido();

	void setUsarGuiaRapido(boolean b);

	boolean getModoCarregarProjeto();

	String getIpExternoDownloadProjeto();

	String getIpDownloadProjeto();

	String getTempoBacklight();

	Map<String, String> getMapUnzipProjetos();

	int getProgessoZip();

	String getUltimaVersaoNovidade();

	void setUltimaVersaoNovidade(String versao);

	/**
	 * Each load takes only the user and returns a boolean, while the matching save takes the same
	 * user plus a visible boolean; events and CAT each have one such pair.
	 */
	boolean loadEditEvents(SUsuario usuarioLogado);

	void saveEditEvents(SUsuario usuarioLogado, boolean visible);

	boolean loadEditCAT(SUsuario usuarioLogado);

	void saveEditCAT(SUsuario usuarioLogado, boolean visible);

	/**
	 * Favorites and positions are both saved from a list of SAmbiente, scoped by the selected
	 * project and logged-in user.
	 */
	void salvarAmbientesFavoritos(List<SAmbiente> ambientes, SProject projetoSelecionado, SUsuario usuarioLogado);

	void salvarPosicaoAmbientes(List<SAmbiente> ambientes, SProject projetoSelecionado, SUsuario usuarioLogado);

	void salvarTokenUsuario(final SUsuario usuario);

	void salvarVersaoUsuario(final SUsuario usuario, final String ultimaVersao);

	String recuperarVersaoUsuario(final SUsuario usuario);

	void resetaVersao();

	/**
	 * Ambient and category lists are plist NSArray values; the recuperar methods return one per
	 * user, and the salvarPermissoes methods take one back together with the same user.
	 */
	NSArray recuperarListaDeAmbientesUsuario(SUsuario usuario);

	NSArray recuperarListaDeCategoriasUsuario(SUsuario usuario);

	void salvarPermissoesAmbientes(final SUsuario usuario, final NSArray nsArray);

	/**
	 * efetivarPermissoes and deletarPermissoesTemp take only the user, with no NSArray.
	 */
	void efetivarPermissoes(final SUsuario usuario);

	void deletarPermissoesTemp(final SUsuario usuario);

	void salvarPermissoesCategorias(final SUsuario usuario, final NSArray nsArray);


	/**
	 * Project photos are keyed by the SProject alone; recuperarFotoProjeto returns an Android
	 * Bitmap.
	 */
	void salvarFotoDoProjeto(SProject project);

	void apagarFotoDoProjeto(SProject project);

	Bitmap recuperarFotoProjeto(SProject project);

	/**
	 * Takes and returns an SAmbiente, scoped by project and user like the ambient methods that
	 * follow.
	 */
	SAmbiente recuperarDadosAmbiente(SAmbiente ambiente, SProject projetoSelecionado, SUsuario usuarioLogado);

	boolean excluirNomeAmbiente(SAmbiente ambiente, SProject projetoUsuario, SUsuario usuario);

	void salvarFotoAmbiente(SAmbiente ambienteSelecionado, SProject projetoSelecionado, SUsuario usuarioLogado);

	String recuperarCaminhoFotoAmbiente(final String nomeAmbiente, final SProject projetoSelecionado, final SUsuario usuarioLogado);

	boolean deletarFotoAmbiente(final SAmbiente ambiente, final SProject projeto, final SUsuario usuario);

	void salvarNomeAmbiente(SAmbiente ambienteSelecionado, SProject projetoSelecionado, SUsuario usuario);

	/**
	 * Returns a String for the generated file; the user variant, gerarArquivoUsuarioParaEnviar,
	 * also takes a temp flag.
	 */
	String gerarArquivoParaEnviar(SProject projeto, SMensagem mensagem);

	void tornarProjetoVisivel(String procurarArquivoXML, SUsuario usuarioLogado, Central central);

	void salvarProjeto(String caminho, ProjetoCentral projeto);

	boolean verificaChaveModoTabletExiste();

	String procurarArquivoXML(String back);

	boolean precisaCalcularTamanhoTela();

	/**
	 * salvarDadosTela takes width, height and a screen type; getDadosDaTela takes a screen type
	 * and returns a map from String keys to Integer values.
	 */
	void salvarDadosTela(int larguraTela, int alturaTela, int tipoTela);

	void salvarDadosCamera(String codigoCamera, String urlCamera, String urlCameraSecundario, String urlCameraExterno, String urlCameraExternoSecundario);

	HashMap<String, Integer> getDadosDaTela(int tipoTela);

	boolean estaModoDark();

	/**
	 * The read returns a single String, while salvarUltimoAmbiente takes the project name and an
	 * int ambient code separately.
	 */
	String getUltimoAmbiente();

	void salvarUltimoAmbiente(String nomeProjeto, int codigoAmbiente);

	HashMap<String, JumpPage> carregarXmlJumpPage(String caminhoLocal);

	HashMap<String, String> getArquivoProjetoSalvado();

	void setMapAtualizacaoDescompactacao(String tag, int qntDownload);

	boolean deletarProjeto(File file);

	void alterarDataProjetoXML(String dataAlteracaoPlist, String procurarArquivoXML);

	String gerarArquivoUsuarioParaEnviar(SUsuario usuario, final boolean temp);

	void carregaListaAmbientesXML(SProject projetoParaCarregar);

	List<SAmbiente> carregarEstruturaAmbientes(SProject projetoSelecionado);

	//Guia TV
	GTVConfiguracao getConfiguracaoSalvadaGuiaRapido(String caminho);

	void salvarConfiguracoes(GTVConfiguracao configuracao, String caminho);

	HashMap<String, String> recuperarStream(String nomeProjeto);

	/**
	 * Resolution is stored per project name as a TIPO_RESOLUCAO value.
	 */
	TIPO_RESOLUCAO recuperarResolucao(String nomeProjeto);

	void salvarResolucao(TIPO_RESOLUCAO visao, String nomeProjeto);

	GTVConfiguracao recuperarDadosGuiaRapidoNovoLayout(String nomeProjeto, String caminho);

	void salvarConfiguracoesGuiaRapidoNovoLayout(GTVConfiguracao configuracao, String caminho);

	//ESTADOS
	void salvarEstadoGuiaTV(List<ESTADO_BANCO_GUIATV> tipoEstado);

	void salvarConfiguracoesDoProjeto(SProject projetoSelecionado);

	/**
	 * Overloaded: one form takes an SProject and an int state, the other a path, an int preview
	 * and the stack of open fragments.
	 */
	void salvarEstadoProjeto(SProject projeto, int estado);

	void salvarEstadoProjeto(String caminho, int preview, Stack<Integer> fragmentosAbertos);

	boolean existeArquivoConfiguracoesProjeto(String caminho);

	//TV GUIDE var salva
	void setGuiaTvModoVizualicao(TIPO_VIZUALIZACAO_GUIATV modoVizualicao);

	TIPO_VIZUALIZACAO_GUIATV getGuiaTvModoVizualicao();

	//****************************************************************************************************
	//Responsavel por carregar os dados dos projetos baixados
	//****************************************************************************************************
	public List<SProject> RecuperarInstalacoes();

	public List<SProject> listaDeProjetos();

	//****************************************************************************************************
	//Deletar Projetos quando baixa o instaladores
	//****************************************************************************************************
	public void salvarProjetoParaRemover(final ProjetoParaRemover projetoParaRemover);

	public void enviarProjetoARemovarParaCloud(final SProject projetoParaRemover);

	public void salvarListaProjetosParaRemover(final List<ProjetoParaRemover> listaProjetosParaRemover);

	public void deletarProjetoParaRemover(final ProjetoParaRemover projetoParaRemover);

	public List<ProjetoParaRemover> lerProjetosParaRemover();

	/**
	 * Saves an SUsuario that getUltimoUsuarioLogado returns as the same type.
	 */
	public void salvarUltimoUsuarioLogado(final SUsuario usuario);

	public SUsuario getUltimoUsuarioLogado();

	/**
	 * setModoTablet, setModoTeste, setModoServico, setDormir, setAtualizacaoAutomatica and
	 * setAtualizarVia3G take a String. Their reads, getModoTablet, getModoTeste, getModoServico,
	 * getDormir, estaLigadoAtualizacaoAutomatica and getAtualizarVia3G, return boolean.
	 */
	void setModoTablet(String tablet);

	//ModoTeste
	void setModoTeste(String teste);

	//modoServico
	void setModoServico(String servico);

	/**
	 * Unlike the mode setters, the backlight time is both written and read as a String.
	 */
	public void setTempoBacklight(String time);

	public void setAtualizacaoAutomatica(String atualizacao);

	boolean estaLigadoAtualizacaoAutomatica();

	void setAtualizarVia3G(String atualizar);

	boolean getAtualizarVia3G();

	public void setDormir(String dormir);

	TipoDispositivo getUltimoTipoEquipamento();

	/**
	 * The CAT loaders take an Android Context; the template loader also takes a file and a home
	 * String.
	 */
	List<CATAmbiente> carregaEstruturaAmbientesCat(Context context, String nomeProjeto);

	CATTemplate carregaXMLCat(Context context, String file, String home);

	/**
	 * Saved photos are BitmapDrawable values keyed by project name and a landscape flag.
	 */
	BitmapDrawable getFotoSalvada(String nomeProjeto, boolean paisagem);

	void salvarFoto(BitmapDrawable resultado, String nomeProjeto, boolean paisagem);

	/**
	 * Each preference read takes a default of the same type as the value.
	 */
	void salvarStringPreference(Activity activity, String key, String value);

	public String lerStringPreference(Activity activity, String key, String defaultKey);

	void salvarBooleanPreference(Activity activity, String key, boolean value);

	public boolean lerBooleanPreference(Activity activity, String key, boolean defaultKey);

	void trocarFoto(boolean trocarFoto);

	//Listener
	void setListenerModoConfiguracao(IListenerModoConfiguracao listener);

	//Download e unzip do projeto na instalacao
	void instalarProjeto(SProject projeto, boolean atualizandoAutomaticamente);

	/**
	 * Returns an int and takes the projects, the user and an equipment position.
	 */
	int instalarProjetos(List<SProject> projetos, SUsuario usuario, int posicaoEquipamento);

	void cancelarEnvioProjeto();
}
