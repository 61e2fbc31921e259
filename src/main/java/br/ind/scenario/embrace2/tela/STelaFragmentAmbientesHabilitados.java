/*
 * Shows a project's environment tree as a flat, indented checklist and returns the codes of the
 * checked environments to the host activity. onCreateView flattens the tree depth-first into an
 * insertion-ordered map of environment to depth. A synthetic "project total" row with code -1
 * leads the map, and rows are then checked from the preset or the user's stored selection.
 * AmbientesAdapter renders rows from that map, and its view holder spreads each click down to
 * descendants and up to ancestors, using only position and depth as tree structure. The back
 * action collects checked codes and hands them to the listener only if a box was clicked.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Suporte;

import com.dd.plist.NSArray;
import com.dd.plist.NSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class STelaFragmentAmbientesHabilitados extends Fragment {

    private SProject mProjeto;
    private SUsuario mUsuario;
    /**
     * Assigned in onCreateView; the back action reads its adapter to collect the final selection.
     */
    private RecyclerView rvAmbientes;
    private IListenerFragmentAmbientesHabilitados mListener;
    /**
     * Codes, as strings, of environments to start checked; when left null, onCreateView loads the
     * user's stored list, and if that is null too every row starts checked.
     */
    private NSArray arrayAmbientesSelecionados = null;
    /**
     * Set by any checkbox click; the back action reports the selection only when this is true, so
     * an untouched screen leaves the caller's state as it was.
     */
    private boolean editou = false;

    public STelaFragmentAmbientesHabilitados() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.fragment_stela_fragment_ambientes_habilitados, container, false);
        // Without a project there is nothing to list, so the fragment removes itself and returns
        // the bare inflated layout.
        if (mProjeto == null) {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
            return result;
        }
        TextView tvNome = result.findViewById(R.id.tvTituloTopo);
        tvNome.setText(mProjeto.getNomeDoProjeto());

        if (getContext() != null) {
            tvNome.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
        }

        TextView tvTituloAmbientesHabilitados = result.findViewById(R.id.tvTituloAmbientesHabilitados);
        tvTituloAmbientesHabilitados.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
        tvTituloAmbientesHabilitados.setText(getResources().getString(R.string.ambientes_habilitados).toUpperCase());

        ((ImageView)result.findViewById(R.id.acaoVoltar)).setOnClickListener(v -> {

            // rvAmbientes and its adapter are set further down in onCreateView, before any click
            // can arrive.
            if (rvAmbientes.getAdapter() == null) {
                return;
            }

            // Keeps only real, checked environments, since the total row (code -1) only mirrors
            // them; codes go out as strings, the same format read back in the preselection loop.
            List<SAmbiente> lista = new ArrayList<>(((AmbientesAdapter)rvAmbientes.getAdapter()).getAmbientesMap().keySet());
            Iterator<SAmbiente> iterator = lista.iterator();
            while (iterator.hasNext()) {
                SAmbiente amb = iterator.next();
                if (amb.getCodigo() == -1 || !amb.isChecked()) {
                    iterator.remove();
                }
            }

            NSArray arraySelecionados = new NSArray(lista.size());
            for (int i=0; i<lista.size(); i++) {
                arraySelecionados.setValue(i, String.valueOf(lista.get(i).getCodigo()));
            }

            if (editou) {
                mListener.listaDeAmbientesSelecionados(arraySelecionados);
            }

            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        });

        List<SAmbiente> listaHierarquiaNormal = GerenciadorSistema.getInstancia().carregarEstruturaAmbientes(mProjeto);
        HashMap<SAmbiente, Integer> ambientesMap = new LinkedHashMap<>();
        // The total row goes in first so it sits at position 0 with depth 0; the flattened tree
        // follows in pre-order.
        ambientesMap.put(new SAmbiente(-1, getContext().getString(R.string.projetoTotal)), 0);
        ambientesMap.putAll(loadUniqueAmbienteLista(0, listaHierarquiaNormal));

        if (arrayAmbientesSelecionados == null) {
            arrayAmbientesSelecionados = GerenciadorSistema.getInstancia().recuperarListaDeAmbientesUsuario(mUsuario);
        }
        if (arrayAmbientesSelecionados != null) {
            for (NSObject codigo:arrayAmbientesSelecionados.getArray()) {
                // Stored codes are strings, and a non-numeric one makes Integer.valueOf throw;
                // codes with no matching row are ignored.
                SAmbiente ambienteSelecionado = getAmbientePeloCodigo(Integer.valueOf((String) codigo.toJavaObject()), ambientesMap);
                if (ambienteSelecionado != null) {
                    ambienteSelecionado.setChecked(true);
                }
            }
            // The total row is checked when the stored list holds as many codes as there are real
            // rows, e.g. a map of 4 with 3 codes; it compares counts, not which codes.
            if (ambientesMap.size()-1 == arrayAmbientesSelecionados.count()) {
                SAmbiente ambienteSelecionado = getAmbientePeloCodigo(-1, ambientesMap);
                if (ambienteSelecionado != null) {
                    ambienteSelecionado.setChecked(true);
                }
            }
        } else {
            // No stored selection means everything is enabled, total row included.
            for (SAmbiente amb : ambientesMap.keySet()) {
                amb.setChecked(true);
            }
        }

        rvAmbientes = result.findViewById(R.id.rvAmbientes);
        rvAmbientes.setAdapter(new AmbientesAdapter(ambientesMap));
        rvAmbientes.setLayoutManager(new LinearLayoutManager(getContext()));

        return result;
    }

    /**
     * Pre-order walk: each environment is put with its depth, directly followed by its
     * descendants, so a node's subtree is the run of following entries deeper than it. A key equal
     * to one already present keeps its first position but takes the later depth.
     */
    private HashMap<SAmbiente, Integer> loadUniqueAmbienteLista(int nivel, List<SAmbiente> listaLoaded) {

        HashMap<SAmbiente, Integer> retorno = new LinkedHashMap<>();

        for (SAmbiente amb: listaLoaded) {
            retorno.put(amb, nivel);

            if (amb.getAmbientes() != null && amb.getAmbientes().size() > 0) {
                retorno.putAll(loadUniqueAmbienteLista(nivel+1, amb.getAmbientes()));
            }
        }
        return retorno;
    }

    /**
     * Linear scan returning the first row with the given code, or null.
     */
    private SAmbiente getAmbientePeloCodigo(int codigo, HashMap<SAmbiente, Integer> ambientesMap) {

        for (SAmbiente ambiente : ambientesMap.keySet()) {
            if (ambiente.getCodigo() == codigo) {
                return ambiente;
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The host activity receives the selection, so it must implement the listener; otherwise
        // attaching fails at once.
        if (!(context instanceof IListenerFragmentAmbientesHabilitados))
        {
            throw new RuntimeException(
                    context.toString() + " must implement OnFragmentInteractionListener");
        }
        mListener = (STelaFragmentAmbientesHabilitados.IListenerFragmentAmbientesHabilitados) context;
    }

    @Override
    public void onDetach() {

        super.onDetach();
        mListener = null;
    }


    /**
     * Implemented by the host activity; receives the checked environment codes, as strings, when
     * the user leaves after editing.
     */
    public interface IListenerFragmentAmbientesHabilitados {
        void listaDeAmbientesSelecionados(NSArray array);
    }

    /**
     * Adapter position equals the map's insertion order, so each lookup copies the key set into a
     * list to index it.
     */
    public class AmbientesAdapter extends RecyclerView.Adapter<AmbientesAdapter.ItemViewHolder> {

        private HashMap<SAmbiente, Integer> ambientesMap;

        AmbientesAdapter(HashMap<SAmbiente, Integer> ambientesMap) {

            this.ambientesMap = ambientesMap;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_ambiente, parent, false);
            return new ItemViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

            SAmbiente ambiente = new ArrayList<>(ambientesMap.keySet()).get(position);

            holder.mAmbiente = ambiente;
            holder.mTextViewNome.setText(ambiente.getNome());

            // Indent is (depth + 1) × 26 dp: the total row and top-level environments both sit at
            // 26 dp, their children at 52 dp.
            int nivel = ambientesMap.get(ambiente) + 1;

            ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) holder.mTextViewNome.getLayoutParams();
            if (getContext() != null) {
                clp.setMargins(Suporte.convertDpToPx(getContext(), nivel * 26), clp.topMargin, clp.rightMargin, clp.bottomMargin);
            }
            holder.mTextViewNome.setLayoutParams(clp);

            SAmbiente proximoAmbiente = null;
            if (position < ambientesMap.size()-1) {
                proximoAmbiente = new ArrayList<>(ambientesMap.keySet()).get(position+1);
            }
            // A row has children when the next row is deeper; the total row always counts as
            // having children because every other row falls under it. The second flag passed to
            // setSelecionado is true only when the row has children and all of them are checked.
            boolean hasFilho = (proximoAmbiente != null && ambientesMap.get(ambiente) < ambientesMap.get(proximoAmbiente)) ||
                    ambiente.getCodigo() == -1;
            boolean todosFilhosChecados = holder.isTodosFilhosChecados(ambiente);
            boolean parcial = hasFilho &&
                    todosFilhosChecados;

            holder.mCheckBoxSelecionado.setSelecionado(ambiente.isChecked(), parcial);
        }

        @Override
        public int getItemCount() {

            return ambientesMap == null ? 0 : ambientesMap.size();
        }

        HashMap<SAmbiente, Integer> getAmbientesMap() {

            return ambientesMap;
        }

        /**
         * Matches by code with equals, so the first row sharing the code wins; returns -1 for null
         * or no match.
         */
        private int getPositionByAmbiente(SAmbiente ambiente) {

            if (ambiente == null) {
                return -1;
            }

            List<SAmbiente> listaAmbientes = new ArrayList<>(ambientesMap.keySet());
            for (int i=0; i<listaAmbientes.size(); i++) {
                if (listaAmbientes.get(i).getCodigo().equals(ambiente.getCodigo())) {
                    return i;
                }
            }

            return -1;
        }


        class ItemViewHolder extends RecyclerView.ViewHolder {

            private final TextView         mTextViewNome;
            private final SImageViewSelecao mCheckBoxSelecionado;
            /**
             * Rebound on every bind, so the click handler acts on whichever environment the row
             * shows now.
             */
            private SAmbiente             mAmbiente;


            ItemViewHolder(View itemView) {

                super(itemView);
                mTextViewNome = itemView.findViewById(R.id.tvDescricaoAmbiente);

                if (getContext() != null) {
                    mTextViewNome.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
                }

                mCheckBoxSelecionado = itemView.findViewById(R.id.cbItemDescricaoAmbiente);
                // Order matters: the model is updated first, descendants then follow it, the
                // all-children flag is computed from those descendants, and only then are
                // ancestors updated, since they read descendant state. notifyDataSetChanged
                // rebinds every row from the model.
                mCheckBoxSelecionado.setOnClickListener(v -> {

                    editou = true;
                    SImageViewSelecao checkBox = (SImageViewSelecao) v;
                    checkBox.setSelecionado(!checkBox.isSelecionado(), false);
                    mAmbiente.setChecked(checkBox.isSelecionado());

                    selecionaPosteriores(checkBox.isSelecionado());
                    if (isTodosFilhosChecados(mAmbiente)) {
                        checkBox.setSelecionado(checkBox.isSelecionado(), true);
                    }
                    selecionaAnteriores(checkBox.isSelecionado());

                    AmbientesAdapter.this.notifyDataSetChanged();
                });
            }

            /**
             * Walks backwards through each ancestor, meaning each earlier row shallower than the
             * last one handled, and the total row. On select, an ancestor is checked only if all
             * its children are; on unselect only the total row is unchecked and other ancestors
             * keep their state. Trace for [total, A, A1, A2, B] clicking A2: A1 is skipped, A is
             * handled and sets selecionouNivelMin, then total is handled and the walk returns.
             */
            private void selecionaAnteriores(boolean selected) {

                int posicao = AmbientesAdapter.this.getPositionByAmbiente(mAmbiente);
                int nivel = ambientesMap.get(mAmbiente);
                List<SAmbiente> listaAmbientes = new ArrayList<>(ambientesMap.keySet());

                boolean selecionouNivelMin = false;
                for (int i=posicao-1; i>=0; i--) {
                    SAmbiente amb = listaAmbientes.get(i);
                    // Once a depth-0 ancestor has been handled, every row except the total row is
                    // skipped.
                    if ((selecionouNivelMin && amb.getCodigo() != -1)
                            || (ambientesMap.get(amb) >= nivel && amb.getCodigo() != -1)) {
                        continue;
                    }
                    nivel = ambientesMap.get(amb);
                    if (selected) {
                        if (isTodosFilhosChecados(amb)) {
                            amb.setChecked(selected);
                        }
                    } else if (amb.getCodigo() == -1) {
                        amb.setChecked(false);
                    }
                    if (ambientesMap.get(amb) == 0) {
                        if (!selecionouNivelMin) {
                            selecionouNivelMin = true;
                        } else {
                            return;
                        }
                    }
                }
            }

            /**
             * Sets every following row deeper than this one, stopping at the first row at its
             * depth or shallower, which ends its subtree. The total row uses depth -1, so all rows
             * after it are set.
             */
            private void selecionaPosteriores(boolean selected) {

                int posicao = AmbientesAdapter.this.getPositionByAmbiente(mAmbiente);
                int nivel = ambientesMap.get(mAmbiente);
                if (mAmbiente.getCodigo() == -1) {
                    nivel = -1;
                }
                List<SAmbiente> listaAmbientes = new ArrayList<>(ambientesMap.keySet());
                for (int i=posicao+1; i<listaAmbientes.size(); i++) {
                    SAmbiente amb = listaAmbientes.get(i);
                    if (ambientesMap.get(amb) > nivel) {
                        amb.setChecked(selected);
                    } else {
                        break;
                    }
                }
            }

            /**
             * True only if the row has at least one child and every row in its subtree is checked.
             * If the very next row is not deeper, or the row is last (posAux equals the size, so
             * the loop never runs), the result is false. Example with depths [0,0,1,1,0]: row 1
             * checks rows 2 and 3 and stops at row 4.
             */
            boolean isTodosFilhosChecados(SAmbiente ambiente) {

                int posicao = AmbientesAdapter.this.getPositionByAmbiente(ambiente);
                int nivel = ambientesMap.get(ambiente);
                if (ambiente.getCodigo() == -1) {
                    nivel = -1;
                }
                boolean checked = true;
                int posAux = posicao+1;
                List<SAmbiente> listaAmbientes = new ArrayList<>(ambientesMap.keySet());
                for (int i=posicao+1; i<listaAmbientes.size(); i++) {
                    SAmbiente amb = listaAmbientes.get(i);
                    if (ambientesMap.get(amb) > nivel) {
                        checked = checked & amb.isChecked();
                    } else if (i == posAux){
                        return false;
                    } else {
                        break;
                    }
                }
                return posAux < listaAmbientes.size() && checked;
            }
        }
    }

    /**
     * Must be called before onCreateView; without a project the fragment pops itself.
     */
    public void setmProjeto(SProject projeto) {

        this.mProjeto = projeto;
    }

    /**
     * Used only when no preset selection is given, to load the user's stored environment list.
     */
    public void setmUsuario(SUsuario mUsuario) {

        this.mUsuario = mUsuario;
    }

    /**
     * Replaces the user's stored list as the starting selection; codes must be numeric strings.
     */
    public void setArrayAmbientesSelecionados(NSArray arrayAmbientesSelecionados) {

        this.arrayAmbientesSelecionados = arrayAmbientesSelecionados;
    }
}
