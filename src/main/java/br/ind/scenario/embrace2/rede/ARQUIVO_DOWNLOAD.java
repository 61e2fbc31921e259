/*
 * Kinds of files the app downloads, used to route saving and URL lookup, with a custom toString
 * label for each constant.
 */
package br.ind.scenario.embrace2.rede;

public enum ARQUIVO_DOWNLOAD {
	NENHUM,
	ARQUIVO_CONFIGURACAO_GUIATV,
	ARQUIVO_BANCO_GUIATV,	
	ARQUIVO_IMAGENS_GUIATV,
	ARQUIVO_PROJETO,
	ARQUIVO_GRADE_GUIATV,
	CONFIGURACAO_USUARIO,
	FOTO_USUARIO,
	FOTOS_PROJETOS,
	GUIATV_URLS;
	
	/**
	 * Each case returns the constant's own name, except FOTOS_PROJETOS, which yields "FOTOS
	 * PROJETOS" with a space; GUIATV_URLS has no case, so it falls to default and keeps
	 * super.toString().
	 */
	@Override
	public String toString() {
		String resultado = super.toString();
	    switch(this) {
	    	case NENHUM:
	    		resultado = "NENHUM";
	    		break;
	    	case ARQUIVO_CONFIGURACAO_GUIATV:
	    		resultado = "ARQUIVO_CONFIGURACAO_GUIATV";
	    		break;
	    	case ARQUIVO_BANCO_GUIATV:
	    		resultado = "ARQUIVO_BANCO_GUIATV";
	    		break;
	    	case ARQUIVO_IMAGENS_GUIATV:
	    		resultado = "ARQUIVO_IMAGENS_GUIATV";
	    		break;
	    	case ARQUIVO_PROJETO:
	    		resultado = "ARQUIVO_PROJETO";
	    		break;
	    	case ARQUIVO_GRADE_GUIATV:
	    		resultado = "ARQUIVO_GRADE_GUIATV";
				break;
	    	case CONFIGURACAO_USUARIO:
	    		resultado = "CONFIGURACAO_USUARIO";
	    		break;
	    	case FOTO_USUARIO:
	    		resultado = "FOTO_USUARIO";
	    		break;
	    	case FOTOS_PROJETOS:
	    		resultado = "FOTOS PROJETOS";
	    		break;
	    	default:
	    		break;
	    }
		return resultado;
	}
}
