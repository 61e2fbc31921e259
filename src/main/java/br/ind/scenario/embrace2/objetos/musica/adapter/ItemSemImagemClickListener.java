/*
 * Declares the callback that reports a tapped item that has no image.
 */
package br.ind.scenario.embrace2.objetos.musica.adapter;

import br.ind.scenario.embrace2.objetos.musica.modelos.ItemSemImagem;

public interface ItemSemImagemClickListener {
    void onItemClick(ItemSemImagem itemSemImagem);
}
