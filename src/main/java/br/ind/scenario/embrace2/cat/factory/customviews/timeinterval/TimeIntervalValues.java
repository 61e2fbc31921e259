/*
 * Mutable holder for a time interval: an everyTime flag plus start and end Calendars. clonar
 * builds a copy with cloned Calendars, so changing the copy's times leaves the original untouched.
 * equals and hashCode use all three fields, and toString formats both times through
 * DayPeriodValues.getTimeString.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.timeinterval;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.DayPeriodValues;

import java.util.Calendar;
import java.util.Objects;

public class TimeIntervalValues {

    /**
     * When true, the interval covers the whole day and TimeIntervalView hides its start and end
     * fields.
     */
    private boolean everyTime;
    private Calendar startTime;
    private Calendar endTime;

    public TimeIntervalValues(boolean everyTime, Calendar startTime, Calendar endTime) {
        this.everyTime = everyTime;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public boolean isEveryTime() {
        return everyTime;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEveryTime(boolean everyTime) {
        this.everyTime = everyTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public TimeIntervalValues clonar(){
        // Both times must be non-null here, as clone is called on each.
        return new TimeIntervalValues( everyTime, (Calendar) startTime.clone(), (Calendar) endTime.clone());
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if(this==obj)return true;
        if(obj==null || (getClass()!=obj.getClass()))return false;
        TimeIntervalValues that=(TimeIntervalValues) obj;
        // Calendar.equals compares the instant and calendar settings such as time zone, so equal
        // clock times on different dates are not equal.
        return everyTime==that.everyTime && startTime.equals(that.startTime) && endTime.equals(that.endTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(everyTime, startTime, endTime);
    }

    @NonNull
    @Override
    public String toString() {
        return "TimeIntervalValues{" +
                "everyTime=" + everyTime +
                ", startTime=" + DayPeriodValues.getTimeString( startTime ) +
                ", endTime=" + DayPeriodValues.getTimeString( endTime ) +
                '}';
    }
}
