/*
 * Image list template that adds tab-opening and reload flags to the shared fields of
 * TemplateListaComImagemBase and is rendered through STelaMusicaListaComImagem.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusicaListaComImagem;

public class TemplateListaComImagem extends TemplateListaComImagemBase<STelaMusicaListaComImagem> {

    public static final int ID = 7;

    private boolean abrirNaTab;

    /**
     * Starts false, and no method in this class changes it.
     */
    private boolean recarregarDados = false;

    public boolean isAbrirNaTab() {
        return abrirNaTab;
    }

    public void setAbrirNaTab(boolean abrirNaTab) {
        this.abrirNaTab = abrirNaTab;
    }

    @Override
    public STelaMusicaListaComImagem getFragment() {
        return new STelaMusicaListaComImagem(this);
    }

    public boolean isRecarregarDados() {
        return recarregarDados;
    }

    @Override
    public int getId() {
        return ID;
    }
}
