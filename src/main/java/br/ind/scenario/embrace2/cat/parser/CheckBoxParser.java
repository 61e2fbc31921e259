/*
 * Maps a CheckBox's checked state to one byte, 1 when checked and 0 otherwise, and renders it as
 * the localized yes or no string.
 */
package br.ind.scenario.embrace2.cat.parser;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.models.components.Component;

public class CheckBoxParser extends DataParser<Boolean> {

    public CheckBoxParser(int componentId, Boolean status) {
        super(componentId, status);
    }

    @Override
    public DataParser<Boolean> copyData() {
        return new CheckBoxParser(getComponentId(), getValue());
    }

    @Override
    protected byte[] getBytes() {
        return new byte[]{(byte) (getValue() ? 1 : 0)};
    }

    @Override
    public void setValue(View componentView) {
        // Any other view type, and null, fails instanceof, so the previous value is kept.
        if(!(componentView instanceof CheckBox)) return;
        super.setValue(((CheckBox) componentView).isChecked());
    }

    @Override
    public String toString(Context context, Component component, int index) {
        // The stored Boolean picks between the two string resources; true shows yes.
        return context.getString(getValue() ? R.string.cat_yes : R.string.cat_no);
    }
}
