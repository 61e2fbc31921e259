/*
 * An operating-mode component that adds a Suporte.Range and a flag marking a heating mode to the
 * base function and name; both are fixed at construction and afterwards only read.
 */
package br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos;

import br.ind.scenario.embrace2.suporte.Suporte;

public class Modo extends ComponenteVisual {

    private final Suporte.Range range;
    private final boolean modoAquecimento;

    public Modo(String funcaoPadrao, String nome, Suporte.Range range, boolean modoAquecimento) {
        super(funcaoPadrao, nome);
        this.range = range;
        this.modoAquecimento = modoAquecimento;
    }

    public boolean isModoAquecimento() {
        return modoAquecimento;
    }

    public Suporte.Range getRange() {
        return range;
    }
}
