/*
 * A ViewPager2 adapter that reports a fixed page count and builds a PageTemplateFragment for each
 * position with the same device.
 */
package br.ind.scenario.embrace2.tela.dispositivo

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import br.ind.scenario.embrace2.objetos.SDispositivo

class PagesTemplateAdapter(
    fragment: Fragment,
    private var pages: Int,
    private var device: SDispositivo?
) : FragmentStateAdapter(fragment) {

    /**
     * The count is set at construction and nothing here changes it.
     */
    override fun getItemCount(): Int = pages

    override fun createFragment(position: Int): Fragment {
        return PageTemplateFragment(device, position)
    }
}
