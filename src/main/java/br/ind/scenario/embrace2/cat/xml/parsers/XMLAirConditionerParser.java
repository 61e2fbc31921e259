/*
 * Builds an AirConditioner component from an element named AirConditioner, reading its id,
 * flow-controller flag and two section numbers from attributes. Any other element name, or any
 * failure while parsing, yields null instead of an exception.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import br.ind.scenario.embrace2.cat.models.components.AirConditioner;
import br.ind.scenario.embrace2.cat.models.components.Component;

import org.w3c.dom.Node;

public class XMLAirConditionerParser extends XMLParser {

    private static final String NEXT_SECTION_WHEN_HEAT = "NextSectionWhenHeat";
    private static final String NEXT_SECTION_WHEN_COOL = "NextSectionWhenCool";

    @Override
    public Component makeComponent(Node node) {
        try {
            if (!node.getNodeName().equals("AirConditioner")) throw new ClassCastException();

            // A missing NextSectionWhenHeat or NextSectionWhenCool attribute becomes -1 through
            // parseInt, and a missing FlowController becomes false.
            return new AirConditioner(parseId(node), parseFlowController(node), parseInt(node, NEXT_SECTION_WHEN_HEAT),  parseInt(node, NEXT_SECTION_WHEN_COOL));

        } catch (Throwable t) {
            return null;
        }
    }
}
