/*
 * A full-screen RelativeLayout for editing one SEvento: it shows the event's name, type, date or
 * weekly days and time, and lets the user change them through system date and time picker dialogs
 * or through child screens for the type and the days. The constructor turns the event's numeric
 * fields into the strings formataData and formataHora, then fills the text views according to the
 * event type. STelaTipoEvento and STelaDiasEvento receive this view as their
 * IListenerEdicaoEventos, and setAlteracoesEventos redraws the screen after they change the event.
 * Every edit is written into the same SEvento object; the back button stores it at its position in
 * the project's event list, notifies the caller's listener and removes this view from its parent.
 */
package br.ind.scenario.embrace2.tela;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.SEvento;
import br.ind.scenario.embrace2.objetos.TIPO_EVENTO;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IGerenciadorDeProjeto;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.TipoHorarioEvento;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class STelaEdicaoEventos extends RelativeLayout implements IListenerEdicaoEventos {

    private RelativeLayout layoutDataOuRepeticaoEvento, layoutHoraEvento;
    private TextView textViewTipoEvento, textViewDataOuRepeticao, textViewDiasOuData, textViewHora;
    private SEvento evento;
    private String formataData, formataHora;
    /**
     * Both fields are read once, when the object is built, from the GerenciadorProjeto singleton,
     * so the back button writes into the list reference captured at that moment.
     */
    protected IGerenciadorDeProjeto mIGerenciadorDeProjeto = GerenciadorProjeto.getInstance();
    private List<SEvento> listaDeEventos = mIGerenciadorDeProjeto.getListaDeEventos();

    /**
     * Shows the time-type row only when the event has a TipoHorarioEvento; with null it hides that
     * row, forces the hour row visible and binds no spinner. Spinner positions map straight to
     * TipoHorarioEvento.values(), so the order of the array resource must match the order of the
     * enum constants.
     */
    private void carregarSpinnerTipoHorario(View parent) {
        RelativeLayout layout = parent.findViewById(R.id.layoutTipoHorario);
        final TipoHorarioEvento tipoHorarioEvento = evento.getTipoHorarioEvento();
        layout.setVisibility(tipoHorarioEvento != null ? VISIBLE : GONE);
        if (tipoHorarioEvento == null) {
            layoutHoraEvento.setVisibility(VISIBLE);
            return;
        }

        final View bottomLine = parent.findViewById(R.id.viewTipoHorarioBottomLine);
        Spinner spinnerTipoHorario = parent.findViewById(R.id.spinnerTipoHorario);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getContext(), R.array.evento_tipo_horario_array, R.layout.simple_spinner_item_evento);

        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_evento);
        spinnerTipoHorario.setAdapter(adapter);
        spinnerTipoHorario.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as an enum ordinal: position 0 selects the first constant
                // of TipoHorarioEvento.
                TipoHorarioEvento newTipoHorarioEvento = TipoHorarioEvento.values()[position];
                evento.setTipoHorarioEvento(newTipoHorarioEvento);
                // The hour row is shown only for HORARIO, and the bottom line is shown only while
                // the hour row is hidden.
                boolean isHorario = newTipoHorarioEvento == TipoHorarioEvento.HORARIO;
                layoutHoraEvento.setVisibility(isHorario ? VISIBLE : GONE);
                bottomLine.setVisibility(isHorario ? GONE : VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Called after the listener is attached, so the selection the spinner reports for the
        // current ordinal also sets the visibility of the hour row and the bottom line.
        spinnerTipoHorario.setSelection(tipoHorarioEvento.ordinal());
    }

    /**
     * Order matters here: layoutHoraEvento must be assigned before carregarSpinnerTipoHorario uses
     * it, and formataDataEvento must run before setTextViewData and setTextViewHora read
     * formataData and formataHora.
     */
    public STelaEdicaoEventos(final Context context, SEvento evento,
                              final IListenerEdicaoEventos listenerEdicaoEventos,
                              final int posicaoEvento) {
        super(context);
        this.evento = evento;

        // Passing this as the root attaches the inflated layout to this view, and the returned
        // root is this view itself.
        RelativeLayout layoutEdicaoEventos = (RelativeLayout) inflate(getContext(), R.layout.stela_edicao_eventos, this);
        RelativeLayout layoutTipoEvento = layoutEdicaoEventos.findViewById(R.id.layoutTipoEvento);
        layoutDataOuRepeticaoEvento = layoutEdicaoEventos.findViewById(R.id.layoutDataOuRepeticao);
        layoutHoraEvento = layoutEdicaoEventos.findViewById(R.id.layoutHora);
        TextView textViewNomeEvento = layoutEdicaoEventos.findViewById(R.id.textViewNomeEvento);
        textViewTipoEvento = layoutEdicaoEventos.findViewById(R.id.textViewTipoEvento);
        textViewDataOuRepeticao = layoutEdicaoEventos.findViewById(R.id.dataOuRepeticao);
        textViewDiasOuData = layoutEdicaoEventos.findViewById(R.id.textViewDias);
        textViewHora = layoutEdicaoEventos.findViewById(R.id.textViewHora);

        carregarSpinnerTipoHorario(layoutEdicaoEventos);
        textViewNomeEvento.setText(evento.getNomeEvento());
        formataDataEvento();

        // A SEMANAL event shows its list of weekdays, and the row opens the days screen; any other
        // type shows the date, and the row opens the calendar.
        if (evento.getTipoEvento() == TIPO_EVENTO.SEMANAL)
            eventoSemanal();
        else{
            setTextViewData();
        }
        setTextViewHora();

        layoutHoraEvento.setOnClickListener(chamarRelogio());

        //chama a tela de seleção de tipo de evento (semanal ou data)
        layoutTipoEvento.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type screen gets this view as its listener, so a type change comes back
                // through setAlteracoesEventos.
                SNavegacaoTela.colocarViewNaTela(tipoEvento(evento));
            }
        });

        ImageView imageViewVoltar = layoutEdicaoEventos.findViewById(R.id.voltar);
        imageViewVoltar.setOnClickListener(view -> {
            // The event is written back only when both a listener and a list exist and
            // posicaoEvento is smaller than the list size.
            if (listenerEdicaoEventos != null && listaDeEventos != null) {
                if (posicaoEvento >= listaDeEventos.size()) {
                    return;
                }
                listaDeEventos.set(posicaoEvento, evento);
                listenerEdicaoEventos.setAlteracoesEventos();
            }

            ((ViewGroup) getParent()).removeView(this);
        });
    }

    /**
     * The constructors used for XML inflation leave evento null and inflate nothing.
     */
    public STelaEdicaoEventos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STelaEdicaoEventos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public STelaEdicaoEventos(Context context) {
        super(context);
    }

    /**
     * Returns true for every touch, so touches are consumed by this screen and are not passed on
     * to its parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Exibe os dias da semana do evento semanal e associa a tela de dias ao layout.
     */
    private void eventoSemanal() {
        // Index 0 of the day list is Sunday and index 6 is Saturday, so the list needs at least
        // seven entries. Each selected day appends its string and then ", ": with only indexes 1
        // and 3 set, the text becomes the seg string, a comma, the qua string and a trailing
        // comma; with no day set, the text is empty.
        textViewDataOuRepeticao.setText(R.string.eventoRepeticao);
        List<Boolean> diasEvento = evento.getListaDias();
        String dias = "";

        if (diasEvento.get(0)) {
            dias += getContext().getResources().getString(R.string.dom) + ", ";
        }

        if (diasEvento.get(1)) {
            dias += getContext().getResources().getString(R.string.seg) + ", ";
        }

        if (diasEvento.get(2)) {
            dias += getContext().getResources().getString(R.string.ter) + ", ";
        }

        if (diasEvento.get(3)) {
            dias += getContext().getResources().getString(R.string.qua) + ", ";
        }

        if (diasEvento.get(4)) {
            dias += getContext().getResources().getString(R.string.qui) + ", ";
        }

        if (diasEvento.get(5)) {
            dias += getContext().getResources().getString(R.string.sex) + ", ";
        }

        if (diasEvento.get(6)) {
            dias += getContext().getResources().getString(R.string.sab) + ", ";
        }

        textViewDiasOuData.setText(dias);
        // Rebinding the row's click here replaces the calendar listener that setTextViewData may
        // have set before the type changed.
        layoutDataOuRepeticaoEvento.setOnClickListener(chamarTelaDiasEvento());
    }

    /**
     * Listener que chama a tela de edição de Dias de evento semanais
     */
    private OnClickListener chamarTelaDiasEvento() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                SNavegacaoTela.colocarViewNaTela(diasEvento(evento));
            }
        };
    }

    /**
     * Exibe a data do evento e associa o calendario ao layout.
     */
    private void setTextViewData() {
        // The date row now opens the calendar, replacing any days-screen listener set for a weekly
        // event.
        textViewDataOuRepeticao.setText(R.string.data);
        textViewDiasOuData.setText(formataData);
        layoutDataOuRepeticaoEvento.setOnClickListener(chamarCalendario());
    }

    /**
     * Retorna um listener que abre a tela do calendario para selecionar a data do evento.
     *
     * @return Retorna o Listener.
     */
    private OnClickListener chamarCalendario() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ano stays 0 when the stored date cannot be parsed.
                int ano = 0;
                // With pattern yy, SimpleDateFormat parses a two-digit year relative to the
                // current date and keeps a longer year as written, so formatting with yyyy below
                // gives the four-digit year the picker needs.
                String mData = evento.getDia() + "/"
                        + evento.getMes() + "/" + evento.getAno();
                // DatePickerDialog counts months from 0 while the event counts from 1: stored
                // month 3 opens the picker on index 2.
                int PRIMEIRO_MES_DE_ATIVIDADE = evento.getMes() - 1;
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());

                try {
                    Date data = sdf.parse(mData);
                    sdf.applyPattern("yyyy");
                    ano = Integer.valueOf(sdf.format(new Date(data.getTime())));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The dialog theme follows the app's dark-mode setting.
                final int theme = GerenciadorSistema.getInstancia().estaModoDark() ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_DeviceDefault_Light_Dialog;
                DatePickerDialog dialog = new DatePickerDialog(getContext(),
                        theme, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker picker, int ano,
                                          int mes, int diaDoMes) {
                        // The Calendar starts at the current moment, and only year, month and day
                        // are replaced.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, ano);
                        calendar.set(Calendar.MONTH, mes);
                        calendar.set(Calendar.DAY_OF_MONTH, diaDoMes);

                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
                        // Each field is formatted with two digits: day 5, picker month 2 and the
                        // year give "05", "03" and the last two digits of the year. The event
                        // therefore stores a two-digit year, which the parse above expands again
                        // when the calendar opens next.
                        sdf.applyPattern("dd");
                        String day = sdf.format(calendar.getTime());
                        sdf.applyPattern("MM");
                        String month = sdf.format(calendar.getTime());
                        sdf.applyPattern("yy");
                        String year = sdf.format(calendar.getTime());
                        textViewDiasOuData.setText(day + "/" + month
                                + "/" + year);
                        evento.setDia(Integer.valueOf(day));
                        evento.setMes(Integer.valueOf(month));
                        evento.setAno(Integer.valueOf(year));
                    }
                }, ano, PRIMEIRO_MES_DE_ATIVIDADE, evento.getDia());
                dialog.setTitle(getContext().getResources().getString(R.string.data));
                dialog.show();
            }
        };
    }

    /**
     * Exibe o tipo e o horario do evento
     */
    private void setTextViewHora() {
        textViewTipoEvento.setText(evento.getTipoEvento().getNome(getContext()));
        textViewHora.setText(formataHora);
    }

    /**
     * Retorna um Listener que Abre um wedget do próprio sistema android
     * para a mudança no horário do evento.
     *
     * @return Retorna o Listener
     */
    private OnClickListener chamarRelogio() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog theme follows the app's dark-mode setting.
                final int theme = GerenciadorSistema.getInstancia().estaModoDark() ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_DeviceDefault_Light_Dialog;
                TimePickerDialog mTimePicker = new TimePickerDialog(getContext(),
                        theme, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timepicker, int hora,
                                          int minuto) {
                        // Only the HH and mm fields of this Calendar are read back below.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hora);
                        calendar.set(Calendar.MINUTE, minuto);
                        calendar.set(Calendar.SECOND, minuto);

                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        // The hour and minute are zero-padded for display and parsed back for
                        // storage: hour 7 and minute 5 show as "07:05" and are stored as 7 and 5.
                        sdf.applyPattern("HH");
                        String horario = sdf.format(calendar.getTime());
                        sdf.applyPattern("mm");
                        String minutos = sdf.format(calendar.getTime());
                        textViewHora.setText(horario + ":" + minutos);
                        evento.setHora(Integer.valueOf(horario));
                        evento.setMinuto(Integer.valueOf(minutos));
                    }
                }, evento.getHora(), evento.getMinuto(),
                        DateFormat.is24HourFormat(getContext()));
                mTimePicker.setTitle(getContext().getResources().getString(R.string.hora));
                mTimePicker.show();
            }
        };
    }

    /**
     * Retorna um Listener que chama um Dialog exibindo o Horario da Atividade
     * e permitindo a mudança desse horário.
     *
     * @return Listener
     */
    @SuppressWarnings("unused")
    private OnClickListener chamarRelogioComSegundos() {
        // Builds a dialog with three number pickers, 0 to 23 for hours and 0 to 59 for minutes and
        // seconds, each set to the event's current value. OK writes all three into the event and
        // shows them as HH:MM:SS; Cancel only closes the dialog.
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog d = new Dialog(getContext(), android.R.style.Theme_DeviceDefault_Dialog);

                d.setContentView(R.layout.lista_horario_evento);
                Button btnOk = d.findViewById(R.id.btnOk);
                Button btnCancelar = d.findViewById(R.id.btnCancelar);
                final NumberPicker nPMinutos = d.findViewById(R.id.nPMinutos);
                nPMinutos.setMaxValue(59);
                nPMinutos.setMinValue(0);
                nPMinutos.setValue(evento.getMinuto());
                final NumberPicker nPSegundos = d.findViewById(R.id.nPSegundos);
                nPSegundos.setMaxValue(59);
                nPSegundos.setMinValue(0);
                nPSegundos.setValue(evento.getSegundo());
                final NumberPicker nPHoras = d.findViewById(R.id.nPHoras);
                nPHoras.setMaxValue(23);
                nPHoras.setMinValue(0);
                nPHoras.setValue(evento.getHora());

                d.show();

                btnOk.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int hora = nPHoras.getValue();
                        int segundo = nPSegundos.getValue();
                        int minuto = nPMinutos.getValue();

                        d.dismiss();
                        // Each part passes through formatarTempo, so hour 9, minute 5 and second
                        // 30 show as "09:05:30".
                        textViewHora.setText(formatarTempo(nPHoras.getValue()) + ":"
                                + formatarTempo(nPMinutos.getValue()) + ":" + formatarTempo(nPSegundos.getValue()));

                        evento.setHora(nPHoras.getValue());
                        evento.setMinuto(nPMinutos.getValue());
                        evento.setSegundo(nPSegundos.getValue());
                    }
                });

                btnCancelar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
            }
        };
    }

    /**
     * Formata a data e hora conforme as alterações no objeto SEvento
     */

    private void formataDataEvento() {
        // Builds an unpadded string such as 5/3/<year> 7:5:0; SimpleDateFormat still parses single
        // digits, and formatting each field again gives zero-padded parts, so formataHora becomes
        // "07:05" and formataData becomes "05/03/" followed by two year digits. If parsing fails,
        // both strings keep their previous values, which are null the first time.
        String mData = evento.getDia() + "/" + evento.getMes() + "/"
                + evento.getAno() + " " + evento.getHora() + ":" + evento.getMinuto()
                + ":" + evento.getSegundo();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());
        try {
            Date data = sdf.parse(mData);
            sdf.applyPattern("dd/MM/yy HH:mm:ss");

            String day, month, year, hours, minutes, seconds;

            sdf.applyPattern("dd");
            day = sdf.format(new Date(data.getTime()));
            sdf.applyPattern("MM");
            month = sdf.format(new Date(data.getTime()));
            sdf.applyPattern("yy");
            year = sdf.format(new Date(data.getTime()));
            sdf.applyPattern("HH");
            hours = sdf.format(new Date(data.getTime()));
            sdf.applyPattern("mm");
            minutes = sdf.format(new Date(data.getTime()));
            sdf.applyPattern("ss");
            seconds = sdf.format(new Date(data.getTime()));

            // formataHora holds only hours and minutes.
            formataHora = hours + ":" + minutes;
            formataData = day + "/" + month + "/" + year;

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formata o valor com dois dígitos, completando com zero à esquerda.
     */
    public String formatarTempo(int entrada) {
        // Values 0 to 9 get a leading zero; any other value, including 10 and above or a negative
        // number, goes through String.valueOf, so 42 gives "42" and -3 gives "-3".
        switch (entrada) {
            case 0: {
                return "00";
            }
            case 1: {
                return "01";
            }
            case 2: {
                return "02";
            }
            case 3: {
                return "03";
            }
            case 4: {
                return "04";
            }
            case 5: {
                return "05";
            }
            case 6: {
                return "06";
            }
            case 7: {
                return "07";
            }
            case 8: {
                return "08";
            }
            case 9: {
                return "09";
            }
            default:
                return String.valueOf(entrada);
        }
    }

    /**
     * Chama a tela de dias do evento(evento repetição)
     */
    public STelaDiasEvento diasEvento(SEvento evento) {
        // A new days screen is created on each call, with this view as its listener, so the days
        // it edits come back through setAlteracoesEventos.
        return new STelaDiasEvento(getContext(), evento, this);
    }

    /**
     * Chama a tela de tipo do evento(Data/Semanal)
     */
    public STelaTipoEvento tipoEvento(SEvento evento) {
        // A new type screen is created on each call, with this view as its listener.
        return new STelaTipoEvento(getContext(), evento, this);
    }

    /**
     * Implementação da Interface IListenerEdicaoEventos: atualiza os dados exibidos do evento.
     **/
    @Override
    public void setAlteracoesEventos() {
        // The strings are reformatted first so the setters read fresh values. setTextViewHora also
        // refreshes the type label after a type change, and the branch then rebinds the date row
        // to either the days screen or the calendar to match the current type.
        formataDataEvento();
        setTextViewHora();

        if (evento.getTipoEvento() == TIPO_EVENTO.SEMANAL)
            eventoSemanal();
        else{
            setTextViewData();
        }
    }
}
