/*
 * One section of a CAT template: an id, the id of the section that follows, flow flags, and
 * components kept in the order addComponent received them. CATTemplate concatenates these lists
 * across all its sections.
 */
package br.ind.scenario.embrace2.cat.models;

import br.ind.scenario.embrace2.cat.models.components.Component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CATSection implements Serializable {

    private static final long serialVersionUID = 7821838864178021764L;

    private final int id;
    private final int nextSectionID;
    private final boolean sequentialFlow;
    private final List<Component> componentList;
    private final boolean secondary;

    public CATSection(int id, int nextSectionID, boolean sequentialFlow, boolean secondary) {
        this.id = id;
        this.nextSectionID = nextSectionID;
        this.sequentialFlow = sequentialFlow;
        // The list is mutable and getComponentList returns it directly, so callers that add to or
        // remove from it change the section itself.
        this.componentList = new ArrayList<>();
        this.secondary = secondary;
    }

    public boolean isSequentialFlow() {
        return sequentialFlow;
    }

    public void addComponent(Component component) {
        componentList.add(component);
    }

    public int getId() {
        return id;
    }

    public int getNextSectionID() {
        return nextSectionID;
    }

    public List<Component> getComponentList() {
        return componentList;
    }

    /**
     * Linear search that skips non-interlock components. It returns the first interlock component
     * with the id, or null, including when the id belongs only to a non-interlock component.
     */
    public Component getInterlockComponentByID(int idComponent) {
        for (Component component : componentList) {
            if (!component.isInterlock())
                continue;
            if (component.getId() == idComponent)
                return component;
        }
        return null;
    }

    public boolean isSecondary() {
        return secondary;
    }

}
