/*
 * Decodes a seven-byte record into a time-interval parser: one enable flag, then two three-byte
 * time fields, each turned into a Calendar by the inherited getCalendar. If either time cannot be
 * decoded, the whole record yields null. The component reports false for controlled visibility and
 * has no stored value to update.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.factory.customviews.timeinterval.TimeIntervalValues;
import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.cat.parser.TimeIntervalParser;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

public class TimeInterval extends Component implements Serializable {
    private static final long serialVersionUID = 6080034314423881843L;

    public TimeInterval(int id) {
        super(id, false);
    }

    @Override
    protected Pair<DataParser<?>, Integer> getOwnDataParser(byte[] buffer) {
        // Only a byte equal to 1 counts as enabled; any other value reads as disabled.
        boolean enable = buffer[0] == 1;
        Calendar from = getCalendar(Arrays.copyOfRange(buffer, 1, 4));
        if (from == null) return null;
        Calendar to = getCalendar(Arrays.copyOfRange(buffer, 4, 7));
        if (to == null) return null;
        // The length returned is always getMinByteArraySize(), seven, however the times decoded.
        return new Pair<DataParser<?>, Integer>(new TimeIntervalParser(getId(), new TimeIntervalValues(enable,
                from, to)), getMinByteArraySize());
    }

    @Override
    protected int getMinByteArraySize() {
        return 7;
    }

    @Override
    public boolean getStatusFromControlledVisibilityComponent(DataParser<?> dataFromControlledVisibilityComponent) {
        return false;
    }

    @Override
    protected void updateValue(Component componentWithStoredVal) {}
}
