/*
 * Builds a DayPeriod component from an element named DayPeriod, taking its id and the
 * PossuiMadrugada flag; other names or parse errors give null.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.components.DayPeriod;

import org.w3c.dom.Node;

public class XMLDayPeriodParser extends XMLParser {

    private static final String POSSUI_MADRUGADA = "PossuiMadrugada";

    @Override
    public Component makeComponent(Node node) {
        try {

            if (!node.getNodeName().equals("DayPeriod"))
                throw new ClassCastException();

            // The flag is true only when the attribute reads true, ignoring case; a missing
            // attribute or any other text gives false.
            return new DayPeriod(parseId(node), parseBoolean(node, POSSUI_MADRUGADA));

        } catch (Throwable t) {
            return null;
        }
    }
}
