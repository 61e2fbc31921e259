/*
 * Creates a LightnessView for a Lightness component from its stored LightnessValues, the
 * generated-project timer, the luminosity listener and the ambiente code, and requests no
 * horizontal padding around it.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import android.content.res.Resources;

import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.factory.customviews.lightness.LightnessValues;
import br.ind.scenario.embrace2.cat.factory.customviews.lightness.LightnessView;
import br.ind.scenario.embrace2.cat.models.components.Lightness;
import br.ind.scenario.embrace2.suporte.Suporte;

public class LightnessWorker extends ViewWorker<LightnessView> {
    public LightnessWorker() {
    }

    @Override
    protected LightnessView makeOwnView(FactoryParams params) {
        // The component is only type-checked and not used further, so a mismatch returns null
        // before any value is read.
        if (!(params.getComponent() instanceof Lightness)) return null;

        try {
            LightnessValues lightnessValues = (LightnessValues) params.getValue();

            if (lightnessValues == null) {
                return null;
            }

            return new LightnessView(
                    params.getContext(),
                    lightnessValues,
                    params.getVisualProjetoGeradoTimer(),
                    params.getLuminosidadeListener(),
                    params.getAmbiente().getCodigo()
            );
        } catch (ClassCastException e) {
            return null;
        }
    }

    @Override
    public int getHorizontalPadding(Resources res) {
        // Horizontal padding is requested as 0 dip for this view.
        return Suporte.getDIPSize(0, res);
    }
}
