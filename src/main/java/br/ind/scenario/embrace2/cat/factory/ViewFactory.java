/*
 * Builds the screen for a CAT template, one view per component, using a fixed ordered list of
 * workers. makeViewGroup walks the components in order and takes each one's value from the parsed
 * data. It then asks makeView for a view and appends the result to the container. makeView gives
 * the component to each worker in turn, and the first worker that returns both a view and a margin
 * wins. That view gets its layout margins, and it is shown or hidden depending on a
 * visibility-controller component. updateView later refreshes existing views, but only for
 * interlocked components.
 */
package br.ind.scenario.embrace2.cat.factory;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.cat.factory.customviews.labelbody.LabelBodyView;
import br.ind.scenario.embrace2.cat.factory.workers.AirConditionerWorker;
import br.ind.scenario.embrace2.cat.factory.workers.CheckBoxWorker;
import br.ind.scenario.embrace2.cat.factory.workers.CheckListWorker;
import br.ind.scenario.embrace2.cat.factory.workers.DayPeriodWorker;
import br.ind.scenario.embrace2.cat.factory.workers.HourLabelWorker;
import br.ind.scenario.embrace2.cat.factory.workers.LabelBodyLearnMoreWorker;
import br.ind.scenario.embrace2.cat.factory.workers.LabelBodyWorker;
import br.ind.scenario.embrace2.cat.factory.workers.LabelTitleWorker;
import br.ind.scenario.embrace2.cat.factory.workers.LightnessWorker;
import br.ind.scenario.embrace2.cat.factory.workers.RadioListWorker;
import br.ind.scenario.embrace2.cat.factory.workers.SpinnerWorker;
import br.ind.scenario.embrace2.cat.factory.workers.TimeInMinutesWorker;
import br.ind.scenario.embrace2.cat.factory.workers.TimeIntervalWorker;
import br.ind.scenario.embrace2.cat.factory.workers.ViewWorker;
import br.ind.scenario.embrace2.cat.factory.workers.WeekDaysTimeIntervalWorker;
import br.ind.scenario.embrace2.cat.factory.workers.WeekDaysWorker;
import br.ind.scenario.embrace2.cat.interfaces.OnFlowChangedListener;
import br.ind.scenario.embrace2.cat.interfaces.OnVisibilityChangedListener;
import br.ind.scenario.embrace2.cat.models.CATTemplate;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.luminosidade.LuminosidadeListener;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.visual.timer.VisualProjetoGeradoTimer;

import java.util.Arrays;
import java.util.List;

public class ViewFactory {
    /**
     * Order matters: a component goes to the first worker in this list that returns a view for it.
     */
    private final List<ViewWorker<? extends View>> workerList;

    private final CATTemplate catTemplate;

    /**
     * The workers are created once per factory and reused for every component and every update.
     */
    public ViewFactory(CATTemplate catTemplate) {
        this.catTemplate = catTemplate;
        workerList = Arrays.asList(
                new LabelBodyWorker(),
                new CheckBoxWorker(),
                new RadioListWorker(),
                new HourLabelWorker(),
                new CheckListWorker(),
                new SpinnerWorker(),
                new LabelTitleWorker(),
                new TimeIntervalWorker(),
                new WeekDaysWorker(),
                new WeekDaysTimeIntervalWorker(),
                new DayPeriodWorker(),
                new TimeInMinutesWorker(),
                new LightnessWorker(),
                new AirConditionerWorker(),
                new LabelBodyLearnMoreWorker()
        );
    }

    /**
     * A worker declines a component by returning a pair whose view or margin is null. The pair
     * itself must not be null, because its fields are read directly. Returns null when every
     * worker declines.
     */
    private View makeView(Component component,
                          Context context,
                          Object value,
                          List<DataParser<?>> dataParserList,
                          OnVisibilityChangedListener onVisibilityChangedListener,
                          @Nullable OnFlowChangedListener onFlowChangedListener,
                          List<Component> componentList,
                          VisualProjetoGeradoTimer visualProjetoGeradoTimer,
                          LuminosidadeListener luminosidadeListener,
                          SAmbiente ambiente,
                          LabelBodyView.GetHeaderAndFooterSizesDelegate getHeaderAndFooterSizesDelegate) {
        for (ViewWorker<? extends View> viewWorker : workerList) {
            // A new params object is built for each worker tried, with identical contents.
            FactoryParams params = new FactoryParams(component,
                    context,
                    value,
                    dataParserList,
                    catTemplate,
                    onVisibilityChangedListener,
                    onFlowChangedListener,
                    visualProjetoGeradoTimer,
                    luminosidadeListener,
                    ambiente,
                    getHeaderAndFooterSizesDelegate);
            Pair<? extends View, Integer> viewIntegerPair = viewWorker.makeView(params);
            View created = viewIntegerPair.first;
            Integer margin = viewIntegerPair.second;
            if (created != null && margin != null) {
                // Hidden views use GONE rather than INVISIBLE, so they take up no space in the
                // container.
                created.setVisibility(isVisible(componentList, dataParserList, component.getId()) ? View.VISIBLE : View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The fixed 20dp top margin is converted to pixels for the screen density and
                // truncated. At density 2.0 it becomes 40px; at density 1.5 it becomes 30px.
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.F, context.getResources().getDisplayMetrics());
                // The worker's margin is applied as-is in pixels to both the start and end sides.
                layoutParams.setMarginStart(margin);
                layoutParams.setMarginEnd(margin);
                created.setLayoutParams(layoutParams);
                return created;
            }
        }
        return null;
    }

    public void makeViewGroup(List<Component> componentList,
                              ViewGroup buttonContainer,
                              Context context,
                              List<DataParser<?>> dataParserList,
                              OnVisibilityChangedListener onVisibilityChangedListener,
                              @Nullable OnFlowChangedListener onFlowChangedListener,
                              VisualProjetoGeradoTimer visualProjetoGeradoTimer,
                              LuminosidadeListener luminosidadeListener,
                              SAmbiente ambiente,
                              LabelBodyView.GetHeaderAndFooterSizesDelegate getHeaderAndFooterSizesDelegate) {
        // Views are added in component order. A component that no worker can build is skipped
        // without error.
        for (Component component : componentList) {
            Object value = null;

            // The first DataParser with a matching component id supplies the value, and later
            // duplicates are ignored. With no match, the value stays null.
            for (DataParser<?> data : dataParserList) {
                if (data.getComponentId() == component.getId()) {
                    value = data.getValue();
                    break;
                }
            }

            View viewCreated = makeView(component,
                    context,
                    value,
                    dataParserList,
                    onVisibilityChangedListener,
                    onFlowChangedListener,
                    componentList,
                    visualProjetoGeradoTimer,
                    luminosidadeListener,
                    ambiente,
                    getHeaderAndFooterSizesDelegate);
            if (viewCreated != null) {
                buttonContainer.addView(viewCreated);
            }
        }
    }

    /**
     * Looks for a visibility controller aimed at componentID that also has parsed data, and the
     * first one found decides. A controller without data is passed over and the search moves on.
     * If nothing decides, the component is visible. For example, if component 3 controls component
     * 7, component 3's data sets 7's visibility; if 3 has no data, 7 stays visible unless another
     * controller decides.
     */
    private boolean isVisible(List<Component> componentList, List<DataParser<?>> dataParserList, int componentID) {
        for (Component controller : componentList) {
            if (controller.isVisibilityController() && controller.getControlledVisibilityComponentID() == componentID) {

                for (DataParser<?> parsedData : dataParserList) {
                    if (parsedData.getComponentId() == controller.getId()) {
                        return controller.getStatusFromControlledVisibilityComponent(parsedData);
                    }
                }

            }
        }
        return true;

    }

    public void updateView(Component component, View view, List<DataParser<?>> dataParserList) {
        // Only interlocked components are refreshed; any other component keeps its view unchanged.
        if (!component.isInterlock()) {
            return;
        }
        // Every worker gets the call, not only the one that built this view.
        for (ViewWorker<? extends View> worker : workerList) {
            worker.updateView(view, catTemplate, component, dataParserList);
        }
    }
}
