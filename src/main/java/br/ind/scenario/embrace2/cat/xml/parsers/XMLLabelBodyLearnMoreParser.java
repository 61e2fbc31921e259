/*
 * Builds a LabelBodyLearnMore component from its element's id, label and TriggersSection number.
 * It returns null for any other element name or for any failure while reading attributes.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.components.LabelBodyLearnMore;

import org.w3c.dom.Node;

public class XMLLabelBodyLearnMoreParser extends XMLParser {

    @Override
    public Component makeComponent(Node node) {
        try {

            if (!node.getNodeName().equals("LabelBodyLearnMore"))
                throw new ClassCastException();

            return new LabelBodyLearnMore(parseId(node), parseLabel(node), parseTriggersSection(node));

        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Same lookup as the inherited parseInt applied to TRIGGERS_SECTION: an absent attribute gives
     * -1, and non-numeric text throws NumberFormatException, which makeComponent turns into null.
     */
    private int parseTriggersSection(Node node) {
        Node nodeAttr = node.getAttributes().getNamedItem(TRIGGERS_SECTION);
        return nodeAttr != null ? Integer.parseInt(nodeAttr.getNodeValue()) : -1;
    }
}
