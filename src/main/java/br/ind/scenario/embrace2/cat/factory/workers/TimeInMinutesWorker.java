/*
 * Builds a TimeInMinutesView from a TimeInMinutes component and its stored TimeInMinutesValues,
 * returning null when no value is stored or when either object has the wrong type.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.factory.customviews.timeinminutes.TimeInMinutesValues;
import br.ind.scenario.embrace2.cat.factory.customviews.timeinminutes.TimeInMinutesView;
import br.ind.scenario.embrace2.cat.models.components.TimeInMinutes;

public class TimeInMinutesWorker extends ViewWorker<TimeInMinutesView> {
    public TimeInMinutesWorker() {
    }

    @Override
    protected TimeInMinutesView makeOwnView(FactoryParams params) {

        TimeInMinutesView timeInMinutesView = null;

        try {
            TimeInMinutes timeInMinutes = (TimeInMinutes) params.getComponent();
            TimeInMinutesValues timeInMinutesValues = (TimeInMinutesValues) params.getValue();

            // Without stored values there is nothing to show.
            if (timeInMinutesValues != null) {
                timeInMinutesView = new TimeInMinutesView(params.getContext(), timeInMinutes, timeInMinutesValues);
            }

        } catch (ClassCastException e) {
            // The view is assigned only after construction succeeds, so a cast failure returns
            // null.
            return timeInMinutesView;
        }

        return timeInMinutesView;
    }
}
