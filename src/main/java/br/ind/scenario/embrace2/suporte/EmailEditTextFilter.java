package br.ind.scenario.embrace2.suporte;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for e-mail fields: keeps only ASCII letters, digits and the characters
 * {@code @ . _ - +}, so spaces and accented letters typed or pasted are dropped.
 */
public class EmailEditTextFilter implements InputFilter {

    private static final String SIMBOLOS_PERMITIDOS = "@._-+";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder permitidos = new StringBuilder();
        boolean removeu = false;

        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isPermitido(c)) {
                permitidos.append(c);
            } else {
                removeu = true;
            }
        }

        // null keeps the typed text as it is.
        return removeu ? permitidos.toString() : null;
    }

    private boolean isPermitido(char c) {
        return (c >= 'a' && c <= 'z')
                || (c >= 'A' && c <= 'Z')
                || (c >= '0' && c <= '9')
                || SIMBOLOS_PERMITIDOS.indexOf(c) >= 0;
    }
}
