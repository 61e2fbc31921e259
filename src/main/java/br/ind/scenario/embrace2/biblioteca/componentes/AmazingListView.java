package br.ind.scenario.embrace2.biblioteca.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that keeps the header of the first visible section pinned at its top. The header
 * view is not a child: it is measured here and drawn over the rows, filled by the
 * AmazingAdapter for the first visible position. When the next section reaches the top, the
 * pinned header slides up and fades out.
 */
public class AmazingListView extends ListView {

    private View headerView;
    private AmazingAdapter adapter;
    private int larguraHeader;
    private int alturaHeader;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        // A fading edge would show through the pinned header.
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void setAdapter(AmazingAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            medirHeader();
        }
    }

    private void medirHeader() {
        int largura = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        headerView.measure(MeasureSpec.makeMeasureSpec(largura, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        larguraHeader = headerView.getMeasuredWidth();
        alturaHeader = headerView.getMeasuredHeight();
        headerView.layout(0, 0, larguraHeader, alturaHeader);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (headerView == null || adapter == null || getChildCount() == 0) {
            return;
        }

        int posicao = getFirstVisiblePosition();
        int estado = adapter.getPinnedHeaderState(posicao);
        if (estado == AmazingAdapter.PINNED_HEADER_GONE) {
            return;
        }

        int topo = 0;
        int alpha = 255;
        if (estado == AmazingAdapter.PINNED_HEADER_PUSHED_UP) {
            // The first row is the last of its section: the header follows that row's bottom
            // once it is above the header's height, fading as it leaves.
            int fundo = getChildAt(0).getBottom() - getPaddingTop();
            if (fundo < alturaHeader) {
                topo = fundo - alturaHeader;
                alpha = 255 * (alturaHeader + topo) / alturaHeader;
            }
        }

        adapter.configurePinnedHeader(headerView, posicao, alpha);
        // The text may have changed its size.
        medirHeader();

        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + topo);
        canvas.clipRect(0, 0, larguraHeader, alturaHeader);
        headerView.draw(canvas);
        canvas.restore();
    }
}
