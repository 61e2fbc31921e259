/*
 * Inflates a justified text and a clickable learn-more row that asks an OnFlowChangedListener to
 * show the section given by nextSectionId. The XML-inflation constructors pass empty text, no
 * listener and -1, so their row does nothing when clicked.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.labelbody;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.interfaces.OnFlowChangedListener;

public class LabelBodyLearnMoreView extends ConstraintLayout {
    public LabelBodyLearnMoreView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LabelBodyLearnMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LabelBodyLearnMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The text, listener and section id are captured once by init, and no setter changes them
     * later.
     */
    public LabelBodyLearnMoreView(Context context, String texto, OnFlowChangedListener onFlowChangedListener, int nextSectionId) {
        super(context);
        init(context, texto, onFlowChangedListener,nextSectionId);
    }

    private void init(Context context){
        init(context,"",null,-1);
    }

    private void init(Context context, String texto, OnFlowChangedListener onFlowChangedListener, int nextSectionId){
        inflate(context, R.layout.cat_label_saiba_mais_view,this);
        TextView tvLabel = findViewById(R.id.tvLabel);
        tvLabel.setText(texto);
        // Inter-word justification exists only from API 26 (O); older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvLabel.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        ((LinearLayout) findViewById(R.id.layoutSaibaMais)).setOnClickListener(view -> {
            // The layoutSaibaMais view must be a LinearLayout or the cast above throws
            // ClassCastException, and a null listener turns the click into a no-op.
            if(onFlowChangedListener == null) return;
            onFlowChangedListener.showNextSectionById(nextSectionId);
        });
    }
}
