/*
 * Immutable holder that pairs a DOM template node with a flag saying whether it is an air
 * template; both are fixed at construction.
 */
package br.ind.scenario.embrace2.componentes;

import org.w3c.dom.Node;

public class TemplateNodeComponent {
    private final Node node;

    private final boolean airTemplate;

    public TemplateNodeComponent(Node node, boolean airTemplate) {
        this.node = node;
        this.airTemplate = airTemplate;
    }

    public Node getNode() {
        return node;
    }

    public boolean isAirTemplate() {
        return airTemplate;
    }
}
