/*
 * Builds a TimeInterval component holding only the element's id, which is -1 when Id is absent.
 * Other element names, or a non-numeric Id, give null.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.components.TimeInterval;

import org.w3c.dom.Node;

public class XMLTimeIntervalParser extends XMLParser {

    @Override
    public Component makeComponent(Node node) {
        try {

            if (!node.getNodeName().equals("TimeInterval"))
                throw new ClassCastException();

            return new TimeInterval(parseId(node));

        } catch (Throwable t) {
            return null;
        }
    }
}
