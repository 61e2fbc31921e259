/*
 * Builds a LabelBodyView from a LabelBody's text after its @id@ markers are replaced with parser
 * values. The read-more flag and the header and footer size provider from the parameters go with
 * it, and a wrong component type yields null.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.factory.customviews.labelbody.LabelBodyView;
import br.ind.scenario.embrace2.cat.models.components.LabelBody;

public class LabelBodyWorker extends LabelWorker<LabelBodyView> {
    public LabelBodyWorker() {
    }

    @Override
    public LabelBodyView makeOwnView(FactoryParams params) {

        try {
            LabelBody labelBody = (LabelBody) params.getComponent();

            String value = labelBody.getValue();

            // Null becomes empty text before formatting.
            String text = value == null ? "" : value;

            return new LabelBodyView(params.getContext(), labelBody.isReadMore(), getFormattedText(text, params.getDataParserList(), params.getContext(), params.getCATTemplate()), params.getGetHeaderAndFooterSizes());
        } catch (ClassCastException e) {
            return null;
        }

    }
}
