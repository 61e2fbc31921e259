package br.ind.scenario.embrace2.rede;

/**
 * Type of a frame on the cloud WebSocket relay, carried in the first byte of the frame body:
 * the connection id sent by the server, data from the app to the installation, data from the
 * installation to the app, and an error report.
 */
public enum TIPO_COMANDO_WEBSCOKET {
    TCC_COMANDO_CONEXAO,
    TCC_COMANDO_APP,
    TCC_COMANDO_INSTALACAO,
    TCC_COMANDO_ERRO,
    NENHUM;

    /**
     * Decodes a received type byte. Any byte without a case gives NENHUM, so a switch on the
     * result never sees null.
     */
    public static TIPO_COMANDO_WEBSCOKET getTipoComando(byte tipo) {
        switch (tipo) {
            case 0x01:
                return TCC_COMANDO_CONEXAO;
            case 0x02:
                return TCC_COMANDO_APP;
            case 0x03:
                return TCC_COMANDO_INSTALACAO;
            case 0x04:
                return TCC_COMANDO_ERRO;
            default:
                return NENHUM;
        }
    }

    /**
     * The byte written for a type; the inverse of getTipoComando. NENHUM gives 0.
     */
    public static byte getTipoComandoWebSocket(TIPO_COMANDO_WEBSCOKET tipo) {
        switch (tipo) {
            case TCC_COMANDO_CONEXAO:
                return 0x01;
            case TCC_COMANDO_APP:
                return 0x02;
            case TCC_COMANDO_INSTALACAO:
                return 0x03;
            case TCC_COMANDO_ERRO:
                return 0x04;
            default:
                return 0x00;
        }
    }
}
