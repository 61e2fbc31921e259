/*
 * Declares the callback that reports which account item was tapped.
 */
package br.ind.scenario.embrace2.objetos.musica.adapter;

import br.ind.scenario.embrace2.objetos.musica.modelos.ItemConta;

public interface ItemContaClickListener {
    void onItemClick(ItemConta itemConta);
}
