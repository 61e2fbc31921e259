/*
 * Converts project type strings into constants.
 */
package br.ind.scenario.embrace2.objetos;

public enum TIPO_PROJETO
{
    IPHONE,
    IPAD,
    IPHONE5,
    PERSONALIZADO;

    public static TIPO_PROJETO valor(String valor)
    {
        // An unknown string gives null, and a null argument throws NullPointerException in the
        // string switch.
        switch (valor) {
            case "tpIPhone":
                return IPHONE;
            case "tpIPad":
                return IPAD;
            case "tpIPhone5":
                return IPHONE5;
            case "tpProjetoVirtualCustom":
                return PERSONALIZADO;
            default:
                return null;
        }
    }
}
