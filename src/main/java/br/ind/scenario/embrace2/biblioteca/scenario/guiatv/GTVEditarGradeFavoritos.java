/*
 * Builds a full-screen channel list where the user marks or unmarks favourite channels, and each
 * change is written straight back through IServicoGuiaTV. The constructor starts an AsyncTask. Its
 * onPreExecute shows a progress dialog and inflates the layout, doInBackground wires the title,
 * bar, back and sort buttons and fills the list via carregarListaAdapter, and onPostExecute
 * attaches the layout and closes the dialog. canaisSelecionados holds every saved channel and
 * listaDeFavoritos holds only the favourite ones, and the row click listener keeps both in step.
 * The sort button stacks GTVEditarGradeFavoritosOrdenar on top and hands it listaDeFavoritos; that
 * screen later calls back into voltar or carregarListaAdapter.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.DialogNativo;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GTVEditarGradeFavoritos extends RelativeLayout implements View.OnTouchListener {

    private Context mContext;
    private RelativeLayout layoutEditarFavorito;
    private IServicoGuiaTV servicoGuiaTV;
    private Button botaoVoltar;
    /**
     * Only the channels whose favourite flag is set, in the order the service returned them; the
     * sort screen receives this same list object.
     */
    private List<GTVCanal> listaDeFavoritos;
    private DialogNativo mensagem;
    private ListView tabela;
    /**
     * Set when any favourite is toggled; it is read and cleared by teveAlteracao() and forwarded
     * to GTVAjustes when the back button is pressed.
     */
    private boolean teveAlteracao;
    private CanaisArrayAdpter listaAdapter;
    /**
     * Every channel returned by the service, sorted by number; the same list backs listaAdapter
     * and is what salvarAlteracoes writes.
     */
    private List<GTVCanal> canaisSelecionados;
    private GTVConfiguracao configuracao;

    public GTVEditarGradeFavoritos(Context context, GTVConfiguracao configuracao) {
        super(context);
        this.configuracao = configuracao;
        servicoGuiaTV = new ServicoGuiaTV(configuracao);
        this.mContext = context;
        setOnTouchListener(this);
        // The layout is built asynchronously, so botaoVoltar and tabela stay null until
        // doInBackground has run.
        new abrirEditarFavorito().execute();
    }

    /**
     * Read-and-clear: returns true once after a change, then false on later calls until another
     * toggle happens.
     */
    public boolean teveAlteracao() {
        if (teveAlteracao) {
            teveAlteracao = false;
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Writes the whole channel list, not only the changed row; it does nothing before
     * carregarListaAdapter has run.
     */
    public void salvarAlteracoes() {
        if(canaisSelecionados != null){
            servicoGuiaTV.salvarCanais(canaisSelecionados);
        }
    }

    /**
     * Reuses the back button's click handler; botaoVoltar is only assigned in doInBackground, so
     * this must not be called before the load has run.
     */
    public void voltar() {
        botaoVoltar.performClick();
    }

    /**
     * Reloads channels from the service, so it also picks up order or favourite changes saved by
     * the sort screen; a null result becomes an empty list.
     */
    public void carregarListaAdapter() {
        canaisSelecionados = servicoGuiaTV.getCanaisSalvos();
        if(canaisSelecionados==null){
            canaisSelecionados = new ArrayList<>();
        }
        // Rebuilt from scratch on each call and filled before sorting, so favourites keep the
        // service's order rather than channel-number order.
        listaDeFavoritos = new ArrayList<>();
        for (int i = 0; i < canaisSelecionados.size(); i++) {
            GTVCanal canal = canaisSelecionados.get(i);
            if(canal.eFavorito()) {
                listaDeFavoritos.add(canal);
            }
        }
        // Compares channel numbers as integers, so channels 9, 10 and 2 end up ordered 2, 9, 10.
        Collections.sort(canaisSelecionados, new Comparator<GTVCanal>() {
            @Override
            public int compare(GTVCanal lhs, GTVCanal rhs) {
                int numLhs = Integer.valueOf(lhs.getNumeroCanal());
                int numRhs = Integer.valueOf(rhs.getNumeroCanal());
                if (numLhs < numRhs) {
                    return -1;
                }
                if (numLhs > numRhs) {
                    return 1;
                }
                return 0;
            }
        });
        listaAdapter = new CanaisArrayAdpter(mContext, R.layout.guiatv_linha_listacanaisfavorito, canaisSelecionados);
        // On the first call, from doInBackground, tabela is already assigned; after the back
        // button clears it, the adapter is built but not attached.
        if (tabela != null) {
            tabela.setAdapter(listaAdapter);
        }
    }
    
    /**
     * Row adapter over canaisSelecionados; each row shows number, name, logo and a favourite icon,
     * and tapping the row toggles the favourite.
     */
    private class CanaisArrayAdpter extends ArrayAdapter<GTVCanal> {

        CanaisArrayAdpter(Context context, int resource, List<GTVCanal> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GTVCanal canal = getItem(position);
            ViewHolder viewHolder;
            // Views are inflated and styled only for a new row; recycled rows reuse the ViewHolder
            // kept in the tag and only have their content rebound below.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.guiatv_linha_listacanaisfavorito, parent, false);
                viewHolder = new GTVEditarGradeFavoritos.ViewHolder();
                viewHolder.linha = (RelativeLayout) convertView.findViewById(R.id.favoritosLinhaListaFavorito);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.linha.getLayoutParams();
                viewHolder.linha.setLayoutParams(params);
                viewHolder.numero = (TextView) convertView.findViewById(R.id.favoritosTextoNumeroCanal);
                viewHolder.nome = (TextView) convertView.findViewById(R.id.favoritosTextoNomeCanal);
                viewHolder.logo = (ImageView) convertView.findViewById(R.id.favoritosImagemLogo);
                viewHolder.selecionado = (ImageView) convertView.findViewById(R.id.favoritosImagemSelecionadoFavorito);
                viewHolder.nome.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                viewHolder.nome.setTypeface(Fontes.getFonte(getContext(),"Montserrat-Light"));
                viewHolder.nome.setTextColor(getContext().getResources().getColor(R.color.cor_titulo_programacao_guia_tv));
                viewHolder.numero.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                viewHolder.numero.setTypeface(Fontes.getFonte(getContext(),"Montserrat-Bold"));
                viewHolder.numero.setTextColor(getContext().getResources().getColor(R.color.cor_header_e_numero_canal_guia_tv));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GTVEditarGradeFavoritos.ViewHolder) convertView.getTag();
            }
            // The listener is attached on every bind and reads the channel from the row's tag, so
            // a recycled row always acts on the channel it currently shows.
            viewHolder.linha.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GTVCanal canal = (GTVCanal) view.getTag();
                            int posicao = 0;
                            // indexOf looks up the tapped channel in canaisSelecionados; if that
                            // list were null the position would fall back to 0.
                            if(canaisSelecionados != null) {
                                posicao = canaisSelecionados.indexOf(canal);
                            }
                            // Keeps listaDeFavoritos in step: unmarking removes the channel, and
                            // marking appends it at the end.
                            if(canal.eFavorito()) {
                                canal.setFavorito(false);
                                canaisSelecionados.get(posicao).setFavorito(false);
                                listaDeFavoritos.remove(canal);
                            } else {
                                canal.setFavorito(true);
                                canaisSelecionados.get(posicao).setFavorito(true);
                                listaDeFavoritos.add(canal);
                            }
                            // Each toggle is saved at once, and the list is redrawn so the row's
                            // icon flips.
                            salvarAlteracoes();
                            teveAlteracao = true;
                            if(listaAdapter != null){
                                listaAdapter.notifyDataSetChanged();
                            }
                        }
                    }
            );
            VectorDrawableCompat mVectorDrawableFavoritoHabilitado = VectorDrawableCompat.create(mContext.getResources(), R.drawable.ic_bot_ed_fav_enable, null);
            VectorDrawableCompat mVectorDrawableFavoritoDesabilitado = VectorDrawableCompat.create(mContext.getResources(), R.drawable.ic_bot_ed_fav_disable, null);
            // A null item skips the rebinding, so the row keeps whatever content it last showed.
            if(canal != null) {
                if(canal.eFavorito()){
                    viewHolder.selecionado.setImageDrawable(mVectorDrawableFavoritoHabilitado);
                }else{
                    viewHolder.selecionado.setImageDrawable(mVectorDrawableFavoritoDesabilitado);
                }
                viewHolder.linha.setTag(canal);
                String numero = getResources().getString(R.string.numeroDoCanal);
                numero = numero.toUpperCase();
                numero = numero+" "+canal.getNumeroCanal();
                viewHolder.numero.setText(numero);
                viewHolder.nome.setText(canal.getNome());
                // Logos are read from the logo folder under the configured guide database folder.
                String caminho = configuracao.getPastaBancoGuia() + Constantes.CONST_GUIATV_PASTA_LOGOS;
                viewHolder.logo.setImageBitmap(Suporte.getInstancia().recuperaImagemDoCacheGuiaTV(canal.getLogo(), caminho).getBitmap());
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        RelativeLayout linha;
        TextView numero;
        TextView nome;
        public ImageView logo;
        ImageView selecionado;
    }

    /**
     * Runs once per instance, from the constructor; doInBackground needs the layout inflated in
     * onPreExecute, and onPostExecute attaches it, so the phases depend on this order.
     */
    private class abrirEditarFavorito extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            mensagem = new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.RING_PROGRESS_DIALOG);
            mensagem.setTitle(getResources().getString(R.string.guiatvEdicaoFavorito));
            mensagem.setMessage(getResources().getString(R.string.carregandoInformacoes));
            mensagem.show();
            layoutEditarFavorito = (RelativeLayout) View.inflate(mContext, R.layout.guiatv_listafavoritos, null);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Each load starts with no pending change.
            teveAlteracao = false;
            TextView titulo = (TextView) layoutEditarFavorito.findViewById(R.id.textEdicaoFavoritos);
            titulo.setText(getResources().getString(R.string.edicaoFavoritos));
            titulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            titulo.setTypeface(Fontes.getFonte(mContext,"Montserrat-Bold"));
            tabela = (ListView) layoutEditarFavorito.findViewById(R.id.favoritosListaCanais);
            // tabela is assigned just above, so the new adapter is attached right away.
            carregarListaAdapter();
            tabela.setBackgroundColor(getResources().getColor(R.color.cor_fundo_logo_canal_guia_tv));
            RelativeLayout barra = (RelativeLayout) layoutEditarFavorito.findViewById(R.id.favoritosBarra);
            barra.setBackgroundColor(mContext.getResources().getColor(R.color.cor_toolbar_guia_tv));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barra.getLayoutParams();
            params.height = SuporteGuia.getAltura_barra_px(mContext.getResources());
            barra.setLayoutParams(params);
            botaoVoltar = (Button) layoutEditarFavorito.findViewById(R.id.favoritosBotaoVoltar);
            params = (RelativeLayout.LayoutParams) botaoVoltar.getLayoutParams();
            params.height = SuporteGuia.getAltura_botaoVoltar_px(mContext.getResources());
            params.width = SuporteGuia.getLargura_botaoVoltar_px(mContext.getResources());
            botaoVoltar.setLayoutParams(params);
            botaoVoltar.setTextSize(14);
            botaoVoltar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pending-change flag is handed to GTVAjustes before the list is torn
                    // down; afterwards the adapter is detached and tabela cleared.
                    if (teveAlteracao) {
                        GTVAjustes.setTeveAlteracao(true);
                    }
                    RelativeLayout remover = (RelativeLayout) layoutEditarFavorito.findViewById(R.id.favoritosLayoutLista);
                    removeView(remover);
                    tabela.setAdapter(null);
                    tabela = null;
                    System.gc();
                }
            });
            ImageButton botaoOrdenar = (ImageButton) layoutEditarFavorito.findViewById(R.id.favoritosBotaoOrdenar);
            botaoOrdenar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listaDeFavoritos is passed as the same object, so the sort screen reorders
                    // this screen's list in place.
                    GTVEditarGradeFavoritosOrdenar layout = new GTVEditarGradeFavoritosOrdenar(mContext, listaDeFavoritos, configuracao);
                    addView(layout);
                }
            });


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The screen only becomes visible once the layout is attached here on the UI thread,
            // and the progress dialog is closed after that.
            addView(layoutEditarFavorito);
            mensagem.dismiss();
        }
    }

    /**
     * Returning true consumes every touch that reaches this layout, so it does not pass to views
     * beneath it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
