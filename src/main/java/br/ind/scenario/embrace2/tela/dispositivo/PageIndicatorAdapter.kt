/*
 * A RecyclerView adapter that keeps one boolean per page and shows it through each item view's
 * activated state. The first page starts active when count is positive. pageChanged moves the
 * active flag and notifies only the old and new positions, so only those two dots rebind. For
 * example, moving from page 0 to page 2 clears index 0, sets index 2, and rebinds positions 0 and
 * 2.
 */
package br.ind.scenario.embrace2.tela.dispositivo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.ind.scenario.embrace2.R

class PageIndicatorAdapter(count: Int)
    : RecyclerView.Adapter<PageIndicatorAdapter.ViewHolder>() {

    private val pagesState = ArrayList<Boolean>(count)

    init {
        repeat(count) {
            pagesState.add(false)
        }
        if(pagesState.isNotEmpty()) pagesState[0] = true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.page_item_indicator, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return pagesState.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.view.isActivated = pagesState[position]
    }


    fun pageChanged(page: Int) {
        // Gives the index of the currently active page, or -1 if no page is active.
        val previuousPage = pagesState.indexOf(true)
        if (previuousPage >= 0 && pagesState.size > previuousPage) {
            pagesState[previuousPage] = false
        }
        // A page past the end leaves the state unchanged, and then no dot stays active.
        if (pagesState.size > page) {
            pagesState[page] = true
        }
        notifyItemChanged(previuousPage)
        notifyItemChanged(page)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

}
