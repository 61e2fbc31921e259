/*
 * Builds a WeekDaysTimeInterval component from an element of that name, reading its id, its label,
 * its flow-controller and FullValidate flags, and two section numbers. Any other element, or any
 * parse failure, returns null.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.models.components.WeekDaysTimeInterval;

import java.util.Objects;

import org.w3c.dom.Node;

public class XMLWeekDaysTimeIntervalParser extends XMLParser {

    private static final String FULL_VALIDATE = "FullValidate";
    private static final String NEXT_SECTION_WITH_PERIOD = "NextSectionWithPeriod";
    private static final String NEXT_SECTION_WITHOUT_PERIOD = "NextSectionWithOutPeriod";

    @Override
    public Component makeComponent(Node node) {
        try {

            if (!node.getNodeName().equals("WeekDaysTimeInterval"))
                throw new ClassCastException();

            // The section attributes default to -1 and both flags to false when absent.
            // NEXT_SECTION_WITHOUT_PERIOD looks up NextSectionWithOutPeriod, spelled with a
            // capital O.
            return new WeekDaysTimeInterval(parseId(node), Objects.requireNonNull(parseLabel(node)), parseFlowController(node),
                    parseBoolean(node, FULL_VALIDATE), parseInt(node, NEXT_SECTION_WITH_PERIOD), parseInt(node, NEXT_SECTION_WITHOUT_PERIOD));

        } catch (Throwable t) {
            return null;
        }
    }
}
