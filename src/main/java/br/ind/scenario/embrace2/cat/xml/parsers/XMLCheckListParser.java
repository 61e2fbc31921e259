/*
 * Builds a CheckList from a CheckList element and fills it with a CheckItem for each child element
 * named CheckItem, in document order. makeComponent first creates the list from its own
 * attributes. It then passes every child node to makeItem, which returns null for text nodes and
 * other elements so that they are skipped.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import br.ind.scenario.embrace2.cat.models.components.CheckList;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.items.CheckItem;

import org.w3c.dom.Node;

public class XMLCheckListParser extends XMLParser {

    private static final String ID_INTERLOCK = "IdInterlock";

    @Override
    public Component makeComponent(Node node) {
        try {

            if (!node.getNodeName().equals("CheckList"))
                throw new ClassCastException();

            CheckList checkList = new CheckList(parseId(node), parseSourceId(node), parseFlowController(node), parseInt(node, ID_INTERLOCK));

            for (int i = 0; i < node.getChildNodes().getLength(); i++) {
                CheckItem item = makeItem(node.getChildNodes().item(i));
                if (item != null)
                    checkList.addCheckItem(item);
            }

            return checkList;
        } catch (Throwable t) {
            return null;
        }
    }

    private CheckItem makeItem(Node node) {
        try {

            if (!node.getNodeName().equals("CheckItem"))
                throw new ClassCastException();

            // Only NullPointerException and ClassCastException are caught here. A non-numeric Id
            // therefore throws NumberFormatException out to makeComponent, which then returns null
            // for the whole list.
            return new CheckItem(parseId(node), parseLabel(node));

        } catch (NullPointerException | ClassCastException e) {
            return null;
        }
    }
}
