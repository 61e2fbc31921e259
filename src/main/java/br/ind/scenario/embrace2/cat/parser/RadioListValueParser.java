/*
 * Stores the integer value of the selected radio item, taken from the RadioListWorker adapter of a
 * RecyclerView, and encodes it with SuporteNET.intToBytes. For display it finds the RadioItem in a
 * RadioList component whose value matches and returns that item's label.
 */
package br.ind.scenario.embrace2.cat.parser;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.cat.factory.workers.RadioListWorker;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.components.RadioList;
import br.ind.scenario.embrace2.cat.models.items.RadioItem;
import br.ind.scenario.embrace2.rede.SuporteNET;

public class RadioListValueParser extends DataParser<Integer> {

    public RadioListValueParser(int componentId, Integer value) {
        super(componentId, value);
    }

    @Override
    public DataParser<Integer> copyData() {
        return new RadioListValueParser(getComponentId(), getValue());
    }

    @Override
    protected byte[] getBytes() {
        return SuporteNET.intToBytes(getValue());
    }

    @Override
    public void setValue(View componentView) {
        try {
            // A view that is not a RecyclerView, or an adapter of another type, throws
            // ClassCastException, which is ignored; a missing adapter keeps the old value.
            RadioListWorker.RadioListAdapter radioListAdapter = (RadioListWorker.RadioListAdapter) ((RecyclerView)componentView).getAdapter();
            if (radioListAdapter == null) return;
            super.setValue(radioListAdapter.getSelectedRadioItemValue());
        } catch (ClassCastException e) { /*ignore*/ }
    }

    @Override
    public String toString(Context context, Component component, int index) {
        try {
            RadioList radioList = (RadioList) component;
            for (RadioItem r : radioList.getRadioItemList()) {
                // The stored Integer is unboxed and compared numerically; the first matching item
                // wins, and no match falls through to the empty string.
                if(r.getValue() == getValue()) {
                    return String.valueOf(r.getLabel());
                }
            }
        }
        catch (ClassCastException e) { /*ignore*/ }
        return "";
    }
}
