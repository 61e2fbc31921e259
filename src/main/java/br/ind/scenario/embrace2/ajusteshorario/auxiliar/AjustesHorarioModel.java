/*
 * Holds one decoded set of time settings: fixed and astronomical day and night periods, an
 * early-morning flag with its fixed and astronomical periods, and the locality name with latitude
 * and longitude text. Only the mode can change after construction; every other field is final.
 * clonar builds a new model in which each Period has gone through its own clonar while the strings
 * are shared. equals compares two models field by field, and hashCode feeds Objects.hash.
 */
package br.ind.scenario.embrace2.ajusteshorario.auxiliar;

import br.ind.scenario.embrace2.ajusteshorario.enums.ModoHorario;
import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.Period;

import java.util.Objects;

public class AjustesHorarioModel {

    /**
     * This is the one field that is not final, and setModo is its only writer, so the mode can be
     * switched on a model or on a clone.
     */
    private ModoHorario modo;
    private final Period periodDiaFixo, periodNoiteFixo, periodDiaAstronomico, periodNoiteAstronomico;
    private final boolean possuiMadrugada;
    /**
     * When AjustesHorarioListener builds the model, both early-morning fields come from the same
     * packet period, the astronomical one being a clonar copy of the fixed one.
     */
    private final Period periodMadrugadaFixo;
    private final Period periodMadrugadaAstronomico;
    /**
     * Latitude and longitude are preformatted text such as "-23º5' S", not numbers.
     */
    private final String nomeLocalidade;
    private final String latitude;
    private final String longitude;

    public AjustesHorarioModel(ModoHorario modo, Period periodDiaFixo, Period periodNoiteFixo,
                               Period periodDiaAstronomico, Period periodNoiteAstronomico, boolean possuiMadrugada,
                               Period periodMadrugadaFixo, Period periodMadrugadaAstronomico,
                               String nomeLocalidade, String latitude, String longitude) {
        this.modo = modo;
        this.periodDiaFixo = periodDiaFixo;
        this.periodNoiteFixo = periodNoiteFixo;
        this.periodDiaAstronomico = periodDiaAstronomico;
        this.periodNoiteAstronomico = periodNoiteAstronomico;
        this.possuiMadrugada = possuiMadrugada;
        this.periodMadrugadaFixo = periodMadrugadaFixo;
        this.periodMadrugadaAstronomico = periodMadrugadaAstronomico;
        this.nomeLocalidade = nomeLocalidade;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public ModoHorario getModo() {
        return modo;
    }

    public Period getPeriodDiaFixo() {
        return periodDiaFixo;
    }

    public Period getPeriodNoiteFixo() {
        return periodNoiteFixo;
    }

    public Period getPeriodDiaAstronomico() {
        return periodDiaAstronomico;
    }

    public Period getPeriodNoiteAstronomico() {
        return periodNoiteAstronomico;
    }

    public boolean isPossuiMadrugada() {
        return possuiMadrugada;
    }

    public Period getPeriodMadrugadaFixo() {
        return periodMadrugadaFixo;
    }

    public Period getPeriodMadrugadaAstronomico() {
        return periodMadrugadaAstronomico;
    }

    public String getNomeLocalidade() {
        return nomeLocalidade;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setModo(ModoHorario modo) {
        this.modo = modo;
    }

    /**
     * The mode, the flag and the strings are passed as they are; every Period, including both
     * early-morning ones, goes through its own clonar.
     */
    public AjustesHorarioModel clonar() {
        return new AjustesHorarioModel(modo, periodDiaFixo.clonar(), periodNoiteFixo.clonar(),
                periodDiaAstronomico.clonar(), periodNoiteAstronomico.clonar(), possuiMadrugada,
                periodMadrugadaFixo.clonar(), periodMadrugadaAstronomico.clonar(), nomeLocalidade, latitude, longitude);
    }

    /**
     * The mode is compared by identity, which is enough for enum constants. Every Period and
     * String field is compared through its own equals, so none of them may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        AjustesHorarioModel that = (AjustesHorarioModel) o;
        return possuiMadrugada == that.possuiMadrugada &&
                modo == that.modo &&
                periodDiaFixo.equals(that.periodDiaFixo) &&
                periodNoiteFixo.equals(that.periodNoiteFixo) &&
                periodDiaAstronomico.equals(that.periodDiaAstronomico) &&
                periodNoiteAstronomico.equals(that.periodNoiteAstronomico) &&
                periodMadrugadaFixo.equals(that.periodMadrugadaFixo) &&
                periodMadrugadaAstronomico.equals(that.periodMadrugadaAstronomico) &&
                nomeLocalidade.equals(that.nomeLocalidade) &&
                latitude.equals(that.latitude) &&
                longitude.equals(that.longitude);
    }

    @Override
    public int hashCode() {
        return Objects.hash(modo, possuiMadrugada, periodDiaFixo, periodNoiteFixo,
                periodDiaAstronomico, periodNoiteAstronomico, periodMadrugadaFixo, periodDiaAstronomico,
                nomeLocalidade, latitude, longitude);
    }
}
