package br.ind.scenario.embrace2.biblioteca.scenario;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

/**
 * TextureView that can be zoomed with a pinch and panned while zoomed, once setLigadoZoom(true)
 * is called. The picture never shrinks below the view nor leaves a gap at its edges. The
 * IListenerZoomCamera is told when the picture leaves its normal size (comecouZoom), when it is
 * back to it (terminouZoom) and of a double tap (acaoDoubleClick). With zoom off the view takes
 * no touches, so they reach its parent.
 */
public class ZoomTextureView extends TextureView {

    private static final float ESCALA_MAXIMA = 4f;

    private boolean ligadoZoom;
    private IListenerZoomCamera iListenerZoomCamera;

    private final Matrix matriz = new Matrix();
    private float escala = 1f;
    private ScaleGestureDetector detectorEscala;
    private GestureDetector detectorGestos;

    public ZoomTextureView(Context context) {
        super(context);
        init();
    }

    public ZoomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        detectorEscala = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float novaEscala = Math.max(1f, Math.min(escala * detector.getScaleFactor(), ESCALA_MAXIMA));
                float fator = novaEscala / escala;
                boolean estavaNormal = escala == 1f;
                escala = novaEscala;
                matriz.postScale(fator, fator, detector.getFocusX(), detector.getFocusY());
                aplicarMatriz();

                if (estavaNormal && escala > 1f) {
                    if (iListenerZoomCamera != null) {
                        iListenerZoomCamera.comecouZoom();
                    }
                } else if (!estavaNormal && escala == 1f) {
                    avisarFimZoom();
                }
                return true;
            }
        });
        // A double tap is acaoDoubleClick, so it must not start a quick scale.
        detectorEscala.setQuickScaleEnabled(false);

        detectorGestos = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (escala > 1f) {
                    matriz.postTranslate(-distanceX, -distanceY);
                    aplicarMatriz();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (iListenerZoomCamera != null) {
                    iListenerZoomCamera.acaoDoubleClick();
                }
                return true;
            }
        });
    }

    /**
     * Turning zoom off brings the picture back to its normal size.
     */
    public void setLigadoZoom(boolean ligadoZoom) {
        this.ligadoZoom = ligadoZoom;
        if (!ligadoZoom && escala != 1f) {
            escala = 1f;
            matriz.reset();
            setTransform(matriz);
            avisarFimZoom();
        }
    }

    public void setIListenerZoomCamera(IListenerZoomCamera iListenerZoomCamera) {
        this.iListenerZoomCamera = iListenerZoomCamera;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ligadoZoom) {
            return super.onTouchEvent(event);
        }

        detectorEscala.onTouchEvent(event);
        detectorGestos.onTouchEvent(event);

        // While zoomed the parent (a pager, for example) must not take the drag for itself.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(escala > 1f);
        }
        return true;
    }

    /**
     * Pulls the picture back so it covers the whole view, then applies the matrix.
     */
    private void aplicarMatriz() {
        if (escala == 1f) {
            matriz.reset();
        } else {
            RectF area = new RectF(0, 0, getWidth(), getHeight());
            matriz.mapRect(area);
            float dx = 0;
            float dy = 0;
            if (area.left > 0) {
                dx = -area.left;
            } else if (area.right < getWidth()) {
                dx = getWidth() - area.right;
            }
            if (area.top > 0) {
                dy = -area.top;
            } else if (area.bottom < getHeight()) {
                dy = getHeight() - area.bottom;
            }
            matriz.postTranslate(dx, dy);
        }
        setTransform(matriz);
    }

    private void avisarFimZoom() {
        if (iListenerZoomCamera != null) {
            iListenerZoomCamera.terminouZoom();
        }
    }
}
