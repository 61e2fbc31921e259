/*
 * Base for the per-element parsers. Each subclass implements makeComponent for one element name
 * and reads attributes through the helpers here. The helpers share one convention: a missing
 * numeric attribute becomes -1 and a missing boolean becomes false. Malformed numbers and a
 * missing Label throw, and the subclasses' catch blocks turn those exceptions into a null
 * component.
 */
package br.ind.scenario.embrace2.cat.xml.parsers;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.models.components.Component;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class XMLParser {

    /**
     * Attribute names looked up on each element; they are instance fields, so subclasses read them
     * directly.
     */
    protected String ID = "Id";
    protected String SOURCE_ID = "SourceId";
    protected String FLOW_CONTROLLER = "FlowController";
    protected String LABEL = "Label";
    protected String VISIBILITY_CONTROLLER = "VisibilityController";
    protected String CONTROLLED_VISIBILITY_COMPONENT = "ControlledVisibilityComponent";
    protected String VALUE = "Value";
    protected String NEXT_SECTION = "NextSection";
    protected String DESCRIPTION = "Description";
    protected String CONTROLLED_VISIBILITY_COMPONENT_STATUS = "ControlledVisibilityComponentStatus";
    protected String TRIGGERS_SECTION = "TriggersSection";
    protected String SHOW_READ_MORE = "ShowReadMore";

    public abstract Component makeComponent(Node node);

    /**
     * Reads an integer attribute: Id of 12 gives 12, no Id gives -1, and Id of x throws
     * NumberFormatException.
     */
    public int parseInt(Node node, String attribute) {
        Node nodeAttr = node.getAttributes().getNamedItem(attribute);
        return nodeAttr != null ? Integer.parseInt(nodeAttr.getNodeValue()) : -1;
    }

    public int parseId(Node node) {
        return parseInt(node, ID);
    }

    public int parseSourceId(Node node) {
        return parseInt(node, SOURCE_ID);
    }

    /**
     * True only for the text true in any case; absent or other text gives false.
     * parseFlowController applies the same rule to FlowController.
     */
    public boolean parseBoolean(Node node, String attribute) {
        Node nodeAttr = node.getAttributes().getNamedItem(attribute);
        return nodeAttr != null ? Boolean.parseBoolean(nodeAttr.getNodeValue()) : false;
    }

    public boolean parseFlowController(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        return attributes.getNamedItem(FLOW_CONTROLLER) != null ? Boolean.parseBoolean(attributes.getNamedItem(FLOW_CONTROLLER).getNodeValue()) : false;
    }

    /**
     * Throws NullPointerException when Label is absent, because getNamedItem then returns null.
     * Callers' catch blocks turn that into null, except XMLSpinnerParser, which substitutes an
     * empty label.
     */
    public String parseLabel(Node node) {
        return node.getAttributes().getNamedItem(LABEL).getNodeValue();
    }

    /**
     * The controlled id is read only when VisibilityController is present. VisibilityController
     * true with ControlledVisibilityComponent 7 gives (true, 7), while
     * ControlledVisibilityComponent 7 alone gives (false, -1).
     */
    public Pair<Boolean, Integer> parseVisibilityController(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        boolean visibilityController = false;
        int controlledVisibilityComponentId = -1;

        if (attributes.getNamedItem(VISIBILITY_CONTROLLER) != null) {
            visibilityController = Boolean.parseBoolean(attributes.getNamedItem(VISIBILITY_CONTROLLER).getNodeValue());
            if (attributes.getNamedItem(CONTROLLED_VISIBILITY_COMPONENT) != null)
                controlledVisibilityComponentId = Integer.parseInt(attributes.getNamedItem(CONTROLLED_VISIBILITY_COMPONENT).getNodeValue());
        }
        return new Pair<>(visibilityController, controlledVisibilityComponentId);
    }
}
