/*
 * Base fragment for music screens. On attach it takes its host as an IDelegateControleMusica, and
 * subclasses send device commands through that delegate. Commands arrive as Base64 text.
 * getComando turns them into bytes, and criarClick wraps that into click handlers bound to the
 * screen's device code. Hooks such as iniciarProcessos, pararProcessos, recalcularViews and
 * recarregarDados do nothing by default, so subclasses override only what they need.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.suporte.Suporte;

public abstract class STelaMusica extends Fragment {

    public abstract String getNome();
    protected IDelegateControleMusica mDelegateTelaMusica;

    /**
     * O delegate precisa implementar os métodos do IDelegateControleMusica
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here, so attaching to a wrong
            // host throws instead of leaving the delegate null.
            this.mDelegateTelaMusica = (IDelegateControleMusica) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IDelegateControleMusica");
        }
    }

    public abstract Integer getCodigoDispositivo();

    public void recalcularViews() { }

    public void iniciarProcessos() { }

    public void pararProcessos(boolean acionarListener) { }

    public abstract void atualizar(Template template);

    public abstract boolean isAbrirNaTab();

    public static byte[] getComando(String comandoBase64) {
        // Uses Android's Base64 with DEFAULT flags; malformed input makes decode throw
        // IllegalArgumentException.
        return Base64.decode(comandoBase64, Base64.DEFAULT);
    }

    public abstract void limparSelecao();

    View.OnClickListener criarClick(String comandoBase64) {
        // The device code is read once, when the listener is built, not at each click. A null code
        // or a null command yields no listener at all, and the command is decoded on every click.
        Integer codigoDispositivo = getCodigoDispositivo();

        if (codigoDispositivo == null) {
            return null;
        }

        if (comandoBase64 == null)
            return null;

        return view -> {
            if (mDelegateTelaMusica != null) {
                IDelegateControleMusica delegate = mDelegateTelaMusica;

                delegate.enviarComandoMusica(getComando(comandoBase64), codigoDispositivo);
            }
        };
    }

    protected void runOnUiThread(Runnable runnable){
        final Activity activity = getActivity();
        // Skips the runnable when the fragment has no activity or is not added, so a detached
        // screen never posts work to its former activity.
        if(activity == null) return;
        if (!isAdded()) return;
        activity.runOnUiThread(runnable);
    }

    /**
     * Prepara o teclado para esconder.
     */
    protected void fecharTeclado() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Suporte.fecharTeclado(getView(), activity);
        }
    }

    public void recarregarDados(Template templateRecebido){

    }
}
