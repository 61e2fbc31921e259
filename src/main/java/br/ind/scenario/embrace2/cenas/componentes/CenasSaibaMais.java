/*
 * Custom ConstraintLayout that inflates the cenas_saiba_mais_view layout into itself from each
 * constructor, so its child views exist before onSaibaMaisClick looks them up. onSaibaMaisClick
 * forwards taps on the layoutSaibaMais area to an OnSaibaMais callback. On Android 8.0 (API 26)
 * and later it also justifies the label text between words.
 */
package br.ind.scenario.embrace2.cenas.componentes;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cenas.interfaces.OnSaibaMais;

public class CenasSaibaMais extends ConstraintLayout {


    public CenasSaibaMais(Context context) {
        super(context);
        init(context);
    }

    public CenasSaibaMais(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CenasSaibaMais(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.cenas_saiba_mais_view, this);

    }

    /**
     * Calling it again replaces the earlier click listener on the layout.
     */
    public void onSaibaMaisClick(OnSaibaMais onSaibaMais) {
        LinearLayout saibaMais = findViewById(R.id.layoutSaibaMais);
        saibaMais.setOnClickListener(v -> onSaibaMais.onSaibaMaisClick());

        TextView tvLabel = findViewById(R.id.tvLabel);
        // setJustificationMode exists only from API 26, so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvLabel.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

    }
}
