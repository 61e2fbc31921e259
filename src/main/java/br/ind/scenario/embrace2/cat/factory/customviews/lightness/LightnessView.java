/*
 * Connects the night-mode radio list and the lightness slider to a LightnessValues object and to
 * live lightness readings for one ambienteId. User choices flow one way: the radio list enables or
 * disables the slider and the stored flag, and thumb drags store the new percentage. While the
 * view is attached, it schedules a repeating command that requests the lightness for its
 * ambienteId. It also observes the replies and shows matching readings as the slider's feedback
 * bar. Detaching undoes both.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.lightness;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.luminosidade.LuminosidadeListener;
import br.ind.scenario.embrace2.objetos.comandos.SComandoRequestLuminosidade;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.visual.timer.TimerTaskModel;
import br.ind.scenario.embrace2.visual.timer.VisualProjetoGeradoTimer;

public class LightnessView extends ConstraintLayout implements LuminosidadeListener.Observer {

    public LightnessValues lightnessValues;
    private CustomLightnessView customLightnessView;
    private RadioListModoNoiteAutomatico radioListModoNoiteAutomatico;
    private TimerTaskModel timerTaskModel;
    private VisualProjetoGeradoTimer visualProjetoGeradoTimer;
    private LuminosidadeListener luminosidadeListener;
    private int ambienteId;

    public LightnessView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LightnessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LightnessView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only this constructor supplies the values, timer and listener. The fields are set before
     * init so that loadInitialData can apply them. Views built from XML keep these fields null,
     * which leaves the controls unbound, with no timer and no observer.
     */
    public LightnessView(@NonNull Context context, @NonNull LightnessValues lightnessValues, VisualProjetoGeradoTimer visualProjetoGeradoTimer, LuminosidadeListener luminosidadeListener, int ambienteId) {
        super(context);
        this.lightnessValues = lightnessValues;
        this.visualProjetoGeradoTimer = visualProjetoGeradoTimer;
        this.ambienteId = ambienteId;
        this.luminosidadeListener = luminosidadeListener;
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.cat_lightness_view, this);
        customLightnessView = findViewById(R.id.customLightnessView);
        radioListModoNoiteAutomatico = findViewById(R.id.radioModoNoite);
        radioListModoNoiteAutomatico.setOnModoNoiteChangeListener(comLuminosidade -> {
            customLightnessView.setEnabled(comLuminosidade);
            // The null checks here and in the thumb callback let the XML constructors work without
            // a LightnessValues object.
            if (lightnessValues != null) lightnessValues.setEnable(comLuminosidade);
        });
        customLightnessView.setOnThumbProgressChangeListener(percent -> {
            if (lightnessValues != null) lightnessValues.setValue(percent);
        });

        TextView tvInfo = findViewById(R.id.tvInfo);
        // Inter-word justification exists only from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvInfo.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        loadInitialData();
    }

    /**
     * Setting the radio state fires the change callback registered in init, which enables the
     * slider and writes the same flag back to lightnessValues. The explicit setEnabled below then
     * repeats that.
     */
    private void loadInitialData() {
        if (lightnessValues == null) return;
        if (radioListModoNoiteAutomatico == null) return;
        radioListModoNoiteAutomatico.setComLuminosidade(lightnessValues.isEnable());
        customLightnessView.setThumbProgress(lightnessValues.getValue());
        customLightnessView.setEnabled(lightnessValues.isEnable());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        iniciarTimerTask();
        adicionarObserver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        finalizarTimerTask();
        removerObserver();
    }

    public LightnessValues getLightnessValues() {
        return lightnessValues;
    }

    /**
     * A new task is created on each attach and kept in timerTaskModel, so detaching removes the
     * same instance. Its action sends a lightness request for ambienteId through the
     * GerenciadorProjeto singleton, with 0L and 1000L as the timer arguments.
     */
    private void iniciarTimerTask() {
        if (visualProjetoGeradoTimer == null) return;

        timerTaskModel = new TimerTaskModel(
                () -> GerenciadorProjeto.getInstance().enviarComando(new SComandoRequestLuminosidade(ambienteId)),
                0L,
                1000L
        );
        visualProjetoGeradoTimer.addTimerTaskModel(timerTaskModel);
    }

    private void finalizarTimerTask() {
        if (timerTaskModel == null) return;
        if (visualProjetoGeradoTimer == null) return;

        visualProjetoGeradoTimer.removeTimerTaskModel(timerTaskModel);
    }

    private void adicionarObserver() {
        if (luminosidadeListener == null) return;

        luminosidadeListener.addObserver(this);
    }

    private void removerObserver() {
        if (luminosidadeListener == null) return;

        luminosidadeListener.removeObserver(this);
    }

    @Override
    public void receiveLuminosidade(int ambiente, final int luminosidade) {
        // Readings for other ambiente values are ignored. Matching readings move only the feedback
        // bar, never the thumb or lightnessValues.
        if (ambiente != ambienteId) return;
        customLightnessView.setFeedbackProgress(luminosidade);
    }
}
