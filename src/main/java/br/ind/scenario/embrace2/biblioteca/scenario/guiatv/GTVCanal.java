/*
 * Holds one TV channel: id, name, logo, number, favourite flag and favourite order, plus a
 * programme schedule. The favourite flag is written as "YES" or "NO" by getFavoritoParaSalvar and
 * read back by setFavoritoCompatibilidade, which also accepts "true" and "false". setProgramacao
 * puts in a one-entry placeholder schedule when given null.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import br.ind.scenario.embrace2.suporte.Constantes;

import java.util.HashMap;

public class GTVCanal
{
	private String idCanal;
	private String nome;
	private String logo;

	/**
	 * The outer key is a string and each inner map holds programme fields by name. The placeholder
	 * uses key "0".
	 */
	private HashMap<String, HashMap<String, String>> programacao;

	private boolean favorito;

	private String numero;

	private Integer ordemNoFavorito;

	String getFavoritoParaSalvar()
	{
		if (this.favorito)
			return "YES";
		else 
			return "NO";
	}
	
	/**
	 * "YES" maps to true and "NO" to false. Anything else goes through Boolean.valueOf, so "true"
	 * in any case gives true and every other string gives false.
	 */
	void setFavoritoCompatibilidade(String statusFavorito)
	{
		if (statusFavorito.equals("YES")) statusFavorito = "true";
		else if (statusFavorito.equals("NO")) statusFavorito = "false";
		
		this.favorito = Boolean.valueOf(statusFavorito);
	}
	
	public String getNumeroCanal()
	{
		// A null or empty number is replaced by "000" and stored, so this getter also changes the
		// field.
		if (this.numero == null || this.numero.equals(""))
		{
			this.numero = "000";
		}
		return this.numero;
	}

	void setNumeroCanal(String numeroCanal)
	{
		this.numero = numeroCanal;
	}
	
	public String getIdCanal()
	{
		return idCanal;
	}

	public void setIdCanal(String idCanal)
	{
		this.idCanal = idCanal;
	}

	public String getNome()
	{
		return nome;
	}

	public void setNome(String nome)
	{
		this.nome = nome;
	}

	public String getLogo()
	{
		return logo;
	}

	public void setLogo(String logo)
	{
		this.logo = logo;
	}

	Integer getOrdemNoFavorito()
	{
		return ordemNoFavorito;
	}

	void setOrdemNoFavorito(Integer ordemNoFavorito)
	{
		this.ordemNoFavorito = ordemNoFavorito;
	}

	public HashMap<String, HashMap<String, String>> getProgramacao()
	{
		return programacao;
	}

	public void setProgramacao(HashMap<String, HashMap<String, String>> programacao)
	{
		// The placeholder title is read from nome at call time, so setNome must run first for the
		// title to be the channel name. The placeholder also has size -1, start 0 and a "no
		// programme" id.
		if (programacao == null)
		{
			HashMap<String, String> progMap = new HashMap<>();
			progMap.put(Constantes.CONST_PROG_TITULO, this.nome);
			progMap.put("tamanho", String.valueOf(-1));
			progMap.put("posicaoInicial", String.valueOf(0));
			progMap.put(Constantes.CONST_PROG_ID_PROGRAMA, Constantes.CONST_PROG_NAO_EXISTE);
			programacao = new HashMap<String, HashMap<String, String>>();
			programacao.put("0", progMap);
		}
		this.programacao = programacao;
	}

	public boolean eFavorito()
	{
		return favorito;
	}

	void setFavorito(boolean favorito)
	{
		this.favorito = favorito;
	}	
}
