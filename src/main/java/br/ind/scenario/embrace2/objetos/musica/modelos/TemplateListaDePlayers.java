/*
 * Lists ItemPlayer entries for STelaMusicaListaPlayers, the screen type TemplateListaDeContas also
 * returns.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusicaListaPlayers;

import java.util.List;

public class TemplateListaDePlayers extends Template implements TemplateFragment<STelaMusicaListaPlayers> {

    public static final int ID = 2;

    private List<ItemPlayer> itens;

    public List<ItemPlayer> getItens() {
        return itens;
    }

    @Override
    public STelaMusicaListaPlayers getFragment() {
        // Unlike most templates here, this passes nothing to the screen's constructor.
        return new STelaMusicaListaPlayers();
    }

    @Override
    public int getId() {
        return ID;
    }
}
