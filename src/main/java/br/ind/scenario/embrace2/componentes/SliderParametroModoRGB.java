/*
 * Turns raw touches on a 0–100 seek bar into gestures. A horizontal drag starts after 20 px, two
 * taps within 300 ms count as a double tap, a press held 500 ms is a long press, and cancel is
 * tracked too. Each gesture goes to an optional Handler as a Message carrying the view tag. Value
 * changes go to an optional listener with the tag and progress. The thumb color follows the value,
 * and atualiza animates programmatic updates, which any new touch interrupts. On down and up, the
 * project activity's touch flags are also set and cleared.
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

public class SliderParametroModoRGB extends DiscreteSeekBar {

    private ValueAnimator mAnimationSlider;
    /**
     * Becomes true once the finger has moved at least 20 px horizontally from the down point. Only
     * then are moves forwarded to the seek bar.
     */
    private boolean mFezTouchMove = false;
    /**
     * X of the last ACTION_DOWN, used as the origin for the 20 px drag threshold.
     */
    private float mLastXClick = -1;
    /**
     * Time of the first tap of a possible double tap, or -1 when no tap is pending.
     */
    private long mLastClick = -1;

    private Handler mHandler;
    /**
     * One timer per touch: replaced on each down and cancelled on up or cancel.
     */
    private Timer mLongClickTimer;
    /**
     * Set when the long press fires. It blocks a drag from starting later in the same touch.
     */
    private boolean mFezLongClick = false;

    public SliderParametroModoRGB(Context context) {
        super(context);
        init();
    }

    public SliderParametroModoRGB(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SliderParametroModoRGB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public interface OnValueChangeListener {
        void onValueChange(String key, int valor);
    }

    private OnValueChangeListener mListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SActivityProjeto activityProjeto = Suporte.getInstancia().getActivityProjeto();
        // The activity flags are updated before gesture handling. On down this happens only while
        // a project is active, but on up it happens regardless.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //Marcar tela ocupada
            if (Suporte.getInstancia().getProjetoAtivo() != null) {
                if (activityProjeto != null) {
                    activityProjeto.setExisteToqueNaTela(true);
                    activityProjeto.setMovimentoHorinzoltalSeEstiverEmGrupo(false, SliderParametroModoRGB.this);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //Marcar que não há mais toque na tela
            if (activityProjeto != null) {
                activityProjeto.setExisteToqueNaTela(false);
                activityProjeto.setMovimentoHorinzoltalSeEstiverEmGrupo(true, SliderParametroModoRGB.this);
            }
        }

        // Any touch stops a running atualiza animation, so the animation cannot fight the user's
        // finger.
        cancelarAnimacao();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastXClick = event.getX();
                if (mLongClickTimer != null) {
                    mLongClickTimer.cancel();
                }

                // The timer runs on its own thread, so its callback hops to the main looper. The
                // identity check makes a timer that was cancelled, or replaced by a newer down, do
                // nothing. A drag already under way also suppresses the long press.
                final Timer timer = new Timer();
                mLongClickTimer = timer;
                mLongClickTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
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

                // ACTION_DOWN is never passed to super, so the seek bar only sees events once a
                // drag or double tap is confirmed. A single tap never moves the thumb.
                if (mFezTouchMove) {
                    super.onTouchEvent(event);

                    mFezTouchMove = false;

                    if (mListener != null) {
                        mListener.onValueChange((String) getTag(), getProgress());
                    }

                    sendStopMove();
                } else {
                    // Example: a tap released at t=1000 ms stores 1000. A second release at t=1250
                    // gives 250 ≤ 300, so it is forwarded and reported as a click, and mLastClick
                    // resets to -1 so a third tap starts a new pair. A release at t=1400 would
                    // instead just store 1400.
                    if (mLastClick >= 0 && System.currentTimeMillis() - mLastClick <= 300 /*DoubleClick Time*/) {
                        mLastClick = -1;
                        super.onTouchEvent(event);

                        if (mListener != null) {
                            mListener.onValueChange((String) getTag(), getProgress());
                        }

                        sendClick();
                    } else {
                        mLastClick = System.currentTimeMillis();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float movimentoX = event.getX();
                // Example: down at x=100, then a move to x=115 (15 px) does nothing. A move to
                // x=121 (21 px) starts the drag, but that event itself is not forwarded; only the
                // moves after it are.
                if (!mFezTouchMove && Math.abs(mLastXClick - movimentoX) >= 20 && !mFezLongClick) {
                    //Começou o movimento dentro do slider
                    mFezTouchMove = true;
                    sendStartMove();
                } else if (mFezTouchMove) {
                    super.onTouchEvent(event);
                }

                // The listener hears every move, even before a drag starts, when the progress has
                // not changed yet.
                if (mListener != null) {
                    mListener.onValueChange((String) getTag(), getProgress());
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
        message.what = 13;
        message.obj = getTag();

        // handleMessage is called directly, so the handler's code runs synchronously on this
        // thread instead of being queued. The tag identifies the sending slider.
        mHandler.handleMessage(message);
    }

    private void sendStopMove() {
        if (mHandler == null) {
            return;
        }

        Message message = new Message();
        message.what = 14;
        message.obj = getTag();

        mHandler.handleMessage(message);
    }

    private void sendClick() {
        if (mHandler == null) {
            return;
        }

        Message message = new Message();
        message.what = 15;
        message.obj = getTag();

        mHandler.handleMessage(message);
    }

    private void sendCancel() {
        if (mHandler == null) {
            return;
        }

        Message message = new Message();
        message.what = 16;
        message.obj = getTag();

        mHandler.handleMessage(message);
    }

    @Override
    public int getProgress() {
        // Reading the progress also posts a thumb recolor, so each read from the touch code
        // refreshes the color.
        int value = super.getProgress();
        alterarCorThumb(value);
        return value;
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);

        alterarCorThumb(progress);
    }

    private void alterarCorThumb(int value) {
        // The recolor is posted to the main looper, so it lands on the UI thread. At 0 the thumb
        // is white in dark mode and black otherwise; any other value turns it yellow. The
        // translucent grey second color is the same in every case.
        new Handler(getContext().getMainLooper()).post(() -> {

            if (value == 0) {
                if (GerenciadorSistema.getInstancia().estaModoDark()) {
                    setThumbColor(Color.WHITE, Color.argb(127, 153, 153, 153));
                } else {
                    setThumbColor(Color.BLACK, Color.argb(127, 153, 153, 153));
                }
            } else {
                setThumbColor(Color.rgb(253, 201, 78), Color.argb(127, 153, 153, 153));
            }
        });
    }

    private void init() {
        // The range is fixed at 0–100. Saving is disabled so the view does not restore its own
        // progress after recreation, which leaves the value to atualiza.
        setMax(100);
        setSaveEnabled(false);
        setLayoutParams(Suporte.layoutParamsComponenteGerado(getContext()));

        configurarImagensGerado();
    }

    protected void configurarImagensGerado() {
        // The track is translucent white in dark mode and translucent black otherwise. The filled
        // part uses the same yellow as a non-zero thumb.
        new Handler(getContext().getMainLooper()).post(() -> {

            if (GerenciadorSistema.getInstancia().estaModoDark()) {
                setTrackColor(Color.argb(100, 255, 255, 255));
            } else {
                setTrackColor(Color.argb(100, 0, 0, 0));
            }

            setScrubberColor(Color.rgb(253, 201, 78));
        });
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
        // Example: going from 20 to 80, the animator steps the progress through intermediate ints
        // over 100 ms, each applied via setProgress, which also recolors the thumb. Equal values
        // return early with no animation.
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
     * Holds a single listener; a new one replaces the old.
     */
    public void setListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
}
