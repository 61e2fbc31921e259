/*
 * Holds fixed title text with no payload: getOwnDataParser returns null, so
 * Component.getDataParser yields null, and updates leave the text unchanged.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.parser.DataParser;

import java.io.Serializable;

public class LabelTitle extends Component implements Serializable {
    private static final long serialVersionUID = 149281486172463091L;
    private final String value;

    public LabelTitle(int id, String value) {
        // Never a flow controller, and the interlock is left at -1.
        super(id, false);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    protected void updateValue(Component upComponent) {

    }

    @Override
    protected Pair<DataParser<?>, Integer> getOwnDataParser(byte[] data) {
        return null;
    }

    @Override
    public boolean getStatusFromControlledVisibilityComponent(DataParser<?> dataParser) {
        return false;
    }

    @Override
    protected int getMinByteArraySize() {
        return 0;
    }
}
