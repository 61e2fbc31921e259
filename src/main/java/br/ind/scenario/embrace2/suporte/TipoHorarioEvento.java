/*
 * Each timing kind maps to a byte code from 0 to 2. getEnum reverses the mapping and returns null
 * for any other byte, such as 5.
 */
package br.ind.scenario.embrace2.suporte;

public enum TipoHorarioEvento {
    HORARIO((byte) 0),
    AMANHECER((byte) 1),
    ANOITECER((byte) 2);

    private final byte value;

    TipoHorarioEvento(byte pValue) {
	this.value = pValue;
    }

    public byte getValue() {
	return value;
    }

    public static TipoHorarioEvento getEnum(byte pValue) {
	for (TipoHorarioEvento tipoHorario : TipoHorarioEvento.values()) {
	    if (tipoHorario.value == pValue) {
		return tipoHorario;
	    }
	}
	return null;
    }
}
