/*
 * Declares two callbacks for a navigation item, onItemClick and onItemReClick. Both pass the same
 * template, so the implementer tells the two cases apart only by which method is called.
 */
package br.ind.scenario.embrace2.objetos.musica.adapter;

import br.ind.scenario.embrace2.objetos.musica.modelos.ItemTemplateDeFuncionalidadeDeNavegacao;

public interface ItemTabClickListener {
    void onItemClick(ItemTemplateDeFuncionalidadeDeNavegacao itemTemplateDeFuncionalidadeDeNavegacao);
    void onItemReClick(ItemTemplateDeFuncionalidadeDeNavegacao itemTemplateDeFuncionalidadeDeNavegacao);
}
