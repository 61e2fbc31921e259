/*
 * Renders a CheckList component as a non-scrolling RecyclerView of checkable rows and keeps the
 * user's choices inside its adapter. The stored List<Boolean> becomes a list of selected row
 * indexes; row clicks add or remove indexes, and getResult turns them back into one Boolean per
 * item. updateOwnView later disables rows from a CheckListParser's Boolean list, greying them out
 * and blocking their toggling. Selection and disabled state are both tied to positions in the item
 * list.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.models.components.CheckList;
import br.ind.scenario.embrace2.cat.models.items.CheckItem;
import br.ind.scenario.embrace2.cat.parser.CheckListParser;
import br.ind.scenario.embrace2.cat.parser.DataParser;

import java.util.ArrayList;
import java.util.List;

public class CheckListWorker extends ViewWorker<RecyclerView> {
    public CheckListWorker() {
    }

    @Override
    public RecyclerView makeOwnView(FactoryParams params) {
        RecyclerView checkList;

        try {
            CheckList checkListComponent = (CheckList) params.getComponent();
            List<Boolean> initialValue = (List<Boolean>) params.getValue();
            // No stored value means no row starts selected.
            if (initialValue == null) {
                initialValue = new ArrayList<>();
            }
            List<Integer> selectedIndexList = new ArrayList<>();
            // Example: [true, false, true] gives selected indexes [0, 2].
            for (int i = 0; i < initialValue.size(); i++) {
                if (initialValue.get(i)) {
                    selectedIndexList.add(i);
                }
            }

            checkList = new RecyclerView(params.getContext());
            checkList.setLayoutManager(new LinearLayoutManager(params.getContext()));
            // Nested scrolling is off so the list scrolls with its parent instead of on its own.
            checkList.setNestedScrollingEnabled(false);
            // Starts with no disabled rows; updateOwnView fills them in later.
            checkList.setAdapter(new CheckListAdapter(selectedIndexList, new ArrayList<>(), checkListComponent.getCheckItemList()));

            return checkList;
        } catch (ClassCastException ex) {
            return null;
        }
    }

    @Override
    public void updateOwnView(View view, DataParser<?> dataParser) {
        super.updateOwnView(view, dataParser);

        try {

            RecyclerView recyclerView = (RecyclerView) view;
            CheckListParser checkListParser = (CheckListParser) dataParser;
            CheckListAdapter checkListAdapter = (CheckListAdapter) recyclerView.getAdapter();
            // A view built without this adapter has nothing to update.
            if (checkListAdapter == null) return;

            List<Integer> disabledIndexList = new ArrayList<>();
            // Here a true entry means disabled, not selected: parser value [false, true] disables
            // row 1 only.
            for (int i = 0; i < checkListParser.getValue().size(); i++) {
                if (checkListParser.getValue().get(i)) {
                    disabledIndexList.add(i);
                }
            }

            checkListAdapter.updateDisabledItens(disabledIndexList);

        } catch (Throwable throwable) {
            // Any failure, such as a view or parser of another type, leaves the list unchanged.
            return;
        }

    }

    public static class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.CheckListHolder> {
        /**
         * Held by reference and mutated by row clicks; it is the source for getResult and
         * getSelectedCount.
         */
        private final List<Integer> selectedIndexList;
        private final List<Integer> disabledIndexList;
        /**
         * Filled by copying the component's items, so the adapter keeps its own list of rows.
         */
        private final List<CheckItem> checkItemList = new ArrayList<>();

        public CheckListAdapter(List<Integer> selectedIndexList, List<Integer> disabledIndexList, List<CheckItem> checkItemList) {
            this.selectedIndexList = selectedIndexList;
            this.disabledIndexList = disabledIndexList;
            this.checkItemList.addAll(checkItemList);
        }

        @Override
        public CheckListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_check_item, parent, false);
            return new CheckListHolder(view);
        }

        @Override
        public void onBindViewHolder(CheckListHolder holder, int position) {
            CheckItem checkItem = this.checkItemList.get(position);

            holder.title.setText(checkItem.getLabel());
            // Each bind sets both the checked and the enabled state from the lists, so recycled
            // holders never keep a stale state.
            holder.selected.setChecked(this.selectedIndexList.contains(position));
            boolean enabled = !this.disabledIndexList.contains(position);
            holder.selected.setEnabled(enabled);
            // Disabled rows are dimmed to a quarter opacity on both title and line.
            holder.title.setAlpha(enabled ? 1f : 0.25f);
            holder.linha.setAlpha(enabled ? 1f : 0.25f);
        }

        @Override
        public int getItemCount() {
            return this.checkItemList.size();
        }

        public int getSelectedCount() {
            return this.selectedIndexList.size();
        }

        public void updateDisabledItens(List<Integer> novosDisabledItens) {
            // Replaces rather than merges, then redraws every row so the checkboxes pick up the
            // new enabled state.
            this.disabledIndexList.clear();
            this.disabledIndexList.addAll(novosDisabledItens);
            this.notifyDataSetChanged();
        }

        public List<Boolean> getResult() {
            List<Boolean> result = new ArrayList<>();

            // Example: selected [0, 2] over four items gives [true, false, true, false].
            for (int i = 0; i < this.checkItemList.size(); i++) {
                result.add(this.selectedIndexList.contains(i));
            }

            return result;
        }

        private class CheckListHolder extends RecyclerView.ViewHolder {
            private final TextView title;
            private final CheckBox selected;
            private final LinearLayout linha;

            public CheckListHolder(View itemView) {
                super(itemView);

                this.title = itemView.findViewById(R.id.tvLabel);
                this.selected = itemView.findViewById(R.id.checkbox);
                this.linha = itemView.findViewById(R.id.llLine);

                // Tapping anywhere on the row toggles the checkbox, but only while it is enabled.
                itemView.setOnClickListener((v) -> {
                    if (this.selected.isEnabled()) {
                        this.selected.performClick();
                    }
                });

                this.selected.setOnClickListener((v) -> {

                    // performClick has already toggled the box when this runs, so isChecked is the
                    // new state.
                    if (!this.selected.isChecked()) {
                        // The Integer cast selects remove(Object); with a plain int, remove would
                        // take the value as an index instead.
                        CheckListAdapter.this.selectedIndexList.remove((Integer) getAdapterPosition());
                    } else {
                        CheckListAdapter.this.selectedIndexList.add(getAdapterPosition());
                    }
                });

            }
        }

    }

}
