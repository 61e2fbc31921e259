/*
 * An image button that holds two drawable resource ids and shows the press or the release one
 * according to a boolean state.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class BotaoMenu extends AppCompatImageButton {

    private int mImagemPress;
    private int mImagemRelease;


    public BotaoMenu(Context context) {
        super(context);
    }

    public BotaoMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BotaoMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getImagemPress() {
        return mImagemPress;
    }

    public void setImagemPress(int pImagemPress) {
        this.mImagemPress = pImagemPress;
    }

    public int getImagemRelease() {
        return mImagemRelease;
    }

    public void setImagemRelease(int pImagemRelease) {
        this.mImagemRelease = pImagemRelease;
    }

    /**
     * The change is always posted to the main looper, even when the caller is already on it, so
     * the image swaps after this returns. With several quick calls, the last one posted decides
     * the image.
     */
    public void checarEstado(final boolean pStatus) {
        new Handler(getContext().getMainLooper()).post(() -> {
            if (pStatus) {
                BotaoMenu.this.setImageResource(getImagemPress());
            } else {
                BotaoMenu.this.setImageResource(getImagemRelease());
            }
        });
    }
}
