package br.ind.scenario.embrace2.biblioteca.discreteseekbar.internal.compat;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

/**
 * Small static helpers the seek bars use for their touch ripple. The app's minimum API (21) has
 * every call needed, so each helper maps straight onto the framework.
 */
public class SeekBarCompat {

    private SeekBarCompat() {
    }

    /**
     * A ripple with no content and no mask, so it is drawn around its hotspot bounds and not
     * clipped to the view.
     */
    public static Drawable getRipple(ColorStateList colorStateList) {
        return new RippleDrawable(colorStateList, null, null);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * Bounds the ripple to the given rectangle, e.g. the thumb plus its extra touch area.
     */
    public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        drawable.setHotspotBounds(left, top, right, bottom);
    }
}
