package br.ind.scenario.embrace2.tela.dispositivo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import br.ind.scenario.embrace2.objetos.SDispositivo

/**
 * Shows one page of a device's paged template. Pages are counted from 0, as PagesTemplateAdapter
 * passes its positions. With no device, or no template for that page, the fragment has no view.
 */
class PageTemplateFragment(
    private val sDevice: SDispositivo? = null,
    private val page: Int = 0
) : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val template = sDevice?.getViewTemplate(requireContext(), page) ?: return null
        // The device keeps the page's view, so it may still be attached to an earlier parent.
        (template.parent as? ViewGroup)?.removeView(template)
        return template
    }
}
