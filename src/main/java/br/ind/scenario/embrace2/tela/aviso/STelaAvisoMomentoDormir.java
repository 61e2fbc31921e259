/*
 * Collects a sleep time for an Avisos object and then saves the whole aviso. setAvisos must run
 * before the view is created. onViewCreated then gives a missing sleep time the default 00:05, and
 * carregarDados fills the title and time label and marks a save as pending. Tapping the time field
 * opens a 24-hour TimePickerDialog whose callback writes both the label and Avisos.setDormir. Next
 * calls salvarANotificacao, which rejects 00:00, shows loading, trims name and message, and passes
 * the aviso to GerenciadorProjeto with this fragment as delegate. salvouANotificacao ends that
 * cycle, and retomarComunicacao repeats the save while it is still pending.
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerConfig;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.IFragmentControleUsuario;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class STelaAvisoMomentoDormir
        extends Fragment
        implements IDelegateAviso, IFragmentControleUsuario
{

    private TextView mTvTitulo;
    private TextView mEtDormir;

    /**
     * Kept so that a second tap while the dialog is open does not stack another one;
     * abrirTimePicker replaces it each time it runs.
     */
    private TimePickerDialog mTimePicker;

    private TelasAvisoListener mListener;
    private Avisos mAvisos;

    /**
     * Raised by carregarDados once an aviso is loaded and lowered only by salvouANotificacao;
     * retomarComunicacao reads it to resend a save that has not been confirmed.
     */
    private boolean mPrecisaSalvarANotificacao = false;

    public STelaAvisoMomentoDormir()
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
        return inflater.inflate(R.layout.fragment_notificacoes_momento_dormir, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mTvTitulo = view.findViewById(R.id.tvTitulo);
        TextView tvSubtitulo = view.findViewById(R.id.tvSubtitulo);

        TextView tvDormir = view.findViewById(R.id.tvDormir);

        ImageView ivVoltar = view.findViewById(R.id.ivVoltar);
        ImageView ivFechar = view.findViewById(R.id.ivFechar);

        Button btnProximo =  view.findViewById(R.id.btnProximo);

        mEtDormir = view.findViewById(R.id.tiDormir);

        ScrollView scrollForm = view.findViewById(R.id.svFormulario);

        if (getContext() != null)
        {
            Typeface fonteMontSerratRegular = Fontes.getFonte(getContext(), "Montserrat-Regular");

            tvDormir.setTypeface(fonteMontSerratRegular);

            mTvTitulo.setTypeface(fonteMontSerratRegular);
            tvSubtitulo.setTypeface(fonteMontSerratRegular);

            mEtDormir.setTypeface(fonteMontSerratRegular);

            btnProximo.setTypeface(fonteMontSerratRegular);

        }

        // Year, month and day are set to 0, so only the chosen hour and minute carry meaning;
        // getHora and the 00:00 check in salvarANotificacao read just those fields. Picking 22:30
        // shows "22:30" and stores a Date whose HOUR_OF_DAY is 22 and MINUTE is 30.
        TimePickerDialog.OnTimeSetListener salvarHorarioDespertar = (timePicker, hora, minuto) -> {
            mEtDormir.setText(getHora(hora, minuto));

            if (mAvisos != null)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.set(0, 0, 0, hora, minuto);

                mAvisos.setDormir(calendar.getTime());
            }
        };

        // Ignores taps while the previous picker is still showing; otherwise opens it at the
        // stored sleep time, or at 00:00 when there is no aviso.
        View.OnClickListener abrirHorarioDespertar = view1 -> {
            if (mTimePicker != null)
            {
                if (mTimePicker.isShowing())
                {
                    return;
                }
            }


            abrirTimePicker(salvarHorarioDespertar, mAvisos != null? mAvisos.getDormir() : null);
        };

        mEtDormir.setOnClickListener(abrirHorarioDespertar);

        ivVoltar.setOnClickListener(view1 -> {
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
            salvarANotificacao();
        });

        // A missing sleep time defaults to 00:05, a value that passes the 00:00 check in
        // salvarANotificacao.
        if (mAvisos != null)
        {
            if (mAvisos.getDormir() == null)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.set(0, 0, 0, 0, 5);

                mAvisos.setDormir(calendar.getTime());
            }
        }

        carregarDados();


        Suporte.clicarForaSaiDoTeclado(view, getActivity());
        Suporte.clicarForaSaiDoTeclado(scrollForm, getActivity());
    }

    /**
     * Does nothing without an aviso. The time check runs before the loading indicator is shown, so
     * a rejected 00:00 leaves the screen usable; once loading is shown, only salvouANotificacao
     * hides it.
     */
    private void salvarANotificacao()
    {
        if (mAvisos == null)
        {
            return;
        }

        Calendar dormir = Calendar.getInstance();
        dormir.setTime(mAvisos.getDormir());

        // 00:00 counts as no sleep time: the user sees the tempo_dormi_invalido message and
        // nothing is saved.
        if (dormir.get(Calendar.HOUR_OF_DAY) == 0 && dormir.get(Calendar.MINUTE) == 0)
        {
            Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.tempo_dormi_invalido),
                    null,
                    getString(R.string.btn_menu_ok));

            return;
        }

        if (mListener != null)
        {
            mListener.exibirCarregando(true);
        }

        // Name and message are cut to their first 255 chars and then filtered to ISO-8859-1, so
        // the stored text can end up shorter than 255; for example "Olá €" becomes "Olá " because
        // the euro sign has no ISO-8859-1 encoding.
        String nome = mAvisos.getNome();
        if (nome != null)
        {
            if (nome.length() > 255)
            {
                nome = nome.substring(0, 255);
            }
            mAvisos.setNome(removerCaracterInvalido(nome));
        }

        String mensagem = mAvisos.getMensagem();
        if (mensagem != null)
        {
            if (mensagem.length() > 255)
            {
                mensagem = mensagem.substring(0, 255);
            }
            mAvisos.setMensagem(removerCaracterInvalido(mensagem));
        }

        // This fragment is passed as the IDelegateAviso, which is how salvouANotificacao and
        // retomarComunicacao are reached for this save.
        GerenciadorProjeto.getInstance().salvarAviso(this, mAvisos);
    }

    /**
     * Builds a copy that keeps each char an ISO-8859-1 encoder accepts and drops the rest. A new
     * encoder is created for every character, and an empty input returns an empty string.
     */
    private String removerCaracterInvalido(String texto)
    {
        // Mantem apenas os caracteres representaveis em ISO-8859-1
        StringBuilder textoCortado = new StringBuilder();

        Charset charset = Charset.forName(StandardCharsets.ISO_8859_1.name());

        for (int i = 0; i < texto.length(); i++)
        {
            if (charset.newEncoder().canEncode(texto.charAt(i)))
            {
                textoCortado.append(texto.charAt(i));
            }
        }

        return textoCortado.toString();
    }

    /**
     * Opens the picker in 24-hour mode at the given time, or at 00:00 when hora is null.
     * GerenciadorSistema's dark-mode flag picks the Holo dark or light theme, and without a
     * Context nothing opens.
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
     * Because the flag is raised here, a save counts as pending from the moment data loads, even
     * before Next is pressed.
     */
    private void carregarDados()
    {
        if (mAvisos == null)
        {
            return;
        }

        mPrecisaSalvarANotificacao = true;

        if (mAvisos.getNome() != null)
        {
            mTvTitulo.setText(mAvisos.getNome());
        }

        mEtDormir.setText(getHora(mAvisos.getDormir()));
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
     * A null time shows as "00:00"; otherwise the Date's hour and minute go to the int overload.
     */
    private String getHora(Date hora)
    {
        if (hora == null)
        {
            return "00:00";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(hora);

        return getHora(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Zero-pads both fields using the default locale, so 7 and 5 give "07:05".
     */
    private String getHora(int horaCalen, int minutoCalen)
    {
        return String.format(Locale.getDefault(),"%02d:%02d", horaCalen, minutoCalen);
    }

    /**
     * This screen ignores the list, trigger, removal, enable and reload callbacks; only
     * retomarComunicacao and salvouANotificacao act.
     */
    @Override
    public void recebeuNotificacoes(List<Avisos> notificacoes)
    {

    }

    @Override
    public void recebeuTriggers(List<TriggerConfig> triggers)
    {

    }

    @Override
    public void removeuANotificacao()
    {

    }

    @Override
    public void habilitouANotificacao()
    {

    }

    @Override
    public void recarregarNotificacoes()
    {

    }

    /**
     * Resends the save while it is still pending, so a save not yet confirmed by
     * salvouANotificacao is retried when communication resumes.
     */
    @Override
    public void retomarComunicacao()
    {
        if (mPrecisaSalvarANotificacao)
        {
            salvarANotificacao();
        }
    }

    /**
     * Ends the save cycle. Lowering the flag stops retomarComunicacao from resending, and the host
     * hides the loading shown in salvarANotificacao and resets the aviso screens.
     */
    @Override
    public void salvouANotificacao()
    {
        mPrecisaSalvarANotificacao = false;
        if (mListener != null)
        {
            mListener.exibirCarregando(false);
            mListener.resetarTelaAviso();
        }
    }
}
