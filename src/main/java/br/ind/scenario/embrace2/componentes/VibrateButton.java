package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import br.ind.scenario.embrace2.suporte.Suporte;

/**
 * Button that gives a short vibration when it is pressed while enabled, like
 * TextViewVibrateFeedBack. Clicks are handled as usual.
 */
public class VibrateButton extends AppCompatButton {

    public VibrateButton(Context context) {
        super(context);
    }

    public VibrateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VibrateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press vibrates, not move or release.
        if (isEnabled() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Suporte.softVibrate(getContext());
        }
        return super.onTouchEvent(event);
    }
}
