/*
 * Image view that keeps a selected flag and chooses its drawable from that flag and a connected
 * flag. When selected and connected it shows ic_checkbox_branco_cheio, and when selected but not
 * connected it shows ic_checkbox_branco. When not selected it shows ic_icon_branco_check, whatever
 * the connected flag says. The flag is also applied as the view's selected state, and no drawable
 * is set until setSelecionado is first called.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import br.ind.scenario.embrace2.R;

/**
 * Lógica de seleção para image view.
 *
 */

public class SImageViewSelecaoNovo extends AppCompatImageView {

    private boolean mSelecionado;

    public SImageViewSelecaoNovo (Context context) {
        super(context);
    }

    public SImageViewSelecaoNovo (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SImageViewSelecaoNovo (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isSelecionado() {
        return mSelecionado;
    }

    public void setSelecionado(boolean selecionado, boolean conectado) {
        this.mSelecionado = selecionado;
        setSelected(selecionado);

        if(mSelecionado){

            if(conectado){

                setImageResource(R.drawable.ic_checkbox_branco_cheio);
            }
            else{

                setImageResource(R.drawable.ic_checkbox_branco);
            }
        }
        else{

            setImageResource(R.drawable.ic_icon_branco_check);
        }
    }
}
