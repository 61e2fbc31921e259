/*
 * Shows a dialog listing one channel's schedule, loaded through ServicoGuiaTV as a map of rows,
 * and marks the programme airing now. The constructor builds the dialog, registers its three
 * buttons and listeners, shows it, and only then attaches view click handlers to the positive and
 * neutral buttons. When the dialog is shown, and again when the neutral button is pressed,
 * ajustarListaHoraCerta finds the current programme, stores its position and scrolls to it. The
 * adapter then draws that row with a progress width computed by programacaoAgora. Tapping a row
 * opens one details dialog at a time, and touch and key events are forwarded to the
 * IListenerCanalSelecionado.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiarapido;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVCanal;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVDetalhesProgramacao;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.IListenerDetalhesProgramacao;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.IServicoGuiaTV;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.ServicoGuiaTV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class GRCanalSelecionado implements IListenerDetalhesProgramacao {
    private Dialog dialog;
    private ListView listView;
    /**
     * Schedule rows keyed by their position as a decimal string ("0", "1", ...); each row is a map
     * read through keys such as "comeco", "fim", "titulo" and "categoria". A null map is treated
     * as an empty list by the adapter.
     */
    private HashMap<String, HashMap<String, String>> programacao;
    private IServicoGuiaTV servico;
    /**
     * The details dialog currently open, or null; while it is non-null, row taps are ignored, and
     * fechouDetalhesProgramacao clears it.
     */
    private GTVDetalhesProgramacao detalhes;
    private int posicaoCanal;
    /**
     * Pixel width proportional to the time elapsed in the current programme; programacaoAgora
     * writes it only when the list already has a width.
     */
    private float tamanhoProgramacaoAtual;
    /**
     * Adapter position of the programme airing now, or -1 until ajustarListaHoraCerta finds one; a
     * later scan that finds none leaves the previous value.
     */
    private int posicaoProgramacaoAgora = -1;
    /**
     * Formatter shared by getView and recuperarHoraDaString, which switch its pattern between
     * "dd/MM/yyyy HH:mm" and "HH:mm", so every use sets the pattern first.
     */
    private SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private IListenerCanalSelecionado listener;

    /**
     * Builds and shows the dialog right away; the caller keeps the instance only to close it.
     * posicao is the channel's index in the caller's list and is the value handed back when the
     * user asks to go to the channel.
     */
    public GRCanalSelecionado(final Context context, final GTVCanal canal, final GTVConfiguracao configuracao, final int posicao, IListenerCanalSelecionado listener) {
        this.posicaoCanal = posicao;
        this.listener = listener;
        dialog = new Dialog(context);
        dialog.setTitle(canal.getNome());
        LayoutInflater inflater = LayoutInflater.from(context);
        listView = (ListView) inflater.inflate(R.layout.guiarapido_canal_selecionado, null, false);
        dialog.setView(listView);
        servico = new ServicoGuiaTV(configuracao);
        programacao = servico.getProgramacao(canal.getIdCanal());

        // The empty listeners only make AlertDialog create the buttons with their labels. The
        // negative button keeps the default dismiss, which reaches the dismiss listener below.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.IrParaCanal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getResources().getString(R.string.Agora), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.Fechar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The scan runs once the dialog is showing; if the list has no width yet, the progress
        // width is left as it was.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ajustarListaHoraCerta();
            }
        });
        dialog.show();
        // getButton returns the buttons only after show() has created the dialog, so this wiring
        // must come after show(). Replacing the button's own click listener also keeps the dialog
        // open when the button is pressed.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ajustarListaHoraCerta();
            }
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selecionarCanalPorPosicao(posicao);
            }
        });
        // Every way of closing, including fechar and the negative button, ends here so the
        // listener can drop its reference to this instance.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.fechouCanalSelecionado();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard keeps a second details dialog from opening while one is on screen.
                if (detalhes == null) {
                    HashMap<String, String> prog = (HashMap<String, String>) listView.getItemAtPosition(position);
                    detalhes = new GTVDetalhesProgramacao(context, context.getResources(), prog, GRCanalSelecionado.this, configuracao);
                    detalhes.show();
                }
            }
        });
        CanaisArrayAdpter adapter = new CanaisArrayAdpter(context);
        listView.setAdapter(adapter);
    }

    /**
     * Walks the adapter rows in order and stops at the first one whose interval contains the
     * current time. The scroll is posted to the main looper so it runs after the pending refresh;
     * notifyDataSetChanged then redraws the highlight. For example, with rows 0 to 5 where row 3
     * is airing, posicaoProgramacaoAgora becomes 3 and the list scrolls to row 3.
     */
    private void ajustarListaHoraCerta() {
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            HashMap<String, String> prog = (HashMap<String, String>) listView.getAdapter().getItem(i);
            if (programacaoAgora(prog)) {
                final int posicao = i;
                Handler h = new Handler(listView.getContext().getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(posicao);
                    }
                });
                posicaoProgramacaoAgora = i;
                break;
            }
        }
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Parses "comeco" and "fim" as "dd/MM/yyyy HH:mm" in the default locale. The start is
     * inclusive and the end exclusive. A parse failure is logged and counts as not airing. As a
     * side effect it stores elapsed minutes × list width ÷ total minutes. For example, a
     * 20:00–21:00 show at 20:15 on an 800 px list gives 15 × 800 / 60 = 200.
     */
    private boolean programacaoAgora(HashMap<String, String> prog) {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        Date agora = new Date();
        boolean ehAgora = false;
        try {
            Date comeco = df.parse(prog.get("comeco"));
            Date fim = df.parse(prog.get("fim"));
            if ((comeco.compareTo(agora) <= 0) && (fim.compareTo(agora) > 0)) {
                ehAgora = true;
                int largura = listView.getWidth();
                if (largura > 0) {
                    // Integer division truncates both durations to whole minutes before the width
                    // is scaled.
                    long tempoTotalPrograma = ((fim.getTime() - comeco.getTime()) / 1000 / 60);
                    long tempoAteAgora = ((agora.getTime() - comeco.getTime()) / 1000 / 60);
                    tamanhoProgramacaoAtual = (float) tempoAteAgora * largura / tempoTotalPrograma;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ehAgora;
    }

    /**
     * Dismissing triggers the dismiss listener, so the owner is told as well; any open details
     * dialog is closed too.
     */
    public void fechar() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (detalhes != null) {
            detalhes.fechar();
        }
    }

    /**
     * The channel name is not used; the channel is chosen by the position given to the
     * constructor.
     */
    @Override
    public void executarIrParaCanal(String nomeCanal) {
        listener.selecionarCanalPorPosicao(posicaoCanal);
    }

    /**
     * Clearing detalhes re-enables row taps. The redraw matters because getView queries reminders
     * again, so the icons show any reminder added or removed in the details dialog.
     */
    @Override
    public void fechouDetalhesProgramacao() {
        detalhes = null;
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView hora;
        TextView tituloProgramacao;
        TextView categoria;
        ImageView iconeLembrete;
        TextView diaDaSemana;
    }

    /**
     * Serves rows from programacao by position and binds one recycled row view per programme.
     */
    private class CanaisArrayAdpter extends BaseAdapter {
        private Context context;

        CanaisArrayAdpter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return programacao != null ? programacao.size() : 0;
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            // A position with no matching key yields null, and getView then returns convertView
            // unchanged.
            return programacao != null ? programacao.get(String.valueOf(position)) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, String> prog = getItem(position);
            View rowView = convertView;
            if (prog != null) {
                // Reminders are queried on every bind, and the result is also written into the row
                // map as "true" or "false" under "lembrete".
                boolean lembreteExistente = (servico.recuperarLembretesProgramacao(prog, context.getContentResolver()) != null);
                prog.put("lembrete", Boolean.toString(lembreteExistente));
                ViewHolder holder = null;
                // Fonts, colours and sizes are applied only when a row is first inflated; recycled
                // rows reuse the ViewHolder kept in the tag.
                if (convertView == null) {

                    LayoutInflater inflater = LayoutInflater.from(context);
                    rowView = inflater.inflate(R.layout.guiarapido_programacao, parent, false);
                    holder = new ViewHolder();
                    holder.tituloProgramacao = (TextView) rowView.findViewById(R.id.guiarapidoNomeProgramacao);
                    holder.categoria = (TextView) rowView.findViewById(R.id.guiarapidoTextoCategoria);
                    holder.hora = (TextView) rowView.findViewById(R.id.guiarapidoTextoHora);
                    holder.diaDaSemana = (TextView) rowView.findViewById(R.id.guiarapidoTextoDiaSemana);
                    holder.iconeLembrete = (ImageView) rowView.findViewById(R.id.guiarapidoIconeLembrete);
                    holder.hora.setTypeface(Fontes.getFonte(context, "Montserrat-Bold"));
                    holder.hora.setTextColor(Color.WHITE);
                    holder.hora.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    holder.diaDaSemana.setTypeface(Fontes.getFonte(context, "Montserrat-Bold"));
                    holder.diaDaSemana.setTextColor(Color.WHITE);
                    holder.diaDaSemana.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                    holder.tituloProgramacao.setTypeface(Fontes.getFonte(context, "Montserrat-Regular"));
                    holder.tituloProgramacao.setTextColor(Color.WHITE);
                    holder.tituloProgramacao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                    holder.categoria.setTypeface(Fontes.getFonte(context, "Montserrat-Light"));
                    holder.categoria.setTextColor(Color.WHITE);
                    holder.categoria.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    holder = (ViewHolder) rowView.getTag();
                }


                holder.tituloProgramacao.setText(prog.get("titulo"));
                holder.categoria.setText(prog.get("categoria").toUpperCase());
                holder.iconeLembrete.setVisibility(lembreteExistente ? View.VISIBLE : View.INVISIBLE);

                String comeco = prog.get("comeco");
                if (comeco != null) {
                    Date data = recuperarHoraDaString(comeco);
                    // recuperarHoraDaString has just switched df to the full date pattern, so the
                    // pattern must be set back before formatting the time.
                    df.applyPattern("HH:mm");
                    String hora = df.format(data);
                    holder.hora.setText(hora);

                    String diaDaSemana = recuperarDiaDaSemana(data);
                    holder.diaDaSemana.setText(diaDaSemana);
                }

                // Only the current programme's row gets the progress bar. Its width is recomputed
                // at bind time so it follows the clock. The cast requires the row layout's root to
                // be a ViewProgramacaoAgora.
                if (posicaoProgramacaoAgora == position) {
                    programacaoAgora(prog);
                    ViewProgramacaoAgora v = (ViewProgramacaoAgora) rowView;
                    v.setTamanhoProgramacaoAtual((int) tamanhoProgramacaoAtual);
                    v.setProgramacaoAgora(true);
                } else {
                    ((ViewProgramacaoAgora) rowView).setProgramacaoAgora(false);
                    // Recycled rows may have been the current row before, so the flag and
                    // background are reset explicitly.
                    rowView.setBackgroundResource(R.color.cor_titulo_programacao_guia_tv);
                }
            }
            return rowView;
        }

        /**
         * Returns null when the text does not match "dd/MM/yyyy HH:mm".
         */
        private Date recuperarHoraDaString(String data) {
            Date d = null;
            try {
                df.applyPattern("dd/MM/yyyy HH:mm");
                d = df.parse(data);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return d;
        }

        /**
         * Maps Calendar's day of week to the short day-name string resources; any other value
         * gives an empty string.
         */
        private String recuperarDiaDaSemana(Date data) {
            Calendar c = Calendar.getInstance();
            c.setTime(data);
            String retorno = "";
            switch (c.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    retorno = context.getResources().getString(R.string.seg);
                    break;
                case Calendar.TUESDAY:
                    retorno = context.getResources().getString(R.string.ter);
                    break;
                case Calendar.WEDNESDAY:
                    retorno = context.getResources().getString(R.string.qua);
                    break;
                case Calendar.THURSDAY:
                    retorno = context.getResources().getString(R.string.qui);
                    break;
                case Calendar.FRIDAY:
                    retorno = context.getResources().getString(R.string.sex);
                    break;
                case Calendar.SATURDAY:
                    retorno = context.getResources().getString(R.string.sab);
                    break;
                case Calendar.SUNDAY:
                    retorno = context.getResources().getString(R.string.dom);
                    break;
            }
            return retorno;
        }
    }

    /**
     * Before normal handling, every touch is reported to the listener. Key events go only to the
     * listener, and its result is returned without calling super, so the dialog's own key handling
     * is not used.
     */
    private class Dialog extends AlertDialog {
        protected Dialog(@NonNull Context context) {
            super(context, R.style.TemaEscuro);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            listener.resetarTemirRetornarPrimeiraPagina();
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return listener.dispatchKeyEvent(event);
        }
    }

    /**
     * Key events from the details dialog are passed to the same listener.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return listener.dispatchKeyEvent(event);
    }
}
