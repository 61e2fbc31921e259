package br.ind.scenario.embrace2.componentes;

import org.w3c.dom.Node;

/**
 * Interface para todos que carregam informações de XML
 */
public interface ISuporteXML {

    /**
     * Pega o objeto do componente e de acordo com suas informações já seta-os
     * @param doc Objeto Node com as informações do componente
     * @return Object contendo as informações do node já preparadas
     */
    Object carregarXML(Node doc);
}
