/*
 * Builds the air-conditioner view for a component from the factory parameters, pairing the stored
 * AirConditionerValues with the mode, fan and generic-function lists of the ambiente's first
 * static device. A missing device, a missing value or a type mismatch yields null instead of a
 * view.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.factory.customviews.airconditioner.AirConditionerValues;
import br.ind.scenario.embrace2.cat.factory.customviews.airconditioner.AirConditionerView;
import br.ind.scenario.embrace2.cat.models.components.AirConditioner;
import br.ind.scenario.embrace2.objetos.SDispositivo;

public class AirConditionerWorker extends ViewWorker<AirConditionerView> {
    public AirConditionerWorker() {
    }

    @Override
    protected AirConditionerView makeOwnView(FactoryParams params) {
        AirConditionerView view = null;

        try {
            AirConditioner component = (AirConditioner) params.getComponent();

            // Without a device there are no mode or fan lists to offer, so no view is built.
            SDispositivo dispositivo = params.getAmbiente().getFirstDispositivoArEstatico();
            if (dispositivo == null) {
                return null;
            }

            AirConditionerValues airConditionerValues = (AirConditionerValues) params.getValue();

            if (airConditionerValues != null) {
                view = new AirConditionerView(
                        params.getContext(),
                        airConditionerValues,
                        dispositivo.getModoList(),
                        dispositivo.getFanList(),
                        dispositivo.getFuncaoGenericaConsiderarCATList(),
                        component,
                        params.getOnFlowChangedListener()
                );
            }

        } catch (ClassCastException e) {
            // view is assigned only after the constructor returns, so any cast failure leaves it
            // null here.
            return view;
        }

        return view;
    }
}
