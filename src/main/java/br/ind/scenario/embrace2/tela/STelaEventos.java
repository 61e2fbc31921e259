/*
 * Shows the project's scheduled events as a full-screen list and lets the user switch each event
 * on or off or open it for editing. The event list is read once from the project manager
 * singleton, and the adapter and every click handler read and change that same list. An edit
 * button toggles a mode flag. The adapter checks the flag on every bind to show either an on/off
 * switch or an arrow, and leaving edit mode saves the list. When the editing screen reports
 * changes through the listener callback, the list is redrawn.
 */
package br.ind.scenario.embrace2.tela;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.SEvento;
import br.ind.scenario.embrace2.objetos.TIPO_EVENTO;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.IGerenciadorDeProjeto;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.suporte.TipoHorarioEvento;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class STelaEventos extends LinearLayout implements IListenerEdicaoEventos {
    private ImageView mBotaoVoltar;
    /**
     * Project manager singleton that supplies the event list and receives every saved change.
     */
    protected IGerenciadorDeProjeto mIGerenciadorDeProjeto = GerenciadorProjeto.getInstance();
    /**
     * Read once when the view is constructed; field initializers run after the superclass
     * constructor, so the manager above is already set.
     */
    private List<SEvento> listaDeEventos = mIGerenciadorDeProjeto.getListaDeEventos();
    private EventosArrayAdapter eventosArrayAdapter;
    private ImageView mBotaoEditar;
    /**
     * Edit mode flag; the adapter reads it on every bind to choose which controls each row shows.
     */
    private boolean mEditar;

    public STelaEventos(Context pContext) {
        super(pContext);
    }

    public STelaEventos(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public STelaEventos(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final LinearLayout mFramePrincipal = (LinearLayout) findViewById(R.id.framePrincipalEventos);
        TextView tvTituloTopo = (TextView) findViewById(R.id.tvTituloTopo);
        Typeface fonte = Fontes.getFonte(getContext(), "Montserrat-Light");
        tvTituloTopo.setTypeface(fonte);
        // The returned value is not used here.
        Suporte.pegarFatorCalculoTamanhoTotal(this.getResources().getDisplayMetrics());
        tvTituloTopo.setText(getContext().getString(R.string.eventos));
        mBotaoVoltar = (ImageView) findViewById(R.id.acaoVoltar);
        ListView listViewEventos = (ListView) findViewById(R.id.listaEventos);
        eventosArrayAdapter = new EventosArrayAdapter(getContext());
        listViewEventos.setAdapter(eventosArrayAdapter);
        mBotaoEditar = (ImageView)mFramePrincipal.findViewById(R.id.acaoEditar);

        // Does nothing when there is no active project. For a generated project it removes the
        // events fragment; otherwise it detaches this view directly from its parent.
        mBotaoVoltar.setOnClickListener(v -> {
            if(Suporte.getInstancia().getProjetoAtivo()!=null){

                if(Suporte.getInstancia().getProjetoAtivo().isProjetoGerado()){
                    SNavegacaoTela.removerFragmentEventos();
                }else{
                    ((ViewGroup)STelaEventos.this.getParent()).removeView(STelaEventos.this);
                }
            }
        });

        // The branch tests the mode before it flips. Entering edit mode shows the confirm icon and
        // hides the back button; leaving it restores both and saves the list.
        mBotaoEditar.setOnClickListener(v -> {
            if (!isEditar()) {
                mBotaoEditar.setImageResource(R.drawable.icon_edit_ok);
                mBotaoEditar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mBotaoVoltar.setVisibility(View.INVISIBLE);
            } else {
                mBotaoEditar.setImageResource(R.drawable.icon_edit);
                mBotaoEditar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mBotaoVoltar.setVisibility(View.VISIBLE);
                mIGerenciadorDeProjeto.atualizaEventos(listaDeEventos);

            }

            // Rows are only rebound on the next layout pass, after the flag flips below, so they
            // are drawn in the new mode.
            eventosArrayAdapter.notifyDataSetChanged();
            setEditar(!mEditar);
        });
    }

    @Override
    public void setAlteracoesEventos() {
        eventosArrayAdapter.notifyDataSetChanged();
    }


    public STelaEdicaoEventos edicaoEventos(SEvento sEvento, int id) {
        // Passes this view as the listener, along with the event's index in the list.
        return new STelaEdicaoEventos(getContext(), sEvento, this, id);
    }

    public boolean isEditar() {
        return mEditar;
    }

    public void setEditar(boolean editar) {
        mEditar = editar;
    }


    @SuppressLint("DefaultLocale")
    private String getMomento(SEvento sEvento, String s) {
        TipoHorarioEvento tp = sEvento.getTipoHorarioEvento();
        if (tp == null || tp == TipoHorarioEvento.HORARIO) {
            return String.format(" %s %s", getContext().getString(R.string.as), s);
        } else {
            return String.format(" %s %s", getContext().getString(R.string.ao), getTipoHorarioEvento(tp));
        }
    }
    private  String getTipoHorarioEvento(TipoHorarioEvento tt){
        // Any type other than dawn maps to the dusk label.
        String retorno = getContext().getString(tt==TipoHorarioEvento.AMANHECER?R.string.amanhecer:R.string.anoitecer);
        return retorno.toLowerCase();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        //Este evento está aqui para bloquear a passagem de toque para as views abaixo nesta tela
        return true;
    }


    /**
     * Binds the shared event list to rows, reusing recycled row views when the list view passes
     * one in.
     */
    private class EventosArrayAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Holds the active flag of the row currently being bound; it is read just after the text
         * is built.
         */
        private Boolean eventoAtivo;

        EventosArrayAdapter(Context context) {
            mContext = context;

        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            // Inflates only when nothing is recycled; a reused view keeps its old listeners until
            // they are replaced below.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);

                rowView = inflater.inflate(R.layout.list_item_eventos, parent, false);
            }
            TextView nomeEvento = (TextView) rowView.findViewById(R.id.tituloEvento);
            TextView acao = (TextView) rowView.findViewById(R.id.horarioEvento);
            ImageView arrow = (ImageView) rowView.findViewById(R.id.arrowEdit);
            Switch aSwitch = rowView.findViewById(R.id.ativarDesativarEvento);
            Typeface fonteTitulo = Fontes.getFonte(getContext(), "Montserrat-UltraLight");
            nomeEvento.setTypeface(fonteTitulo);
            nomeEvento.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            Typeface fonteAcao = Fontes.getFonte(getContext(), "Montserrat-Light");
            acao.setTypeface(fonteAcao);
            acao.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            acao.setSingleLine(true);
            acao.setMarqueeRepeatLimit(-1);
            acao.setSelected(true);
            ViewGroup.LayoutParams layoutParams = rowView.getLayoutParams();
            // Fixes every row at 200 pixels, overriding the height given in the layout.
            layoutParams.height = 200;
            rowView.setLayoutParams(layoutParams);


            // In edit mode the switch is made invisible rather than gone, so it keeps its space
            // and the row layout does not shift.
            if (STelaEventos.this.isEditar()) {
                aSwitch.setVisibility(View.INVISIBLE);
                arrow.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_keyboard_arrow_right, null));
                arrow.setVisibility(View.VISIBLE);
            } else {
                aSwitch.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.INVISIBLE);
            }



            // Builds a "d/m/y h:m:s" string from the stored parts and parses it, so that
            // reformatting zero-pads them; for example, day 5, month 3, hour 8 and minute 7 give
            // "05", "03", "08" and "07", so the time shows as "08:07".
            String time = listaDeEventos.get(position).getDia() + "/" + listaDeEventos.get(position).getMes() + "/" + listaDeEventos.get(position).getAno() + " " + listaDeEventos.get(position).getHora() + ":" + listaDeEventos.get(position).getMinuto() + ":" + listaDeEventos.get(position).getSegundo();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());
            Date date = null;
            try {
                date = sdf.parse(time);
                sdf.applyPattern("dd/MM/yy HH:mm:ss");
                sdf.applyPattern("dd");
                String data = sdf.format(date.getTime());
                sdf.applyPattern("MM");
                String mes = sdf.format(date.getTime());
                sdf.applyPattern("yy");
                String ano = sdf.format(date.getTime());
                sdf.applyPattern("HH");
                String hora = sdf.format(date.getTime());
                sdf.applyPattern("mm");
                String minuto = sdf.format(date.getTime());

                eventoAtivo = listaDeEventos.get(position).getAtivo();

                // hh:mm is passed to the suffix builder; dd/mm/yy is used only by one-time events.
                String horarioCompleto = hora+":"+minuto;
                String dataCompleta = data+"/"+mes+"/"+ano;
                nomeEvento.setText(listaDeEventos.get(position).getNomeEvento());

                // A one-time event shows its full date, yearly events show day/month, and monthly
                // events show only the day.
                if (listaDeEventos.get(position).getTipoEvento() == TIPO_EVENTO.UNICO) {//Evento que acontece apenas uma vez
                    String uneica = getContext().getResources().getString(R.string.eventoUmaVez);
                    acao.setText(uneica+" "+dataCompleta+ getMomento(listaDeEventos.get(position),horarioCompleto));
                }
                if (listaDeEventos.get(position).getTipoEvento() == TIPO_EVENTO.SEMANAL) {
                    // Index 0 is Sunday through index 6 Saturday; the list must hold at least
                    // seven entries.
                    List<Boolean> listaDiasSemanaEvento = listaDeEventos.get(position).getListaDias();
                    String diasSemanaAtivo = "";
                    if (listaDiasSemanaEvento.get(0)) {//Domingo
                        diasSemanaAtivo = getContext().getResources().getString(R.string.dom) + ", ";
                    }

                    if (listaDiasSemanaEvento.get(1)) {//Segunda
                        diasSemanaAtivo = diasSemanaAtivo + getContext().getResources().getString(R.string.seg) + ", ";
                    }

                    if (listaDiasSemanaEvento.get(2)) {
                        diasSemanaAtivo = diasSemanaAtivo + getContext().getResources().getString(R.string.ter) + ", ";//Terça
                    }
                    if (listaDiasSemanaEvento.get(3)) {//Quarta
                        diasSemanaAtivo = diasSemanaAtivo + getContext().getResources().getString(R.string.qua) + ", ";
                    }
                    if (listaDiasSemanaEvento.get(4)) {//Quinta
                        diasSemanaAtivo = diasSemanaAtivo + getContext().getResources().getString(R.string.qui) + ", ";
                    }
                    if (listaDiasSemanaEvento.get(5)) {//Sexta
                        diasSemanaAtivo = diasSemanaAtivo + getContext().getResources().getString(R.string.sex) + ", ";
                    }
                    if (listaDiasSemanaEvento.get(6)) {//Sabado
                        diasSemanaAtivo = diasSemanaAtivo + getContext().getResources().getString(R.string.sab) + ", ";
                    }
                    // Cuts the trailing ", ". For example, Monday and Wednesday give "<mon>,
                    // <wed>". With no days set the string stays empty.
                    if (diasSemanaAtivo.length() > 2) {
                        diasSemanaAtivo = diasSemanaAtivo.substring(0, diasSemanaAtivo.length() - 2);
                    }
                    acao.setText(diasSemanaAtivo+getMomento(listaDeEventos.get(position),horarioCompleto));
                }
                if (listaDeEventos.get(position).getTipoEvento() == TIPO_EVENTO.MENSAL) {//Ocorre todo dia 12, por exemplo
                    String mensal = getContext().getResources().getString(R.string.eventoMensalTodoOsDias);
                    acao.setText(mensal+" "+data+getMomento(listaDeEventos.get(position),horarioCompleto));
                }
                if (listaDeEventos.get(position).getTipoEvento() == TIPO_EVENTO.ANUAL) {//Ocorre todo natal, por exemplo
                    String anual = getContext().getResources().getString(R.string.eventoAnual);
                    acao.setText(anual+" "+data+"/"+mes+getMomento(listaDeEventos.get(position),horarioCompleto));
                }
            } catch (ParseException e) {
                // A parse failure is only printed; the labels keep whatever they held before.
                e.printStackTrace();
            }



            if (eventoAtivo) {
                aSwitch.setChecked(true);
            } else {
                aSwitch.setChecked(false);
            }

            // Installed again on every bind because rows are recycled, so the captured position
            // always matches the row shown. Each tap flips the event's flag and saves the whole
            // list at once.
            aSwitch.setOnClickListener(v -> {

                if (listaDeEventos.get(position).getAtivo()) {
                    listaDeEventos.get(position).setAtivo(false);
                    mIGerenciadorDeProjeto.atualizaEventos(listaDeEventos);
                } else {
                    listaDeEventos.get(position).setAtivo(true);
                    mIGerenciadorDeProjeto.atualizaEventos(listaDeEventos);

                }
            });

            // Taps open the editor only in edit mode; otherwise they do nothing.
            rowView.setOnClickListener(view -> {
                if (STelaEventos.this.isEditar()) {
                    SNavegacaoTela.colocarViewNaTela(edicaoEventos((SEvento) getItem(position), position));
                }

            });

            return rowView;
        }

        @Override
        public int getCount() {
            // An absent list shows as an empty list.
            if (listaDeEventos != null)
                return listaDeEventos.size();
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return listaDeEventos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }
    }
}
