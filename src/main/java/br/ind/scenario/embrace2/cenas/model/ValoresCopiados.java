/*
 * Immutable holder for one copy action: the fade time in seconds and a map from join number to
 * each copied value, stored as passed in. colarDados reads it back to paste.
 */
package br.ind.scenario.embrace2.cenas.model;

import java.util.Map;

public class ValoresCopiados {

    private final int transicaoSegundos;
    private final Map<Integer, Object> dadosMap;

    public ValoresCopiados(int transicaoSegundos, Map<Integer, Object> dadosMap) {
        this.transicaoSegundos = transicaoSegundos;
        this.dadosMap = dadosMap;
    }

    public int getTransicaoSegundos() {
        return transicaoSegundos;
    }

    public Map<Integer, Object> getDadosMap() {
        return dadosMap;
    }
}
