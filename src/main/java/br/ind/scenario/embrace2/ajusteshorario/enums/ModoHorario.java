package br.ind.scenario.embrace2.ajusteshorario.enums;

/**
 * How the central decides the start of day and night: at fixed times or from sunrise and sunset.
 * The byte value is the one the central uses in the time-settings packets.
 */
public enum ModoHorario {

    ASTRONOMICO((byte) 0),
    FIXO((byte) 1);

    private final byte valor;

    ModoHorario(byte valor) {
        this.valor = valor;
    }

    public byte getValor() {
        return valor;
    }
}
