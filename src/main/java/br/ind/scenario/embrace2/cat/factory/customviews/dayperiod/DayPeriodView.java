/*
 * Inflates a panel with time fields for dia, noite and, on request, madrugada, plus a checkbox for
 * the horarioPadrao flag. Only the constructor that takes a DayPeriodValues wires anything. It
 * wraps each held Calendar in a Period, hands the field and Period pairs to a PeriodManager, and
 * ties the checkbox to the flag. getDayPeriodValues returns that same object, which these wirings
 * change in place.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.dayperiod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.time.TimeTextView;
import br.ind.scenario.embrace2.suporte.PeriodManager;

@SuppressLint("ViewConstructor")
public class DayPeriodView extends ConstraintLayout {

    private DayPeriodValues dayPeriodValues;

    public DayPeriodView(Context context) {
        super(context);
        init(context);
    }

    public DayPeriodView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DayPeriodView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The field is assigned before init because init returns early when it is null, as it is for
     * the layout-inflation constructors.
     */
    public DayPeriodView(Context context, DayPeriodValues dayPeriodValues, boolean showMadrugada) {
        super(context);
        this.dayPeriodValues = dayPeriodValues;
        init(context, showMadrugada);
    }

    private void init(Context context){
        init(context, false);
    }

    private void init(Context context, boolean showMadrugada){
        inflate(context, R.layout.cat_day_period_view,this);

        TimeTextView txtDia, txtNoite, txtMadrugada;
        TextView txtNomeDia, txtNomeNoite, txtNomeMadrugada;
        ConstraintLayout layoutMadrugada;
        CheckBox checkHorarioPadrao;

        txtDia = findViewById(R.id.txtDia);
        txtNoite = findViewById(R.id.txtNoite);
        txtMadrugada = findViewById(R.id.txtMadrugada);

        txtNomeDia = findViewById(R.id.txtNomeDia);
        txtNomeNoite = findViewById(R.id.txtNomeNoite);
        txtNomeMadrugada = findViewById(R.id.txtNomeMadrugada);

        layoutMadrugada = findViewById(R.id.layoutMadrugada);
        checkHorarioPadrao = findViewById(R.id.checkHorarioPadrao);

        // This runs before the null check, so views built without values still hide the madrugada
        // row.
        layoutMadrugada.setVisibility(showMadrugada ? View.VISIBLE : View.GONE);

        if(dayPeriodValues == null) return;

        // cria os objetos period
        Period periodDia = new Period(PeriodEnum.DIA,dayPeriodValues.getDia());
        Period periodNoite = new Period(PeriodEnum.NOITE,dayPeriodValues.getNoite());
        Period periodMadrugada = new Period(PeriodEnum.MADRUGADA,dayPeriodValues.getMadrugada());
        // Each Period wraps the very Calendar held by dayPeriodValues, so setHorario or addMinutos
        // on it changes the stored values. The madrugada pair is null when that row is hidden, and
        // the manager instance is not kept.
        new PeriodManager(new Pair<>(txtDia,periodDia),
                          new Pair<>(txtNoite,periodNoite),
                          showMadrugada ? new Pair<>(txtMadrugada,periodMadrugada) : null);

        // A checked box means the standard schedule: the time fields are disabled and the labels
        // turn gray. Unchecking re-enables the fields and makes the labels white, and the
        // madrugada field is switched even when it is hidden.
        checkHorarioPadrao.setOnCheckedChangeListener((buttonView, isChecked) -> {
            txtDia.setEnabled(!isChecked);
            txtNoite.setEnabled(!isChecked);
            txtMadrugada.setEnabled(!isChecked);
            enableTextView(txtNomeDia,isChecked);
            enableTextView(txtNomeNoite,isChecked);
            enableTextView(txtNomeMadrugada,isChecked);
            dayPeriodValues.setHorarioPadrao(isChecked);
        });

        // The listener is registered first, but a CompoundButton only notifies on a real change,
        // so a flag equal to the inflated checkbox state fires nothing.
        checkHorarioPadrao.setChecked(dayPeriodValues.isHorarioPadrao());
    }

    /**
     * Passing enable as true paints the label gray and false paints it white, and callers pass
     * isChecked.
     */
    private void enableTextView(TextView textView, boolean enable){
        textView.setTextColor(enable ? Color.GRAY : Color.WHITE);
    }

    /**
     * Null when the view is built from XML.
     */
    public DayPeriodValues getDayPeriodValues() {
        return dayPeriodValues;
    }
}
