/*
 * Event recurrence kinds, each with a numeric code from 0 to 3 and a localized name from string
 * resources. valor turns a code into a constant and getValor turns a constant back into its code.
 */
package br.ind.scenario.embrace2.objetos;

import android.content.Context;

import br.ind.scenario.embrace2.R;

public enum TIPO_EVENTO
{
	UNICO, SEMANAL, MENSAL, ANUAL;
	
	/**
	 * A code outside 0 to 3 gives null, and a null argument throws when it is unboxed.
	 */
	public static TIPO_EVENTO valor(Integer valor) {
		
		if(valor == 0) {
			return UNICO;
		} else if (valor == 1) {
			return SEMANAL;
		} else if(valor == 2) {
			return MENSAL;
		} else if (valor == 3) {
			return ANUAL;
		}
		
		return null;
	}

	public String getNome(Context context) {

		switch (this) {
			case UNICO:
				return context.getString(R.string.unico);
			case SEMANAL:
				return context.getString(R.string.semanal);
			case MENSAL:
				return context.getString(R.string.mensal);
			case ANUAL:
				return context.getString(R.string.anual);
			default:
				return null;
		}
	}
	
	public int getValor() {
		
		switch (this) {
		case SEMANAL:
			return 1;
		case MENSAL:
			return 2;
		case ANUAL:
			return 3;
		case UNICO: default:
			return 0;
		}
	}
}
