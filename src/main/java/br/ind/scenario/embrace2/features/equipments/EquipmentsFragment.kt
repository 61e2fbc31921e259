/*
 * Shows a horizontal strip of device types above a container that holds the list for the chosen
 * type. Choosing a type stores it on the shared Suporte visual object and replaces the child
 * fragment in flDevices. The curtains screen is used for Cortina and the rooms screen for every
 * other type. Arrow buttons scroll the strip one item at a time, and a scroll listener hides each
 * arrow once its end of the strip is fully visible. onCreateView builds the adapter and binding,
 * onViewCreated opens the stored or first type, and onDestroyView drops both references.
 */
package br.ind.scenario.embrace2.features.equipments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.databinding.FragmentEquipmentsBinding
import br.ind.scenario.embrace2.features.equipments.curtains.EquipmentsCurtainsFragment
import br.ind.scenario.embrace2.features.equipments.generic.EquipmentsRoomsFragment
import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.suporte.Suporte

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EquipmentsFragment : Fragment() {

    private val viewModel by viewModels<EquipmentsViewModel>()

    private var bind: FragmentEquipmentsBinding? = null

    private var adapter: EquipmentsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The adapter is built before the binding is inflated so it can be passed to the layout.
        // Tapping a type also scrolls the strip so that item comes into view.
        adapter = EquipmentsAdapter(
            selectedType = Suporte.getInstancia().sVisualProjetoGerado?.lastSelectedType,
            devicesTypes = viewModel.deviceTypes,
            onSelectType = { deviceType: TipoDispositivo, position: Int ->
                onSelectType(deviceType)
                bind?.rvAtalhos?.smoothScrollToPosition(position)
            })
        bind = FragmentEquipmentsBinding.inflate(inflater, container, false)
        bind?.let { binding ->
            binding.adapter = adapter
            binding.ivTemAtalhoEsquerda.setOnClickListener {
                val lm = binding.rvAtalhos.layoutManager as? LinearLayoutManager ?: return@setOnClickListener
                // One step before the first fully visible item. If that item is 0, the result is
                // -1 and nothing scrolls.
                val newPosition = lm.findFirstCompletelyVisibleItemPosition() - 1
                if (newPosition < 0) return@setOnClickListener
                binding.rvAtalhos.smoothScrollToPosition(newPosition)
            }

            binding.ivTemAtalhoDireita.setOnClickListener {
                val lm = binding.rvAtalhos.layoutManager as? LinearLayoutManager ?: return@setOnClickListener
                // One step past the last fully visible item. With 6 items and last = 5 this gives
                // 6, which equals itemCount, so nothing scrolls.
                val newPosition = lm.findLastCompletelyVisibleItemPosition() + 1
                if(newPosition == lm.itemCount) return@setOnClickListener
                binding.rvAtalhos.smoothScrollToPosition(newPosition)
            }

            binding.rvAtalhos.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val lm = binding.rvAtalhos.layoutManager as? LinearLayoutManager ?: return
                    val count = lm.itemCount
                    val last = lm.findLastCompletelyVisibleItemPosition()
                    val first = lm.findFirstCompletelyVisibleItemPosition()
                    // INVISIBLE rather than GONE keeps each arrow's space in the layout while it
                    // is hidden at an end.
                    binding.ivTemAtalhoDireita.visibility = if(last == count - 1) View.INVISIBLE else View.VISIBLE
                    binding.ivTemAtalhoEsquerda.visibility = if(first == 0) View.INVISIBLE else View.VISIBLE
                }
            })
        }
        // An empty click listener makes the root clickable, so it takes taps on its own area
        // instead of passing them through.
        bind?.root?.setOnClickListener {}
        return bind?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val visual = Suporte.getInstancia().sVisualProjetoGerado
        // When no type is stored, the first entry of deviceTypes is used, so that list must not be
        // empty.
        val type = visual?.lastSelectedType ?: viewModel.deviceTypes[0]
        onSelectType(type)
        visual?.setmAmbienteSelecionado(null)
        visual?.showTopButtons(true)
        visual?.setColorAppBar(R.color.gray_app_bar)
        visual?.setOpenEquipments()
        // Runs in the view's lifecycle scope, so it is cancelled if the view is destroyed. After a
        // 100 ms pause it scrolls the strip to the adapter's selected item.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(100)
            adapter?.selectedPosition?.let { bind?.rvAtalhos?.smoothScrollToPosition(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing these stops the fragment from holding the binding and adapter after its view is
        // gone.
        bind = null
        adapter = null
    }

    private fun onSelectType(type: TipoDispositivo) {
        val visual = Suporte.getInstancia().sVisualProjetoGerado
        visual?.setLastTypeSelected(type)
        val fragment = when (type) {
            TipoDispositivo.Cortina -> {
                EquipmentsCurtainsFragment.newInstance()
            }

            else -> {
                EquipmentsRoomsFragment.newInstance(type)
            }

        }
        // commitAllowingStateLoss lets the replacement go through even after the state has been
        // saved, rather than throwing.
        childFragmentManager.beginTransaction()
            .replace(R.id.flDevices, fragment, "FragListaAmbientes")
            .commitAllowingStateLoss()
    }

    companion object {
        fun newInstance() = EquipmentsFragment()
    }
}
