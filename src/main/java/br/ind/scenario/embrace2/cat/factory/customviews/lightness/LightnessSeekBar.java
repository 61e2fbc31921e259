/*
 * Draws a horizontal slider that holds two independent percentages: a feedback value drawn as the
 * filled part of a rounded track, and a thumb value drawn as a down arrow under a percent label.
 * The label, the arrow and the track are stacked top to bottom, and onMeasure sizes the height
 * from the same pieces. Dragging changes only the thumb value and reports it to the listener. The
 * feedback value is only set from outside.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.lightness;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.suporte.Suporte;

public class LightnessSeekBar extends View {

    /**
     * progressPercent is the feedback fill, and thumbProgressPercent places the arrow and the
     * label. Both are clamped to 0..100 only when they are converted to a position.
     */
    private int progressPercent;
    private int thumbProgressPercent;
    private OnProgressChange progressChangeListener;

    public LightnessSeekBar(Context context) {
        super(context);
    }

    public LightnessSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightnessSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getDIPSize(int sizeInDP) {
        return Suporte.getDIPSize(sizeInDP, getResources());
    }

    private int getTextFontSize() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the label height plus the arrow, the track and two top margins, the same
        // pieces onDraw stacks vertically.
        int height = getThumbSize() + getTracksSize() + (getMarginTop() * 2) + getTextSize();
        super.onMeasure(widthMeasureSpec, height);

        setMeasuredDimension(widthMeasureSpec, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int thumbSize = getThumbSize();
        int thumbRadius = thumbSize / 2;
        int marginSides = getSideMargin();
        // The track is inset by half a thumb plus the side margin on each side, so the arrow,
        // centred on the thumb position, stays inside the view at 0 and 100 percent.
        int endPosition = getMeasuredWidth() - thumbRadius - marginSides;
        int trakHeight = getTracksSize();
        int marginTop = getMarginTop();

        Paint paint = getPaintText();
        float textHeight = getTop() + getTextSize(paint);

        float trakTop = textHeight + thumbSize + (marginTop * 2);
        float trakBottom = trakTop + trakHeight;

        Paint bgTrakPaint = new Paint();
        bgTrakPaint.setColor(getResources().getColor(R.color.cat_cinza_luminosidade));
        canvas.drawRoundRect(
                thumbRadius + marginSides,
                trakTop,
                endPosition,
                trakBottom,
                getTrakRadius(),
                getTrakRadius(),
                bgTrakPaint
        );

        Paint progressPiant = new Paint();
        progressPiant.setColor(getResources().getColor(isEnabled() ? R.color.cor_destaque : R.color.cinzaDisable));
        canvas.drawRoundRect(
                thumbRadius + marginSides,
                trakTop,
                getProgressByPercent(progressPercent),
                trakBottom,
                getTrakRadius(),
                getTrakRadius(),
                progressPiant
        );

        // The label shows the thumb value and is centred on the thumb position by shifting it left
        // by half its measured width.
        String progressText = String.format("%d%%", getPercentualProgress());
        canvas.drawText(
                progressText,
                getProgressByPercent(thumbProgressPercent) - paint.measureText(progressText) / 2,
                textHeight,
                paint
        );

        Drawable drawable = getResources().getDrawable(R.drawable.ic_ico_seta_down);
        drawable.setBounds(0, 0, thumbSize, thumbSize);
        DrawableCompat.setTint(drawable, getIndicatorColor());

        // The canvas is shifted so the arrow, drawn from its own origin, is centred on the thumb
        // and sits one top margin below the label baseline. This translation comes last because it
        // would offset anything drawn after it.
        canvas.translate(
                getProgressByPercent(thumbProgressPercent) - thumbRadius,
                textHeight + marginTop
        );
        drawable.draw(canvas);
    }

    /**
     * Neither setter notifies the listener. Each one stores the value and invalidates so that
     * onDraw repaints.
     */
    public void setFeebackProgress(int progressPercent) {
        this.progressPercent = progressPercent;
        invalidate();
    }

    public void setThumbProgressPercent(int progressPercent) {
        this.thumbProgressPercent = progressPercent;
        invalidate();
    }

    /**
     * Maps a percentage to an x coordinate after clamping it to 0..100. With a 300 px width, an 11
     * px thumb and 12 px margins, the usable width is 300 - 11 - 24 = 265, so 50 gives 13250 / 100
     * = 132, plus 5 + 12, which is 149.
     */
    private int getProgressByPercent(int percent) {
        if (percent > 100) percent = 100;
        if (percent < 0) percent = 0;

        int thumbSize = getThumbSize();
        int thumbRadius = thumbSize / 2;
        int marginSides = getSideMargin();

        return ((percent * (getMeasuredWidth() - thumbSize - (marginSides * 2))) / 100) + thumbRadius + marginSides;
    }

    public int getPercentualProgress() {
        return thumbProgressPercent;
    }

    /**
     * This is the inverse of getProgressByPercent, but integer division can lose a point on a
     * round trip: x = 149 with the sizes above gives (149 - 5 - 12) * 100 / 265 = 49. The input is
     * not clamped here, because onTouchEvent clamps x first.
     */
    public int getPercentByProgress(int progress) {
        int thumbSize = getThumbSize();
        int thumbRadius = thumbSize / 2;

        int marginSides = getSideMargin();
        int trakSize = getMeasuredWidth() - thumbSize - (marginSides * 2);

        return ((progress - thumbRadius - marginSides) * 100) / trakSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEnabled()) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            // ACTION_DOWN breaks out to return true, which makes the view receive the move events
            // that follow. A tap without movement leaves the value unchanged.
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // While dragging, the parent is asked not to intercept, so a scrolling container
                // cannot take over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                int x = (int) event.getX();
                int thumbRadius = getThumbSize() / 2;
                int marginSides = getSideMargin();
                int first = marginSides + thumbRadius;
                int end = getMeasuredWidth() - thumbRadius - marginSides;

                // Clamping to the track ends keeps the result between 0 and 100. With the sizes
                // above, x = 283 gives (283 - 17) * 100 / 265 = 100.
                if(x < first) x = first;
                if(x > end) x = end;
                thumbProgressPercent = getPercentByProgress(x);

                if(progressChangeListener != null) progressChangeListener.onChange(thumbProgressPercent);

                invalidate();

                return true;
            default:
                return false;
        }

        return true;
    }

    private int getThumbSize() {
        return getDIPSize(11);
    }

    private int getTracksSize() {
        return getDIPSize(12);
    }

    private int getMarginTop() {
        return getDIPSize(1);
    }

    private int getSideMargin() {
        return getDIPSize(12);
    }

    private int getTextSize() {
        return getTextSize(getPaintText());
    }

    private int getTrakRadius() {
        return getDIPSize(2);
    }

    /**
     * Measures the sample text "0%" instead of the current label, so the height is the same for
     * every value.
     */
    private int getTextSize(Paint paint) {
        Rect textBounds = new Rect();
        paint.getTextBounds("0%", 0, 2, textBounds);
        return textBounds.height();
    }

    private Paint getPaintText() {
        Paint textPaint = new Paint();
        textPaint.setTextSize(getTextFontSize());
        textPaint.setColor(getIndicatorColor());
        textPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.montserratmedium));
        return textPaint;
    }

    private int getIndicatorColor() {
        return getResources().getColor(isEnabled() ? android.R.color.white : R.color.cinzaDisable);
    }

    public interface OnProgressChange {
        void onChange(int progressPercent);
    }

    public void setProgressChangeListener(OnProgressChange listener) {
        this.progressChangeListener = listener;
    }
}
