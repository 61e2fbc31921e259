/*
 * Holds the settings of one TV guide and can be built from explicit values, from an XML node's
 * attributes, or from a plist dictionary. Each constructor fills a different subset of fields, and
 * the rest keep Java defaults (0, false, null). getCodigoGuia combines device type and device code
 * into "type-code", which the plist constructor uses to build the configuration file path. The
 * class is Serializable with a fixed serialVersionUID.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import com.dd.plist.NSDictionary;

import java.io.File;
import java.io.Serializable;

import org.w3c.dom.Node;

/**
 * Classe que armazena as configuracoes do Guia de TV, entre
 * elas:
 * <ul>
 * <li>Nome do guia
 * <li>Codigo de dispositivo
 * <li>Tipo de dispositivo
 * <li>Local do arquivo de configuracao
 * <li>Quantidade de digitos do guia
 * <li>Pasta do banco do guia
 * </ul>
 * 
 */
public class GTVConfiguracao implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * These are the keys read from the plist dictionary in the NSDictionary constructor.
	 */
	private static final String TIPO_DISPOSITIVO = "TipoDispositivo";

	private static final String NOME_DISPOSITIVO = "NomeDispositivo";

	private static final String QTDE_DIGITOS = "QtdeDigitos";

	private static final String GUIA_TV_SALVO = "GuiaTVSalvo";

	private static final String FAVORITE = "Favorite";

	private int codigoDispositivo;

	private String caminhoArquivo;

	private int qtdDigitos;

	private String nomeDoGuia;

	private String pastaAppBancoGuia;

	private String grade;

	private int tipoDispositivo;

	private boolean mAchouGrade;

	private boolean mostrarFavorito;

	private int mCodigoAmbiente;

	private int mJoinNumber;

	public GTVConfiguracao(int codDisp, int tipoDisp, String pArquivoConfig, int qtdDigito,
			String nomeGuia, String pastaGuia, String pGrade)
	{
		this.codigoDispositivo = codDisp;
		this.tipoDispositivo = tipoDisp;
		this.setCaminhoArquivo(pArquivoConfig);
		this.qtdDigitos = qtdDigito;
		this.nomeDoGuia = nomeGuia;
		this.setPastaAppBancoGuia(pastaGuia);
		this.grade = pGrade;
	}
	
	// Constroi a configuracao a partir dos atributos de um no XML.
	public GTVConfiguracao(Node p)
	{
		// Name, DeviceCode, Digits, CodigoAmbiente and JoinNumber must all be present, and the
		// numeric ones must parse as integers. tipoDispositivo stays 0 here, so device code 12
		// gives guide code "0-12".
		this.nomeDoGuia = p.getAttributes().getNamedItem("Name").getNodeValue();
		this.codigoDispositivo = Integer.parseInt(p.getAttributes().getNamedItem("DeviceCode").getNodeValue());
		this.qtdDigitos = Integer.parseInt(p.getAttributes().getNamedItem("Digits").getNodeValue());
		
		this.mCodigoAmbiente = Integer.parseInt(p.getAttributes().getNamedItem("CodigoAmbiente").getNodeValue());
		this.mJoinNumber = Integer.parseInt(p.getAttributes().getNamedItem("JoinNumber").getNodeValue());
		
		// Grade is optional. When it is absent the field stays null, and temGradeDefinida reports
		// false.
		if( p.getAttributes().getNamedItem("Grade") != null)
			grade = p.getAttributes().getNamedItem("Grade").getNodeValue();
	}
	
	public GTVConfiguracao(NSDictionary p, String pFolderBancoGuia, String pFolderConfig)
	{
		// toString is called on each looked-up value, so every key must be present. Only an exact
		// "YES" turns on mostrarFavorito.
		this.mostrarFavorito = p.get(FAVORITE).toString().equals("YES");
		this.codigoDispositivo = Integer.valueOf(p.get(GUIA_TV_SALVO).toString());
		this.nomeDoGuia = p.get(NOME_DISPOSITIVO).toString();
		this.qtdDigitos = Integer.valueOf(p.get(QTDE_DIGITOS).toString());
		this.tipoDispositivo = Integer.valueOf(p.get(TIPO_DISPOSITIVO).toString());

		// The path is built after the type and code are set, because getCodigoGuia reads them. For
		// type 3 and code 12 it becomes pFolderConfig, the separator, then "3-12".
		this.setCaminhoArquivo(pFolderConfig + File.separator + this.getCodigoGuia());
		this.setPastaAppBancoGuia(pFolderBancoGuia);
	}

	public String getCodigoGuia()
	{
		// For example, type 3 and device code 12 give "3-12".
		return tipoDispositivo + "-" + codigoDispositivo;
	}

	public int getQtdDigitos()
	{
		return qtdDigitos;
	}

	/**
	 * Returns the same value as getCaminhoArquivo.
	 */
	String getCaminhoArquivosConfiguracao()
	{
		return getCaminhoArquivo();
	}

	public String getNomeDoGuia()
	{
		return nomeDoGuia;
	}

	public String getPastaBancoGuia()
	{
		return getPastaAppBancoGuia();
	}

	public boolean isMostrarFavorito()
	{
		return mostrarFavorito;
	}

	public void setMostrarFavorito(boolean mostrarFavorito)
	{
		this.mostrarFavorito = mostrarFavorito;
	}
	
	String getGrade() {
		return grade;
	}
	
	boolean temGradeDefinida(){
		// Null and the empty string both count as having no grade.
		return (getGrade() != null && !getGrade().isEmpty());
	}

	public int getCodigoDispositivo()
	{
		return codigoDispositivo;
	}

	boolean achouGrade()
	{
		// No constructor sets this flag, so it is false until setAchouGrade is called.
		return mAchouGrade;
	}

	void setAchouGrade(boolean mAchouGrade)
	{
		this.mAchouGrade = mAchouGrade;
	}

	public int getCodigoAmbiente() {
		return mCodigoAmbiente;
	}
	
	public int getJoinNumber() {
		return mJoinNumber;
	}
	
	public String getPastaAppBancoGuia()
	{
		return pastaAppBancoGuia;
	}

	public void setPastaAppBancoGuia(String pastaAppBancoGuia)
	{
		this.pastaAppBancoGuia = pastaAppBancoGuia;
	}

	public String getCaminhoArquivo()
	{
		return caminhoArquivo;
	}

	public void setCaminhoArquivo(String caminhoArquivo)
	{
		this.caminhoArquivo = caminhoArquivo;
	}
}
