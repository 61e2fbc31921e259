/*
 * Holds a time of day as a Date. It reads the time from a TextView's colon-separated text, encodes
 * the hour and minute as bytes, and formats the time as HH:mm.
 */
package br.ind.scenario.embrace2.cat.parser;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.ind.scenario.embrace2.cat.models.components.Component;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeParser extends DataParser<Date> {
    public TimeParser(int componentId, Date value) {
        super(componentId, value);
    }

    @Override
    public DataParser<Date> copyData() {
        return new TimeParser(getComponentId(), (Date) getValue().clone());
    }

    @Override
    protected byte[] getBytes() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getValue());

        // Writes three bytes: the hour (0 to 23), the minute, then a zero byte. For example, 14:05
        // becomes {14, 5, 0}.
        return new byte[] {(byte)getHour(cal), (byte)getMinute(cal), (byte)0x00};
    }

    @Override
    public void setValue(View view) {
        if (!(view instanceof TextView)) {
            return;
        }

        try {
            // The text "14:05" splits into ["14", "05"], giving hour 14 and minute 5. Text with no
            // colon yields one part and leaves the value unchanged.
            String[] time = ((TextView) view).getText().toString().split(":");

            if (time.length < 2) {
                return;
            }

            int hour = Integer.parseInt(time[0]);
            int minute = Integer.parseInt(time[1]);

            // Only hour and minute are set, so the date, seconds and milliseconds come from the
            // current moment.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);

            super.setValue(cal.getTime());
        } catch (ClassCastException e) {

        }
    }

    @Override
    public String toString(Context context, Component component, int dataIndex) {
        return new SimpleDateFormat("HH:mm").format(getValue());
    }

    private int getHour(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private int getMinute(Calendar calendar) {
        return calendar.get(Calendar.MINUTE);
    }
}
