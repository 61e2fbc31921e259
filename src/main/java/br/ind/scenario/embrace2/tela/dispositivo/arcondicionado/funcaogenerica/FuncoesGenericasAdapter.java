/*
 * Shows a list of generic functions as buttons in a RecyclerView, each labelled with the function
 * name and the name of its selected value. Tapping a button moves that function's selection to the
 * next value, wrapping around, redraws the row and passes the new value to the listener given at
 * construction. recebeuAtualizacao works the other way: when the digital feedback for a join
 * number is positive, it finds the first value whose standard function matches and selects it.
 * setEnable switches every button at once by rebinding all rows, and the adapter reads the
 * caller's own list, so changes to its FuncaoGenerica objects appear on the next bind.
 */
package br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.funcaogenerica;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.servico.IServicoComponente;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.ComponenteVisual;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.FuncaoGenerica;

import java.util.List;

public class FuncoesGenericasAdapter extends RecyclerView.Adapter<FuncoesGenericasAdapter.Holder> {

    private final List<FuncaoGenerica> funcaoGenericaList;
    private final OnFuncaoGenericaSelectedListener onFuncaoGenericaSelectedListener;
    private final IServicoComponente servicoComponente;
    /**
     * Applied to each button at bind time; it starts true, so the buttons are clickable until
     * setEnable(false) is called.
     */
    private boolean enable = true;

    public FuncoesGenericasAdapter(List<FuncaoGenerica> funcaoGenericaList, IServicoComponente servicoComponente, OnFuncaoGenericaSelectedListener onFuncaoGenericaSelectedListener) {
        this.funcaoGenericaList = funcaoGenericaList;
        this.servicoComponente = servicoComponente;
        this.onFuncaoGenericaSelectedListener = onFuncaoGenericaSelectedListener;
    }

    public interface OnFuncaoGenericaSelectedListener {
        void onSelected(ComponenteVisual componenteVisual);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.funcao_generica_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FuncaoGenerica item = funcaoGenericaList.get(position);
        ComponenteVisual currentValue = item.getSelectedComponentVisual();
        // With no selection or a null value name, the label keeps its trailing space, e.g. "Fan "
        // instead of "Fan Low".
        holder.button.setText(String.format("%s %s", item.getNome(), currentValue != null && currentValue.getNome() != null ? currentValue.getNome() : ""));
        holder.button.setEnabled(enable);
    }

    @Override
    public int getItemCount() {
        return this.funcaoGenericaList.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {
        private final Button button;

        public Holder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button);
            button.setOnClickListener(v -> {
                // NO_POSITION is returned while the item is being removed or the adapter is
                // updating; indexing the list with -1 would throw.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                FuncaoGenerica item = funcaoGenericaList.get(position);
                item.setNextIndexValorGenericoSelecionado();
                // The row is rebound before the listener runs, so the label already shows the new
                // value.
                notifyItemChanged(position);
                ComponenteVisual selectedComponentVisual = item.getSelectedComponentVisual();
                // getSelectedComponentVisual returns null for a function with no values, so the
                // listener only ever receives a real value.
                if (selectedComponentVisual != null) {
                    onFuncaoGenericaSelectedListener.onSelected(selectedComponentVisual);
                }
            });
        }
    }

    public void recebeuAtualizacao(String funcaoPadrao, int joinNumber) {
        // Only positive digital feedback counts as the value being active; zero or less leaves
        // every selection as it is.
        if (servicoComponente.buscaAtualizacaoDigital(joinNumber) > 0) {
            for (int i = 0; i < funcaoGenericaList.size(); i++) {
                FuncaoGenerica item = funcaoGenericaList.get(i);
                List<ComponenteVisual> valorGenericoList = item.getValorGenericoList();
                for (int j = 0; j < valorGenericoList.size(); j++) {
                    ComponenteVisual componenteVisual = valorGenericoList.get(j);
                    // The match ignores case, and the return after the first match ends the search
                    // across all functions, so a standard function present in two items updates
                    // only the first.
                    if (funcaoPadrao.equalsIgnoreCase(componenteVisual.getFuncaoPadrao())) {
                        // The row is redrawn only when the index actually changed, so repeated
                        // feedback for the same value costs no rebind.
                        if (item.setIndexValorGenericoSelecionado(j)){
                            notifyItemChanged(i);
                        }
                        return;
                    }
                }
            }
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        // Every row reads enable, so the whole list has to be rebound.
        notifyDataSetChanged();
    }
}
