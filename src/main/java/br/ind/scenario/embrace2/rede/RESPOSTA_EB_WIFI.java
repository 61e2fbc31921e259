/*
 * Maps one-byte reply codes to enum values and back, with NENHUM standing for any code without a
 * case.
 */
package br.ind.scenario.embrace2.rede;

public enum RESPOSTA_EB_WIFI {


    VARREDURA,
    ACK,
    ERRO_AO_CONFIGURAR_DISPOSITIVO,
    DISPOSITIVO_ENTROU_REDE_WIFI,
    LISTA_SSID,
    NENHUM;


    /**
     * Codes 1, 2, 14, 89 and 90 have constants; any other byte, e.g. 3, yields NENHUM.
     */
    public static RESPOSTA_EB_WIFI getTipoPacote(byte comando) {
        RESPOSTA_EB_WIFI comandoEnum = NENHUM;
        switch (comando) {

            case 2:
                comandoEnum = ERRO_AO_CONFIGURAR_DISPOSITIVO;
                break;
            case 1:
                comandoEnum = ACK;
                break;
            case 14:
                comandoEnum = VARREDURA;
                break;
            case 89:
                comandoEnum = DISPOSITIVO_ENTROU_REDE_WIFI;
                break;
            case 90:
                comandoEnum = LISTA_SSID;
                break;

        }
        return comandoEnum;
    }


    /**
     * Inverse of getTipoPacote, so both switches must change together; NENHUM yields 0, which
     * getTipoPacote maps back to NENHUM.
     */
    public static byte getByte(RESPOSTA_EB_WIFI tipoComando) {

        int tipo = 0;

        switch (tipoComando) {
            case ERRO_AO_CONFIGURAR_DISPOSITIVO:
                tipo = 2;
                break;
            case ACK:
                tipo = 1;
                break;
            case VARREDURA:
                tipo = 14;
                break;
            case DISPOSITIVO_ENTROU_REDE_WIFI:
                tipo = 89;
                break;
            case LISTA_SSID:
                tipo = 90;
                break;

        }
        return (byte) tipo;
    }



}
