/*
 * Serializes a day-period setting read from a DayPeriodView. It writes a default-schedule flag
 * byte, then three-byte times for getDia, getNoite and getMadrugada, in that order, ten bytes in
 * all. Each time is written as the hour of day, the minute, and a zero byte. copyData uses clonar,
 * and toString returns an empty string.
 */
package br.ind.scenario.embrace2.cat.parser;

import android.content.Context;
import android.view.View;

import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.DayPeriodValues;
import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.DayPeriodView;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.util.Calendar;

public class DayPeriodParser extends DataParser<DayPeriodValues> {

    public DayPeriodParser(int componentId, DayPeriodValues value) {
        super(componentId, value);
    }

    @Override
    public DataParser<DayPeriodValues> copyData() {
        return new DayPeriodParser(getComponentId(), getValue().clonar());
    }

    @Override
    protected byte[] getBytes() {
        byte[] bytes = new byte[0];
        // The flag byte comes first and is 1 only when isHorarioPadrao is true.
        bytes = SuporteNET.concatenarBytes(bytes, new byte[]{(byte) (getValue().isHorarioPadrao() ? 1 : 0)});

        // Example: 18:45 is written as 18, 45, 0; seconds are not kept, and the third byte is
        // always zero.
        bytes = SuporteNET.concatenarBytes(bytes, new byte[]{
                (byte) getHour(getValue().getDia()),
                (byte) getMinute(getValue().getDia()),
                (byte) 0
        });

        bytes = SuporteNET.concatenarBytes(bytes, new byte[]{
                (byte) getHour(getValue().getNoite()),
                (byte) getMinute(getValue().getNoite()),
                (byte) 0
        });

        bytes = SuporteNET.concatenarBytes(bytes, new byte[]{
                (byte) getHour(getValue().getMadrugada()),
                (byte) getMinute(getValue().getMadrugada()),
                (byte) 0
        });

        return bytes;
    }

    @Override
    public void setValue(View componentView) {
        try {
            // A null result, or a view of another type, keeps the current value.
            DayPeriodValues v = ((DayPeriodView) componentView).getDayPeriodValues();
            if (v == null) return;
            super.setValue(v);
        } catch (ClassCastException e) { /*ignore*/ }
    }

    @Override
    public String toString(Context context, Component component, int index) {
        return "";
    }

    private int getMinute(Calendar calendar) {
        return calendar.get(Calendar.MINUTE);
    }

    private int getHour(Calendar calendar) {
        // HOUR_OF_DAY ranges from 0 to 23, so the byte cast never changes an hour.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
