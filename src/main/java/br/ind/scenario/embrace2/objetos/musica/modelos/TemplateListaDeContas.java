/*
 * Lists ItemConta entries and is shown on STelaMusicaListaPlayers, the same screen type
 * TemplateListaDePlayers returns.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusicaListaPlayers;

import java.util.List;

public class TemplateListaDeContas extends Template implements TemplateFragment<STelaMusicaListaPlayers> {

    public static final int ID = 17;

    private List<ItemConta> itens;

    public List<ItemConta> getItens() {
        return itens;
    }

    @Override
    public STelaMusicaListaPlayers getFragment() {
        // The screen is built without a reference to this template.
        return new STelaMusicaListaPlayers();
    }

    @Override
    public int getId() {
        return ID;
    }
}
