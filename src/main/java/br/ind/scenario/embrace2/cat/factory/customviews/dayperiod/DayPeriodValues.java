/*
 * Holds the horarioPadrao flag and three Calendar times, dia, noite and madrugada, and compares
 * and hashes objects by all four values. The constructor and clonar copy the Calendars. The
 * getters and setters pass the held instances straight through, so a caller that changes a
 * returned Calendar changes this object.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.dayperiod;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class DayPeriodValues {

    private boolean horarioPadrao;
    private Calendar dia;
    private Calendar noite;
    private Calendar madrugada;

    /**
     * All three Calendars must be non-null because clone() is called on each one, so the new
     * object shares no Calendar with the caller.
     */
    public DayPeriodValues(boolean horarioPadrao, Calendar dia, Calendar noite, Calendar madrugada) {
        this.horarioPadrao = horarioPadrao;
        this.dia = (Calendar) dia.clone();
        this.noite = (Calendar) noite.clone();
        this.madrugada = (Calendar) madrugada.clone();
    }

    public void setHorarioPadrao(boolean horarioPadrao) {
        this.horarioPadrao = horarioPadrao;
    }

    public boolean isHorarioPadrao() {
        return horarioPadrao;
    }

    /**
     * Returns the held instance, not a copy, so edits made through it are stored here.
     */
    public Calendar getDia() {
        return dia;
    }

    public void setDia(Calendar dia) {
        this.dia = dia;
    }

    public Calendar getNoite() {
        return noite;
    }

    public void setNoite(Calendar noite) {
        this.noite = noite;
    }

    public Calendar getMadrugada() {
        return madrugada;
    }

    public void setMadrugada(Calendar madrugada) {
        this.madrugada = madrugada;
    }

    /**
     * The copy has its own Calendars, so changing its times leaves this object untouched.
     */
    public DayPeriodValues clonar(){
        return new DayPeriodValues(horarioPadrao,(Calendar)dia.clone(),(Calendar)noite.clone(),(Calendar)madrugada.clone());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DayPeriodValues that = (DayPeriodValues) o;
        // Calendar.equals compares the instant and settings such as the time zone, so the same
        // hour and minute on different dates are unequal.
        return horarioPadrao == that.horarioPadrao && dia.equals(that.dia) && noite.equals(that.noite) && madrugada.equals(that.madrugada);
    }

    @Override
    public int hashCode() {
        return Objects.hash(horarioPadrao, dia, noite, madrugada);
    }

    @Override
    public String toString() {
        return "DayPeriodValues{" +
                "horarioPadrao=" + horarioPadrao +
                ", dia=" + getTimeString(dia) +
                ", noite=" + getTimeString(noite) +
                ", madrugada=" + getTimeString(madrugada) +
                '}';
    }

    /**
     * The hour runs from 0 to 23 and neither part is zero-padded, so 7:05 prints as "7:5" and
     * 13:30 prints as "13:30".
     */
    public static String getTimeString(Calendar calendar){
        return String.format(Locale.getDefault(),"%d:%d",calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
}
