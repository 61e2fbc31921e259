/*
 * Creates a DayPeriodView from the stored DayPeriodValues and the component's dawn flag, returning
 * null when there is no value or when the component or value has the wrong type.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.DayPeriodValues;
import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.DayPeriodView;
import br.ind.scenario.embrace2.cat.models.components.DayPeriod;

public class DayPeriodWorker extends ViewWorker<DayPeriodView> {
    public DayPeriodWorker() {
    }

    @Override
    protected DayPeriodView makeOwnView(FactoryParams params) {
        try {
            DayPeriod dayPeriod = (DayPeriod) params.getComponent();

            DayPeriodValues dayPeriodValues = (DayPeriodValues) params.getValue();
            // Without stored values there is nothing to show, so no view is built.
            if (dayPeriodValues == null) return null;

            return new DayPeriodView(params.getContext(), dayPeriodValues, dayPeriod.isHasDawn());
        } catch (ClassCastException e) {
            return null;
        }
    }
}
