/*
 * Holds the title and item list for the player-grouping screen; getFragment builds a new
 * STelaMusicaListaAgruparPlayers around this template on every call.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusicaListaAgruparPlayers;

import java.util.List;

public class TemplateListaAgruparPlayers extends Template implements TemplateFragment<STelaMusicaListaAgruparPlayers> {

    public static final int ID = 18;

    private String titulo;

    /**
     * A List, so the items keep the order they were given in.
     */
    private List<ItemTemplateListaAgruparPlayers> itens;

    public String getTitulo() {
        return titulo;
    }

    public List<ItemTemplateListaAgruparPlayers> getItens() {
        return itens;
    }

    @Override
    public STelaMusicaListaAgruparPlayers getFragment() {
        return new STelaMusicaListaAgruparPlayers(this);
    }

    @Override
    public int getId() {
        return ID;
    }
}
