/*
 * Holds fixed body text and a read-more flag. Nothing is decoded: getOwnDataParser returns null,
 * so Component.getDataParser yields null, updates do nothing, and the visibility status is always
 * false.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.parser.DataParser;

import java.io.Serializable;

public class LabelBody extends Component implements Serializable {
    private static final long serialVersionUID = -6957660663976944924L;
    private final String value;
    /**
     * Read through isReadMore and set once in the constructor.
     */
    private final boolean readMore;

    public LabelBody(int id, String value, boolean readMore) {
        // Not a flow controller; the interlock stays at -1.
        super(id, false);

        this.value = value;
        this.readMore = readMore;
    }

    public String getValue() { return value; }

    public boolean isReadMore() {
        return readMore;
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
