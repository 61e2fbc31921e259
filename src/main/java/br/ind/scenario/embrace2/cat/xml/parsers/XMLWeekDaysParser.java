/*
 * Builds a WeekDays component holding only the element's id. An element with another name, or a
 * non-numeric Id, gives null, and a missing Id becomes -1.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.components.WeekDays;

import org.w3c.dom.Node;

public class XMLWeekDaysParser extends XMLParser {

    @Override
    public Component makeComponent(Node node) {
        try {

            if (!node.getNodeName().equals("WeekDays"))
                throw new ClassCastException();

            return new WeekDays(parseId(node));

        } catch (Throwable t) {
            return null;
        }
    }
}
