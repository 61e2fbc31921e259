/*
 * An image button tied to a numeric join. Each press or release is sent as a digital command
 * through ServicoComponente, and atualiza reads the join's current digital value back and shows it
 * on the button. setJoinNumber moves the button's registration in Suporte to the new join before
 * storing it, then syncs the display at once. On touch-down the button vibrates and, in animation
 * mode, plays a click animation on two overlay images that are created the first time they are
 * needed.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.IListenerExecucaoComando;

public class SBotaoVolume extends AppCompatImageButton implements IAtualizaComponente {
    private IListenerExecucaoComando mListenerExecucao;
    private String mJoinNumber;

    private boolean mShowAnimation = false;

    private ImageView ivAnimation1, ivAnimation2;
    private Vibrator vibrator;

    public SBotaoVolume(Context context) {
        super(context);
    }

    public SBotaoVolume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SBotaoVolume(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // mJoinNumber must be numeric text, or Integer.valueOf throws. Both press and release are
        // sent, so a held button reads as 1 until it is let go.
        if (mJoinNumber != null) {
            ServicoComponente.getInstance().enviarComandoDigital(Integer.valueOf(mJoinNumber), pressed);
        }

        // The listener gets a start call on press and an end call on release, in step with the
        // command above.
        if (mListenerExecucao != null) {
            if (pressed) {
                mListenerExecucao.iniciouExecucaoComando();
            } else {
                mListenerExecucao.fimExecucaoComando();
            }
        }

    }

    public void setJoinNumber(String joinNumber) {
        // Unregisters the previous join first, so the button is not left registered under a key it
        // no longer reads.
        removeJoinNumber();
        Suporte.getInstancia().adicionarComponente(joinNumber, this);
        mJoinNumber = joinNumber;
        // Shows the new join's current value right away instead of waiting for the next update.
        atualiza();
    }

    public void removeJoinNumber() {
        if (mJoinNumber != null) {
            Suporte.getInstancia().removerComponente(mJoinNumber, this);
        }
    }

    @Override
    public void estaNoScrollView() {

    }

    @Override
    public void limparAnimacoes() {

    }

    @Override
    public void atualiza() {
        // Posting to the main looper keeps the view changes on the UI thread, whatever thread
        // calls atualiza.
        new Handler(this.getContext().getMainLooper()).post(() -> {
                // Only 1 and 0 change the display; any other value leaves the current state as it
                // is.
                if (mJoinNumber != null) {
                    int valor = ServicoComponente.getInstance().buscaAtualizacaoDigital(Integer.parseInt(mJoinNumber));

                    // Reflete o estado recebido sem reenviar o comando digital
                    if (valor == 1) {
                        // In animation mode the received state is shown as activated, so the
                        // pressed state is left to touch input.
                        if (mShowAnimation) {
                            this.setActivated(true);
                        } else {
                            super.setPressed(true);
                        }
                    } else if (valor == 0) {
                        if (mShowAnimation) {
                            this.setActivated(false);
                        } else {
                            super.setPressed(false);
                        }
                    }
                }
        });
    }

    public void setListenerExecucao(IListenerExecucaoComando listenerExecucao) {
        mListenerExecucao = listenerExecucao;
    }

    public void setShowAnimation(boolean showAnimation) {
        mShowAnimation = showAnimation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reacts only to the first touch and only when the button is enabled. The event still goes
        // to super, which drives setPressed and so sends the command.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled()) {
            if (mShowAnimation) {
                animar(ivAnimation1, R.drawable.ic_elipse100);
                animar(ivAnimation2, R.drawable.ic_elipse80);
            }

            Suporte.softVibrate(getContext());
        }

        return super.onTouchEvent(event);
    }

    /**
     * The reference is passed by value, so a newly created overlay must be stored in its field
     * explicitly, or a new one would be added on every touch.
     */
    private void animar(ImageView imageView, int res) {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            // Copies the button's layout params and padding so the overlay sits in the same spot
            // as the button.
            imageView.setLayoutParams(getLayoutParams());
            imageView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            imageView.setVisibility(View.INVISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(res));

            ViewParent viewParent = this.getParent();

            // If the parent is not a ViewGroup, the error is only printed, and the animation then
            // runs on a view that is not shown.
            try {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.addView(imageView);
            } catch (Throwable th) {
                th.printStackTrace();
            }

            // The overlay was added after the button, so this draws the button above it again.
            bringToFront();

            // Any resource other than ic_elipse100 is stored as the second overlay.
            if (res == R.drawable.ic_elipse100) {
                ivAnimation1 = imageView;
            } else {
                ivAnimation2 = imageView;
            }
        }

        imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_click));
    }
}
