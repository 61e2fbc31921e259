/*
 * Builds a LabelBody component from a LabelBody element's id, label and ShowReadMore flag,
 * returning null for other element names or on any parse failure.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.components.LabelBody;

import org.w3c.dom.Node;

public class XMLLabelBodyParser extends XMLParser {

    @Override
    public Component makeComponent(Node node) {
        try {

            if (!node.getNodeName().equals("LabelBody"))
                throw new ClassCastException();

            // ShowReadMore defaults to false when absent; a missing Label makes parseLabel throw,
            // and the result is null.
            return new LabelBody(parseId(node), parseLabel(node), parseBoolean(node, SHOW_READ_MORE));

        } catch (Throwable t) {
            return null;
        }
    }
}
