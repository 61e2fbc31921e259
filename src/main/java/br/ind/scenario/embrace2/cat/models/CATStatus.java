/*
 * Status of a CAT, each constant carrying its byte code (OFF 0, ON 1, INIBIDO 2) and a lowercase
 * resource name.
 */
package br.ind.scenario.embrace2.cat.models;

public enum CATStatus {

    OFF     ((byte) 0),
    ON      ((byte) 1),
    INIBIDO ((byte) 2),;

    private final byte value;

    CATStatus(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Unknown bytes fall back to OFF instead of failing, for example 5 returns OFF.
     */
    public static CATStatus getCATStatus(byte tipo) {
        for (CATStatus catStatus: CATStatus.values()) {
            if (catStatus.value == tipo)
                return catStatus;
        }
        return OFF;
    }

    public String getResName() {
        switch (this) {
            case ON:
                return "on";
            case INIBIDO:
                return "inibido";
        }
        return "off";
    }

}
