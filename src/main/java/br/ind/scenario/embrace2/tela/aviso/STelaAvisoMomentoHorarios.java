/*
 * Lets the user choose whether an Avisos applies all day or only between a start time and an end
 * time, then hands the same object on to the sleep-time screen. setAvisos must run before the view
 * is created. onViewCreated wires the checkbox, two 24-hour time pickers and the navigation
 * buttons, fills missing times with 00:00 and 23:59, and calls carregarDados to show them.
 * Checking the box hides the time rows and forces 00:00–23:59, while unchecking only shows the
 * rows again. Next validates and stores the Periodo and calls abrirTelaAvisoMomentoDormir; Back
 * stores the Periodo without validation and pops the screen.
 */
package br.ind.scenario.embrace2.tela.aviso;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class STelaAvisoMomentoHorarios
        extends Fragment
{

    private TextView mTvTitulo;
    private TextView mTvHorarioIni;
    private TextView mTvHorarioFim;

    private CheckBox mCbHorario;

    /**
     * Shared by the start and end pickers so that either opener can ignore taps while a picker is
     * already showing.
     */
    private TimePickerDialog mTimePicker;

    private TelasAvisoListener mListener;
    private Avisos mAvisos;

    public STelaAvisoMomentoHorarios()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notificacoes_momento_horarios, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mTvTitulo = view.findViewById(R.id.tvTitulo);
        TextView tvSubtitulo = view.findViewById(R.id.tvSubtitulo);
        TextView tvPeriodoDia = view.findViewById(R.id.tvPeriodoDia);

        ImageView ivVoltar = view.findViewById(R.id.ivVoltar);
        ImageView ivFechar = view.findViewById(R.id.ivFechar);

        Button btnProximo =  view.findViewById(R.id.btnProximo);

        mTvHorarioIni = view.findViewById(R.id.tvHorarioIni);
        mTvHorarioFim = view.findViewById(R.id.tvHorarioFim);

        TextView tvHorario = view.findViewById(R.id.tvHorario);
        mCbHorario = view.findViewById(R.id.cbHorario);

        TextView tvIni = view.findViewById(R.id.tvInicio);
        TextView tvFim = view.findViewById(R.id.tvFim);

        ConstraintLayout clHorarioIni = view.findViewById(R.id.clHorarioIni);
        ConstraintLayout clHorarioFim = view.findViewById(R.id.clHorarioFim);



        ConstraintLayout clHorarios =  view.findViewById(R.id.clHorarios);

        ScrollView scrollForm = view.findViewById(R.id.svFormulario);

        if (getContext() != null)
        {
            Typeface fonteMontSerratRegular = Fontes.getFonte(getContext(), "Montserrat-Regular");

            mTvTitulo.setTypeface(fonteMontSerratRegular);
            tvSubtitulo.setTypeface(fonteMontSerratRegular);
            tvPeriodoDia.setTypeface(fonteMontSerratRegular);

            mTvHorarioIni.setTypeface(fonteMontSerratRegular);
            mTvHorarioFim.setTypeface(fonteMontSerratRegular);

            tvIni.setTypeface(fonteMontSerratRegular);
            tvFim.setTypeface(fonteMontSerratRegular);


            btnProximo.setTypeface(fonteMontSerratRegular);
            tvHorario.setTypeface(fonteMontSerratRegular);
        }

        // Checked means Periodo.SEMPRE: the time rows are hidden, the times are overwritten with
        // 00:00 and 23:59 of today, and the labels are refreshed. Unchecking only shows the rows
        // again, so they display whatever times are stored, which is 00:00–23:59 after an earlier
        // check.
        mCbHorario.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            clHorarios.setVisibility(isChecked ? View.GONE : View.VISIBLE);

            if (isChecked)
            {
                if (mAvisos != null)
                {
                    Calendar ini = Calendar.getInstance();
                    ini.set(Calendar.HOUR_OF_DAY, 0);
                    ini.set(Calendar.MINUTE, 0);

                    mAvisos.setHoraInicial(ini.getTime());

                    Calendar fim = Calendar.getInstance();
                    fim.set(Calendar.HOUR_OF_DAY, 23);
                    fim.set(Calendar.MINUTE, 59);

                    mAvisos.setHoraFinal(fim.getTime());
                }

                carregarHorarios();
            }

        });

        // Tapping the label toggles the box through performClick, which also runs the change
        // listener above.
        tvHorario.setOnClickListener(view1 -> {
            mCbHorario.performClick();
        });

        // Year, month and day are 0, so only hour and minute carry meaning, and getHora reads just
        // those. Picking 08:15 shows "08:15" and stores that time as the start.
        TimePickerDialog.OnTimeSetListener salvarHorarioIni = (timePicker, hora, minuto) -> {
            mTvHorarioIni.setText(getHora(hora, minuto));

            if (mAvisos != null)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.set(0, 0, 0, hora, minuto);

                mAvisos.setHoraInicial(calendar.getTime());
            }
        };

        // Ignores taps while a picker is showing. With no start time it opens at the end time, and
        // at 00:00 when both times or the aviso are missing.
        View.OnClickListener abrirHorarioIni = view1 -> {
            if (mTimePicker != null)
            {
                if (mTimePicker.isShowing())
                {
                    return;
                }
            }

            Date horaIni = null;
            if (mAvisos != null)
            {
                horaIni = mAvisos.getHoraInicial() != null? mAvisos.getHoraInicial() : mAvisos.getHoraFinal();
            }

            abrirTimePicker(salvarHorarioIni, horaIni);
        };

        clHorarioIni.setOnClickListener(abrirHorarioIni);

        TimePickerDialog.OnTimeSetListener salvarHorarioFim = (timePicker, hora, minuto) -> {
            mTvHorarioFim.setText(getHora(hora, minuto));

            if (mAvisos != null)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.set(0, 0, 0, hora, minuto);

                mAvisos.setHoraFinal(calendar.getTime());
            }
        };

        // Mirrors the start opener: it falls back to the start time when no end time is stored.
        View.OnClickListener abrirHorarioFim = view1 -> {
            if (mTimePicker != null)
            {
                if (mTimePicker.isShowing())
                {
                    return;
                }
            }

            Date horaFim = null;
            if (mAvisos != null)
            {
                horaFim = mAvisos.getHoraFinal() != null? mAvisos.getHoraFinal() : mAvisos.getHoraInicial();
            }

            abrirTimePicker(salvarHorarioFim, horaFim);
        };

        clHorarioFim.setOnClickListener(abrirHorarioFim);

        // Back stores the checkbox state as the Periodo without the null checks of prosseguir, so
        // carregarDados can restore the checkbox if this screen is shown again with the same
        // aviso.
        ivVoltar.setOnClickListener(view1 -> {
            if (mAvisos != null)
            {
                Avisos.Periodo periodo = mCbHorario.isChecked()? Avisos.Periodo.SEMPRE : Avisos.Periodo.PERIODO;
                mAvisos.setPeriodo(periodo);
            }

            if (mListener != null)
            {
                mListener.removerTelaDaPilha();
            }
        });

        ivFechar.setOnClickListener(view1 -> {
            if (mListener != null)
            {
                mListener.fecharTelaAviso(true);
            }
        });

        btnProximo.setOnClickListener(view1 -> {
            prosseguir();
        });

        // Fills only the missing ends, using 00:00 and 23:59 on the current date, so a time the
        // user already chose is kept.
        if (mAvisos != null)
        {
            if (mAvisos.getHoraInicial() == null)
            {
                Calendar ini = Calendar.getInstance();
                ini.set(Calendar.HOUR_OF_DAY, 0);
                ini.set(Calendar.MINUTE, 0);

                mAvisos.setHoraInicial(ini.getTime());
            }

            if (mAvisos.getHoraFinal() == null)
            {
                Calendar fim = Calendar.getInstance();
                fim.set(Calendar.HOUR_OF_DAY, 23);
                fim.set(Calendar.MINUTE, 59);

                mAvisos.setHoraFinal(fim.getTime());
            }
        }

        carregarDados();

        Suporte.clicarForaSaiDoTeclado(view, getActivity());
        Suporte.clicarForaSaiDoTeclado(scrollForm, getActivity());
    }

    /**
     * The Periodo comes from the checkbox: SEMPRE when checked, PERIODO otherwise. Only PERIODO
     * needs both times. A missing start is reported before a missing end, and either one stops
     * here without touching the stored Periodo.
     */
    private void prosseguir()
    {
        if (mAvisos == null)
        {
            return;
        }

        Avisos.Periodo periodo = mCbHorario.isChecked()? Avisos.Periodo.SEMPRE : Avisos.Periodo.PERIODO;
        if (periodo == Avisos.Periodo.PERIODO)
        {
            if (mAvisos.getHoraInicial() == null)
            {
                Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.horario_inicial_nulo),
                        null,
                        getString(R.string.btn_menu_ok));

                return;
            }
            else if (mAvisos.getHoraFinal() == null)
            {
                Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.horario_final_nulo),
                        null,
                        getString(R.string.btn_menu_ok));

                return;
            }
        }

        // The Periodo is written only after validation passes, and the listener then gets this
        // same Avisos instance to open the sleep-time screen.
        mAvisos.setPeriodo(periodo);

        if (mListener != null)
        {
            mListener.abrirTelaAvisoMomentoDormir(mAvisos);
        }
    }

    /**
     * Opens the picker in 24-hour mode at the given time, or at 00:00 when hora is null. The Holo
     * dark or light theme follows GerenciadorSistema's dark-mode flag, and nothing opens without a
     * Context.
     */
    private void abrirTimePicker(TimePickerDialog.OnTimeSetListener listener, Date hora)
    {
        if (getContext() == null)
        {
            return;
        }

        Calendar calendar = Calendar.getInstance();

        if (hora != null)
        {
            calendar.setTime(hora);
        }
        else
        {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
        }

        mTimePicker = new TimePickerDialog(getContext(),
                GerenciadorSistema.getInstancia().estaModoDark() ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT,
                listener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),

                true);
        mTimePicker.show();
    }

    /**
     * Without an aviso the labels keep their layout text, and a null Periodo leaves the checkbox
     * as it was laid out.
     */
    private void carregarDados()
    {
        if (mAvisos == null)
        {
            return;
        }

        if (mAvisos.getNome() != null)
        {
            mTvTitulo.setText(mAvisos.getNome());
        }

        // setChecked runs the listener registered in onViewCreated whenever it changes the state.
        // Turning the box on here therefore hides the rows and resets the times to 00:00 and 23:59
        // before carregarHorarios shows them.
        if (mAvisos.getPeriodo() != null)
        {
            mCbHorario.setChecked(mAvisos.getPeriodo() == Avisos.Periodo.SEMPRE);
        }

        carregarHorarios();
    }

    /**
     * Shared by carregarDados and the checkbox listener to refresh both labels from the stored
     * times.
     */
    private void carregarHorarios()
    {
        if (mAvisos == null)
        {
            return;
        }

        mTvHorarioIni.setText(getHora(mAvisos.getHoraInicial()));
        mTvHorarioFim.setText(getHora(mAvisos.getHoraFinal()));
    }

    /**
     * The host Activity must implement TelasAvisoListener; any other host makes attaching throw a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof TelasAvisoListener)
        {
            mListener = (TelasAvisoListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        mListener = null;
    }

    /**
     * Must be called before onViewCreated; the fragment edits this object in place through its
     * setters.
     */
    public void setAvisos(Avisos avisos)
    {
        this.mAvisos = avisos;
    }

    /**
     * A null time shows the hora_nula string resource instead of a formatted value.
     */
    private String getHora(Date hora)
    {
        if (hora == null)
        {
            return getString(R.string.hora_nula);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(hora);

        return getHora(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Zero-pads both fields using the default locale, so 23 and 59 give "23:59".
     */
    private String getHora(int horaCalen, int minutoCalen)
    {
        return String.format(Locale.getDefault(),"%02d:%02d", horaCalen, minutoCalen);
    }
}
