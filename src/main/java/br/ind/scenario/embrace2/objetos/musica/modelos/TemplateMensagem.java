/*
 * Describes a message shown as a dialog instead of a screen. mostrarMensagem opens the dialog on
 * the UI thread, and pressing its button calls fechouMensagem on the callback.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import android.app.Activity;

import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.tela.musica.IDelegateControleMusica;
import br.ind.scenario.embrace2.tela.musica.STelaMusicaAgregador;

public class TemplateMensagem extends Template  {

    public static final int ID = 3;

    private String titulo;

    private String descricao;

    private String botaoDeAcao;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getBotaoDeAcao() {
        return botaoDeAcao;
    }

    /**
     * Always returns null and ignores fragmentPai and posicao; the title is not passed to the
     * dialog either.
     */
    public Integer mostrarMensagem(Activity activity, IDelegateControleMusica mCallback, STelaMusicaAgregador fragmentPai, Integer posicao) {
        chamarDialog(activity, mCallback);

        return null;
    }

    void chamarDialog(Activity mainActivity, final IDelegateControleMusica mCallback) {
        // runOnUiThread lets this be called from any thread. A null descricao is shown as an empty
        // string, while botaoDeAcao is passed as is.
        mainActivity.runOnUiThread(() -> DialogUtils.showDialog(
                descricao == null ? "" : descricao,
                view -> mCallback.fechouMensagem(),
                false,
                botaoDeAcao,
                mainActivity
        ));
    }

    @Override
    public int getId() {
        return ID;
    }
}
