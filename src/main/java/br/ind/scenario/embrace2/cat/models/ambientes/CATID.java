/*
 * Value key identifying a CAT by ambiente id plus type byte. equals and hashCode cover both
 * fields, so it can serve as a hash map key.
 */
package br.ind.scenario.embrace2.cat.models.ambientes;

import java.util.Objects;

public class CATID {

    private final int idAmbiente;
    private final byte tipo;

    public CATID(int idAmbiente, byte tipo) {
        this.idAmbiente = idAmbiente;
        this.tipo = tipo;
    }

    public int getIdAmbiente() {
        return idAmbiente;
    }

    public byte getTipo() {
        return tipo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        CATID catid = (CATID) o;
        return idAmbiente == catid.idAmbiente &&
                tipo == catid.tipo;
    }

    @Override
    public int hashCode() {
        return Objects.hash(idAmbiente, tipo);
    }

    @Override
    public String toString() {
        // Formats the key as braces around id and type; for example, ambiente 3 with type 1 prints
        // {3:1}.
        return "{" + idAmbiente + ":" + tipo + "}";
    }

}
