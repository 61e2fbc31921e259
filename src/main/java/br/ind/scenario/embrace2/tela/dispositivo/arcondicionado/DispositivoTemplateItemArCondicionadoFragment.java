/*
 * Drives an air-conditioner control screen: it maps a device's standard functions to visual
 * components by join number, shows power, mode, fan speed, target and ambient temperature, and
 * sends digital pulses or analog values through the component service. The constructor builds the
 * component lists and binds join numbers; onViewCreated then finds the views, registers every
 * component with the Suporte singleton and asks each to refresh. Incoming values arrive through
 * atualizou, and all view changes are posted to the UI thread. After any command the user sends,
 * incoming power, mode, fan and temperature updates are held off for two seconds by a timer and
 * replayed when it fires, so values arriving meanwhile do not overwrite what the user just picked.
 */
package br.ind.scenario.embrace2.tela.dispositivo.arcondicionado;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.SeekArc;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.SFuncaoPadrao;
import br.ind.scenario.embrace2.servico.AtualizacaoAnalogica;
import br.ind.scenario.embrace2.servico.IServicoComponente;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.AnalyticsHelper;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.funcaogenerica.FuncoesGenericasAdapter;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.ComponenteVisual;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.Fan;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.FuncaoGenerica;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.Modo;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.Power;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("FieldCanBeLocal")
public class DispositivoTemplateItemArCondicionadoFragment extends Fragment implements ComponenteVisual.QuandoOComponenteAtualizar{

    /**
     * Function name that creates the target-temperature component in the constructor when no
     * existing component claims it; atualizou matches incoming names against that component.
     */
    public static final String FUNCAO_TEMPERATURA = "TEMPERATURE";
    /**
     * Name given to the ambient-temperature component, whose join number comes from the room
     * rather than from the device's function list.
     */
    private static final String FUNCAO_TEMPERATURA_AMBIENTE = "TEMPERATURAAMBIENTE";

    private Button mBtnOn, mBtnOff;
    private SeekArc mSaTemperatura;
    private TextView mTvTemperatura;

    private Button mBtnModo;
    private TextView mTvModo;
    private TextView mTvTemperaturaMinima, mTvTemperaturaMaxima;

    private Button mBtnVelocidade;
    private ImageView mIvVelocidade;
    private TextView mTvVelocidade;

    private TextView mTvTemperaturaAmbiente;

    private ImageButton mBtnDown, mBtnUp;

    private FuncoesGenericasAdapter mFuncoesGenericasAdapter;

    private final IServicoComponente servicoComponente = ServicoComponente.getInstance();

    /**
     * False while the two-second window after a user command is running; atualizou checks it
     * through cantUpdate and defers instead of applying values.
     */
    private final AtomicBoolean mCanUpdate = new AtomicBoolean(true);
    /**
     * Pending-refresh flags, one per category. atualizou sets one when it defers an update, and
     * the timer task consumes it by re-running atualiza for that category only.
     */
    private final AtomicBoolean mUpdatePowerAfter = new AtomicBoolean(false);
    private final AtomicBoolean mUpdateFanAfter = new AtomicBoolean(false);
    private final AtomicBoolean mUpdateModoAfter = new AtomicBoolean(false);
    private final AtomicBoolean mUpdateTemperatureAfter = new AtomicBoolean(false);

    private SDispositivo mDispositivo;
    private List<Power> mPowerList;
    private List<Fan> mFanList;
    private List<Modo> mModoList;
    private List<FuncaoGenerica> mFuncaoGenericaList;
    /**
     * Every component this fragment listens to: power, fan, mode, every generic value, plus
     * temperature and ambient components when present. carregarComponentes strips entries with a
     * negative join number from this list only, not from the per-category lists.
     */
    private List<ComponenteVisual> mListaGeral;

    /**
     * Null when the device has no usable TEMPERATURE function; the arc, the up/down buttons and
     * temperature commands are all gated on it.
     */
    private ComponenteVisual mComponenteTemperatura;
    private ComponenteVisual mComponenteTemperaturaAmbiente;

    /**
     * Single pending wait task and its timer; the timer is created lazily and is cancelled and
     * nulled in onDestroyView.
     */
    private TimerTask mTimerTaskWaitUser;
    private Timer mTimer;

    /**
     * Leaves every list and component null; the null checks in the load methods let the view still
     * build in that state, with the related controls hidden or disabled.
     */
    public DispositivoTemplateItemArCondicionadoFragment() {
        super();
    }

    public DispositivoTemplateItemArCondicionadoFragment(SDispositivo dispositivo, SAmbiente ambiente) {
        super();

        this.mDispositivo = dispositivo;

        // Power is a fixed pair built from PWROFF then PWRON, at index 0 and 1; the power buttons
        // and the cycling in enviarComandoDigital depend on that order.
        this.mPowerList = new ArrayList<>(Arrays.asList(new Power(Power.PWROFF), new Power(Power.PWRON)));
        this.mFanList = dispositivo.getFanList();
        this.mModoList = dispositivo.getModoList();
        this.mFuncaoGenericaList = dispositivo.getFuncaoGenericaList();

        this.mListaGeral = new ArrayList<>();
        this.mListaGeral.addAll(mPowerList);
        this.mListaGeral.addAll(mFanList);
        this.mListaGeral.addAll(mModoList);
        // Generic functions contribute their individual values, not the function objects, so each
        // value can receive its own join number below.
        for (FuncaoGenerica funcaoGenerica : mFuncaoGenericaList)
            this.mListaGeral.addAll(funcaoGenerica.getValorGenericoList());


        // Binds join numbers: each standard function with a non-negative number goes to the first
        // component with the same function name. Only an unmatched TEMPERATURE function creates a
        // new component; other unmatched names are dropped.
        for (SFuncaoPadrao fp : dispositivo.getFuncaoPadraoList()){
            int joinNumber = fp.getJoinNumber();

            if (joinNumber < 0) continue;

            boolean achou = false;

            for (ComponenteVisual o : mListaGeral) {
                if (o.getFuncaoPadrao().equals(fp.getNomeFuncao())) {
                    o.setJoinNumber(joinNumber);
                    achou = true;
                    break;
                }
            }

            if (!achou){
                if (FUNCAO_TEMPERATURA.equals(fp.getNomeFuncao())){
                    mComponenteTemperatura = new ComponenteVisual(fp.getNomeFuncao(), joinNumber);
                    this.mListaGeral.add(mComponenteTemperatura);
                }
            }
        }

        // Any failure here, such as a null room or a join number string that is not an integer, is
        // swallowed and simply leaves the ambient component null.
        try {
            String joinNumberTemperatura = ambiente.getJoinNumberTemperatura();
            if (joinNumberTemperatura != null){
                mComponenteTemperaturaAmbiente = new ComponenteVisual(FUNCAO_TEMPERATURA_AMBIENTE, Integer.parseInt(joinNumberTemperatura));
                this.mListaGeral.add(mComponenteTemperaturaAmbiente);
            }
        } catch (Throwable ignore){}

        // Filters mListaGeral and makes this fragment the callback of each component, so it must
        // run after all additions above.
        carregarComponentes(mListaGeral);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dispositivo_template_item_ar_condicionado, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: carregarPowerOn runs before the arc and buttons are found, so it does not
        // apply visibility; carregarModo finds mTvTemperatura and selects the first mode, which
        // supplies the range every later conversion uses.
        carregarPowerOn(view);
        carregarTemperatura(view);
        carregarVelocidade(view);
        carregarModo(view);
        carregarTemperaturaAmbiente(view);
        carregarUpDown(view);
        carregarFuncoesGenericas(view);
        inserirTemplate(view);

        // Components are registered before iniciarDados asks each one to refresh.
        iniciarListenerJoinNumber();
        iniciarDados();

        logAnalyticsOpenStaticAir();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the same keys and objects used in iniciarListenerJoinNumber.
        removerListenerJoinNumber();
        // The template view comes from the device, so it is left enabled at top level rather than
        // in the state last set by checarVisibilidade.
        enableTemplate(true, false);
        // Cancels the wait task; a later command would create a fresh timer through
        // restartTimerWaitUser.
        if (mTimer != null){
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void atualizou(String funcaoPadrao, int joinNumber) {
        // Dispatches by function name in a fixed order: power, mode, fan, target temperature,
        // ambient temperature; any other name goes to the generic-functions adapter.
        if (joinNumber < 0) return;

        Power p = (Power) getObjectByFuncaoPadrao(funcaoPadrao, mPowerList);
        if (p != null){
            // During the wait window the value is not read at all; only the flag is set, and the
            // timer later refreshes the whole power list.
            if (cantUpdate()){
                mUpdatePowerAfter.set(true);
                return;
            }

            // A digital value above 0 on this option's join marks it as the active option; a zero
            // leaves the display as it is.
            boolean on = servicoComponente.buscaAtualizacaoDigital(joinNumber) > 0;
            if (!on) return;

            runOnUiThread(() -> this.setPowerOnAtual(p, true));
            return;
        }

        Modo modo = (Modo) getObjectByFuncaoPadrao(funcaoPadrao, mModoList);
        if (modo != null){
            if (cantUpdate()){
                mUpdateModoAfter.set(true);
                return;
            }

            boolean on = servicoComponente.buscaAtualizacaoDigital(joinNumber) > 0;
            if (!on) return;

            // modoAtual is read before switching so old and new ranges can be compared. If they
            // differ, the arc is re-positioned so the same temperature sits correctly on the new
            // scale: 24 in 16–30 is progress 57, in 18–32 it becomes 43.
            runOnUiThread(() -> {
                Modo modoAtual = getModoAtual();
                this.setModoAtual(modo);
                this.setTemperaturaMinimaEMaxima(modo);

                //noinspection ConstantConditions
                if (modoAtual == null) return;
                if (mComponenteTemperatura == null) return;

                if (!modo.getRange().equals(modoAtual.getRange())){
                    // range é diferente aqui. Vamos ajustar a temperatura lá de cima.
                    mSaTemperatura.setProgress(this.getProgressoFromTemperatura(this.getTemperaturaAtual()));
                }
            });
            return;
        }

        Fan fan = (Fan) getObjectByFuncaoPadrao(funcaoPadrao, mFanList);
        if (fan != null){
            if (cantUpdate()){
                mUpdateFanAfter.set(true);
                return;
            }

            boolean on = servicoComponente.buscaAtualizacaoDigital(joinNumber) > 0;
            if (!on) return;

            runOnUiThread(() -> this.setVelocidadeAtual(fan));
            return;
        }

        if (mComponenteTemperatura != null && mComponenteTemperatura.getFuncaoPadrao().equals(funcaoPadrao)){
            // Also deferred while the user is dragging the arc, so an incoming value cannot move
            // the arc under the finger.
            if (cantUpdate() || mSaTemperatura.isInteractionInProgress()){
                mUpdateTemperatureAfter.set(true);
                return;
            }
            AtualizacaoAnalogica value = servicoComponente.buscaAtualizacaoAnalogica(joinNumber);
            runOnUiThread(() -> {
                // A missing value counts as 0; the arc is moved only when the value differs from
                // the displayed temperature.
                int valueInt = value != null ? value.valor : 0;
                if (valueInt != this.getTemperaturaAtual())
                    mSaTemperatura.setProgress(this.getProgressoFromTemperatura(valueInt));
            });
            return;
        }

        if (mComponenteTemperaturaAmbiente != null && mComponenteTemperaturaAmbiente.getFuncaoPadrao().equals(funcaoPadrao)){
            // Ambient temperature is read as text and shown as received, with 0 when nothing has
            // arrived; it is never deferred.
            String value = servicoComponente.buscaAtualizacaoTexto(joinNumber);
            runOnUiThread(() ->
                    mTvTemperaturaAmbiente.setText(getString(R.string.template_ar_condicionado_label_grau_string,
                            value == null ? 0 : value)));
            return;
        }

        // Any other function name is handed to the generic-functions adapter along with its join
        // number.
        runOnUiThread(() -> {
            if (mFuncoesGenericasAdapter != null)
                mFuncoesGenericasAdapter.recebeuAtualizacao(funcaoPadrao, joinNumber);
        });
    }

    // ----------------------------------------------------------------------
    // POWER ON
    //


    private void carregarPowerOn(@NonNull View view) {
        mBtnOn = view.findViewById(R.id.btnOn);
        mBtnOff = view.findViewById(R.id.btnOff);

        if (mPowerList != null && !mPowerList.isEmpty()) {
            // Starts at index 0, the PWROFF entry, and passes false because the other controls are
            // found later in onViewCreated.
            setPowerOnAtual(mPowerList.get(0), false);
        }

        // Each button passes the index before its target, so enviarComandoDigital lands on it: on
        // passes 0 and advances to 1 (PWRON); off passes 1, which wraps past the end of the
        // two-entry list back to 0 (PWROFF).
        mBtnOn.setOnClickListener(view1 -> sendPowerOnOff(0));
        mBtnOff.setOnClickListener(view1 -> sendPowerOnOff(1));
        // Each button is enabled only when the list holds the entry it would send.
        mBtnOn.setEnabled(mPowerList != null && mPowerList.size() > 0);
        mBtnOff.setEnabled(mPowerList != null && mPowerList.size() > 1);
    }

    /**
     * The UI is updated at once from the index just sent, and checarVisibilidade then applies the
     * new power state.
     */
    private void sendPowerOnOff(int posicao){
        if (mPowerList == null) return;

        int novaPosicao = enviarComandoDigital(mPowerList, posicao);

        if (novaPosicao < 0 || novaPosicao >= mPowerList.size()) return;
        setPowerOnAtual(mPowerList.get(novaPosicao), true);
    }

    /**
     * Stores the option on the on button as a tag and marks exactly one of the two buttons as
     * activated.
     */
    private void setPowerOnAtual(Power power, boolean setarVisibilidade) {
        //noinspection ConstantConditions
        mBtnOn.setTag(power);
        boolean on = power.isOn();
        mBtnOn.setActivated(on);
        mBtnOff.setActivated(!on);

        if (setarVisibilidade)
            checarVisibilidade(on);
    }

    // ----------------------------------------------------------------------
    // TEMPERATURE
    //

    private void carregarTemperatura(View view) {
        mSaTemperatura = view.findViewById(R.id.saTemperatura);
        mSaTemperatura.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // Converts arc progress to degrees for the label. Progress values that map to the
                // degree already shown stop here, so the vibration fires once per degree change,
                // and only for user drags.
                int temperatura = getTemperaturaFromProgresso(progress);

                if (temperatura == DispositivoTemplateItemArCondicionadoFragment.this.getTemperaturaAtual())
                    return;

                if (fromUser) Suporte.softVibrate(requireContext());
                DispositivoTemplateItemArCondicionadoFragment.this.setTemperaturaAtual(temperatura);
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // The temperature command is sent once, on release, rather than on every
                // intermediate value.
                enviarComandoTemperatura(
                        DispositivoTemplateItemArCondicionadoFragment.this
                                .getTemperaturaFromProgresso(seekArc.getProgress()));
            }
        });

        // Disabled when the device has no temperature join; checarVisibilidade later also requires
        // power on.
        mSaTemperatura.setEnabled(mComponenteTemperatura != null);
    }

    private void setTemperaturaAtual(int temperatura) {
        // The label's tag holds the integer temperature and is the value getTemperaturaAtual reads
        // back.
        mTvTemperatura.setText(getString(R.string.template_ar_condicionado_label_grau, temperatura));
        mTvTemperatura.setTag(temperatura);
    }

    private int getTemperaturaAtual() {
        Integer temperatura = Suporte.getTag(mTvTemperatura, Integer.class);
        // Returns -1 before any temperature has been set.
        return temperatura == null ? -1 : temperatura;
    }

    // ----------------------------------------------------------------------
    // Modo, temperaturas, quantidade de funções e sua visibilidade
    //

    private void carregarModo(View view) {
        mBtnModo = view.findViewById(R.id.btnModo);
        mTvModo = view.findViewById(R.id.tvModo);
        mTvTemperaturaMinima = view.findViewById(R.id.tvTemperaturaMinima);
        mTvTemperaturaMaxima = view.findViewById(R.id.tvTemperaturaMaxima);
        // Found here rather than in carregarTemperatura; setTemperaturaAtual at the end of this
        // method needs it.
        mTvTemperatura = view.findViewById(R.id.tvTemperatura);

        // Cycles to the next mode in list order, wrapping at the end, sends its join pulse and
        // updates the labels at once. Nothing happens if no mode is selected or the selected one
        // is not in the list, where indexOf gives -1.
        mBtnModo.setOnClickListener(v -> {
            Modo tagAtual = getModoAtual();
            if (tagAtual == null) return;
            if (mModoList == null) return;

            Suporte.Range rangeAntes = tagAtual.getRange();

            int posicaoAtual = mModoList.indexOf(tagAtual);

            int novaPosicao = enviarComandoDigital(mModoList, posicaoAtual);

            if (novaPosicao < 0 || novaPosicao >= mModoList.size()) return;
            Modo novoModo = mModoList.get(novaPosicao);
            setModoAtual(novoModo);
            setTemperaturaMinimaEMaxima(novoModo);
            // rangeAntes is the range of the mode before the switch. It is compared with the new
            // mode's range to decide whether the arc needs repositioning.
            if (!novoModo.getRange().equals(rangeAntes)){
                mSaTemperatura.setProgress(this.getProgressoFromTemperatura(this.getTemperaturaAtual()));
            }
        });

        int quantidadeModos = getQuantidadeFuncoesModo();

        // The button appears only with two or more modes; the label keeps its space (INVISIBLE)
        // even with none.
        mBtnModo.setVisibility(quantidadeModos > 1 ? View.VISIBLE : View.GONE);
        mTvModo.setVisibility(quantidadeModos > 0 ? View.VISIBLE : View.INVISIBLE);

        if (mModoList != null && !mModoList.isEmpty()) {
            Modo modoAtual = mModoList.get(0);
            setModoAtual(modoAtual);
            setTemperaturaMinimaEMaxima(modoAtual);
        }

        // Initial temperature is the minimum of the first mode, or -1 when there is no mode and
        // thus no range.
        setTemperaturaAtual(getTemperaturaMinima());
    }

    private int getQuantidadeFuncoesModo() {
        if (mModoList == null) return 0;

        return mModoList.size();
    }

    private Modo getModoAtual(){
        // The current mode lives only in the button's tag; getRangeAtual and every conversion
        // depend on it.
        return Suporte.getTag(mBtnModo, Modo.class);
    }

    private void setModoAtual(Modo modo) {
        mBtnModo.setTag(modo);
        mTvModo.setText(modo.getNome());
    }

    private void setTemperaturaMinimaEMaxima(Modo modo){
        Suporte.Range range = modo.getRange();
        mTvTemperaturaMaxima.setText(getString(R.string.template_ar_condicionado_label_grau, range.getMaximo()));
        mTvTemperaturaMinima.setText(getString(R.string.template_ar_condicionado_label_grau, range.getMinimo()));
    }

    // ----------------------------------------------------------------------
    // Velocidade
    //

    private void carregarVelocidade(View view) {
        mBtnVelocidade = view.findViewById(R.id.btnVelocidade);
        mIvVelocidade = view.findViewById(R.id.ivVelocidade);
        LinearLayout llVelocidade = view.findViewById(R.id.llVelocidade);
        mTvVelocidade = view.findViewById(R.id.tvVelocidade);

        // Same cycling as modes, but also ignored while no mode is selected.
        mBtnVelocidade.setOnClickListener(v -> {
            Fan tagAtual = getVelocidadeAtual();
            if (tagAtual == null)
                return;

            if (getModoAtual() == null)
                return;

            if (mFanList == null)
                return;

            int posicaoAtual = mFanList.indexOf(tagAtual);

            int novaPosicao = enviarComandoDigital(mFanList, posicaoAtual);

            if (novaPosicao < 0 || novaPosicao >= mFanList.size()) return;
            setVelocidadeAtual(mFanList.get(novaPosicao));
        });

        int quantidadeVelocidade = getQuantidadeFuncoesVelocidade();

        // With one speed the value is shown but cannot be changed; with none the whole row is
        // hidden.
        boolean showBotao = quantidadeVelocidade > 1;
        boolean showLayout = quantidadeVelocidade > 0;

        mBtnVelocidade.setVisibility(showBotao ? View.VISIBLE : View.GONE);
        llVelocidade.setVisibility(showLayout ? View.VISIBLE : View.GONE);

        if (mFanList != null && !mFanList.isEmpty()){
            setVelocidadeAtual(mFanList.get(0));
        }
    }

    private Fan getVelocidadeAtual(){
        return Suporte.getTag(mBtnVelocidade, Fan.class);
    }

    private void setVelocidadeAtual(Fan fan){
        mBtnVelocidade.setTag(fan);

        int res = fan.getRes();
        // A non-negative resource id means the speed has an icon; otherwise its name is shown as
        // text, and the other view is hidden.
        boolean exibirIcone = res >= 0;

        this.mIvVelocidade.setVisibility(exibirIcone ? View.VISIBLE : View.GONE);
        this.mTvVelocidade.setVisibility(exibirIcone ? View.GONE : View.VISIBLE);

        if (exibirIcone){
            this.mIvVelocidade.setImageResource(res);
        } else {
            mTvVelocidade.setText(fan.getNome());
        }
    }

    private int getQuantidadeFuncoesVelocidade(){
        if (mFanList == null) return 0;

        return mFanList.size();
    }

    // ----------------------------------------------------------------------
    // Temperatura ambiente
    //

    private void carregarTemperaturaAmbiente(View view) {
        mTvTemperaturaAmbiente = view.findViewById(R.id.tvTemperaturaAmbiente);
        LinearLayout llAmbiente = view.findViewById(R.id.llTemperaturaAmbiente);
        // The ambient row is shown only when the room supplied a join number that parsed as an
        // integer.
        llAmbiente.setVisibility(mComponenteTemperaturaAmbiente != null ? View.VISIBLE : View.GONE);
    }

    // ----------------------------------------------------------------------
    // UP, DOWN
    //

    private void carregarUpDown(View view) {
        mBtnDown = view.findViewById(R.id.btnDown);
        mBtnUp = view.findViewById(R.id.btnUp);

        mBtnDown.setOnClickListener(view1 -> {
            // Steps one degree down within the current mode's range: in 16–30 at 16, 15 is below
            // the minimum and the click does nothing. Label, arc and command are all updated
            // immediately, without waiting for a release.
            int novaTemperatura = getTemperaturaAtual() - 1;

            // não enviar temperatura que seja menor que a mínima.
            if (novaTemperatura < getTemperaturaMinima()) return;

            setTemperaturaAtual(novaTemperatura);
            mSaTemperatura.setProgress(getProgressoFromTemperatura(novaTemperatura));
            enviarComandoTemperatura(novaTemperatura);
        });

        mBtnUp.setOnClickListener(view1 -> {
            // Mirror of the down button against the maximum: at 30 in 16–30, 31 is refused.
            int novaTemperatura = getTemperaturaAtual() + 1;

            // não enviar temperatura que seja maior que a máxima.
            if (novaTemperatura > getTemperaturaMaxima()) return;

            setTemperaturaAtual(novaTemperatura);
            mSaTemperatura.setProgress(getProgressoFromTemperatura(novaTemperatura));
            enviarComandoTemperatura(novaTemperatura);
        });

        // Both buttons are disabled without a temperature join, since enviarComandoTemperatura
        // would send nothing.
        boolean temTemperatura = mComponenteTemperatura != null;

        mBtnDown.setEnabled(temTemperatura);
        mBtnUp.setEnabled(temTemperatura);
    }

    // ----------------------------------------------------------------------
    // Funções genéricas
    //

    private void carregarFuncoesGenericas(View view){
        RecyclerView rv = view.findViewById(R.id.rvFuncoesGenericas);
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));

        // The adapter gets an empty list when there are no generic functions; its click callback
        // sends a digital pulse on the chosen value's join number, which also starts the wait
        // window.
        mFuncoesGenericasAdapter = new FuncoesGenericasAdapter(
                mFuncaoGenericaList == null ? new ArrayList<>() : mFuncaoGenericaList,
                this.servicoComponente,
                cv -> this.adicionarComandoParaEnviar(cv.getJoinNumber(), null)
        );

        rv.setAdapter(mFuncoesGenericasAdapter);
        // Nested scrolling is off so the list scrolls with the surrounding layout instead of on
        // its own.
        rv.setNestedScrollingEnabled(false);
    }

    // ----------------------------------------------------------------------
    // Comum
    //

    private void iniciarDados() {
        // Asks each remaining component to refresh; runs after registration in onViewCreated.
        if (mListaGeral == null) return;

        for (ComponenteVisual cv : mListaGeral)
            cv.atualiza();
    }

    private void iniciarListenerJoinNumber() {
        if (mListaGeral == null) return;

        for (ComponenteVisual cv : mListaGeral){
            int joinNumber = cv.getJoinNumber();
            if (joinNumber < 0) continue;

            // Registers each component in the Suporte singleton keyed by its join number as a
            // string; removerListenerJoinNumber must remove with the same key and object.
            Suporte.getInstancia().adicionarComponente(String.valueOf(joinNumber), cv);
        }
    }

    private void removerListenerJoinNumber(){
        if (mListaGeral == null) return;

        for (ComponenteVisual cv : mListaGeral){
            int joinNumber = cv.getJoinNumber();
            if (joinNumber < 0) continue;

            Suporte.getInstancia().removerComponente(String.valueOf(joinNumber), cv);
        }
    }

    private void inserirTemplate(View view){
        if (mDispositivo == null) return;

        View templateView = mDispositivo.getViewTemplate(requireContext());
        if (templateView == null) return;

        LinearLayout container = view.findViewById(R.id.llContent);

        // Android's addView throws if the view already has a parent, so the device's template view
        // is detached from any earlier one first.
        if (templateView.getParent() != null)
            ((ViewGroup)templateView.getParent()).removeView(templateView);

        // Full width and the height of its content inside llContent.
        templateView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );

        container.addView(templateView);
    }

    /**
     * Sends the entry after posicao and returns its index, wrapping to 0 at the end: with 3 modes
     * at index 2, 2 + 1 = 3 wraps to 0. Returns -1, sending nothing, when posicao is negative or
     * the list is empty; callers then skip the UI update.
     */
    private <T extends ComponenteVisual> int enviarComandoDigital(List<T> comandos, int posicao){
        if (posicao < 0) return -1;

        if (comandos.isEmpty()) return -1;

        int novaPosicao = posicao + 1;
        if (novaPosicao >= comandos.size()) novaPosicao = 0;

        adicionarComandoParaEnviar(comandos.get(novaPosicao).getJoinNumber(), null);
        return novaPosicao;
    }

    private void enviarComandoTemperatura(int temperatura){
        // Without a temperature join no command is sent.
        int joinNumber = mComponenteTemperatura != null ? mComponenteTemperatura.getJoinNumber() : -1;
        if (joinNumber < 0) return;

        adicionarComandoParaEnviar(joinNumber, temperatura);
    }

    /**
     * Every command first restarts the two-second wait window. A null analog value means a digital
     * command, sent as true then false so the join sees a momentary press; otherwise the value
     * goes out as an analog command.
     */
    private void adicionarComandoParaEnviar(Integer joinNumber, Integer valorAnalogico) {
        if (joinNumber < 0) return;

        restartTimerWaitUser();

        if (valorAnalogico == null) {
            servicoComponente.enviarComandoDigital(joinNumber,true);
            servicoComponente.enviarComandoDigital(joinNumber,false);
        } else {
            servicoComponente.enviarComandoAnalogico(joinNumber, valorAnalogico);
        }
    }

    /**
     * @param progresso é o progresso vindo do SeekArc
     * @return a temperatura de acordo com o range baseado no modo
     */
    private int getTemperaturaFromProgresso(int progresso){
        // Linear map of progress 0–100 onto the current mode's range: in 16–30, progress 50 gives
        // 14 × 50 / 100 + 16 = 23. Returns -1 without a selected mode.
        Suporte.Range range = getRangeAtual();
        if (range == null) return -1;

        float temperatura = Math.round(((range.getMaximo() - range.getMinimo()) * progresso / 100f) + range.getMinimo());

        return Math.round(temperatura);
    }

    /**
     * @param temperatura é a temperatura a ser convertida
     * @return o progresso baseado no range do modo.
     */
    private int getProgressoFromTemperatura(int temperatura){
        // Inverse of getTemperaturaFromProgresso: 23 in 16–30 gives 100 × 7 / 14 = 50.
        Suporte.Range range = getRangeAtual();
        if (range == null) return -1;

        // A range with no width would divide by zero, so -1 is returned instead.
        if (range.getMaximo() - range.getMinimo() <= 0) return -1;

        return Math.round((100f * (temperatura - range.getMinimo())) / (range.getMaximo() - range.getMinimo()));
    }

    private int getTemperaturaMinima(){
        return getTemperatura(false);
    }

    private int getTemperaturaMaxima(){
        return getTemperatura(true);
    }

    /**
     * Both bounds return -1 without a selected mode, and the up/down checks then compare against
     * -1.
     */
    private int getTemperatura(boolean isMaximo){
        Suporte.Range range = getRangeAtual();
        if (range == null) return -1;

        return isMaximo ? range.getMaximo() : range.getMinimo();
    }

    @Nullable
    private Suporte.Range getRangeAtual(){
        Modo modo = getModoAtual();
        return modo != null ? modo.getRange() : null;
    }

    private void runOnUiThread(Runnable runnable){
        // Drops the runnable when the fragment is not attached to an activity, such as an update
        // arriving after the screen is gone.
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(runnable);
    }

    private boolean cantUpdate(){
        return !mCanUpdate.get();
    }

    private void restartTimerWaitUser() {
        // Blocks incoming updates and replaces any pending task, so the window always ends 2000 ms
        // after the latest command: two taps 1.5 s apart resume updates 3.5 s after the first. The
        // task runs on the timer's thread, re-allows updates, then replays only the categories
        // deferred meanwhile.
        mCanUpdate.set(false);

        if (mTimer == null)
            mTimer = new Timer();

        if (mTimerTaskWaitUser != null){
            mTimerTaskWaitUser.cancel();
            mTimerTaskWaitUser = null;
            mTimer.purge();
        }

        mTimerTaskWaitUser = new TimerTask() {
            @Override
            public void run() {
                mCanUpdate.set(true);
                // The temperature flag is only set when mComponenteTemperatura exists, so this
                // single-entry list is never refreshed holding null.
                atualizaSeNecessario(mUpdateTemperatureAfter, Collections.singletonList(mComponenteTemperatura));
                atualizaSeNecessario(mUpdatePowerAfter, mPowerList);
                atualizaSeNecessario(mUpdateModoAfter, mModoList);
                atualizaSeNecessario(mUpdateFanAfter, mFanList);
            }
        };

        mTimer.schedule(mTimerTaskWaitUser, 2000);
    }

    private void atualizaSeNecessario(AtomicBoolean atualizacaoPendente, List<? extends ComponenteVisual> lista){
        if (atualizacaoPendente == null || !atualizacaoPendente.get()) return;
        // The flag is cleared before refreshing, so each deferral leads to a single refresh of its
        // list.
        atualizacaoPendente.set(false);
        if (lista != null){
            for (ComponenteVisual componenteVisual : lista){
                componenteVisual.atualiza();
            }
        }
    }

    private void checarVisibilidade(boolean isOn) {
        // Applies the power state to every control: all need the device on; the arc and up/down
        // also need a temperature join, and the mode and fan buttons need two or more options. The
        // template's nested children are included.
        boolean comandos = isOn;
        boolean temperatura = mComponenteTemperatura != null;
        mSaTemperatura.setEnabled(comandos && temperatura);

        int quantidade;

        quantidade = getQuantidadeFuncoesModo();
        mBtnModo.setEnabled(comandos && quantidade > 1);

        quantidade = getQuantidadeFuncoesVelocidade();
        mBtnVelocidade.setEnabled(comandos && quantidade > 1);

        mBtnDown.setEnabled(comandos && temperatura);
        mBtnUp.setEnabled(comandos && temperatura);

        if (mFuncoesGenericasAdapter != null)
            mFuncoesGenericasAdapter.setEnable(comandos);

        enableTemplate(comandos, true);
    }

    @Nullable
    private<T extends ComponenteVisual>
    ComponenteVisual getObjectByFuncaoPadrao(String funcaoPadrao, List<T> objetos) {
        // Returns the first entry whose function name matches, or null when the list is null or
        // nothing matches; atualizou uses the null to try the next category.
        if (objetos == null) return null;

        int indiceMesmoNome = -1;
        for (int i = 0; i < objetos.size(); i++) {
            if (objetos.get(i).getFuncaoPadrao().equals(funcaoPadrao)) {
                indiceMesmoNome = i;
                break;
            }
        }

        if (indiceMesmoNome < 0) return null;

        return objetos.get(indiceMesmoNome);
    }

    private <T extends ComponenteVisual> void carregarComponentes(List<T> componenteVisualList){
        if (componenteVisualList == null) return;

        // Removes entries with a negative join number through the iterator, which avoids a
        // ConcurrentModificationException, and sets this fragment as the callback of every entry
        // visited, removed ones included.
        Iterator<T> componenteIterator = componenteVisualList.iterator();

        while (componenteIterator.hasNext()){
            ComponenteVisual componenteVisual = componenteIterator.next();

            if (componenteVisual.getJoinNumber() < 0) {
                componenteIterator.remove();
            }

            componenteVisual.setQuandoOComponenteAtualizar(this);
        }
    }

    private void enableTemplate(boolean canEnable, boolean enableAllComponentsInsideChildren){
        if (mDispositivo == null) return;

        // Only a ViewGroup template is touched; the second flag is passed on to
        // Suporte.enableAllViews for nested children.
        View templateCarregado = mDispositivo.getViewTemplate(requireContext());
        if (templateCarregado == null) return;
        if (!(templateCarregado instanceof ViewGroup)) return;

        Suporte.enableAllViews((ViewGroup) templateCarregado, canEnable, enableAllComponentsInsideChildren);
    }

    private void logAnalyticsOpenStaticAir(){
        // Logged on each view creation; skipped when no analytics helper is available.
        AnalyticsHelper analyticsHelper = Suporte.getInstancia().getAnalyticsHelper();
        if (analyticsHelper != null) analyticsHelper.logOpenStaticAir();
    }
}
