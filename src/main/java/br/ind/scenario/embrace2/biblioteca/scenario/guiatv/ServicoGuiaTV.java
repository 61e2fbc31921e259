/*
 * Acts as a facade for the TV guide. It passes each call either to a DAO built from the
 * configuration or to two shared singletons, one that receives configuration files and one that
 * sends them. Most methods catch any exception, log it, and return null, false, 0 or an empty
 * result instead of throwing. The constructor restores the saved grid and rebuilds the channel
 * list. atualizarLista merges the channels already saved with the channel entries in the selected
 * grid's file. bancoAntigo decides from the database end date whether the guide data needs
 * refreshing.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.content.ContentResolver;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ServicoGuiaTV implements IServicoGuiaTV {
	private static final String TAG = ServicoGuiaTV.class.getSimpleName();
	private IDAOGuiaTV daoGuiaTV;
	private GTVConfiguracao configuracao;
	/**
	 * Static, so every instance of this class shares one receiver, and cancelarRecebimento stops a
	 * search started through any instance.
	 */
	private static IGuiaTVReceberConfig netReceber = NETGuiaTVReceberConfig.getInstancia();
	/**
	 * Only stored by setPorcentagemDownload and read by getPorcentagemDownload; nothing else in
	 * this class reads or updates it.
	 */
	private long porcentagemDownload;
	/**
	 * Static like netReceber, so iniciarEnviarGuiaTV, getEstadoEnvio and cancelarEnvio all act on
	 * the same shared sender.
	 */
	private static IGuiaTVEnviarConfig netEnvia = NETGuiaTVEnviarConfig.getInstancia();
	
	
	
	public ServicoGuiaTV(GTVConfiguracao gTVConfiguracao) {
		this.daoGuiaTV = new DAOGuiaTV(gTVConfiguracao);
		this.configuracao = gTVConfiguracao;
		
		/*
		 * Verifica se tem alguma grade salva
		 * tentar achar a grade salva na lista
		 * se achar, salvar a grade como selecionada
		 * atualizar a lista de canais
		 */
		
		if(gTVConfiguracao.temGradeDefinida()){
			// getTodasGrades returns null when the DAO throws, which is why the list is checked
			// before the loop.
			List<GTVGrade> todasGrades = getTodasGrades();
			if(todasGrades != null){
				for(GTVGrade gtvGrade : todasGrades){
					// Matches the configured grid string against each grid's file path. The loop
					// has no break, so if several grids share that path, each match saves the
					// selection and rebuilds the list again.
					if(gTVConfiguracao.getGrade().equals(gtvGrade.getCaminhoArquivo())){
						gTVConfiguracao.setAchouGrade(true);
						salvarCidadeSelecionada(gtvGrade);
						// Must come after salvarCidadeSelecionada, because atualizarLista reads
						// the selected grid back through getGradeSelecionada.
						atualizarLista();
					}
				}
			}
		}
		
		
	}
	
	
	
	
	@Override
	public List<GTVCanal> getTodosCanais() {
		List<GTVCanal> canais = null;
		try{
			canais = daoGuiaTV.getTodosCanais();
		}catch(Exception e){
			Log.e(TAG, "Erro ao recuperar todos os canais");
		}
		return canais;
	}

	@Override
	public void salvarCanais(List<GTVCanal> selecionados) {
		try{
			daoGuiaTV.salvarCanais(selecionados);
		}catch(Exception e){
			Log.e(TAG, "Erro ao salvar canal");
		}
		
	}


	@Override
	public List<GTVCanal> getCanaisSalvos() {
		List<GTVCanal> listaCanaisSelecionados = null;
		try{
			listaCanaisSelecionados = daoGuiaTV.getCanaisSalvos();
		}catch(Exception e){
			Log.e(TAG, "Erro ao recuperar canais salvados");
		}
		return listaCanaisSelecionados;
		
	}

	@Override
	public HashMap<String, HashMap<String, String>> getProgramacao(String idCanal) {
		// If the DAO throws, this empty map is returned instead of null. If the DAO itself returns
		// null, null is passed through.
		HashMap<String, HashMap<String,  String>> programacao = new HashMap<String, HashMap<String,  String>>();
		try{
			programacao = daoGuiaTV.getProgramacao(idCanal);
		}catch(Exception e){
			Log.e(TAG, "Erro ao recuperar programacao do canal = "+idCanal);
		}
		return programacao;
	}
	
	
	@Override
	public String getFimData() {
		String dataFinalBanco = null;
		try{
			dataFinalBanco = daoGuiaTV.getDataFinalBanco();
		}catch(Exception e){
			Log.e(TAG, "Erro ao recuperar data final do banco");
		}
		return dataFinalBanco;

	}

	@Override
	public String getComecoData() {
		String dataComecoBanco = null;
		try{
			dataComecoBanco = daoGuiaTV.getDataComecoBanco();
		}catch(Exception e){
			Log.e(TAG, "Erro ao recuperar data incial do banco");
		}
		return dataComecoBanco;
	}

	@Override
	public void salvarPosicaoDosCanais(List<GTVCanal> lista) {
		try{
			daoGuiaTV.salvarPosicaoDosCanais(lista);
		}catch(Exception e){
			Log.e(TAG, "Erro ao salvar posicao do canais");
		}
	}

	@Override
	public void iniciarRecebimentoGuiaTV() {
		try{
			String caminhoZipBD = daoGuiaTV.getCaminhoZipBancoDeDadosPlist();
			// Receiving uses GuideConf.plist in the configuration folder, while sending uses
			// GuideConf_Temp.plist. The two transfer calls also take the three paths in different
			// orders.
			String caminhoConf = configuracao.getCaminhoArquivosConfiguracao()+"GuideConf.plist";
			String caminhoZipLogo = daoGuiaTV.getCaminhoZipLogo();
			netReceber.iniciarProcura(caminhoConf, caminhoZipLogo, caminhoZipBD);
		}catch(Exception e){
			Log.e(TAG, "Erro ao iniciar recebeimento");
		}
	}

	@Override
	public GUIATV_RECEBIMENTO_CONFIG getEstadoRecebimento() {
		GUIATV_RECEBIMENTO_CONFIG estado = null;
		try{
			estado = netReceber.getEstado();
		}catch(Exception e){
			Log.e(TAG, "Problema ao recuperar o estado do recebimento");
		}
		return estado;
	}


	@Override
	public float getValorParcial() {
		float parcial = 0;
		try{
			parcial = netReceber.getValorParcial();
		}catch(Exception e){
			Log.e(TAG, "Problema ao recuperar o valor parcial do recebimento");
		}
		return parcial;
	}


	@Override
	public void enviarConfiguracaoGuiaTV() {
		try{
			String caminhoZipBD = daoGuiaTV.getCaminhoZipBancoDeDadosPlist();
			String caminhoConf = (configuracao != null ? configuracao.getCaminhoArquivosConfiguracao() : null)+"GuideConf_Temp.plist";
			String caminhoZipLogo = daoGuiaTV.getCaminhoZipLogo();
			// Arguments go in the order database zip, logo zip, configuration file, unlike
			// iniciarProcura, which takes the configuration path first.
			netEnvia.iniciarEnviarGuiaTV(caminhoZipBD, caminhoZipLogo, caminhoConf);
		}catch(Exception e){
			Log.e(TAG, "Problema ao iniciar o envio da configuracao");
		}
	}

	@Override
	public GUIATV_ENVIA_CONFIGURACAO getEstadoEnvio() {
		GUIATV_ENVIA_CONFIGURACAO estado = null;
		try{
			estado = netEnvia.getEstado();
		}catch(Exception e){
			Log.e(TAG, "Problema ao recuperar o estado de envio");
		}
		return estado;
	}


	@Override
	public void cancelarEnvio() {
		try{
			netEnvia.disconnect();
		}catch(Exception e){
			Log.e(TAG, "Problema ao cancelar o envio");
		}
	}

	@Override
	public void cancelarRecebimento() {
		try{
			netReceber.disconnect();
		}catch(Exception e){
			Log.e(TAG, "Problema ao cancelar o envio");
		}

	}

	@Override
	public String getDataFinalPlist() {
		String dataFinalPlist = null;
		try{
			dataFinalPlist = daoGuiaTV.getDataFinalPlist();
		}catch(Exception e){
			Log.e(TAG, "Erro ao recuperar data final do banco do plist");
		}
		return dataFinalPlist;
	}


	@Override
	public boolean getExisteBancoHashMap() {
		boolean existe  = false;
		try{
			existe = daoGuiaTV.getExisteBancoHashMap();
		}catch(Exception e){
			Log.e(TAG, "Erro ao checar se exite banco hashmap");
		}
		return existe;
	}


	@Override
	public void gerarBancoDoPlist() {
		try{
			daoGuiaTV.gerarBancoDoPlist();
		}catch (Exception e) {
			Log.e(TAG, "Erro ao gerar banco do plist");
		}
	}


	@Override
	public boolean bancoAntigo() {
		// getFimData returns null both when there is no end date and when reading it fails, and
		// both cases count as an old database.
		String fimData = getFimData();
		
		if(fimData != null){
			// Replaces the default instance's pattern, so the stored end date must look like
			// day/month/year hour:minute. The text is read in the device's default time zone.
			SimpleDateFormat formato = (SimpleDateFormat) SimpleDateFormat.getInstance();
			formato.applyPattern("dd/MM/yyyy HH:mm");
			Date fim = null;
			try {
				// On a ParseException, fim stays null and the method returns false, so an end date
				// it cannot read is not treated as old.
				fim = formato.parse(fimData);
			} catch (ParseException e) {
				Log.e(TAG, "Problema tentar parse na data "+e.getMessage());
			}
			Date hoje = new Date();
			// True only when the parsed end moment is strictly before now. An end date later today
			// still counts as current.
			if(fim != null && fim.before(hoje)){
				return true;
			}
		}else{
			return true;
		}
		
		return false;
	}


	@Override
	public GUIATV_ESTADO_GERADOR_BANCO_PLIST getEstadoGeradorBancoDoPlist() {
	    try{
	    	return daoGuiaTV.getEstadoGeradorBancoDoPlist();
	    }catch (Exception e) {
	    	Log.e(TAG, "Problema ao recuperar estado do banco "+e.getMessage());
		}
	    
	    return null;
	}


	@Override
	public int getProgressoTotalGeradorPlist() {
		// Unlike most methods here, this one and getProgessoGeradorPlist have no try/catch, so DAO
		// exceptions reach the caller.
		return daoGuiaTV.getProgressoTotalGeradorPlist();
	}


	@Override
	public int getProgessoGeradorPlist() {
		return daoGuiaTV.getProgessoGeradorPlist();
	}


	@Override
	public boolean temFavorito() {
		// Stops at the first favorite channel. It returns false when the saved list is null,
		// empty, or has no favorites.
		List<GTVCanal> canaisSalvos = getCanaisSalvos();
		if(canaisSalvos != null){
			for(GTVCanal canal : canaisSalvos){
				if(canal.eFavorito()){
					return true;
				}
			}
		}
		return false;
	}


	public long getPorcentagemDownload() {
		return porcentagemDownload;
	}

	@Override
	public void setPorcentagemDownload(long porcentagemDownload) {
		this.porcentagemDownload = porcentagemDownload;
	}



	@Override
	public String getPastaLogo() {
		String pastaLogo = null;
        try{
        	pastaLogo = daoGuiaTV.getPastaLogo();
        }catch (Exception e) {
        	// Prints the stack trace instead of logging under TAG. Null is returned on failure.
        	e.printStackTrace();
		}
        return pastaLogo;
	}


	@Override
	public List<GTVGrade> getTodasGrades() {
		List<GTVGrade> cidades = null;
		
		try{
			cidades = daoGuiaTV.getTodasCidades();
		}catch (Exception e) {
			Log.e(TAG, "Problema ao recuperar todas as cidades");
		}
		
		return cidades;
	}


	@Override
	public void salvarCidadeSelecionada(GTVGrade gtvCidade) {
		try{
			daoGuiaTV.salvarGradeSelecionada(gtvCidade);
		}catch (Exception e) {
			Log.e(TAG, "Problema ao salvar arquivo da cidade");
		}
	}


	@Override
	public GTVGrade getGradeSelecionada() {
		GTVGrade gtvCidade = null;
		try{
			gtvCidade = daoGuiaTV.getGradeSelecionada();
		}catch (Exception e) {
			Log.e(TAG, "Problema ao recuperar cidade selecionada");
		}
		return gtvCidade;
	}


	@Override
	public HashMap<String, Object> getArquivoCidade(String caminhoArquivo) {
		HashMap<String, Object> arquivoCidade = null;
		try{
			arquivoCidade = daoGuiaTV.getArquivoCidade(caminhoArquivo);
		}catch (Exception e) {
			Log.e(TAG, "Problema ao recuperar arquivo da cidade");
		}
		return arquivoCidade;
	}
	
	
	@Override
	public void deletarGradeSelecionada() {
		try{
			daoGuiaTV.deletarGradeSelecionada();
		}catch (Exception e) {
			Log.e(TAG, "Problema ao recuperar arquivo da cidade");
		}
	}
	
	@Override
	public void atualizarLista() {
		// Works on the grid last saved by salvarCidadeSelecionada. If none is selected, nothing is
		// changed or saved.
		GTVGrade gradeSelecionada = getGradeSelecionada();
		
		if(gradeSelecionada != null){
			List<GTVCanal> salvos = getCanaisSalvos();
			// The grid file is a map. Each key other than Version and Name is a channel id, and
			// its value is a map with NumberChannel, Name and Icon entries.
			HashMap<String, Object> arquivoCidade = getArquivoCidade(gradeSelecionada.getCaminhoArquivo());
			
			if(arquivoCidade != null){
				// Removing the two metadata keys leaves only channel ids, so every key still in
				// the map after the loop below is a channel that has not been saved yet.
				arquivoCidade.remove("Version");
				arquivoCidade.remove("Name");
				
				if(salvos != null){
					List<GTVCanal> removerLista = new ArrayList<GTVCanal>();
				
					// For example, if saved channels are A and B and the file holds A and C: A
					// gets its number updated and is removed from the map, and B is marked for
					// removal. C then remains and is added, so [A, C] is saved.
					for(GTVCanal canal : salvos){
						if(arquivoCidade.containsKey(canal.getIdCanal())){
							// Only the channel number is refreshed from the file. The saved name,
							// logo and other fields of a kept channel stay as they were.
							canal.setNumeroCanal((String)((HashMap<?, ?>)arquivoCidade.get(canal.getIdCanal())).get("NumberChannel"));
							arquivoCidade.remove(canal.getIdCanal());
						}else{
							removerLista.add(canal);
						}
					}
					
					// Removal happens after the loop, because removing from salvos while iterating
					// over it would throw ConcurrentModificationException.
					salvos.removeAll(removerLista);
				}else{
					// With no saved list, every channel in the file is added as new.
					salvos = new ArrayList<GTVCanal>();
				}
				
				if(arquivoCidade.size() > 0){
					for(String idCanal : arquivoCidade.keySet()){
						// Unchecked cast, based on the entry layout described above. Channels
						// added here get only number, name, logo and id.
						HashMap<String, String> secao = (HashMap<String, String>) arquivoCidade.get(idCanal);
						
						GTVCanal canal = new GTVCanal();
						canal.setNumeroCanal(secao.get("NumberChannel"));
						canal.setNome(secao.get("Name"));
						canal.setLogo(secao.get("Icon"));
						canal.setIdCanal(idCanal);
						
						salvos.add(canal);
					}
				}
				// Saves only when the grid file could be read. A missing file leaves the saved
				// channels untouched.
				salvarCanais(salvos);
			}
		}
	}


	@Override
	public void checarConfiguracoesNoPlist() {
		try{
			daoGuiaTV.checarConfiguracoesNoPlist();
		}catch (Exception e) {
			Log.e(TAG, "Problema ao checar Configuracoes No Plist");
		}
	}


	@Override
	public void prepararArquivoConf() {
		try{
			daoGuiaTV.prepararArquivoConf();
		}catch (Exception e) {
			Log.e(TAG, "Problema ao preparar arquivo");
		}
	}


	@Override
	public void salvarSenha(String senha) {
		try{
			daoGuiaTV.salvarSenha(senha);
		}catch (Exception e) {
			Log.e(TAG, "Problema ao preparar arquivo");
		}
	}


	@Override
	public String getSenhaGuiaTV() {
		String senha = null;
		try{
			senha = daoGuiaTV.getSenhaGuiaTV();
		}catch (Exception e) {
			Log.e(TAG, "Problema ao preparar arquivo");
		}
		return senha;
	}


	@Override
	public ArrayList<ENUM_INTERVALO_LEMBRETES> recuperarLembretesProgramacao(HashMap<String, String> mapProgramacao, ContentResolver mContentResolver) {
	    ArrayList<ENUM_INTERVALO_LEMBRETES> lembretes = null;
		try{
	    	lembretes = daoGuiaTV.recuperarLembretesProgramacao(mapProgramacao,mContentResolver);
		}catch (Exception e) {
	    	Log.e(TAG, "Problema ao recuperar lembretes da programacao");
		}
		return lembretes;
	}


	@Override
	public void cadastrarLembretesProgramacao(ContentResolver mContentResolver, HashMap<String, String> mProgramacaoSelecionada, ArrayList<ENUM_INTERVALO_LEMBRETES> lembretesSelecionados) {
	    try{
	    	daoGuiaTV.cadastrarLembretesProgramacao(mContentResolver, mProgramacaoSelecionada, lembretesSelecionados);
	    }catch (Exception e) {
	    	Log.e(TAG, "Problema ao salvar lembretes da programacao "+e.getMessage());
		}
	}


	@Override
	public void removerLembreteProgramacao(ContentResolver mContentResolver, HashMap<String, String> mapProgramacao) {
		try{
	    	daoGuiaTV.removerLembreteProgramacao(mContentResolver,  mapProgramacao);
	    }catch (Exception e) {
	    	Log.e(TAG, "Problema ao excluir lembretes da programacao");
		}
	}


	@Override
	public void limparListaCalendarioGuiaTV(ContentResolver mContentResolver) {
	    try{
	    	daoGuiaTV.limparListaCalendarioGuiaTV(mContentResolver);
	    }catch (Exception e) {
	    	Log.e(TAG, "Problema ao limpar lista de calendario do GuiaTV");
		}
	}
	

}
