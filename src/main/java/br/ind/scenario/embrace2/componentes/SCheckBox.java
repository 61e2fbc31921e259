/*
 * Image button used as a checkbox. It swaps between a checked and an unchecked drawable taken from
 * its SCheckBox styled attributes, and the unchecked image is tinted with the standard
 * message-button text colour.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.suporte.Constantes;

public class SCheckBox extends AppCompatImageButton {

    private boolean mSelecionado;
    private Drawable mImagePress;
    private Drawable mImageRelease;

    public SCheckBox(Context context) {
        super(context);

        iniciar(null);
    }

    public SCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        iniciar(attrs);
    }

    public SCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        iniciar(attrs);
    }

    /**
     * Styleable index 0 is the checked image and index 1 the unchecked one. When attrs are given
     * both must resolve, since the tint is applied without a null check. Without attrs no images
     * are set and nothing is shown.
     */
    private void iniciar(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SCheckBox);

            mImageRelease = typedArray.getDrawable(1);
            mImagePress = typedArray.getDrawable(0);

            mImageRelease.setTint( Constantes.COR_PADRAO_TEXTO_BOTOES_MENSAGEM);

            setSelecionado(false);

            typedArray.recycle();
        }
    }

    public void setSelecionado(boolean selecionado) {
        mSelecionado = selecionado;
        // Removes any colour filter so only the drawable and its own tint decide the look.
        setColorFilter(null);

        if (mSelecionado) {
            setImageDrawable(mImagePress);
        } else {
            setImageDrawable(mImageRelease);
        }
    }

    public boolean estaSelecionado() {
        return mSelecionado;
    }
}
