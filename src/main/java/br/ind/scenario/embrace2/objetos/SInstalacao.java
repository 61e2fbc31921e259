/*
 * Serializable record of an installation's name, MAC and web service URL; getDescricao shows it in
 * lists by its name.
 */
package br.ind.scenario.embrace2.objetos;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SInstalacao implements Serializable, IInstalacaoListaItem {

	private static final long serialVersionUID = -2546965363847012972L;
	
	private String nome;
	private String mac;
	private String wsUrl;

	public SInstalacao() {
		
	}
	
	public SInstalacao(String nome, String mac) {
		this.nome = nome;
		this.mac = mac;
	}
	
	/**
	 * Reads only the nome and mac keys, and both are required. wsUrl stays null until setWsUrl is
	 * called.
	 */
	public SInstalacao(JSONObject jsonObj) throws JSONException {
		this.nome = jsonObj.getString("nome");
		this.mac = jsonObj.getString("mac");
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	@Override
	public String getDescricao() {
		return this.nome;
	}

	public String getWsUrl() {
		return wsUrl;
	}

	public void setWsUrl(String wsUrl) {
		this.wsUrl = wsUrl;
	}
	
}
