/*
 * Builds a lighting-harvesting control panel from three mode buttons, a dimming slider and two
 * text readouts, each tied to a join number read from an XML node by carregarXML. Button clicks
 * and slider drags send digital and analog commands through the shared ServicoComponente. In the
 * other direction, atualiza reads the service's stored digital, analog and text values and pushes
 * them into the widgets on the main thread. Until carregarXML has run, every join number is null,
 * so clicks, drags and refreshes do nothing. The isSliding flag and the afterSendSliderHandler
 * field stop incoming analog values from moving the slider while the user drags it and for two
 * seconds after release.
 */
package br.ind.scenario.embrace2.componentes.harvesting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.discreteseekbar.DiscreteSeekBar;
import br.ind.scenario.embrace2.componentes.IAtualizaComponente;
import br.ind.scenario.embrace2.componentes.ISuporteXML;
import br.ind.scenario.embrace2.componentes.VibrateButton;
import br.ind.scenario.embrace2.objetos.IComponenteLigadoMenu;
import br.ind.scenario.embrace2.servico.AtualizacaoAnalogica;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.dispositivo.tv.remotecontrol.CancelableHandler;

import java.util.concurrent.atomic.AtomicBoolean;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Harvesting extends LinearLayout
        implements ISuporteXML, IAtualizaComponente, IComponenteLigadoMenu {
    private final ServicoComponente servicoComponente = ServicoComponente.getInstance();

    /**
     * A null join number means its control neither sends commands nor receives updates;
     * carregarXML fills these from FuncaoPadrao attributes.
     */
    private Integer joinNumberAuto;
    private Integer joinNumberManual;
    private Integer joinNumberDesliga;
    private Integer joinNumberSlider;
    private Integer joinNumberSetpoint;
    private Integer joinNumberLuminosidade;

    private VibrateButton btnAuto;
    private VibrateButton btnManual;
    private VibrateButton btnDesliga;
    private DiscreteSeekBar slider;
    private TextView tvSetpoint;
    private TextView tvLuminosidade;

    /**
     * Set between onStartTrackingTouch and onStopTrackingTouch and read by canUpdateSlider, which
     * blocks incoming updates during a drag.
     */
    private final AtomicBoolean isSliding = new AtomicBoolean();

    /**
     * sendSliderHandler drives the repeating resend during a drag; afterSendSliderHandler marks
     * the hold window after release, and its being non-null is itself the flag canUpdateSlider
     * checks.
     */
    private CancelableHandler sendSliderHandler;
    private CancelableHandler afterSendSliderHandler;

    /**
     * Passed only to AdvancedHarvestingDialog; stays 0 unless setDeviceId is called.
     */
    private int deviceId;

    /**
     * Moves the slider toward a value read from the service; it is cancelled when the user grabs
     * the thumb so the animation cannot overwrite the drag.
     */
    private ValueAnimator valueAnimator;

    /**
     * Passed to AdvancedHarvestingDialog, with null replaced by an empty string.
     */
    private String environmentName;

    public Harvesting(Context context) {
        super(context);
        init(context);
    }

    public Harvesting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Harvesting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so each instance inflates its own layout and wires its own
     * listeners.
     */
    private void init(Context context) {
        inflate(context, R.layout.harvesting_view, this);

        btnAuto = (VibrateButton) findViewById(R.id.btnAuto);
        btnManual = (VibrateButton) findViewById(R.id.btnManual);
        btnDesliga = (VibrateButton) findViewById(R.id.btnDesliga);
        slider = (DiscreteSeekBar) findViewById(R.id.slider);
        tvSetpoint = (TextView) findViewById(R.id.tvSetpoint);
        tvLuminosidade = (TextView) findViewById(R.id.tvLuminosidade);

        ImageView ivAdvanced = (ImageView) findViewById(R.id.ivAdvanced);
        // Each tap builds a new dialog, which the back key and outside touches cannot dismiss.
        ivAdvanced.setOnClickListener((v) -> {
            AdvancedHarvestingDialog dialog = new AdvancedHarvestingDialog(getContext(),
                    R.style.ConfigDialog, environmentName == null ? "" : environmentName,
                    deviceId);
            dialog.setCancelable(false);
            dialog.show();
        });

        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Each mode button sends a complete digital command on its own join, and a tap does
        // nothing while that join is unset.
        btnAuto.setOnClickListener(view -> {
            if (joinNumberAuto != null) {
                servicoComponente.enviarComandoDigitalCompleto(joinNumberAuto);
            }
        });

        btnManual.setOnClickListener(view -> {
            if (joinNumberManual != null) {
                servicoComponente.enviarComandoDigitalCompleto(joinNumberManual);
            }
        });

        btnDesliga.setOnClickListener(view -> {
            if (joinNumberDesliga != null) {
                servicoComponente.enviarComandoDigitalCompleto(joinNumberDesliga);
            }
        });

        slider.setTrackColor(Color.argb(100, 255, 255, 255));
        slider.setScrubberColor(Color.rgb(253, 201, 78));
        // Slider progress runs from 0 to this maximum and is sent unchanged as the analog value.
        slider.setMax(Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535);
        slider.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Only recolors the thumb here; values are sent by the timer and on release.
                updateSliderView(value);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                // Order matters: mark the drag, end any post-release hold, stop a running
                // animation, then start the periodic sender.
                isSliding.set(true);
                cancelAfterSendSlider();
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                starSendSlider();
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Stops the periodic sends, opens the two-second hold, then sends once more so the
                // final position is sent even for a drag shorter than 200 ms.
                isSliding.set(false);
                cancelSendSlider();
                starAfterSendSlider();
                sendSliderValue();
            }
        });

        loadInitialData();
    }

    private void loadInitialData() {
    }

    @Override
    public void limparAnimacoes() {
    }

    @Override
    public void estaNoScrollView() {
    }

    /**
     * Walks only the direct children of n and skips nodes without attributes. JoinNumber is parsed
     * before FuncaoPadrao is checked, so a non-numeric value throws NumberFormatException. The
     * component is registered under the join string whenever FuncaoPadrao is present, even for
     * unmatched values, and a later child with the same function overwrites an earlier one.
     */
    @Override
    public Object carregarXML(Node n) {
        NodeList children = n.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node item = children.item(i);
            NamedNodeMap attributes = item.getAttributes();
            if (attributes != null) {
                Node jn = attributes.getNamedItem("JoinNumber");
                if (jn != null) {
                    String jnString = jn.getNodeValue();
                    int jnInt = Integer.parseInt(jnString);

                    Node fP = attributes.getNamedItem("FuncaoPadrao");
                    if (fP != null) {
                        String fPVal = fP.getNodeValue();

                        switch (fPVal) {
                            case "AUTOMATICO":
                                joinNumberAuto = jnInt;
                                break;
                            case "MANUAL":
                                joinNumberManual = jnInt;
                                break;
                            case "DESLIGADO":
                                joinNumberDesliga = jnInt;
                                break;
                            case "LUMINARIAS":
                                joinNumberSlider = jnInt;
                                break;
                            case "SET POINT":
                                joinNumberSetpoint = jnInt;
                                break;
                            case "LUMINOSIDADE":
                                joinNumberLuminosidade = jnInt;
                                break;
                        }

                        Suporte.getInstancia().adicionarComponente(jnString, this);
                    }
                }
            }
        }
        // Refreshes at once so the widgets show state the service already holds.
        atualiza();
        return this;
    }

    @Override
    public void atualiza() {
        // Posting to the main looper keeps view changes on the UI thread whatever thread calls
        // atualiza. A digital value above 0 activates its button, the slider moves only when
        // canUpdateSlider allows, and the text views take the service's text values.
        new Handler(getContext().getMainLooper()).post(() -> {
            if (joinNumberAuto != null) {
                boolean buscaAtualizacaoAnalogica = servicoComponente.buscaAtualizacaoDigital(joinNumberAuto) > 0;
                btnAuto.setActivated(buscaAtualizacaoAnalogica);
            }
            if (joinNumberManual != null) {
                boolean buscaAtualizacaoAnalogica = servicoComponente.buscaAtualizacaoDigital(joinNumberManual) > 0;
                btnManual.setActivated(buscaAtualizacaoAnalogica);
            }
            if (joinNumberDesliga != null) {
                boolean buscaAtualizacaoAnalogica = servicoComponente.buscaAtualizacaoDigital(joinNumberDesliga) > 0;
                btnDesliga.setActivated(buscaAtualizacaoAnalogica);
            }
            if (joinNumberSlider != null && canUpdateSlider()) {
                updateSlider();
            }
            if (joinNumberSetpoint != null) {
                tvSetpoint.setText(servicoComponente.buscaAtualizacaoTexto(joinNumberSetpoint));
            }
            if (joinNumberLuminosidade != null) {
                tvLuminosidade.setText(servicoComponente.buscaAtualizacaoTexto(joinNumberLuminosidade));
            }
        });
    }

    @Override
    public String getAdicional() {
        return null;
    }

    @Override
    public boolean getEstaLigado() {
        // Reads the service's analog value, not the slider's position; it is false when no slider
        // join is set or no update is stored.
        return getSliderValue().first > 0;
    }

    private void sendSliderValue() {
        if (joinNumberSlider != null) {
            servicoComponente.enviarComandoAnalogico(joinNumberSlider, slider.getProgress());
        }
    }

    // Resends the slider value every 200 ms while the user is dragging it.
    private void starSendSlider() {
        // Cancelling first keeps a single chain alive; because doRun reschedules itself, sends
        // continue every 200 ms until cancelSendSlider runs.
        cancelSendSlider();
        sendSliderHandler = new CancelableHandler() {
            @Override
            public void doRun() {
                sendSliderValue();
                starSendSlider();
            }
        };
        new Handler(getContext().getMainLooper()).postDelayed(sendSliderHandler, 200);
    }

    private void cancelSendSlider() {
        if (sendSliderHandler != null) {
            sendSliderHandler.cancel();
        }
        // Clearing the field lets a later call skip the cancel and lets a new handler replace it.
        sendSliderHandler = null;
    }

    /**
     * After 2000 ms this animates the slider to the service's value and clears the field, which
     * reopens canUpdateSlider. Until then atualiza leaves the slider alone, so values arriving in
     * the two seconds after release do not snap the thumb back.
     */
    private void starAfterSendSlider() {
        cancelAfterSendSlider();
        afterSendSliderHandler = new CancelableHandler() {
            @Override
            public void doRun() {
                updateSlider();
                cancelAfterSendSlider();
            }
        };
        new Handler(getContext().getMainLooper()).postDelayed(afterSendSliderHandler, 2000);
    }

    private void cancelAfterSendSlider() {
        if (afterSendSliderHandler != null) {
            afterSendSliderHandler.cancel();
        }
        afterSendSliderHandler = null;
    }

    private boolean canUpdateSlider() {
        return !(isSliding.get() || afterSendSliderHandler != null);
    }

    private void updateSlider() {
        Pair<Integer, Integer> sliderValue = getSliderValue();
        setSliderProgress(sliderValue.first, sliderValue.second);
    }

    /**
     * Returns the service's (value, time) pair for the slider join, or (0, 0) when there is no
     * join or no stored update.
     */
    private Pair<Integer, Integer> getSliderValue() {
        if (joinNumberSlider == null) {
            return new Pair<>(0, 0);
        }
        AtualizacaoAnalogica atualizacaoAnalogica = servicoComponente.buscaAtualizacaoAnalogica(joinNumberSlider);
        return new Pair<>(atualizacaoAnalogica != null ? atualizacaoAnalogica.valor : 0,
                atualizacaoAnalogica != null ? atualizacaoAnalogica.tempo : 0);
    }

    /**
     * Animates from the current progress to value over time milliseconds, with 250 ms used when
     * time is 0 or less; for example, progress 1000, value 30000 and time 0 give a 250 ms
     * animation. A running animator is cancelled and its listeners removed first, so two
     * animations never drive the slider at once.
     */
    private void setSliderProgress(int value, int time) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator.removeAllListeners();
        }

        if (time <= 0) {
            time = 250;
        }

        final int finalVal = value;

        valueAnimator = ValueAnimator.ofInt(slider.getProgress(), value);

        if (valueAnimator != null) {
            valueAnimator.setDuration(time);
            valueAnimator.setRepeatCount(0);
            valueAnimator.addUpdateListener(animation -> {
                int animatedValue = (int) animation.getAnimatedValue();
                slider.setProgress(animatedValue);
                // The thumb is recolored only when the animation reaches the target value.
                if (animatedValue == finalVal) {
                    updateSliderView(finalVal);
                }
            });
            valueAnimator.start();
        }
    }

    private void updateSliderView(int value) {
        // A white thumb marks 0 and a yellow thumb any other value; the second color is the same
        // in both cases.
        if (value == 0) {
            slider.setThumbColor(Color.WHITE, Color.argb(127, 153, 153, 153));
        } else {
            slider.setThumbColor(Color.rgb(253, 201, 78), Color.argb(127, 153, 153, 153));
        }
    }

    public void setEnvironmentName(String environmentName) {
        this.environmentName = environmentName;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
