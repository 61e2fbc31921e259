/*
 * Stores the value of the item selected in a SpinnerView and encodes it with
 * SuporteNET.intToBytes. For display it searches the Spinner component's items for one with the
 * same value and returns that item's toString.
 */
package br.ind.scenario.embrace2.cat.parser;

import android.content.Context;
import android.view.View;

import br.ind.scenario.embrace2.cat.factory.customviews.SpinnerView;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.components.Spinner;
import br.ind.scenario.embrace2.cat.models.items.SpinnerItem;
import br.ind.scenario.embrace2.rede.SuporteNET;

public class SpinnerParser extends DataParser<Integer> {

    public SpinnerParser(int componentId, Integer value) {
        super(componentId, value);
    }

    @Override
    public DataParser<Integer> copyData() {
        return new SpinnerParser(getComponentId(), getValue());
    }

    @Override
    protected byte[] getBytes() {
        return SuporteNET.intToBytes(getValue());
    }

    @Override
    public void setValue(View componentView) {
        try {
            SpinnerItem spinnerItem = ((SpinnerView) componentView).getSelectedItem();
            if (spinnerItem == null) return;
            // With no selection the view returns null and the previous value is kept.
            super.setValue(spinnerItem.getValue());
        } catch (ClassCastException e) { /*ignore*/ }
    }

    @Override
    public String toString(Context context, Component component, int index) {
        try {
            Spinner sp = (Spinner) component;
            for (SpinnerItem spi : sp.getSpinnerItems()) {
                // The first item whose value matches is rendered; a component that is not a
                // Spinner, or no match, gives an empty string.
                if(spi.getValue() == getValue()) {
                    return spi.toString();
                }
            }
        }
        catch (ClassCastException e) { /*ignore*/ }
        return "";
    }
}
