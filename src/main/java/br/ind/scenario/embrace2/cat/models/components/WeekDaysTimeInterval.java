/*
 * Combines a week-day selection with a time interval. A fourteen-byte record of seven day flags,
 * an enable flag and two three-byte times is decoded into one parser value. The component also
 * carries a label and two section ids, asks its view for the next section, and validates the view.
 * Validation first rejects an every-day, every-time choice when fullValidate is set, then an empty
 * selection, and otherwise defers to the inherited check.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;
import android.view.View;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.customviews.timeinterval.TimeIntervalValues;
import br.ind.scenario.embrace2.cat.factory.customviews.weekdaystimeinterval.WeekDaysTimeIntervalValues;
import br.ind.scenario.embrace2.cat.factory.customviews.weekdaystimeinterval.WeekDaysTimeIntervalView;
import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.cat.parser.WeekDaysTimeIntervalParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WeekDaysTimeInterval extends Component implements Serializable {
    private static final long serialVersionUID = -4790560677130473387L;

    private String label;
    /**
     * Both section ids are only returned through getters; nothing in this class chooses between
     * them.
     */
    private final int nextSectionWithPeriod;
    private final int nextSectionWithoutPeriod;
    /**
     * When true, isValid refuses a view set to every day and every time at once.
     */
    private final boolean fullValidate;

    public WeekDaysTimeInterval(int id, String label, boolean controlledVisibility, boolean fullValidate,
                                int nextSectionWithPeriod, int nextSectionWithoutPeriod) {
        super(id, controlledVisibility);
        this.label = label;
        this.nextSectionWithPeriod = nextSectionWithPeriod;
        this.fullValidate = fullValidate;
        this.nextSectionWithoutPeriod = nextSectionWithoutPeriod;
    }

    public int getNextSectionWithPeriod() {
        return nextSectionWithPeriod;
    }

    public int getNextSectionWithoutPeriod() {
        return nextSectionWithoutPeriod;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    protected Pair<DataParser<?>, Integer> getOwnDataParser(byte[] buffer) {
        // The day flags come first, in bytes 0 to 6; each is true only when the byte equals 1.
        int sz = 7, index = 0;
        List<Boolean> weekDays = new ArrayList<>();
        while(sz > 0) {
            weekDays.add(buffer[index++] == 1);
            sz--;
        }
        // Byte 7 is the enable flag, the start time is bytes 8 to 10, and the end time is bytes 11
        // to 13.
        boolean enable = buffer[index++] == 1;
        Calendar from = getCalendar(Arrays.copyOfRange(buffer, index, index + 3));
        if(from == null) return null;
        index+=3;
        Calendar to = getCalendar(Arrays.copyOfRange(buffer, index, index + 3));
        if(to == null) return null;
        index+=3;

        // index is 14 here, equal to getMinByteArraySize(), and is returned as the count of bytes
        // consumed. A null from either time drops the whole record.
        return new Pair<DataParser<?>, Integer>(new WeekDaysTimeIntervalParser(getId(), new WeekDaysTimeIntervalValues(weekDays, new TimeIntervalValues(enable, from, to))), index);
    }

    @Override
    public Integer getOwnNextSection(View v) {
        try {
            // A view of another type yields null instead of a section id.
            return ((WeekDaysTimeIntervalView) v).getNextSection();
        } catch (ClassCastException e) {
            return null;
        }
    }

    @Override
    public Pair<Boolean, String> isValid(View v) {
        try {
            if ((int)v.getTag() != getId()) {
                return super.isValid(v);
            }

            WeekDaysTimeIntervalView weekDaysView = (WeekDaysTimeIntervalView) v;

            // This rejects the view only when all three conditions hold; every day with a limited
            // time, for example, passes on to the emptiness check.
            if(fullValidate && weekDaysView.isEveryTime() && weekDaysView.isEveryDay()) return new Pair<>(false, v.getContext().getString(R.string.cat_select_full_validate_week_days_time_interval));

            if(weekDaysView.isEmpty())
                return new Pair<>(false, v.getContext().getString(R.string.cat_select_on_week_day));
        } catch (Throwable t) {
            /*ignore*/
        }
        return super.isValid(v);
    }

    @Override
    protected int getMinByteArraySize() {
        // Seven day flags, one enable byte and two three-byte times: 14 bytes.
        return 7 + 1 + 3 + 3;
    }

    @Override
    public boolean getStatusFromControlledVisibilityComponent(DataParser<?> dataFromControlledVisibilityComponent) {
        return false;
    }

    @Override
    protected void updateValue(Component componentWithStoredVal) {}
}
