/*
 * Forwards nearly every call to the IDAOSistema or ISCloudScenario singleton. It catches any
 * Exception, logs it under the "Erro" tag and returns a fallback such as null, false, an empty
 * string or a given default, so callers never see the exception. Some methods first read the
 * active project from Suporte. Shared state is the lazily built static instance, the progress
 * message and file counter used while an archive is built, and an optional configuration-mode
 * listener. instalarProjetos installs new projects and re-exposes existing ones, and may call
 * enviarProjetoARemovarParaCloud, which records a pending removal and then asks the cloud, on a
 * background thread, to unlink another account's installation.
 */
package br.ind.scenario.embrace2.servico;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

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
import br.ind.scenario.embrace2.objetos.SCloudScenario;
import br.ind.scenario.embrace2.objetos.SInstalacao;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.persistencia.DAOSistema;
import br.ind.scenario.embrace2.persistencia.ESTADO_UNZIP;
import br.ind.scenario.embrace2.persistencia.IDAOSistema;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.IListenerModoConfiguracao;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.SActivityProjeto;

import com.dd.plist.NSArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Implements IDelegateCompactarProjeto so that gerarArquivoParaEnviar can hand this object to the
 * DAO as the receiver of compression progress callbacks.
 */
public class GerenciadorSistema implements IGerenciadorSistema,
		IDelegateCompactarProjeto {

	/**
	 * Persistence backend fetched once in the constructor; almost every method below is a guarded
	 * call into it.
	 */
	private final IDAOSistema daoSistema;
	/**
	 * Cloud client used for login, listing installations and password recovery;
	 * enviarProjetoARemovarParaCloud calls SCloudScenario.getInstance() directly instead of using
	 * this field.
	 */
	private final ISCloudScenario mCloud;
	/**
	 * Message updated with compression progress; gerarArquivoParaEnviar sets it and
	 * compactandoProjeto writes into it. It keeps its value after a send until the next
	 * gerarArquivoParaEnviar call replaces it.
	 */
	private SMensagem mMensagemCompactar;
	/**
	 * Count of progress callbacks for the current archive. compactandoProjeto increments it and
	 * only fimCompactarProjeto resets it, so fimCompactarProjeto must run before the next archive
	 * starts, or the percentage continues from the old count.
	 */
	private int mArquivosCompactados;
	/**
	 * Instance cached by getInstancia; enviarProjetoARemovarParaCloud writes and deletes
	 * pending-removal records through this shared instance rather than through this.
	 */
	private static IGerenciadorSistema instance;
	/**
	 * Optional listener notified after setModoConfiguracao stores a new value; null means nobody
	 * is notified.
	 */
	private IListenerModoConfiguracao mListenerModoConfiguracao;

	/**
	 * Binds to the DAO and cloud singletons. Because the constructor is public, further instances
	 * besides the cached one can exist, each with its own compression counter and listener.
	 */
	public GerenciadorSistema() {
		daoSistema = DAOSistema.getInstance();
		mCloud = SCloudScenario.getInstance();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static IGerenciadorSistema getInstancia() {
		if (instance == null) {
			instance = new GerenciadorSistema();
		}

		return instance;
	}

	@Override
	public List<SProject> listaDeProjetos() {
		// Callers get null when the DAO throws, so they must test for it;
		// enviarProjetoARemovarParaCloud does so before iterating.
		List<SProject> listaProjetos = null;
		try {
			listaProjetos = daoSistema.listaDeProjetos();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao recuperar lista de projetos ");
		}

		return listaProjetos;
	}

	@Override
	public boolean deletarProjeto(File arquivoProjeto) {
		// False is returned both when the DAO reports no deletion and when it throws.
		boolean deletado = false;
		try {
			deletado = daoSistema.deletarProjeto(arquivoProjeto);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao deletar projeto");
		}

		return deletado;
	}

	@Override
	public String getIpDownloadProjeto() {
		// On failure the result is an empty string, not null.
		String ip = "";
		try {
			ip = daoSistema.getIpDownloadProjeto();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao getIpDownloadProjeto");
		}

		return ip;
	}

	@Override
	public String getIpExternoDownloadProjeto() {
		String ip = "";
		try {
			ip = daoSistema.getIpExternoDownloadProjeto();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao getIpExternoDownloadProjeto");
		}

		return ip;
	}

	@Override
	public boolean getModoTeste() {
		// A failed read is reported as test mode off.
		boolean modoTeste = false;
		try {
			modoTeste = daoSistema.getModoTeste();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao getModoTeste");
		}

		return modoTeste;
	}

	@Override
	public void setModoTeste(String modoTeste) {
		try {
			// The flag arrives as a String and is passed to the DAO unchanged; getModoTeste reads
			// it back as a boolean.
			daoSistema.setModoTeste(modoTeste);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao setModoTeste");
		}
	}

	@Override
	public void salvarConfiguracoesDoProjeto(SProject projeto) {
		try {
			daoSistema.salvarConfiguracoesDoProjeto(projeto);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao salvarConfiguracoesDoProjeto");
		}
	}

	@Override
	public boolean getDormir() {
		boolean dormir = false;
		try {
			dormir = daoSistema.getDormir();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao getDormir");
		}

		return dormir;
	}

	@Override
	public void setDormir(String dormir) {
		try {
			daoSistema.setDormir(dormir);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao setDormir");
		}
	}

	@Override
	public boolean getModoTablet() {
		boolean modoTablet = false;
		try {
			modoTablet = daoSistema.getModoTablet();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao pegar modo tablet");
		}

		return modoTablet;
	}

	@Override
	public void setModoTablet(String modoTablet) {
		try {
			daoSistema.setModoTablet(modoTablet);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao setar modo tablet");
		}
	}

	@Override
	public boolean verificaChaveModoTabletExiste() {
		boolean existe = false;
		try {
			existe = daoSistema.verificaChaveModoTabletExiste();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao verificar se a chave modo tablet existe.");
		}

		return existe;
	}

	@Override
	public ESTADO_UNZIP getEstadoUnzip() {
		// Null is returned when the DAO throws, which is distinct from every ESTADO_UNZIP
		// constant, so callers need a null check before switching on it.
		ESTADO_UNZIP estado = null;

		try {
			estado = daoSistema.getEstadoUnzip();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao getEstadoUnzip");
		}

		return estado;
	}

	@Override
	public int getProgessoZip() {
		// 0 is returned on failure, which cannot be told apart from real zero progress.
		int progesso = 0;

		try {
			progesso = daoSistema.getProgessoZip();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao getProgessoZip");
		}

		return progesso;
	}

	@Override
	public void resetaVersao() {
		File arq_versao = new File(Constantes.CONST_GUIATV_PASTA_PRINCIPAL
				+ Constantes.CONST_GUIATV_ARQUIVO_CONFIGURACAO_VERSAO_ANTIGO);

		// A missing file is not an error and the delete result is ignored; unlike most methods
		// here, nothing catches exceptions.
		if (arq_versao.exists())
			arq_versao.delete();
	}

	@Override
	public String getTempoBacklight() {
		String tempo = null;

		try {
			tempo = daoSistema.getTempoBacklight();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao getTempoBacklight");
		}

		return tempo;
	}

	@Override
	public void setTempoBacklight(String tempo) {
		try {
			daoSistema.setTempoBacklight(tempo);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao setTempoBacklight");
		}
	}

	@Override
	public boolean getAtualizarVia3G() {
		try {
			// The value is returned from inside the try, so the false below is reached only when
			// the DAO throws.
			return daoSistema.getAtualizarVia3G();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao recuperar atualizar via 3G");
		}

		return false;
	}

	@Override
	public void setAtualizarVia3G(String atualizar) {
		try {
			daoSistema.setAtualizarVia3G(atualizar);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao gravar atualizar via 3G");
		}
	}

	@Override
	public TIPO_VIZUALIZACAO_GUIATV getGuiaTvModoVizualicao() {
		try {
			return daoSistema.getGuiaTvModoVizualicao();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao recuperar modo de vizualizacao");
		}

		// Null means the mode could not be read; no default mode is chosen here.
		return null;
	}

	@Override
	public void setGuiaTvModoVizualicao(TIPO_VIZUALIZACAO_GUIATV modoVizualicao) {
		try {
			daoSistema.setGuiaTvModoVizualicao(modoVizualicao);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao gravar modo de vizualizacao");
		}
	}

	@Override
	public void salvarUltimoUsuarioLogado(SUsuario usuario) {
		try {
			daoSistema.salvarUltimoUsuarioLogado(usuario);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao salvarUltimoUsuarioLogado");
		}
	}

	@Override
	public SUsuario getUltimoUsuarioLogado() {
		SUsuario usuario = null;
		try {
			usuario = daoSistema.getUltimoUsuarioLogado();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao getUltimoUsuarioLogado");
		}

		return usuario;
	}

	@Override
	public void salvarEstadoProjeto(String nomeProjeto, int posicao,
			Stack<Integer> pilhaAmbiente) {
		try {
			// Overload keyed by project name, taking the selected position and the environment
			// stack; getPilhaSalva reads the stack back.
			daoSistema.salvarEstadoProjeto(nomeProjeto, posicao, pilhaAmbiente);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao salvarEstadoProjeto");
		}
	}

	@Override
	public HashMap<String, String> getArquivoProjetoSalvado() {
		try {
			return daoSistema.getArquivoProjetoSalvado();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao recuperar Arquivo projeto salvado");
		}

		return null;
	}

	@Override
	public void salvarFoto(BitmapDrawable foto, String nome,
			boolean paisagem) {
		try {
			daoSistema.salvarFoto(foto, nome, paisagem);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao salvar foto");
		}
	}

	@Override
	public BitmapDrawable getFotoSalvada(String nome, boolean paisagem) {
		try {
			return daoSistema.getFotoSalvada(nome, paisagem);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao recuperar a foto salvada");
		}

		return null;
	}

	@Override
	public void setAtualizacaoAutomatica(String atualizacao) {
		try {
			daoSistema.setAtualizacaoAutomatica(atualizacao);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao atribuir flag para atualicao automatica");
		}
	}

	@Override
	public boolean estaLigadoAtualizacaoAutomatica() {
		// A failed read is reported as automatic update switched off.
		boolean estaLigado = false;

		try {
			estaLigado = daoSistema.getAtualizacaoAutomatica();

		} catch (Exception e) {
			Log.e("Erro",
					"Problema no metodo estaLigadoAtualizacaoAutomatica");
		}

		return estaLigado;
	}

	@Override
	public Stack<Integer> getPilhaSalva() {
		Stack<Integer> pilha = null;

		try {
			// The DAO method has a different name, carregarPilhaSalva; null comes back on failure.
			pilha = daoSistema.carregarPilhaSalva();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao recuperar pilha salva");
		}

		return pilha;
	}

	@Override
	public GTVConfiguracao getConfiguracaoSalvadaGuiaRapido(String projeto) {
		GTVConfiguracao guiaRapido = null;

		try {
			guiaRapido = daoSistema.getConfiguracaoSalvadaGuiaRapido(projeto);
		} catch (Exception e) {
			Log.e("Erro", "Problema recuperar configuracao salvada");
		}

		return guiaRapido;
	}

	@Override
	public void salvarConfiguracoes(GTVConfiguracao configuracao, String projeto) {
		try {
			daoSistema.salvarConfiguracoes(configuracao, projeto);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao salvar configuracao");
		}
	}

	@Override
	public boolean getUsarGuiaRapido() {
		boolean usarGuiaRapido = false;

		try {
			usarGuiaRapido = daoSistema.getUsarGuiaRapido();
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo salvarNaoExibirTelaNovidades");
		}

		return usarGuiaRapido;
	}

	@Override
	public void setUsarGuiaRapido(boolean usar) {
		try {
			daoSistema.setUsarGuiaRapido(usar);
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo setUsarGuiaRapido");
		}

	}

	@Override
	public void salvarProjeto(String nomeArquivoProjeto, ProjetoCentral projeto) {
		try {
			daoSistema.salvarProjeto(nomeArquivoProjeto, projeto);
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo salvarProjeto");
		}

	}

	@Override
	public void salvarFotoDoProjeto(SProject projeto) {
		try {
			daoSistema.salvarFotoDoProjeto(projeto);
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo salvarFotoDoProjeto");
		}

	}

	@Override
	public void apagarFotoDoProjeto(SProject projeto) {
		try {
			daoSistema.apagarFotoDoProjeto(projeto);
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo apagarFotoDoProjeto");
		}
	}

	@Override
	public String procurarArquivoXML(String nomePlist) {
		String xml = null;
		try {
			xml = daoSistema.procurarArquivoXML(nomePlist);
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo apagarFotoDoProjeto");
		}

		return xml;
	}

	@Override
	public HashMap<String, Integer> getDadosDaTela(int tipoTela) {
		HashMap<String, Integer> dadosDaTela = null;

		try {
			dadosDaTela = daoSistema.getDadosDaTela(tipoTela);
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}

		return dadosDaTela;
	}

	@Override
	public boolean precisaCalcularTamanhoTela() {
		// Defaults to true, so a DAO failure makes callers recompute the screen size rather than
		// rely on stored values.
		boolean precisaCalcular = true;

		try {
			precisaCalcular = daoSistema.precisaCalcularTamanhoTela();
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}

		return precisaCalcular;
	}

	@Override
	public void salvarDadosTela(int larguraTela, int alturaTela, int tipoTela) {
		try {
			daoSistema.salvarDadosTela(larguraTela, alturaTela, tipoTela);
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}
	}

	@Override
	public void salvarFotoAmbiente(SAmbiente ambiente, SProject projeto,
			SUsuario usuario) {
		try {
			daoSistema.salvarFotoAmbiente(ambiente, projeto, usuario);
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}

	}

	@Override
	public boolean deletarFotoAmbiente(SAmbiente ambiente, SProject projeto,
			SUsuario usuario) {
		boolean deletou = false;

		try {
			deletou = daoSistema.deletarFotoAmbiente(ambiente, projeto, usuario);
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}
		return deletou;
	}

	@Override
	public void salvarNomeAmbiente(SAmbiente ambiente, SProject projeto,
			SUsuario usuario) {
		try {
			daoSistema.salvarNomeAmbiente(ambiente, projeto, usuario);
		} catch (Exception e) {
			Log.e("Erro", "Erro no no metodo salvarNomeAmbiente");
		}
	}

	@Override
	public boolean excluirNomeAmbiente(SAmbiente ambiente, SProject projeto,
			SUsuario usuario) {
		boolean deletou = false;
		try {
			deletou = daoSistema.excluirNomeAmbiente(ambiente, projeto, usuario);
		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo excluirNomeAmbiente");
		}

		return deletou;
	}

	@Override
	public void salvarPosicaoAmbientes(List<SAmbiente> ambientes,
			SProject projeto, SUsuario usuario) {
		try {
			daoSistema.salvarPosicaoAmbientes(ambientes, projeto, usuario);
		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo salvarPosicaoAmbientes");
		}

	}

	@Override
	public void salvarAmbientesFavoritos(List<SAmbiente> ambientes,
			SProject projeto, SUsuario usuario) {
		try {
			daoSistema.salvarAmbientesFavoritos(ambientes, projeto, usuario);
		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo salvarAmbientesFavoritos");
		}
	}

	@Override
	public SAmbiente recuperarDadosAmbiente(SAmbiente ambiente,
			SProject projeto, SUsuario usuario) {
		SAmbiente ambienteRecuperado = null;

		try {
			ambienteRecuperado = daoSistema.recuperarDadosAmbiente(ambiente,
					projeto, usuario);
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}

		return ambienteRecuperado;
	}

	@Override
	public String gerarArquivoParaEnviar(SProject projeto,
			SMensagem mensagemCompactar) {
		String pathArquivoEnvio = null;

		try {

			// Must be assigned before the DAO call. The DAO receives this object as its progress
			// delegate, and compactandoProjeto reads this field when it is called back.
			mMensagemCompactar = mensagemCompactar;
			// Holds the path of the generated file, or null if the DAO throws.
			pathArquivoEnvio = daoSistema.gerarArquivoParaEnviar(projeto, this);

		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}

		return pathArquivoEnvio;
	}

	@Override
	public void salvarEstadoGuiaTV(List<ESTADO_BANCO_GUIATV> listaOrdem) {
		try {
			daoSistema.salvarEstadoGuiaTV(listaOrdem);
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}

	}

	@Override
	public void salvarEstadoProjeto(SProject projeto, int posicao) {
		try {
			// Overload keyed by the project object and position, distinct from the name-and-stack
			// version above.
			daoSistema.salvarEstadoProjeto(projeto, posicao);
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}
	}

	@Override
	public void alterarDataProjetoXML(String enderecoProjeto, String novaData) {
		try {
			// The trailing true is fixed here; callers of this interface cannot choose that third
			// DAO argument.
			daoSistema.alterarDataProjetoXML(enderecoProjeto, novaData, true);
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}
	}

	@Override
	public void trocarFoto(boolean trocarFoto) {
		try {
			daoSistema.trocarFoto(trocarFoto);
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}
	}

	@Override
	public void cancelarEnvioProjeto() {
		try {

			// Cancelling only clears the activity's sending flag; when no project activity is
			// open, nothing happens.
			SActivityProjeto activity = Suporte.getInstancia()
					.getActivityProjeto();

			if (activity != null) {
				activity.setEstaEnviando(false);
			}
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}
	}

	@Override
	public void compactandoProjeto(int totalProjeot) {

		// With no message supplied to gerarArquivoParaEnviar, the whole update is skipped and the
		// counter does not advance.
		if (mMensagemCompactar != null) {

			// Integer percentage = 50 × callbacks so far ÷ totalProjeot. With a total of 4 the
			// texts read 12%, 25%, 37% and 50%, so a finished compression shows 50%. totalProjeot
			// must be nonzero, because integer division by zero throws ArithmeticException and
			// nothing here catches it.
			mMensagemCompactar
					.setTextoMensagem("Enviando informações "
							+ (50 * ++mArquivosCompactados) / totalProjeot
							+ "%");

		}
	}

	@Override
	public void fimCompactarProjeto() {
		// Resets the counter so the next archive's progress starts again from 0%.
		mArquivosCompactados = 0;
	}

	@Override
	public Map<String, String> getMapUnzipProjetos() {
		Map<String, String> mapUnzip = null;

		try {
			mapUnzip = daoSistema.getMapUnzipProjetos();
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}

		return mapUnzip;
	}

	@Override
	public void setListErrorNull() {
		try {
			daoSistema.setListErrorNull();
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}
	}

	@Override
	public void salvarConfiguracoesGuiaRapidoNovoLayout(
			GTVConfiguracao configuracao, String projeto) {
		try {
			daoSistema.salvarConfiguracoesGuiaRapidoNovoLayout(configuracao,
					projeto);
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}

	}

	@Override
	public GTVConfiguracao recuperarDadosGuiaRapidoNovoLayout(String projeto,
			String guid) {
		GTVConfiguracao configuracao = null;

		try {
			configuracao = daoSistema.recuperarDadosGuiaRapidoNovoLayout(
					projeto, guid);
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}

		return configuracao;
	}

	@Override
	public HashMap<String, JumpPage> carregarXmlJumpPage(String projeto) {
		HashMap<String, JumpPage> listaJumpPage = null;

		try {
			listaJumpPage = daoSistema.carregarXmlJumpPage(projeto);
		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}

		return listaJumpPage;
	}

	@Override
	public String recuperarCaminhoFotoAmbiente(String guid, SProject projeto,
			SUsuario usuario) {

		// On failure the result is an empty string, not null.
		String caminhoFoto = "";

		try {
			caminhoFoto = daoSistema.recuperarCaminhoFotoAmbiente(guid, projeto,
					usuario);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao recuperar caminho da foto do ambiente");
		}

		return caminhoFoto;
	}

	@Override
	public String recuperarVersaoUsuario(SUsuario usuario) {

		String versao = "";

		try {
			versao = daoSistema.recuperarVersaoUsuario(usuario);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao recuperar versao do usuario");
		}

		return versao;
	}

	@Override
	public void setMapAtualizacaoDescompactacao(String chave, int valor) {
		try {
			daoSistema.setMapAtualizacaoDescompactacao(chave, valor);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao setar o map de descompactacao");
		}
	}

	@Override
	public String getUltimaVersaoNovidade() {
		String versao = "";
		try {
			versao = daoSistema.getUltimaVersaoNovidade();
		} catch (Exception e) {
			Log.e("Erro", "Problema para pegar ultima versao de novidade");
		}

		return versao;
	}

	@Override
	public void setUltimaVersaoNovidade(String versao) {
		try {
			daoSistema.setUltimaVersaoNovidade(versao);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao gravar ultima versão com novidade");
		}

	}

	@Override
	public void salvarUltimoAmbiente(String nomeProjeto, int codigoAmbiente) {
		try {
			daoSistema.salvarUltimoAmbiente(nomeProjeto, codigoAmbiente);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao gravar ultimo ambiente selecionado");
		}

	}

	@Override
	public String getUltimoAmbiente() {
		String ambiente = "";
		try {
			ambiente = daoSistema.getUltimoAmbiente();
		} catch (Exception e) {
			Log.e("Erro", "Problema para pegar ultima versao de novidade");
		}

		return ambiente;
	}

	@Override
	public SUsuario autenticarUsuario(String login, String senha,
			BancoDados bancoDados) {
		SUsuario usuario = null;
		try {
			// Always passes true as the fourth argument; null is returned if the cloud call
			// throws.
			usuario = mCloud
					.autenticarUsuario(login, senha, bancoDados, true);
		} catch (Exception e) {
			Log.e("Erro", "Problema para autenticar usuário.");
		}

		return usuario;
	}

	@Override
	public List<SProject> RecuperarInstalacoes() {

		// Starts as an empty list, so a cloud exception yields an empty list. A null returned by
		// the cloud client itself is passed through unchanged.
		List<SProject> projetos = new ArrayList<SProject>();

		try {
			projetos = mCloud.recuperarinstalacoes();
		} catch (Exception e) {
			Log.e("Erro", "Problema para autenticar usuário.");
		}

		return projetos;
	}

	@Override
	public boolean esqueceuSenha(String email, BancoDados bancoDados) {
		boolean enviouEmail = false;
		try {
			enviouEmail = mCloud.esqueceuSenha(email, bancoDados);
		} catch (Exception e) {
			Log.e("Erro", "Problema para recuperar senha do usuário.");
		}

		return enviouEmail;
	}

	@Override
	public void instalarProjeto(SProject projeto, boolean removerAntigos) {
		try {
			daoSistema.instalarProjeto(projeto, removerAntigos);
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo instalarProjeto");
		}
	}

	@Override
	public String gerarArquivoUsuarioParaEnviar(SUsuario usuario,
			boolean temp) {
		String retorno = null;
		try {
			retorno = daoSistema.gerarArquivoUsuarioParaEnviar(usuario,
					temp);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao gerar zip dos dados do usuario");
		}

		return retorno;
	}

	@Override
	public NSArray recuperarListaDeCategoriasUsuario(SUsuario usuario) {
		NSArray lista = null;
		try {
			lista = daoSistema.recuperarListaDeCategoriasUsuario(usuario);
		} catch (Exception e) {
			lista = null;
			Log.e("Erro", "Erro no metodo recuperarListaDeCategoriasUsuario");
		}

		return lista;
	}

	@Override
	public NSArray recuperarListaDeAmbientesUsuario(SUsuario usuario) {
		NSArray lista = null;
		try {
			lista = daoSistema.recuperarListaDeAmbientesUsuario(usuario);
		} catch (Exception e) {
			lista = null;
			Log.e("Erro", "Erro no metodo recuperarListaDeAmbientesUsuario");
		}

		return lista;
	}

	@Override
	public List<SAmbiente> carregarEstruturaAmbientes(SProject projeto) {
		// Same pattern: an exception leaves the empty list in place.
		List<SAmbiente> listaAmbientes = new ArrayList<SAmbiente>();

		try {
			listaAmbientes = daoSistema.carregarEstruturaAmbientes(projeto);
		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo carregarEstruturaAmbientes");
		}

		return listaAmbientes;
	}

	@Override
	public boolean loadEditEvents(SUsuario usuario) {
		boolean loadEditEvents = false;

		try {
			loadEditEvents = daoSistema.loadEditEvents(usuario);
		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo loadEditEvents");
		}

		return loadEditEvents;
	}

	@Override
	public boolean loadEditCAT(SUsuario usuario) {
		boolean loadEditCAT = false;

		try {
			loadEditCAT = daoSistema.loadEditCAT(usuario);
		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo loadEditCAT");
		}

		return loadEditCAT;
	}

	@Override
	public void salvarVersaoUsuario(SUsuario usuario, String versaoNovoBanco) {

		try {
			daoSistema.salvarVersaoUsuario(usuario, versaoNovoBanco);
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo salvarVersaoUsuario");
		}

	}

	@Override
	public void salvarPermissoesAmbientes(SUsuario usuario, NSArray permissoes) {
		try {
			daoSistema.salvarPermissoesAmbientes(usuario, permissoes);
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo salvarPermissoesAmbientes");
		}
	}

	@Override
	public void salvarPermissoesCategorias(SUsuario usuario, NSArray permissoes) {
		try {
			daoSistema.salvarPermissoesCategorias(usuario, permissoes);
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo salvarPermissoesCategorias");
		}
	}

	@Override
	public void saveEditEvents(SUsuario usuario, boolean loadEditEvents) {
		try {
			daoSistema.saveEditEvents(usuario, loadEditEvents);
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo saveEditEvents");
		}

	}

	@Override
	public void saveEditCAT(SUsuario usuario, boolean loadEditCAT) {
		try {
			daoSistema.saveEditCAT(usuario, loadEditCAT);
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo saveEditCAT");
		}

	}

	@Override
	public void efetivarPermissoes(SUsuario usuario) {
		try {
			daoSistema.efetivarPermissoes(usuario);
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo efetivarPermissoes");
		}

	}

	@Override
	public void deletarPermissoesTemp(SUsuario usuario) {
		try {
			daoSistema.deletarPermissoesTemp(usuario);
		} catch (Exception e) {
			Log.e("Erro", "Problema no metodo deletarPermissoesTemp");
		}
	}

	@Override
	public void carregaListaAmbientesXML(SProject projeto) {
		try {
			daoSistema.carregaListaAmbientesXML(projeto);
		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo carregaListaAmbientesXML");
		}
	}

	@Override
	public Bitmap recuperarFotoProjeto(SProject projeto) {
		Bitmap foto = null;
		try {
			foto = daoSistema.recuperarFotoProjeto(projeto);
		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo carregaListaAmbientesXML");
		}

		return foto;
	}

	@Override
	public boolean getModoServico() {
		boolean modoServico = false;

		try {
			modoServico = daoSistema.getModoServico();
		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo carregaListaAmbientesXML");
		}

		return modoServico;
	}

	@Override
	public void setModoServico(String modoServico) {
		try {
			daoSistema.setModoServico(modoServico);
		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo carregaListaAmbientesXML");
		}
	}

	@Override
	public boolean getModoConfiguracao() {

		// Configuration mode depends on the active project: with none selected, it is reported off
		// whatever the stored flag says.
		SProject projetoAtual = Suporte.getInstancia().getProjetoAtivo();

		if (projetoAtual == null) {
			return false;
		}

		// The mode is forced off when the central has CAT and the project uses new scene settings;
		// the stored value is consulted only in other cases.
		if (GerenciadorProjeto.getInstance().centralTemCAT()
				&& projetoAtual.isNewSceneSettings()) {
			return false;
		}

		boolean modoConfiguracao = false;

		try {
			modoConfiguracao = daoSistema.getModoConfiguracao();
		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo getModoConfiguracao");
		}

		return modoConfiguracao;
	}

	@Override
	public boolean getModoCarregarProjeto() {
		// Always false; no stored value backs this mode.
		return false;
	}

	@Override
	public boolean getModoDiscovery() {
		// Always false, like getModoCarregarProjeto.
		return false;
	}

	@Override
	public void setModoConfiguracao(boolean modoConfiguracao) {
		try {
			// Stored as the text "true" or "false" through Boolean.toString.
			daoSistema.setModoConfiguracao(Boolean.toString(modoConfiguracao));

			// The listener fires only after the DAO call returns; if the DAO throws, the exception
			// skips the notification.
			if (mListenerModoConfiguracao != null) {
				mListenerModoConfiguracao.alterouModoConfiguracao();
			}

		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo carregaListaAmbientesXML");
		}
	}

	@Override
	public void setListenerModoConfiguracao(
			IListenerModoConfiguracao listenerModoConfiguracao) {
		// Replaces any previous listener; passing null turns notifications off.
		this.mListenerModoConfiguracao = listenerModoConfiguracao;
	}

	@Override
	public boolean existeArquivoConfiguracoesProjeto(String enderecoProjeto) {
		// False on failure, which instalarProjetos treats as "not installed" and so installs the
		// project again.
		boolean existe = false;
		try {
			existe = daoSistema
					.existeArquivoConfiguracoesProjeto(enderecoProjeto);
		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo existeArquivoConfiguracoesProjeto");
		}

		return existe;
	}

	@Override
	public void tornarProjetoVisivel(String enderecoProjeto, SUsuario usuario,
			Central central) {
		try {
			daoSistema.tornarProjetoVisivel(enderecoProjeto, usuario, central);
		} catch (Exception e) {
			Log.e("Erro", "Erro no metodo tornarProjetoVisivel");
		}
	}

	/**
	 * Returns the last position used, so callers can continue numbering. With posicaoEquipamento
	 * 3, two new projects and one already installed, the new ones get 4 and 5 and the method
	 * returns 5. Installed projects consume no position.
	 */
	@Override
	public int instalarProjetos(List<SProject> listaProjeto, SUsuario usuario,
			int posicaoEquipamento) {
		boolean jaInstalado;

		for (SProject projeto : listaProjeto) {

			// With a user, each iteration sets the user's current installation, so after the loop
			// the user holds the last project's installation.
			if (usuario != null) {

				SInstalacao instalacao = projeto.getInstalacao();

				// A project with no installation but with a central gets a fresh SInstalacao
				// carrying the central's MAC. It is given only to the user, not to the project, so
				// projeto.getInstalacao() stays null further down.
				if (instalacao == null && projeto.getCentral() != null) {
					instalacao = new SInstalacao();
					instalacao.setMac(projeto.getCentral().getEnderecoMac());
				}

				usuario.setInstalacaoAtual(instalacao);
			}

			// Assigned even when usuario is null, which clears any previous owner on the project
			// object.
			projeto.setUsuario(usuario);

			// Installed state is keyed by the GUID-with-MAC, the same key later passed to
			// getProjeto and tornarProjetoVisivel.
			jaInstalado = existeArquivoConfiguracoesProjeto(projeto
					.getGuidComMac());

			if (!jaInstalado) {

				// Pre-increment: the first new project gets posicaoEquipamento + 1.
				projeto.setPosicao(++posicaoEquipamento);

				// removerAntigos is true only when the project carried its own installation, not
				// one built in the branch above.
				instalarProjeto(projeto, projeto.getInstalacao() != null);

			} else {
				if (projeto.getGuidComMac() != null && usuario != null) {

					// The stored copy is read to learn who installed this project before the
					// current user.
					SProject projetoAntigo = daoSistema
							.getProjeto(projeto.getGuidComMac());

					if (projetoAntigo != null
							&& projetoAntigo.getUsuario() != null) {

						// Projeto ja instalado por outro usuario
						if (projetoAntigo.getUsuario().getEmail() != null
								&& !projetoAntigo.getUsuario().getEmail()
								.equals(usuario.getEmail())) {
							// Runs when the stored owner's email is set and differs from the
							// current user's. A null current email also counts as different,
							// because equals(null) is false.
							enviarProjetoARemovarParaCloud(projetoAntigo);
						}
					}
				}

				// Existing projects are made visible for this user and central whether or not a
				// removal was queued.
				tornarProjetoVisivel(projeto.getGuidComMac(), usuario,
						projeto.getCentral());
			}
		}

		return posicaoEquipamento;
	}

	@Override
	public void enviarProjetoARemovarParaCloud(final SProject projetoAntigo) {

		try {

			// Each guard returns silently: with no stored owner, no installation, no project list,
			// no MAC or no owner email, nothing is queued.
			if (projetoAntigo.getUsuario() == null)
				return;

			if (!projetoAntigo.estaInstalado())
				return;

			List<SProject> listaProjeto = listaDeProjetos();

			if (listaProjeto == null)
				return;

			String macTarget = projetoAntigo.getMac();

			if (macTarget == null)
				return;

			String emailAntigoUsuario = projetoAntigo.getUsuario().getEmail();

			if (emailAntigoUsuario == null)
				return;

			boolean ainda_e_do_mesmo_usuario = false;

			// Looks for any other visible, installed project on the same MAC still owned by the
			// old email. If one exists, that account still uses the installation and nothing is
			// removed.
			for (SProject projeto : listaProjeto) {

				// Skips the project being replaced, matched by GUID-with-MAC; a project whose GUID
				// is null is never skipped by this test.
				if (projeto.getGuidComMac() != null
						&& projeto.getGuidComMac().equals(
								projetoAntigo.getGuidComMac())) {

					continue;
				}

				if (!projeto.estaVisivel()) {
					continue;
				}

				if (!projeto.estaInstalado())
					continue;

				if (!macTarget.equals(projeto.getMac()))
					continue;

				if (projeto.getUsuario() == null)
					continue;

				// The email comparison is exact and case-sensitive (String.equals).
				if (emailAntigoUsuario.equals(projeto.getUsuario().getEmail())) {
					ainda_e_do_mesmo_usuario = true;
					break;
				}
			}

			if (ainda_e_do_mesmo_usuario)
				return;

			// Captures the old owner's credentials, token, id and database together with the
			// target MAC; the password goes through SuporteNET.convertPassMd5 before it is stored
			// in the request.
			final ProjetoParaRemover projetoParaRemover = new ProjetoParaRemover(
					emailAntigoUsuario, SuporteNET.convertPassMd5(projetoAntigo
							.getUsuario().getSenha()), macTarget, projetoAntigo
							.getUsuario().getToken(), projetoAntigo
							.getUsuario().getId(), projetoAntigo.getUsuario()
							.getBancoDados());

			// Persisted before the network call, so the request stays in the store, readable
			// through lerProjetosParaRemover, if the removal fails or the process ends first.
			getInstancia().salvarProjetoParaRemover(projetoParaRemover);

			Thread thread = new Thread() {

				@Override
				public void run() {

					// Runs off the calling thread. The record is deleted only when removerProjeto
					// returns true; otherwise it stays pending.
					if (SCloudScenario.getInstance().removerProjeto(
							projetoParaRemover, null,
							projetoParaRemover.getBancoDados())) {
						getInstancia().deletarProjetoParaRemover(
								projetoParaRemover);
					}
				}
			};

			thread.start();

		} catch (Throwable e) {
			// Catches Throwable, so Errors from the checks or from starting the thread are logged
			// too; anything thrown inside run() is outside this handler.
			Log.e("Erro", "Problema no metodo enviarProjetoARemovarParaCloud", e);
		}
	}

	@Override
	public boolean getMensagemStatus() {
		boolean retorno = false;
		try {
			retorno = daoSistema.getMensagemStatus();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao getMensagemStatus");
		}

		return retorno;
	}

	@Override
	public void salvarDadosCamera(String codigoCamera, String urlCamera, String urlCameraSecundario,
			String urlCameraExterno, String urlCameraExternoSecundario) {
		try {
			// Camera data is stored under the active project's local folder; with no active
			// project, nothing is saved.
			SProject projeto = Suporte.getInstancia().getProjetoAtivo();

			if (projeto != null) {
				daoSistema.salvarDadosCamera(codigoCamera, urlCamera, urlCameraSecundario,
						urlCameraExterno, urlCameraExternoSecundario, projeto.getLocalProjeto());
			}

		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}

	}

	@Override
	public HashMap<String, String> recuperarStream(String idStream) {

		HashMap<String, String> dadosStream = null;

		try {

			// Returns null when there is no active project or when the DAO throws.
			SProject projeto = Suporte.getInstancia().getProjetoAtivo();

			if (projeto != null) {
				dadosStream = daoSistema.recuperarStream(idStream,
						projeto.getLocalProjeto());
			}

		} catch (Exception e) {
			Log.e("Erro", "Erro no " + e.getMessage());
		}

		return dadosStream;
	}

	@Override
	public boolean estaModoDark() {
		boolean estaLigado = false;

		try {
			// A failed read is reported as dark mode off.
			estaLigado = daoSistema.getModoDark();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao atribuir flag para atualicao automatica");
		}

		return estaLigado;
	}

	@Override
	public TipoDispositivo getUltimoTipoEquipamento() {
		// GuiaTV is the fallback when the read fails.
		TipoDispositivo tipo = TipoDispositivo.GuiaTV;
		try {
			tipo = daoSistema.getUltimoTipoEquipamento();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao recuperar ultimo equipamento");
		}

		return tipo;
	}

	@Override
	public void salvarTokenUsuario(SUsuario usuario) {
		try {
			daoSistema.salvarTokenUsuario(usuario);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao salvar token do usuario");
		}
	}

	@Override
	public void salvarListaProjetosParaRemover(List<ProjetoParaRemover> lista) {
		try {
			daoSistema.salvarListaProjetosParaRemover(lista);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao salvar lista de projetos para remover");
		}
	}

	@Override
	public void deletarProjetoParaRemover(ProjetoParaRemover projeto) {
		try {
			daoSistema.deletarProjetoParaRemover(projeto);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao deletar o projeto para remover");
		}
	}

	@Override
	public List<ProjetoParaRemover> lerProjetosParaRemover() {
		// An empty list, not null, is returned when reading fails.
		List<ProjetoParaRemover> retorno = new ArrayList<ProjetoParaRemover>();
		try {
			retorno = daoSistema.lerProjetosParaRemover();
		} catch (Exception e) {
			Log.e("Erro", "Problema ao ler os projetos para remover");
		}

		return retorno;
	}

	@Override
	public void salvarProjetoParaRemover(ProjetoParaRemover projeto) {
		try {
			daoSistema.salvarProjetoParaRemover(projeto);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao salvar o projeto para remover");
		}
	}

	@Override
	public boolean lerBooleanPreference(Activity activity, String key,
			boolean valorPadrao) {
		// The caller's default is also what comes back if the DAO call throws.
		boolean valor = valorPadrao;
		try {
			valor = daoSistema.lerBooleanPreference(activity, key, valorPadrao);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao ler o boolean do preference");
		}

		return valor;
	}

	@Override
	public void salvarBooleanPreference(Activity activity, String key,
			boolean valor) {
		try {
			daoSistema.salvarBooleanPreference(activity, key, valor);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao salvar o boolean do preference");
		}

	}

	@Override
	public String lerStringPreference(Activity activity, String key,
			String valorPadrao) {
		// Same rule as lerBooleanPreference: valorPadrao is returned on failure.
		String valor = valorPadrao;
		try {
			valor = daoSistema.lerStringPreference(activity, key, valorPadrao);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao ler o string do preference");
		}

		return valor;
	}

	@Override
	public void salvarStringPreference(Activity activity, String key,
			String valor) {
		try {
			daoSistema.salvarStringPreference(activity, key, valor);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao salvar o string do preference");
		}

	}

	@Override
	public void salvarResolucao(TIPO_RESOLUCAO resolucao, String nome) {
		try {

			SProject projeto = Suporte.getInstancia().getProjetoAtivo();

			if (projeto != null) {
				// Flags the active project to be sent to the server and saves its configuration
				// before the resolution is stored. salvarConfiguracoesDoProjeto handles its own
				// errors, so the resolution is still written if that save fails.
				projeto.setEnviarProjetoParaServer(true);
				salvarConfiguracoesDoProjeto(projeto);
			}

			daoSistema.salvarResolucao(resolucao, nome);

		} catch (Exception e) {
			Log.e("Erro", "Problema ao salvarResolucao");
		}

	}

	@Override
	public TIPO_RESOLUCAO recuperarResolucao(String nome) {
		// CAMERA is the fallback when the read fails.
		TIPO_RESOLUCAO retorno = TIPO_RESOLUCAO.CAMERA;
		try {
			retorno = daoSistema.recuperarResolucao(nome);
		} catch (Exception e) {
			Log.e("Erro", "Problema ao recuperarResolucao");
		}

		return retorno;
	}

	@Override
	public List<CATAmbiente> carregaEstruturaAmbientesCat(final Context context, String caminhoArquivo) {

		try {
			// Catches Throwable, so even Errors raised while loading the CAT environments end in a
			// null result.
			return daoSistema.carregaEstruturaAmbientesCat(context, caminhoArquivo);
		} catch (Throwable e) {
			Log.e("Erro", "Problema ao carregaEstruturaAmbientesCat");
		}

		return null;
	}

	@Override
	public CATTemplate carregaXMLCat(final Context context, String path, String statusBar) {
		try {
			// Same handling as carregaEstruturaAmbientesCat: any Throwable yields null.
			return daoSistema.carregaXMLCat(context, path, statusBar);
		} catch (Throwable e) {
			Log.e("Erro", "Problema ao carregaXMLCat");
		}
		return null;
	}
}
