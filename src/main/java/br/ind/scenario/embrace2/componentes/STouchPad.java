/*
 * Turns touches on a directional pad into digital press and release commands for five join
 * numbers: up, left, enter, right and down. A quick tap, or a touch held 500 ms without a swipe,
 * presses Enter. A move beyond MIN_DISTANCIA along the dominant axis presses the arrow for that
 * direction. Each press selects its image view, starts a frame animation and sends true. Lifting
 * or cancelling the touch sends false for every image still selected and stops the animation.
 * mDownX and mDownY also act as a flag, where -1 means this touch has already produced its one
 * action.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.servico.IServicoComponente;
import br.ind.scenario.embrace2.servico.ServicoComponente;

import java.util.Timer;
import java.util.TimerTask;

public class STouchPad extends RelativeLayout {

    /**
     * Swipe threshold in pixels, measured along the dominant axis in view coordinates.
     */
    private static final int MIN_DISTANCIA = 100;
    private ImageView mImageViewCima;
    private ImageView mImageViewEsquerda;
    private ImageView mImageViewEnter;
    private ImageView mImageViewDireita;
    private ImageView mImageViewBaixo;
    private ImageView mImageViewAnimacao;
    /**
     * Kept so that enviarRelease can stop the animation started by the last press.
     */
    private AnimationDrawable mAnimation;
    private IServicoComponente mServicoComponente;
    /**
     * These stay 0 until the setters are called; each one receives true on press and false on
     * release.
     */
    private int mJoiNumberCima;
    private int mJoiNumberEsquerda;
    private int mJoiNumberEnter;
    private int mJoiNumberDireita;
    private int mJoiNumberBaixo;
    /**
     * The pending long-press Enter timer, null when none is pending; the timer callback compares
     * it by identity to detect that it was cancelled.
     */
    private Timer mTimerEnter;
    private float mDownX;
    private float mDownY;

    public STouchPad(Context context) {
        super(context);
        mServicoComponente = ServicoComponente.getInstance();
        init();
    }

    public STouchPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        mServicoComponente = ServicoComponente.getInstance();
        init();
    }

    public STouchPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mServicoComponente = ServicoComponente.getInstance();
        init();
    }

    public STouchPad(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mServicoComponente = ServicoComponente.getInstance();
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.button_default_background);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The methods below use these views without null checks, so the pad must be inflated from
        // a layout that contains all six ids.
        mImageViewCima = findViewById(R.id.imageViewCima);
        mImageViewEsquerda = findViewById(R.id.imageViewEsquerda);
        mImageViewEnter = findViewById(R.id.imageViewEnter);
        mImageViewDireita = findViewById(R.id.imageViewDireita);
        mImageViewBaixo = findViewById(R.id.imageViewBaixo);
        mImageViewAnimacao = findViewById(R.id.imageViewAnimacao);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture, so that swipes reach this
                // view.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);

                mDownX = event.getX();
                mDownY = event.getY();
                // At most one timer is pending per touch.
                if (mTimerEnter == null) {
                    final Timer timer = new Timer("TouchPad Enter");
                    mTimerEnter = timer;

                    mTimerEnter.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling the timer inside run ends the thread of this one-shot
                            // timer.
                            timer.cancel();
                            new Handler(getContext().getMainLooper()).post(() -> {
                                // If ACTION_UP or a swipe has already cancelled or replaced this
                                // timer, mTimerEnter no longer refers to it, so Enter is not
                                // pressed a second time.
                                if (mTimerEnter != timer) {
                                    return;
                                }
                                mTimerEnter = null;
                                enter();
                            });
                        }
                    }, 500);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A timer still pending here means a tap shorter than 500 ms, so Enter is pressed
                // and released at once. If the timer already fired, Enter is only released.
                if (mTimerEnter != null) {
                    mTimerEnter.cancel();
                    mTimerEnter = null;
                    enter();
                    enviarRelease();
                } else {
                    enviarRelease();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once Enter or a swipe has fired, the remaining moves of this touch are consumed
                // with no action.
                if (mDownY == -1 || mDownX == -1) {
                    return true;
                }
                float currentX = event.getX();
                float currentY = event.getY();

                // The delta is start minus current, so a finger moving right or down gives a
                // negative value.
                float deltaX = mDownX - currentX;
                float deltaY = mDownY - currentY;

                // Example: down at (50, 80) and a move to (200, 100) give deltaX -150 and deltaY
                // -20. Horizontal wins, 150 exceeds 100, and direita is pressed.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    //MIN_DISTANCIA irá controlar a sensibilidade do swiping
                    if (Math.abs(deltaX) > MIN_DISTANCIA) {
                        if (mTimerEnter != null) {
                            mTimerEnter.cancel();
                            mTimerEnter = null;
                        }
                        // Setting -1 makes the early return above ignore later moves, which allows
                        // only one swipe per touch.
                        mDownX = -1;
                        // Left to Right swipe
                        if (deltaX < 0) {
                            direita();
                            return true;
                        }
                        // Right to left swipe
                        if (deltaX > 0) {
                            esquerda();
                            return true;
                        }

                    } else {
                        return false;
                    }
                } else {
                    //MIN_DISTANCIA irá controlar a sensibilidade do swiping
                    if (Math.abs(deltaY) > MIN_DISTANCIA) {
                        if (mTimerEnter != null) {
                            mTimerEnter.cancel();
                            mTimerEnter = null;
                        }
                        mDownY = -1;
                        // Top to bottom swipe
                        if (deltaY < 0) {
                            baixo();
                            return true;
                        }
                        // Bottom to top swipe
                        if (deltaY > 0) {
                            cima();
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
                return true;

        }
        return false;
    }

    /**
     * Every selected direction is released, so whichever action this touch produced gets its false
     * command, including after ACTION_CANCEL.
     */
    private void enviarRelease() {
        if (mTimerEnter != null) {
            mTimerEnter.cancel();
            enter();
        }
        if (mAnimation != null) {
            mAnimation.stop();
            mImageViewAnimacao.setBackground(null);
        }

        if (mImageViewCima.isSelected()) {
            mImageViewCima.setSelected(false);
            mImageViewCima.setImageResource(R.drawable.ic_tp_cima);
            mServicoComponente.enviarComandoDigital(mJoiNumberCima, false);
        }
        if (mImageViewEsquerda.isSelected()) {
            mImageViewEsquerda.setSelected(false);
            mImageViewEsquerda.setImageResource(R.drawable.ic_tp_esquerda);
            mServicoComponente.enviarComandoDigital(mJoiNumberEsquerda, false);
        }

        if (mImageViewBaixo.isSelected()) {
            mImageViewBaixo.setSelected(false);
            mImageViewBaixo.setImageResource(R.drawable.ic_tp_baixo);
            mServicoComponente.enviarComandoDigital(mJoiNumberBaixo, false);
        }

        if (mImageViewDireita.isSelected()) {
            mImageViewDireita.setSelected(false);
            mImageViewDireita.setImageResource(R.drawable.ic_tp_direita);
            mServicoComponente.enviarComandoDigital(mJoiNumberDireita, false);
        }

        if (mImageViewEnter.isSelected()) {
            mImageViewEnter.setSelected(false);
            mImageViewEnter.setImageResource(R.drawable.ic_tp_enter);
            mServicoComponente.enviarComandoDigital(mJoiNumberEnter, false);
        }
    }

    /**
     * Marks the touch as consumed so that later moves do not also trigger a swipe. This runs
     * either from the timer post or from ACTION_UP.
     */
    public void enter() {
        mDownY = -1;
        mDownX = -1;
        mImageViewEnter.setSelected(true);
        mImageViewEnter.setImageResource(R.drawable.ic_tp_enter_press);
        // The background has to be set before inicarAnimacao, which reads it back as the animation
        // to start.
        mImageViewAnimacao.setBackgroundResource(R.drawable.animacao_centro);

        inicarAnimacao();
        mServicoComponente.enviarComandoDigital(mJoiNumberEnter, true);

    }

    private void esquerda() {
        mImageViewEsquerda.setSelected(true);
        mImageViewAnimacao.setBackgroundResource(R.drawable.animacao_esquerda);
        inicarAnimacao();
        mImageViewEsquerda.setImageResource(R.drawable.ic_tp_esquerda_press);
        mServicoComponente.enviarComandoDigital(mJoiNumberEsquerda, true);

    }

    private void cima() {
        mImageViewCima.setSelected(true);
        mImageViewAnimacao.setBackgroundResource(R.drawable.animacao_baixo);
        inicarAnimacao();
        mImageViewCima.setImageResource(R.drawable.ic_tp_cima_press);
        mServicoComponente.enviarComandoDigital(mJoiNumberCima, true);

    }


    private void baixo() {
        mImageViewBaixo.setSelected(true);
        mImageViewAnimacao.setBackgroundResource(R.drawable.animacao_cima);
        inicarAnimacao();
        mImageViewBaixo.setImageResource(R.drawable.ic_tp_baixo_press);
        mServicoComponente.enviarComandoDigital(mJoiNumberBaixo, true);

    }


    private void direita() {
        mImageViewDireita.setSelected(true);
        mImageViewAnimacao.setBackgroundResource(R.drawable.animacao_direita);
        inicarAnimacao();
        mImageViewDireita.setImageResource(R.drawable.ic_tp_direita_press);
        mServicoComponente.enviarComandoDigital(mJoiNumberDireita, true);

    }


    private void inicarAnimacao() {
        // The cast requires each animacao_* background to be an AnimationDrawable. The result is
        // stored so that the release can stop it.
        mAnimation = (AnimationDrawable) mImageViewAnimacao.getBackground();
        mAnimation.start();
    }

    /**
     * Each setter only stores the join number; the next press or release uses it.
     */
    public void setJoiNumberCima(int joiNumberCima) {
        mJoiNumberCima = joiNumberCima;
    }

    public void setJoiNumberBaixo(int joiNumberBaixo) {
        mJoiNumberBaixo = joiNumberBaixo;
    }

    public void setJoiNumberDireita(int joiNumberDireita) {
        mJoiNumberDireita = joiNumberDireita;
    }

    public void setJoiNumberEsquerda(int joiNumberEsquerda) {
        mJoiNumberEsquerda = joiNumberEsquerda;
    }

    public void setJoiNumberEnter(int joiNumberEnter) {
        mJoiNumberEnter = joiNumberEnter;
    }

}
