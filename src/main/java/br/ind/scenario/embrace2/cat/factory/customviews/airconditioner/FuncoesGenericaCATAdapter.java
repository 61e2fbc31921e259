/*
 * Shows one row per generic function, each with the function's name and a spinner of its possible
 * values. The chosen value index for each row is kept in a byte list shared with the caller. The
 * constructor first resizes that list to the function count, so rows and indexes line up by
 * position. Binding applies the stored index, and each row's spinner listener writes new choices
 * back into the same list.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.airconditioner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.FuncaoGenerica;

import java.util.List;

public class FuncoesGenericaCATAdapter extends RecyclerView.Adapter<FuncoesGenericaCATAdapter.ItemHolder> {

    private final List<FuncaoGenerica> funcaoGenericaList;
    /**
     * Owned by the caller, which in this package is the values object's custom-function list; it
     * is resized and written in place.
     */
    private final List<Byte> funcaoGenericaSelectIndexList;
    private final Context context;

    public FuncoesGenericaCATAdapter(List<FuncaoGenerica> funcaoGenericaList, List<Byte> funcaoGenericaSelectIndexList, Context context) {
        this.funcaoGenericaList = funcaoGenericaList;
        this.funcaoGenericaSelectIndexList = funcaoGenericaSelectIndexList;
        this.context = context;

        // Runs before any binding, so the index list and the function list have equal length from
        // the start.
        checkFuncaoGenericaValues();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_funcao_generica_item_cat, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        FuncaoGenerica funcaoGenerica = funcaoGenericaList.get(position);

        // Shows the function name followed by a colon.
        holder.tvLabel.setText(String.format("%s:", funcaoGenerica.getNome()));

        // A new adapter is built on every bind, because each function has its own value list.
        ArrayAdapter valorGenericoAdapter = new ArrayAdapter<>(context, R.layout.item_spinner_cat,  funcaoGenerica.getValorGenericoList());
        holder.spinner.setAdapter(valorGenericoAdapter);

        // Skips the selection when no index is stored for this row or the index exceeds the
        // function's values, leaving the spinner on its first item.
        if(funcaoGenericaSelectIndexList.size() <= position) return;
        int indexValorGenerico = funcaoGenericaSelectIndexList.get(position);

        if(funcaoGenerica.getValorGenericoList().size() <= indexValorGenerico) return;
        holder.spinner.setSelection(indexValorGenerico);
    }

    @Override
    public int getItemCount() {
        return funcaoGenericaList.size();
    }

    private void checkFuncaoGenericaValues(){
        // Trims or pads the index list: 3 functions and 5 indexes give -2, so the last two are
        // removed; 4 functions and 1 index give 3, so three zeros are appended and the new
        // functions start at their first value.
        int difLength = funcaoGenericaList.size() - funcaoGenericaSelectIndexList.size();

        if(difLength == 0) return;

        if(difLength < 0){
            for(int i = difLength; i < 0; i++){
                funcaoGenericaSelectIndexList.remove(funcaoGenericaSelectIndexList.size() - 1);
            }
        }else{
            for(int i = 0; i < difLength; i++){
                funcaoGenericaSelectIndexList.add((byte) 0);
            }
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder{

        private final TextView tvLabel;
        private final Spinner spinner;

        /**
         * The listener is set once per holder and reused across binds; it finds its row through
         * getAdapterPosition at the moment of selection.
         */
        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            tvLabel = itemView.findViewById(R.id.tvLabel);
            spinner = itemView.findViewById(R.id.spinner);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores a selection for a row that has no stored index.
                    if(funcaoGenericaSelectIndexList.size() <= getAdapterPosition()) return;
                    funcaoGenericaSelectIndexList.set(getAdapterPosition(), (byte) position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }
}
