/*
 * Renders a RadioList component as a non-scrolling RecyclerView of single-choice rows whose titles
 * and descriptions go through the inherited @id@ formatter. The adapter holds the selected item
 * value, not a position; a row tap stores the tapped item's value, fires the selection listener
 * and redraws all rows. The listener built here passes a pick to the visibility listener, with the
 * item's controlled visibility status, and to the flow listener, each only when the component is
 * flagged for it.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.models.CATTemplate;
import br.ind.scenario.embrace2.cat.models.components.RadioList;
import br.ind.scenario.embrace2.cat.models.items.RadioItem;
import br.ind.scenario.embrace2.cat.parser.DataParser;

import java.util.ArrayList;
import java.util.List;

public class RadioListWorker extends LabelWorker<RecyclerView> {
    public RadioListWorker() {
    }

    @Override
    public RecyclerView makeOwnView(FactoryParams params) {

        RecyclerView recyclerView;

        try {
            RadioList radioListCATSection = (RadioList) params.getComponent();

            recyclerView = new RecyclerView(params.getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(params.getContext()));

            Object value = params.getValue();

            // -1 when no value is stored; the component's getValidValue decides what value the
            // adapter starts with.
            int initialValue = value == null ? -1 : (int) value;
            int validValue = radioListCATSection.getValidValue(initialValue);

            RadioListAdapter adapter = new RadioListAdapter(
                    validValue,
                    radioListCATSection.getRadioItemList(),
                    (item) -> {
                        // Visibility and flow updates are independent, so one pick may trigger
                        // both, either or neither.
                        if (radioListCATSection.isVisibilityController()) {
                            params.getOnVisibilityChangedListener().visibilityChanged(radioListCATSection.getControlledVisibilityComponentID(), item.isControlledVisibilityComponentStatus());
                        }
                        if (radioListCATSection.isFlowController()) {
                            params.getOnFlowChangedListener().flowChanged();
                        }
                    },
                    params.getDataParserList(),
                    params.getContext(),
                    params.getCATTemplate()
            );
            recyclerView.setAdapter(adapter);

            recyclerView.setNestedScrollingEnabled(false);

            return recyclerView;
        } catch (ClassCastException e) {
            return null;
        }

    }

    /**
     * Non-static so rows can call the worker's inherited getFormattedText.
     */
    public class RadioListAdapter extends RecyclerView.Adapter<RadioListAdapter.RadioListHolder> {
        /**
         * Holds an item value compared with RadioItem.getValue when binding; a value matching no
         * item leaves every row unselected.
         */
        private int selectedValue;
        /**
         * Copied so the component's list is not shared with the adapter.
         */
        private final List<RadioItem> radioItemList = new ArrayList<>();
        private final OnRadioItemSelectedListener onRadioItemSelectedListener;
        private final List<DataParser<?>> dataParserList;
        private final Context context;
        private final CATTemplate catTemplate;


        public RadioListAdapter(int selectedValue, List<RadioItem> radioItemList, OnRadioItemSelectedListener onRadioItemSelectedListener, List<DataParser<?>> dataParserList, Context context, CATTemplate catTemplate) {
            this.selectedValue = selectedValue;
            this.radioItemList.addAll(radioItemList);
            this.onRadioItemSelectedListener = onRadioItemSelectedListener;
            this.dataParserList = dataParserList;
            this.context = context;
            this.catTemplate = catTemplate;
        }

        public int getSelectedRadioItemValue() {
            return this.selectedValue;
        }

        @Override
        public RadioListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_radio_item, parent, false);
            return new RadioListHolder(view);
        }

        @Override
        public void onBindViewHolder(RadioListHolder holder, int position) {
            RadioItem radioItem = this.radioItemList.get(position);

            String title = radioItem.getLabel() != null ? radioItem.getLabel() : "";
            // Titles are formatted at bind time, so parser values are read again each time a row
            // is redrawn.
            holder.title.setText(getFormattedText(title, this.dataParserList, this.context, this.catTemplate));

            String description = radioItem.getDescription() != null ? radioItem.getDescription() : "";
            description = getFormattedText(description, this.dataParserList, this.context, this.catTemplate);
            holder.description.setText(description);
            // The description is hidden when it is empty after formatting, including when a marker
            // resolves to nothing.
            holder.description.setVisibility(description.isEmpty() ? TextView.GONE : TextView.VISIBLE);

            // Selection is drawn through the ImageView's selected state, and setting it on every
            // bind keeps recycled rows correct.
            holder.selected.setSelected(this.selectedValue == radioItem.getValue());
        }

        @Override
        public int getItemCount() {
            return this.radioItemList.size();
        }

        private class RadioListHolder extends RecyclerView.ViewHolder {
            private final TextView title;
            private final TextView description;
            private final ImageView selected;

            public RadioListHolder(View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.lblTitle);
                description = itemView.findViewById(R.id.lblDescription);
                selected = itemView.findViewById(R.id.ivSelected);

                itemView.setOnClickListener((v) -> {
                    // getAdapterPosition gives the row's current position in the list at tap time.
                    RadioItem item = RadioListAdapter.this.radioItemList.get(getAdapterPosition());
                    RadioListAdapter.this.selectedValue = item.getValue();
                    // selectedValue is already updated when the listener runs.
                    RadioListAdapter.this.onRadioItemSelectedListener.onSelected(item);
                    // Redrawing all rows clears the mark on the previous choice, since only the
                    // adapter knows which row that was.
                    RadioListAdapter.this.notifyDataSetChanged();
                });

            }
        }
    }

    /**
     * Callback from a row tap to the code that built the adapter, which reacts to the picked item.
     */
    private interface OnRadioItemSelectedListener {
        void onSelected(RadioItem item);
    }
}
