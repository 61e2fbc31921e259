package br.ind.scenario.embrace2.tela.dispositivo.tv.remotecontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.tela.dispositivo.tv.OnTVTouchListener;
import br.ind.scenario.embrace2.tela.dispositivo.tv.TvFeatureType;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Turns gestures into TV navigation events. A tap sends SELECT, a press of one second sends HOLD,
 * and each tenth of the width dragged sends one step. A horizontal step followed by two seconds
 * with no newer step switches to HLEFT/HRIGHT mode, which ends with HFINISH.
 */
public class TouchPadView extends View {

    /**
     * Speed cap in ms. A step reached in under 50ms since the previous anchor counts as fast.
     */
    private static final int AMOUNT_CALCULATION_INITIAL_TIME = 50;
    /**
     * The pad's width is split into this many steps, and the same distance is used on both axes.
     */
    private static final float MAX_CURSOR_STEPS = 10.0f;
    private static final int MAX_AMOUNT = 2;
    private static final int FAST_CURSOR_TIME_OUT = 2_000;
    private static final int HOLD_TIME_OUT = 1_000;
    /**
     * Tap tolerance in dp, scaled by the screen density in checkSmallMove.
     */
    private static final int CLICK_PIXELS_FACTOR = 5;

    private final Paint backgroundPaint = new Paint();
    private final DisplayMetrics displayMetrics;

    private OnTVTouchListener listener;

    private final AtomicReference<Touch> lastX;
    private final AtomicReference<Touch> lastY;
    private final AtomicReference<Pair<Float, Float>> downMotionEvent;
    private final AtomicReference<Pair<Float, Float>> lastMotionEvent;
    private final AtomicReference<TvFeatureType> currentTouchEventType;
    private final AtomicReference<CancelableHandler> holdCancelableHandler;
    private final AtomicReference<CancelableHandler> holdCursorCancelableHandler;

    public TouchPadView(Context context) {
        this(context, null);

    }

    public TouchPadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchPadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        // 153 of 255 is about 60% opacity, and it still applies once the gradient shader is set.
        backgroundPaint.setAlpha(153);

        lastX = new AtomicReference<>();
        lastY = new AtomicReference<>();
        downMotionEvent = new AtomicReference<>();
        lastMotionEvent = new AtomicReference<>();
        currentTouchEventType = new AtomicReference<>();
        holdCancelableHandler = new AtomicReference<>();
        holdCursorCancelableHandler = new AtomicReference<>();
        displayMetrics = getResources().getDisplayMetrics();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), backgroundPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both dimensions take the width spec, so the pad is always square whatever height it is
        // offered.
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            super.onSizeChanged(w, h, oldw, oldh);
            // The radius is kept at least 1 because RadialGradient rejects a radius of 0 or less.
            // Any other rejection leaves the previous shader in place.
            backgroundPaint.setShader(
                    new RadialGradient(
                            w / 2.0f,
                            h / 2.0f,
                            Math.max(Math.min(w, h) / 2.0f, 1.0f),
                            0x0D000000,
                            0xFF000000,
                            Shader.TileMode.CLAMP
                    )
            );
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so pointer-down and pointer-up events from extra fingers fall
        // to default and are not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Pair<Float, Float> pair;
                pair = Pair.create(event.getX(), event.getY());
                downMotionEvent.set(pair);
                lastMotionEvent.set(pair);
                startHoldTask();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // This must run before stop(). Both this call and checkSmallMove read
                // currentTouchEventType, which stop() clears.
                cancelHoldCursorTask();
                checkSmallMove(event);
                stop();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                checkEvent(event);
                // MOVE returns early, so the parent is only asked not to intercept after DOWN, UP
                // and CANCEL.
                return true;
            }
            default: {
                return false;
            }
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Adiciona um listener para os eventos de toque.
     */
    public void setListener(OnTVTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Checa que tipo de evento foi feito pelo usuário.
     *
     * @param event evento de toque.
     */
    private void checkEvent(MotionEvent event) {
        // Foi registrado algum toque?
        Pair<Float, Float> lastMotion = lastMotionEvent.get();
        if (lastMotion == null) {
            return;
        }

        // Ultimas coordenadas do toque.
        float absoluteX = event.getX();
        float absoluteY = event.getY();

        // Encontrado o quanto foi movido desde o ultimo toque.
        float deltaX = Math.abs(absoluteX - lastMotion.first);
        float deltaY = Math.abs(absoluteY - lastMotion.second);

        boolean isHorizontalMode;

        // Verificando o modo de movimento do cursor
        TvFeatureType currentEventType = currentTouchEventType.get();
        // Once in fast mode, every move counts as horizontal even if it is mostly vertical. It
        // emits HLEFT/HRIGHT and does not restart the fast-cursor timer.
        isHorizontalMode = TvFeatureType.HLEFT.equals(currentEventType)
                || TvFeatureType.HRIGHT.equals(currentEventType);
        // Evento Horizontal
        if (deltaX >= deltaY || isHorizontalMode) {
            calculateCursorSteps(
                    lastX,
                    Touch.newInstance(event.getX()),
                    isHorizontalMode ? TvFeatureType.HRIGHT : TvFeatureType.RIGHT,
                    isHorizontalMode ? TvFeatureType.HLEFT : TvFeatureType.LEFT,
                    !isHorizontalMode
            );
        } else {// Evento Vertical
            calculateCursorSteps(
                    lastY,
                    Touch.newInstance(event.getY()),
                    TvFeatureType.BOTTOM,
                    TvFeatureType.TOP,
                    false
            );
        }

        // Registrar o ultimo evento do usuário.
        lastMotionEvent.set(
                Pair.create(
                        absoluteX,
                        absoluteY
                )
        );
    }

    /**
     * Calcula o quanto o usuário mover e para qual direção.
     *
     * @param atomicTouchReference atual touch
     * @param newTouch             novo touch
     * @param positiveEvent        evento a ser lançado para o sentido positivo do movimento
     * @param negativeEvent        evento a ser lançado para o sentido negativo do movimento
     * @param fastCursor           se o cursor pode aumentar a velocidade de navegação usado no
     *                             modo horizontal
     */
    private void calculateCursorSteps(AtomicReference<Touch> atomicTouchReference, Touch newTouch,
                                      TvFeatureType positiveEvent, TvFeatureType negativeEvent,
                                      boolean fastCursor) {
        Touch currentTouch = atomicTouchReference.get();
        // The first sample on an axis only sets the anchor and sends no step.
        if (currentTouch == null) {
            atomicTouchReference.set(newTouch);
            return;
        }

        // Analisar somente movimentos que ultrapassaram um x valor.
        float deltaOffset = Math.abs(newTouch.getValue() - currentTouch.getValue());
        // For example, a width of 500px gives 50px per step. Smaller moves build up against the
        // unchanged anchor until they reach it.
        float division = getMeasuredWidth() / MAX_CURSOR_STEPS;
        if (deltaOffset < division) {
            return;
        }

        // Cancelar qualquer ação de espera por um hold call.
        cancelHoldTask();

        // Atualiza touch atual
        atomicTouchReference.set(newTouch);

        boolean positive = (newTouch.getValue() - currentTouch.getValue()) > 0;
        long timeElapsed = newTouch.getTime() - currentTouch.getTime();

        // Limita o tempo ao máximo considerado.
        if (timeElapsed > AMOUNT_CALCULATION_INITIAL_TIME) {
            timeElapsed = AMOUNT_CALCULATION_INITIAL_TIME;
        }

        // The int cast truncates. An elapsed time of 0 or 25ms gives 1, and 50ms or more gives 2.
        int amount = (int) (
                1 + (timeElapsed * (MAX_AMOUNT - 1)) / ((float) AMOUNT_CALCULATION_INITIAL_TIME)
        );

        // Movimentos rápidos geram um amount maior (de 1 a MAX_AMOUNT)
        int actualAmount = MAX_AMOUNT + 1 - amount;

        TvFeatureType eventType = positive ? positiveEvent : negativeEvent;
        // A non-null type marks this gesture as a drag, which makes checkSmallMove send nothing on
        // release.
        currentTouchEventType.set(eventType);
        if (listener != null) {
            listener.onTouch(
                    TouchEvent.newInstance(
                            eventType,
                            actualAmount
                    )
            );
        }

        // Each horizontal step restarts the two-second timer. Fast mode starts only if no later
        // step replaces the timer before it fires.
        if (fastCursor) {
            startHoldCursorTask();
        }
    }

    /**
     * Verifica se o usuário não mexeu no touch pad.
     * Se o HOLD já foi disparado, não faz nada.
     * Se o usuário quase não se moveu, ele toca, e manda executar o item selecionado;
     * caso contrário, envia um passo na direção do movimento.
     *
     * @param event evento de um action up
     */
    private void checkSmallMove(MotionEvent event) {
        if (listener == null) {
            return;
        }
        TvFeatureType touchEvent = currentTouchEventType.get();
        // Teve mudança de toque?
        if (touchEvent != null) {
            // Drag steps were already sent, so release adds nothing.
            return;
        }

        Pair<Float, Float> downEvent = downMotionEvent.get();
        // Iniciou um down event?
        if (downEvent == null) {
            return;
        }

        // Coordenadas do down
        float downX = downEvent.first;
        float downY = downEvent.second;

        // Cancelou o hold?
        if (!cancelHoldTask()) {
            return;
        }

        // Coordenadas do up
        float upX = event.getX();
        float upY = event.getY();

        float deltaX = Math.abs(downX - upX);
        float deltaY = Math.abs(downY - upY);

        float density = displayMetrics.density;
        // Distância máxima para detectar somente um clique leve
        float clickLightCondition = density * CLICK_PIXELS_FACTOR;
        if (deltaX < clickLightCondition && deltaY < clickLightCondition) {
            // É um clique!
            listener.onTouch(
                    TouchEvent.newInstance(
                            TvFeatureType.SELECT,
                            1
                    )
            );
            return;

        }

        // Foi maior para x ou para y?
        if (deltaX > deltaY) {
            // True when the finger was released to the right of where it went down, which sends
            // RIGHT. A move past the tolerance but short of a full step sends one step here.
            boolean left = downX - upX < 0;
            listener.onTouch(
                    TouchEvent.newInstance(
                            left ? TvFeatureType.RIGHT : TvFeatureType.LEFT,
                            1
                    )
            );
            return;
        }

        // True when the finger was released below where it went down, which sends BOTTOM.
        boolean top = downY - upY < 0;
        listener.onTouch(
                TouchEvent.newInstance(
                        top ? TvFeatureType.BOTTOM : TvFeatureType.TOP,
                        1
                )
        );
    }

    /**
     * Reseta os valores ao terminar o toque.
     */
    private void stop() {
        // Clears per-gesture state. It must run after checkSmallMove and cancelHoldCursorTask,
        // which still read it.
        lastX.set(null);
        lastY.set(null);
        currentTouchEventType.set(null);
        downMotionEvent.set(null);
        lastMotionEvent.set(null);
    }

    /**
     * Cria uma task que dispara um evento HOLD caso o usuário segure o toque.
     */
    private void startHoldTask() {
        // Posted to the main looper and fires after HOLD_TIME_OUT unless a step or release cancels
        // it first.
        Handler handler = new Handler(Looper.getMainLooper());

        CancelableHandler task = new CancelableHandler() {
            @Override
            public void doRun() {
                if (listener != null) {
                    listener.onTouch(
                            TouchEvent.newInstance(
                                    TvFeatureType.HOLD,
                                    1
                            )
                    );
                }
                // Clearing this after firing makes cancelHoldTask return false, so the release
                // after a long press is ignored.
                holdCancelableHandler.set(null);
            }
        };
        holdCancelableHandler.set(task);
        handler.postDelayed(task, HOLD_TIME_OUT);
    }

    /**
     * Cancela a task do hold pois agora não é necessário
     *
     * @return se conseguiu cancelar uma task.
     */
    private boolean cancelHoldTask() {
        // Null means nothing is pending: there was no down, a step already cancelled it, or HOLD
        // already fired.
        CancelableHandler handler = holdCancelableHandler.get();
        if (handler == null) {
            return false;
        }
        handler.cancel();
        holdCancelableHandler.set(null);
        return true;
    }

    /**
     * Executa uma task para o cursor andar rapidamente.
     * No caso de o usuário permanecer um tempo para um dos lados, o cursor passa para o
     * modo horizontal (HLEFT/HRIGHT).
     */
    private void startHoldCursorTask() {
        // Only one fast-cursor timer exists at a time. This is only reached outside fast mode, so
        // the cancel here sends no HFINISH.
        cancelHoldCursorTask();
        Handler handler = new Handler(Looper.getMainLooper());
        CancelableHandler task = new CancelableHandler() {
            @Override
            public void doRun() {
                // Permanece no mesmo modo de evento?
                TvFeatureType eventType = currentTouchEventType.get();
                // If the latest step was vertical or the gesture already ended, the timer does
                // nothing.
                if (TvFeatureType.LEFT.equals(eventType)
                        || TvFeatureType.RIGHT.equals(eventType)) {

                    TvFeatureType newEventType;
                    newEventType = eventType == TvFeatureType.LEFT
                            ? TvFeatureType.HLEFT
                            : TvFeatureType.HRIGHT;

                    currentTouchEventType.set(newEventType);
                    if (listener != null) {
                        listener.onTouch(
                                TouchEvent.newInstance(
                                        newEventType,
                                        1
                                )
                        );
                    }
                    // Moves the X anchor to the current finger position, so HLEFT/HRIGHT steps are
                    // measured from here and not from the last normal step.
                    Pair<Float, Float> motion = lastMotionEvent.get();
                    if (motion != null) {
                        lastX.set(Touch.newInstance(
                                motion.first
                        ));
                    }
                }
                holdCursorCancelableHandler.set(null);
            }
        };
        holdCursorCancelableHandler.set(task);
        handler.postDelayed(task, FAST_CURSOR_TIME_OUT);
    }

    /**
     * Finaliza o modo horizontal e cancela a task do cursor rápido.
     */
    private void cancelHoldCursorTask() {
        TvFeatureType eventType = currentTouchEventType.get();
        // Está em modo horizontal scroll?
        if (TvFeatureType.HLEFT.equals(eventType)
                || TvFeatureType.HRIGHT.equals(eventType)) {
            // Informar o aplicativo que terminou o modo hScroll.
            if (listener != null) {
                listener.onTouch(
                        TouchEvent.newInstance(
                                TvFeatureType.HFINISH,
                                1
                        )
                );
            }
        }

        CancelableHandler handler = holdCursorCancelableHandler.get();
        if (handler == null) {
            return;
        }
        handler.cancel();
        holdCursorCancelableHandler.set(null);
    }
}
