/*
 * Holds air-conditioner settings taken from an AirConditionerView. It serializes them as
 * temperature, mode and fan bytes, a count byte, and one byte per custom function. copyData builds
 * the copy through the value's clonar, and toString returns an empty string.
 */
package br.ind.scenario.embrace2.cat.parser;

import android.content.Context;
import android.view.View;

import br.ind.scenario.embrace2.cat.factory.customviews.airconditioner.AirConditionerValues;
import br.ind.scenario.embrace2.cat.factory.customviews.airconditioner.AirConditionerView;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.rede.SuporteNET;

public class AirConditionerParser extends DataParser<AirConditionerValues> {

    public AirConditionerParser(int componentId, AirConditionerValues value) {
        super(componentId, value);
    }

    @Override
    public DataParser<AirConditionerValues> copyData() {
        return new AirConditionerParser(getComponentId(), getValue().clonar());
    }

    @Override
    protected byte[] getBytes() {
        return parseValuesToBytes();
    }

    @Override
    public void setValue(View componentView) {
        try {
            AirConditionerValues airConditionerValues = ((AirConditionerView) componentView).getAirConditionerValues();
            // A null result, or a view of another type, leaves the current value in place.
            if (airConditionerValues == null) return;
            super.setValue(airConditionerValues);
        } catch (ClassCastException e) { /*ignore*/ }
    }

    @Override
    public String toString(Context context, Component controller, int index) {
        return "";
    }

    private byte[] parseValuesToBytes() {
        byte[] values = new byte[4];
        values[0] = getValue().getTemperatura();
        values[1] = getValue().getModo();
        values[2] = getValue().getFan();
        // Example: three custom functions give temperature, mode, fan, 3, then the three function
        // bytes, seven bytes in all. The count is cast to a byte, so a list of 300 entries would
        // record 44.
        values[3] = (byte) getValue().getFuncoesCustomizadas().size();
        values = SuporteNET.concatenarBytes(values, getFuncoesCustom());

        return values;
    }

    private byte[] getFuncoesCustom() {
        // Starting from an empty array means an empty list adds nothing after the count; bytes are
        // appended one at a time in list order.
        byte[] fCustom = new byte[0];
        for (Byte v : getValue().getFuncoesCustomizadas()) {
            fCustom = SuporteNET.concatenarBytes(fCustom, new byte[]{v});
        }
        return fCustom;
    }
}
