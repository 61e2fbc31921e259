/*
 * Shows the saved TV channels as a list of rows with a channel number and a logo. The constructor
 * builds a ServicoGuiaTV from the given configuration, reads the saved channels once and hands
 * them to an inner adapter. Each row binds through a cached holder, and the logo comes from an
 * image cache rooted at the configured guide folder.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;

public class GTVListaCanais extends ListView{

    private GTVConfiguracao configuracao;
    private ListaAdapterCanais listaAdapterCanais;
    private IServicoGuiaTV servicoGuiaTV;

    public GTVListaCanais(Context context, GTVConfiguracao pConfiguracao){
        super(context);

        configuracao = pConfiguracao;
        servicoGuiaTV = new ServicoGuiaTV(configuracao);
        // The adapter keeps this list as it is, and nothing in this class reloads it, so the rows
        // show the channels saved when the view was created.
        listaAdapterCanais = new ListaAdapterCanais(servicoGuiaTV.getCanaisSalvos());
        setAdapter(listaAdapterCanais);
    }

    private class ListaAdapterCanais extends BaseAdapter{

        private List<GTVCanal> lista;

        ListaAdapterCanais(List<GTVCanal> pLista){
            lista = pLista;
        }

        @Override
        public int getCount() {
            return lista.size();
        }


        @Override
        public GTVCanal getItem(int position) {
            return lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GTVCanal itemCanal = getItem(position);


            ViewHolder viewHolder;
            // Only a new row is inflated and has its number and logo views looked up; a recycled
            // row takes them from its tag.
            if (convertView == null) {

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.guiatv_canais, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.numero = convertView.findViewById(R.id.textoNumeroCanal);

                viewHolder.logo = convertView.findViewById(R.id.imagemLogoCanal);

                convertView.setTag(viewHolder);
            }
            else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The channel is attached to the number view so code holding that view can get the
            // channel back.
            viewHolder.numero.setTag(itemCanal);
            viewHolder.numero.setText(itemCanal.getNumeroCanal());

            String caminhoLogos = configuracao.getPastaBancoGuia()+Constantes.CONST_GUIATV_PASTA_LOGOS;
            viewHolder.logo.setBackground(Suporte.getInstancia().recuperaImagemDoCacheGuiaTV(itemCanal.getLogo(), caminhoLogos));

            return convertView;
        }
    }


    private static class ViewHolder {

        public ImageView logo;
        TextView numero;

    }
}
