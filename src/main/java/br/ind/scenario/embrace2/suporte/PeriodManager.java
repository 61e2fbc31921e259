/*
 * Keeps the day, night and optional dawn (madrugada) time fields consistent with their Period
 * objects. When the user edits one field, the new time is stored. If the set of times is then
 * invalid, a neighbouring field is moved to one minute after or before the edited period. All
 * comparisons use only hour and minute.
 */
package br.ind.scenario.embrace2.suporte;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.Period;
import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.PeriodEnum;
import br.ind.scenario.embrace2.componentes.time.TimeTextView;

import java.util.Calendar;

public class PeriodManager {

    private final TimeTextView etDia;
    private final TimeTextView etNoite;
    private final TimeTextView etMadrugada;

    private final Period periodDia;
    private final Period periodNoite;
    private final Period periodMadrugada;

    /**
     * etMadrugada may be null, which gives a two-period setup with only day and night.
     */
    public PeriodManager(Pair<TimeTextView, Period> etDia, Pair<TimeTextView, Period> etNoite, Pair<TimeTextView, Period> etMadrugada){
        this.etDia = etDia.first;
        this.periodDia = etDia.second;
        this.etNoite = etNoite.first;
        this.periodNoite = etNoite.second;
        this.etMadrugada = etMadrugada != null ? etMadrugada.first : null;
        this.periodMadrugada = etMadrugada != null ? etMadrugada.second : null;
        configTextViews();
    }

    private void configTextViews(){
        Calendar calendarDia = periodDia.getHorario();
        configLabel(periodDia, calendarDia, etDia);

        Calendar calendarNoite = periodNoite.getHorario();
        configLabel(periodNoite, calendarNoite, etNoite);

        if(periodMadrugada != null && etMadrugada != null){
            Calendar calendarMadrugada = periodMadrugada.getHorario();
            configLabel(periodMadrugada, calendarMadrugada, etMadrugada);
        }

    }

    /**
     * When the period has no time, the label gets no value and no change listener.
     */
    private void configLabel(Period period, Calendar calendar, TimeTextView label){
        if(calendar == null) return;
        period.setHorario(calendar);
        Calendar horario = period.getHorario();
        label.setCalendar(horario);
        label.addOnTimeChange(calendarParam -> {
            // A new time equal to or later than the stored one counts as a forward move. For
            // example, 08:00 changed to 08:30 goes to adjustProximoPeriodo, and 08:30 changed to
            // 08:00 goes to adjustPeriodoAnterior.
            boolean isProximoPeriodo = compareCalendars(calendarParam, period.getHorario()) >= 0;
            period.setHorario(calendarParam);

            if(isProximoPeriodo)
                adjustProximoPeriodo(period);
            else
                adjustPeriodoAnterior(period);
        });
    }

    /**
     * Leaves things alone when the times are already valid. Otherwise it sets the field that
     * follows the edited period to one minute after it; for example, day moved onto night's 18:00
     * sets night to 18:01.
     */
    private void adjustProximoPeriodo(Period period) {

        if(arePeriodsValid()) return;

        if(period.getPeriod() == PeriodEnum.DIA){

            adjust(periodDia, etNoite, true);

        }else if(period.getPeriod() == PeriodEnum.NOITE) {

            if(hasDawn()){
                adjust(periodNoite, etMadrugada,true);
            }else{
                // Without dawn, a conflicting forward move of night sets the day field to one
                // minute before night.
                adjust(periodNoite, etDia,false);
            }
        }else{

            adjust(periodMadrugada, etDia,true);

        }
    }

    /**
     * Mirror of adjustProximoPeriodo for backward moves, usually setting the preceding field one
     * minute earlier.
     */
    private void adjustPeriodoAnterior(Period period){

        if(arePeriodsValid()) return;

        if(period.getPeriod() == PeriodEnum.DIA){

            if(hasDawn()){
                adjust(periodDia, etMadrugada,false);

            }else{
                adjust(periodDia, etNoite,true);
            }

        }else if(period.getPeriod() == PeriodEnum.NOITE) {
            adjust(periodNoite, etDia,false);

        }else{
            adjust(periodMadrugada, etNoite,false);
        }
    }

    private boolean hasDawn(){
        return etMadrugada != null && periodMadrugada != null;
    }

    /**
     * Writes the period's time shifted by one minute into etNext; period is null only in dawn mode
     * when there is no dawn period.
     */
    private void adjust(Period period, TimeTextView etNext, boolean isAfter){

        if(period == null) return;

        Calendar horario = period.getHorario();
        if(isAfter)
            horario.add(Calendar.MINUTE, 1);
        else
            horario.add(Calendar.MINUTE, -1);

        etNext.setCalendar(horario);
    }

    /**
     * In two-period mode, valid simply means day and night differ. With dawn, all three must
     * differ and must not follow the cyclic order day, dawn, night. For example, day 06:00, night
     * 18:00, dawn 00:00 is valid, while day 06:00, dawn 12:00, night 18:00 is not.
     */
    private boolean arePeriodsValid(){
        Calendar horarioDia = periodDia.getHorario();
        Calendar horarioNoite = periodNoite.getHorario();

        if(periodMadrugada == null)
            return !timeIsEqual(horarioDia, horarioNoite);

        Calendar horarioMadrugada = periodMadrugada.getHorario();

        return !(compareCalendars(horarioMadrugada, horarioDia) > 0 && compareCalendars(horarioMadrugada, horarioNoite) < 0) &&
                !(compareCalendars(horarioDia, horarioNoite) > 0 && compareCalendars(horarioDia, horarioMadrugada) < 0) &&
                !(compareCalendars(horarioNoite, horarioMadrugada) > 0 && compareCalendars(horarioNoite, horarioDia) < 0) &&
                !(compareCalendars(horarioDia, horarioNoite) == 0) &&
                !(compareCalendars(horarioNoite, horarioMadrugada) == 0) &&
                !(compareCalendars(horarioMadrugada, horarioDia) == 0);

    }

    private boolean timeIsEqual(Calendar c1, Calendar c2){
        return compareCalendars(c1, c2) == 0;
    }

    /**
     * Hour of day first, then minute; seconds and dates are ignored, so 10:05 against 10:30 gives
     * -1.
     */
    private int compareCalendars(Calendar c1, Calendar c2){
        int hourComparation = compareCalendars(c1, c2, Calendar.HOUR_OF_DAY);
        if(hourComparation != 0)
            return hourComparation;
        return compareCalendars(c1, c2, Calendar.MINUTE);
    }

    private int compareCalendars(Calendar c1, Calendar c2, int constant){
        return Integer.compare(c1.get(constant), c2.get(constant));
    }
}
