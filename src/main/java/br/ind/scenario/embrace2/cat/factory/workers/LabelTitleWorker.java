/*
 * Creates a centred 20sp white title TextView in the semibold font. Its text is the component's
 * value with @id@ markers filled in from the data parsers, and a wrong component type yields null.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.FactoryParams;
import br.ind.scenario.embrace2.cat.models.components.LabelTitle;

public class LabelTitleWorker extends LabelWorker<TextView> {
    public LabelTitleWorker() {
    }

    @Override
    public TextView makeOwnView(FactoryParams params) {

        try {
            LabelTitle labelTitle = (LabelTitle) params.getComponent();

            TextView label = new TextView(params.getContext());

            String value = labelTitle.getValue();

            // Null becomes empty so getFormattedText can call contains on it.
            String text = value == null ? "" : value;

            label.setText(getFormattedText(text, params.getDataParserList(), params.getContext(), params.getCATTemplate()));
            // Size 20 is in scaled pixels, the unit setTextSize uses by default.
            label.setTextSize(20f);
            label.setTextColor(Color.WHITE);
            label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            label.setTypeface(ResourcesCompat.getFont(params.getContext(), R.font.montserratsemibold));

            return label;
        } catch (ClassCastException e) {
            return null;
        }

    }
}
