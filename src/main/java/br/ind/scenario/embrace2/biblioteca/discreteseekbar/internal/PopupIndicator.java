package br.ind.scenario.embrace2.biblioteca.discreteseekbar.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import br.ind.scenario.embrace2.biblioteca.discreteseekbar.internal.drawable.MarkerDrawable;

/**
 * Floating marker shown above a seek bar thumb while it is dragged. It opens out of the thumb into
 * a balloon that follows the thumb through move, and shrinks back into it on dismiss. The listener
 * hears when opening and closing finish, e.g. to hide the thumb while the balloon stands in for
 * it.
 */
public class PopupIndicator {

    private static final int TAMANHO_TEXTO_SP = 14;
    private static final int MARGEM_TEXTO_DP = 8;

    private final int mTamanhoThumb;
    private final int mSeparacao;
    private final boolean mExibirTexto;
    private final String mTexto;

    private final Paint mPaintTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMargemTexto;
    private final MarkerDrawable mMarker;
    private final MarkerView mMarkerView;
    private final PopupWindow mPopup;

    private MarkerDrawable.MarkerAnimationListener mListener;
    private boolean mAberto;

    private int mDiametro;
    private int mParentX;
    private int mTopo;
    private int mX;

    /**
     * @param attrs        not read: the marker takes no attributes from the seek bar
     * @param defStyleAttr not read, as attrs
     * @param texto        texto mostrado no balão quando exibirTexto é true
     * @param tamanhoThumb diâmetro do thumb, de onde o balão sai
     * @param separacao    distância entre o fundo do balão aberto e a ponta que toca o thumb
     * @param exibirTexto  false mostra o balão só com a cor
     */
    public PopupIndicator(Context context, AttributeSet attrs, int defStyleAttr, String texto,
                          int tamanhoThumb, int separacao, boolean exibirTexto) {
        mTamanhoThumb = tamanhoThumb;
        mSeparacao = separacao;
        mExibirTexto = exibirTexto;
        mTexto = texto;

        mPaintTexto.setColor(Color.BLACK);
        mPaintTexto.setTextAlign(Paint.Align.CENTER);
        mPaintTexto.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TAMANHO_TEXTO_SP,
                context.getResources().getDisplayMetrics()));
        mMargemTexto = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGEM_TEXTO_DP,
                context.getResources().getDisplayMetrics());

        mMarker = new MarkerDrawable(tamanhoThumb, Color.WHITE, Color.WHITE);
        mMarker.setMarkerListener(new MarkerDrawable.MarkerAnimationListener() {
            @Override
            public void onOpeningComplete() {
                mAberto = true;
                mMarkerView.invalidate();
                if (mListener != null) {
                    mListener.onOpeningComplete();
                }
            }

            @Override
            public void onClosingComplete() {
                // The window goes away only once the balloon is back inside the thumb.
                mPopup.dismiss();
                if (mListener != null) {
                    mListener.onClosingComplete();
                }
            }
        });

        mMarkerView = new MarkerView(context);

        mPopup = new PopupWindow(mMarkerView);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setClippingEnabled(false);
        mPopup.setTouchable(false);
        mPopup.setFocusable(false);
        mPopup.setAnimationStyle(0);

        updateSizes(texto);
    }

    /**
     * Sizes the balloon to fit the widest text it may show, and never narrower than twice the
     * thumb.
     */
    public void updateSizes(String maiorTexto) {
        int larguraTexto = (int) Math.ceil(mPaintTexto.measureText(maiorTexto)) + mMargemTexto * 2;
        int diametroAnterior = mDiametro;
        mDiametro = Math.max(mTamanhoThumb * 2, larguraTexto);
        mPopup.setWidth(mDiametro);
        mPopup.setHeight(mDiametro + mSeparacao);
        if (mPopup.isShowing()) {
            mTopo += diametroAnterior - mDiametro;
            mPopup.update(posicaoX(), mTopo, mDiametro, mDiametro + mSeparacao);
        }
    }

    public void setListener(MarkerDrawable.MarkerAnimationListener listener) {
        mListener = listener;
    }

    /**
     * @param corInicial cor do balão fechado, sobre o thumb
     * @param corFinal   cor do balão aberto
     */
    public void setColors(int corInicial, int corFinal) {
        mMarker.setColors(corInicial, corFinal);
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    /**
     * @param parent      a barra sobre a qual o balão aparece
     * @param touchBounds a faixa da barra na altura do thumb, em coordenadas de parent; o balão
     *                    fechado ocupa o pé dessa faixa
     */
    public void showIndicator(View parent, Rect touchBounds) {
        int[] local = new int[2];
        parent.getLocationOnScreen(local);
        mParentX = local[0];
        mTopo = local[1] + touchBounds.bottom - (mDiametro + mSeparacao);

        if (!mPopup.isShowing()) {
            mPopup.showAtLocation(parent, Gravity.NO_GRAVITY, posicaoX(), mTopo);
        } else {
            mPopup.update(posicaoX(), mTopo, -1, -1);
        }
        mMarker.animateOpen();
    }

    /**
     * @param x centro do thumb, em coordenadas da barra
     */
    public void move(int x) {
        mX = x;
        if (mPopup.isShowing()) {
            mPopup.update(posicaoX(), mTopo, -1, -1);
        }
    }

    /**
     * Shrinks the balloon back into the thumb; the window closes when that ends.
     */
    public void dismiss() {
        if (mPopup.isShowing()) {
            mAberto = false;
            mMarkerView.invalidate();
            mMarker.animateClose();
        }
    }

    /**
     * Closes at once with no animation and no listener call, e.g. when the bar leaves the window.
     */
    public void dismissComplete() {
        mAberto = false;
        mMarker.closeNow();
        mPopup.dismiss();
    }

    private int posicaoX() {
        return mParentX + mX - mDiametro / 2;
    }

    /**
     * Content of the popup window: the marker filling the view, and the text centred in the
     * balloon.
     */
    private class MarkerView extends View {

        MarkerView(Context context) {
            super(context);
            mMarker.setCallback(this);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mMarker.setBounds(0, 0, w, h);
        }

        @Override
        protected boolean verifyDrawable(Drawable who) {
            return who == mMarker || super.verifyDrawable(who);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mMarker.draw(canvas);
            if (mExibirTexto && mAberto) {
                float y = mDiametro / 2f - (mPaintTexto.descent() + mPaintTexto.ascent()) / 2f;
                canvas.drawText(mTexto, getWidth() / 2f, y, mPaintTexto);
            }
        }
    }
}
