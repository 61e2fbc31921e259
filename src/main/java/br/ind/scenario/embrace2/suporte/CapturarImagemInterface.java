/*
 * Callbacks to discard a captured image or save it as a Bitmap.
 */
package br.ind.scenario.embrace2.suporte;

import android.graphics.Bitmap;

public interface CapturarImagemInterface {
    void deletar();
    void salvar(Bitmap bmp);
}
