package br.ind.scenario.embrace2.biblioteca.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import br.ind.scenario.embrace2.componentes.ObservableView;

/**
 * Horizontal seek bar from 0 to max: a track, a scrubber that fills it up to the value and a round
 * thumb, with a halo around the thumb while it is pressed. Every touch event maps its x straight
 * onto the value, so subclasses that forward only some events (a lone MOVE or UP) still move the
 * thumb. Changes made by the user also notify the view observers.
 */
public class DiscreteSeekBar extends ObservableView {

    /**
     * Progress and tracking callbacks. onProgressChanged runs for every change of value, with
     * fromUser false when the change came from code.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private static final int LARGURA_PADRAO_DP = 4;
    private static final int THUMB_MINIMO_DP = 16;
    private static final int FOLGA_THUMB_DP = 6;

    /**
     * The thumb. Its bounds follow the value, so subclasses can test touches against it.
     */
    protected final GradientDrawable mThumb = new GradientDrawable();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int mMax = 100;
    private int mValue = 0;

    private int mTrackColor = Color.argb(100, 255, 255, 255);
    private int mScrubberColor = Color.rgb(253, 201, 78);
    private int mThumbColor = Color.WHITE;
    private int mHaloColor = Color.argb(127, 153, 153, 153);

    /**
     * Thickness of track and scrubber, in pixels.
     */
    private int mLargura;
    private int mTamanhoThumb;
    private int mTamanhoHalo;

    private boolean mArrastando = false;
    private OnProgressChangeListener mListener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mThumb.setShape(GradientDrawable.OVAL);
        mThumb.setColor(mThumbColor);
        definirLargura(dpParaPx(LARGURA_PADRAO_DP));
    }

    // ----------------------------------------------------------------------
    // Valor
    //

    public int getMax() {
        return mMax;
    }

    /**
     * A value above the new max is brought down to it and reported as a change from code.
     */
    public void setMax(int max) {
        mMax = max;
        if (mValue > mMax) {
            alterarValor(mMax, true, false);
        } else {
            atualizarThumb();
            invalidate();
        }
    }

    public int getProgress() {
        return mValue;
    }

    /**
     * Clamps to 0..max. Reported to the listener with fromUser false, and only when it changes.
     */
    public void setProgress(int progress) {
        setProgress(progress, true, false);
    }

    /**
     * Like setProgress(int), but the caller says whether the listener hears of it and whether it
     * counts as a user change (which reaches onValueChanged and the view observers as such).
     */
    protected void setProgress(int progress, boolean notificarListener, boolean fromUser) {
        alterarValor(progress, notificarListener, fromUser);
    }

    /**
     * Called after every change of value, after the listener. Does nothing here.
     */
    protected void onValueChanged(int value, boolean fromUser) {
    }

    private void alterarValor(int valor, boolean notificarListener, boolean fromUser) {
        valor = Math.max(0, Math.min(valor, mMax));
        if (valor == mValue) {
            return;
        }

        mValue = valor;
        atualizarThumb();
        invalidate();

        if (notificarListener && mListener != null) {
            mListener.onProgressChanged(this, valor, fromUser);
        }
        onValueChanged(valor, fromUser);

        if (fromUser) {
            notifyViewObservers();
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    // ----------------------------------------------------------------------
    // Aparência
    //

    /**
     * @param thumbColor cor do thumb
     * @param haloColor  cor do halo desenhado em volta do thumb enquanto pressionado
     */
    public void setThumbColor(int thumbColor, int haloColor) {
        mThumbColor = thumbColor;
        mHaloColor = haloColor;
        mThumb.setColor(thumbColor);
        invalidate();
    }

    public void setScrubberColor(int color) {
        mScrubberColor = color;
        invalidate();
    }

    public void setTrackColor(int color) {
        mTrackColor = color;
        invalidate();
    }

    /**
     * Thickness of track and scrubber in dp. The thumb grows with it so it stays wider than the
     * bar.
     */
    public void setLarguraSlider(int larguraDp) {
        definirLargura(dpParaPx(larguraDp));
        requestLayout();
        invalidate();
    }

    /**
     * Lays out and draws the bar again.
     */
    public void refreshView() {
        requestLayout();
        invalidate();
    }

    private void definirLargura(int larguraPx) {
        mLargura = larguraPx;
        mTamanhoThumb = Math.max(dpParaPx(THUMB_MINIMO_DP), mLargura + dpParaPx(FOLGA_THUMB_DP));
        mTamanhoHalo = mTamanhoThumb * 2;
    }

    private int dpParaPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // ----------------------------------------------------------------------
    // Medida e desenho
    //

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the halo; the width takes what the parent gives, or four halos.
        int altura = mTamanhoHalo + getPaddingTop() + getPaddingBottom();
        int largura = mTamanhoHalo * 4 + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(largura, widthMeasureSpec), resolveSize(altura, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        atualizarThumb();
    }

    /**
     * The track is inset by the halo radius on both sides so the halo never leaves the view.
     */
    private int inicioTrack() {
        return getPaddingLeft() + mTamanhoHalo / 2;
    }

    private int fimTrack() {
        return getWidth() - getPaddingRight() - mTamanhoHalo / 2;
    }

    private int centroVertical() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    private int posicaoThumb() {
        return inicioTrack() + Math.round((fimTrack() - inicioTrack()) * (mValue / (float) mMax));
    }

    private void atualizarThumb() {
        int x = posicaoThumb();
        int y = centroVertical();
        int raio = mTamanhoThumb / 2;
        mThumb.setBounds(x - raio, y - raio, x + raio, y + raio);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        atualizarThumb();

        float centroY = centroVertical();
        float raioBarra = mLargura / 2f;
        float x = posicaoThumb();

        mPaint.setColor(mTrackColor);
        mRect.set(inicioTrack(), centroY - raioBarra, fimTrack(), centroY + raioBarra);
        canvas.drawRoundRect(mRect, raioBarra, raioBarra, mPaint);

        mPaint.setColor(mScrubberColor);
        mRect.set(inicioTrack(), centroY - raioBarra, x, centroY + raioBarra);
        canvas.drawRoundRect(mRect, raioBarra, raioBarra, mPaint);

        if (isPressed()) {
            mPaint.setColor(mHaloColor);
            canvas.drawCircle(x, centroY, mTamanhoHalo / 2f, mPaint);
        }

        mThumb.draw(canvas);
    }

    // ----------------------------------------------------------------------
    // Toque
    //

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                iniciarArraste();
                alterarValorPeloToque(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE without a DOWN before it starts the drag itself.
                if (!mArrastando) {
                    iniciarArraste();
                }
                alterarValorPeloToque(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                // A lone UP (a tap the subclass let through) is a whole drag: start, move, stop.
                if (!mArrastando) {
                    iniciarArraste();
                }
                alterarValorPeloToque(event.getX());
                finalizarArraste();
                break;
            case MotionEvent.ACTION_CANCEL:
                // The value stays where the last move left it.
                if (mArrastando) {
                    finalizarArraste();
                }
                break;
        }

        return true;
    }

    private void alterarValorPeloToque(float x) {
        int largura = fimTrack() - inicioTrack();
        if (largura <= 0) {
            return;
        }
        float fracao = Math.max(0f, Math.min(1f, (x - inicioTrack()) / largura));
        alterarValor(Math.round(fracao * mMax), true, true);
    }

    private void iniciarArraste() {
        mArrastando = true;
        setPressed(true);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mListener != null) {
            mListener.onStartTrackingTouch(this);
        }
    }

    private void finalizarArraste() {
        mArrastando = false;
        setPressed(false);
        invalidate();
        if (mListener != null) {
            mListener.onStopTrackingTouch(this);
        }
    }
}
