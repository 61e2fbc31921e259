/*
 * A compound view that inflates page_indicator and shows a row of page dots through its inner
 * RecyclerView. Styled attributes decide whether the back indicator view is shown and whether the
 * dots run right to left. Callers supply the dot adapter later through pageIndicatorAdapter. Its
 * setter attaches that adapter to the inflated list, which works because init inflates the layout
 * first.
 */
package br.ind.scenario.embrace2.tela.dispositivo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import br.ind.scenario.embrace2.R

class PageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var pageIndicatorAdapter: RecyclerView.Adapter<PageIndicatorAdapter.ViewHolder>? = null
        set(value) {
            field = value
            this@PageIndicator.findViewById<RecyclerView>(R.id.rvIndicators).adapter = value
        }

    private var showBackIndicator: Boolean = false
    private var reverse: Boolean = false

    init {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.PageIndicator
        )

        showBackIndicator = ta.getBoolean(R.styleable.PageIndicator_showBackIndicator, false)
        reverse = ta.getBoolean(R.styleable.PageIndicator_reverse, false)

        // Both attributes are read before the array is recycled, because it must not be read
        // afterwards.
        ta.recycle()

        LayoutInflater.from(context).inflate(R.layout.page_indicator, this, true)

        orientation = HORIZONTAL
        findViewById<View>(R.id.vIndicatorBack).visibility =
            if (showBackIndicator) View.VISIBLE else View.GONE
        val rvIndicators = findViewById<RecyclerView>(R.id.rvIndicators)
        (rvIndicators.itemAnimator)?.changeDuration = 50L
        // Reverse only flips the list direction, so dot 0 is drawn at the right end.
        if(reverse) rvIndicators.layoutDirection = View.LAYOUT_DIRECTION_RTL
        rvIndicators.addItemDecoration(
            PageIndicatorDecorator(8)
        )
    }
}
