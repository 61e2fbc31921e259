/*
 * One group of search results: a title, a command, a total count and a list of items with images.
 * totalItens is an Integer and may be null independently of the list.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import java.util.List;

/**
 * mantem todas informacoes do template {@link TemplateBuscarTodos}
 */
public class ItemTemplateBuscarTodos {
    private String titulo;
    private String comando;
    private Integer totalItens;
    private List<ItemComImagem> itens;

    public String getTitulo() {
        return titulo;
    }

    public String getComando() {
        return comando;
    }

    public List<ItemComImagem> getItens() {
        return itens;
    }

    public Integer getTotalItens() {
        return totalItens;
    }
}
