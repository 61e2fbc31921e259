/*
 * Abstract base for a music screen that hosts other music screens, holding the SAmbiente it works
 * in, which is null until setAmbiente is called.
 */
package br.ind.scenario.embrace2.tela.musica;

import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;

public abstract class STelaMusicaAgregador extends STelaMusica {

    protected SAmbiente mAmbiente;

    public abstract String getTitulo();
    public abstract void recarregarTela(Template templateRecebido, int codigoDispositivoMusica);
    public abstract void atualizarControle();
    public abstract void removerUltimaTela();
    /**
     * These are redeclared abstract, so unlike the empty defaults in STelaMusica, every aggregator
     * must implement pararProcessos and recalcularViews.
     */
    public abstract void pararProcessos(boolean acionarListener);
    public abstract void recalcularViews();
    public abstract void abrirTela(STelaMusica telaMusica, int msToHidePlayer);
    public abstract void atualizarFonte();
    public abstract void atualizarTela(String tag, Template templateRecebido, int codigoDispositivoMusica);

    public SAmbiente getAmbiente() {
        return mAmbiente;
    }

    public void setAmbiente(SAmbiente ambiente) {
        this.mAmbiente = ambiente;
    }
}
