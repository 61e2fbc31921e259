/*
 * Callbacks for the press and the release of an AppCompatImageButton; each receives the touched
 * button.
 */
package br.ind.scenario.embrace2.componentes;

import androidx.appcompat.widget.AppCompatImageButton;

public interface OnVibrateImageButtonTouchListener {

    void onPress(AppCompatImageButton button);

    void onRelease(AppCompatImageButton button);
}
