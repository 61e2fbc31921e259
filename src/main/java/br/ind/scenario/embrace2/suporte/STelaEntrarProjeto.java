/*
 * Builds an overlay screen from the tela_entrar_projeto layout and adds it on top of the given
 * activity's content as soon as it is constructed. The cancel button returns to the project list
 * with no project. Callers then show or hide the overlay, set the project name and report errors.
 * The error text is cleared only when an animated removal finishes.
 */
package br.ind.scenario.embrace2.suporte;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;

public class STelaEntrarProjeto {

    private final View mView;

    private TextView mTextViewInformarErro;

    public STelaEntrarProjeto(final AppCompatActivity activity) {
        //Realiza o inflate do layout da tela
        mView = LayoutInflater.from(activity).inflate(R.layout.tela_entrar_projeto, null);
        // Inflating with a null parent leaves the root without layout params, so full-screen
        // FrameLayout params are set for addContentView below.
        if (mView.getLayoutParams() == null) {
            mView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }

        TextView textView = mView.findViewById(R.id.textEstabelecnedoConexao);
        textView.setTypeface(Fontes.getFonte(activity, "Montserrat-Regular"));

        //Cliques nos botões da tela de conexão
        mView.findViewById(R.id.botaoCancelar).setOnClickListener(arg0 -> SNavegacaoTela.chamarListaProjetos(activity, null));

        mTextViewInformarErro = mView.findViewById(R.id.textViewInformarErro);
        mTextViewInformarErro.setTypeface(Fontes.getFonte(mView.getContext(), "Montserrat-Light"));
        // Starts with no error shown.
        mTextViewInformarErro.setText("");

        activity.addContentView(mView, mView.getLayoutParams());
    }

    /**
     * Cancels a fade-out still running from retirarDaTela. The listener is removed before
     * clearAnimation, because clearing would otherwise fire onAnimationEnd, which would hide the
     * view again and wipe the error text.
     */
    public void mostrarNaTela() {
        Animation animacaoAtual = mView != null ? mView.getAnimation() : null;
        if (animacaoAtual != null) {
            animacaoAtual.setAnimationListener(null);
            mView.clearAnimation();
        }
        if (mView != null && mView.getVisibility() != View.VISIBLE) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if the view is already GONE. Without animation the view hides at once and the
     * error text stays. With animation it fades from opaque to transparent over 500 ms, speeding
     * up as it goes, and only when the fade ends is it hidden and the error cleared.
     */
    public void retirarDaTela(boolean animacaoAtiva) {
        if (mView != null && mView.getVisibility() != View.GONE) {
            if (!animacaoAtiva) {
                mView.setVisibility(View.GONE);
            } else {
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);

                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setDuration(500);

                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mView.setVisibility(View.GONE);
                        mTextViewInformarErro.setText("");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });

                mView.startAnimation(fadeOut);
            }
        }
    }

    /**
     * A view that is still fading out counts as on screen, since its visibility changes only when
     * the animation ends.
     */
    public boolean estaNaTela() {
        return mView != null && mView.getVisibility() == View.VISIBLE;
    }

    public void setNomeProjeto(String pNomeProjeto) {
        if (mView != null) {
            TextView txtNomeProjeto = mView.findViewById(R.id.textViewNomeProjeto);
            txtNomeProjeto.setText(pNomeProjeto);
        }
    }

    /**
     * The message stays until another one replaces it or an animated retirarDaTela finishes.
     */
    public void informarErro(String pMensagemErro) {
        if (mView != null) {
            mTextViewInformarErro.setText(pMensagemErro);
        }
    }
}
