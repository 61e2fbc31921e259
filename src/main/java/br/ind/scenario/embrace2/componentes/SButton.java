/*
 * A touch button that sends a digital join command: press sends true, release sends false, and a
 * JumpPage parsed from XML runs after release. Inside a scroll view, the press waits 100 ms so
 * scrolling can take the gesture, and the release waits until at least 200 ms after the press.
 * After a release, atualiza reads the join's feedback. If the feedback is 0 and a press was
 * recorded, atualiza also runs the jump page the service holds for that join, and it tells the
 * listener whether the value is 1.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.fabrica.SFabricaComponente;
import br.ind.scenario.embrace2.servico.IServicoComponente;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.util.Consumer;

import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SButton extends SDigitalIndicator {

    /**
     * Static, so every SButton shares one service instance, taken when the class initializes.
     */
    private static IServicoComponente servicoComponente = ServicoComponente.getInstance();
    public enum TipoBotao {ATIVIDADE_GLOBAL, ATIVIDADE, OUTRO, CENA};
    private TipoBotao mTipoBotao;
    private static final long TEMPO_BOTAO = 100;
    private JumpPage jumpPage = null;
    private Timer mTimerPress;
    /**
     * Set by every executarPress and cleared by the scroll-path release or by cancel; the scroll
     * release uses it to keep the button pressed for at least 200 ms.
     */
    private Long lastPressTime;
    private Consumer<Boolean> activityActivationListener;

    /**
     * Set on each press, even in test mode, and cleared by atualiza once the join reads 0, so the
     * service's jump page runs at most once per press.
     */
    private boolean mMandouComando;

    public SButton(Context context) {
        super(context);
        mTipoBotao = TipoBotao.OUTRO;
    }

    public SButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTipoBotao = TipoBotao.OUTRO;
    }

    public SButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTipoBotao = TipoBotao.OUTRO;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // A disabled button returns false and does not consume the gesture.
        if (!isEnabled())
            return false;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // Dentro de scroll, o press é adiado para não disparar ao rolar
                if (mEstaEmScrollView) {
                    // After 100 ms the Timer's thread hands the press to the main thread. If
                    // ACTION_UP or ACTION_CANCEL gets there first (the scroll takes the gesture),
                    // they have cleared mTimerPress and this press is dropped.
                    mTimerPress = new Timer();
                    mTimerPress.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            post(() -> {
                                if (mTimerPress != null) {
                                    mTimerPress = null;
                                    executarPress();
                                }
                            });
                        }
                    }, TEMPO_BOTAO);

                } else {
                    executarPress();
                }

                break;
            case MotionEvent.ACTION_UP:

                if (mEstaEmScrollView) {
                    // A press still pending at lift-off runs now, so a quick tap inside a scroll
                    // still sends its command.
                    if (mTimerPress != null) {
                        mTimerPress.cancel();
                        mTimerPress = null;
                        executarPress();
                    }
                    // Lifting 50 ms after the press posts the release 150 ms later; lifting after
                    // 250 ms releases at once.
                    if (lastPressTime != null) {
                        long duration = System.currentTimeMillis() - lastPressTime;
                        if (duration > 200) {
                            executarRelease();
                        } else {
                            postDelayed(this::executarRelease, 200 - duration);
                        }
                        lastPressTime = null;
                    } else {
                        // With no press time recorded, the release waits the full 200 ms.
                        postDelayed(this::executarRelease, 200);
                    }
                } else {
                    executarRelease();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the touch flags and drops a press that is still pending. A press
                // already sent gets its release command, with no jump page.
                if (suporte.getActivityProjeto() != null) {
                    suporte.getActivityProjeto().setExisteToqueNaTela(false);
                    suporte.getActivityProjeto().setMovimentoHorinzoltalSeEstiverEmGrupo(true, this);
                }

                if (mTimerPress != null) {
                    mTimerPress.cancel();
                    mTimerPress = null;
                } else if (lastPressTime != null) {
                    lastPressTime = null;
                    servicoComponente.enviarComandoDigital(this.getJoinNumber(), false);
                }

                break;
        }
        // Every event, MOVE included, is consumed without calling super, so View's own
        // onTouchEvent handling never runs for this button.
        return true;
    }

    /**
     * The touch flags are cleared first, then false is sent, then the XML jump page runs, and
     * atualiza runs last and may also run the service's jump page for the same join.
     */
    protected void executarRelease() {
        if (suporte.getActivityProjeto() != null) {
            suporte.getActivityProjeto().setExisteToqueNaTela(false);
            suporte.getActivityProjeto().setMovimentoHorinzoltalSeEstiverEmGrupo(true, this);
        }
        servicoComponente.enviarComandoDigital(this.getJoinNumber(), false);

        if (jumpPage != null)
            executarJumpPage();

        this.atualiza();
    }


    @Override
    public void atualiza() {
        super.atualiza();
        int value = servicoComponente.buscaAtualizacaoDigital(this.getJoinNumber());
        // Any value other than 0 leaves mMandouComando set for a later call.
        if (value == 0 && mMandouComando) {
            mMandouComando = false;
            JumpPage j = servicoComponente.recuperarJumpPage(this.getJoinNumber());
            if (j != null) {
                suporte.executeJumpPage(j);
            }
        }
        // The listener receives true only when the join reads exactly 1.
        if (activityActivationListener != null) {
            activityActivationListener.accept(value == 1);
        }
    }


    private void executarPress() {
        if (suporte.getActivityProjeto() != null) {
            suporte.getActivityProjeto().setExisteToqueNaTela(true);
            suporte.getActivityProjeto().setMovimentoHorinzoltalSeEstiverEmGrupo(false, this);
            if(suporte.getActivityProjeto().isSomLigado()) {
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, -1f);
                }
            }
        }

        // In test mode no command or analytics event is sent, but mMandouComando, mudarEstado and
        // the press time are still set.
        mMandouComando = true;
        if (!suporte.isModoTeste()) {
            servicoComponente.enviarComandoDigital(this.getJoinNumber(), true);
            if (Suporte.getInstancia().getAnalyticsHelper() != null) {
                // OUTRO buttons log nothing; each of the other three types logs its own event.
                switch (mTipoBotao) {
                    case ATIVIDADE_GLOBAL:
                        Suporte.getInstancia().getAnalyticsHelper().logStartGlobalActivity();
                        break;
                    case ATIVIDADE:
                        Suporte.getInstancia().getAnalyticsHelper().logStartActivity();
                        break;
                    case CENA:
                        Suporte.getInstancia().getAnalyticsHelper().logIluminationScene();
                        break;
                }
            }
        }
        mudarEstado(true);
        lastPressTime = System.currentTimeMillis();
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public Object carregarXML(Node mNode) {

        super.carregarXML(mNode);
        NodeList listaNode = mNode.getChildNodes();

        for (int indice = 0; indice < listaNode.getLength(); indice++) {
            Node novoFilho = listaNode.item(indice);
            if (novoFilho.getNodeType() == Node.ELEMENT_NODE) {
                // Each SLabel child's text, pixel size, font and colour list are copied onto the
                // button and its padding is cleared; a null factory result is ignored.
                if (novoFilho.getNodeName().equals("SLabel")) {

                    SLabel mLabel = null;
                    mLabel = (SLabel) SFabricaComponente.getInstance().criarSComponentes(novoFilho, this.getContext());
                    if (mLabel != null) {
                        this.setText(mLabel.getText());
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabel.getTextSize());
                        this.setTypeface(mLabel.getTypeface());
                        this.setTextColor(mLabel.getTextColors());
                        this.setPadding(0, 0, 0, 0);
                    }
                } else if (novoFilho.getNodeName().equals(Constantes.CONST_JUMPPAGE)) {

                    // A JumpPage with Page -1 and a DeviceCode that is absent or -1 is skipped as
                    // empty; otherwise it is built, and a later JumpPage child replaces an earlier
                    // one.
                    if (novoFilho.getAttributes().getNamedItem("Page").getNodeValue().equals("-1") && (novoFilho.getAttributes().getNamedItem("DeviceCode") == null || novoFilho.getAttributes().getNamedItem("DeviceCode").getNodeValue().equals("-1"))) {
                        continue;
                    } else {
                        this.jumpPage = (JumpPage) SFabricaComponente.getInstance().criarSComponentes(novoFilho, this.getContext());
                    }
                }
            }
        }

        return this;
    }

    protected void executarJumpPage() {
        if (this.jumpPage != null) {
            suporte.executeJumpPage(this.jumpPage);
        }

    }

    public TipoBotao getTipoBotao() {
        return mTipoBotao;
    }

    public void setTipoBotao(TipoBotao tipo) {
        mTipoBotao = tipo;
    }

    /**
     * Requires FrameLayout.LayoutParams to be set already. The button is centred in the allowed
     * width and stacked in 58-DIP rows: with an allowed width of 1000 and getDIPSize(208)
     * returning 416, leftMargin is 292, and index 2 asks getDIPSize for 116.
     */
    public void setAirTemplate(int index, SLayoutParams parametrosPermitidos) {
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) this.getLayoutParams();
        int largura = Suporte.getDIPSize(208, getResources());
        layoutParam.width = largura;
        layoutParam.height = Suporte.getDIPSize(40, getResources());
        int x = (parametrosPermitidos.width - largura) / 2;
        layoutParam.leftMargin = x;
        layoutParam.topMargin = Suporte.getDIPSize(index * 58, getResources());
        this.setLayoutParams(layoutParam);
        this.setTypeface(ResourcesCompat.getFont(this.getContext(), R.font.montserratregular));
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    /**
     * Called on every atualiza with whether the join is on; passing null turns the callback off.
     */
    public void setActivityActivationListener(Consumer<Boolean> listener) {
        this.activityActivationListener = listener;
    }
}
