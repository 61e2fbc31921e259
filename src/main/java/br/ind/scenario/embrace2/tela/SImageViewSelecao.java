/*
 * Image view that chooses its checkbox drawable from two flags passed together to setSelecionado:
 * whether it is selected and whether it is connected. The selected flag is stored and also applied
 * as the view's own selected state. No drawable is set at construction, so until setSelecionado is
 * first called the view shows what its layout gives it.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import br.ind.scenario.embrace2.R;

/**
 * Simples lógica de seleção para o image view
 *
 */


public class SImageViewSelecao extends AppCompatImageView {

    private boolean mSelecionado;

    public SImageViewSelecao(Context context) {
        super(context);
    }

    public SImageViewSelecao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SImageViewSelecao(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isSelecionado() {
        return mSelecionado;
    }

    public void setSelecionado(boolean selecionado, boolean conectado) {
        this.mSelecionado = selecionado;
        setSelected(selecionado);

        if(mSelecionado){

            if(!conectado){

                setImageResource(R.drawable.ic_checkbox_branco);
            }
            else{

                setImageResource(R.drawable.ic_checkbox_branco_cheio);
            }
        }
        else{

            // When the view is not selected, the connected flag has no effect on the drawable.
            setImageResource(R.drawable.ic_icon_branco_check);
        }
    }



}
