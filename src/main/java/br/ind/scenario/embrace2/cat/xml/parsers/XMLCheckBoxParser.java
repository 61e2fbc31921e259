/*
 * Turns a CheckBox element into a CheckBoxComponent carrying its id, its visibility-controller
 * flag and controlled id, and its label. It returns null for other elements or when parsing fails.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.models.components.CheckBoxComponent;
import br.ind.scenario.embrace2.cat.models.components.Component;

import java.util.Objects;

import org.w3c.dom.Node;

public class XMLCheckBoxParser extends XMLParser {

    @Override
    public Component makeComponent(Node node) {
        if (!"CheckBox".equals(node.getNodeName())) return null;

        try {

            Pair<Boolean, Integer> visibility = parseVisibilityController(node);
            if (visibility == null) return null;

            // A missing Label attribute already throws inside parseLabel, so the catch below turns
            // it into a null component.
            return new CheckBoxComponent(parseId(node), visibility.first, visibility.second, Objects.requireNonNull(parseLabel(node)));

        } catch (Throwable t) {
            return null;
        }
    }
}
