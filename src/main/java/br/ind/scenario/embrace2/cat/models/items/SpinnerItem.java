package br.ind.scenario.embrace2.cat.models.items;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * One option of a Spinner. value is what SpinnerParser stores and sends; the label is what the
 * spinner's ArrayAdapter shows, through toString.
 */
public class SpinnerItem implements Serializable {
    private static final long serialVersionUID = -6019288418460329570L;

    private final int id;
    private final int value;
    private final String label;

    public SpinnerItem(int id, int value, String label) {
        this.id = id;
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        return label;
    }
}
