/*
 * Stores a list of booleans taken from a WeekDaysView and encodes it as one byte per entry. It has
 * no text form.
 */
package br.ind.scenario.embrace2.cat.parser;

import android.content.Context;
import android.view.View;

import br.ind.scenario.embrace2.cat.factory.customviews.WeekDaysView;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.util.ArrayList;
import java.util.List;

public class WeekDaysParser extends DataParser<List<Boolean>> {
    public WeekDaysParser(int componentId, List<Boolean> value) {
        super(componentId, value);
    }

    @Override
    public DataParser<List<Boolean>> copyData() {
        // The copy gets its own ArrayList holding the same Boolean entries.
        return new WeekDaysParser(getComponentId(), new ArrayList<>(getValue()));
    }

    @Override
    protected byte[] getBytes() {
        // Bytes follow list order, 1 for true and 0 for false. So [true, false, true] gives {1, 0,
        // 1}, and an empty list gives an empty array.
        byte[] bytes = new byte[] {};

        for (Boolean b : getValue()) {
            bytes = SuporteNET.concatenarBytes(bytes, new byte[]{(byte) (b ? 0x01 : 0x00)});
        }

        return bytes;
    }

    @Override
    public void setValue(View view) {
        try {
            super.setValue(((WeekDaysView) view).getWeekDaysValues());
        } catch (ClassCastException e) {

        }
    }

    @Override
    public String toString(Context context, Component component, int dataIndex) {
        return "";
    }
}
