/*
 * Base for workers that turn a component from FactoryParams into an Android view and refresh that
 * view later. makeView asks the subclass's makeOwnView for the view, tags it with the component id
 * and pairs it with a horizontal padding. updateView walks every template component that shares
 * the given component's interlock id. It hands each parser whose component id matches to
 * updateOwnView, which does nothing unless a subclass overrides it.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import android.content.res.Resources;
import android.util.Pair;
import android.view.View;

import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.models.CATTemplate;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;

public abstract class ViewWorker<V extends View> {

    public Pair<V, Integer> makeView(FactoryParams factoryParams) {
        V view = makeOwnView(factoryParams);
        // Padding stays null when no view was made, so a component this worker does not handle
        // yields a pair of (null, null).
        Integer padding = null;
        if (view != null) {
            setTagOnView(factoryParams.getComponent(), view);
            padding = getHorizontalPadding(view.getResources());
        }
        return new Pair<>(view, padding);
    }

    protected abstract V makeOwnView(FactoryParams factoryParams);

    private void setTagOnView(Component component, V view) {
        view.setTag(component.getId());
    }

    public void updateView(View baseView, CATTemplate catTemplate, Component component, List<DataParser<?>> dataParserList) {
        try {
            List<Component> componentList = catTemplate.getAllSectionsComponents();
            for (Component comp : componentList) {
                // Only interlocked components in the same interlock group qualify, and the
                // component itself is skipped next. As a result, only its peers' parsers reach
                // updateOwnView.
                if (!comp.isInterlock() || comp.getIdInterlock() != component.getIdInterlock())
                    continue;
                if (comp.getId() == component.getId())
                    continue;
                for (DataParser<?> dataParser : dataParserList) {
                    try {
                        if (dataParser.getComponentId() != comp.getId())
                            continue;
                        updateOwnView(baseView, dataParser);
                    } catch (ClassCastException ignored) { }
                }
            }
        } catch (ClassCastException ignored) { }
    }

    protected void updateOwnView(View ownView, DataParser<?> dataParser) { }

    public int getHorizontalPadding(Resources resources) {
        // Passes a fixed 30 to Suporte.getDIPSize with the view's resources; subclasses may
        // override this method to change the padding.
        return Suporte.getDIPSize(30, resources);
    }

}
