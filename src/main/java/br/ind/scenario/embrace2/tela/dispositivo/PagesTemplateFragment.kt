/*
 * A fragment that shows a device's template pages in a ViewPager2 with a page indicator. Once the
 * view exists, it builds the pager adapter from the device's page count. For two or more pages, it
 * gives the indicator its own dot adapter and forwards each selected page to it, so the active dot
 * follows swipes. Without a device, the pager gets no adapter.
 */
package br.ind.scenario.embrace2.tela.dispositivo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.objetos.SDispositivo

class PagesTemplateFragment(
    private val sDevice: SDispositivo?
) : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pages_template, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pages = view.findViewById<ViewPager2>(R.id.viewPager2)

        // With no device, the indicator also keeps its layout visibility and has no adapter.
        if (sDevice != null) {
            val pageCount = sDevice.pageCount
            pages.apply {
                adapter = PagesTemplateAdapter(
                    this@PagesTemplateFragment,
                    pageCount,
                    sDevice
                )
            }
            val indicator = view.findViewById<PageIndicator>(R.id.pageIndicator)
            // With zero or one page there is nothing to switch between, so the indicator is
            // hidden.
            if (pageCount < 2) {
                indicator.visibility = View.GONE
            } else {
                val indicatorAdapter = PageIndicatorAdapter(pageCount)
                indicator.pageIndicatorAdapter = indicatorAdapter
                // Pager positions map one to one onto the indicator dots, so selecting page 2 of 4
                // activates dot index 2.
                pages.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        indicatorAdapter.pageChanged(position)
                    }
                })
            }
        }
    }

}
