/*
 * Shows a stored time as HH:mm in a white TextView and lets the user change it through a 24-hour
 * TimePickerDialog opened by tapping the text. The hour and minute the picker opens with live in
 * two AtomicIntegers shared by the click and time-set lambdas, so each pick becomes the starting
 * point of the next one.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.models.components.HourLabel;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class HourLabelWorker extends ViewWorker<TextView> {
    public HourLabelWorker() {
    }

    @Override
    public TextView makeOwnView(FactoryParams params) {
        try {
            HourLabel hourLabel = (HourLabel) params.getComponent();
            TextView textView = new TextView(params.getContext());

            // AtomicInteger serves here as a mutable holder the lambdas can capture; the initial 0
            // is overwritten just below.
            AtomicInteger hour = new AtomicInteger(0);
            AtomicInteger minute = new AtomicInteger(0);

            Date date = (Date) params.getValue();

            Calendar calendar = Calendar.getInstance();
            if (date != null) {
                calendar.setTime(date);
            }

            // A null date leaves the text empty, yet the picker still starts at the current time
            // because calendar was left at now.
            textView.setText(getHora(date));

            setHour(hour, calendar);
            setMinute(minute, calendar);

            TimePickerDialog.OnTimeSetListener listener = (view, hourOfDay, minuteOfHour) -> {
                textView.setText(getHora(hourOfDay, minuteOfHour));
                // Only hour and minute are set on a fresh calendar; its other fields stay at the
                // current moment and are never read.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minuteOfHour);
                setHour(hour, c);
                setMinute(minute, c);
            };

            textView.setOnClickListener((v) -> abrirTimePicker(listener, params.getContext(), hour.get(), minute.get()));
            textView.setTextColor(Color.WHITE);
            return textView;
        } catch (ClassCastException e) {
            return null;
        }
    }

    private void setMinute(AtomicInteger minute, Calendar c) {
        minute.set(c.get(Calendar.MINUTE));
    }

    private void setHour(AtomicInteger hour, Calendar c) {
        hour.set(c.get(Calendar.HOUR_OF_DAY));
    }

    private String getHora(int hour, int minute) {
        // Example: hour 7 and minute 5 give "07:05".
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    private String getHora(Date date) {
        if (date == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return getHora(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    private void abrirTimePicker(TimePickerDialog.OnTimeSetListener listener, Context context, int hour, int minute) {
        // The dialog theme follows the app's dark-mode setting; the final true makes the picker
        // 24-hour.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, GerenciadorSistema.getInstancia().estaModoDark() ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT, listener, hour, minute, true);
        timePickerDialog.show();
    }
}
