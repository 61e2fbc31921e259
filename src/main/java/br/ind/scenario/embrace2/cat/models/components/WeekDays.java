/*
 * Reads seven bytes, one per week day, into a list of flags for a week-days parser, and checks
 * that the bound view has at least one day selected. Validation applies its own rule only when the
 * view's tag matches this component's id. Otherwise, or after any failure in the check, it falls
 * back to the inherited isValid.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;
import android.view.View;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.customviews.WeekDaysView;
import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.cat.parser.WeekDaysParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeekDays extends Component implements Serializable {
    private static final long serialVersionUID = -6737532183022358727L;

    public WeekDays(int id) {
        super(id, false);
    }

    @Override
    protected Pair<DataParser<?>, Integer> getOwnDataParser(byte[] buffer) {
        // The loop runs getMinByteArraySize() times, so a buffer shorter than seven bytes throws
        // ArrayIndexOutOfBoundsException; each byte equal to 1 becomes true and any other value
        // false.
        int sz = getMinByteArraySize(), index = 0;
        List<Boolean> weekDays = new ArrayList<>();
        while (sz > 0) {
            weekDays.add(buffer[index++] == 1);
            sz--;
        }
        return new Pair<DataParser<?>, Integer>(new WeekDaysParser(getId(), weekDays), getMinByteArraySize());
    }

    @Override
    public Pair<Boolean, String> isValid(View v) {
        try {
            // A null tag or a tag that is not an Integer throws, as does a view that is not a
            // WeekDaysView; the catch swallows these and control reaches the inherited check.
            if ((int)v.getTag() != getId()) {
                return super.isValid(v);
            }

            WeekDaysView weekDaysView = (WeekDaysView) v;

            if(weekDaysView.isEmpty()) {
                return new Pair<>(false,
                        v.getContext().getString(R.string.cat_select_on_week_day));
            }
        } catch (Throwable t) {
            /*ignore*/
        }
        return super.isValid(v);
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
