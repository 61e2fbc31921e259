/*
 * Wraps a time read from a TimeInMinutesView and encodes it as three bytes: the hour of day, the
 * minute, and a fixed zero. copyData duplicates the value through clonar, and toString returns an
 * empty string.
 */
package br.ind.scenario.embrace2.cat.parser;

import android.content.Context;
import android.view.View;

import br.ind.scenario.embrace2.cat.factory.customviews.timeinminutes.TimeInMinutesValues;
import br.ind.scenario.embrace2.cat.factory.customviews.timeinminutes.TimeInMinutesView;
import br.ind.scenario.embrace2.cat.models.components.Component;

import java.util.Calendar;

public class TimeInMinutesParser extends DataParser<TimeInMinutesValues> {

    public TimeInMinutesParser(int componentId, TimeInMinutesValues value) {
        super(componentId, value);
    }

    @Override
    public DataParser<TimeInMinutesValues> copyData() {
        return new TimeInMinutesParser(getComponentId(), getValue().clonar());
    }

    @Override
    protected byte[] getBytes() {
        Calendar time = getValue().getTime();
        // Example: 07:30:59 becomes 7, 30, 0; seconds are not written, so the third byte is always
        // zero.
        return new byte[]{
                (byte) getHour(time),
                (byte) getMinute(time),
                (byte) 0,
        };
    }

    @Override
    public void setValue(View componentView) {
        try {
            TimeInMinutesValues value = ((TimeInMinutesView) componentView).getTimeInMinutesValues();
            // A null result, or a view of another type, keeps the current value.
            if (value == null) return;
            super.setValue(value);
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
        // HOUR_OF_DAY gives 0 to 23, which fits a byte unchanged.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private int getSecond(Calendar calendar) {
        return calendar.get(Calendar.SECOND);
    }
}
