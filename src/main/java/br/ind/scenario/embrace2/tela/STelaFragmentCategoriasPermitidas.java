/*
 * Shows a checkable list of the device categories found across the project's environments and
 * reports the checked ones as permission IDs when the user goes back. The project and user must be
 * set before the view is created. The stored category list may also be set then, or it is fetched
 * from GerenciadorSistema. onCreateView builds an ordered map from category to checked state and
 * hands it to CategoriasAdapter. The adapter's row holders change that same map and set the editou
 * flag. The back button reads the map, calls the host's listener only if editou is set, and then
 * pops the back stack. The host activity must implement IListenerFragmentCategoriasPermitidas, or
 * onAttach throws.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.componentes.SCheckBox;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.util.Comparator;

import com.dd.plist.NSArray;
import com.dd.plist.NSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class STelaFragmentCategoriasPermitidas extends Fragment {
    private SProject  mProjeto;
    private SUsuario  mUsuario;
    private IListenerFragmentCategoriasPermitidas mListener;
    private RecyclerView mCategorias;
    /**
     * Holds permission IDs as a plist array. If it is still null after the lookup in onCreateView,
     * every category is treated as allowed.
     */
    private NSArray arrayCategoriasUsuario = null;
    /**
     * Set by any checkbox click. While it stays false, going back never calls the listener, so
     * leaving the screen untouched keeps the stored permissions as they were.
     */
    private boolean editou = false;

    public STelaFragmentCategoriasPermitidas() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stela_fragment_categorias_permitidas, container, false);

        TextView tvTituloTopo = view.findViewById(R.id.tvTituloTopo);
        // mProjeto is dereferenced here, so setmProjeto must be called before the fragment's view
        // is created.
        tvTituloTopo.setText(mProjeto.getNomeDoProjeto());
        if (getContext() != null ) {
            tvTituloTopo.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
        }

        TextView tvTituloCategoriasPermitidas = view.findViewById(R.id.tvTituloCategoriasPermitidas);
        tvTituloCategoriasPermitidas.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
        tvTituloCategoriasPermitidas.setText(getResources().getString(R.string.categorias_permitidas).toUpperCase());

        ImageView acaoVoltar = view.findViewById(R.id.acaoVoltar);
        acaoVoltar.setOnClickListener(v -> {
            // The adapter is only assigned at the end of onCreateView, so a click before then
            // leaves without popping.
            if (mCategorias.getAdapter() == null) return;
            // The keys are copied into a new list so that removing unchecked ones does not touch
            // the adapter's map. Todas stays in the list when it is checked, so its permission ID
            // is sent as well.
            List<TipoDispositivo> categoriasList = new ArrayList<>(((CategoriasAdapter)mCategorias.getAdapter()).getTipoDispositivosMap().keySet());
            Iterator<TipoDispositivo> iterator = categoriasList.iterator();
            while (iterator.hasNext()) {
                TipoDispositivo tipoDispositivo = iterator.next();
                if ( ! ((CategoriasAdapter)mCategorias.getAdapter()).getTipoDispositivosMap().get(tipoDispositivo)) iterator.remove();
            }
            // montar NSArray com as categorias selecionadas e repassar ao listener
            NSArray retorno = new NSArray(categoriasList.size());
            for (int i = 0; i < categoriasList.size(); i++)
                retorno.setValue(i, TipoDispositivo.getPermissionIdByDeviceType(categoriasList.get(i)));
            // The array keeps the adapter's order, which is Todas first and then the categories by
            // ascending getIndice.
            if (editou) mListener.listaDeCategoriasSelecionadas(retorno);
            if (getFragmentManager() != null) getFragmentManager().popBackStack();
        });

        if (arrayCategoriasUsuario == null) arrayCategoriasUsuario = GerenciadorSistema.getInstancia().recuperarListaDeCategoriasUsuario(mUsuario);
        boolean todos = arrayCategoriasUsuario == null;

        HashMap<TipoDispositivo,Boolean> tipoDispositivoMap = new LinkedHashMap<>();
        // Todas is seeded unchecked and resolved after the real categories are collected.
        tipoDispositivoMap.put(TipoDispositivo.Todas, false);

        if (mProjeto.getListaAmbienteOrdenadaPosicao() != null) {
            for (SAmbiente ambiente : mProjeto.getListaAmbienteOrdenadaPosicao()) {
                if ( ambiente.getMapDispositivos() == null) continue;
                for (TipoDispositivo tipoDispositivo:ambiente.getMapDispositivos().keySet()) {
                    if ( ! tipoDispositivoMap.containsKey(tipoDispositivo)) {
                        if (! tipoDispositivo.equals(TipoDispositivo.GuiaTV)) tipoDispositivoMap.put(tipoDispositivo, todos);
                    }
                }
            }
        }

        // montar tabela de permissoes da tela
        if (!todos) {
            // Counts the stored IDs that map to a category shown on this screen. IDs for
            // categories the project lacks are skipped and not counted. For example, if the map
            // holds Todas plus A, B and C and all three IDs are stored, then 3 equals size-1, so
            // Todas is checked too.
            int totalPermitidos = 0;
            NSObject[] listaCategorias = arrayCategoriasUsuario.getArray();
            for(NSObject object:listaCategorias) {
                // Each stored element is cast to Integer before it is turned back into a category.
                TipoDispositivo tipoDispositivo = TipoDispositivo.getDeviceTypeByPermissionId((((Integer)object.toJavaObject())));
                if (tipoDispositivo != TipoDispositivo.Todas && existeTipoDispositivo(tipoDispositivoMap, tipoDispositivo)) {
                    totalPermitidos++;
                    tipoDispositivoMap.put(tipoDispositivo, true);
                }
            }
            if (totalPermitidos == tipoDispositivoMap.size()-1) tipoDispositivoMap.put(TipoDispositivo.Todas, true);
        } else tipoDispositivoMap.put(TipoDispositivo.Todas, true);

        mCategorias = view.findViewById(R.id.rvCategorias);
        mCategorias.setAdapter(new CategoriasAdapter(tipoDispositivoMap));
        mCategorias.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    /**
     * Scans the keys with identity comparison and returns true as soon as one is the same object
     * as tipo.
     */
    private boolean existeTipoDispositivo(HashMap<TipoDispositivo,Boolean> tipoDispositivoMap, TipoDispositivo tipo) {
        for(TipoDispositivo tipoDispositivo :tipoDispositivoMap.keySet()) {
            if (tipoDispositivo == tipo) return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the only listener source, so attaching to any other context fails
        // immediately.
        if (context instanceof IListenerFragmentCategoriasPermitidas) {
            mListener = (IListenerFragmentCategoriasPermitidas) context;

        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the detached activity.
        mListener = null;
    }

    public void setmProjeto(SProject mProjeto) {
        this.mProjeto = mProjeto;
    }

    public void setmUsuario(SUsuario mUsuario) {
        this.mUsuario = mUsuario;
    }

    public void setArrayCategoriasUsuario(NSArray arrayCategoriasUsuario) {
        this.arrayCategoriasUsuario = arrayCategoriasUsuario;
    }

    public interface IListenerFragmentCategoriasPermitidas {
        void listaDeCategoriasSelecionadas(NSArray categorias);
    }

    /**
     * Owns the category map that the back handler reads. Row clicks write straight into it and
     * then refresh every row, because checking Todas or one category can change other rows.
     */
    public class CategoriasAdapter extends RecyclerView.Adapter<CategoriasAdapter.ItemViewHolder> {

        private HashMap<TipoDispositivo,Boolean> tipoDispositivosMap;

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private final SCheckBox               mCheckBoxDispositivo;
            private final TextView                  mTextViewNome;
            /**
             * Assigned in onBindViewHolder. It is null until the holder is first bound, which the
             * click handler guards against.
             */
            private TipoDispositivo tipoDispositivo;

            ItemViewHolder(View v) {
                super(v);

                mTextViewNome = v.findViewById(R.id.tvDescricao);
                mTextViewNome.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
                if (getContext() != null ) {
                    mTextViewNome.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
                }

                mCheckBoxDispositivo = v.findViewById(R.id.cbItemDescricao);
                // The click toggles the box, stores the new state, recolors the label and marks
                // the screen as edited. A normal category then recomputes Todas from the others,
                // while Todas pushes its own state onto every entry.
                mCheckBoxDispositivo.setOnClickListener(v1 -> {
                    SCheckBox b = (SCheckBox) v1;
                    b.setSelecionado( ! b.estaSelecionado());

                    if (tipoDispositivo != null) tipoDispositivosMap.put(tipoDispositivo, b.estaSelecionado());

                    if (mCheckBoxDispositivo.estaSelecionado()) {
                        mTextViewNome.setTextColor(getResources().getColor(R.color.cor_amarelo_destaque_telas_usuario));
                    } else {
                        mTextViewNome.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
                    }

                    editou = true;
                    if (tipoDispositivo != TipoDispositivo.Todas) tipoDispositivosMap.put(TipoDispositivo.Todas, todasSelecionadas());
                    else selecionarTodas(mCheckBoxDispositivo.estaSelecionado());

                    CategoriasAdapter.this.notifyDataSetChanged();
                });
            }

            /**
             * ANDs the values of every entry except Todas. For example, Todas plus A=true and
             * B=false gives false. A map that holds only Todas gives true.
             */
            private boolean todasSelecionadas() {
                boolean todas = true;
                List<TipoDispositivo> categoriaList = new ArrayList<>(tipoDispositivosMap.keySet());
                for (int i = 0; i < categoriaList.size(); i++) {
                    if (categoriaList.get(i) != TipoDispositivo.Todas) todas &= tipoDispositivosMap.get(categoriaList.get(i));
                }
                return todas;
            }

            /**
             * Sets every entry, Todas included, to acao.
             */
            private void selecionarTodas(boolean acao) {
                List<TipoDispositivo> categoriaList = new ArrayList<>(tipoDispositivosMap.keySet());
                for (int i = 0; i < categoriaList.size(); i++) {
                    tipoDispositivosMap.put(categoriaList.get(i), acao);
                }
            }
        }

        /**
         * Copies the map so that Todas comes first and the rest follow by ascending getIndice.
         * Todas is also in the sorted list, but putting an existing key into a LinkedHashMap keeps
         * its first position, so it stays at the top.
         */
        CategoriasAdapter(HashMap<TipoDispositivo,Boolean> mapDispositivos) {
            LinkedHashMap<TipoDispositivo,Boolean> orderedMapDispositivos = new LinkedHashMap<>();
            List<TipoDispositivo> categoriaList = new ArrayList<>(mapDispositivos.keySet());
            if ( categoriaList.contains(TipoDispositivo.Todas)) orderedMapDispositivos.put(TipoDispositivo.Todas, mapDispositivos.get(TipoDispositivo.Todas));
            Collections.sort(categoriaList, Comparator.comparing(TipoDispositivo::getIndice));               // ordenar do indice menor para o maior (ordem correta)
            for(TipoDispositivo tipoDispositivo:categoriaList) orderedMapDispositivos.put(tipoDispositivo, mapDispositivos.get(tipoDispositivo));
            this.tipoDispositivosMap  = orderedMapDispositivos;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_check_usuario, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // A position is the index into the map's insertion order, so rows follow the order the
            // constructor set.
            TipoDispositivo tipoDispositivo = new ArrayList<>(tipoDispositivosMap.keySet()).get(position);
            holder.tipoDispositivo = tipoDispositivo;
            holder.mTextViewNome.setText(tipoDispositivo.toString(getContext()));

            // Unboxing is safe here because the constructor copied a value for every key.
            boolean selecionado = tipoDispositivosMap.get(tipoDispositivo);
            holder.mCheckBoxDispositivo.setSelecionado(selecionado);

            if (selecionado) {
                holder.mTextViewNome.setTextColor(getResources().getColor(R.color.cor_amarelo_destaque_telas_usuario));
            } else {
                holder.mTextViewNome.setTextColor(Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);
            }
        }

        @Override
        public int getItemCount() {
            // The constructor always assigns the map, so the null branch only covers a map that
            // was never built.
            return tipoDispositivosMap == null? 0:tipoDispositivosMap.size();
        }

        HashMap<TipoDispositivo,Boolean> getTipoDispositivosMap() {
            return tipoDispositivosMap;
        }
    }
}
