/*
 * Overlay layout that lets the user choose on which weekdays an event repeats, writing each choice
 * straight into the event's day list. The constructor that takes an SEvento inflates seven day
 * checkboxes, checks the days already set in that list and attaches one toggle listener to each
 * day. The back button refuses to close while no day is checked and shows a toast instead.
 * Otherwise it notifies the optional IListenerEdicaoEventos and removes the layout from its
 * parent. Every touch that reaches the layout itself is consumed. The three standard constructors
 * inflate nothing and leave the checkboxes and the event null.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.DIA_SEMANA;
import br.ind.scenario.embrace2.objetos.SEvento;

/**
 * Layout de selecionar a recorrência de um evento.
 *
 */
public class STelaDiasEvento extends LinearLayout {
    /**
     * Evento alterado
     */
    private SEvento evento;

    /**
     * Checkbox de todos os dias da semana
     */
    private CheckedTextView ctvDomingo,ctvSegunda, ctvTerca, ctvQuarta, ctvQuinta, ctvSexta, ctvSabado;

    public STelaDiasEvento(Context context) {
        super(context);
    }

    public STelaDiasEvento(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STelaDiasEvento(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * eventosAlterados may be null. evento must be non-null, with a day list that can be read at
     * indexes 0 to 6.
     */
    public STelaDiasEvento(Context context, SEvento evento, IListenerEdicaoEventos eventosAlterados) {
        super(context);

        this.evento = evento;

        // Inflating with this as the root attaches the stela_dias content to this layout and
        // returns this view, so the findViewById calls below search this view's own children.
        LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(),
                R.layout.stela_dias, this);

        ctvDomingo = (CheckedTextView) linearLayout.findViewById(R.id.domingo);
        ctvSegunda = (CheckedTextView) linearLayout.findViewById(R.id.segunda);
        ctvTerca = (CheckedTextView) linearLayout.findViewById(R.id.terca);
        ctvQuarta = (CheckedTextView) linearLayout.findViewById(R.id.quarta);
        ctvQuinta = (CheckedTextView) linearLayout.findViewById(R.id.quinta);
        ctvSexta = (CheckedTextView) linearLayout.findViewById(R.id.sexta);
        ctvSabado = (CheckedTextView) linearLayout.findViewById(R.id.sabado);

        //Ao iniciar os checkbox são selecionados conforme os dias salvos no objeto Evento
        diaEventoSelecionado();

        //Listener do click em cada um dos checkbox, para que marque ou desmarque o respectivo dia
        ctvDomingo.setOnClickListener(domingo());
        ctvSegunda.setOnClickListener(segunda());
        ctvTerca.setOnClickListener(terca());
        ctvQuarta.setOnClickListener(quarta());
        ctvQuinta.setOnClickListener(quinta());
        ctvSexta.setOnClickListener(sexta());
        ctvSabado.setOnClickListener(sabado());

        ImageButton iButtonsalvar = (ImageButton) linearLayout
                .findViewById(R.id.voltar);
        // By the time this runs, the toggle listeners have already written every change into
        // evento. The button only checks that at least one day is chosen and then closes; closing
        // does not revert those changes.
        iButtonsalvar.setOnClickListener(view -> {

            // Reads the checkboxes, which the listeners keep in step with the event's day list.
            if (!ctvDomingo.isChecked() && !ctvSegunda.isChecked()
                    && !ctvTerca.isChecked() && !ctvQuarta.isChecked()
                    && !ctvQuinta.isChecked() && !ctvSexta.isChecked() && !ctvSabado.isChecked()) {

                //Exibe uma mensagem caso nenhum dia esteja selecionado
                Toast.makeText(getContext(), getContext().getString(R.string.selecionaDia), Toast.LENGTH_SHORT).show();

            } else {

                if(eventosAlterados != null) {

                    // The listener is called before the layout is removed, so it runs while this
                    // view is still attached to its parent.
                    eventosAlterados.setAlteracoesEventos();
                }

                ((ViewGroup)this.getParent()).removeView(this);
            }
        });
    }

    /**
     * Define a partir do objeto Evento quais dias da semana a tarefa está programada para
     * ser realizada.
     */
    private void diaEventoSelecionado() {
        // Indexes 0 to 6 are read in order, Sunday to Saturday. A false entry leaves its checkbox
        // in the state it was inflated with.
        if (evento.getListaDias().get(0)) {
            ctvDomingo.setChecked(true);
        }
        if (evento.getListaDias().get(1)) {
            ctvSegunda.setChecked(true);
        }
        if (evento.getListaDias().get(2)) {
            ctvTerca.setChecked(true);

        }if (evento.getListaDias().get(3)) {
            ctvQuarta.setChecked(true);
        }
        if (evento.getListaDias().get(4)) {
            ctvQuinta.setChecked(true);
        }
        if (evento.getListaDias().get(5)) {
            ctvSexta.setChecked(true);
        }
        if (evento.getListaDias().get(6)) {
            ctvSabado.setChecked(true);
        }

    }

    /**
     * Definição do Listener no click do checkbox do dia Domingo.
     */
    private View.OnClickListener domingo() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CheckedTextView does not toggle itself on click, so the listener flips it by
                // hand. It writes the new state both to the checkbox and to the list entry at
                // DIA_SEMANA.DOMINGO.getValor(). For example, a checked Sunday becomes unchecked
                // and its entry becomes false.
                if (ctvDomingo.isChecked()) {
                    ctvDomingo.setChecked(false);
                    evento.getListaDias().set(DIA_SEMANA.DOMINGO.getValor(), false);

                } else {
                    ctvDomingo.setChecked(true);
                    evento.getListaDias().set(DIA_SEMANA.DOMINGO.getValor(), true);
                }
            }
        };
    }

    /**
     * Definição do Listener no click do checkbox do dia Segunda.
     */
    private View.OnClickListener segunda() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle as Sunday, writing at index DIA_SEMANA.SEGUNDA.getValor().
                if (ctvSegunda.isChecked()) {
                    ctvSegunda.setChecked(false);
                    evento.getListaDias().set(DIA_SEMANA.SEGUNDA.getValor(), false);

                } else {
                    ctvSegunda.setChecked(true);
                    evento.getListaDias().set(DIA_SEMANA.SEGUNDA.getValor(), true);
                }

            }
        };
    }

    /**
     * Definição do Listener no click do checkbox do dia Terça.
     */
    private View.OnClickListener terca() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle, writing at index DIA_SEMANA.TERCA.getValor().
                if (ctvTerca.isChecked()) {
                    ctvTerca.setChecked(false);
                    evento.getListaDias().set(DIA_SEMANA.TERCA.getValor(), false);

                } else {
                    ctvTerca.setChecked(true);
                    evento.getListaDias().set(DIA_SEMANA.TERCA.getValor(), true);
                }
            }
        };
    }

    /**
     * Definição do Listener no click do checkbox do dia Quarta.
     */
    private View.OnClickListener quarta() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle, writing at index DIA_SEMANA.QUARTA.getValor().
                if (ctvQuarta.isChecked()) {
                    ctvQuarta.setChecked(false);
                    evento.getListaDias().set(DIA_SEMANA.QUARTA.getValor(), false);

                } else {
                    ctvQuarta.setChecked(true);
                    evento.getListaDias().set(DIA_SEMANA.QUARTA.getValor(), true);
                }

            }
        };
    }

    /**
     * Definição do Listener no click do checkbox do dia Quinta.
     */
    private View.OnClickListener quinta() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle, writing at index DIA_SEMANA.QUINTA.getValor().
                if (ctvQuinta.isChecked()) {
                    ctvQuinta.setChecked(false);
                    evento.getListaDias().set(DIA_SEMANA.QUINTA.getValor(), false);

                } else {
                    ctvQuinta.setChecked(true);
                    evento.getListaDias().set(DIA_SEMANA.QUINTA.getValor(), true);
                }

            }
        };
    }

    /**
     * Definição do Listener no click do checkbox do dia Sexta.
     */
    private View.OnClickListener sexta() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle, writing at index DIA_SEMANA.SEXTA.getValor().
                if (ctvSexta.isChecked()) {
                    ctvSexta.setChecked(false);
                    evento.getListaDias().set(DIA_SEMANA.SEXTA.getValor(), false);

                } else {
                    ctvSexta.setChecked(true);
                    evento.getListaDias().set(DIA_SEMANA.SEXTA.getValor(), true);
                }
            }
        };
    }

    /**
     * Definição do Listener no click do checkbox do dia Sábado.
     */
    private View.OnClickListener sabado() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle, writing at index DIA_SEMANA.SABADO.getValor().
                if (ctvSabado.isChecked()) {
                    ctvSabado.setChecked(false);
                    evento.getListaDias().set(DIA_SEMANA.SABADO.getValor(), false);

                } else {
                    ctvSabado.setChecked(true);
                    evento.getListaDias().set(DIA_SEMANA.SABADO.getValor(), true);
                }

            }
        };
    }

    /**
     * Consome todos os toques sobre o layout, para que não cheguem às views abaixo dele.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The checkboxes and the back button still receive their own clicks first. This method
        // only sees touches that no child has taken.
        return true;
    }

}
