/*
 * Maps control type ids: 0 gives TIPO_ANALOGICO and any other id gives TIPO_DIGITAL, which does
 * not match the declaration order.
 */
package br.ind.scenario.embrace2.objetos;

public enum TIPO_CONTROLE {
	
	TIPO_DIGITAL, TIPO_ANALOGICO;
	
	public static TIPO_CONTROLE getTipo(int id) {
		switch (id) {
		case 0:
			return TIPO_ANALOGICO;
		case 1:
			return TIPO_DIGITAL;			
		default:
			return TIPO_DIGITAL;
		}	
		
	}

}
