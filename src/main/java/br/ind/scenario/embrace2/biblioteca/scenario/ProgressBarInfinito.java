/*
 * Indeterminate progress bar that each constructor sets up the same way, spinning endlessly in an
 * amber default color that colocarCor can change.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarInfinito extends ProgressBar {

    public ProgressBarInfinito(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressBarInfinito(Context context) {
        super(context);
        init();
    }

    public ProgressBarInfinito(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        setIndeterminate(true);

        colocarCor(Color.rgb(253, 182, 42));
    }

    /**
     * Colors the spinner twice, through a multiply color filter on the indeterminate drawable and
     * through the indeterminate tint list.
     */
    public void colocarCor(int cor) {
        getIndeterminateDrawable().setColorFilter(cor, PorterDuff.Mode.MULTIPLY);
        setIndeterminateTintList(ColorStateList.valueOf(cor));
    }

}
