/*
 * Decodes a two-byte lighting payload, an on/off switch and a brightness level, into a
 * LightnessParser; updates leave it unchanged.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.factory.customviews.lightness.LightnessValues;
import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.cat.parser.LightnessParser;

import java.io.Serializable;

public class Lightness extends Component implements Serializable {
    private static final long serialVersionUID = -3291330079159999101L;

    public Lightness(int id) {
        super(id, false);
    }
    @Override
    protected void updateValue(Component upComponent) {

    }

    @Override
    protected Pair<DataParser<?>, Integer> getOwnDataParser(byte[] data) {
        int pos_data = 0;
        // Only a byte of 1 means on. The level is read unsigned, 0 to 255, so a byte of 0xC8 gives
        // 200 rather than -56.
        boolean switch_value    = (data[pos_data] == 1);        pos_data++;
        int brightness_level    = (data[pos_data] & 0xFF);      pos_data++;

        // Total de 2 bytes
        LightnessValues values = new LightnessValues(switch_value, brightness_level);

        // Reports the two bytes read as consumed; getDataParser has already checked that both
        // exist.
        return new Pair<>(new LightnessParser(getId(), values), getMinByteArraySize());
    }

    @Override
    protected int getMinByteArraySize() {
        return 2;
    }

    @Override
    public boolean getStatusFromControlledVisibilityComponent(DataParser<?> dataParser) {
        return false;
    }
}
