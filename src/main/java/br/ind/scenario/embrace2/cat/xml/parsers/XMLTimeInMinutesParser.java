/*
 * Builds a TimeInMinutes component from an element named TimeInMinutes, taking its id and label;
 * any other element or any parse failure gives null.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.components.TimeInMinutes;

import org.w3c.dom.Node;

public class XMLTimeInMinutesParser extends XMLParser {

    @Override
    public Component makeComponent(Node node) {
        try {

            if (!node.getNodeName().equals("TimeInMinutes"))
                throw new ClassCastException();

            // A missing Label throws in parseLabel, so the element yields null rather than an
            // empty label.
            String label = parseLabel(node);
            return new TimeInMinutes(parseId(node), label != null ? label : "");

        } catch (Throwable t) {
            return null;
        }
    }
}
