/*
 * A text view that calls Suporte.softVibrate when touched while enabled. The touch is still passed
 * to the normal handling, so clicks keep working.
 */
package br.ind.scenario.embrace2.biblioteca.componentes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import br.ind.scenario.embrace2.suporte.Suporte;

public class TextViewVibrateFeedBack extends AppCompatTextView {

    public TextViewVibrateFeedBack(Context context) {
        super(context);
    }

    public TextViewVibrateFeedBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewVibrateFeedBack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
        switch (event.getAction()) {
            // Only ACTION_DOWN counts, so each touch triggers at most one call, not one per move
            // or release.
            case MotionEvent.ACTION_DOWN:
                Suporte.softVibrate(getContext());
                break;
        }
        }
        return super.onTouchEvent(event);
    }
}
