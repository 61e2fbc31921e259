/*
 * Keeps the TV guide's data on disk and its program reminders in the device calendar.
 * gerarBancoDoPlist unpacks zipped plist files and re-saves each one as a Java-serialized HashMap
 * of strings. The read methods (getTodosCanais, getProgramacao, the start/end date getters) then
 * load those files back through Suporte.carregarArquivo. The user's channel order and favorites
 * live in an XML plist in the configuration folder, written by salvarCanais and read by
 * getCanaisSalvos, so a channel gets a program file only if it was saved there before generation
 * runs. The selected city grid is a serialized GTVGrade and the password is a one-line text file.
 * Reminder methods map each program key to a calendar event id in a serialized map that also holds
 * the calendar's id under "IdCalendario".
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.util.Log;

import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * Package-private implementation of IDAOGuiaTV; every file path is built from the two folder
 * fields set in the constructor.
 */
class DAOGuiaTV implements IDAOGuiaTV{
	
	/**
	 * Set to INICIO when gerarBancoDoPlist starts and to FIM in its finally block; it stays null
	 * until the first generation, and FIM does not tell success from failure.
	 */
	private GUIATV_ESTADO_GERADOR_BANCO_PLIST estadoGeradorPlist;
	
	/**
	 * Number of saved channels in the last generation; it keeps its previous value when there are
	 * no saved channels.
	 */
	private int progressoTotalGeradoPlist;
	
	/**
	 * Counts channels whose logo step has been attempted, so it reaches progressoTotalGeradoPlist
	 * only after the last channel's logo.
	 */
	private int progressoGeradorPlist;
	
	/**
	 * Root of the guide data; paths are made by plain string concatenation with constants, so any
	 * separators come from this value or from those constants.
	 */
	private String pastaPrincipalBanco;
	
	/**
	 * Folder for user settings (channel plist, selected grid, password); the constructor creates
	 * it if it is missing.
	 */
	private String caminhoArquivoConfiguracao;
	
	private static final String TAG = DAOGuiaTV.class.getSimpleName();
	
	/**
	 * Only the configuration folder is created here; the database folder is created later by
	 * gravarArquivoHas.
	 */
	DAOGuiaTV(GTVConfiguracao configuracao){
		pastaPrincipalBanco = configuracao.getPastaBancoGuia();
		caminhoArquivoConfiguracao = configuracao.getCaminhoArquivosConfiguracao();
		
		File fileConfiguracao = new File(caminhoArquivoConfiguracao);
		if(!fileConfiguracao.exists()){
			fileConfiguracao.mkdirs();
		}
		
	}

	/**
	 * Writes one object with Java serialization through a buffered stream. An IOException,
	 * including a NotSerializableException for an object that is not Serializable, is printed and
	 * swallowed, so callers cannot detect a failed write.
	 */
	private static void serializeObject(File arquivo, Object objeto){
		try (OutputStream file = new FileOutputStream(arquivo)) {
			ObjectOutput output = new ObjectOutputStream(new BufferedOutputStream(file));
			output.writeObject(objeto);
			output.flush();
			file.flush();
			output.close();
			file.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes to a fixed file name inside the given folder, so each save overwrites the previously
	 * selected grid.
	 */
	private static void salvarGrade(GTVGrade grade, String caminhoSalvo){
		File arquivoHash = new File(caminhoSalvo+File.separator+Constantes.CONST_NOME_ARQUIVO_CIDADE_SELECIONADA);
		serializeObject(arquivoHash, grade);
	}
	
	/**
	 * Loads the all-channels map (channel id to a field map) and builds a GTVCanal from its "Name"
	 * and "Icon" values. It returns null rather than an empty list when the file is absent or
	 * holds no entries. Order follows HashMap iteration and is not stable. Any exception, such as
	 * a failed cast, is printed and the channels collected so far are returned.
	 */
	@SuppressWarnings("unchecked")
	public List<GTVCanal> getTodosCanais(){
		List<GTVCanal> listaCanais = null;
		try {
			HashMap<String, HashMap<String, ? >> canaisHashMap = (HashMap<String, HashMap<String, ? >>) Suporte.carregarArquivo(pastaPrincipalBanco+Constantes.CONST_GUIATV_PASTA_BANCO+Constantes.CONST_GUIATV_ARQUIVO_TODOS_CANAIS);
			if(canaisHashMap != null){
				for(String idCanal : canaisHashMap.keySet()){
					HashMap<String, ?> dicCanal = canaisHashMap.get(idCanal);
					GTVCanal canal = new GTVCanal();
					canal.setIdCanal(idCanal);
					canal.setNome((String)dicCanal.get("Name"));
					canal.setLogo((String)dicCanal.get("Icon"));
					if(listaCanais == null)
						listaCanais = new ArrayList<GTVCanal>();
					listaCanais.add(canal);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listaCanais;
	}	
	
	/**
	 * Replaces the whole plist with one dictionary per channel id, so ids not in the list are
	 * dropped from the file. The channel number and favorite order are stored as strings, matching
	 * how getCanaisSalvos parses them.
	 */
	public void salvarCanais(List<GTVCanal> listaCanais){
		try {
			File arquivo = new File(caminhoArquivoConfiguracao+File.separator+Constantes.CONST_GUIATV_ARQUIVO_CONFIGURACAO_GRADE);
			if(!arquivo.exists()){
				arquivo.createNewFile();
			}
			NSDictionary dicPlist = new NSDictionary();
			for(int x=0;x<listaCanais.size();x++){
				GTVCanal canal = listaCanais.get(x);
				NSDictionary dicCanal = new NSDictionary();
				dicCanal.put("Name", canal.getNome());
				dicCanal.put("Icon", canal.getLogo());
				dicCanal.put("NumberChannel", String.valueOf(canal.getNumeroCanal()));
				dicCanal.put("Favorite", canal.getFavoritoParaSalvar());
				// A null favorite order is saved as -1, and the caller's channel object is changed
				// to match.
				if(canal.getOrdemNoFavorito()==null)
					canal.setOrdemNoFavorito(-1);
				dicCanal.put("FavoriteOrder", String.valueOf(canal.getOrdemNoFavorito()));
				dicPlist.put(canal.getIdCanal(), dicCanal);
			}

			PropertyListParser.saveAsXML(dicPlist, arquivo);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reverse of salvarCanais: parses the plist and rebuilds channels from its per-id
	 * dictionaries. It returns null when the file is missing, cannot be parsed or yields no
	 * channels.
	 */
	public List<GTVCanal> getCanaisSalvos(){
		List<GTVCanal> listaCanais = null;
		File arquivo = new File(caminhoArquivoConfiguracao+File.separator+Constantes.CONST_GUIATV_ARQUIVO_CONFIGURACAO_GRADE);
		if(arquivo.exists()){
			NSDictionary dic = null;
			try {
				dic = (NSDictionary) PropertyListParser.parse(arquivo);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(dic != null){
				for(String idCanal : dic.allKeys()){
					GTVCanal canal = new GTVCanal();
					canal.setIdCanal(idCanal);
					String nomeCanal = ((NSDictionary) dic.objectForKey(idCanal)).objectForKey("Name").toString();
					// Entries whose name is empty are skipped entirely and never reach the list.
					if(nomeCanal!=null && nomeCanal.length()>0){
						canal.setNome(nomeCanal);
						canal.setLogo(((NSDictionary) dic.objectForKey(idCanal)).objectForKey("Icon").toString());
						NSObject objectNumeroCanal = ((NSDictionary) dic.objectForKey(idCanal)).objectForKey("NumberChannel");
						// A missing "NumberChannel" key gives the channel number "000".
						String numeroCanal = objectNumeroCanal!=null?objectNumeroCanal.toString():"000";
						canal.setNumeroCanal(numeroCanal);
						canal.setFavoritoCompatibilidade(((NSDictionary) dic.objectForKey(idCanal)).objectForKey("Favorite").toString());
						
						// The order is set only when "FavoriteOrder" is present; otherwise the
						// GTVCanal default is kept.
						if(((NSDictionary) dic.objectForKey(idCanal)).containsKey("FavoriteOrder"))
							canal.setOrdemNoFavorito(Integer.valueOf(((NSDictionary) dic.objectForKey(idCanal)).objectForKey("FavoriteOrder").toString()));

						if(listaCanais == null)
							listaCanais = new ArrayList<GTVCanal>();
						listaCanais.add(canal);
					}

				}
			}
		}
		return listaCanais;
	}
	
	@SuppressWarnings("unchecked")
	public HashMap<String, HashMap<String, String>> getProgramacao(String idCanal){
		return (HashMap<String, HashMap<String, String>>) Suporte.carregarArquivo(pastaPrincipalBanco+Constantes.CONST_GUIATV_PASTA_BANCO+idCanal+Constantes.CONST_GUIATV_EXTENSAO_ARQUIVOS);
	}
	
	/**
	 * Reads the "StartDate" string from the date map loaded by getDicBDate.
	 */
	public String getDataComecoBanco(){
		HashMap<String, String> dicBDData = getDicBDate();
		return dicBDData.get("StartDate");
	}
	
	/**
	 * Reads the "EndDate" string from the same date map.
	 */
	public String getDataFinalBanco(){
		HashMap<String, String> dicBDData = getDicBDate();
		return dicBDData.get("EndDate");
	}
	
	@SuppressWarnings("unchecked")
	private HashMap<String, String> getDicBDate(){
		File arquivoBDDate = new File(pastaPrincipalBanco+Constantes.CONST_GUIATV_PASTA_BANCO+Constantes.CONST_GUIATV_ARQUIVO_DATA_BANCO);
		ObjectInputStream objectInputStream = null;
		HashMap<String, String> dicData = null;
		try (InputStream inputStream = new FileInputStream(arquivoBDDate)) {
			objectInputStream = new ObjectInputStream(new BufferedInputStream(inputStream));
			dicData = (HashMap<String, String>) objectInputStream.readObject();
		} catch (ClassNotFoundException | IOException e) {
			e.printStackTrace();
			return dicData;
		}
		// The object stream is closed here, outside the try; its underlying file stream has
		// already been closed by the try-with-resources.
		try {
			objectInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dicData;
	}
	
	/**
	 * Altera a ordem e favoritos no banco de dados dos canais
	 */
	public void salvarPosicaoDosCanais(List<GTVCanal> listaCanais){
		List<GTVCanal> listaCanalSalva = getCanaisSalvos();
		for(int x=0;x<listaCanais.size();x++){
			GTVCanal canal = listaCanais.get(x);
			// When no channels are saved, the bound is 0 and the inner loop does nothing.
			for(int xx = 0;xx<(listaCanalSalva!=null?listaCanalSalva.size():0);xx++){
				GTVCanal canalSalvo = listaCanalSalva.get(xx);
				if(canal.getIdCanal().equals(canalSalvo.getIdCanal())){
					canalSalvo.setOrdemNoFavorito(x);
					canalSalvo.setFavorito(canal.eFavorito());
				}
			}
		}
		salvarCanais(listaCanalSalva);
	}
	
	/**
	 * Extracts only the date plist from the zipped database and returns its "EndDate" as text, or
	 * null if extraction or parsing fails; its value can be set against getDataFinalBanco.
	 */
	public String getDataFinalPlist(){
		if(descompactarBDDatePlist()){
			// This folder sits under CONST_PASTA_GUIATV, whereas gerarBancoDoPlist extracts into
			// pastaPrincipalBanco plus "BancoPlist/" directly.
			File fileBDDate = new File(pastaPrincipalBanco+Constantes.CONST_PASTA_GUIATV+"BancoPlist/"+Constantes.CONST_GUIATV_ARQUIVO_DATA_BANCO_PLIST);
			try {
				NSDictionary dic = (NSDictionary) PropertyListParser.parse(fileBDDate);
				return dic.objectForKey("EndDate").toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Creates the destination folder, then extracts the single date entry. The zip password is
	 * applied only when the archive reports encryption, and a ZipException gives false.
	 */
	private boolean descompactarBDDatePlist(){
		String caminhoDestino = pastaPrincipalBanco+Constantes.CONST_PASTA_GUIATV+"BancoPlist/";
		File destinoFile = new File(caminhoDestino);
		if(!destinoFile.exists())
			destinoFile.mkdirs();
		try {
			ZipFile zipFile = new ZipFile(pastaPrincipalBanco+Constantes.CONST_PASTA_GUIATV+Constantes.CONST_GUIATV_ARQUIVO_ZIP_BANCO_PLIST);
			if(zipFile.isEncrypted()){
				zipFile.setPassword(Constantes.CONST_PASSWORD_ZIP); 
			}
			zipFile.extractFile(Constantes.CONST_GUIATV_ARQUIVO_DATA_BANCO_PLIST, caminhoDestino);
			return true;
		} catch (ZipException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Reports whether the all-channels file read by getTodosCanais exists on disk.
	 */
	public boolean getExisteBancoHashMap(){
		return new File(pastaPrincipalBanco+Constantes.CONST_GUIATV_PASTA_BANCO+Constantes.CONST_GUIATV_ARQUIVO_TODOS_CANAIS).exists();
	}
	
	/**
	 * Gera o banco no formato aceito pelo aplicativo
	 */
	public void gerarBancoDoPlist(){
		try {
			// Steps, in order: mark the state, open the logo and database zips, convert each saved
			// channel's plist, then the date plist, then Channels.plist. A failure in any step
			// other than a logo extraction jumps to the outer catch and skips everything after it.
			estadoGeradorPlist = GUIATV_ESTADO_GERADOR_BANCO_PLIST.INICIO;
			String caminhoDestino = pastaPrincipalBanco+"BancoPlist/";
			File destinoFile = new File(caminhoDestino);
			if(!destinoFile.exists())
				destinoFile.mkdirs();
			
			ZipFile zipLogo = new ZipFile(pastaPrincipalBanco+Constantes.CONST_PASTA_GUIATV+Constantes.CONST_GUIATV_ARQUIVO_ZIP_LOGO);
			if(zipLogo.isEncrypted()){
				zipLogo.setPassword(Constantes.CONST_PASSWORD_ZIP); 
			}
			
			ZipFile zipFile = new ZipFile(pastaPrincipalBanco+Constantes.CONST_PASTA_GUIATV+Constantes.CONST_GUIATV_ARQUIVO_ZIP_BANCO_PLIST);
			if(zipFile.isEncrypted()){
				zipFile.setPassword(Constantes.CONST_PASSWORD_ZIP); 
			}
			List<GTVCanal> listaCanais = getCanaisSalvos();
			if(listaCanais!=null){
				// The progress fields are reset only when saved channels exist.
				progressoTotalGeradoPlist = listaCanais.size();
				progressoGeradorPlist = 0;
				for(int x = 0;x<listaCanais.size();x++){
					GTVCanal canal = listaCanais.get(x);

					try {
						// A missing logo is logged and skipped, so one absent image does not stop
						// the channel's program data from being converted.
						zipLogo.extractFile(canal.getLogo(), pastaPrincipalBanco+Constantes.CONST_GUIATV_PASTA_LOGOS);						
					} catch (ZipException e) {
						e.printStackTrace();
						Log.e("Erro", "Arquivo PNG faltando = "+canal.getLogo());
					}
					progressoGeradorPlist++;

					String nomeArquivo = canal.getIdCanal()+".plist";
					// The channel plist is named after the channel id; a ZipException here is not
					// caught per channel and aborts the rest of the generation.
					zipFile.extractFile(nomeArquivo, caminhoDestino);
					NSDictionary dicGuia = (NSDictionary) PropertyListParser.parse(new File(caminhoDestino+nomeArquivo));

					//Criando o dicionario pra ser gravado em HashMap .has
					HashMap<String, HashMap<String, String>> dictionaryArquivo = new HashMap<String, HashMap<String,String>>();
					for(String chave : dicGuia.allKeys()){
						NSDictionary dicPrograma = (NSDictionary) dicGuia.objectForKey(chave);
						HashMap<String, String> dicProgramaGuia = new HashMap<String, String>();
						for(String chavePrograma : dicPrograma.allKeys()){
							// Every value is flattened with toString, so nested plist types end up
							// as plain text in the saved map.
							dicProgramaGuia.put(chavePrograma, dicPrograma.objectForKey(chavePrograma).toString());
						}
						dictionaryArquivo.put(chave, dicProgramaGuia);
					}
					gravarArquivoHas(canal.getIdCanal()+Constantes.CONST_GUIATV_EXTENSAO_ARQUIVOS, dictionaryArquivo);
				}
			}

			// The date file is converted even when there are no saved channels.
			zipFile.extractFile(Constantes.CONST_GUIATV_ARQUIVO_DATA_BANCO_PLIST, caminhoDestino);
			File fileBDDate = new File(caminhoDestino+Constantes.CONST_GUIATV_ARQUIVO_DATA_BANCO_PLIST);
			HashMap<String, String> dictionaryArquivo = new HashMap<String,String>();
			NSDictionary dicGuiaBDDate = (NSDictionary)PropertyListParser.parse(fileBDDate);
			for(String chave : dicGuiaBDDate.allKeys()){
				dictionaryArquivo.put(chave, dicGuiaBDDate.objectForKey(chave).toString());
			}
			// replaceAll treats ".plist" as a regex in which "." matches any character; it swaps
			// the trailing ".plist" for the configured extension, so "name.plist" becomes "name"
			// followed by that extension.
			gravarArquivoHas(Constantes.CONST_GUIATV_ARQUIVO_DATA_BANCO_PLIST.replaceAll(".plist", Constantes.CONST_GUIATV_EXTENSAO_ARQUIVOS), dictionaryArquivo);


			// Channels.plist becomes a channel-id keyed map of string field maps, the same shape
			// getTodosCanais casts its file to.
			zipFile.extractFile("Channels.plist", caminhoDestino);
			NSDictionary dicGuiaBDDateChannels = (NSDictionary) PropertyListParser.parse(new File(caminhoDestino+"Channels.plist"));
			HashMap<String, HashMap<String, String>> dictionaryArquivoCanal = new HashMap<String,HashMap<String, String>>();
			for(String chaveCanal : dicGuiaBDDateChannels.allKeys()){
				NSDictionary dicChave = (NSDictionary) dicGuiaBDDateChannels.objectForKey(chaveCanal);
				HashMap<String, String> dictionaryArquivoProgramaData = new HashMap<String,String>();
				for(String chaveData : dicChave.allKeys()){
					dictionaryArquivoProgramaData.put(chaveData, dicChave.objectForKey(chaveData).toString());
				}
				dictionaryArquivoCanal.put(chaveCanal, dictionaryArquivoProgramaData);
			}
			gravarArquivoHas("Channels.plist".replaceAll(".plist", Constantes.CONST_GUIATV_EXTENSAO_ARQUIVOS), dictionaryArquivoCanal);

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			estadoGeradorPlist = GUIATV_ESTADO_GERADOR_BANCO_PLIST.FIM;
		}
	}
	
	/**
	 * Creates the database folder if needed, then serializes the object under the given file name
	 * inside it.
	 */
	private void gravarArquivoHas(String nomeArquivo, Object objetoSalvo){
		File arquivo = new File(pastaPrincipalBanco+Constantes.CONST_GUIATV_PASTA_BANCO);
		if(!arquivo.exists())
			arquivo.mkdirs();
		serializeObject(new File(pastaPrincipalBanco+Constantes.CONST_GUIATV_PASTA_BANCO+nomeArquivo), objetoSalvo);	
	}
	
	/**
	 * State of the current or last run of gerarBancoDoPlist.
	 */
	public GUIATV_ESTADO_GERADOR_BANCO_PLIST getEstadoGeradorBancoDoPlist(){
		return estadoGeradorPlist;
	}
	
	
	/**
	 * Progresso total da geração (número de canais)
	 */
	public int getProgressoTotalGeradorPlist(){
		// Set once per run before the channel loop starts.
		return progressoTotalGeradoPlist;
	}
	
	/**
	 * Advances by one per channel during gerarBancoDoPlist.
	 */
	public int getProgessoGeradorPlist(){
		return progressoGeradorPlist;
	}
	
	/**
	 * The same folder gerarBancoDoPlist extracts logos into.
	 */
	public String getPastaLogo(){
		return pastaPrincipalBanco+Constantes.CONST_GUIATV_PASTA_LOGOS;
	}
	
	/**
	 * Builds one GTVGrade per city id from its "Name" and its "Version" parsed as an int. A bad
	 * entry, such as a non-numeric version, is printed and skipped without dropping the other
	 * cities. It returns null when the file is absent or nothing parses.
	 */
	@SuppressWarnings("unchecked")
	public List<GTVGrade> getTodasCidades(){
		List<GTVGrade> listaCidades = null;
		HashMap<String, HashMap<String, String>> canaisHashMap = (HashMap<String, HashMap<String, String>>) Suporte.carregarArquivo(pastaPrincipalBanco+Constantes.CONST_GUIATV_PASTA_GRADES+Constantes.CONST_ARQUIVO_CIDADES);
		if(canaisHashMap != null){
			for(String idCidade : canaisHashMap.keySet()){
				try {
					HashMap<String, String> dicCanal = canaisHashMap.get(idCidade);
					String nomeCidade = dicCanal.get("Name");
					String versao = dicCanal.get("Version");
					GTVGrade cidade = new GTVGrade(Integer.valueOf(versao), nomeCidade, idCidade);
					if(listaCidades == null)
						listaCidades = new ArrayList<GTVGrade>();
					listaCidades.add(cidade);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}

		return listaCidades;
	}
	
	
	/**
	 * Ao salvar uma grade esta grade eh automaticamente deletada a versão antiga salva anteriormente
	 */
	public void salvarGradeSelecionada(GTVGrade grade){
		// The grid file has a fixed name, so writing it replaces the old selection.
		salvarGrade(grade, caminhoArquivoConfiguracao);
	}
	
	public GTVGrade getGradeSelecionada(){
		// Loads the grid written by salvarGradeSelecionada and casts it to GTVGrade.
		return (GTVGrade) Suporte.carregarArquivo(caminhoArquivoConfiguracao+File.separator+Constantes.CONST_NOME_ARQUIVO_CIDADE_SELECIONADA);
	}
	
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getArquivoCidade(String caminhoArquivoCidade){
		HashMap<String, Object> dadosGrade = (HashMap<String, Object>)Suporte.carregarArquivo(pastaPrincipalBanco+Constantes.CONST_GUIATV_PASTA_GRADES+caminhoArquivoCidade+Constantes.CONST_GUIATV_EXTENSAO_ARQUIVOS);
		return dadosGrade==null?new HashMap<String, Object>():dadosGrade;
	}
	

	/**
	 * Removes the selected grid file if there is one.
	 */
	public void deletarGradeSelecionada(){
		File arquivoGradeSelecionada = new File(caminhoArquivoConfiguracao+File.separator+Constantes.CONST_NOME_ARQUIVO_CIDADE_SELECIONADA);
		if(arquivoGradeSelecionada.exists()){
			arquivoGradeSelecionada.delete();
		}
	}
	
	
	
	/**
	 * Reads the "Configuration" dictionary from the channel plist, which prepararArquivoConf
	 * builds, and saves its password. A city is restored unless its "Name" is "-1". The dictionary
	 * is then removed and the plist rewritten without it.
	 */
	public void checarConfiguracoesNoPlist(){
		File arquivo = new File(caminhoArquivoConfiguracao+Constantes.CONST_GUIATV_ARQUIVO_CONFIGURACAO_GRADE);
		
		NSDictionary dic = null; 
		try {
			dic = (NSDictionary) PropertyListParser.parse(arquivo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Starts as true, so a missing plist, a missing "Configuration" or a name of "-1" all
		// clear the selected grid.
		boolean deletarGradeAntiga = true;
		
		if(dic != null && dic.containsKey("Configuration")){		
			NSDictionary dicConfiguracao = (NSDictionary) dic.objectForKey("Configuration"); // SEGUNDO NÍVEL DO PLIST
			salvarSenha(dicConfiguracao.objectForKey("SenhaGuiaTV").toString());
	
			String nomeCidade = dicConfiguracao.objectForKey("Name").toString();
			if(!nomeCidade.equals("-1")){
				String caminhoCidade = dicConfiguracao.objectForKey("Path").toString();
				String versao = dicConfiguracao.objectForKey("Version").toString();
				deletarGradeAntiga = false;
				// "Version" is parsed to an int before the grid is built.
				salvarGradeSelecionada(new GTVGrade(Integer.valueOf(versao), nomeCidade, caminhoCidade));
			}
			
			dic.remove("Configuration");
			
			try {
				PropertyListParser.saveAsXML(dic, arquivo);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if(deletarGradeAntiga){
			deletarGradeSelecionada();
		}

	}
	
	public String getCaminhoZipBancoDeDadosPlist(){
		return pastaPrincipalBanco+Constantes.CONST_PASTA_GUIATV+Constantes.CONST_GUIATV_ARQUIVO_ZIP_BANCO_PLIST;
	}
	
	public String getCaminhoZipLogo(){
		return pastaPrincipalBanco+Constantes.CONST_PASTA_GUIATV+Constantes.CONST_GUIATV_ARQUIVO_ZIP_LOGO;
	}
			
	/**
	 * Writes a copy of the channel plist, plus a "Configuration" dictionary, to a separate temp
	 * file and leaves the original untouched. The dictionary holds the password, the guide version
	 * and the selected grid's name, path and version. checarConfiguracoesNoPlist reads the same
	 * layout back.
	 */
	public void prepararArquivoConf(){
		File arquivo = new File(caminhoArquivoConfiguracao+File.separator+Constantes.CONST_GUIATV_ARQUIVO_CONFIGURACAO_GRADE);
		
		File arquivoTemp = new File(caminhoArquivoConfiguracao+Constantes.CONST_GUIATV_ARQUIVO_CONFIGURACAO_GRADE_TEMP);
		// The temp file is created before parsing, so it exists even when the main plist cannot be
		// read.
		if(!arquivoTemp.exists()){
			try {
				arquivoTemp.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		NSDictionary dic = null;
		try {
			dic = (NSDictionary) PropertyListParser.parse(arquivo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Nothing is written to the temp file unless the main plist parsed.
		if(dic!=null){
			NSDictionary dicSegundoNivel = new NSDictionary();
			GTVGrade grade = getGradeSelecionada();
			String senha = getSenhaGuiaTV();
			// A missing password is stored as an empty string.
			dicSegundoNivel.put("SenhaGuiaTV", senha!=null?senha:"");
			dicSegundoNivel.put(Constantes.CONST_GUIATV_TV_GUIDE_VERSION, Constantes.CONST_GUIATV_VERSAO);
			dicSegundoNivel.put("Name", grade!=null?grade.getNome():null);
			dicSegundoNivel.put("Path", grade!=null?grade.getCaminhoArquivo():null);
			dicSegundoNivel.put("Version", grade!=null?String.valueOf(grade.getVersao()):null);
			dic.put("Configuration", dicSegundoNivel);
			try {
				PropertyListParser.saveAsXML(dic, arquivoTemp);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Overwrites the password file with the given text, creating the configuration folder first.
	 * Failures are only logged.
	 */
	public void salvarSenha(String strSenha){
		BufferedWriter writer = null;
		try {
			File pastaRaiz = new File(caminhoArquivoConfiguracao);
			if(!pastaRaiz.exists()){
				pastaRaiz.mkdirs();
			}
			
            writer = new BufferedWriter(new FileWriter(caminhoArquivoConfiguracao+Constantes.CONST_ARQUIVO_SENHA));
            writer.write (strSenha);
        } catch (IOException e) {
        	Log.e(TAG, "Problema ao tentar salvar arquivo da senha");
        } finally {
            try {
                if (writer != null)
                writer.close( );
            } catch (IOException e) {
            	Log.e(TAG, "Problema ao tentar fechar arquivo");
            }
        }
	}
	
	/**
	 * Returns the first line of the password file, or null if the file is absent, empty or
	 * unreadable.
	 */
	public String getSenhaGuiaTV(){
		File arquivo = new File(caminhoArquivoConfiguracao+Constantes.CONST_ARQUIVO_SENHA);
		String linha = null;
		if(arquivo.exists()){
			try {
				BufferedReader reader = new BufferedReader(new FileReader(arquivo));
				linha = reader.readLine();
				reader.close();
			} catch (Exception e) {
				Log.e(TAG, "Problema ao abrir arquivo");
			}
		}
		return linha;
	}
	
	
	
	
	//************************ Cadastro de Lembretes dos Programas *************************
	
	@SuppressWarnings("unchecked")
	private HashMap<String, String> recuperarArquivoCalendarioGuiaTV(){
		File arquivoCalendario = new File(pastaPrincipalBanco+"/"+Constantes.NOME_ARQUIVO_CALENDARIO);
		HashMap<String, String> dicData = null;
		if(arquivoCalendario.exists()){
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(arquivoCalendario);
				ois = new ObjectInputStream(fis);
				dicData = (HashMap<String, String>) ois.readObject();
			}catch (ClassNotFoundException | IOException e) {
				e.printStackTrace();
				try {
					if(fis != null)
						fis.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				return dicData;
			}
			try {
				ois.close();
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dicData;
	}
	
	/**
	 * Serializes the whole map over the previous file, so callers must pass the complete map, not
	 * only changed entries.
	 */
	private void salvarArquivoCalendarioGuiaTV(HashMap<String, String> dicArquivo) {
		File arquivo = new File(pastaPrincipalBanco+"/"+Constantes.NOME_ARQUIVO_CALENDARIO);
		try (FileOutputStream fos = new FileOutputStream(arquivo)) {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(dicArquivo);
			oos.flush();
			fos.flush();
			oos.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With a stored id, it checks that the calendar still exists on the device and returns -1 if
	 * it is gone, without recreating it. With no stored id, it creates a new calendar.
	 */
	private long recuperarCalendarioGuiaTV(ContentResolver resolver){
		
		HashMap<String, String> dicArquivoCalendario = recuperarArquivoCalendarioGuiaTV();
		long idCalendario;

		if(dicArquivoCalendario != null && dicArquivoCalendario.containsKey("IdCalendario")){

			idCalendario = Long.valueOf(dicArquivoCalendario.get("IdCalendario"));

			boolean calendarioExiste = verificaExistenciaDoCalendarioNoDispositivo(resolver, idCalendario);
			if(!calendarioExiste)
				idCalendario = -1;

		}else{
			idCalendario = cadastrarCalendarioGuiaTV(resolver);
		}

		return idCalendario;
	}
	
	/**
	 * Matches on id, account name and the LOCAL account type, so only a calendar owned by this
	 * account counts.
	 */
	private boolean verificaExistenciaDoCalendarioNoDispositivo(ContentResolver resolver, long idCalendario){
		
		String[] projection = new String[] {
				Calendars._ID
		};
		
		String selection = "((" + Calendars._ID + " = ?) AND (" + Calendars.ACCOUNT_NAME + " = ?) AND ("
				+ Calendars.ACCOUNT_TYPE + " = ?))";
		String[] selectionArgs = new String[] {String.valueOf(idCalendario), "br.ind.scenario", "LOCAL"};
		
		boolean existe = false;
		Cursor cursor = resolver.query(Calendars.CONTENT_URI, projection, selection , selectionArgs, null);
		if(cursor!=null){
			existe = cursor.moveToFirst();
			cursor.close();
		}
		
		return existe;
	}
	
	/**
	 * First deletes every calendar under this account name and type, so at most one remains after
	 * the insert. It then stores the new id while keeping the existing event entries in the map.
	 */
	private long cadastrarCalendarioGuiaTV(ContentResolver resolver){
		//FAZER LIMPEZA ANTES, PARA EVITAR CALENDÁRIOS REPETIDOS
		String selClause = "((" + Calendars.ACCOUNT_NAME + " = ?) AND (" + Calendars.ACCOUNT_TYPE + " = ?))";
		String[] selArgs =
			new String[] {"br.ind.scenario", "LOCAL"};
		resolver.delete(Calendars.CONTENT_URI, selClause, selArgs);
		
		long idNovoCalendario = criarCalendarioLocal(resolver);
		HashMap<String, String> dicArquivoCalendario = recuperarArquivoCalendarioGuiaTV();
		
		if(dicArquivoCalendario == null)
			dicArquivoCalendario = new HashMap<>();
		
		dicArquivoCalendario.put("IdCalendario", String.valueOf(idNovoCalendario));
		salvarArquivoCalendarioGuiaTV(dicArquivoCalendario);
		
		return idNovoCalendario;
	}
	
	/**
	 * Inserts through the sync-adapter URI, since CalendarContract accepts new calendar rows only
	 * from sync adapters. The new id is parsed from the last segment of the returned URI.
	 */
	private long criarCalendarioLocal(ContentResolver resolver) {
		ContentValues values = new ContentValues();
		values.put(
				Calendars.ACCOUNT_NAME,
				"br.ind.scenario");
		values.put(
				Calendars.ACCOUNT_TYPE,
				"LOCAL");
		values.put(
				Calendars.CALENDAR_DISPLAY_NAME,
				"Scenario GuiaTV");
		values.put(Calendars.CALENDAR_COLOR, Color.BLUE);
		values.put(
				Calendars.CALENDAR_ACCESS_LEVEL,
				Calendars.CAL_ACCESS_OWNER);
		values.put(Calendars.CALENDAR_TIME_ZONE, Calendar
				.getInstance().getTimeZone().getID());
		values.put(Calendars.OWNER_ACCOUNT, "");

		Uri.Builder builder = asSyncAdapter(Calendars.CONTENT_URI, "br.ind.scenario", "LOCAL");
		Uri uri = resolver.insert(builder.build(), values);

		return Long.parseLong(uri==null?null:uri.getLastPathSegment());
	}
	
	/**
	* Adiciona os parâmetros ACCOUNT_NAME, ACCOUNT_TYPE e CALLER_IS_SYNCADAPTER
	*/
	private static Uri.Builder asSyncAdapter(Uri uri, String
	account, String accountType) {
		return uri.buildUpon()
				.appendQueryParameter(Calendars.ACCOUNT_NAME,
						account)
				.appendQueryParameter(Calendars.ACCOUNT_TYPE,
						accountType)
				.appendQueryParameter(Calendars.ACCOUNT_NAME, "")
				.appendQueryParameter(
						CalendarContract.CALLER_IS_SYNCADAPTER,"true");
	}
	
	
	/**
	 * Looks up the program's key in the calendar map and checks that the event still exists. A
	 * stale mapping is removed and the file rewritten, and -1 means there is no usable event.
	 */
	private long recuperarEvento(ContentResolver resolver, HashMap<String, String> dicProgramacao){
		String chaveEvento = getChaveEvento(dicProgramacao);
		
		long idEvento;
		
		HashMap<String, String> dicEvento = recuperarArquivoCalendarioGuiaTV();
		if(dicEvento != null && dicEvento.containsKey(chaveEvento)){
			idEvento = Long.valueOf(dicEvento.get(chaveEvento));
			boolean existeNoDispositivo = verificarExistenciaDoEventoNoDispositivo(idEvento, resolver);
			if(!existeNoDispositivo){
				dicEvento.remove(chaveEvento);
				salvarArquivoCalendarioGuiaTV(dicEvento);
				idEvento = -1;
			}
		}else{
			idEvento = -1;
		}

		return idEvento;
	}
	
	/**
	 * The event exists if the query returns at least one row for its id.
	 */
	private boolean verificarExistenciaDoEventoNoDispositivo(long idEvento, ContentResolver resolver){
		String[] projection = new String[] {
				Events._ID,
				Events.DTSTART,
				Events.DTEND,
				Events.RRULE,
				Events.TITLE
		};
		
		boolean existe = false;
		Cursor cursor = resolver.query(Events.CONTENT_URI, projection, Events._ID + " = ? ", new String[]{Long.toString(idEvento)}, null);
		if(cursor!=null){
			existe = cursor.moveToFirst();
			cursor.close();
		}
		
		return existe;
	}
	
	/**
	 * Creates or reuses the program's event in the device calendar, then replaces its reminders
	 * with the given intervals. Reusing a stored event keeps repeated calls from creating
	 * duplicate events.
	 */
	public void cadastrarLembretesProgramacao(ContentResolver resolver, HashMap<String,String> dicProgramacao, ArrayList<ENUM_INTERVALO_LEMBRETES> listaIntervalosRecordar){
		
		//1 - RECUPERAR CALENDÁRIO DISPOSITIVO
		long idCalendario = recuperarCalendarioGuiaTV(resolver);
		// -1 means the stored calendar was deleted from the device, so a new one is created.
		if(idCalendario==-1){
			idCalendario = cadastrarCalendarioGuiaTV(resolver);
		}

		//2 - INSERIR EVENTO
		
		//verifica se o evento já existe na lista de eventos
		//evento não existe
		long idEvento = recuperarEvento(resolver, dicProgramacao);
		ContentValues values = new ContentValues();
		
		if(idEvento == -1){
			// Times are parsed in the "dd/MM/yyyy HH:mm" pattern in the default time zone; a value
			// that fails to parse leaves its time at 0.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			Date dtComeco = null;
			Date dtTermino = null;
			
			try {
				dtComeco = simpleDateFormat.parse(dicProgramacao.get("comeco"));
				dtTermino = simpleDateFormat.parse(dicProgramacao.get("fim"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			
			long timeComeco = 0;
			long timeFim = 0;

			if(dtComeco != null)
				timeComeco = dtComeco.getTime();
			if(dtTermino != null)
				timeFim = dtTermino.getTime();

			values.put(Events.DTSTART, timeComeco);
			values.put(Events.DTEND, timeFim);
			values.put(Events.TITLE, dicProgramacao.get(Constantes.CONST_PROG_TITULO));
			values.put(Events.DESCRIPTION,dicProgramacao.get(Constantes.CONST_PROG_DESCRICAO));
			values.put(Events.CALENDAR_ID, idCalendario);
			values.put(Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
			
			//Permite que convidados modifiquem o evento
			values.put(Events.GUESTS_CAN_MODIFY, 1);
			
			Uri uri = resolver.insert(Events.CONTENT_URI, values);

			//idEvento
			idEvento = Long.parseLong(uri==null?null:uri.getLastPathSegment());
			
			//atualiza arquivo .has
			String chaveEvento = getChaveEvento(dicProgramacao);
			
			// The map is reloaded because recuperarEvento may have rewritten the file since it was
			// last read.
			HashMap<String, String> dicCalendario = recuperarArquivoCalendarioGuiaTV();
			
			if(dicCalendario != null)
				dicCalendario.put(chaveEvento , String.valueOf(idEvento));
			
			salvarArquivoCalendarioGuiaTV(dicCalendario);
		}

		//Limpar lista de lembretes desse evento
		Cursor cursor = recuperarLembretesDoEvento(resolver, idEvento);
		if(cursor!=null && cursor.moveToFirst()){
			do{
				long idRecordar = cursor.getLong(0);
				resolver.delete(Reminders.CONTENT_URI, Reminders._ID + " = ? ", new String[]{Long.toString(idRecordar)});
			}while(cursor.moveToNext());
		}
		if(cursor!=null)
			cursor.close();

		//faz uma limpeza antes
		values.clear();

		for(int x=0;x<listaIntervalosRecordar.size();x++){
			int minutos = listaIntervalosRecordar.get(x).getValor();
			
			// The same ContentValues is reused, and each pass overwrites these three keys with one
			// interval's minutes.
			values.put(Reminders.EVENT_ID, idEvento);
			values.put(Reminders.METHOD, Reminders.METHOD_ALERT);

			values.put(Reminders.MINUTES, minutos);

			resolver.insert(Reminders.CONTENT_URI, values);
		}
	}
	
	/**
	 * Queries the reminder rows of one event, with columns ordered _ID, EVENT_ID, MINUTES; callers
	 * read these by index.
	 */
	private Cursor recuperarLembretesDoEvento(ContentResolver resolver, long idEvento){
		String[] projection = new String[] {
				Reminders._ID,
				Reminders.EVENT_ID,
				Reminders.MINUTES
		};

		// Submit the query
		return resolver.query(
				Reminders.CONTENT_URI,  
				projection, 
				Reminders.EVENT_ID + " = ? ",
				new String[]{Long.toString(idEvento)},                 
				null);
	}
	
	
	/**
	 * Joins the channel id, program id, start and end with no separator; channel "7" and program
	 * "88" give "788" followed by the start and end strings, and a missing field adds the text
	 * "null".
	 */
	private String getChaveEvento(HashMap<String, String> dicProgramacao){
		return dicProgramacao.get("idCanal")+dicProgramacao.get(Constantes.CONST_PROG_ID_PROGRAMA)+dicProgramacao.get("comeco")+dicProgramacao.get("fim");
	}
	
	
	
	/**
	 * @return ArrayList<ENUM_INTERVALO_LEMBRETE> -- null pode ser returnado por n ter um evento criado no dispositivo
	 */
	public ArrayList<ENUM_INTERVALO_LEMBRETES> recuperarLembretesProgramacao(HashMap<String, String> dicProgramacao, ContentResolver resolver){
		ArrayList<ENUM_INTERVALO_LEMBRETES> listaIntervalos = null;
		
		long idEvento = recuperarEvento(resolver, dicProgramacao);
		
		if(idEvento != -1){
			Cursor cursorLembretes = recuperarLembretesDoEvento(resolver, idEvento);
			if(cursorLembretes!=null){
				//MOVE O CURSOR PARA O PRIMEIRO ITEM
				if(cursorLembretes.moveToFirst()){
					listaIntervalos = new ArrayList<>();
					do {
						// Index 2 is MINUTES in the projection of recuperarLembretesDoEvento.
						int minutos = cursorLembretes.getInt(2);
						// Each row's minutes are turned into an interval with getEnumPeloValor.
						ENUM_INTERVALO_LEMBRETES valorIntervalo = ENUM_INTERVALO_LEMBRETES.getEnumPeloValor(minutos);
						listaIntervalos.add(valorIntervalo);
					} while (cursorLembretes.moveToNext());
				}else{
					removerLembreteProgramacao(resolver, dicProgramacao);
				}
				cursorLembretes.close();
			}
		}

		return listaIntervalos;

	}
	
	/**
	 * Remove o evento da programação e também do arquivo de calendário
	 */
	public void removerLembreteProgramacao(ContentResolver resolver, HashMap<String, String> dicProgramacao) {
		long idEvento = recuperarEvento(resolver, dicProgramacao);
		if(idEvento != -1){
			resolver.delete(Events.CONTENT_URI, Events._ID + " = ? ", new String[]{Long.toString(idEvento)});
			
			String chaveEvento = getChaveEvento(dicProgramacao);
			HashMap<String, String> dicCalendario = recuperarArquivoCalendarioGuiaTV();
			
			if(dicCalendario != null && dicCalendario.containsKey(chaveEvento)){
				dicCalendario.remove(chaveEvento);
				salvarArquivoCalendarioGuiaTV(dicCalendario);
			}
		}
	}

	/**
	 * If the stored calendar is gone, the whole map file is deleted. Otherwise, entries whose
	 * event has ended or no longer exists are dropped. recuperarCalendarioGuiaTV may create a
	 * calendar here when no id is stored.
	 */
	public void limparListaCalendarioGuiaTV(ContentResolver resolver){
		
		long idCalendario = recuperarCalendarioGuiaTV(resolver);
		
		if(idCalendario == -1){
			File arquivoCalendario = new File(pastaPrincipalBanco+"/"+Constantes.NOME_ARQUIVO_CALENDARIO);
			arquivoCalendario.delete();
		}else{
			HashMap<String, String> dicArquivoCalendario = recuperarArquivoCalendarioGuiaTV();
			if(dicArquivoCalendario != null){
				// Removals go to a copy while the loop iterates the original, which avoids a
				// ConcurrentModificationException.
				HashMap<String, String> dicLimpo = new HashMap<>();
				dicLimpo.putAll(dicArquivoCalendario);
				
				for(String chaveEvento : dicArquivoCalendario.keySet()){
					if(!chaveEvento.equals("IdCalendario")){
						long idEvento = Long.valueOf(dicArquivoCalendario.get(chaveEvento));
						String[] projection = new String[] {
								Events.DTEND,
						};
						// Only DTEND is needed to decide whether the event has already ended.
						Cursor cursorListaEventos = resolver.query(Events.CONTENT_URI, projection, Events._ID + " = ? ", new String[]{Long.toString(idEvento)}, null);
						if(cursorListaEventos!=null){
							if(cursorListaEventos.moveToFirst()){

								Date dtAgora = new Date();
								Date dtFimEvento = new Date(cursorListaEventos.getLong(0));

								// An event that ends before the current moment is dropped from the
								// map but stays in the device calendar.
								if(dtFimEvento.before(dtAgora)){
									dicLimpo.remove(chaveEvento);
								}
							}else{
								dicLimpo.remove(chaveEvento);
							}
							cursorListaEventos.close();
						}
					}
				}
				
				//só executa essa linha caso tenha excluído algum item
				if(!dicArquivoCalendario.equals(dicLimpo)){
					salvarArquivoCalendarioGuiaTV(dicLimpo);
				}
				
			}
		}

	}
}
