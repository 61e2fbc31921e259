/*
 * A component with no payload: getOwnDataParser returns null, so Component.getDataParser always
 * yields null for it, and updates change nothing.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.parser.DataParser;

import java.io.Serializable;

public class HourLabel extends Component implements Serializable {
    private static final long serialVersionUID = -2395564089942300692L;

    /**
     * Leaves id and source id at 0 and idInterlock at -1.
     */
    public HourLabel() { }

    public HourLabel(int id, boolean flowController) {
        super(id, flowController);
    }

    public HourLabel(int id) {
        super(id, false);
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
