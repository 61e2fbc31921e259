/*
 * Turns raw touches on a 0–100 saturation seek bar into gestures, using the same thresholds as the
 * parameter slider: a 20 px horizontal drag, a double tap within 300 ms, a long press after 500
 * ms, and cancel. Each gesture is passed synchronously to an optional Handler as a Message without
 * a tag. The current progress goes to an optional listener on every move, at the end of a drag, on
 * a double tap and on paste. Programmatic updates through atualiza animate over 100 ms, and any
 * touch cancels the animation. Thumb and track colors are set once at construction, and
 * alterarCorTrack replaces the filled color later.
 */
package br.ind.scenario.embrace2.componentes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import br.ind.scenario.embrace2.biblioteca.discreteseekbar.DiscreteSeekBar;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.SActivityProjeto;

import java.util.Timer;
import java.util.TimerTask;

public class SliderSaturacaoRGB extends DiscreteSeekBar {

    private ValueAnimator mAnimationSlider;
    /**
     * Becomes true once the finger moves 20 px horizontally from the down point. Only then are
     * moves forwarded to the seek bar.
     */
    private boolean mFezTouchMove = false;
    private float mLastXClick = -1;
    /**
     * Time of the first tap of a possible double tap, or -1 when none is pending.
     */
    private long mLastClick = -1;

    private Handler mHandler;
    private Timer mLongClickTimer;
    /**
     * Set when the long press fires, so the same touch can no longer start a drag.
     */
    private boolean mFezLongClick = false;

    public SliderSaturacaoRGB(Context context) {
        super(context);
        init();
    }

    public SliderSaturacaoRGB(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SliderSaturacaoRGB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public interface OnSaturacaoChangeListener {
        void onSaturacaoChange(int saturacao);
    }

    private OnSaturacaoChangeListener mListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SActivityProjeto activityProjeto = Suporte.getInstancia().getActivityProjeto();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //Marcar tela ocupada
            if (Suporte.getInstancia().getProjetoAtivo() != null) {
                if (activityProjeto != null) {
                    activityProjeto.setExisteToqueNaTela(true);
                    activityProjeto.setMovimentoHorinzoltalSeEstiverEmGrupo(false, SliderSaturacaoRGB.this);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //Marcar que não há mais toque na tela
            if (activityProjeto != null) {
                activityProjeto.setExisteToqueNaTela(false);
                activityProjeto.setMovimentoHorinzoltalSeEstiverEmGrupo(true, SliderSaturacaoRGB.this);
            }
        }

        // A touch stops any running atualiza animation, so it cannot overwrite the user's value.
        cancelarAnimacao();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastXClick = event.getX();
                if (mLongClickTimer != null) {
                    mLongClickTimer.cancel();
                }

                final Timer timer = new Timer();
                mLongClickTimer = timer;
                mLongClickTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The callback is posted from the timer thread to the main looper. The
                        // identity check ignores a timer superseded by a newer down or cleared on
                        // release.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (mLongClickTimer == timer && !mFezTouchMove) {
                                mFezLongClick = true;
                                performLongClick();
                            }
                        });
                    }
                }, 500);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mLongClickTimer != null) {
                    mLongClickTimer.cancel();
                    mLongClickTimer = null;
                }

                mFezLongClick = false;

                // Cancel is always forwarded, so the seek bar can end any tracking it started.
                super.onTouchEvent(event);
                if (mFezTouchMove) {
                    mFezTouchMove = false;
                }
                sendCancel();
                break;
            case MotionEvent.ACTION_UP:
                if (mLongClickTimer != null) {
                    mLongClickTimer.cancel();
                    mLongClickTimer = null;
                }

                mFezLongClick = false;

                // The listener receives the final value before the stop message reaches the
                // handler.
                if (mFezTouchMove) {
                    super.onTouchEvent(event);

                    mFezTouchMove = false;

                    notifyListener();

                    sendStopMove();
                } else {
                    // Example: releases at t=1000 ms and t=1250 ms fall within 300 ms, so the
                    // second is forwarded, reported to the listener and sent as a click. A lone
                    // tap only records its time.
                    if (mLastClick >= 0 && System.currentTimeMillis() - mLastClick <= 300 /*DoubleClick Time*/) {
                        mLastClick = -1;
                        super.onTouchEvent(event);
                        notifyListener();
                        sendClick();
                    } else {
                        mLastClick = System.currentTimeMillis();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float movimentoX = event.getX();
                // Example: down at x=100 and a move to x=121 exceed 20 px, so the drag starts.
                // That move is not forwarded; only later moves are.
                if (!mFezTouchMove && Math.abs(mLastXClick - movimentoX) >= 20 && !mFezLongClick) {
                    //Começou o movimento dentro do slider
                    mFezTouchMove = true;

                    sendStartMove();
                } else if (mFezTouchMove) {
                    super.onTouchEvent(event);
                }

                // Runs on every move, even before a drag starts, while the progress is still
                // unchanged.
                notifyListener();

                break;
        }

        return true;
    }

    private void notifyListener() {
        if (mListener != null) {
            // Reports the raw progress, which is in 0–100 because of setMax in init.
            mListener.onSaturacaoChange(getProgress());
        }
    }

    private void sendStartMove() {
        if (mHandler == null) {
            return;
        }

        Message message = new Message();
        message.what = 5;
        // Unlike the parameter slider, no tag is attached. handleMessage is called directly, so it
        // runs synchronously.
        mHandler.handleMessage(message);
    }

    private void sendStopMove() {
        if (mHandler == null) {
            return;
        }

        Message message = new Message();
        message.what = 6;
        mHandler.handleMessage(message);
    }

    private void sendClick() {
        if (mHandler == null) {
            return;
        }

        Message message = new Message();
        message.what = 7;
        mHandler.handleMessage(message);
    }

    private void sendCancel() {
        if (mHandler == null) {
            return;
        }

        Message message = new Message();
        message.what = 8;
        mHandler.handleMessage(message);
    }

    @Override
    public int getProgress() {
        return super.getProgress();
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
    }

    public void pasteProgress(int progress) {
        // Applies the pasted value without animation, then notifies the listener and sends a click
        // message, as a double tap would.
        setProgress(progress);
        notifyListener();
        sendClick(); //Simula clique
    }

    private void init() {
        // Saving is disabled, so progress is not restored by the view itself after recreation.
        setMax(100);
        setSaveEnabled(false);
        setLayoutParams(Suporte.layoutParamsComponenteGerado(getContext()));
        configurarImagensGerado();
    }

    protected void configurarImagensGerado() {
        // Unlike the parameter slider, the thumb color depends only on dark mode, not on the
        // value. Colors are applied directly here rather than posted to the main looper.
        if (GerenciadorSistema.getInstancia().estaModoDark()) {
            setThumbColor(Color.WHITE, Color.argb(127, 153, 153, 153));
        } else {
            setThumbColor(Color.BLACK, Color.argb(127, 153, 153, 153));
        }

        if (GerenciadorSistema.getInstancia().estaModoDark()) {
            setTrackColor(Color.argb(100, 255, 255, 255));
        } else {
            setTrackColor(Color.argb(100, 0, 0, 0));
        }

        setScrubberColor(Color.rgb(253, 201, 78));
    }

    public void alterarCorTrack(int progressColor) {
        // Replaces the yellow filled color set at construction with the given one.
        setScrubberColor(progressColor);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        setLayoutParams(Suporte.layoutParamsComponenteGerado(getContext()));
    }

    private void cancelarAnimacao() {
        if (mAnimationSlider != null) {
            mAnimationSlider.cancel();
            mAnimationSlider.removeAllListeners();
            mAnimationSlider = null;
        }
    }

    public void atualiza(int valor) {
        // Animates programmatic updates, for example from 30 to 70 over 100 ms through
        // setProgress. Equal values return early. This class's listener and handler are not
        // called, so the update does not echo back as user input.
        cancelarAnimacao();
        if (valor == getProgress()) {
            return;
        }

        mAnimationSlider = ValueAnimator.ofInt(getProgress(), valor);
        if (mAnimationSlider != null) {
            mAnimationSlider.setDuration(100);
            mAnimationSlider.setRepeatCount(0);

            mAnimationSlider.addUpdateListener(animation -> setProgress(((int) animation.getAnimatedValue())));
            mAnimationSlider.start();
        }
    }

    /**
     * Holds a single listener; setting a new one replaces the old.
     */
    public void setListener(OnSaturacaoChangeListener listener) {
        mListener = listener;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
}
