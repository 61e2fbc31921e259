/*
 * Builds a WeekDaysView for a WeekDays component from a list of Boolean values in the factory
 * parameters, returning null for other components or a missing value.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.factory.customviews.WeekDaysView;
import br.ind.scenario.embrace2.cat.models.components.WeekDays;

import java.util.List;

public class WeekDaysWorker extends ViewWorker<WeekDaysView> {

    @Override
    protected WeekDaysView makeOwnView(FactoryParams factoryParams) {
        if (!(factoryParams.getComponent() instanceof WeekDays))
            return null;
        WeekDaysView weekDaysView = null;
        try {
            // Because of erasure, this cast checks only that the value is a List; a non-List value
            // is caught and gives null.
            List<Boolean> values = (List<Boolean>) factoryParams.getValue();
            if (values != null)
                weekDaysView = new WeekDaysView(factoryParams.getContext(), values);
        } catch (ClassCastException ignored) { }
        return weekDaysView;
    }

}
