package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular seek bar from 0 to 100 drawn as a 270 degree arc open at the bottom, running clockwise
 * from the lower left. The progress is dragged around the arc by its thumb; touches in the gap
 * snap to the nearer end, and touches near the centre are left to the views inside the arc.
 */
public class SeekArc extends View {

    /**
     * onProgressChanged runs for every change made by a drag, and for every setProgress call from
     * code (fromUser false), even when the value is the same.
     */
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private static final int MAXIMO = 100;
    private static final float ANGULO_INICIAL = 135f;
    private static final float VARREDURA = 270f;

    private static final int COR_TRILHA = Color.argb(127, 153, 153, 153);
    private static final int COR_PROGRESSO = Color.rgb(253, 201, 78);
    private static final int ALFA_DESABILITADO = 100;

    private final Paint mPaintArco = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintThumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArco = new RectF();

    private final float mLarguraArco;
    private final float mRaioThumb;

    private int mProgress = 0;
    private boolean mInteracao = false;
    private OnSeekArcChangeListener mListener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLarguraArco = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mRaioThumb = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        mPaintArco.setStyle(Paint.Style.STROKE);
        mPaintArco.setStrokeCap(Paint.Cap.ROUND);
        mPaintArco.setStrokeWidth(mLarguraArco);

        mPaintThumb.setStyle(Paint.Style.FILL);
        mPaintThumb.setColor(COR_PROGRESSO);
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Clamps to 0..100, e.g. the -1 a caller uses for "no range" gives 0.
     */
    public void setProgress(int progress) {
        alterarProgresso(progress, false);
    }

    /**
     * True from the touch down on the arc until it is released or cancelled.
     */
    public boolean isInteractionInProgress() {
        return mInteracao;
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mListener = listener;
    }

    private void alterarProgresso(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(progress, MAXIMO));
        // A drag reports only real changes; code always reports.
        if (fromUser && progress == mProgress) {
            return;
        }
        mProgress = progress;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The thumb radius is inset so it stays inside the view at every angle.
        float largura = w - getPaddingLeft() - getPaddingRight();
        float altura = h - getPaddingTop() - getPaddingBottom();
        float raio = Math.min(largura, altura) / 2f - mRaioThumb;
        float cx = getPaddingLeft() + largura / 2f;
        float cy = getPaddingTop() + altura / 2f;
        mArco.set(cx - raio, cy - raio, cx + raio, cy + raio);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int alfa = isEnabled() ? 255 : ALFA_DESABILITADO;
        float varreduraProgresso = VARREDURA * mProgress / MAXIMO;

        mPaintArco.setColor(COR_TRILHA);
        canvas.drawArc(mArco, ANGULO_INICIAL, VARREDURA, false, mPaintArco);

        mPaintArco.setColor(COR_PROGRESSO);
        mPaintArco.setAlpha(alfa);
        canvas.drawArc(mArco, ANGULO_INICIAL, varreduraProgresso, false, mPaintArco);

        double angulo = Math.toRadians(ANGULO_INICIAL + varreduraProgresso);
        float raio = mArco.width() / 2f;
        mPaintThumb.setAlpha(alfa);
        canvas.drawCircle(mArco.centerX() + (float) (raio * Math.cos(angulo)),
                mArco.centerY() + (float) (raio * Math.sin(angulo)), mRaioThumb, mPaintThumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (Math.hypot(event.getX() - mArco.centerX(), event.getY() - mArco.centerY())
                        < mArco.width() / 2f - mRaioThumb) {
                    return false;
                }
                mInteracao = true;
                setPressed(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                alterarPeloToque(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                alterarPeloToque(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                alterarPeloToque(event.getX(), event.getY());
                finalizarInteracao();
                break;
            case MotionEvent.ACTION_CANCEL:
                finalizarInteracao();
                break;
        }
        return true;
    }

    /**
     * Angle 0 is three o'clock and grows clockwise, so the arc covers 135..405 degrees. Inside the
     * 90 degree gap the first half snaps to 100 and the second to 0.
     */
    private void alterarPeloToque(float x, float y) {
        double angulo = Math.toDegrees(Math.atan2(y - mArco.centerY(), x - mArco.centerX()));
        double relativo = ((angulo - ANGULO_INICIAL) % 360 + 360) % 360;

        int progress;
        if (relativo <= VARREDURA) {
            progress = (int) Math.round(relativo / VARREDURA * MAXIMO);
        } else {
            progress = relativo < VARREDURA + (360 - VARREDURA) / 2 ? MAXIMO : 0;
        }
        alterarProgresso(progress, true);
    }

    private void finalizarInteracao() {
        mInteracao = false;
        setPressed(false);
        if (mListener != null) {
            mListener.onStopTrackingTouch(this);
        }
    }
}
