/*
 * A seek bar with fixed colors: white thumb, translucent white track and yellow scrubber, set by
 * init in every constructor.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import br.ind.scenario.embrace2.biblioteca.discreteseekbar.DiscreteSeekBar;

public class SliderBase extends DiscreteSeekBar {
    public SliderBase(Context context) {
        super(context);
        init();
    }

    public SliderBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SliderBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setThumbColor(Color.WHITE, Color.argb(127, 153, 153, 153));
        setTrackColor(Color.argb(100, 255, 255, 255));
        setScrubberColor(Color.rgb(253, 201, 78));
    }

    /**
     * The thumb is white at zero and yellow otherwise; the super method is not called here.
     */
    @Override
    protected void onValueChanged(int value, boolean fromUser) {
        setThumbColor(value == 0 ? Color.WHITE : Color.rgb(253, 201, 78), Color.argb(127, 153, 153, 153));
    }
}
