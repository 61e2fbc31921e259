/*
 * Supplies a background Drawable chosen by a TIPO_MENSAGEM_STATUS value.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

import android.graphics.drawable.Drawable;

public interface MensagemListener {
    Drawable getImagemFundo(TIPO_MENSAGEM_STATUS tipo_mensagem_status);
}
