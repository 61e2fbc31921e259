package br.ind.scenario.embrace2.cat.factory.customviews.timeinminutes;

import java.util.Calendar;
import java.util.Objects;

/**
 * Holds the time that TimeInMinutesView shows as a count of minutes. getTime returns the stored
 * Calendar itself, which the view changes in place.
 */
public class TimeInMinutesValues {

    private final Calendar time;

    public TimeInMinutesValues(Calendar time) {
        this.time = time;
    }

    public Calendar getTime() {
        return time;
    }

    /**
     * The copy has its own Calendar, so editing it never touches this instance.
     */
    public TimeInMinutesValues clonar() {
        return new TimeInMinutesValues((Calendar) time.clone());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeInMinutesValues that = (TimeInMinutesValues) o;
        return time.equals(that.time);
    }

    @Override
    public int hashCode() {
        return Objects.hash(time);
    }
}
