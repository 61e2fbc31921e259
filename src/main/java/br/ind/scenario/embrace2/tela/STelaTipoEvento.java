/*
 * Lets the user pick how an event repeats, with four checkable rows for UNICO, SEMANAL, MENSAL and
 * ANUAL that start checked from the event's current type. Checking a row writes its type into the
 * event and unchecks the other three. Clicking a checked row only unchecks it and leaves the
 * event's type unchanged. The back button accepts only while some row is checked, then notifies
 * the listener and removes the view from its parent; every touch reaching the layout is consumed.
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
import br.ind.scenario.embrace2.objetos.SEvento;
import br.ind.scenario.embrace2.objetos.TIPO_EVENTO;

public class STelaTipoEvento extends LinearLayout {


    /**
     * Edited in place, so the type written by the row listeners is what the listener finds when
     * setAlteracoesEventos is called.
     */
    private SEvento evento;
    private CheckedTextView ctvUnico, ctvSemanal, ctvMensal, ctvAnual;

    public STelaTipoEvento(Context context) {
        super(context);
    }

    public STelaTipoEvento(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STelaTipoEvento(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public STelaTipoEvento (Context context, SEvento evento, IListenerEdicaoEventos listener) {
        super(context);

        this.evento = evento;

        // Infla o layout
        final LinearLayout viewRoot = (LinearLayout) View.inflate(getContext(), R.layout.stela_tipo_de_evento, this);

        ctvUnico = viewRoot.findViewById(R.id.escolherTipoEventoUnico);

        ctvSemanal = viewRoot.findViewById(R.id.escolherTipoEventoSemanal);

        ctvMensal = viewRoot.findViewById(R.id.escolherTipoEventoMensal);

        ctvAnual = viewRoot.findViewById(R.id.escolherTipoEventoAnual);

        // Runs before the click listeners are attached; a type other than the four leaves every
        // row unchecked, and the back button then refuses until one is picked.
        tipoEventoSelecionado();

        ctvUnico.setOnClickListener(eventoUnico());

        ctvSemanal.setOnClickListener(eventoSemanal());

        ctvMensal.setOnClickListener(eventoMensal());

        ctvAnual.setOnClickListener(eventoAnual());



        // Encontra o botão que volta para a tela anterior
        ImageButton buttonCancelar = viewRoot.findViewById(R.id.voltar);

        // Configura o botão que volta para a tela anterior
        buttonCancelar.setOnClickListener(v -> {
            // With no row checked, only a short toast appears and the popup stays open, for
            // example after the user unchecks the one checked row.
            if (!(ctvUnico.isChecked() || ctvAnual.isChecked() || ctvMensal.isChecked() || ctvSemanal.isChecked())) {
                Toast.makeText(this.getContext(), getContext().getString(R.string.selecionaTipoEvento), Toast.LENGTH_SHORT).show();
            } else {
                if (listener != null) {
                    listener.setAlteracoesEventos();
                }

                // Remove o popup
                ((ViewGroup) getParent()).removeView(this);
            }
        });
    }

    private void tipoEventoSelecionado() {
        if (evento.getTipoEvento() == TIPO_EVENTO.UNICO) {
            ctvUnico.setChecked(true);
        } else if (evento.getTipoEvento() == TIPO_EVENTO.SEMANAL){
            ctvSemanal.setChecked(true);
        }else if (evento.getTipoEvento() == TIPO_EVENTO.MENSAL){
            ctvMensal.setChecked(true);
        }else if (evento.getTipoEvento() == TIPO_EVENTO.ANUAL){
            ctvAnual.setChecked(true);
        }
    }

    /**
     * All four factories return the same toggle and differ only in the row and type they handle,
     * so at most one row is checked at a time.
     */
    private View.OnClickListener eventoUnico() {
        return v -> {
            if (ctvUnico.isChecked()) {
                ctvUnico.setChecked(false);
            } else {
                ctvUnico.setChecked(true);
                evento.setTipoEvento(TIPO_EVENTO.UNICO);
                ctvSemanal.setChecked(false);
                ctvMensal.setChecked(false);
                ctvAnual.setChecked(false);
            }
        };
    }

    private View.OnClickListener eventoSemanal() {
        return v -> {
            if (ctvSemanal.isChecked()) {
                ctvSemanal.setChecked(false);
            } else {
                ctvSemanal.setChecked(true);
                evento.setTipoEvento(TIPO_EVENTO.SEMANAL);
                ctvUnico.setChecked(false);
                ctvMensal.setChecked(false);
                ctvAnual.setChecked(false);
            }
        };
    }

    private View.OnClickListener eventoMensal() {
        return v -> {
            if (ctvMensal.isChecked()) {
                ctvMensal.setChecked(false);
            } else {
                ctvMensal.setChecked(true);
                evento.setTipoEvento(TIPO_EVENTO.MENSAL);
                ctvUnico.setChecked(false);
                ctvSemanal.setChecked(false);
                ctvAnual.setChecked(false);
            }
        };
    }


    private View.OnClickListener eventoAnual() {
        return v -> {
            if (ctvAnual.isChecked()) {
                ctvAnual.setChecked(false);
            } else {
                ctvAnual.setChecked(true);
                evento.setTipoEvento(TIPO_EVENTO.ANUAL);
                ctvUnico.setChecked(false);
                ctvSemanal.setChecked(false);
                ctvMensal.setChecked(false);
            }
        };
    }

    // Consome todos os toques na tela
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps touches from passing through to views beneath the popup.
        return true;
    }

}
