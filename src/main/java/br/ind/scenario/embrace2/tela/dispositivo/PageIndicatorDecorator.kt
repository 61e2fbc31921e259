package br.ind.scenario.embrace2.tela.dispositivo

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.ind.scenario.embrace2.util.dpToPixel

/**
 * Spaces the dots of a PageIndicator: each dot gets half of the gap on either side, so two
 * neighbouring dots are spaceDp apart in either layout direction. The dots draw themselves from
 * their activated state.
 */
class PageIndicatorDecorator(private val spaceDp: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = (spaceDp / 2f).dpToPixel(view.resources)
        outRect.left = half
        outRect.right = half
    }
}
