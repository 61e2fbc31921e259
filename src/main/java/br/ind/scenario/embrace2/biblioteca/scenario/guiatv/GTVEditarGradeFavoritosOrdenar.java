/*
 * Shows the favourite channels in a drag-and-drop list so the user can reorder them, and saves the
 * new order after every drop. The constructor inflates the layout, sizes the bar and back button,
 * and wires the DragSortListView drop and scroll listeners. It then sorts the given list by its
 * stored favourite position and binds it to the adapter. The list passed in is used directly, so
 * sorting and dragging change the caller's list. Both buttons cast getParent() to
 * GTVEditarGradeFavoritos, so this view must be added as a child of that screen; one button closes
 * the parent too, the other makes the parent reload its channel list.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.componentes.DragSortListView;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GTVEditarGradeFavoritosOrdenar extends RelativeLayout implements View.OnTouchListener {

    /**
     * Wraps list directly, so remove and insert on the adapter reorder list itself.
     */
    private ArrayAdapter<GTVCanal> adapter;
    private Context context;
    private DragSortListView lv;
    private IServicoGuiaTV servicoGuiaTV;
    private List<GTVCanal> list;
    private GTVConfiguracao configuracao;

    public GTVEditarGradeFavoritosOrdenar(Context context, List<GTVCanal> objects, GTVConfiguracao configuracao) {
        super(context);
        servicoGuiaTV = new ServicoGuiaTV(configuracao);
        this.configuracao = configuracao;
        setOnTouchListener(this);
        RelativeLayout layoutEditarFavoritoOrdenar = (RelativeLayout) View.inflate(context, R.layout.guiatv_listafavoritosordenar, null);
        addView(layoutEditarFavoritoOrdenar);

        lv = (DragSortListView) findViewById(R.id.dragSortListView1);
        RelativeLayout barra = (RelativeLayout) findViewById(R.id.favoritosOrdenarBarra);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barra.getLayoutParams();
        // Falls back to fresh params if the inflated bar has none, so its height can still be set.
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        params.height = SuporteGuia.getAltura_barra_px(getResources());
        barra.setLayoutParams(params);

        TextView texto = (TextView) barra.findViewById(R.id.textEdicaoFavoritos);
        texto.setText(getResources().getString(R.string.edicaoFavoritos));
        texto.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        texto.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Bold"));
        barra.setBackgroundColor(getContext().getResources().getColor(R.color.cor_toolbar_guia_tv));

        if (lv != null) {
            DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // Moves the dragged item; with rows A, B, C, drop(0, 2) removes A and inserts
                    // it at index 2, giving B, C, A, and the new order is then saved.
                    GTVCanal item = adapter.getItem(from);
                    adapter.notifyDataSetChanged();
                    adapter.remove(item);
                    adapter.insert(item, to);
                    salvarAlteracoes();
                }
            };
            lv.setDropListener(onDrop);
            DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
                @Override
                public float getSpeed(float w, long t) {
                    // Speed grows linearly with w up to 0.8, so w = 0.5 gives 5; above 0.8 it
                    // jumps to the item count divided by 0.001, so 20 items give 20000.
                    if (w > 0.8f) {
                        return ((float) adapter.getCount()) / 0.001f;
                    } else {
                        return 10.0f * w;
                    }
                }
            };
            lv.setDragScrollProfile(ssProfile);
        }
        list = objects;
        // Sorts the caller's list in place by getOrdemNoFavorito, ascending, so rows start in the
        // last saved order.
        Collections.sort(list, new Comparator<GTVCanal>() {
            @Override
            public int compare(GTVCanal lhs, GTVCanal rhs) {
                return lhs.getOrdemNoFavorito().compareTo(rhs.getOrdemNoFavorito());
            }
        });
        this.context = context;
        adapter = new CanaisArrayAdpter(this.context, R.layout.guiatv_linha_listacanaisfavorito, list);
        lv.setAdapter(adapter);
        Button botaoFavoritosBotaoVoltar = (Button) findViewById(R.id.favoritosOrdenarBotaoVoltar);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) botaoFavoritosBotaoVoltar.getLayoutParams();

        // Same fallback as for the bar, so the button's size can be set even without inflated
        // params.
        if (params1 == null) {
            params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        params1.height = SuporteGuia.getAltura_botaoVoltar_px(getResources());
        params1.width = SuporteGuia.getLargura_botaoVoltar_px(getResources());
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        botaoFavoritosBotaoVoltar.setLayoutParams(params1);
        botaoFavoritosBotaoVoltar.setTextSize(14);
        botaoFavoritosBotaoVoltar.setText(getResources().getString(R.string.voltar));
        botaoFavoritosBotaoVoltar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes this screen's list, then calls the parent's voltar, which runs the
                // parent's back handler and closes the favourites screen as well.
                RelativeLayout remover = (RelativeLayout) findViewById(R.id.favoritosOrdenarLayoutLista);
                removeView(remover);
                lv.setAdapter(null);
                lv = null;
                GTVEditarGradeFavoritos parent = (GTVEditarGradeFavoritos) getParent();
                parent.voltar();

            }
        });

        ImageButton botaoLista = (ImageButton) findViewById(R.id.favoritosOrdenarBotaoFavoritos);
        botaoLista.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent first reloads its channels from the service, so its list reflects the
                // order just saved; this screen then removes its own list to reveal the parent's.
                GTVEditarGradeFavoritos parent = (GTVEditarGradeFavoritos) getParent();
                parent.carregarListaAdapter();
                RelativeLayout remover = (RelativeLayout) findViewById(R.id.favoritosOrdenarLayoutLista);
                removeView(remover);
                lv.setAdapter(null);
                lv = null;
                System.gc();
            }
        });
    }

    /**
     * Saves positions for all favourites in the list's current order and marks the settings as
     * changed.
     */
    protected void salvarAlteracoes() {
        servicoGuiaTV.salvarPosicaoDosCanais(list);
        GTVAjustes.setTeveAlteracao(true);
    }

    /**
     * Returning true consumes every touch that reaches this layout, so it does not pass to the
     * favourites screen beneath.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Cached row views, stored in the row's tag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        RelativeLayout linha;
        TextView numero;
        TextView nome;
        public ImageView logo;
    }

    /**
     * Unlike the parent's adapter, these rows have no favourite icon or click handler; reordering
     * is driven by the DragSortListView.
     */
    private class CanaisArrayAdpter extends ArrayAdapter<GTVCanal> {

        CanaisArrayAdpter(Context context, int resource, List<GTVCanal> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GTVCanal canal = getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.guiatv_linha_favorito_ordenar, parent, false);
                viewHolder = new GTVEditarGradeFavoritosOrdenar.ViewHolder();
                viewHolder.linha = (RelativeLayout) convertView.findViewById(R.id.favoritosLinhaListaFavoritoOrdenar);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.linha.getLayoutParams();
                viewHolder.linha.setLayoutParams(params);
                viewHolder.numero = (TextView) convertView.findViewById(R.id.favoritosTextoNumeroCanalOrdenar);
                viewHolder.nome = (TextView) convertView.findViewById(R.id.favoritosTextoNomeCanalOrdenar);
                viewHolder.logo = (ImageView) convertView.findViewById(R.id.favoritosImagemLogoOrdenar);
                viewHolder.nome.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                viewHolder.nome.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Light"));
                viewHolder.nome.setTextColor(getResources().getColor(R.color.cor_titulo_programacao_guia_tv));
                viewHolder.numero.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                viewHolder.numero.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Bold"));
                viewHolder.numero.setTextColor(getResources().getColor(R.color.cor_header_e_numero_canal_guia_tv));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GTVEditarGradeFavoritosOrdenar.ViewHolder) convertView.getTag();
            }
            if (canal != null) {
                // Each bind writes the row's current position into its channel, so every channel
                // whose row has been drawn carries its current index when the list is saved.
                canal.setOrdemNoFavorito(position);
                viewHolder.linha.setTag(canal);
                String numero = getResources().getString(R.string.numeroDoCanal);
                numero = numero.toUpperCase();
                numero = numero + " " + canal.getNumeroCanal();
                viewHolder.numero.setText(numero);
                viewHolder.nome.setText(canal.getNome());
                // Logos are read from the logo folder under the configured guide database folder.
                String caminho = configuracao.getPastaBancoGuia() + Constantes.CONST_GUIATV_PASTA_LOGOS;
                viewHolder.logo.setImageBitmap(Suporte.getInstancia().recuperaImagemDoCacheGuiaTV(canal.getLogo(), caminho).getBitmap());
            }
            return convertView;
        }
    }
    
}
