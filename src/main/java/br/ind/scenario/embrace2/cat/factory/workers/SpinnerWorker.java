/*
 * Creates a SpinnerView from a Spinner component and its stored integer value, using -1 when none
 * is stored; a wrong component or value type yields null.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.factory.customviews.SpinnerView;
import br.ind.scenario.embrace2.cat.models.components.Spinner;

public class SpinnerWorker extends ViewWorker<SpinnerView> {
    public SpinnerWorker() {
    }

    @Override
    public SpinnerView makeOwnView(FactoryParams params) {
        try {
            Spinner spinner = (Spinner) params.getComponent();

            Object value = params.getValue();

            // The Object is unboxed as Integer, so any other stored type throws and is caught.
            int initialValue = value == null ? -1 : (int) value;
            return new SpinnerView(params.getContext(), spinner, initialValue);
        } catch (ClassCastException e) {
            return null;
        }

    }
}
