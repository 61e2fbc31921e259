/*
 * Shows text in a TextSwitcher with fade animations. In read-more mode it cuts the text at layout
 * so the view ends above the footer size a delegate supplies. A cut makes the read-more label
 * appear, and tapping it gives the full height back once and hides the label. The XML-inflation
 * constructors pass no delegate and leave read-more off, so their text is never cut.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.labelbody;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import br.ind.scenario.embrace2.R;

public class LabelBodyView extends ConstraintLayout {

    /**
     * Screen height in pixels, read once in init.
     */
    private int alturaTela;
    private GetHeaderAndFooterSizesDelegate getHeaderAndFooterSizesDelegate;

    private TextSwitcher textSwitcher;
    private TextView tvLerMais;

    /**
     * Set when the text already fits or has been expanded, and after that no cut happens.
     */
    private boolean isTextoAberto = false;
    /**
     * Full height of this view before the cut, where zero means no cut has been made yet.
     */
    private int heightTextoAberto = 0;

    private boolean isReadMore = false;

    public LabelBodyView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LabelBodyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LabelBodyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LabelBodyView(Context context, boolean isReadMore, String texto, GetHeaderAndFooterSizesDelegate getHeaderAndFooterSizesDelegate) {
        super(context);
        init(context, isReadMore, texto, getHeaderAndFooterSizesDelegate);
    }

    private void init(Context context){
        init(context, false,"",null);
    }

    private void init(Context context, boolean isReadMore, String texto, GetHeaderAndFooterSizesDelegate getHeaderAndFooterSizesDelegate){

        this.getHeaderAndFooterSizesDelegate = getHeaderAndFooterSizesDelegate;
        this.isReadMore = isReadMore;
        alturaTela = context.getResources().getDisplayMetrics().heightPixels;
        inflate(context, R.layout.cat_label_base_view,this);

        textSwitcher = findViewById(R.id.textSwitcher);
        tvLerMais = findViewById(R.id.tvLerMais);

        final Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        final Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        if (textSwitcher == null) return;
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);

        // The factory must be set before setText because it creates the two TextViews the switcher
        // swaps between. Each one gets the same font, 16sp size, white color and, from API 26,
        // justification.
        textSwitcher.setFactory(() -> {
            TextView textView = new TextView(getContext());
            textView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.montserratregular));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
            return textView;
        });

        textSwitcher.setText(texto);

        if(tvLerMais == null) return;

        // Hidden until onLayout cuts the text.
        tvLerMais.setVisibility(GONE);
        tvLerMais.setOnClickListener(view -> {
            if (!this.isReadMore) return;
            if (isTextoAberto) return;

            // Restores the height recorded before the cut, and nothing cuts the text again
            // afterward.
            ViewGroup.LayoutParams layoutParams = textSwitcher.getLayoutParams();
            layoutParams.height = heightTextoAberto;
            isTextoAberto = true;
            textSwitcher.setLayoutParams(layoutParams);

            tvLerMais.setVisibility(GONE);

        });

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getHeaderAndFooterSizesDelegate == null) return;
        if (!this.isReadMore) return;
        // Once the uncut height is recorded and the text cut, later layout passes keep both.
        if (heightTextoAberto > 0) return;


        Pair<Double,Double> headerAndFooterSizes = this.getHeaderAndFooterSizesDelegate.getSize();
        double headerSize = headerAndFooterSizes.first;
        double footerSize = headerAndFooterSizes.second;

        // Example: a screen of 2000, header 300, footer 200, top 0 and bottom 1800 give altura
        // 2100 and alturaLivre -300, so the text is cut.
        double altura = bottom + headerSize + top;
        double alturaLivre = alturaTela - footerSize - altura;
        // With free space left the text fits, and the flag stops any later pass from cutting it.
        if (alturaLivre > 0) {
            isTextoAberto = true;
            return;
        }
        if(isTextoAberto) return;
        if(textSwitcher == null) return;
        ViewGroup.LayoutParams layoutParams = textSwitcher.getLayoutParams();
        int heightDisp = (int) (alturaTela - footerSize - headerSize);
        // heightTextoAberto is still zero here, so this returns only when the header plus footer
        // exceed the screen height.
        if(heightDisp < heightTextoAberto) return;

        // In the example the recorded height becomes 1800 and the switcher gets 1800 - 300 = 1500,
        // with the int cast dropping any fraction.
        heightTextoAberto = bottom - top;
        layoutParams.height = (int) (heightTextoAberto + alturaLivre);
        textSwitcher.setLayoutParams(layoutParams);

        if(tvLerMais == null) return;
        tvLerMais.setVisibility(VISIBLE);
    }

    /**
     * getSize returns the header size in first and the footer size in second, in screen pixels,
     * and it is called on each layout pass while no cut is recorded.
     */
    public interface GetHeaderAndFooterSizesDelegate{
        Pair<Double,Double> getSize();
    }
}
