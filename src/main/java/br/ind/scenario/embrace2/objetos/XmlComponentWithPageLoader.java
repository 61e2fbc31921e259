/*
 * Contract for building an object from a DOM node, an Integer and a boolean flag.
 */
package br.ind.scenario.embrace2.objetos;

import org.w3c.dom.Node;

public interface XmlComponentWithPageLoader {
        public Object carregarXMLComPagina(Node sublist, Integer value, boolean identificarIdComunicacao);
}
