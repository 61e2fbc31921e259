/*
 * Holds fixed text together with a section id to trigger. It decodes no data, because
 * getOwnDataParser returns null and Component.getDataParser therefore yields null, and updates
 * leave it unchanged.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.parser.DataParser;

import java.io.Serializable;

public class LabelBodyLearnMore extends Component implements Serializable {
    private static final long serialVersionUID = -6612543850902850602L;
    private final String value;
    /**
     * Returned as is by getTriggersNextSection; getOwnNextSection is not overridden, so
     * getNextSection gives null for this component.
     */
    private final int triggersNextSection;

    public LabelBodyLearnMore(int id, String value, int triggersNextSection) {
        super(id, false);
        this.value = value;
        this.triggersNextSection = triggersNextSection;
    }

    public String getValue() {
        return value;
    }

    public int getTriggersNextSection() {
        return triggersNextSection;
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
