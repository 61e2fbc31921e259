/*
 * Carries a lightness setting read from a LightnessView and encodes it as two bytes: an enable
 * flag and the level. copyData duplicates the value through clonar, and toString returns an empty
 * string.
 */
package br.ind.scenario.embrace2.cat.parser;

import android.content.Context;
import android.view.View;

import br.ind.scenario.embrace2.cat.factory.customviews.lightness.LightnessValues;
import br.ind.scenario.embrace2.cat.factory.customviews.lightness.LightnessView;
import br.ind.scenario.embrace2.cat.models.components.Component;

public class LightnessParser extends DataParser<LightnessValues> {

    public LightnessParser(int componentId, LightnessValues value) {
        super(componentId, value);
    }

    @Override
    public DataParser<LightnessValues> copyData() {
        return new LightnessParser(getComponentId(), getValue().clonar());
    }

    @Override
    protected byte[] getBytes() {
        // The level is cast to a byte, so 200 is stored as -56 and anything above 255 wraps.
        return new byte[]{
                (byte) (getValue().isEnable()? 1: 0),
                (byte) getValue().getValue()
        };
    }

    @Override
    public void setValue(View componentView) {
        try {
            LightnessValues value = ((LightnessView) componentView).getLightnessValues();
            // A null result, or a view of another type, keeps the current value.
            if (value == null) return;
            super.setValue(value);
        } catch (ClassCastException e) { /*ignore*/ }
    }

    @Override
    public String toString(Context context, Component component, int index) {
        return "";
    }
}
