package br.ind.scenario.embrace2.biblioteca.discreteseekbar.internal.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Marker that grows out of a seek bar thumb. Closed, it is a circle of the thumb's size at the
 * bottom of its bounds; open, it is a balloon as wide as the bounds whose point reaches the bottom
 * edge. The colour goes from the start colour (closed) to the end colour (open) along the way.
 */
public class MarkerDrawable extends Drawable {

    /**
     * Called when an opening or closing animation reaches its end. A cancelled animation reports
     * nothing.
     */
    public interface MarkerAnimationListener {
        void onOpeningComplete();

        void onClosingComplete();
    }

    private static final long DURACAO_MS = 150;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

    private final int mTamanhoFechado;
    private int mCorInicial;
    private int mCorFinal;

    /**
     * 0 is closed and 1 is open.
     */
    private float mAbertura = 0f;
    private int mAlpha = 255;
    private ValueAnimator mAnimador;
    private MarkerAnimationListener mListener;

    /**
     * @param tamanhoFechado diâmetro do marcador fechado, igual ao do thumb
     */
    public MarkerDrawable(int tamanhoFechado, int corInicial, int corFinal) {
        mTamanhoFechado = tamanhoFechado;
        mCorInicial = corInicial;
        mCorFinal = corFinal;
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setColors(int corInicial, int corFinal) {
        mCorInicial = corInicial;
        mCorFinal = corFinal;
        invalidateSelf();
    }

    public void setMarkerListener(MarkerAnimationListener listener) {
        mListener = listener;
    }

    public void animateOpen() {
        animarPara(1f);
    }

    public void animateClose() {
        animarPara(0f);
    }

    /**
     * Jumps to closed without animation and without telling the listener.
     */
    public void closeNow() {
        cancelarAnimacao();
        mAbertura = 0f;
        invalidateSelf();
    }

    /**
     * Starts from wherever the marker is, so closing halfway through an opening takes half the
     * time.
     */
    private void animarPara(final float alvo) {
        cancelarAnimacao();

        if (mAbertura == alvo) {
            notificarFim(alvo);
            return;
        }

        mAnimador = ValueAnimator.ofFloat(mAbertura, alvo);
        mAnimador.setDuration((long) (DURACAO_MS * Math.abs(alvo - mAbertura)));
        mAnimador.addUpdateListener(animation -> {
            mAbertura = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        mAnimador.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelado = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelado = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelado) {
                    notificarFim(alvo);
                }
            }
        });
        mAnimador.start();
    }

    private void cancelarAnimacao() {
        if (mAnimador != null) {
            mAnimador.cancel();
            mAnimador = null;
        }
    }

    private void notificarFim(float alvo) {
        if (mListener == null) {
            return;
        }
        if (alvo == 1f) {
            mListener.onOpeningComplete();
        } else {
            mListener.onClosingComplete();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float raioFechado = mTamanhoFechado / 2f;
        float raioAberto = bounds.width() / 2f;

        float raio = raioFechado + (raioAberto - raioFechado) * mAbertura;
        float cx = bounds.exactCenterX();
        float cyFechado = bounds.bottom - raioFechado;
        float cyAberto = bounds.top + raioAberto;
        float cy = cyFechado + (cyAberto - cyFechado) * mAbertura;

        int cor = (int) mArgbEvaluator.evaluate(mAbertura, mCorInicial, mCorFinal);
        mPaint.setColor(cor);
        mPaint.setAlpha(Color.alpha(cor) * mAlpha / 255);

        mPath.reset();
        mPath.addCircle(cx, cy, raio, Path.Direction.CW);

        // The point is the bottom edge. The triangle to the circle's tangent points joins it to
        // the circle; while it is still inside the circle there is no point to draw.
        float distancia = bounds.bottom - cy;
        if (distancia > raio) {
            double angulo = Math.acos(raio / distancia);
            float dx = (float) (raio * Math.sin(angulo));
            float dy = (float) (raio * Math.cos(angulo));
            // Wound clockwise like the circle, so the overlap stays filled.
            mPath.moveTo(cx + dx, cy + dy);
            mPath.lineTo(cx, bounds.bottom);
            mPath.lineTo(cx - dx, cy + dy);
            mPath.close();
        }

        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
