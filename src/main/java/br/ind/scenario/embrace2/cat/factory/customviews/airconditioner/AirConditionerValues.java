/*
 * Holds one air-conditioner setting as bytes for temperature, mode and fan, plus a byte list for
 * custom functions. AirConditionerView writes spinner positions into these fields, so the
 * temperature is an index within the selected mode's range rather than degrees. equals and
 * hashCode use all four fields, comparing the list by content. clonar returns a copy whose list
 * can change independently.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.airconditioner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AirConditionerValues {

    private byte temperatura;
    private byte modo;
    private byte fan;
    /**
     * Stored by reference; FuncoesGenericaCATAdapter resizes and writes this same list in place.
     */
    private final List<Byte> funcoesCustomizadas;

    public AirConditionerValues(byte temperatura, byte modo, byte fan, List<Byte> funcoesCustomizadas) {
        this.temperatura = temperatura;
        this.modo = modo;
        this.fan = fan;
        this.funcoesCustomizadas = funcoesCustomizadas;
    }

    public byte getTemperatura() {
        return temperatura;
    }

    public void setTemperatura(byte temperatura) {
        this.temperatura = temperatura;
    }

    public byte getModo() {
        return modo;
    }

    public void setModo(byte modo) {
        this.modo = modo;
    }

    public byte getFan() {
        return fan;
    }

    public void setFan(byte fan) {
        this.fan = fan;
    }

    public List<Byte> getFuncoesCustomizadas() {
        return funcoesCustomizadas;
    }

    public AirConditionerValues clonar(){
        // Copying the list keeps edits on the clone from reaching this object; the three bytes are
        // copied by value.
        return new AirConditionerValues(temperatura, modo, fan, new ArrayList<>(funcoesCustomizadas));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AirConditionerValues that = (AirConditionerValues) o;
        return temperatura == that.temperatura &&
               modo == that.modo &&
               fan == that.fan &&
               funcoesCustomizadas.equals(that.funcoesCustomizadas);
    }

    @Override
    public int hashCode() {
        return Objects.hash(temperatura, modo, fan, funcoesCustomizadas);
    }

    @Override
    public String toString() {
        return "AirConditionerValues{" +
                "temperatura=" + temperatura +
                ", modo=" + modo +
                ", fan=" + fan +
                ", funcoesCustomizadas=" + funcoesCustomizadas +
                '}';
    }
}
