package br.ind.scenario.embrace2.biblioteca.componentes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging. A long press lifts the row: a copy of it
 * follows the finger while the row itself is left blank, and near the top or bottom edge the
 * list scrolls at the speed given by the DragScrollProfile. Releasing the finger calls the
 * DropListener with the row's position and the position under the copy; the listener moves the
 * item in the adapter.
 */
public class DragSortListView extends ListView {

    /**
     * Auto-scroll speed while a row is dragged near an edge.
     */
    public interface DragScrollProfile {
        /**
         * w goes from 0 at the inner side of the scroll zone to 1 at the list's edge, and t is
         * the time in milliseconds since the last step. Returns pixels per millisecond.
         */
        float getSpeed(float w, long t);
    }

    /**
     * Told where a dragged row was released.
     */
    public interface DropListener {
        /**
         * from is the row's position and to is the position it should take.
         */
        void drop(int from, int to);
    }

    /** Share of the list's height, at the top and at the bottom, that scrolls while dragging. */
    private static final float FRACAO_ZONA_SCROLL = 0.25f;
    /** Opacity of the dragged copy. */
    private static final int ALPHA_COPIA = 200;

    private DropListener dropListener;
    private DragScrollProfile perfilScroll;
    private final GestureDetector detectorGestos;
    private final Paint paintCopia = new Paint();

    private boolean arrastando;
    private int posicaoOrigem;
    private Bitmap copiaLinha;
    private int esquerdaCopia;
    /** Distance from the top of the row to the finger when the drag started. */
    private int deslocamentoToque;
    private float yToque;
    private long ultimoPassoScroll;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paintCopia.setAlpha(ALPHA_COPIA);
        detectorGestos = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                iniciarArraste(e);
            }
        });
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setDragScrollProfile(DragScrollProfile perfilScroll) {
        this.perfilScroll = perfilScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (arrastando) {
            tratarArraste(ev);
            return true;
        }

        detectorGestos.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void iniciarArraste(MotionEvent e) {
        int posicao = pointToPosition((int) e.getX(), (int) e.getY());
        if (posicao == INVALID_POSITION) {
            return;
        }

        View linha = getChildAt(posicao - getFirstVisiblePosition());
        copiaLinha = Bitmap.createBitmap(linha.getWidth(), linha.getHeight(), Bitmap.Config.ARGB_8888);
        linha.draw(new Canvas(copiaLinha));
        esquerdaCopia = linha.getLeft();
        deslocamentoToque = (int) e.getY() - linha.getTop();
        yToque = e.getY();
        posicaoOrigem = posicao;
        arrastando = true;

        // The list stops its own press and scroll handling: from now on every event is the
        // drag's.
        MotionEvent cancelamento = MotionEvent.obtain(e);
        cancelamento.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancelamento);
        cancelamento.recycle();

        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        ultimoPassoScroll = SystemClock.uptimeMillis();
        postOnAnimation(passoScroll);
        invalidate();
    }

    private void tratarArraste(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                yToque = ev.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                yToque = ev.getY();
                int destino = posicaoDestino();
                int origem = posicaoOrigem;
                terminarArraste();
                if (dropListener != null && destino != origem) {
                    dropListener.drop(origem, destino);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                terminarArraste();
                break;
        }
    }

    private void terminarArraste() {
        arrastando = false;
        removeCallbacks(passoScroll);
        copiaLinha.recycle();
        copiaLinha = null;
        invalidate();
    }

    /** Top of the dragged copy, kept inside the list. */
    private int topoCopia() {
        int topo = (int) yToque - deslocamentoToque;
        return Math.max(0, Math.min(topo, getHeight() - copiaLinha.getHeight()));
    }

    /**
     * Position of the row under the centre of the copy. Above the first or below the last
     * visible row it is that row's position.
     */
    private int posicaoDestino() {
        int yCentro = topoCopia() + copiaLinha.getHeight() / 2;
        int posicao = pointToPosition(getWidth() / 2, yCentro);
        if (posicao != INVALID_POSITION) {
            return posicao;
        }
        if (getChildCount() > 0 && yCentro < getChildAt(0).getTop()) {
            return getFirstVisiblePosition();
        }
        return getLastVisiblePosition();
    }

    /**
     * Scrolls while the finger is in the top or bottom zone, then runs again on the next frame
     * until the drag ends.
     */
    private final Runnable passoScroll = new Runnable() {
        @Override
        public void run() {
            if (!arrastando) {
                return;
            }

            long agora = SystemClock.uptimeMillis();
            long t = agora - ultimoPassoScroll;
            ultimoPassoScroll = agora;

            float zona = getHeight() * FRACAO_ZONA_SCROLL;
            if (perfilScroll != null && zona > 0) {
                int distancia = 0;
                if (yToque < zona) {
                    float w = (zona - yToque) / zona;
                    distancia = -(int) (perfilScroll.getSpeed(Math.min(w, 1f), t) * t);
                } else if (yToque > getHeight() - zona) {
                    float w = (yToque - (getHeight() - zona)) / zona;
                    distancia = (int) (perfilScroll.getSpeed(Math.min(w, 1f), t) * t);
                }
                if (distancia != 0) {
                    scrollListBy(distancia);
                    invalidate();
                }
            }

            postOnAnimation(this);
        }
    };

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The lifted row stays blank in its slot while its copy is dragged.
        if (arrastando && getFirstVisiblePosition() + indexOfChild(child) == posicaoOrigem) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (arrastando) {
            canvas.drawBitmap(copiaLinha, esquerdaCopia, topoCopia(), paintCopia);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (arrastando) {
            terminarArraste();
        }
        super.onDetachedFromWindow();
    }
}
