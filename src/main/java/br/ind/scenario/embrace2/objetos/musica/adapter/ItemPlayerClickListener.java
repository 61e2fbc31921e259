/*
 * Declares the callback that reports which player item was tapped.
 */
package br.ind.scenario.embrace2.objetos.musica.adapter;

import br.ind.scenario.embrace2.objetos.musica.modelos.ItemPlayer;

public interface ItemPlayerClickListener {
    void onItemClick(ItemPlayer itemPlayer);
}
