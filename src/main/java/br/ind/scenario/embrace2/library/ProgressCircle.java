/*
 * Fits a ring to the padded view area. onSizeChanged computes its bounding square on each size
 * change, and onDraw strokes the faint ring and then the progress arc inside that square. setMax
 * and setProgress only store the value and call invalidate, so the new state appears on the next
 * draw. setProgress clamps against the max in effect at the time of the call, so a caller sets max
 * first.
 */
package br.ind.scenario.embrace2.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Circular progress: a faint full ring with an arc over it that grows clockwise from twelve
 * o'clock as progress goes from 0 to max.
 */
public class ProgressCircle extends View {

    private static final int COR_FUNDO = Color.argb(60, 153, 153, 153);
    private static final int COR_PROGRESSO = Color.rgb(253, 201, 78);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArco = new RectF();
    private final float mLargura;

    private int mMax = 100;
    private int mProgress = 0;

    public ProgressCircle(Context context) {
        this(context, null);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLargura = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLargura);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Clamps to 0..max.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the stroke is inset so the ring is not cut at the edges.
        float largura = w - getPaddingLeft() - getPaddingRight();
        float altura = h - getPaddingTop() - getPaddingBottom();
        // For example, a 100x80 content area with a 4 px stroke gives raio (80-4)/2 = 38, so the
        // stroke's outer edge lands at 40, exactly half the height.
        float raio = (Math.min(largura, altura) - mLargura) / 2f;
        float cx = getPaddingLeft() + largura / 2f;
        float cy = getPaddingTop() + altura / 2f;
        mArco.set(cx - raio, cy - raio, cx + raio, cy + raio);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(COR_FUNDO);
        canvas.drawArc(mArco, 0, 360, false, mPaint);

        // Skips the sweep division when max is 0 or less, and draws nothing over the faint ring
        // when progress is 0.
        if (mMax > 0 && mProgress > 0) {
            mPaint.setColor(COR_PROGRESSO);
            // -90 degrees is twelve o'clock; for example, progress 25 of max 100 sweeps 90 degrees
            // and ends at three o'clock.
            canvas.drawArc(mArco, -90, 360f * mProgress / mMax, false, mPaint);
        }
    }
}
