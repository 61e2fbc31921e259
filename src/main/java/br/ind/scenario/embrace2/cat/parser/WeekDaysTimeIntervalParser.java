/*
 * Combines a week-days list and a time interval in one value read from a WeekDaysTimeIntervalView.
 * getBytes writes the day bytes first, then the same seven-byte interval layout that
 * TimeIntervalParser uses. toString returns empty text for every index.
 */
package br.ind.scenario.embrace2.cat.parser;

import android.content.Context;
import android.view.View;

import br.ind.scenario.embrace2.cat.factory.customviews.timeinterval.TimeIntervalValues;
import br.ind.scenario.embrace2.cat.factory.customviews.weekdaystimeinterval.WeekDaysTimeIntervalValues;
import br.ind.scenario.embrace2.cat.factory.customviews.weekdaystimeinterval.WeekDaysTimeIntervalView;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class WeekDaysTimeIntervalParser extends DataParser<WeekDaysTimeIntervalValues> {
    public WeekDaysTimeIntervalParser(int componentId, WeekDaysTimeIntervalValues value) {
        super(componentId, value);
    }

    @Override
    public DataParser<WeekDaysTimeIntervalValues> copyData() {
        // Both parts are rebuilt: the day list goes into a new ArrayList, and the interval is
        // passed through clonar.
        return new WeekDaysTimeIntervalParser(getComponentId(), new WeekDaysTimeIntervalValues(
                new ArrayList<>(getValue().getWeekDays()),
                getValue().getTimeIntervalValues().clonar())
        );
    }

    @Override
    protected byte[] getBytes() {
        byte[] bytes = new byte[] {};

        for (Boolean b : getValue().getWeekDays()) {
            bytes = SuporteNET.concatenarBytes(bytes, new byte[]{(byte) (b ? 0x01 : 0x00)});
        }

        // The interval bytes follow the day bytes: flag, start hour, start minute, zero, end hour,
        // end minute, zero. With seven days the result is 7 + 7 = 14 bytes.
        TimeIntervalValues values = getValue().getTimeIntervalValues();

        Calendar startTime = values.getStartTime();
        byte[] startTimeBytes = new byte[] {(byte) (values.isEveryTime() ? 0x01 : 0x00), (byte)getHour(startTime), (byte)getMinute(startTime), 0};

        Calendar endTime = values.getEndTime();
        byte[] endTimeBytes = new byte[] {(byte)getHour(endTime), (byte)getMinute(endTime), 0};

        try {
            bytes = SuporteNET.concatenar(bytes, startTimeBytes, endTimeBytes);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed concatenation discards the day bytes too and returns an empty array.
            bytes = new byte[] {};
        }

        return bytes;
    }

    @Override
    public void setValue(View view) {
        try {
            // A view of another type, or a null result, leaves the stored value unchanged.
            WeekDaysTimeIntervalValues values = ((WeekDaysTimeIntervalView) view).getWeekDaysTimeIntervalValues();

            if (values != null) {
                super.setValue(values);
            }
        } catch (ClassCastException e) {

        }
    }

    private int getHour(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private int getMinute(Calendar calendar) {
        return calendar.get(Calendar.MINUTE);
    }

    @Override
    public String toString(Context context, Component component, int dataIndex) {
        return "";
    }
}
