/*
 * Adds gesture recognition to the RGB seek bar, matching the parameter and saturation sliders: a
 * 20 px horizontal drag, a double tap within 300 ms, a long press after 500 ms, and cancel. Each
 * gesture, and every forwarded drag move, becomes a Message passed straight to an optional
 * Handler. The what code depends on the inherited mUnicoCanal flag, and only the single-channel
 * codes carry the view tag. While enabled, it marks the project activity as touched on down and
 * releases it on up. pasteColor applies a color and reports it as a click.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.SActivityProjeto;

import java.util.Timer;
import java.util.TimerTask;

public class SliderRGB extends SeekBarRGB {
    /**
     * Becomes true after 20 px of horizontal movement; only then are moves forwarded and
     * announced.
     */
    private boolean mFezTouchMove = false;
    private float mLastXClick = -1;
    /**
     * Time of the first tap of a possible double tap, or -1 when none is pending.
     */
    private long mLastClick = -1;

    private Handler mHandler;
    /**
     * Replaced on each down and cancelled on up or cancel; a long press fires only if it is still
     * the current timer.
     */
    private Timer mLongClickTimer;
    private boolean mFezLongClick = false;

    public SliderRGB(Context context) {
        super(context);
        init();
    }

    public SliderRGB(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SliderRGB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled slider consumes no touches; a release still ends a gesture begun while enabled.
        if (!isEnabled()) {
            // Clearing the timer here keeps a long press from firing after the slider was disabled
            // mid-touch.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mLongClickTimer != null) {
                    mLongClickTimer.cancel();
                    mLongClickTimer = null;
                }
                mFezLongClick = false;
                SActivityProjeto activity = Suporte.getInstancia().getActivityProjeto();
                if (activity != null) {
                    activity.setExisteToqueNaTela(false);
                    activity.setMovimentoHorinzoltalSeEstiverEmGrupo(true, SliderRGB.this);
                }
            }
            // Returning false lets other views handle the events while the slider is disabled.
            return false;
        }

        SActivityProjeto activityProjeto = Suporte.getInstancia().getActivityProjeto();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //Marcar tela ocupada
            if (Suporte.getInstancia().getProjetoAtivo() != null) {
                if (activityProjeto != null) {
                    activityProjeto.setExisteToqueNaTela(true);
                    activityProjeto.setMovimentoHorinzoltalSeEstiverEmGrupo(false, SliderRGB.this);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //Marcar que não há mais toque na tela
            if (activityProjeto != null) {
                activityProjeto.setExisteToqueNaTela(false);
                activityProjeto.setMovimentoHorinzoltalSeEstiverEmGrupo(true, SliderRGB.this);
            }
        }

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
                        // The callback is posted from the timer thread to the main looper. A timer
                        // that was superseded, or a drag already started, makes it a no-op.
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

                // Down never reaches super, so the seek bar only gets events once a drag or double
                // tap is confirmed.
                if (mFezTouchMove) {
                    super.onTouchEvent(event);

                    mFezTouchMove = false;

                    sendStopMove();
                } else {
                    // Example: releases at t=1000 ms and t=1250 ms are 250 ms apart, which is
                    // within 300, so the second one is forwarded and sent as a click. mLastClick
                    // then returns to -1.
                    if (mLastClick >= 0 && System.currentTimeMillis() - mLastClick <= 300 /*DoubleClick Time*/) {
                        mLastClick = -1;
                        super.onTouchEvent(event);
                        sendClick();
                    } else {
                        mLastClick = System.currentTimeMillis();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float movimentoX = event.getX();
                // Example: down at x=100 and a move to x=121 exceed 20 px, so the drag starts.
                // That move itself is neither forwarded nor announced as moving.
                if (!mFezTouchMove && Math.abs(mLastXClick - movimentoX) >= 20 && !mFezLongClick) {
                    //Começou o movimento dentro do slider
                    mFezTouchMove = true;

                    sendStartMove();
                } else if (mFezTouchMove) {
                    // Each drag step is announced to the handler before the event is forwarded to
                    // the seek bar.
                    sendMoving();
                    super.onTouchEvent(event);
                }
                break;
        }

        return true;
    }

    private void sendStartMove() {
        if (mHandler == null) {
            return;
        }

        Message message = new Message();
        // Multi-channel and single-channel sliders use separate code sets. Only the single-channel
        // messages add the tag, so the receiver can identify the sending slider.
        if (!mUnicoCanal) {
            message.what = 1;
        } else {
            message.what = 9;
            message.obj = getTag();
        }

        // handleMessage is called directly, so the receiver runs synchronously inside this touch
        // handler.
        mHandler.handleMessage(message);
    }

    private void sendMoving() {
        if (mHandler == null) {
            return;
        }

        Message message = new Message();
        if (!mUnicoCanal) {
            message.what = 17;
        } else {
            message.what = 18;
            message.obj = getTag();
        }

        mHandler.handleMessage(message);
    }

    private void sendStopMove() {
        if (mHandler == null) {
            return;
        }

        Message message = new Message();
        if (!mUnicoCanal) {
            message.what = 2;
        } else {
            message.what = 10;
            message.obj = getTag();
        }

        mHandler.handleMessage(message);
    }

    private void sendClick() {
        if (mHandler == null) {
            return;
        }

        Message message = new Message();
        if (!mUnicoCanal) {
            message.what = 3;
        } else {
            message.what = 11;
            message.obj = getTag();
        }

        mHandler.handleMessage(message);
    }

    private void sendCancel() {
        if (mHandler == null) {
            return;
        }

        Message message = new Message();
        if (!mUnicoCanal) {
            message.what = 4;
        } else {
            message.what = 12;
            message.obj = getTag();
        }

        mHandler.handleMessage(message);
    }

    private void init() {
        // With saving disabled, the view does not restore its own state after recreation.
        // refreshView also applies the generated-component layout params.
        setSaveEnabled(false);
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        setLayoutParams(Suporte.layoutParamsComponenteGerado(getContext()));
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Sets the color, fires the inherited listener notification and then a click message, so a
     * paste reaches the handler with the same code a double tap produces.
     */
    public void pasteColor(int cor) {
        setColor(cor);
        notifyListener();
        sendClick(); //Simula clique
    }
}
