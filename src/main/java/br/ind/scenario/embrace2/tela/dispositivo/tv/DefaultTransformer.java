/*
 * Fades each page out as it moves a full page away in either direction and cancels the pager's
 * horizontal slide so pages shift vertically; at position 0.5 alpha is 0.5 and the page moves half
 * its height.
 */
package br.ind.scenario.embrace2.tela.dispositivo.tv;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float alpha = 0;

        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }

        page.setAlpha(alpha);
        page.setTranslationX(page.getWidth() * -position);
        float yPosition = position * page.getHeight();
        page.setTranslationY(yPosition);
    }
}
