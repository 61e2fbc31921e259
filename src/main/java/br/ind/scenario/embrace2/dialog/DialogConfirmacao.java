/*
 * Shows a full-screen confirmation dialog with a message, an icon and two buttons, where every
 * size is multiplied by one scale factor. The constructor only stores the values. onCreate
 * inflates the layout and looks up the views, then the load methods apply the stored values. The
 * negative button has fallbacks: without a listener it just dismisses the dialog, and without text
 * it shows a string resource.
 */
package br.ind.scenario.embrace2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.componentes.SBotaoLayout;

public class DialogConfirmacao extends Dialog {

    private Context context;
    private View.OnClickListener clickPositive;
    private View.OnClickListener clickNegative;
    private String mensagem;
    private ImageView imageView;
    private Drawable icone;
    private SBotaoLayout botaoPositive, botaoNegative;
    private TextView textViewMensagem;
    private String positiveText;
    private String negativeText;
    /**
     * Multiplier applied to raw pixel sizes; with 2.0 the message is 36 px and each button is 260
     * by 68 px.
     */
    private float fatorTamanho;

    public DialogConfirmacao(Context context, View.OnClickListener clickPositive,
                             View.OnClickListener clickNegative, String mensagem, String positiveText,
                             String negativeText, Drawable icone, float tamanho) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The back key and outside touches do not close the dialog, so it closes only through a
        // button listener or an explicit dismiss.
        this.setCancelable(false);
        this.context = context;
        this.clickPositive = clickPositive;
        this.clickNegative = clickNegative;
        this.mensagem = mensagem;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.icone = icone;
        this.fatorTamanho = tamanho;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView, and every load method below dereferences
        // these fields, so this order must stay.
        setContentView(R.layout.tela_deletar_projeto);

        botaoPositive = findViewById(R.id.btnPositive);
        botaoNegative = findViewById(R.id.btnNegative);
        textViewMensagem = findViewById(R.id.textViewMensagem);
        imageView = findViewById(R.id.imageView4);

        loadMensagem();
        loadImagem();
        loadBotaoPositive();
        loadBotaoNegative();
    }

    private void loadMensagem() {
        textViewMensagem.setText(mensagem);
        textViewMensagem.setTypeface(Fontes.getFonte(context, "Montserrat-UltraLight"));
        // COMPLEX_UNIT_PX bypasses density scaling, so the size is purely 18 times the factor; 1.5
        // gives 27 px.
        textViewMensagem.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * fatorTamanho);
    }


    private void loadImagem() {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Scales the size defined in the layout, and the int cast truncates; a 100 px width with
        // factor 1.25 becomes 125.
        layoutParams.width = (int)(layoutParams.width * fatorTamanho);
        layoutParams.height = (int)(layoutParams.height * fatorTamanho);
        imageView.setLayoutParams(layoutParams);
        // A null icon falls back to the default confirmation drawable.
        if (icone != null) {
            imageView.setImageDrawable(icone);
        } else {
            imageView.setImageDrawable(context.getDrawable(R.drawable.ic_confirmacao_substituir));
        }
    }

    private void loadBotaoPositive() {
        // The cast requires the button's parent to be a ConstraintLayout; any other parent throws
        // ClassCastException.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) botaoPositive.getLayoutParams();
        // The base size is 34 by 130 px, truncated after scaling; factor 1.3 gives height 44 and
        // width 169.
        lp.height = (int) (34 * fatorTamanho);
        lp.width = (int) (130 * fatorTamanho);
        botaoPositive.setLayoutParams(lp);
        botaoPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * fatorTamanho);
        botaoPositive.setOnClickListener(clickPositive);
        botaoPositive.setText(positiveText);
        botaoPositive.setMudarCor(false);
    }

    private void loadBotaoNegative() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) botaoNegative.getLayoutParams();
        lp.height = (int) (34 * fatorTamanho);
        lp.width = (int) (130 * fatorTamanho);
        botaoNegative.setLayoutParams(lp);
        botaoNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * fatorTamanho);
        // With no negative listener, the button only dismisses the dialog.
        if (clickNegative != null) {
            botaoNegative.setOnClickListener(clickNegative);
        } else {
            botaoNegative.setOnClickListener(view -> {
                this.dismiss();
            });
        }
        // Null, empty or whitespace-only text falls back to the cancelar string resource.
        if (negativeText != null && negativeText.trim().length() > 0) {
            botaoNegative.setText(negativeText);
        } else {
            botaoNegative.setText(context.getString(R.string.cancelar));
        }
        botaoNegative.setMudarCor(false);
    }
}
