/*
 * Draws a horizontal divider line below each source row of a RoomsSourcesAdapter list, but not
 * after the last source. Sizes are given in dp and turned into pixels once at construction. Each
 * frame, onDraw walks the visible children, keeps only source-type rows that are not the final
 * source, and paints a rectangle under each one.
 */
package br.ind.scenario.embrace2.features.multiroom

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

import br.ind.scenario.embrace2.features.multiroom.models.ViewHolderType

class SourceItemDecoration(
    height: Int,
    @ColorInt private val color: Int,
    paddingHorizontal: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Both fields hold pixels; the init block fills them from the dp arguments of the same names.
     */
    private var height: Int = 0
    private var paddingHorizontal: Int = 0
    private val dividerPaint: Paint = Paint()

    init {
        val density = Resources.getSystem().displayMetrics.density
        // toInt truncates, e.g. height 1 at density 2.75 gives 2 pixels.
        this.height = (height * density).toInt()
        this.paddingHorizontal = (paddingHorizontal * density).toInt()
        dividerPaint.color = color
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        // With any other adapter type nothing is drawn.
        val adapter = parent.adapter as? RoomsSourcesAdapter ?: return
        // The last visible child is never checked, so no divider is drawn under it.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)

            val currentIndex = parent.getChildAdapterPosition(child)
            // Skips rows without an adapter position and the last source and anything after it,
            // e.g. with 3 sources dividers appear only under positions 0 and 1.
            if (currentIndex == RecyclerView.NO_POSITION || currentIndex >= adapter.getAmountSources() - 1) {
                continue
            }

            val viewType = adapter.getItemViewType(currentIndex)
            if (viewType != ViewHolderType.SOURCE.type) {
                continue
            }

            // The divider is inset by paddingHorizontal on both sides and hangs height pixels
            // below the child's bottom edge.
            val dividerLeft = child.left + paddingHorizontal
            val dividerRight = child.right - paddingHorizontal
            val dividerTop = child.bottom
            val dividerBottom = dividerTop + height

            c.drawRect(
                dividerLeft.toFloat(),
                dividerTop.toFloat(),
                dividerRight.toFloat(),
                dividerBottom.toFloat(),
                dividerPaint
            )
        }
        c.drawRect(0f, 0f, 0f, 0f, dividerPaint)
    }
}
