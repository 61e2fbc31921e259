/*
 * Builds a TimeIntervalView for a TimeInterval component from the value carried in the factory
 * parameters. It serves as the makeOwnView step for ViewWorker.makeView, which then tags the view
 * and adds padding.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.factory.customviews.timeinterval.TimeIntervalValues;
import br.ind.scenario.embrace2.cat.factory.customviews.timeinterval.TimeIntervalView;
import br.ind.scenario.embrace2.cat.models.components.TimeInterval;

public class TimeIntervalWorker extends ViewWorker<TimeIntervalView> {

    @Override
    protected TimeIntervalView makeOwnView(FactoryParams factoryParams) {
        if (!(factoryParams.getComponent() instanceof TimeInterval))
            return null;
        TimeIntervalView timeIntervalView = null;
        try {
            // A value of another type throws ClassCastException, which is swallowed, so the method
            // returns null just as it does for a null value.
            TimeIntervalValues value = (TimeIntervalValues) factoryParams.getValue();
            if (value != null)
                timeIntervalView = new TimeIntervalView(factoryParams.getContext(), value);
        } catch (ClassCastException ignored) { }
        return timeIntervalView;
    }

}
