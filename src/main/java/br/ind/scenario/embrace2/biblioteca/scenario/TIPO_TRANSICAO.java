/*
 * Lists the screen transition kinds and maps integer codes to them: 0 gives NENHUM, codes 1 to 7
 * all give ESMAECER, and any other code gives null, which callers must handle.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

public enum TIPO_TRANSICAO {
    NENHUM,
    GIRAR_DA_ESQUERDA_PARA_DIREITA,
    GIRAR_DA_DIREITA_PARA_ESQUERDA,
    ESMAECER,
    GIRAR_DE_BAIXO_PARA_CIMA,
    GIRAR_DE_CIMA_PARA_BAIXO;


    public static TIPO_TRANSICAO valor(int valor) {
        switch (valor) {
            case 0: return NENHUM;
            case 1: return ESMAECER;
            case 2: return ESMAECER;
            case 3: return ESMAECER;
            case 4: return ESMAECER;
            case 5: return ESMAECER;
            case 6: return ESMAECER;
            case 7: return ESMAECER;
            default: return null;
        }
    }
}
