/*
 * Declares the callback used to report which player-grouping list item was tapped.
 */
package br.ind.scenario.embrace2.objetos.musica.adapter;

import br.ind.scenario.embrace2.objetos.musica.modelos.ItemTemplateListaAgruparPlayers;

public interface ItemAgruparPlayersClickListener {
    void onItemClick(ItemTemplateListaAgruparPlayers itemTemplateListaAgruparPlayers);
}
