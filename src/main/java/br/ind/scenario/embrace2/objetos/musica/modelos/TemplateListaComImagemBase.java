/*
 * Abstract base for image-list templates, holding the title, ItemComImagem items, total count,
 * next command and navigation flags; subclasses fix the screen type T and supply getFragment and
 * getId.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusica;

import java.util.List;

public abstract class TemplateListaComImagemBase<T extends STelaMusica> extends Template implements TemplateFragment<T> {

    private String titulo;

    private List<ItemComImagem> itens;

    private Integer totalItens;

    private String proximoComando;

    /**
     * Defaults to true and has no setter here, unlike temVoltar, which defaults to false and can
     * be set.
     */
    private boolean abrirTemplate = true;

    private boolean temVoltar;

    public String getTitulo() {
        return titulo;
    }

    public List<ItemComImagem> getItens() {
        return itens;
    }

    public void setItens(List<ItemComImagem> itens) {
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
}
