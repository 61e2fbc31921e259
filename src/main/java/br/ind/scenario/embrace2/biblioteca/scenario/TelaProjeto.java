/*
 * A view animator whose content the user can shrink with a two-finger pinch, with touch and pinch
 * state reported to a required listener. dispatchTouchEvent hands every event to a scale detector,
 * whose callbacks keep a shared scale factor between 0.1 and 1.0 and request redraws. onDraw
 * scales the canvas around the center only while the pinch flag set on touch down is on. A touch
 * up or the end of a scale gesture resets the factor to 1.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.core.view.ViewCompat;

public class TelaProjeto extends ViewAnimator {

    private static final String TAG = "TelaProjeto";

    private ITelaProjeto listener;

    private Canvas originalCanvas;
    private boolean primeiroCanvas;

    private boolean interceptaToque;

    private float mScaleFactor = 1.f;
    private ScaleGestureDetector mScaleDetector;
    private boolean fazPinch;

    private TIPO_TRANSICAO transicao;

    /**
     * A null listener throws here, and the field is set nowhere else, so the later null checks
     * always pass.
     */
    public TelaProjeto( final Context context, ITelaProjeto listener) {
        super( context, null );
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        if (listener != null) {
            this.listener = listener;
        } else {
            throw new RuntimeException("ITelaProjeto listener nao pode ser null");
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if(listener != null) {
                listener.fimDoPinch(false);
            }
            // The hardware layer stays on during scaling; onScaleEnd sets it to none after
            // resetarPinch has just set it back to hardware.
            setLayerType( LAYER_TYPE_HARDWARE, null );
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 1.0f));

            // This check runs on every scale step, so while the factor stays below 0.4 (for
            // example 1.0 times 0.35) the listener is called again on each step.
            if (mScaleFactor < 0.4 && listener != null)
                listener.fechouComPinch();

            ViewCompat.postInvalidateOnAnimation(TelaProjeto.this);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            resetarPinch();
            if(listener != null) {
                listener.fimDoPinch(true);
            }
            setLayerType( LAYER_TYPE_NONE, null );
            super.onScaleEnd(detector);
        }
    }

    @Override
    public boolean dispatchTouchEvent( final MotionEvent ev ) {
        // let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(ev);
        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_DOWN: {
                if(listener != null) {
                    listener.setExisteToqueNaTela(true);
                }
                // Only a down event arms scaling in onDraw; scale steps without it still change
                // mScaleFactor, but drawing ignores it.
                fazPinch = true;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if(listener != null) {
                    listener.setExisteToqueNaTela(false);
                }
                resetarPinch();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if(listener != null) {
                    listener.setExisteToqueNaTela(false);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                break;
            }
        }
        // The event is always reported as consumed, whatever the children return.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Clears the flag and restores full size, then redraws so the content returns to scale 1 at
     * once.
     */
    private void resetarPinch(){
        fazPinch = false;
        mScaleFactor = 1.f;
        setLayerType( LAYER_TYPE_HARDWARE, null );
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The first draw after addView keeps its canvas unscaled; later draws outside a pinch
        // reuse that stored canvas.
        if (primeiroCanvas) {
            originalCanvas = canvas;
            primeiroCanvas = false;
        } else if (fazPinch) {
            // Pivot is the view center in integer pixels, so a 401x800 view with factor 0.5
            // shrinks toward (200, 400).
            canvas.scale(mScaleFactor, mScaleFactor,
                    ( getWidth() / 2 ),
                    ( getHeight() / 2 ));
        } else {
            canvas = originalCanvas;
        }
        super.onDraw(canvas);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        this.primeiroCanvas = true;
    }

    public void setInterceptaToque(boolean interceptaToque) {
        this.interceptaToque = interceptaToque;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        // Returning true takes the rest of the gesture away from the child views.
        return interceptaToque;
    }

    public TIPO_TRANSICAO getTransicao() {
        return transicao;
    }

    public void setTransicao(TIPO_TRANSICAO transicao) {
        this.transicao = transicao;
    }

}
