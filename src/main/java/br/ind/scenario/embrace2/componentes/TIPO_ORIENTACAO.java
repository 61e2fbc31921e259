/*
 * Maps the strings tvLandscape and tvPortrait to orientations; any other string yields null.
 */
package br.ind.scenario.embrace2.componentes;

public enum TIPO_ORIENTACAO {
	PAISAGEM, RETRATO;
	
	public static TIPO_ORIENTACAO valor(String valor){
		if(valor.equals("tvLandscape")){
			return PAISAGEM;
		}else if(valor.equals("tvPortrait")){
			return RETRATO;
		}
		return null;
	}
}
