/*
 * Decodes a ten-byte day-period payload: a dawn flag, then three hour-minute-second times for dawn
 * start, sunrise and sunset. Only hasDawn can change through updateValue, copied from another
 * DayPeriod with the same source id.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.DayPeriodValues;
import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.cat.parser.DayPeriodParser;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

public class DayPeriod extends Component implements Serializable {
    private static final long serialVersionUID = 1428425848223654086L;
    private boolean hasDawn;

    public DayPeriod(int id, boolean hasDawn) {
        super(id, false);
        this.hasDawn = hasDawn;
    }

    /**
     * Somente alguns campos podem ser atualizados
     * @param upComponent
     */
    @Override
    protected void updateValue(Component upComponent) {
        // A non-DayPeriod argument is ignored, and the current flag is kept.
        try {
            DayPeriod upDayPeriod = (DayPeriod) upComponent;
            hasDawn = upDayPeriod.isHasDawn();
        } catch (ClassCastException ex) {

        }
    }

    @Override
    protected Pair<DataParser<?>, Integer> getOwnDataParser(byte[] data) {
        // This is the flag sent in the payload, not the field; only a byte of 1 means true.
        boolean hasDawn = (data[0] == 1);

        int pos_data = 1;
        // The times start at offsets 1, 4 and 7, three bytes each, so pos_data ends at 10, the
        // minimum size checked before this call.
        Calendar dawn_start_time = getCalendar(Arrays.copyOfRange(data, pos_data, pos_data + 3)); pos_data += 3;
        if (dawn_start_time == null) {
            return null;
        }

        Calendar sunrise_time = getCalendar(Arrays.copyOfRange(data, pos_data, pos_data + 3)); pos_data += 3;
        if (sunrise_time == null) {
            return null;
        }

        Calendar sunset_time = getCalendar(Arrays.copyOfRange(data, pos_data, pos_data + 3)); pos_data += 3;
        if (sunset_time == null) {
            return null;
        }

        // Total de 10 bytes
        DayPeriodValues values = new DayPeriodValues(hasDawn, dawn_start_time, sunrise_time, sunset_time);

        return new Pair<>(new DayPeriodParser(getId(), values), pos_data);
    }

    public boolean isHasDawn() {
        return hasDawn;
    }

    @Override
    protected int getMinByteArraySize() {
        // Equals the 1 + 3 × 3 bytes read by getOwnDataParser.
        return 10;
    }

    @Override
    public boolean getStatusFromControlledVisibilityComponent(DataParser<?> dataParser) {
        return false;
    }
}
