/*
 * Decodes a one-byte checkbox state and uses that state as the visibility status of a linked
 * component; it is never a flow controller.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.parser.CheckBoxParser;
import br.ind.scenario.embrace2.cat.parser.DataParser;

import java.io.Serializable;

public class CheckBoxComponent extends Component implements Serializable {
    private static final long serialVersionUID = -366548521342209358L;
    private final String label;

    public CheckBoxComponent(int id, boolean visibilityController, int controlledVisibilityComponentID, String label) {
        super(id, false, visibilityController, controlledVisibilityComponentID);
        this.label = label;
    }

    @Override
    public boolean getStatusFromControlledVisibilityComponent(DataParser<?> dataParser) {
        // Returns the value held by the parser; a parser of any other type defaults to true.
        try {
            CheckBoxParser checkBoxParser = (CheckBoxParser) dataParser;
            return checkBoxParser.getValue();
        } catch (ClassCastException ex) {
            return true;
        }
    }

    @Override
    protected void updateValue(Component upComponent) {

    }


    @Override
    protected Pair<DataParser<?>, Integer> getOwnDataParser(byte[] data) {
        // Only a byte equal to 1 means checked; 0, 2 or any other byte reads as unchecked. Exactly
        // one byte is reported as read.
        Boolean value = (data[0] == 1);
        return new Pair<>(new CheckBoxParser(getId(), value), getMinByteArraySize());
    }

    /**
     *
     * @return Informar o Label
     */
    public String getLabel() { return label; }

    @Override
    protected int getMinByteArraySize() {
        return 1;
    }
}
