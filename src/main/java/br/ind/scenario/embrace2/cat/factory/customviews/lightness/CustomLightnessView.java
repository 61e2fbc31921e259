/*
 * Composes a lightness slider and a caption by inflating a layout into itself and looking up the
 * two child views. Its public methods forward to the slider: one sets the user-driven arrow
 * position, one sets the measured feedback bar and one registers the change listener, so callers
 * never touch the slider directly.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.lightness;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;

public class CustomLightnessView extends ConstraintLayout {

    private LightnessSeekBar lightnessSeekBar;
    private TextView tvLegenda;

    public CustomLightnessView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CustomLightnessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomLightnessView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, and the child views must be found here before any forwarding
     * method or setEnabled runs, or those calls reach null fields.
     */
    void init(Context context) {
        inflate(context, R.layout.cat_lightness_custom_view, this);
        lightnessSeekBar = findViewById(R.id.lightnessSeekBar);
        tvLegenda = findViewById(R.id.tvLegenda);
    }

    public void setOnThumbProgressChangeListener(LightnessSeekBar.OnProgressChange listener) {
        lightnessSeekBar.setProgressChangeListener(listener);
    }

    public void setFeedbackProgress(int porcentagem) {
        lightnessSeekBar.setFeebackProgress(porcentagem);
    }

    public void setThumbProgress(int porcentagem) {
        lightnessSeekBar.setThumbProgressPercent(porcentagem);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also disables the slider, which then ignores touches and draws its fill and
        // arrow in grey. The caption switches between the accent colour and grey to match.
        super.setEnabled(enabled);
        lightnessSeekBar.setEnabled(enabled);

        @ColorRes
        int corTextoAtivo = R.color.cor_destaque;
        @ColorRes
        int corTextoInativo = R.color.cinzaDisable;
        tvLegenda.setTextColor(getResources().getColor(enabled ? corTextoAtivo : corTextoInativo));
    }
}
