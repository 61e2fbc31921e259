/*
 * Edits an AirConditionerValues through three spinners and a list of custom-function rows. Only
 * the full constructor stores the values, mode, fan and function lists before init runs; with the
 * other constructors every configure step returns early and only the layout is shown. Spinner
 * listeners write selected positions straight into the shared values object. Choosing a mode first
 * remaps the stored temperature index to the new mode's range, then rebuilds the temperature
 * spinner when the range differs, and may notify the flow listener. getNextSection picks the heat
 * or cool section from the current mode.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.airconditioner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.interfaces.OnFlowChangedListener;
import br.ind.scenario.embrace2.cat.models.components.AirConditioner;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.Fan;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.FuncaoGenerica;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.Modo;

import java.util.ArrayList;
import java.util.List;

public class AirConditionerView extends ConstraintLayout {

    /**
     * Shared with the caller and with the function adapter; every selection here changes it in
     * place.
     */
    private AirConditionerValues airConditionerValues;
    private List<Modo> modoList;
    private List<Fan> fanList;
    private List<FuncaoGenerica> funcaoGenericaList;

    private AirConditioner airConditioner;
    private OnFlowChangedListener onFlowChangedListener;

    public AirConditionerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AirConditionerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AirConditionerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AirConditionerView(@NonNull Context context, AirConditionerValues airConditionerValues, List<Modo> modoList, List<Fan> fanList, List<FuncaoGenerica> funcaoGenericaList, AirConditioner airConditioner, OnFlowChangedListener onFlowChangedListener) {
        super(context);
        this.airConditionerValues = airConditionerValues;
        this.modoList = modoList;
        this.fanList = fanList;
        this.funcaoGenericaList = funcaoGenericaList;
        this.airConditioner = airConditioner;
        this.onFlowChangedListener = onFlowChangedListener;

        init(context);
    }

    private void init(Context context){
        inflate(context, R.layout.cat_air_conditioner_view, this);

        configureTemperaturas();
        configureModos();
        configureFans();
        configureFuncoesGenericas();
    }

    /**
     * Builds one label per whole degree from the mode's minimum to its maximum, so position n
     * means minimum plus n, e.g. range 16 to 30 gives 15 labels and index 2 shows 18.
     */
    private void configureTemperaturas(){
        if(modoList == null) return;
        if(airConditionerValues == null) return;
        if(modoList.size() <= airConditionerValues.getModo()) return;

        int modoIndex = airConditionerValues.getModo();
        int temperaturaIndex = airConditionerValues.getTemperatura();
        Modo modo = modoList.get(modoIndex);
        List<String> temps = new ArrayList<>();

        for(int i = modo.getRange().getMinimo(); i <= modo.getRange().getMaximo(); i++){
            temps.add(getContext().getString(R.string.template_ar_condicionado_label_grau, i));
        }

        // A stored index past the end of the range leaves the temperature spinner without an
        // adapter rather than selecting out of bounds.
        if(temps.size() <= temperaturaIndex) return;

        Spinner spinnerTemperatura = findViewById(R.id.spinnerTemp);
        spinnerTemperatura.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_spinner_cat, temps));

        spinnerTemperatura.setSelection(temperaturaIndex);
        spinnerTemperatura.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position, not the degree value.
                airConditionerValues.setTemperatura((byte) position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void configureModos(){
        if(modoList == null) return;
        if(airConditionerValues == null) return;
        if(modoList.size() <= airConditionerValues.getModo()) return;

        int modoIndex = airConditionerValues.getModo();

        Spinner spinnerModo = findViewById(R.id.spinnerModo);
        spinnerModo.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_spinner_cat, modoList));

        spinnerModo.setSelection(modoIndex);
        spinnerModo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // modoAtual is read before setModo, so it still names the previous mode.
                Modo modo = modoList.get(position);
                Modo modoAtual = modoList.get(airConditionerValues.getModo());

                // Must run before setModo, because getTemperaturaAtual turns the stored index into
                // degrees using the previous mode's range.
                carregarNovoModo(modo);
                airConditionerValues.setModo((byte) position);

                // With an equal range the remapped index equals the old one, so the existing
                // temperature spinner stays valid and is not rebuilt.
                if(!modo.getRange().equals(modoAtual.getRange())){
                    configureTemperaturas();
                }

                // The flow listener hears about mode changes only when the component is marked as
                // a flow controller.
                if(airConditioner == null) return;
                if(onFlowChangedListener == null) return;

                if(airConditioner.isFlowController()){
                    onFlowChangedListener.flowChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void configureFans(){
        if(fanList == null) return;
        if(airConditionerValues == null) return;
        if(fanList.size() <= airConditionerValues.getFan()) return;

        int fanIndex = airConditionerValues.getFan();

        Spinner spinnerFan = findViewById(R.id.spinnerFan);
        spinnerFan.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_spinner_cat, fanList));

        spinnerFan.setSelection(fanIndex);
        spinnerFan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                airConditionerValues.setFan((byte) position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Hands the values' own list to the adapter, which pads or trims it to the number of functions
     * and records each row's choice into it.
     */
    private void configureFuncoesGenericas(){
        if(funcaoGenericaList == null) return;
        if(airConditionerValues == null) return;

        RecyclerView rvFuncoesGenericas = findViewById(R.id.rvFuncoesGenericas);
        rvFuncoesGenericas.setLayoutManager(new LinearLayoutManager(getContext()));

        rvFuncoesGenericas.setAdapter(new FuncoesGenericaCATAdapter(funcaoGenericaList, airConditionerValues.getFuncoesCustomizadas(), getContext()));
        // The list takes no part in nested scrolling, so it does not scroll on its own inside a
        // scrolling parent.
        rvFuncoesGenericas.setNestedScrollingEnabled(false);
    }

    /**
     * Converts the current temperature into an index in the new mode's range, clamping outside
     * values. With an old temperature of 30 and a new range of 20 to 28 it stores 28 - 20 = 8, the
     * last position; 18 stores 0; 22 stores 2.
     */
    private void carregarNovoModo(Modo modo){
        if(airConditionerValues == null) return;
        if(modoList == null) return;

        // Gets -1 when the stored index lies past the old range, which ends as index 0 for any
        // range whose minimum is zero or more.
        int temperaturaAtual = getTemperaturaAtual();

        if(temperaturaAtual < modo.getRange().getMinimo()){
            airConditionerValues.setTemperatura((byte) 0);
            return;
        }

        if(temperaturaAtual > modo.getRange().getMaximo()){
            int newTemp = modo.getRange().getMaximo() - modo.getRange().getMinimo();
            airConditionerValues.setTemperatura((byte) newTemp);
            return;
        }

        // Counts positions up the range until the degree matches; the value is already known to
        // lie between the minimum and maximum, so a match is always found.
        int indexTemp = 0;
        for(int i = modo.getRange().getMinimo(); i <= modo.getRange().getMaximo(); i++){
            if(i == temperaturaAtual){
                airConditionerValues.setTemperatura((byte) indexTemp);
                break;
            }
            indexTemp++;
        }
    }

    /**
     * Turns the stored index back into degrees under the current mode, e.g. range 16 to 30 and
     * index 2 give 18. It returns -1 for missing data or an index past the range; the mode index
     * must be within modoList, since it is not bounds-checked here.
     */
    private int getTemperaturaAtual(){
        if(airConditionerValues == null) return -1;
        if(modoList == null) return -1;

        int temperatura = -1;

        Modo modo = modoList.get(airConditionerValues.getModo());
        int indexTemperatura = 0;
        for(int i = modo.getRange().getMinimo(); i <= modo.getRange().getMaximo(); i++){
            if(indexTemperatura == airConditionerValues.getTemperatura()){
                temperatura = i;
                break;
            }
            indexTemperatura++;
        }

        return temperatura;
    }

    /**
     * Returns null whenever the component, the values or the mode cannot be resolved; otherwise it
     * returns the component's heat or cool section for the selected mode.
     */
    public Integer getNextSection(){
        if(airConditioner == null) return null;
        if(airConditionerValues == null) return null;
        if(modoList == null) return null;
        if(modoList.size() <= airConditionerValues.getModo()) return null;

        Modo modo = modoList.get(airConditionerValues.getModo());
        return modo.isModoAquecimento() ? airConditioner.getNextSectionWhenHeat() : airConditioner.getNextSectionWhenCool();
    }

    public AirConditionerValues getAirConditionerValues(){
        return airConditionerValues;
    }
}
