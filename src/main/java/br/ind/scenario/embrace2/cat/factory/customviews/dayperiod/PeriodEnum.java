/*
 * Names the three periods a DayPeriodView can show.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.dayperiod;

public enum PeriodEnum {
    DIA,NOITE,MADRUGADA
}
