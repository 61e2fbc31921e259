/*
 * A seek bar bound to an analog join number: finger drags and taps send the bar's progress as an
 * analog command through the component service, and analog updates for the same join are shown on
 * the bar, animated over their remaining time. Touch handling tells three gestures apart. A mostly
 * vertical move is handed back to the parent. A horizontal drag sends the value every 200 ms and
 * once more 200 ms after release. A double tap within 300 ms either sends or steps the value by
 * 5%. While the user interacts, mRecebeAtualizacao stays false, so incoming values are ignored
 * until 2 s after the last interaction, when atualiza reapplies the latest one. Layout comes from
 * XML or a template, and copy/paste moves the progress between sliders by join.
 */
package br.ind.scenario.embrace2.componentes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import br.ind.scenario.embrace2.biblioteca.discreteseekbar.DiscreteSeekBar;
import br.ind.scenario.embrace2.features.multiroom.models.SliderActionType;
import br.ind.scenario.embrace2.objetos.IComponenteLigadoMenu;
import br.ind.scenario.embrace2.objetos.IDelegateTemplate;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.servico.AtualizacaoAnalogica;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IServicoComponente;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.util.Function;
import br.ind.scenario.embrace2.visual.SActivityProjeto;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Slider extends DiscreteSeekBar implements ISuporteXML, IComponenteGerado, IAtualizaComponente, IComponenteLigadoMenu, CopiarColarComponent {

    private static String TAG = "Slider";

    /**
     * Colors shared by alterarCorThumb and configurarImagensGerado; the alpha of 100 or 127 makes
     * the track and the second thumb color translucent.
     */
    private static final int YELLOW = Color.rgb(253, 201, 78);
    private static final int WHITE_100 = Color.argb(100, 255, 255, 255);
    private static final int GRAY_127 = Color.argb(127, 153, 153, 153);
    private static final int BLACK_100 = Color.argb(100, 0, 0, 0);

    /**
     * Join that commands go to and updates are read from; enviaComando does nothing at 0 or below,
     * and configurarLayout stores -1 when the template has no join for the function.
     */
    protected int mJoinNumber;
    private ValueAnimator mAnimationSlider;
    /**
     * Progress at touch down, compared during a move to tell a scroll from a drag.
     */
    private int progressDown;
    private IServicoComponente mServicoComponente = ServicoComponente.getInstance();
    /**
     * While false, atualiza keeps ignoring server values; the task scheduled in
     * startTimerRecebeAtualizacao sets it back to true.
     */
    private boolean mRecebeAtualizacao = true;
    private TimerTask mTaskRecebeAtualizacao;
    private Timer mTimerRecebeAtualizacao;
    private int mCodigo;
    private Suporte suporte;
    private String mStdFunc;
    private float mDownY;
    private boolean mEstaEmScrollView;
    private String funcaoPadrao;
    private boolean mEstaLigado;
    /**
     * Set once a down was accepted and the finger then moved 20 px horizontally; from then on
     * moves reach the seek bar and periodic sending runs.
     */
    private boolean mFezTouchMove = false;
    private boolean mFezTouchDown = false;
    /**
     * X of the accepted down, the origin of the 20 px drag threshold.
     */
    private float lastXClick = -1;
    private Timer mTimerEnviaValor;
    /**
     * Time of the previous single up, or -1 when none is pending, used for the 300 ms double tap.
     */
    private long lastClick = -1;
    private boolean mCancelouDuranteMove = false;
    /**
     * Can veto the 5% double-tap step by returning false; null means always step.
     */
    private Function<SliderActionType, Boolean> onTwoTouchListener;
    private boolean mPermitirMoveForaDoKnob = true;
    private boolean mPermitir2Toques = true;
    private boolean mSliderBranco;

    public boolean getSliderBranco() {
        return mSliderBranco;
    }

    public void setSliderBranco(boolean mSliderBranco) {
        this.mSliderBranco = mSliderBranco;
    }

    public Slider(Context context) {
        super(context);
        suporte = Suporte.getInstancia();
        init();
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        suporte = Suporte.getInstancia();
        init();
    }

    public Slider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        suporte = Suporte.getInstancia();
        init();
    }

    /**
     * The old registration is removed first, so the view is not left registered under both joins.
     */
    public void setJoinNumber(Integer joinNumber) {
        removeJoinNumber();
        Suporte.getInstancia().adicionarComponente(String.valueOf(joinNumber), this);
        mJoinNumber = joinNumber;
    }

    public void removeJoinNumber() {
        Suporte.getInstancia().removerComponente(String.valueOf(mJoinNumber), this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled slider does not consume the event.
        if (!isEnabled()) {
            return false;
        }

        // Every event cancels the pending 2 s re-enable, so updates stay suppressed through the
        // whole gesture; it is restarted on up or after a cancel.
        synchronized (this) {
            if (mTimerRecebeAtualizacao != null) {
                mTimerRecebeAtualizacao.cancel();
                mTimerRecebeAtualizacao = null;
            }
        }

        SActivityProjeto activityProjeto = Suporte.getInstancia().getActivityProjeto();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mRecebeAtualizacao = false;

            mDownY = event.getY();
            progressDown = getProgress();

            SProject projeto = Suporte.getInstancia().getProjetoAtivo();

            // Marks a touch in progress and stops horizontal movement of the enclosing group while
            // sliding; the up branch below undoes both.
            if (projeto != null) {
                mEstaEmScrollView = true;
                if (activityProjeto != null) {
                    if (!projeto.isProjetoGerado() || mEstaEmScrollView) {
                        activityProjeto.setExisteToqueNaTela(true);
                        activityProjeto.setMovimentoHorinzoltalSeEstiverEmGrupo(false,this);
                    }
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (activityProjeto != null) {
                activityProjeto.setExisteToqueNaTela(false);
                activityProjeto.setMovimentoHorinzoltalSeEstiverEmGrupo(true,this);
            }
        }

        // A running animation from a server value would otherwise keep moving the bar under the
        // finger.
        cancelarAnimacao();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Absolute vertical travel since down, converted to dp.
                float dif = event.getY() - mDownY;
                if (dif < 0) {
                    dif *= -1;
                }
                float pixelToDp = pixelToDp(dif);

                int progress = getProgress();

                // Example: no accepted down, progress unchanged and 12 dp of vertical travel, so
                // the parent may intercept and scroll instead.
                if (!mFezTouchDown && progressDown == progress && pixelToDp > 10) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    float x = event.getX();
                    // The first move at least 20 px from the down x confirms a drag and starts the
                    // 200 ms send timer; that move itself is not passed to the seek bar.
                    if (!mFezTouchMove && mFezTouchDown && Math.abs(lastXClick - x) >= 20) {
                        mFezTouchMove = true;
                        mFezTouchDown = false;
                        ligarTimerEnviaValor();
                    } else if (mFezTouchMove) {
                        super.onTouchEvent(event);
                    }

                }
                break;
            }

            // A cancel mid-drag stops periodic sending and flags the 2 s suppression restart
            // below.
            case MotionEvent.ACTION_CANCEL: {
                super.onTouchEvent(event);
                if (mFezTouchMove && mTimerEnviaValor != null) {
                    mTimerEnviaValor.cancel();
                    mFezTouchMove = false;
                    mCancelouDuranteMove = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // End of drag: the repeating timer is replaced by a one-shot timer that sends the
                // final value 200 ms after the up is applied and then stops its own Timer thread.
                if (mFezTouchMove && mTimerEnviaValor != null) {
                    mTimerEnviaValor.cancel();
                    Timer timerEnvio = new Timer();
                    mTimerEnviaValor = timerEnvio;
                    super.onTouchEvent(event);
                    mTimerEnviaValor.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            enviaComando();
                            timerEnvio.cancel();
                        }
                    }, 200);
                    mFezTouchMove = false;
                } else {
                    // Example: ups at 1000 ms and 1250 ms are 250 ms apart, so they form a double
                    // tap; lastClick returns to -1 so a third tap starts a new pair.
                    if (lastClick >= 0 && System.currentTimeMillis() - lastClick <= 300) {
                        lastClick = -1;

                        // When double taps are allowed the up is passed to the seek bar and the
                        // resulting progress sent; otherwise a tap right of the thumb center steps
                        // up 5% and left steps down.
                        if (mPermitir2Toques) {
                            super.onTouchEvent(event);
                            enviaComando();
                        } else {
                            if (event.getX() > mThumb.getBounds().centerX()) {
                                enviarComandoDoisToquesUp();
                            } else {
                                enviarComandoDoisToquesDown();
                            }
                        }


                    } else {
                        lastClick = System.currentTimeMillis();
                    }
                }

                break;

            }
            case MotionEvent.ACTION_DOWN: {
                progressDown = getProgress();
                mDownY = event.getY();

                lastXClick = event.getX();

                // A down counts when moving off the knob is allowed, or x is within three thumb
                // widths of the thumb's edges; example: thumb 100..140 (width 40) accepts x from
                // -20 to 260.
                if (mPermitirMoveForaDoKnob || !(lastXClick < mThumb.getBounds().left - mThumb.getBounds().width() * 3 || lastXClick > mThumb.getBounds().right + mThumb.getBounds().width() * 3)) {
                    mFezTouchDown = true;
                }

                break;
            }
        }

        // After an up, or a cancel during a drag, the 2 s window before updates resume starts
        // over.
        if (event.getAction() == MotionEvent.ACTION_UP || mCancelouDuranteMove) {
            mCancelouDuranteMove = false;
            startTimerRecebeAtualizacao();
        }

        // Always consumed, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Each call replaces any pending task, so the 2 s countdown restarts; when it fires, updates
     * are accepted again and atualiza runs on the main thread. A new Timer is made when
     * onTouchEvent or pressDown has cancelled the previous one.
     */
    public synchronized void startTimerRecebeAtualizacao() {
        if (mTimerRecebeAtualizacao == null) {
            mTimerRecebeAtualizacao = new Timer();
        }

        if (mTaskRecebeAtualizacao != null) {
            mTaskRecebeAtualizacao.cancel();
        }

        mRecebeAtualizacao = false;

        mTaskRecebeAtualizacao = new TimerTask() {
            @Override
            public void run() {
                mRecebeAtualizacao = true;

                Handler handler = new Handler(getContext().getMainLooper());
                handler.post(() -> {
                    atualiza();
                });

                mTaskRecebeAtualizacao = null;
            }
        };

        mTimerRecebeAtualizacao.schedule(mTaskRecebeAtualizacao, 2000);
    }


    /**
     * Example: 30 px at density 3.0 gives 10 dp.
     */
    private float pixelToDp(Float valor) {
        return valor / getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Same steps as ACTION_DOWN for callers without a MotionEvent, except the down is always
     * accepted; pair with pressUp.
     */
    public void pressDown(){

        synchronized (this) {
            if (mTimerRecebeAtualizacao != null) {
                mTimerRecebeAtualizacao.cancel();
            }

            mTimerRecebeAtualizacao = null;
        }

        mRecebeAtualizacao = false;

        SActivityProjeto activityProjeto = Suporte.getInstancia().getActivityProjeto();

        SProject projeto = Suporte.getInstancia().getProjetoAtivo();

        if (projeto != null) {
            mEstaEmScrollView = true;
            if (activityProjeto != null) {
                if (!projeto.isProjetoGerado() || mEstaEmScrollView) {
                    activityProjeto.setExisteToqueNaTela(true);
                    activityProjeto.setMovimentoHorinzoltalSeEstiverEmGrupo(false,this);
                }
            }
        }

        cancelarAnimacao();

        mFezTouchDown = true;
    }

    /**
     * Mirrors ACTION_UP, but a double tap always sends the current progress without stepping, and
     * suppression restarts in every case.
     */
    public void pressUp(){
        SActivityProjeto activityProjeto = Suporte.getInstancia().getActivityProjeto();

        if (activityProjeto != null) {
            activityProjeto.setExisteToqueNaTela(false);
            activityProjeto.setMovimentoHorinzoltalSeEstiverEmGrupo(true,this);
        }

        cancelarAnimacao();

        if (mFezTouchMove && mTimerEnviaValor != null) {
            mTimerEnviaValor.cancel();
            Timer timerEnvio = new Timer();
            mTimerEnviaValor = timerEnvio;
            mTimerEnviaValor.schedule(new TimerTask() {
                @Override
                public void run() {
                    enviaComando();
                    timerEnvio.cancel();
                }
            }, 200);
            mFezTouchMove = false;
        } else {
            if (lastClick >= 0 && System.currentTimeMillis() - lastClick <= 300) {
                lastClick = -1;
                enviaComando();
            } else {
                lastClick = System.currentTimeMillis();
            }
        }

        startTimerRecebeAtualizacao();
    }

    public void enviarComandoDoisToquesUp() {
        startTimerRecebeAtualizacao();
        if (onTwoTouchListener == null || onTwoTouchListener.apply(SliderActionType.UP)) {
            // Adds 5% of the maximum, truncated after the addition, clamped to the maximum.
            int progress = (int) (getProgress() + (Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535 * 0.05));
            setProgress(progress > Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535 ? Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535 : progress);
            enviaComando();
        }
    }

    public void enviarComandoDoisToquesDown() {
        startTimerRecebeAtualizacao();
        if (onTwoTouchListener == null || onTwoTouchListener.apply(SliderActionType.DOWN)) {
            int progress = (int) (getProgress() - (Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535 * 0.05));
            setProgress(progress < 0 ? 0 : progress);
            enviaComando();
        }
    }

    /**
     * Every read also recolors the thumb, so reads from timer threads keep the color in step with
     * the value.
     */
    @Override
    public int getProgress() {
        int progress = super.getProgress();
        alterarCorThumb(progress);
        return progress;
    }

    /**
     * Used by colar; calls the three-argument super method instead of the overridden setProgress,
     * then recolors.
     */
    private void setProgressFromCopy(int progress) {
        super.setProgress(progress, false, true);
        alterarCorThumb(progress);
    }


    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        alterarCorThumb(progress);
    }

    /**
     * Posted to the main looper because callers include Timer threads; zero is white in dark mode
     * or for the white variant and black otherwise, while any other value is yellow unless the
     * variant is white.
     */
    private void alterarCorThumb(int progress) {
        new Handler(getContext().getMainLooper()).post(() -> {
            if (progress == 0) {
                if (GerenciadorSistema.getInstancia().estaModoDark() || mSliderBranco) {
                    setThumbColor(Color.WHITE, GRAY_127);
                } else {
                    setThumbColor(Color.BLACK, GRAY_127);
                }
            } else {
                if (mSliderBranco) {
                    setThumbColor(Color.WHITE, GRAY_127);
                } else {
                    setThumbColor(YELLOW, GRAY_127);
                }
            }
        });
    }

    /**
     * Only one repeating timer runs: first send after 200 ms, then every 200 ms until the up or
     * cancel branch stops it.
     */
    private void ligarTimerEnviaValor() {
        if (mTimerEnviaValor != null) {
            mTimerEnviaValor.cancel();
        }

        mTimerEnviaValor = new Timer();
        mTimerEnviaValor.schedule(new TimerTask() {
            @Override
            public void run() {
                enviaComando();
            }
        }, 200, 200);
    }

    /**
     * Each send restarts the 2 s suppression, so incoming values are ignored until 2 s after the
     * last one sent.
     */
    public void enviaComando() {
        if (mJoinNumber <= 0) {
            return;
        }

        startTimerRecebeAtualizacao();
        mServicoComponente.enviarComandoAnalogico(mJoinNumber, getProgress());
    }

    private void init() {
        this.setMax(Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535);
    }

    @Override
    public Object carregarXML(Node node) {
        // StdFunc is turned into a join later, in configurarLayout.
        Node standardFunction = node.getAttributes().getNamedItem("StdFunc");
        if (standardFunction != null) {
            mStdFunc = standardFunction.getNodeValue();
        }

        NamedNodeMap namedNodeMap = node.getAttributes();

        mEstaEmScrollView = false;

        // The framework does not save or restore this view's state; its value comes from updates.
        setSaveEnabled(false);

        // Code is required; without it getNamedItem returns null and this line throws.
        mCodigo = Integer.parseInt(namedNodeMap.getNamedItem("Code").getNodeValue());
        if (namedNodeMap.getNamedItem("JoinNumber") != null) {
            mJoinNumber = Integer.valueOf(namedNodeMap.getNamedItem("JoinNumber").getNodeValue());
            Suporte.getInstancia().adicionarComponente(String.valueOf(mJoinNumber), this);
        }

        Node funcaoPadrao = node.getAttributes().getNamedItem("FuncaoPadrao");
        if (funcaoPadrao != null) this.funcaoPadrao = funcaoPadrao.getNodeValue();

        // Location and Size are scaled by the zoom factor; example: X of 100 with factor 1.5 gives
        // leftMargin 150. Height always wraps content, and without Location the
        // generated-component params are used and the width is ignored.
        NodeList nodelist = node.getChildNodes();
        boolean load = false;
        int X = -1;
        int Y = -1;
        int width = 0;
        for (int i = 0; i < nodelist.getLength(); i++) {

            Node no = nodelist.item(i);

            if (no.getNodeName().equals("Location")) {
                load = true;
                int xml_x = Integer.parseInt(no.getAttributes().getNamedItem("X").getNodeValue());
                int xml_y = Integer.parseInt(no.getAttributes().getNamedItem("Y").getNodeValue());
                X = (int) (xml_x * suporte.getFatorZoomComponentes());
                Y = (int) (xml_y * suporte.getFatorZoomComponentes());
            } else if (no.getNodeName().equalsIgnoreCase("Size")) {
                width = (int) (Integer.parseInt(no.getAttributes().getNamedItem("Width").getNodeValue()) * suporte.getFatorZoomComponentes());
            }

        }
        if (load) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = X;
            layoutParams.topMargin = Y;
            this.setLayoutParams(layoutParams);
        } else {
            this.setLayoutParams(Suporte.layoutParamsComponenteGerado(getContext()));
        }

        configurarImagensGerado();

        return this;
    }

    /**
     * Posted to the main thread; the track is light in dark mode or for the white variant and dark
     * otherwise.
     */
    public void configurarImagensGerado() {
        new Handler(getContext().getMainLooper()).post(() -> {
            if (GerenciadorSistema.getInstancia().estaModoDark() || mSliderBranco) {
                setTrackColor(WHITE_100);
            } else {
                setTrackColor(BLACK_100);
            }
            setScrubberColor(YELLOW);
        });
    }

    /**
     * A temperature slider never reports itself as on.
     */
    @Override
    public boolean getEstaLigado() {
        return mEstaLigado && !"TEMPERATURE".equals(funcaoPadrao);
    }

    /**
     * Only a temperature slider returns extra text: the last analog value for its join, or null
     * before one arrives.
     */
    @Override
    public String getAdicional() {
        if(!"TEMPERATURE".equals(funcaoPadrao)){
            return null;
        }

        AtualizacaoAnalogica atualizacao = mServicoComponente.buscaAtualizacaoAnalogica(mJoinNumber);
        if(atualizacao == null){
            return null;
        }

        return String.valueOf(atualizacao.valor);
    }

    /**
     * With StdFunc set, the join comes from the template; -1 disables the slider, and setEnabled
     * then refuses to re-enable it while the join stays negative.
     */
    @Override
    public void configurarLayout(IDelegateTemplate delegateTemplate) {
        configurarImagensGerado();
        if (mStdFunc != null) {
            int joinintNumber = delegateTemplate.recuperarJoinNumberPorFuncaoPadao(mStdFunc);
            mJoinNumber = joinintNumber;
            if (joinintNumber == -1) {
                new Handler(getContext().getMainLooper()).post(() -> setEnabled(false));
            } else {
                Suporte.getInstancia().adicionarComponente(String.valueOf(mJoinNumber), this);
            }
        }
    }


    @Override
    public void refreshView() {
        setLayoutParams(Suporte.layoutParamsComponenteGerado(getContext()));
    }

    /**
     * mEstaLigado follows every update, even while updates are suppressed, but the bar only moves
     * when mRecebeAtualizacao is true.
     */
    @Override
    public void atualiza() {
        if (mJoinNumber == 0) {
            return;
        }

        AtualizacaoAnalogica atualizacao = mServicoComponente.buscaAtualizacaoAnalogica(mJoinNumber);

        if(mRecebeAtualizacao) {
            // The service's shared map keeps, per join, the last update with its remaining time
            // and current value, so the animation state survives between calls.
            HashMap<String, Object> mapValoresSlider = mServicoComponente.getMapValoresSlider();

            MapValorSlider valorSlider = (MapValorSlider) mapValoresSlider.get(String.valueOf(mJoinNumber));
            if (atualizacao != null) {
                AtualizacaoAnalogica anterior = valorSlider != null ? valorSlider.getAtualizacao() : null;
                // A stored entry whose update differs is updated in place; with no entry, or an
                // unchanged update, a fresh entry replaces it.
                if (anterior != null && (atualizacao.tempo != anterior.tempo || atualizacao.valor != anterior.valor)) {
                    valorSlider.setAtualizacao(atualizacao);
                    valorSlider.setTempoRestante(atualizacao.tempo);
                    valorSlider.setValorAtual(getProgress());
                } else {
                    valorSlider = new MapValorSlider();
                    valorSlider.setAtualizacao(atualizacao);
                    valorSlider.setTempoRestante(atualizacao.tempo);
                    valorSlider.setValorAtual(getProgress());
                    mapValoresSlider.put(String.valueOf(mJoinNumber), valorSlider);
                }
            }

            if (valorSlider != null) {
                MapValorSlider valorSliderF = valorSlider;
                AtualizacaoAnalogica atualizacaoF = valorSliderF.getAtualizacao();
                // The animation runs on the main thread with the result of clonar, so per-frame
                // writes go to that object.
                new Handler(getContext().getMainLooper()).post(() -> {
                    atualizarComponente(atualizacaoF, valorSliderF.clonar());
                });
            }
        }

        if(atualizacao != null) {
            mEstaLigado = atualizacao.valor > 0;
        }
    }

    @Override
    public void limparAnimacoes() {
    }

    private void cancelarAnimacao() {
        if (mAnimationSlider != null) {
            mAnimationSlider.cancel();
            mAnimationSlider.removeAllListeners();
            mAnimationSlider = null;
        }
    }

    /**
     * Without an update, with an equal value or with no remaining time the bar jumps straight to
     * the value; otherwise it animates from the stored current value over the remaining time,
     * writing position and remaining time back each frame. Example: 0 to 1000 over 2000 ms, at 500
     * ms played, leaves 1500 ms remaining.
     */
    protected void atualizarComponente(AtualizacaoAnalogica atualizacao, MapValorSlider valorSlider) {

        cancelarAnimacao();

        if (atualizacao == null || atualizacao.valor == getProgress() || atualizacao.tempo <= 0) {
            if (atualizacao != null) {
                setProgress(atualizacao.valor);
            }
            return;
        }

        mAnimationSlider = ValueAnimator.ofInt(valorSlider.getValorAtual(), atualizacao.valor);
        if (mAnimationSlider != null) {
            mAnimationSlider.setDuration(Math.max(valorSlider.getTempoRestante(), 0));
            mAnimationSlider.setRepeatCount(0);
            mAnimationSlider.addUpdateListener(animation -> {
                int currentPos = (int) animation.getAnimatedValue();
                this.setProgress(currentPos);
                valorSlider.setTempoRestante((int) (mAnimationSlider.getDuration() - animation.getCurrentPlayTime()));
                valorSlider.setValorAtual(currentPos);
            });
            mAnimationSlider.start();
        }
    }

    @Override
    public void estaNoScrollView() {
        mEstaEmScrollView = true;
    }

    public int getCodigo() {
        return mCodigo;
    }

    public void setPermitirMoveForaDoKnob(boolean permitirMoveForaDoKnob) {
        mPermitirMoveForaDoKnob = permitirMoveForaDoKnob;
    }

    public void setPermitir2Toques(boolean permitir2Toques) {
        mPermitir2Toques = permitir2Toques;
    }

    /**
     * Disabled sliders are drawn at half opacity.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if(enabled && mJoinNumber < 0){
            return;
        }
        setAlpha(enabled ? 1 : 0.5f);
        super.setEnabled(enabled);
    }

    /**
     * One pair of this slider's join and its current progress.
     */
    @Override
    public List<Pair<Integer, Object>> copiar() {
        return Collections.singletonList(new Pair<>(mJoinNumber, getProgress()));
    }

    @Override
    public boolean colar(int join, Object value) {
        // A value that is not an Integer is refused like another join, so the caller can offer it
        // elsewhere.
        if (join != mJoinNumber) {
            return false;
        }
        try {
            int progress = (int) value;
            // An equal value is not set again but still counts as pasted.
            if (progress != getProgress()) {
                setProgressFromCopy(progress);
            }
            return true;
        } catch (ClassCastException ex) {

        }
        return false;
    }

    /**
     * User changes are sent at once, in addition to the periodic drag timer.
     */
    @Override
    protected void onValueChanged(int value, boolean fromUser) {
        super.onValueChanged(value, fromUser);
        if (fromUser) {
            enviaComando();
        }
    }

    public int getJoinNumber() {
        return mJoinNumber;
    }

    public void setOnTwoTouchListener(Function<SliderActionType, Boolean> onTwoTouchListener) {
        this.onTwoTouchListener = onTwoTouchListener;
    }
}
