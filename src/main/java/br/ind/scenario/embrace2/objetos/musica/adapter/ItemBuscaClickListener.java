/*
 * Declares two callbacks, one for a tapped result item and one for a tapped section name.
 */
package br.ind.scenario.embrace2.objetos.musica.adapter;

import br.ind.scenario.embrace2.objetos.musica.modelos.ItemComImagem;

public interface ItemBuscaClickListener {
    void onItemClick(ItemComImagem itemComImagem);
    void onSecaoClick(String secao);
}
