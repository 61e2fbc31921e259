package br.ind.scenario.embrace2.visual;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.ind.scenario.embrace2.R;

/**
 * Full-screen splash image laid over an activity's whole window. It is added to the window's decor
 * view rather than to the content, so it stays on top even when the activity calls setContentView
 * after showing it. While shown it takes every touch.
 */
public class STelaSplash {

    /**
     * Told when the splash has finished fading in and covers the screen.
     */
    public interface ISplashFadeListener {
        void termiouAbrirSplash();
    }

    private static final long DURACAO_FADE = 500;

    private final Activity mActivity;
    private final ImageView mView;

    public STelaSplash(Activity activity) {
        mActivity = activity;
        mView = new ImageView(activity);
        mView.setImageResource(R.drawable.splash);
        mView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A clickable overlay consumes the touches, so nothing under the splash reacts.
        mView.setClickable(true);
    }

    /**
     * Shows the splash at once, fully opaque. A fade-out still running is stopped.
     */
    public void mostrarNaTela() {
        mView.animate().cancel();
        adicionarNaJanela();
        mView.setAlpha(1f);
    }

    /**
     * Fades the splash in and then calls the listener, for example to leave the screen while it is
     * covered.
     */
    public void mostrarNaTela(ISplashFadeListener listener) {
        mView.animate().cancel();
        adicionarNaJanela();
        mView.setAlpha(0f);
        mView.animate()
                .alpha(1f)
                .setDuration(DURACAO_FADE)
                .withEndAction(listener::termiouAbrirSplash);
    }

    /**
     * Fades the splash out and takes it off the window. Does nothing when it is not shown.
     */
    public void retirarDaTela() {
        if (mView.getParent() == null) {
            return;
        }
        mView.animate().cancel();
        mView.animate()
                .alpha(0f)
                .setDuration(DURACAO_FADE)
                .withEndAction(this::removerDaJanela);
    }

    private void adicionarNaJanela() {
        if (mView.getParent() != null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        decorView.addView(mView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void removerDaJanela() {
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
    }
}
