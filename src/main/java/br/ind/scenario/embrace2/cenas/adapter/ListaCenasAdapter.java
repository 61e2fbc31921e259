/*
 * Shows scenes as a list of buttons. The constructor copies the given scenes into the adapter's
 * own list, so adding or removing items in the caller's list later does not change what is shown.
 * Each button shows the scene name, takes a different background when the scene's isConfig is
 * true, and passes the tapped scene to the OnCenaSelect callback.
 */
package br.ind.scenario.embrace2.cenas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cenas.model.Cena;

import java.util.ArrayList;
import java.util.List;

public class ListaCenasAdapter extends RecyclerView.Adapter<ListaCenasAdapter.ListaCenasViewHolder> {

    private final List<Cena> cenaList = new ArrayList<>();
    private final OnCenaSelect onCenaSelect;

    public ListaCenasAdapter(List<Cena> cenaList, OnCenaSelect onCenaSelect) {
        this.cenaList.addAll(cenaList);
        this.onCenaSelect = onCenaSelect;
    }

    public interface OnCenaSelect {
        void onSelect(Cena cena);
    }


    @Override
    public ListaCenasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View from = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_cena, parent, false);
        return new ListaCenasViewHolder(from);
    }

    @Override
    public void onBindViewHolder(ListaCenasViewHolder holder, int position) {
        Cena cena = cenaList.get(position);
        holder.button.setText(cena.getNome());
        // The background is set on every bind so that a recycled button does not keep the
        // background of the scene it showed before.
        holder.button.setBackgroundResource(cena.isConfig() ? R.drawable.button_background_config_cena_opaco : R.drawable.button_background_config_cena);
    }

    @Override
    public int getItemCount() {
        return cenaList.size();
    }

    public class ListaCenasViewHolder extends RecyclerView.ViewHolder {

        private final Button button;

        ListaCenasViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.nomeDaCenaNaListagem);
            // The listener is set once per holder and looks the scene up by getAdapterPosition at
            // click time, so a recycled holder reports the scene it currently shows.
            button.setOnClickListener(view -> onCenaSelect.onSelect(cenaList.get(getAdapterPosition())));
        }
    }
}
