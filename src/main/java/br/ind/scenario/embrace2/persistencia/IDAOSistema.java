/*
 * Declares the storage contract the app uses for data kept on the device: key/value preferences,
 * user photos, tokens and permission files, installed projects with their photos and XML
 * configurations, Guia TV download state, and zipping and unzipping of project folders.
 * Project-scoped methods take an SProject or a localProjeto path, and user-scoped ones take an
 * SUsuario. Several groups of methods share state: the unzip progress map together with
 * ESTADO_UNZIP, the saved environment-code stack, and the list of projects queued for removal.
 */
package br.ind.scenario.embrace2.persistencia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.IRecebeAtualizacaoDownload;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.TIPO_VIZUALIZACAO_GUIATV;
import br.ind.scenario.embrace2.cat.models.CATTemplate;
import br.ind.scenario.embrace2.cat.models.ambientes.CATAmbiente;
import br.ind.scenario.embrace2.componentes.JumpPage;
import br.ind.scenario.embrace2.componentes.TIPO_RESOLUCAO;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.ProjetoParaRemover;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SCredencialWifi;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.rede.ARQUIVO_DOWNLOAD;
import br.ind.scenario.embrace2.rede.TIPO_ARQUIVO_ICONE;
import br.ind.scenario.embrace2.servico.ESTADO_BANCO_GUIATV;
import br.ind.scenario.embrace2.servico.IDelegateCompactarProjeto;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;

import net.lingala.zip4j.exception.ZipException;

import org.xml.sax.SAXException;

public interface IDAOSistema {
	
	/**
	 * Reports the current unzip state as one of the ESTADO_UNZIP values, so callers can check it
	 * while a project archive is being expanded.
	 */
	public ESTADO_UNZIP getEstadoUnzip();
	
	public String procurarArquivoXML(String xml);
	public boolean existeArquivoConfiguracoesProjeto(String url);
	
	/**
	 * Preference access is tied to an Activity, and each read takes its own fallback value, so the
	 * caller decides the default rather than the store.
	 */
	public String lerStringPreference(Activity activity, String key, String defaultValue);
	public void salvarStringPreference(Activity activity, String key, String value);
	public boolean lerBooleanPreference(Activity activity, String key, boolean defaultValue);
	public void salvarBooleanPreference(Activity activity, String key, boolean value);
	
	public HashMap<String, String> getArquivoProjetoSalvado();
	
	public boolean verificaChaveModoTabletExiste();	
	public String getTempoBacklight();
	public void setTempoBacklight(String tempo);
	public boolean getMensagemStatus();
	
	public void trocarFoto(boolean isUsuario);	
	
	public TipoDispositivo getUltimoTipoEquipamento();
	
	//------------------------ PERMISSOES, GERENCIAMENTO DE PERFIS ----------------------------
	
	public String getIpDownloadProjeto();	

	public void salvarTokenUsuario(SUsuario usuario);
	public String lerTokenUsuario(SUsuario objeto);
	/**
	 * These settings are written as Strings but read back as booleans, so a setter's argument has
	 * to be in the form the matching getter converts; the same split holds for dormir, modo
	 * configuração, teste, tablet and serviço.
	 */
	public void setAtualizarVia3G(String atualizar_via_3g);
	public boolean getAtualizarVia3G();
	public void setAtualizacaoAutomatica(String atualizar_auto);
	public boolean getAtualizacaoAutomatica();	

	public boolean getModoTablet();
	
	public String getIpExternoDownloadProjeto();	
	
	public void setDormir(String dormir);
	public boolean getDormir();
	public void setModoConfiguracao(String config);
	public boolean getModoConfiguracao();	
	
	public void setGuiaTvModoVizualicao(TIPO_VIZUALIZACAO_GUIATV tipoVizualizacao);
	public TIPO_VIZUALIZACAO_GUIATV getGuiaTvModoVizualicao();
	
	public boolean getModoTeste();
	
	public void apagarArquivoConfiguracao(SUsuario objeto);
	
	public String getUltimaVersaoNovidade();
	public void setModoTeste(String teste);
	public void setModoTablet(String tablet);
	
	public boolean getModoDark();	
	
	public String getUltimoAmbiente();
	
	public boolean getModoServico();
	public void setModoServico(String modo);
	
	// controle da pilha
	public void salvarEstadoProjeto(String nomeAmbiente, int ultimoCodigoAmbiente, Stack<Integer> listaDeCodigos);
	/**
	 * Returns an environment-code Stack<Integer>, the same type that salvarEstadoProjeto(String,
	 * int, Stack) takes as listaDeCodigos.
	 */
	public Stack<Integer> carregarPilhaSalva();

	public void salvarUltimoAmbiente(String nomeProjeto, int codigoAmbiente);	
	
	/**
	 * Two overloads: this one takes only the user and returns a String, while the next one also
	 * receives the image URL to store; recuperarFotoUsuario and recuperarCaminhoFotoUsuario read
	 * the photo back as a Bitmap or as a path.
	 */
	public String salvarFotoUsuario(SUsuario usuario);
	public void salvarFotoUsuario(SUsuario usuario, String urlImagem);
	public void salvarResolucao(TIPO_RESOLUCAO resolucao, String nome);
	public TIPO_RESOLUCAO recuperarResolucao(String nome);
	/**
	 * Screen dimensions are stored per tipoTela, and getDadosDaTela returns them for that same
	 * tipoTela as a String-to-Integer map.
	 */
	public void salvarDadosTela(int larguraTela, int alturaTela, int tipoTela);
	public HashMap<String, Integer> getDadosDaTela(int tipoTela);
	public boolean precisaCalcularTamanhoTela();
	
	public Bitmap recuperarFotoUsuario(SUsuario usuario);
	
	public SUsuario getUltimoUsuarioLogado();
	public void salvarUltimoUsuarioLogado(SUsuario usuario);

	public void deletarPermissoesTemp(SUsuario objeto);
	public void deletarConfiguracoesInstalacaoUsuario(SUsuario objeto);
	public void deletarFotoUsuario(SUsuario objeto);
	public void efetivarPermissoes(SUsuario objeto);
	public void checarListaUsuario(List<SUsuario> listaDeUsuarios);
	
	public void salvarArquivoGuiaTVURLS(String URLS);
	public void salvarEstadoGuiaTV(List<ESTADO_BANCO_GUIATV> estadoBanco);
	/**
	 * Saves a Guia TV file of the given ARQUIVO_DOWNLOAD kind into folder and reports progress to
	 * the IRecebeAtualizacaoDownload observer.
	 */
	public void salvarArquivoGuiaTV(ARQUIVO_DOWNLOAD tipoArquivo, String folder, IRecebeAtualizacaoDownload observer);
	public List<ESTADO_BANCO_GUIATV> getListaEstadoGuiaTV();
	
	public boolean getUsarGuiaRapido();
	public void setUsarGuiaRapido(boolean usarGuiaRapido);
	
	public void salvarDadosCamera(String codigoCamera, String urlCamera, String urlCameraSecundario, String urlCameraExterno, String urlCameraExternoSecundario, String localProjeto);

	public SProject getProjeto(String id_version_project);
			
	public void setUltimaVersaoNovidade(String version);

	/**
	 * Looks the drawable up by the same folderName and paisagem flag that salvarFoto takes.
	 */
	public BitmapDrawable getFotoSalvada(String folderName, boolean paisagem);		
		
//-------------------- PROJETO ------------------------//
	
	public List<SProject> listaDeProjetos();
	/**
	 * Builds an SProject from the configuration file at url; existeArquivoConfiguracoesProjeto
	 * takes the same url and can be checked first.
	 */
	public SProject popularProjetoPeloArquivoDeConfiguracao(String url);
	/**
	 * isUpdate separates installing over an existing project from a first install.
	 */
	public void instalarProjeto(SProject projeto, boolean isUpdate);
	public void salvarProjeto(String nome, ProjetoCentral projetoCentral);
	public void tornarProjetoVisivel(String projetoId, SUsuario usuario, Central central);
	public GTVConfiguracao getConfiguracaoSalvadaGuiaRapido(String guidComMac);
	
	public void salvarVersaoUsuario(SUsuario sUsuario, String idVersao);
	public void salvarConfiguracaoUsuario(SUsuario usuario, String configuracao);
	public void salvarFoto(android.graphics.drawable.BitmapDrawable bitmapDrawable, String folderName, boolean paisagem);
	public void deletarUsuario(SUsuario objeto);
		
	public void salvarConfiguracoesDoProjeto(SProject projetoAtual);
	public String recuperarVersaoUsuario(SUsuario usuario);
	
	public NSDictionary abrirArquivoPermissoesUsuario(SUsuario usuario);
	
	public void salvarConfiguracoes(GTVConfiguracao configuracao, String projetoId);
	
	public void apagarFotoDoProjeto(SProject projeto);
	public Bitmap recuperarFotoProjeto(SProject projeto);

	public void salvarFotoDoProjeto(SProject projeto);
		
//-------------------- NOVA CENTRAL GUIA CÁ -----------------------------------	

	public void salvarEstadoProjeto(SProject projeto, int codigoAmbiente);	
//-------------- EMBRACE WIFI -----------------------
		
	public SCredencialWifi getCredenciaisEbWifi();
	public void setCredenciaisEbWifi(SCredencialWifi credencial);
	
	/**
	 * Takes the project directory itself and returns a boolean outcome, unlike the void deletion
	 * methods around it.
	 */
	public boolean deletarProjeto(File diretorioProjeto);

//-------------------- LAYOUT GUIA RAPIDO ------------------------------------	
	
	public void salvarConfiguracoesGuiaRapidoNovoLayout(GTVConfiguracao configuracao, String localProjeto);
	/**
	 * codigoGuiaTV names the saved file inside the .ConfiguracaoGuiaRapido folder of localProjeto.
	 */
	public GTVConfiguracao recuperarDadosGuiaRapidoNovoLayout(String codigoGuiaTV,String localProjeto);

	public void salvarFotosProjeto(String nome, Central central);
	public void salvarIconesTipoDispositivo(File icones, TIPO_ARQUIVO_ICONE tipo);
	public boolean deletarFotoAmbiente(SAmbiente objeto, SProject projeto, SUsuario usuario);

	public List<String> getGuiaTvUrls(ARQUIVO_DOWNLOAD tipo);
	
	public void salvarFotoAmbiente(SAmbiente objeto, SProject projeto, SUsuario usuario);
	public void salvarPosicaoAmbientes(List<SAmbiente> objeto, SProject projeto, SUsuario usuario);
	
	/**
	 * Unzip progress is kept per idVersao: setMapAtualizacaoDescompactacao records an int
	 * progress, getMapUnzipProjetos exposes the map with String values, and
	 * removeProjetoMapAtualizacaoDescompactacao drops the entry for a version.
	 */
	public Map<String, String> getMapUnzipProjetos();
	public void setMapAtualizacaoDescompactacao(String idVersao, int progresso);
	public void removeProjetoMapAtualizacaoDescompactacao(String idVersao);
	
	public String recuperarCaminhoFotoUsuario(SUsuario usuario);
	public String recuperarCaminhoFotoAmbiente(String nomeAmbiente, SProject projeto, SUsuario usuario);

	public void setListErrorNull();	
	public int getTotalDeImagens(String caminhoProjeto);
	public void alterarDataProjetoXML(String projetoId, String dataProjeto, boolean recuperarDeUsuario);	
	public String gerarArquivoUsuarioParaEnviar(SUsuario usuarioEnviar, boolean temp);
	
	/**
	 * Projects queued for removal can be read as a list, replaced as a whole with
	 * salvarListaProjetosParaRemover, or changed one ProjetoParaRemover at a time with the delete
	 * and save methods below.
	 */
	public List<ProjetoParaRemover> lerProjetosParaRemover();
	public void salvarListaProjetosParaRemover(List<ProjetoParaRemover> listaDeProjetos);
	public void deletarProjetoParaRemover(ProjetoParaRemover projetoParaRemover);
	public void salvarProjetoParaRemover(ProjetoParaRemover projetoParaRemover);
	
	/**
	 * Compresses pasta and returns the resulting File; it declares zip4j's ZipException, so
	 * callers must handle archive failures, and getProgessoZip exposes the progress as an int.
	 */
	public File ziparArquivo(File pasta, String caminhoPastaDescompactar) throws ZipException;
	
	public int getProgessoZip();
	
	public SAmbiente recuperarDadosAmbiente(SAmbiente ambiente, SProject projeto, SUsuario usuario);
	public boolean excluirNomeAmbiente(SAmbiente ambiente, SProject projeto, SUsuario usuario);
	public void salvarNomeAmbiente(SAmbiente ambiente, SProject projeto, SUsuario usuario);
	
	/**
	 * Packages projetoAtual for sending, reports to the IDelegateCompactarProjeto passed in, and
	 * returns a String.
	 */
	public String gerarArquivoParaEnviar(SProject projetoAtual, IDelegateCompactarProjeto delegate);
	
	public NSDictionary abrirArquivoPermissoesUsuarioTemp(SUsuario usuario);
	
	/**
	 * The edit-CAT and edit-events flags are stored per SUsuario, and each flag has its own load
	 * and save pair.
	 */
	public boolean loadEditCAT(SUsuario usuario);
    public void saveEditCAT(SUsuario usuario, boolean isEditCAT);

	public void salvarAmbientesFavoritos(List<SAmbiente> ambientesFavoritos, SProject projeto, SUsuario usuario);
    /**
     * Per-user permissions are stored as plist structures: environment and category permissions as
     * NSArray, read back by the two recuperarLista methods, and allowed users as an NSDictionary
     * saved with an apagarTemp flag.
     */
    public void salvarPermissoesAmbientes(SUsuario usuario, NSArray permissaoAmbientes);
    
    public void salvarPermissoesCategorias(SUsuario usuario, NSArray permissaoCategoria);
    public NSArray recuperarListaDeAmbientesUsuario(SUsuario usuario);
    public NSArray recuperarListaDeCategoriasUsuario(SUsuario usuario);
	public void salvarPermissoesArquivo(SUsuario usuario, NSDictionary usuariosPermitidos, boolean apagarTemp);

	public boolean loadEditEvents(SUsuario usuario);
	public void saveEditEvents(SUsuario usuario, boolean isEditEvents);

	public HashMap<String, JumpPage> carregarXmlJumpPage(String localProjeto);

	public List<SAmbiente> carregarEstruturaAmbientes(SProject projeto);
	public void carregaListaAmbientesXML(SProject projectoAtual) ;
	/**
	 * CAT templates and environments are parsed from XML per projetoId, so these two methods can
	 * throw IOException, ParserConfigurationException or SAXException, and callers must catch
	 * them.
	 */
	public CATTemplate carregaXMLCat(Context context, String projetoId, String nomeXMLCat) throws IOException, ParserConfigurationException, SAXException;
	public List<CATAmbiente> carregaEstruturaAmbientesCat(Context context, String projetoId) throws IOException, ParserConfigurationException, SAXException;
	/**
	 * Takes the same codigoCamera and project location that salvarDadosCamera writes, and returns
	 * the stream data as a String-to-String map.
	 */
	public HashMap<String, String> recuperarStream(String codigoCamera, String caminhoProjeto);

}
