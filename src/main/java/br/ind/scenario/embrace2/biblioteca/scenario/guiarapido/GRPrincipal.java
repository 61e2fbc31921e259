/*
 * Lists the channels of the selected guide configuration beside a button that names the guide and
 * opens GRSelececaoGuiaTV. onFinishInflate binds the views and the adapter. setListener must run
 * before any configuration or selection calls, because those report to the listener. Selecting a
 * channel by tap, volume keys or the schedule dialog wraps the index, highlights and scrolls to
 * the row, and sends the formatted channel digits to the listener 100 ms later. A long press opens
 * GRCanalSelecionado for that channel; it reports back through the IListenerCanalSelecionado
 * methods.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiarapido;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVCanal;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.ServicoGuiaTV;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.SuporteGuia;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.List;

public class GRPrincipal extends LinearLayout implements IListenerSelecaoGuia, IListenerCanalSelecionado {
    private ListView listView;
    private GTVConfiguracao configuracao;
    /**
     * Channels shown by the adapter: either only the favourites, sorted by favourite order, or all
     * channels sorted by number.
     */
    private List<GTVCanal> listaCanais;
    private List<GTVConfiguracao> listaDeConfiguracoes;
    private GRSelececaoGuiaTV selecao;
    private Button botao;
    private IListenerGuiaRapido listener;
    /**
     * Index of the highlighted channel, or -1 when none is highlighted.
     */
    private int posicaoCanalSelecionado;
    /**
     * The open schedule dialog, or null; while it is set, long presses open nothing new.
     */
    private GRCanalSelecionado canalSelecionado;

    public GRPrincipal(Context context) {
        super(context);
        init();
    }

    public GRPrincipal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GRPrincipal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        isInEditMode();
    }

    /**
     * Requires the inflated layout to contain the list and button ids; the button is sized to one
     * channel cell.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (ListView) findViewById(R.id.listViewCanaisGuiaRapido);
        botao = (Button) findViewById(R.id.botaoGuigaRapido);
        ViewGroup.LayoutParams l = botao.getLayoutParams();
        l.height = SuporteGuia.getAltura_celula_canaisEprogramacao(getResources());
        l.width = SuporteGuia.getLargura_celula_canaisEprogramacao(getResources());


        CanaisArrayAdpter adapter = new CanaisArrayAdpter();
        listView.setAdapter(adapter);

        // Each click builds a new selection dialog and replaces selecao.
        botao.setOnClickListener((v) -> {
            selecao = new GRSelececaoGuiaTV(listaDeConfiguracoes, getContext(), GRPrincipal.this);
            selecao.show();
        });
    }

    /**
     * Runs when a configuration is given and no list is set, or when the list is non-empty; a null
     * argument then falls back to the first list entry. A null argument with no list, or an empty
     * list, does nothing. For example, with two configurations and a null argument, the first one
     * is saved and loaded. The refresh is posted to the main looper.
     */
    @Override
    public void setConfiguracaoGuiaRapido(GTVConfiguracao configuracao) {
        if ((listaDeConfiguracoes == null && configuracao != null) || (listaDeConfiguracoes != null && listaDeConfiguracoes.size() > 0)) {
            if (configuracao == null) {
                configuracao = listaDeConfiguracoes.get(0);
            }
            listener.salvarConfiguracoesGuiaRapido(configuracao);
            this.configuracao = configuracao;
            posicaoCanalSelecionado = -1;
            botao.setText(configuracao.getNomeDoGuia());
            ServicoGuiaTV servicoGuiaTV = new ServicoGuiaTV(this.configuracao);
            listaCanais = servicoGuiaTV.getCanaisSalvos();
            if (listaCanais != null) {
                if (this.configuracao.isMostrarFavorito()) {
                    List<GTVCanal> listaTemp = new ArrayList<>();
                    for (GTVCanal canal : listaCanais) {
                        if (canal.eFavorito()) {
                            listaTemp.add(canal);
                        }
                    }
                    listaCanais = listaTemp;
                    SuporteGuia.ordenarPorOrdemFavorito(listaCanais);
                } else {
                    SuporteGuia.ordenarPorNumero(listaCanais);
                }
            }
            Handler h = new Handler(getContext().getMainLooper());
            h.post(() -> ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged());
        }
    }

    /**
     * Does nothing while the listener reports the system busy or the list is empty. For example,
     * with 10 channels and channel 9 selected, moving to 10 wraps to 0 and the list jumps instead
     * of smooth-scrolling.
     */
    @Override
    public void selecionarCanalPorPosicao(int posicao) {
        if (listView != null && listaCanais != null && listaCanais.size() > 0) {
            if (!listener.sistemaEstaOcupado()) {
                // posições fora da lista dão a volta; só rola suave quando não houve volta
                boolean movel = false;
                if (posicao >= listView.getAdapter().getCount()) {
                    posicao = 0;
                } else if (posicao < 0) {
                    posicao = listView.getAdapter().getCount() - 1;
                } else {
                    movel = true;
                }
                posicaoCanalSelecionado = posicao;
                // Smooth scrolling is used only for a visible target that did not wrap; otherwise
                // setSelection is posted to jump.
                if (movel && listView.getFirstVisiblePosition() <= posicao && listView.getLastVisiblePosition() >= posicao) {
                    listView.smoothScrollToPosition(posicaoCanalSelecionado);
                } else {
                    Handler h = new Handler(getContext().getMainLooper());
                    h.post(() -> listView.setSelection(posicaoCanalSelecionado));
                }
                String canalTexto = ((GTVCanal) listView.getAdapter().getItem(posicao)).getNumeroCanal();
                // With no configuration, 0 is passed as the digit count to formatarDigitos.
                postDelayed(() -> listener.enviarDigitosGuiaRapido(configuracao, SuporteGuia.formatarDigitos(configuracao != null ? configuracao.getQtdDigitos() : 0, canalTexto)), 100);
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    public void setListaDeConfiguracoes(List<GTVConfiguracao> list) {
        listaDeConfiguracoes = list;
    }

    /**
     * checarGuiaTV is called immediately, so the listener must be ready to receive it.
     */
    public void setListener(IListenerGuiaRapido listener) {
        this.listener = listener;
        listener.checarGuiaTV();
    }

    /**
     * Called from the selection dialog, so selecao is set; the guide is opened first and the
     * dialog closed after 100 ms.
     */
    @Override
    public void abrirGuiaTV(GTVConfiguracao configuracao) {
        postDelayed(() -> {
            listener.abrirGuiaTV(configuracao);
            selecao.fechar();
        }, 100);
    }

    @Override
    public GTVConfiguracao getConfiguracaoSalvada() {
        return listener.getConfiguracaoSalvadaGuiaRapido();
    }

    /**
     * Closes any open dialog, then moves up one row. From -1 (nothing selected) it moves to -2,
     * which wraps to the last channel, while volumeDown from -1 lands on 0.
     */
    public void volumeUp() {
        fecharViews();
        selecionarCanalPorPosicao(posicaoCanalSelecionado - 1);

    }

    private void fecharViews() {
        if (canalSelecionado != null) {
            canalSelecionado.fechar();
        }
        if (selecao != null) {
            selecao.fechar();
        }
    }

    public void volumeDown() {
        fecharViews();
        selecionarCanalPorPosicao(posicaoCanalSelecionado + 1);
    }

    /**
     * The first call loads the saved configuration; later calls only clear the highlight.
     */
    public void carregarTela() {
        if (configuracao == null) {
            setConfiguracaoGuiaRapido(getConfiguracaoSalvada());
        } else {
            posicaoCanalSelecionado = -1;
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    public void fechar() {
        fecharViews();
    }

    @Override
    public void resetarTemirRetornarPrimeiraPagina() {
        listener.resetarTemirRetornarPrimeiraPagina();
    }

    /**
     * After rotation, the list is scrolled back to the selected channel, if there is one.
     */
    public void rotacionou() {
        if (posicaoCanalSelecionado != -1) {
            Handler h = new Handler(getContext().getMainLooper());
            h.post(() -> listView.setSelection(posicaoCanalSelecionado));
        }
    }

    @Override
    public void fechouCanalSelecionado() {
        canalSelecionado = null;
    }

    private static class ViewHolder {
        TextView numero;
        public ImageView logo;
        /**
         * Updated on every bind so the click listeners, attached once at inflate, read the row's
         * current position.
         */
        public int posicao;
    }

    private class CanaisArrayAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return listaCanais != null ? listaCanais.size() : 0;
        }

        @Override
        public GTVCanal getItem(int position) {
            return listaCanais != null ? listaCanais.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            GTVCanal canal = getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                rowView = inflater.inflate(R.layout.guiatv_canais, parent, false);
                holder = new ViewHolder();
                ViewGroup.LayoutParams l = rowView.getLayoutParams();
                l.height = SuporteGuia.getAltura_celula_canaisEprogramacao(getResources());
                rowView.setLayoutParams(l);
                holder.numero = (TextView) rowView.findViewById(R.id.textoNumeroCanal);
                holder.numero.setTypeface(Fontes.getFonte(getContext(), "ArialMT"));
                holder.numero.setTextColor(Color.BLACK);
                holder.logo = (ImageView) rowView.findViewById(R.id.imagemLogoCanal);
                // The long press opens the schedule dialog only if none is open; it consumes the
                // event, so no click follows.
                rowView.setOnLongClickListener((v) -> {
                    if (canalSelecionado == null) {
                        ViewHolder holderClicado = ((ViewHolder) v.getTag());
                        int posicaoClicada = holderClicado.posicao;
                        GTVCanal canalClicado = getItem(posicaoClicada);
                        canalSelecionado = new GRCanalSelecionado(getContext(), canalClicado, configuracao, posicaoClicada, GRPrincipal.this);
                    }
                    return true;
                });
                rowView.setOnClickListener((v) -> {
                    ViewHolder holderClicado = ((ViewHolder) v.getTag());
                    int posicaoClicada = holderClicado.posicao;
                    selecionarCanalPorPosicao(posicaoClicada);
                });

                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) rowView.getTag();
            }
            holder.posicao = position;
            holder.numero.setText(canal.getNumeroCanal());
            // Logos are looked up in the ".GuiaTV/Logos/" folder under the guide's database
            // folder.
            String caminhoBanco = (configuracao != null ? configuracao.getPastaBancoGuia() : null) + "/.GuiaTV/Logos/";
            holder.logo.setImageDrawable(Suporte.getInstancia().recuperaImagemDoCacheGuiaTV(canal.getLogo(), caminhoBanco));
            // The selected row gets a border drawable; other rows alternate light grey and white
            // by even or odd position.
            if (posicaoCanalSelecionado == position) {
                rowView.setBackground(getContext().getResources().getDrawable(R.drawable.borda));
            } else {
                if (position % 2 == 0) {
                    rowView.setBackgroundColor(Color.rgb(230, 230, 230));
                } else {
                    rowView.setBackgroundColor(Color.WHITE);
                }
            }
            // Every row bind, including binds during scrolling, calls the listener's
            // resetarTemirRetornarPrimeiraPagina, just as a touch in the schedule dialog does.
            listener.resetarTemirRetornarPrimeiraPagina();
            return rowView;
        }
    }

    /**
     * Key events forwarded by the schedule dialog are reported as not handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
