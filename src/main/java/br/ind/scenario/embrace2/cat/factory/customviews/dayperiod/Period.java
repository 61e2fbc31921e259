/*
 * Pairs a PeriodEnum with a Calendar time, reading and writing only its hour and minute. Equality
 * and hash use the Calendar alone, so Periods of different kinds at the same instant are equal.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.dayperiod;

import java.util.Calendar;
import java.util.Objects;

public class Period {

    private final PeriodEnum period;
    private final Calendar horario;

    /**
     * clear() unsets every field, so the time reads 00:00 until setHorario sets it.
     */
    public Period(PeriodEnum period){
        this.period = period;
        this.horario = Calendar.getInstance();
        horario.clear();
    }

    /**
     * Stores the Calendar itself, so changes made here show in the caller's object.
     */
    public Period(PeriodEnum period, Calendar horario) {
        this.period = period;
        this.horario = horario;
    }

    public void setHorario(Calendar horario) {
        // Only the hour and minute are copied, and the stored date and seconds stay as they were.
        this.horario.set(Calendar.HOUR_OF_DAY,horario.get(Calendar.HOUR_OF_DAY));
        this.horario.set(Calendar.MINUTE,horario.get(Calendar.MINUTE));
    }

    public Calendar getHorario() {
        return (Calendar) horario.clone();
    }

    public PeriodEnum getPeriod() {
        return period;
    }

    public int getHora(){
        return horario.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinuto(){
        return horario.get(Calendar.MINUTE);
    }

    /**
     * Calendar.add carries over, so 23:50 plus 20 minutes gives 00:10 on the next day.
     */
    public void addMinutos(int minutos){horario.add(Calendar.MINUTE,minutos);}

    public Period clonar(){
        return new Period(period,(Calendar)horario.clone());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Period period = (Period) o;
        return horario.equals(period.horario);
    }

    @Override
    public int hashCode() {
        return Objects.hash(horario);
    }
}
