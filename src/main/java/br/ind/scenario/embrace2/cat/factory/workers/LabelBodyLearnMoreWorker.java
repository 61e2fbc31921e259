/*
 * Builds a LabelBodyLearnMoreView whose text is the component's value with its @id@ markers filled
 * in from the data parsers, and passes along the flow listener and the component's next-section
 * trigger. A wrong component type yields null.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.factory.customviews.labelbody.LabelBodyLearnMoreView;
import br.ind.scenario.embrace2.cat.models.components.LabelBodyLearnMore;

public class LabelBodyLearnMoreWorker extends LabelWorker<LabelBodyLearnMoreView> {
    public LabelBodyLearnMoreWorker() {
    }

    @Override
    public LabelBodyLearnMoreView makeOwnView(FactoryParams params) {

        try {
            LabelBodyLearnMore labelBodyLearnMore = (LabelBodyLearnMore) params.getComponent();

            String value = labelBodyLearnMore.getValue();

            // A null value is treated as empty text so the formatter never receives null.
            String text = value == null ? "" : value;

            return new LabelBodyLearnMoreView(
                    params.getContext(),
                    getFormattedText(text, params.getDataParserList(), params.getContext(), params.getCATTemplate()),
                    params.getOnFlowChangedListener(),
                    labelBodyLearnMore.getTriggersNextSection()
            );

        } catch (ClassCastException e) {
            return null;
        }

    }
}
