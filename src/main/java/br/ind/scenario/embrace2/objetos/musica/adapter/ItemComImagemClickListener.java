/*
 * Declares the callback that reports a tapped item that has an image.
 */
package br.ind.scenario.embrace2.objetos.musica.adapter;

import br.ind.scenario.embrace2.objetos.musica.modelos.ItemComImagem;

public interface ItemComImagemClickListener {
    void onItemClick(ItemComImagem itemComImagem);
}
