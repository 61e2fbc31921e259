/*
 * Serializable description of one radio option. It holds a display label and description, an id,
 * the section to go to when the option is chosen, the integer value it stands for, and a
 * visibility status flag. All fields are final, set once in the constructor and read back only
 * through getters.
 */
package br.ind.scenario.embrace2.cat.models.items;

import java.io.Serializable;

public class RadioItem implements Serializable {
    private static final long serialVersionUID = 7305949832206524746L;

    private final String label;
    private final String description;
    private final int id;
    private final int nextSectionID;
    private final int value;
    /**
     * Stored and returned only; this class does not act on it.
     */
    private final boolean controlledVisibilityComponentStatus;

    public RadioItem(String label, String description, int id, int nextSectionID, int value, boolean controlledVisibilityComponentStatus) {
        this.label = label;
        this.description = description;
        this.id = id;
        this.nextSectionID = nextSectionID;
        this.value = value;
        this.controlledVisibilityComponentStatus = controlledVisibilityComponentStatus;
    }

    public int getNextSectionID() {
        return nextSectionID;
    }

    /**
     * RadioListValueParser compares this value with its stored selection to find the label to
     * show.
     */
    public int getValue() {
        return value;
    }

    public int getId() {
        return id;
    }

    public boolean isControlledVisibilityComponentStatus() {
        return controlledVisibilityComponentStatus;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }
}
