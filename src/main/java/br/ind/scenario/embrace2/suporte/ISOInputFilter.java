package br.ind.scenario.embrace2.suporte;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Input filter that keeps only characters representable in ISO-8859-1, the charset the central
 * uses for names. Emoji and other characters outside it are dropped.
 */
public class ISOInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharsetEncoder encoder = StandardCharsets.ISO_8859_1.newEncoder();
        StringBuilder permitidos = new StringBuilder();
        boolean removeu = false;

        // One char at a time: each half of a surrogate pair fails on its own, so emoji are dropped
        // whole.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (encoder.canEncode(c)) {
                permitidos.append(c);
            } else {
                removeu = true;
            }
        }

        // null keeps the typed text as it is.
        return removeu ? permitidos.toString() : null;
    }
}
