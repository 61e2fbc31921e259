/*
 * Days of the week starting at DOMINGO, with a localized name from the Android string resources
 * and a numeric value from 0 to 6.
 */
package br.ind.scenario.embrace2.objetos;

import android.content.Context;

import br.ind.scenario.embrace2.R;

public enum DIA_SEMANA {
    DOMINGO, SEGUNDA, TERCA, QUARTA, QUINTA, SEXTA, SABADO;

    /**
     * Looks up the day's name in the string resources of the given Context.
     */
    public String getNome(Context c) {
        switch (this) {
            case DOMINGO:
                return c.getResources().getString(R.string.domingo);
            case SEGUNDA:
                return c.getResources().getString(R.string.segundaFeira);
            case TERCA:
                return c.getString(R.string.tercaFeira);
            case QUARTA:
                return c.getString(R.string.quartaFeira);
            case QUINTA:
                return c.getString(R.string.quintaFeira);
            case SEXTA:
                return c.getString(R.string.sextaFeira);
            case SABADO:
                return c.getString(R.string.sabado);
        }
        return null;
    }

    /**
     * Maps DOMINGO to 0 through SABADO to 6, the same numbers as the declaration order.
     */
    public int getValor() {
        switch (this) {
            case DOMINGO:
                return 0;
            case SEGUNDA:
                return 1;
            case TERCA:
                return 2;
            case QUARTA:
                return 3;
            case QUINTA:
                return 4;
            case SEXTA:
                return 5;
            case SABADO:
                return 6;
        }
        return 0;
    }

    /**
     * Inverse of getValor: 0 to 6 give a day, and any other number gives null. dia must not be
     * null, because comparing it with 0 unboxes it.
     */
    public static DIA_SEMANA valor(Integer dia) {
        if (dia == 0) {
            return DOMINGO;
        } else if (dia == 1) {
            return SEGUNDA;
        } else if (dia == 2) {
            return TERCA;
        } else if (dia == 3) {
            return QUARTA;
        } else if (dia == 4) {
            return QUINTA;
        } else if (dia == 5) {
            return SEXTA;
        } else if (dia == 6) {
            return SABADO;
        }
        return null;
    }
}
