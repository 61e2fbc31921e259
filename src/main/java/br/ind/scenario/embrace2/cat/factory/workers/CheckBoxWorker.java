/*
 * Creates a styled CheckBox for a CheckBoxComponent, checked from the stored value. When the
 * component controls another component's visibility, each check change is reported as that
 * component's new visibility.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import android.graphics.Color;
import android.widget.CheckBox;

import androidx.core.content.res.ResourcesCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.models.components.CheckBoxComponent;

public class CheckBoxWorker extends ViewWorker<CheckBox> {
    public CheckBoxWorker() {
    }

    @Override
    public CheckBox makeOwnView(FactoryParams params) {

        try {
            CheckBoxComponent checkBoxComponent = (CheckBoxComponent) params.getComponent();
            CheckBox checkBox = new CheckBox(params.getContext());

            Object value = params.getValue();

            // A missing value starts unchecked; a non-Boolean value throws ClassCastException and
            // the method returns null.
            checkBox.setChecked(value != null ? (boolean) value : false);

            checkBox.setText(checkBoxComponent.getLabel());
            checkBox.setTextColor(Color.WHITE);
            checkBox.setTextSize(16f);
            checkBox.setTypeface(ResourcesCompat.getFont(params.getContext(), R.font.montserratlight));

            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The new checked state is passed straight through as the visibility flag for the
                // controlled component id; checkboxes that are not controllers change only their
                // own state.
                if (checkBoxComponent.isVisibilityController()) {
                    params.getOnVisibilityChangedListener().visibilityChanged(checkBoxComponent.getControlledVisibilityComponentID(), isChecked);
                }
            });

            return checkBox;
        } catch (ClassCastException e) {
            return null;
        }

    }

}
