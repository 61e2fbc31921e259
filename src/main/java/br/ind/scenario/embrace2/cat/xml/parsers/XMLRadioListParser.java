/*
 * Builds a RadioList from a RadioList element, then adds a RadioItem for each child element named
 * RadioItem, in document order. The list's own id, flow-controller flag and visibility-controller
 * pair come from the inherited helpers. Each item is read by makeItem. It returns null for text
 * nodes, other elements and items whose attributes fail to parse, so those children are skipped
 * without failing the list.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.components.RadioList;
import br.ind.scenario.embrace2.cat.models.items.RadioItem;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XMLRadioListParser extends XMLParser {

    @Override
    public Component makeComponent(Node node) {
        try {

            if (!node.getNodeName().equals("RadioList"))
                throw new ClassCastException();

            Pair<Boolean, Integer> visibilityController = parseVisibilityController(node);

            // A null pair would give false and -1, the same defaults parseVisibilityController
            // uses when no VisibilityController attribute is present.
            RadioList radioList = new RadioList(parseId(node), parseFlowController(node),
                    visibilityController != null && visibilityController.first,
                    visibilityController != null ? visibilityController.second : -1);

            for (int i = 0; i < node.getChildNodes().getLength(); i++) {
                RadioItem item = makeItem(node.getChildNodes().item(i));
                if (item != null)
                    radioList.addRadioItem(item);
            }
            return radioList;

        } catch (Throwable t) {
            return null;
        }

    }

    private RadioItem makeItem(Node node) {
        try {

            if (!node.getNodeName().equals("RadioItem"))
                throw new ClassCastException();

            NamedNodeMap attributes = node.getAttributes();

            if (attributes == null) return null;

            // NextSection and Value default to -1 when absent; non-numeric text drops just this
            // item.
            int nextSection = attributes.getNamedItem(NEXT_SECTION) != null ? Integer.parseInt(attributes.getNamedItem(NEXT_SECTION).getNodeValue()) : -1;
            int value = attributes.getNamedItem(VALUE) != null ? Integer.parseInt(attributes.getNamedItem(VALUE).getNodeValue()) : -1;

            String label = attributes.getNamedItem(DESCRIPTION).getNodeValue();
            String description = attributes.getNamedItem(DESCRIPTION) != null ? attributes.getNamedItem(DESCRIPTION).getNodeValue()
                                                                              : label;
            // ControlledVisibilityComponentStatus defaults to true when absent, unlike
            // parseBoolean, whose default is false.
            boolean componentStatus = attributes.getNamedItem(CONTROLLED_VISIBILITY_COMPONENT_STATUS) != null ? Boolean.parseBoolean(
                                                                                    attributes.getNamedItem(CONTROLLED_VISIBILITY_COMPONENT_STATUS).getNodeValue()) : true;

            // The label comes from the Label attribute via parseLabel, so an item without Label is
            // dropped.
            return new RadioItem(parseLabel(node), description, parseId(node), nextSection, value, componentStatus);

        } catch (Throwable t) {
            return null;
        }
    }
}
