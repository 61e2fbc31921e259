/*
 * Shows one Botao for each TV guide configuration (GTVConfiguracao) in a vertical RecyclerView.
 * setListaItens supplies the list, and the adapter reads it on every count and bind, so it should
 * be set before the view is created; a null list shows no rows. Each bind gives the button the
 * guide's name, calls estaNoScrollView on it and attaches the configuration itself.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.componentes.Botao;

import java.util.List;

public class TabFragmentGuiaTV extends Fragment {

    /**
     * Shared with the caller, not copied; the adapter indexes straight into it.
     */
    private List<GTVConfiguracao> mListaItens;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_iluminacao, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.fragment_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.isAutoMeasureEnabled();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(new ListAdapter());
    }

    public void setListaItens(List<GTVConfiguracao> listaItens) {
        this.mListaItens = listaItens;
    }

    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_guiatv, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            final GTVConfiguracao gtvConfiguracao = mListaItens.get(position);
            // A recycled button is fully re-set on each bind: its text, estaNoScrollView and the
            // configuration are all applied again for the new position.
            holder.mBotao.configurarTexto(gtvConfiguracao.getNomeDoGuia());
            holder.mBotao.estaNoScrollView();
            holder.mBotao.setGTVConfiguracao(gtvConfiguracao);
        }

        @Override
        public int getItemCount() {
            // A null list means none was set, and gives zero rows instead of an exception.
            return mListaItens == null ? 0 : mListaItens.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            Botao mBotao;

            MyViewHolder(View itemView) {
                super(itemView);
                mBotao = itemView.findViewById(R.id.botaoGuiaTV);
            }
        }
    }
}
