/*
 * Enumerates four download types and gives each one a numeric byte value.
 */
package br.ind.scenario.embrace2.rede;

public enum TIPO_DOWNLOAD_GUITV {
    PC_ARQUIVO_GRADE,
    PC_ARQUIVO_BANCO,
    PC_ARQUIVO_LOGOS,
    PC_ARQUIVO_GUIACONF;

    /**
     * The switch returns 5, 3 or 6 for the first three constants; PC_ARQUIVO_GUIACONF falls
     * through to 0.
     */
    public static long getByte(TIPO_DOWNLOAD_GUITV tipoDownload) {
        switch (tipoDownload) {
            case PC_ARQUIVO_GRADE:
                return 5;
            case PC_ARQUIVO_BANCO:
                return 3;
            case PC_ARQUIVO_LOGOS:
                return 6;
        }

        return 0;
    }
}
