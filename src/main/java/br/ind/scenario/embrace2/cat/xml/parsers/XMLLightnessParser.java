/*
 * Builds a Lightness component holding only the element's id. An element not named Lightness, or a
 * non-numeric Id, gives null, and a missing Id passes through as -1.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.components.Lightness;

import org.w3c.dom.Node;

public class XMLLightnessParser extends XMLParser {

    @Override
    public Component makeComponent(Node node) {
        try {

            if (!node.getNodeName().equals("Lightness"))
                throw new ClassCastException();

            return new Lightness(parseId(node));

        } catch (Throwable t) {
            return null;
        }
    }
}
