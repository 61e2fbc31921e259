/*
 * Presents two clickable rows as a radio pair and keeps one boolean: false for the defined-hours
 * row and true for the low-lightness row. Each click or call to setComLuminosidade stores the
 * boolean, marks one of the two images as selected and the other as not, and then notifies the
 * listener if one is set.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.lightness;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.interfaces.OnModoNoiteChange;

public class RadioListModoNoiteAutomatico extends LinearLayout {

    /**
     * Starts false, but neither image is marked selected until a click or setComLuminosidade calls
     * trocarSelecao.
     */
    private boolean comLuminosidade;
    private OnModoNoiteChange onModoNoiteChange;

    public RadioListModoNoiteAutomatico(Context context) {
        super(context);
        init(context);
    }

    public RadioListModoNoiteAutomatico(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadioListModoNoiteAutomatico(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.cat_radio_list_modo_noite_automatico, this);

        ConstraintLayout radioBtHorariosDefinidos = findViewById(R.id.radioHorariosDefinidos);
        ConstraintLayout radioBtLuminosidadeBaixa = findViewById(R.id.radioLuminosidadeBaixa);

        radioBtHorariosDefinidos.setOnClickListener(view -> modoHorariosDefinidos());
        radioBtLuminosidadeBaixa.setOnClickListener(view -> modoLuminosidadeBaixa());
    }

    private void modoHorariosDefinidos() {
        comLuminosidade = false;
        trocarSelecao();
    }

    private void modoLuminosidadeBaixa() {
        comLuminosidade = true;
        trocarSelecao();
    }

    /**
     * The images are looked up on every call. The listener fires even when the value did not
     * change, for example when the already selected row is clicked again.
     */
    private void trocarSelecao() {
        ImageView imgRadioHorariosDefinidos = findViewById(R.id.ivHorariosDefinidos);
        ImageView imgRadioComLuminosidade = findViewById(R.id.ivComLuminosidade);
        imgRadioHorariosDefinidos.setSelected(!comLuminosidade);
        imgRadioComLuminosidade.setSelected(comLuminosidade);
        if(onModoNoiteChange == null) return;
        onModoNoiteChange.changed(comLuminosidade);
    }

    /**
     * Unlike a plain setter, this also notifies the listener, so a caller that registers the
     * listener first receives the change through it.
     */
    public void setComLuminosidade(boolean comLuminosidade) {
        this.comLuminosidade = comLuminosidade;
        trocarSelecao();
    }

    public void setOnModoNoiteChangeListener(OnModoNoiteChange onModoNoiteChangeListener) {
        this.onModoNoiteChange = onModoNoiteChangeListener;
    }
}
