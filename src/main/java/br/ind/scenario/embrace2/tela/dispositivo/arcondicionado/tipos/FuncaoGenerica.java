/*
 * A named generic function holding an ordered list of possible values and the index of the
 * selected one, which starts at 0. The adapter advances the index on each tap and sets it directly
 * from device feedback, and getSelectedComponentVisual turns the index back into a value, or null.
 * The considerarCAT flag is only stored and returned.
 */
package br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos;

import java.util.List;

public class FuncaoGenerica {
    private final String nome;
    private final boolean considerarCAT;
    private final List<ComponenteVisual> valorGenericoList;
    /**
     * Marked transient, so Java serialization skips it and a restored object starts again at index
     * 0.
     */
    private transient int indexValorGenericoSelecionado;

    public FuncaoGenerica(String nome, List<ComponenteVisual> valorGenericoList, boolean considerarCAT) {
        this.nome = nome;
        this.valorGenericoList = valorGenericoList;
        this.considerarCAT = considerarCAT;
    }

    public String getNome() {
        return nome;
    }

    public List<ComponenteVisual> getValorGenericoList() {
        return valorGenericoList;
    }

    public boolean isConsiderarCAT() {
        return considerarCAT;
    }

    public ComponenteVisual getSelectedComponentVisual() {
        // With an empty list, index 0 is not below size 0, so this returns null.
        return valorGenericoList.size() > indexValorGenericoSelecionado ? valorGenericoList.get(indexValorGenericoSelecionado) : null;
    }

    public boolean setIndexValorGenericoSelecionado(int indexValorGenericoSelecionado) {
        int indexAtual = this.indexValorGenericoSelecionado;
        this.indexValorGenericoSelecionado = indexValorGenericoSelecionado;
        // Reports whether the selection changed, e.g. setting 2 while 2 is already selected
        // returns false.
        return indexValorGenericoSelecionado != indexAtual;
    }

    public void setNextIndexValorGenericoSelecionado() {
        indexValorGenericoSelecionado++;
        // Wraps around: with three values, index 2 becomes 3 and then goes back to 0; with an
        // empty list it stays 0.
        if (indexValorGenericoSelecionado >= valorGenericoList.size()) {
            indexValorGenericoSelecionado = 0;
        }
    }
}
