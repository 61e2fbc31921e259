/*
 * Converts a time-interval value to and from its view, its byte encoding and its display text.
 * setValue reads values from a TimeIntervalView, getBytes packs the every-time flag and both
 * times, and toString builds text from string resources.
 */
package br.ind.scenario.embrace2.cat.parser;

import android.content.Context;
import android.view.View;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.customviews.timeinterval.TimeIntervalValues;
import br.ind.scenario.embrace2.cat.factory.customviews.timeinterval.TimeIntervalView;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeIntervalParser extends DataParser<TimeIntervalValues> {
    public TimeIntervalParser(int componentId, TimeIntervalValues value) {
        super(componentId, value);
    }

    @Override
    public DataParser<TimeIntervalValues> copyData() {
        // The copy keeps the component id and takes whatever clonar returns as its value.
        return new TimeIntervalParser(getComponentId(), getValue().clonar());
    }

    @Override
    protected byte[] getBytes() {
        Calendar startTime = getValue().getStartTime();
        byte[] startTimeBytes = new byte[] {(byte) (getValue().isEveryTime() ? 0x01 : 0x00), (byte)getHour(startTime), (byte)getMinute(startTime), 0};

        Calendar endTime = getValue().getEndTime();
        byte[] endTimeBytes = new byte[] {(byte)getHour(endTime), (byte)getMinute(endTime), 0};

        byte[] bytes;

        try {
            bytes = SuporteNET.concatenar(startTimeBytes, endTimeBytes);
        } catch (IOException e) {
            e.printStackTrace();
            // If concatenation throws, the result is an empty array, not a partial one.
            bytes = new byte[] {};
        }

        return bytes;
    }

    @Override
    public void setValue(View view) {
        try {
            // A view that is not a TimeIntervalView throws ClassCastException, which is caught
            // here. A null result is skipped. In both cases the stored value stays as it was.
            TimeIntervalValues values = ((TimeIntervalView) view).getTimeIntervalValues();

            if (values != null) {
                super.setValue(values);
            }
        } catch (ClassCastException e) {

        }
    }

    @Override
    public String toString(Context context, Component component, int dataIndex) {
        String text = "";

        // Index 0 gives the full description, and index 1 gives only the end time as HH:mm. Any
        // other index returns the empty string. When every-time is off, the default text is
        // replaced by the two formatted halves joined by a space.
        switch(dataIndex) {
            case 0:
                text = context.getString(R.string.cat_every_time_result);

                if (!getValue().isEveryTime()) {
                    Calendar startTime = getValue().getStartTime();
                    text = context.getString(R.string.cat_between_times_1, getHour(startTime), getMinute(startTime));

                    Calendar endTime = getValue().getEndTime();

                    text = text + " " + context.getString(R.string.cat_between_times_2, getHour(endTime), getMinute(endTime));
                }

                break;

            case 1:
                text = new SimpleDateFormat("HH:mm").format(getValue().getEndTime().getTime());

                break;
        }

        return text;
    }

    private int getHour(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private int getMinute(Calendar calendar) {
        return calendar.get(Calendar.MINUTE);
    }
}
