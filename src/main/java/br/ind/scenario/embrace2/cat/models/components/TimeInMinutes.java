/*
 * Decodes a three-byte time of day (hour, minute and second) into a TimeInMinutesParser, and
 * validates the matching TimeInMinutesView. The label is fixed, and updates change nothing.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;
import android.view.View;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.customviews.timeinminutes.TimeInMinutesValues;
import br.ind.scenario.embrace2.cat.factory.customviews.timeinminutes.TimeInMinutesView;
import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.cat.parser.TimeInMinutesParser;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

public class TimeInMinutes extends Component implements Serializable {
    private static final long serialVersionUID = 907208033357884071L;
    private final String label;

    public TimeInMinutes(int id, String label) {
        super(id, false);
        this.label = label;
    }

    @Override
    protected void updateValue(Component upComponent) {

    }

    public String getLabel() {
        return label;
    }

    @Override
    protected Pair<DataParser<?>, Integer> getOwnDataParser(byte[] data) {
        // getDataParser has already ensured three bytes, so getCalendar gets a full array and
        // builds a cleared Calendar with only those fields set. For example, {8, 30, 0} gives
        // 08:30:00.
        Calendar calendar = Component.getCalendar(Arrays.copyOfRange(data, 0, 3));

        if (calendar == null) {
            return null;
        }

        // Total de 3 bytes
        TimeInMinutesValues values = new TimeInMinutesValues(calendar);

        return new Pair<>(new TimeInMinutesParser(getId(), values), 3);
    }

    @Override
    public Pair<Boolean, String> isValid(View view) {
        try {
            // A tag for another component, a view of another type or any exception leaves the
            // result at the default of valid.
            if (((Integer)view.getTag()) != getId()) {
                return super.isValid(view);
            }

            TimeInMinutesView timeInMinutesView = (TimeInMinutesView) view;
            // Only this component's own view can fail, with a message asking for a valid value.
            if (!timeInMinutesView.isValid()) {
                return new Pair<>(false, view.getContext().getString(R.string.cat_informe_valor_valido));
            }

        } catch (Throwable ex) {
        }

        return super.isValid(view);
    }

    @Override
    protected int getMinByteArraySize() {
        return 3;
    }

    @Override
    public boolean getStatusFromControlledVisibilityComponent(DataParser<?> dataParser) {
        return false;
    }
}
