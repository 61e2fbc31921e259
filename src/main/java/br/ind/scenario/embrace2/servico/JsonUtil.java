/*
 * Parses cloud JSON responses into app objects: a login reply into an existing SUsuario, a ws
 * address checked against four fixed hosts, and installation arrays into flat SProject lists with
 * Base64 images. The public methods throw JSONException on invalid JSON or a missing key.
 */
package br.ind.scenario.embrace2.servico;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import br.ind.scenario.embrace2.objetos.SInstalacao;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	
	/**
	 * Fills in and returns the caller's object; a missing token or id throws after the earlier
	 * fields were already set.
	 */
	public static SUsuario pegarUsuario(String response, SUsuario usuario)throws JSONException {
		JSONObject json = new JSONObject(response);
		usuario.setTempoVencimento(json.getString("expire"));
		usuario.setToken(json.getString("token"));
		usuario.setId(json.getString("id"));
		return usuario;
	}
	
	public static String getWs(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		
		String ws = json.getString("ws");
		
		// A ws equal to a listed host yields null; any other text, such as that host with a
		// trailing slash, is returned unchanged.
		if (isV2Cloud(ws)) {
			return ws;
		}
		
		return null;
	}
	
	public static List<SProject> pegarProjetos(String response, SUsuario usuario)throws JSONException {
		List<SProject> listaProjeto = new ArrayList<SProject>();
		SProject projeto;
		SInstalacao instalacao;
		
		JSONArray json = new JSONArray(response);
		
		for(int i=0; i < json.length(); i++){
			instalacao = new SInstalacao();
			JSONObject jsonObject = json.getJSONObject(i);
			
			instalacao.setNome(jsonObject.getString("name"));
			instalacao.setMac(jsonObject.getString("mac_address"));
			
			String ws = jsonObject.getString("ws");
			// On a listed host the setter is skipped, so wsUrl keeps its initial value.
			if (isV2Cloud(ws)) {
				instalacao.setWsUrl(ws);
			}
			
			JSONArray projeto_list = new JSONArray( jsonObject.getString("project_list"));
			
			for(int j = 0; j<projeto_list.length(); j++){
				JSONObject projeto_json = projeto_list.getJSONObject(j);
				projeto = new SProject();
				projeto.setNomeDoProjeto(projeto_json.getString("name"));
				projeto.setGuidDoProjeto(projeto_json.getString("guid"));
				
				String imagem = projeto_json.getString("image");
				
				projeto.setFoto(converterImagem(imagem));
				// The projects of one entry share this SInstalacao: entries holding two and one
				// projects give three items, the first two sharing one installation.
				projeto.setInstalacao(instalacao);
				projeto.setUsuario(usuario);
				listaProjeto.add(projeto);
			}
		}
		return listaProjeto;
	}
	
	private static Bitmap converterImagem(String imagem) {
		byte[] decode = Base64.decode(imagem, Base64.DEFAULT);
		
		// BitmapFactory returns null for bytes that do not form an image, and malformed Base64
		// makes Base64.decode throw IllegalArgumentException.
		return BitmapFactory.decodeByteArray(decode, 0, decode.length);
	}

	/**
	 * Reads only each element's name, leaving photo, installation and user unset.
	 */
	public static List<SProject> recuperarProjetos(String response) throws JSONException {
		List<SProject> listaProjeto = new ArrayList<SProject>();
		SProject projeto;
		
		JSONArray json = new JSONArray(response);
		
		for(int i=0; i < json.length(); i++){
			JSONObject jsonObject = json.getJSONObject(i);
			projeto = new SProject();
			projeto.setNomeDoProjeto(jsonObject.getString("name"));
			listaProjeto.add(projeto);
		}
		
		return listaProjeto;
	}

	private static boolean isV2Cloud(String ws) {
		List<String> oldClouds = Arrays.asList(
			"wss://api.cloudhost.example",
			"wss://api-dev.cloudhost.example",
			"wss://api-staging.cloudhost.example",
			"wss://staging.cloudhost.example"
		);
		
		// Membership uses exact, case-sensitive string equality.
		return !oldClouds.contains(ws);
	}
}
