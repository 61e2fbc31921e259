package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

import br.ind.scenario.embrace2.suporte.Suporte;

/**
 * Image button that gives a short vibration when it is pressed while enabled. The vibration can
 * be turned off on its own, e.g. for the tab that is already selected, and the button still
 * clicks.
 */
public class VibrateImageButton extends AppCompatImageButton {

    private boolean mVibrateEnabled = true;

    public VibrateImageButton(Context context) {
        super(context);
    }

    public VibrateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VibrateImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Named get rather than is so Kotlin sees the property as vibrateEnabled.
     */
    public boolean getVibrateEnabled() {
        return mVibrateEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        mVibrateEnabled = vibrateEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press vibrates, not move or release.
        if (mVibrateEnabled && isEnabled() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Suporte.softVibrate(getContext());
        }
        return super.onTouchEvent(event);
    }
}
