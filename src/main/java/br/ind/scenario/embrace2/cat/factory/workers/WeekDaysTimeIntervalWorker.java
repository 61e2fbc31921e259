/*
 * Builds a WeekDaysTimeIntervalView for a WeekDaysTimeInterval component, giving the view both the
 * component itself and the values object from the factory parameters. It is the makeOwnView step
 * for ViewWorker, and it returns null for any other component type.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.factory.customviews.weekdaystimeinterval.WeekDaysTimeIntervalValues;
import br.ind.scenario.embrace2.cat.factory.customviews.weekdaystimeinterval.WeekDaysTimeIntervalView;
import br.ind.scenario.embrace2.cat.models.components.WeekDaysTimeInterval;

public class WeekDaysTimeIntervalWorker extends ViewWorker<WeekDaysTimeIntervalView> {

    @Override
    protected WeekDaysTimeIntervalView makeOwnView(FactoryParams factoryParams) {
        if (!(factoryParams.getComponent() instanceof WeekDaysTimeInterval))
            return null;
        WeekDaysTimeIntervalView weekDaysTimeIntervalView = null;
        try {
            // This cast cannot fail after the instanceof check above; only the value cast can
            // throw. That failure, like a null value, leaves the result null.
            WeekDaysTimeInterval weekDaysTimeInterval = (WeekDaysTimeInterval) factoryParams.getComponent();
            WeekDaysTimeIntervalValues values = (WeekDaysTimeIntervalValues) factoryParams.getValue();
            if (values != null)
                weekDaysTimeIntervalView = new WeekDaysTimeIntervalView(factoryParams.getContext(), weekDaysTimeInterval, values);
        } catch (ClassCastException ignored) { }
        return weekDaysTimeIntervalView;
    }

}
