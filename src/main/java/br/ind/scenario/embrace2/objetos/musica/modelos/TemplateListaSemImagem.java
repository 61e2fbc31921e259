/*
 * Text-only list template with the same title, count, next-command and navigation fields as
 * TemplateListaComImagemBase, plus the tab and reload flags of TemplateListaComImagem. It holds
 * ItemSemImagem items and extends Template directly. getFragment wraps it in a new
 * STelaMusicaListaSemImagem.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusicaListaSemImagem;

import java.util.List;

public class TemplateListaSemImagem extends Template implements TemplateFragment<STelaMusicaListaSemImagem> {

    public static final int ID = 8;

    private String titulo;

    private List<ItemSemImagem> itens;

    private Integer totalItens;

    private String proximoComando;

    /**
     * Defaults to true, and this class declares no setter for it.
     */
    private boolean abrirTemplate = true;

    /**
     * This flag and abrirNaTab start false and can be changed through their setters.
     */
    private boolean temVoltar;

    private boolean abrirNaTab;

    /**
     * Starts false; like abrirTemplate and totalItens, it has no setter in this class.
     */
    private boolean recarregarDados = false;

    public String getTitulo() {
        return titulo;
    }

    public List<ItemSemImagem> getItens() {
        return itens;
    }

    public void setItens(List<ItemSemImagem> itens) {
        this.itens = itens;
    }

    public Integer getTotalItens() {
        return totalItens;
    }

    public String getProximoComando() {
        return proximoComando;
    }

    public boolean isAbrirTemplate() {
        return abrirTemplate;
    }

    public boolean isTemVoltar() {
        return temVoltar;
    }

    public void setTemVoltar(boolean temVoltar) {
        this.temVoltar = temVoltar;
    }

    @Override
    public STelaMusicaListaSemImagem getFragment() {
        return new STelaMusicaListaSemImagem(this);
    }

    public boolean isAbrirNaTab() {
        return abrirNaTab;
    }

    public void setAbrirNaTab(boolean abrirNaTab) {
        this.abrirNaTab = abrirNaTab;
    }

    public boolean isRecarregarDados() {
        return recarregarDados;
    }

    @Override
    public int getId() {
        return ID;
    }
}
