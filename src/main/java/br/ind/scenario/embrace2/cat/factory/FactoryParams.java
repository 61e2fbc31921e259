/*
 * Bundles everything a view worker needs to build the view for one template component. That covers
 * the component and its current value, the parsed data of every component, the template, change
 * listeners, a timer, a luminosity listener, an ambiente and a header/footer size delegate.
 * ViewFactory builds one for each worker it tries, and workers only read it through the getters.
 * The fields are final, but the objects they point to, such as the data list, are stored by
 * reference and shared with the caller.
 */
package br.ind.scenario.embrace2.cat.factory;

import android.content.Context;

import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.cat.factory.customviews.labelbody.LabelBodyView;
import br.ind.scenario.embrace2.cat.interfaces.OnFlowChangedListener;
import br.ind.scenario.embrace2.cat.interfaces.OnVisibilityChangedListener;
import br.ind.scenario.embrace2.cat.models.CATTemplate;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.luminosidade.LuminosidadeListener;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.visual.timer.VisualProjetoGeradoTimer;

import java.util.List;

public class FactoryParams {
    private final Component component;
    private final Context context;
    /**
     * ViewFactory sets this to the value of the first DataParser whose component id matches this
     * component. It is null when none matches, so workers must handle null.
     */
    private final Object value;
    /**
     * Holds the parsed data of all components, not only this one, so a worker can read other
     * components' values.
     */
    private final List<DataParser<?>> dataParserList;
    private final CATTemplate catTemplate;
    /**
     * Lets a worker report that a component's visibility depends on its value.
     */
    private final OnVisibilityChangedListener onVisibilityChangedListener;
    /**
     * May be null, so a worker must check it before calling it.
     */
    @Nullable
    private final OnFlowChangedListener onFlowChangedListener;
    private final VisualProjetoGeradoTimer visualProjetoGeradoTimer;
    private final LuminosidadeListener luminosidadeListener;
    private final SAmbiente ambiente;
    private final LabelBodyView.GetHeaderAndFooterSizesDelegate getHeaderAndFooterSizesDelegate;

    public FactoryParams(Component component,
                         Context context,
                         Object value,
                         List<DataParser<?>> dataParserList,
                         CATTemplate model,
                         OnVisibilityChangedListener onVisibilityChangedListener,
                         @Nullable OnFlowChangedListener onFlowChangedListener,
                         VisualProjetoGeradoTimer visualProjetoGeradoTimer,
                         LuminosidadeListener luminosidadeListener,
                         SAmbiente ambiente,
                         LabelBodyView.GetHeaderAndFooterSizesDelegate getHeaderAndFooterSizesDelegate) {
        this.component = component;
        this.context = context;
        this.value = value;
        this.dataParserList = dataParserList;
        // The constructor's model parameter is stored as the template.
        this.catTemplate = model;
        this.onVisibilityChangedListener = onVisibilityChangedListener;
        this.onFlowChangedListener = onFlowChangedListener;
        this.visualProjetoGeradoTimer = visualProjetoGeradoTimer;
        this.luminosidadeListener = luminosidadeListener;
        this.ambiente = ambiente;
        this.getHeaderAndFooterSizesDelegate = getHeaderAndFooterSizesDelegate;
    }

    public Component getComponent() {
        return component;
    }

    public Context getContext() {
        return context;
    }

    public Object getValue() {
        return value;
    }

    public List<DataParser<?>> getDataParserList() {
        return dataParserList;
    }

    public CATTemplate getCATTemplate() {
        return catTemplate;
    }

    public OnVisibilityChangedListener getOnVisibilityChangedListener() {
        return onVisibilityChangedListener;
    }

    public OnFlowChangedListener getOnFlowChangedListener() {
        return onFlowChangedListener;
    }

    public VisualProjetoGeradoTimer getVisualProjetoGeradoTimer() {
        return visualProjetoGeradoTimer;
    }

    public LuminosidadeListener getLuminosidadeListener() {
        return luminosidadeListener;
    }

    public SAmbiente getAmbiente() {
        return ambiente;
    }

    /**
     * Returns the delegate passed to the constructor as getHeaderAndFooterSizesDelegate.
     */
    public LabelBodyView.GetHeaderAndFooterSizesDelegate getGetHeaderAndFooterSizes() {
        return getHeaderAndFooterSizesDelegate;
    }
}
