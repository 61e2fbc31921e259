/*
 * Touch events first pass through onInterceptTouchEvent, which watches a gesture on behalf of the
 * children and takes it over once the finger passes the touch slop in a direction that can scroll;
 * onTouchEvent then turns each move into scrollBy. When the finger lifts fast enough, the
 * OverScroller runs a fling, and computeScroll feeds its positions back on each animation frame.
 * Every path ends in the overridden scrollTo, which clamps the offsets to limiteX and limiteY. The
 * drag flag, the followed pointer and the last coordinates are shared by both touch methods, so a
 * gesture can start in either one.
 */
package br.ind.scenario.embrace2.biblioteca.componentes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * FrameLayout that scrolls its content both horizontally and vertically, by dragging and
 * flinging. Children are measured at their own size, so they can be larger than this view, and
 * scrolling stops at the content's right and bottom edges. The horizontal scroll can also be
 * capped with setScrollMaximo, horizontal dragging can be switched off with setBrakeScrollX and
 * all dragging with setBlockScroll. Every scroll change is reported to the IScrollViewListener
 * given in setHorizontalScrollView, which keeps other views scrolled together with this one.
 */
public class TwoDScrollView extends FrameLayout {

    /**
     * Drives flings only. Its current position is read in computeScroll.
     */
    private OverScroller scroller;
    /**
     * Created on the first handled touch event and recycled in terminarArraste, so it only holds
     * the samples of one gesture.
     */
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int velocidadeMinima;
    private int velocidadeMaxima;

    private boolean arrastando;
    /**
     * This is a pointer id, not an index: indices shift as other fingers go down or up, so each
     * event converts it with findPointerIndex.
     */
    private int ponteiroAtivo = MotionEvent.INVALID_POINTER_ID;
    /**
     * Before a drag starts this holds the down point, so the slop is measured from there; during a
     * drag it holds the previous move.
     */
    private float ultimoX;
    private float ultimoY;

    private IScrollViewListener scrollListener;
    /** Largest horizontal scroll; no cap until setScrollMaximo is called. */
    private int scrollMaximo = Integer.MAX_VALUE;
    /** Horizontal dragging and flinging are off. */
    private boolean brakeScrollX;
    /** All dragging and flinging are off. */
    private boolean blockScroll;

    public TwoDScrollView(Context context) {
        super(context);
        init();
    }

    public TwoDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwoDScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor, so the scroller and the density-scaled thresholds always exist
     * before the first touch.
     */
    private void init() {
        scroller = new OverScroller(getContext());
        ViewConfiguration configuracao = ViewConfiguration.get(getContext());
        touchSlop = configuracao.getScaledTouchSlop();
        velocidadeMinima = configuracao.getScaledMinimumFlingVelocity();
        velocidadeMaxima = configuracao.getScaledMaximumFlingVelocity();
    }

    /**
     * The listener is told of every scroll change of this view.
     */
    public void setHorizontalScrollView(IScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setScrollMaximo(int scrollMaximo) {
        this.scrollMaximo = scrollMaximo;
        // Applies the new cap at once: at scrollX 500, setScrollMaximo(300) moves the content back
        // to 300.
        scrollTo(getScrollX(), getScrollY());
    }

    public int getScrollMaximo() {
        return scrollMaximo;
    }

    public void setBrakeScrollX(boolean brakeScrollX) {
        this.brakeScrollX = brakeScrollX;
    }

    public void setBlockScroll(boolean blockScroll) {
        this.blockScroll = blockScroll;
        if (blockScroll) {
            // This leaves the scroller finished, so computeScroll stops moving the content.
            scroller.abortAnimation();
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Sends plain measurement through the margin-aware path, so both measure the child without
        // this view's size as a bound.
        measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // The content is not limited by this view in either direction.
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // With an unbounded parent spec, only an exact layout width or height limits the child.
        int livre = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int larguraSpec = getChildMeasureSpec(livre,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        int alturaSpec = getChildMeasureSpec(livre,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);
        child.measure(larguraSpec, alturaSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The content or this view may have shrunk below the current scroll.
        scrollTo(getScrollX(), getScrollY());
    }

    /** Largest horizontal scroll: the content's right edge, capped by scrollMaximo. */
    private int limiteX() {
        // Includes the right margin of every child, not only the first.
        int conteudo = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View filho = getChildAt(i);
            conteudo = Math.max(conteudo, filho.getRight() + ((MarginLayoutParams) filho.getLayoutParams()).rightMargin);
        }
        // Example: content right edge 1000, no padding, width 400 gives 600; with scrollMaximo 300
        // it gives 300. Content narrower than the view gives a negative value, which the next line
        // turns into 0.
        int limite = Math.min(conteudo + getPaddingRight() - getWidth(), scrollMaximo);
        return Math.max(0, limite);
    }

    /** Largest vertical scroll: the content's bottom edge. */
    private int limiteY() {
        int conteudo = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View filho = getChildAt(i);
            conteudo = Math.max(conteudo, filho.getBottom() + ((MarginLayoutParams) filho.getLayoutParams()).bottomMargin);
        }
        return Math.max(0, conteudo + getPaddingBottom() - getHeight());
    }

    /**
     * Keeps x and y inside the content, so views scrolled together with this one can pass
     * positions this view cannot reach.
     */
    @Override
    public void scrollTo(int x, int y) {
        // Fling positions and scrollBy deltas also land here, so neither can push the content past
        // its edges.
        int novoX = Math.max(0, Math.min(x, limiteX()));
        int novoY = Math.max(0, Math.min(y, limiteY()));
        if (novoX != getScrollX() || novoY != getScrollY()) {
            super.scrollTo(novoX, novoY);
        }
    }

    /**
     * Horizontal dragging needs the brake off and content wider than the view.
     */
    private boolean podeArrastarX() {
        return !brakeScrollX && limiteX() > 0;
    }

    private boolean podeArrastarY() {
        return limiteY() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocked, children receive the whole gesture.
        if (blockScroll) {
            return false;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ponteiroAtivo = ev.getPointerId(0);
                ultimoX = ev.getX();
                ultimoY = ev.getY();
                // A touch during a fling catches the content where it is.
                arrastando = !scroller.isFinished();
                if (arrastando) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A pointer id that is no longer present yields -1, which skips the slop check.
                int indice = ev.findPointerIndex(ponteiroAtivo);
                if (indice >= 0 && passouDoSlop(ev.getX(indice), ev.getY(indice))) {
                    comecarArraste(ev.getX(indice), ev.getY(indice));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                trocarPonteiro(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                arrastando = false;
                ponteiroAtivo = MotionEvent.INVALID_POINTER_ID;
                break;
        }

        // Returning true takes the rest of the gesture from the children and hands it to
        // onTouchEvent.
        return arrastando;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (blockScroll) {
            // While blocked, the default FrameLayout handling is used instead.
            return super.onTouchEvent(ev);
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                ponteiroAtivo = ev.getPointerId(0);
                ultimoX = ev.getX();
                ultimoY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int indice = ev.findPointerIndex(ponteiroAtivo);
                if (indice < 0) {
                    break;
                }
                float x = ev.getX(indice);
                float y = ev.getY(indice);
                if (!arrastando && passouDoSlop(x, y)) {
                    comecarArraste(x, y);
                }
                if (arrastando) {
                    // Finger moving left scrolls right: ultimoX 200 and x 180 give dx 20.
                    int dx = podeArrastarX() ? (int) (ultimoX - x) : 0;
                    int dy = (int) (ultimoY - y);
                    // Goes through the clamped scrollTo and then onScrollChanged.
                    scrollBy(dx, dy);
                    ultimoX = x;
                    ultimoY = y;
                }
                break;
            }
            // The newest finger takes over, with its own point as the reference for the next move.
            case MotionEvent.ACTION_POINTER_DOWN: {
                int indice = ev.getActionIndex();
                ponteiroAtivo = ev.getPointerId(indice);
                ultimoX = ev.getX(indice);
                ultimoY = ev.getY(indice);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                trocarPonteiro(ev);
                break;
            case MotionEvent.ACTION_UP:
                if (arrastando) {
                    // Pixels per second, capped at the system's maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, velocidadeMaxima);
                    int vx = podeArrastarX() ? (int) velocityTracker.getXVelocity(ponteiroAtivo) : 0;
                    int vy = (int) velocityTracker.getYVelocity(ponteiroAtivo);
                    if (Math.abs(vx) > velocidadeMinima || Math.abs(vy) > velocidadeMinima) {
                        // Negated because the content scrolls against the finger's direction.
                        fling(-vx, -vy);
                    }
                }
                // Must follow the velocity read, since it recycles the tracker.
                terminarArraste();
                break;
            case MotionEvent.ACTION_CANCEL:
                terminarArraste();
                break;
        }

        return true;
    }

    private boolean passouDoSlop(float x, float y) {
        // Movement only counts in a direction that can scroll, so a sideways swipe on a
        // horizontally locked view is left to the children.
        return (podeArrastarX() && Math.abs(x - ultimoX) > touchSlop)
                || (podeArrastarY() && Math.abs(y - ultimoY) > touchSlop);
    }

    private void comecarArraste(float x, float y) {
        arrastando = true;
        ultimoX = x;
        ultimoY = y;
        if (getParent() != null) {
            // Keeps ancestors from taking the gesture once this view scrolls it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** When the finger being followed is lifted, another one takes over. */
    private void trocarPonteiro(MotionEvent ev) {
        int indice = ev.getActionIndex();
        if (ev.getPointerId(indice) == ponteiroAtivo) {
            // Picks the other finger: index 0 lifted gives 1, any other gives 0.
            int novoIndice = indice == 0 ? 1 : 0;
            ponteiroAtivo = ev.getPointerId(novoIndice);
            ultimoX = ev.getX(novoIndice);
            ultimoY = ev.getY(novoIndice);
            if (velocityTracker != null) {
                // Samples from the lifted finger would skew the next fling.
                velocityTracker.clear();
            }
        }
    }

    private void terminarArraste() {
        arrastando = false;
        ponteiroAtivo = MotionEvent.INVALID_POINTER_ID;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void fling(int velocidadeX, int velocidadeY) {
        // Bounds the fling between 0 and the current limits on each axis.
        scroller.fling(getScrollX(), getScrollY(), velocidadeX, velocidadeY, 0, limiteX(), 0, limiteY());
        // Starts the frame loop that calls computeScroll.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The listener gets this view and the new offsets, after they have been clamped.
            scrollListener.onScrollChanged(this, l, t);
        }
    }
}
