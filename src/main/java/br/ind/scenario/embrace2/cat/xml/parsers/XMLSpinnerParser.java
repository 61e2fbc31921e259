/*
 * Builds a Spinner from a Spinner element and fills it with a SpinnerItem for each child element
 * named SpinnerItem. Unlike the other parsers here, the spinner's own label is optional and
 * becomes an empty string when absent. Each item still needs a Label, and items that fail to parse
 * are skipped rather than failing the spinner.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.components.Spinner;
import br.ind.scenario.embrace2.cat.models.items.SpinnerItem;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XMLSpinnerParser extends XMLParser {

    @Override
    public Component makeComponent(Node node) {
        try {

            if (!node.getNodeName().equals("Spinner"))
                throw new ClassCastException();

            String label;
            // The inner catch absorbs the NullPointerException that parseLabel throws for a
            // missing Label, so it never reaches the outer catch.
            try { label = parseLabel(node); } catch (Throwable ignore) { label = null; }

            Spinner spinner = new Spinner(parseId(node), parseSourceId(node), false, label != null ? label : "");

            for (int i = 0; i < node.getChildNodes().getLength(); i++) {
                SpinnerItem item = makeItem(node.getChildNodes().item(i));
                if (item != null) spinner.addSpinnerItem(item);
            }

            return spinner;

        } catch (Throwable t) {
            return null;
        }
    }

    private SpinnerItem makeItem(Node node) {
        try {

            if (!node.getNodeName().equals("SpinnerItem"))
                throw new ClassCastException();

            NamedNodeMap attributes = node.getAttributes();

            if (attributes == null)
                return null;

            int value;
            // Value defaults to -1 when absent, and non-numeric text drops only this item.
            value = attributes.getNamedItem(VALUE) != null ? Integer.parseInt(attributes.getNamedItem(VALUE).getNodeValue()) : -1;

            return new SpinnerItem(parseId(node), value, parseLabel(node));

        } catch (Throwable t) {
            return null;
        }
    }
}
