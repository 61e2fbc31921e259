/*
 * Image view that shows either an "on" or an "off" favorite icon, following a selected flag that
 * it keeps. Every constructor calls init, so the view starts with the off icon. setSelecionado
 * stores the flag, copies it into the view's selected state and swaps the drawable.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import br.ind.scenario.embrace2.R;

public class SImageViewFavorito extends AppCompatImageView {

    private boolean mSelecionado = false;

    public SImageViewFavorito(Context context) {
        super(context);
        init();
    }

    public SImageViewFavorito(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SImageViewFavorito(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setImageResource(mSelecionado ? R.drawable.ic_ambiente_favorito_on : R.drawable.ic_ambiente_favorito_off);
    }

    public boolean isSelecionado() {
        return mSelecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.mSelecionado = selecionado;
        // Also sets the View's own selected state, so isSelected agrees with isSelecionado.
        setSelected(selecionado);
        setImageResource(this.mSelecionado ? R.drawable.ic_ambiente_favorito_on : R.drawable.ic_ambiente_favorito_off);
    }
}
