/*
 * Pairs a list of weekday flags with a TimeIntervalValues for WeekDaysTimeIntervalView, which
 * reads the list to decide emptiness and passes each part to its own child view. The fields are
 * final, but the constructor stores the given list and interval as they are, so edits made through
 * TimeIntervalView's checkbox land in this object.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.weekdaystimeinterval;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.cat.factory.customviews.timeinterval.TimeIntervalValues;

import java.util.List;
import java.util.Objects;

public class WeekDaysTimeIntervalValues {

    private final List<Boolean> weekDays;
    private final TimeIntervalValues timeIntervalValues;
    public WeekDaysTimeIntervalValues(List<Boolean> weekDays, TimeIntervalValues timeIntervalValues){
        this.weekDays = weekDays;
        this.timeIntervalValues = timeIntervalValues;
    }

    public List<Boolean> getWeekDays() {
        return weekDays;
    }

    public TimeIntervalValues getTimeIntervalValues() {
        return timeIntervalValues;
    }

    @NonNull
    @Override
    public String toString() {
        return "WeekDaysTimeIntervalValues{" +
                "weekDays=" + weekDays +
                ", timeIntervalValues=" + timeIntervalValues +
                '}';
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if(this==obj)return true;
        if(obj==null || (getClass()!=obj.getClass()))return false;
        WeekDaysTimeIntervalValues that=(WeekDaysTimeIntervalValues) obj;
        // List equality is element by element in order, so the same days in another order differ.
        return weekDays.equals(that.weekDays) && timeIntervalValues.equals(that.timeIntervalValues);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike.
        return Objects.hash(weekDays, timeIntervalValues);
    }
}
