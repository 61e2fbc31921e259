package br.ind.scenario.embrace2.biblioteca.componentes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Digital clock: a TextView showing the current time as HH:mm. While attached to a window it
 * updates itself at the turn of every minute.
 */
public class CustomRelogioDigital extends AppCompatTextView {

    private static final long UM_MINUTO = 60 * 1000;

    private final SimpleDateFormat formato = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private final Runnable atualizar = new Runnable() {
        @Override
        public void run() {
            long agora = System.currentTimeMillis();
            setText(formato.format(new Date(agora)));
            // The next run falls right after the next minute starts.
            postDelayed(this, UM_MINUTO - (agora % UM_MINUTO));
        }
    };

    public CustomRelogioDigital(Context context) {
        super(context);
    }

    public CustomRelogioDigital(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelogioDigital(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(atualizar);
        atualizar.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(atualizar);
        super.onDetachedFromWindow();
    }
}
