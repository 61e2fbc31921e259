/*
 * Builds a LabelTitle component from a LabelTitle element's id and label. It yields null for any
 * other element, or when the Label attribute is missing, since parseLabel then throws.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.components.LabelTitle;

import org.w3c.dom.Node;

public class XMLLabelTitleParser extends XMLParser {

    @Override
    public Component makeComponent(Node node) {
        try {

            if (!node.getNodeName().equals("LabelTitle"))
                throw new ClassCastException();

            return new LabelTitle(parseId(node), parseLabel(node));

        } catch (Throwable t) {
            return null;
        }
    }
}
