/*
 * Lets a template build the STelaMusica screen of type T that displays it.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusica;

public interface TemplateFragment<T extends STelaMusica> {

    T getFragment();
}
