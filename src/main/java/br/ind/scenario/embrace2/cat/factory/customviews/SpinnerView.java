/*
 * Builds a labelled dropdown from a spinner model. Each constructor inflates the layout and finds
 * the label and spinner. When a model is given, the second init fills the label, binds the model's
 * items through an ArrayAdapter, preselects the item whose value matches the requested one and
 * tags the spinner with the model id. Callers read the choice back with getSelectedItem.
 */
package br.ind.scenario.embrace2.cat.factory.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.models.items.SpinnerItem;

import java.util.List;

public class SpinnerView extends ConstraintLayout {

    private Spinner spinner;

    public SpinnerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SpinnerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpinnerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only this constructor supplies a model, so only it fills the label and the list; the others
     * leave both as the layout defines them.
     */
    public SpinnerView(@NonNull Context context, br.ind.scenario.embrace2.cat.models.components.Spinner spinner, int selectedItem) {
        super(context);
        init(context, spinner, selectedItem);
    }

    private void init(Context context) {
        init(context, null, -1);
    }

    /**
     * The short init passes a null model, which stops right after the views are found, so its -1
     * selection is never compared.
     */
    private void init(Context context, br.ind.scenario.embrace2.cat.models.components.Spinner spinner, int selectedItem){
        inflate(context, R.layout.cat_spinner_view, this);
        TextView tvLabel = findViewById(R.id.tvLabel);
        this.spinner = findViewById(R.id.spinner);

        if (spinner == null) return;

        tvLabel.setText(spinner.getLabel());

        List<SpinnerItem> spinnerItemList = spinner.getSpinnerItems();
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(context, R.layout.item_spinner_cat, spinnerItemList);

        this.spinner.setAdapter(arrayAdapter);

        // The first item whose value equals selectedItem wins. With no match the spinner keeps its
        // default first position, e.g. values 1, 2, 3 and selectedItem 5 leave item 1 shown.
        for(SpinnerItem spinnerItem : spinnerItemList){
            if(spinnerItem.getValue() == selectedItem){
                this.spinner.setSelection(arrayAdapter.getPosition(spinnerItem));
                break;
            }
        }

        this.spinner.setTag(spinner.getId());
    }

    /**
     * Returns null when the adapter holds something other than a SpinnerItem; an empty spinner's
     * null selection passes through the cast as null.
     */
    public SpinnerItem getSelectedItem(){
        try{
            return (SpinnerItem) spinner.getSelectedItem();
        }catch(ClassCastException ex){
            return null;
        }
    }
}
