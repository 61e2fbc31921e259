/*
 * A button with two colour schemes chosen by mudarCor. The default scheme uses the message
 * background drawable with the app background colour as the text colour; the other uses a fixed
 * drawable with white text. While the button is pressed, the drawable is replaced by a solid
 * colour with swapped text colours, and releasing it reapplies the scheme.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.suporte.Constantes;

public class SBotaoLayout extends AppCompatButton {
    private boolean mudarCor = true;

    public SBotaoLayout(Context context) {
        super(context);
        configurarBotao();
    }

    public SBotaoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurarBotao();
    }

    public SBotaoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configurarBotao();
    }

    /**
     * Constructors call this after field initialization, so a new button starts in the mudarCor =
     * true scheme until setMudarCor changes it.
     */
    private void configurarBotao() {
        if (mudarCor) {
            setBackgroundResource(R.drawable.button_mensagem_background);
            setTextColor(Constantes.COR_PADRAO_FUNDO_APP);
        } else {
            setBackgroundResource(R.drawable.button_mensagem_background_fixo);
            setTextColor(Color.WHITE);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            if (mudarCor) {
                setBackgroundColor(Constantes.COR_PADRAO_FUNDO_APP);
                setTextColor(Constantes.COR_PADRAO_BOTOES_APP);
            } else {
                setBackgroundColor(Color.WHITE);
                setTextColor(Color.BLACK);
            }
        } else {
            configurarBotao();
        }
    }

    public void setMudarCor(boolean mudarCor) {
        this.mudarCor = mudarCor;
        configurarBotao();
    }
}
