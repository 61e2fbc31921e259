/*
 * Shows a time of day as "HH:mm" inside an inflated layout and lets the user change it through a
 * 24-hour TimePickerDialog opened by tapping the text. setCalendar must be called first: until
 * then `calendar` is null and taps, picker results and notifications all do nothing. The picker
 * writes hour and minute into that same Calendar object, refreshes the text and passes each
 * registered OnTimeChange listener a copy. setEnabled also greys out the text, the underline and
 * the hour/minute label.
 */
package br.ind.scenario.embrace2.componentes.time;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimeTextView extends ConstraintLayout {
    /**
     * Listeners are called in registration order, and no method here removes one; adding the same
     * listener twice makes it fire twice.
     */
    private final List<OnTimeChange> onTimeChangeList = new ArrayList<>();
    private TextView tvTime;
    private LinearLayout llLine;
    private TextView tvHoraMin;
    /**
     * Holds the caller's own Calendar instance rather than a copy, so picker changes show up in
     * the caller's object too.
     */
    private Calendar calendar;

    public TimeTextView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TimeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout must be inflated before BindViews can find its children, and tvTime must be bound
     * before the picker listener captures it; a single listener is built here and reused by every
     * click.
     */
    private void init(Context context) {
        inflate(context, R.layout.time_text_view_layout, this);
        BindViews();
        TimePickerDialog.OnTimeSetListener listener = createOnTimePickerListener(tvTime);
        tvTime.setOnClickListener(v -> {
            // Taps are ignored until setCalendar has supplied a time to seed the picker.
            if (calendar == null)
                return;
            openTimePicker(listener, getHora(calendar), getMinuto(calendar));
        });
    }

    private void BindViews() {
        tvTime = findViewById(R.id.tvTime);
        llLine = findViewById(R.id.llLine);
        tvHoraMin = findViewById(R.id.tvHoraMin);
    }

    /**
     * The final argument `true` puts the dialog in 24-hour mode, matching the HOUR_OF_DAY values
     * shown as "HH:mm".
     */
    private void openTimePicker(TimePickerDialog.OnTimeSetListener listener, int hora, int minuto) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                getContext(),
                TimePickerDialog.THEME_HOLO_DARK,
                listener,
                hora,
                minuto,
                true);
        timePickerDialog.show();
    }

    private TimePickerDialog.OnTimeSetListener createOnTimePickerListener(TextView textView) {
        return (view, hourOfDay, minute) -> {
            if (calendar == null)
                return;

            // Changes the shared calendar in place; seconds and the date are left as they were.
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            textView.setText(getHoraMinuto(calendar));

            notifyListener();
        };
    }

    private String getHoraMinuto(Calendar calendar) {
        return getHoraMinuto(getHora(calendar), getMinuto(calendar));
    }

    private String getHoraMinuto(int hora, int minuto) {
        // Zero-pads both parts, so hour 9 and minute 5 become "09:05".
        return String.format(Locale.getDefault(), "%02d:%02d", hora, minuto);
    }

    private int getHora(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private int getMinuto(Calendar calendar) {
        return calendar.get(Calendar.MINUTE);
    }

    public void setCalendar(Calendar calendar) {
        // Compared before the field is overwritten: a different time fires the listeners, while an
        // equal time only refreshes the text. Passing back the very instance the picker already
        // changed compares equal to itself, so the listeners do not fire a second time.
        boolean foiModificado = !calendar.equals(this.calendar);

        this.calendar = calendar;
        tvTime.setText(getHoraMinuto(calendar));

        if (foiModificado)
            notifyListener();
    }

    private void notifyListener() {
        if (calendar == null) return;
        for (OnTimeChange onTimeChange : onTimeChangeList) {
            // Each listener gets its own clone, so changing it leaves this view's calendar
            // untouched.
            onTimeChange.onChange((Calendar) calendar.clone());
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void addOnTimeChange(OnTimeChange onTimeChange) {
        onTimeChangeList.add(onTimeChange);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        enableTextView(enabled);
    }

    private void enableTextView(boolean enable) {
        tvTime.setEnabled(enable);

        // White when enabled and gray when disabled, applied alike to the text, the line
        // background and the hour/minute label.
        int cor = enable ? Color.WHITE : Color.GRAY;
        tvTime.setTextColor(cor);
        llLine.setBackgroundColor(cor);
        tvHoraMin.setTextColor(cor);
    }

    public interface OnTimeChange {
        void onChange(Calendar calendar);
    }
}
