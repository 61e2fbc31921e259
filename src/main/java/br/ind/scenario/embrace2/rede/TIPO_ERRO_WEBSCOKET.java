/*
 * Lists the error kinds a WebSocket reply can report, plus NONE. getTipoErro turns a single error
 * byte into one of these constants.
 */
package br.ind.scenario.embrace2.rede;

public enum TIPO_ERRO_WEBSCOKET {
    AUTHORIZATION_NOT_FOUND_ERROR_COMMAND,
    AUTHORIZATION_INVALID_AUTH_ERROR_COMMAND,
    AUTHORIZATION_EXPIRED_ERROR_COMMAND,
    USER_NOT_FOUND_ERROR_COMMAND,
    USER_BLOCKED_ERROR_COMMAND,
    USER_NOT_HAVE_INSTALLATION_ERROR_COMMAND,
    USER_NOT_HAVE_INSTALLATION_ACCESS_PERMISSION_ERROR_COMMAND,
    INSTALLATION_NOT_CONNECTED_ERROR_COMMAND,
    NONE;

    /**
     * Matches the byte against eight fixed codes. For example, 0x11 gives
     * USER_BLOCKED_ERROR_COMMAND. Any byte not listed, including zero, returns NONE, so callers
     * never get null.
     */
    public static TIPO_ERRO_WEBSCOKET getTipoErro(byte tipoErro) {
        switch (tipoErro) {
            case (byte) 0x02:
                return INSTALLATION_NOT_CONNECTED_ERROR_COMMAND;
            case (byte) 0x10:
                return USER_NOT_FOUND_ERROR_COMMAND;
            case (byte) 0x11:
                return USER_BLOCKED_ERROR_COMMAND;
            case (byte) 0x12:
                return USER_NOT_HAVE_INSTALLATION_ERROR_COMMAND;
            case (byte) 0x13:
                return USER_NOT_HAVE_INSTALLATION_ACCESS_PERMISSION_ERROR_COMMAND;
            case (byte) 0x20:
                return AUTHORIZATION_NOT_FOUND_ERROR_COMMAND;
            case (byte) 0x21:
                return AUTHORIZATION_INVALID_AUTH_ERROR_COMMAND;
            case (byte) 0x23:
                return AUTHORIZATION_EXPIRED_ERROR_COMMAND;
            default:
                return NONE;
        }
    }
}
