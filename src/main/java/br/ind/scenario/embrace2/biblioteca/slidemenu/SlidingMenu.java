package br.ind.scenario.embrace2.biblioteca.slidemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Side menu container. The content view lies above the menu view; sliding the content sideways
 * by the menu's width (setBehindWidth) uncovers the menu. Which gestures may slide the content
 * while the menu is closed is set by setTouchModeAbove; with the menu open, touching the content
 * closes it, by a tap or by dragging it back. The listeners are told when the menu ends up open
 * or closed.
 */
public class SlidingMenu extends ViewGroup {

    /** Menu on the left: the content slides to the right. */
    public static final int LEFT = 0;
    /** Menu on the right: the content slides to the left. */
    public static final int RIGHT = 1;

    /** The closed menu opens by dragging from the content's edge on the menu side. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** The closed menu opens by dragging anywhere on the content. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** The closed menu does not open by dragging. */
    public static final int TOUCHMODE_NONE = 2;

    /** Width of the edge strip that starts a drag in TOUCHMODE_MARGIN. */
    private static final int MARGEM_TOQUE_DP = 48;
    /** Time to slide across the whole menu width. */
    private static final int DURACAO_MS = 250;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private View conteudo;
    private View menu;
    private int modo = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int larguraMenu;
    private float escalaScrollMenu;
    private float grauFade;
    private boolean fadeHabilitado;

    /** How far the content is slid, from 0 (closed) to larguraMenu (open). */
    private int deslocamento;
    /** Settled state last reported to the listeners. */
    private boolean aberto;
    private ValueAnimator animacao;

    private OnOpenListener onOpenListener;
    private OnClosedListener onClosedListener;

    private final int touchSlop;
    private final int velocidadeMinima;
    private final int margemToque;
    private final Paint paintFade = new Paint();
    private VelocityTracker velocityTracker;
    private boolean toquePermitido;
    private boolean arrastando;
    private float xInicial;
    private float yInicial;
    private int deslocamentoInicial;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuracao = ViewConfiguration.get(context);
        touchSlop = configuracao.getScaledTouchSlop();
        velocidadeMinima = configuracao.getScaledMinimumFlingVelocity();
        margemToque = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGEM_TOQUE_DP,
                getResources().getDisplayMetrics());
        paintFade.setColor(0xFF000000);
    }

    public void setContent(View view) {
        if (conteudo != null) {
            removeView(conteudo);
        }
        conteudo = view;
        addView(conteudo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        aplicarDeslocamento();
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        // Index 0 keeps the menu drawn below the content.
        addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        aplicarDeslocamento();
    }

    /** LEFT or RIGHT. */
    public void setMode(int modo) {
        this.modo = modo;
        requestLayout();
    }

    /** TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setBehindWidth(int larguraMenu) {
        this.larguraMenu = larguraMenu;
        if (aberto) {
            deslocamento = larguraMenu;
        }
        requestLayout();
    }

    /**
     * How much the menu moves along with the content: 0 keeps it still, 1 moves it as far as the
     * content.
     */
    public void setBehindScrollScale(float escalaScrollMenu) {
        this.escalaScrollMenu = escalaScrollMenu;
        aplicarDeslocamento();
    }

    /** Darkness, from 0 to 1, laid over the menu while it is still covered. */
    public void setFadeDegree(float grauFade) {
        this.grauFade = grauFade;
        invalidate();
    }

    public void setFadeEnabled(boolean fadeHabilitado) {
        this.fadeHabilitado = fadeHabilitado;
        invalidate();
    }

    public void setOnOpenListener(OnOpenListener onOpenListener) {
        this.onOpenListener = onOpenListener;
    }

    public void setOnClosedListener(OnClosedListener onClosedListener) {
        this.onClosedListener = onClosedListener;
    }

    /** Slides the content back over the menu. */
    public void showContent() {
        animarAte(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int largura = getDefaultSize(0, widthMeasureSpec);
        int altura = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(largura, altura);

        int alturaSpec = MeasureSpec.makeMeasureSpec(altura, MeasureSpec.EXACTLY);
        if (conteudo != null) {
            conteudo.measure(MeasureSpec.makeMeasureSpec(largura, MeasureSpec.EXACTLY), alturaSpec);
        }
        if (menu != null) {
            menu.measure(MeasureSpec.makeMeasureSpec(larguraMenu, MeasureSpec.EXACTLY), alturaSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int largura = r - l;
        int altura = b - t;
        if (conteudo != null) {
            conteudo.layout(0, 0, largura, altura);
        }
        if (menu != null) {
            int esquerda = modo == LEFT ? 0 : largura - larguraMenu;
            menu.layout(esquerda, 0, esquerda + larguraMenu, altura);
        }
        aplicarDeslocamento();
    }

    /** Moves the content and the menu to the current slide. */
    private void aplicarDeslocamento() {
        int sentido = modo == LEFT ? 1 : -1;
        if (conteudo != null) {
            conteudo.setTranslationX(sentido * deslocamento);
        }
        if (menu != null) {
            // The menu lags behind by the covered part times the scale.
            menu.setTranslationX(-sentido * (larguraMenu - deslocamento) * escalaScrollMenu);
            menu.setVisibility(deslocamento > 0 ? VISIBLE : INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean resultado = super.drawChild(canvas, child, drawingTime);
        if (child == menu && fadeHabilitado && larguraMenu > 0 && deslocamento < larguraMenu) {
            float fracaoCoberta = 1f - (float) deslocamento / larguraMenu;
            paintFade.setAlpha((int) (255 * grauFade * fracaoCoberta));
            float esquerda = menu.getLeft() + menu.getTranslationX();
            canvas.drawRect(esquerda, menu.getTop(), esquerda + menu.getWidth(), menu.getBottom(), paintFade);
        }
        return resultado;
    }

    /** Whether x falls on the part of the content still showing. */
    private boolean toqueNoConteudo(float x) {
        return modo == LEFT ? x >= deslocamento : x <= getWidth() - deslocamento;
    }

    /** Whether a touch at x may start sliding the content. */
    private boolean podeArrastar(float x) {
        if (deslocamento > 0) {
            return toqueNoConteudo(x);
        }
        switch (touchModeAbove) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                return modo == LEFT ? x <= margemToque : x >= getWidth() - margemToque;
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                xInicial = ev.getX();
                yInicial = ev.getY();
                deslocamentoInicial = deslocamento;
                toquePermitido = larguraMenu > 0 && podeArrastar(xInicial);
                arrastando = false;
                // With the menu open, the content takes no touches of its own.
                return deslocamento > 0 && toqueNoConteudo(xInicial);
            case MotionEvent.ACTION_MOVE:
                if (toquePermitido && !arrastando && passouDoSlop(ev)) {
                    comecarArraste(ev);
                }
                return arrastando;
            default:
                return arrastando;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!toquePermitido) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!arrastando && passouDoSlop(ev)) {
                    comecarArraste(ev);
                }
                if (arrastando) {
                    int sentido = modo == LEFT ? 1 : -1;
                    int novo = deslocamentoInicial + (int) (sentido * (ev.getX() - xInicial));
                    deslocamento = Math.max(0, Math.min(novo, larguraMenu));
                    aplicarDeslocamento();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (arrastando) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocidade = (modo == LEFT ? 1 : -1) * velocityTracker.getXVelocity();
                    if (Math.abs(velocidade) > velocidadeMinima) {
                        animarAte(velocidade > 0 ? larguraMenu : 0);
                    } else {
                        animarAte(deslocamento > larguraMenu / 2 ? larguraMenu : 0);
                    }
                } else if (deslocamento > 0) {
                    // A tap on the uncovered content closes the menu.
                    animarAte(0);
                }
                terminarToque();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (arrastando) {
                    animarAte(deslocamento > larguraMenu / 2 ? larguraMenu : 0);
                }
                terminarToque();
                break;
        }
        return true;
    }

    private boolean passouDoSlop(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - xInicial);
        float dy = Math.abs(ev.getY() - yInicial);
        return dx > touchSlop && dx > dy;
    }

    private void comecarArraste(MotionEvent ev) {
        arrastando = true;
        // Starting from here avoids a jump by the slop distance.
        xInicial = ev.getX();
        if (animacao != null) {
            animacao.cancel();
        }
        deslocamentoInicial = deslocamento;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void terminarToque() {
        arrastando = false;
        toquePermitido = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void animarAte(int destino) {
        if (animacao != null) {
            animacao.cancel();
        }
        if (larguraMenu <= 0 || deslocamento == destino) {
            deslocamento = destino;
            aplicarDeslocamento();
            avisarEstado();
            return;
        }

        animacao = ValueAnimator.ofInt(deslocamento, destino);
        animacao.setDuration(DURACAO_MS * Math.abs(destino - deslocamento) / larguraMenu);
        animacao.addUpdateListener(animation -> {
            deslocamento = (int) animation.getAnimatedValue();
            aplicarDeslocamento();
        });
        animacao.addListener(new AnimatorListenerAdapter() {
            private boolean cancelada;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelada = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelada) {
                    avisarEstado();
                }
            }
        });
        animacao.start();
    }

    /** Tells the listeners when the settled state changes. */
    private void avisarEstado() {
        boolean agoraAberto = deslocamento > 0;
        if (agoraAberto == aberto) {
            return;
        }
        aberto = agoraAberto;
        if (aberto && onOpenListener != null) {
            onOpenListener.onOpen();
        } else if (!aberto && onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }
}
