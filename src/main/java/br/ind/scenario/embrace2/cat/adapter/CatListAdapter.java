/*
 * Shows CAT items in a RecyclerView, one row each with a name and three status buttons. Only the
 * button matching the item's current status is activated. Edit clicks and status clicks go to an
 * OnSelectCAT callback. The adapter never changes a status itself: the caller applies the change
 * and then passes the updated CAT to updateCATItem so the row redraws.
 */
package br.ind.scenario.embrace2.cat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.models.CATStatus;
import br.ind.scenario.embrace2.cat.models.ambientes.CAT;

import java.util.ArrayList;
import java.util.List;

public class CatListAdapter extends RecyclerView.Adapter<CatListAdapter.CatTabItemHolder> {

    /**
     * Holds a copy of the caller's list, so later changes to that list are not seen. Items change
     * only through updateCATItem.
     */
    private final List<CAT> catList = new ArrayList<>();
    private final OnSelectCAT onSelectCAT;

    public CatListAdapter(List<CAT> catList, OnSelectCAT onSelectCAT) {
        this.catList.addAll(catList);
        this.onSelectCAT = onSelectCAT;
    }

    @NonNull
    @Override
    public CatTabItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_item_cat, parent, false);
        return new CatTabItemHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CatTabItemHolder holder, int position) {
        CAT cat = catList.get(position);
        holder.catName.setText(cat.getNome());
        // One button is activated for each of the three statuses. Any other status leaves all
        // three inactive.
        holder.btnOFF.setActivated(cat.getStatus() == CATStatus.OFF);
        holder.btnON.setActivated(cat.getStatus() == CATStatus.ON);
        holder.btnInibir.setActivated(cat.getStatus() == CATStatus.INIBIDO);
    }

    @Override
    public int getItemCount() {
        return catList.size();
    }

    public void updateCATItem(CAT cat) {
        // indexOf matches with CAT.equals, so the new object must equal the stored one. A CAT that
        // is not in the list is ignored and triggers no redraw.
        int index = catList.indexOf(cat);
        if(index < 0){
            return;
        }
        catList.set(index, cat);
        notifyItemChanged(index);
    }

    public class CatTabItemHolder extends RecyclerView.ViewHolder {

        private final TextView catName;
        private final Button btnOFF;
        private final Button btnInibir;
        private final Button btnON;

        public CatTabItemHolder(@NonNull View itemView) {
            super(itemView);
            catName = itemView.findViewById(R.id.tvNome);
            btnOFF = itemView.findViewById(R.id.btnOff);
            btnInibir = itemView.findViewById(R.id.btnInibir);
            btnON = itemView.findViewById(R.id.btnOn);

            ImageView ivEdit = itemView.findViewById(R.id.ivEdit);
            // The item is looked up by the holder's current adapter position at click time, not at
            // bind time, so the click follows the row as it is recycled.
            ivEdit.setOnClickListener(view -> {
                onSelectCAT.onSelect(catList.get(getAdapterPosition()));
            });

            btnOFF.setOnClickListener(view -> {
                changeStatus(CATStatus.OFF);
            });

            btnInibir.setOnClickListener(view -> {
                changeStatus(CATStatus.INIBIDO);
            });

            btnON.setOnClickListener(view -> {
                changeStatus(CATStatus.ON);
            });
        }

        /**
         * Clicking the status that is already active does nothing, so the callback hears only real
         * changes. The row stays as it is until the caller calls updateCATItem.
         */
        private void changeStatus(CATStatus newStatus) {
            CAT cat = catList.get(getAdapterPosition());
            if (cat.getStatus() != newStatus) {
                onSelectCAT.onChangeStatus(cat, newStatus);
            }
        }
    }

    /**
     * Callback through which the adapter reports a row chosen for editing and a requested status
     * change.
     */
    public interface OnSelectCAT {
        void onSelect(CAT model);

        void onChangeStatus(CAT cat, CATStatus newStatus);
    }
}
