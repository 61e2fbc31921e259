/*
 * Turns an XML node into a Component by offering it to a fixed list of fourteen XMLParser
 * instances in turn. The first parser whose makeComponent returns non-null decides the result.
 */
package br.ind.scenario.embrace2.cat.xml;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLAirConditionerParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLCheckBoxParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLCheckListParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLDayPeriodParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLLabelBodyLearnMoreParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLLabelBodyParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLLabelTitleParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLLightnessParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLRadioListParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLSpinnerParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLTimeInMinutesParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLTimeIntervalParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLWeekDaysParser;
import br.ind.scenario.embrace2.cat.xml.parsers.XMLWeekDaysTimeIntervalParser;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Node;

public class XMLComponentParserFactory {
    private final List<XMLParser> xmlParsers;

    public XMLComponentParserFactory() {
        // The list order is the order of attempts, so if more than one parser could accept a node,
        // the earlier one wins. Arrays.asList gives a fixed-size list: entries can be replaced,
        // but adding or removing throws UnsupportedOperationException.
        xmlParsers =  Arrays.asList(
                new XMLLabelTitleParser(),
                new XMLLabelBodyParser(),
                new XMLSpinnerParser(),
                new XMLWeekDaysParser(),
                new XMLWeekDaysTimeIntervalParser(),
                new XMLTimeIntervalParser(),
                new XMLRadioListParser(),
                new XMLCheckListParser(),
                new XMLDayPeriodParser(),
                new XMLTimeInMinutesParser(),
                new XMLLightnessParser(),
                new XMLAirConditionerParser(),
                new XMLLabelBodyLearnMoreParser(),
                new XMLCheckBoxParser()
        );
    }

    public List<XMLParser> getXmlParsers() {
        // Returns the factory's own list, not a copy, so callers share it with parse.
        return xmlParsers;
    }

    /**
     * Returns null when all fourteen parsers return null for the node, so callers must check the
     * result.
     */
    public Component parse(Node node) {
        Component component;
        for (XMLParser xmlParser : getXmlParsers()) {
            component = xmlParser.makeComponent(node);

            if (component != null) {
                return component;
            }
        }

        return null;
    }
}
