package br.ind.scenario.embrace2.cat.models.items;

import java.io.Serializable;

/**
 * One entry of a CheckList: its id from the template and the label shown next to its check box.
 */
public class CheckItem implements Serializable {
    private static final long serialVersionUID = 2316409357285521931L;

    private final int id;
    private final String label;

    public CheckItem(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
