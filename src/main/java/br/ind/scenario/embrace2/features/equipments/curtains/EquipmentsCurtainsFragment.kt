/*
 * Shows curtain equipment grouped by room in a nested RecyclerView, whose adapter forwards each
 * slider action (device code, curtain state, press) to the view model. Changes from the view
 * model's listenerChange flow are collected for the view's lifetime and pushed into the adapter
 * one curtain at a time. Collection is launched before startListener is called. When the view is
 * torn down, each visible curtain slider drops its join number, then the binding and adapter
 * references are cleared.
 */
package br.ind.scenario.embrace2.features.equipments.curtains

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import br.ind.scenario.embrace2.databinding.EquipmentsCurtainItemBinding
import br.ind.scenario.embrace2.databinding.FragmentEquipmentsCurtainsBinding
import br.ind.scenario.embrace2.features.equipments.curtains.adapter.EquipmentsCurtainAdapter
import kotlinx.coroutines.launch

/**
 * Equipments(Curtains) fragment
 *
 */
class EquipmentsCurtainsFragment : Fragment() {

    private val viewModel: EquipmentsCurtainsViewModel by viewModels()
    private var equipmentsCurtainsAdapter: EquipmentsCurtainsAdapter? = null
    private var bind: FragmentEquipmentsCurtainsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The adapter is built before inflation so the binding's adapter variable can be set at
        // once; it receives viewModel.roomCurtains a single time, at creation.
        equipmentsCurtainsAdapter =
            EquipmentsCurtainsAdapter(viewModel.roomCurtains) { deviceCode, curtainState, press ->
                viewModel.doAction(deviceCode, curtainState, press)
            }

        return FragmentEquipmentsCurtainsBinding.inflate(
            inflater,
            container,
            false
        ).also {
            it.adapter = equipmentsCurtainsAdapter
            // Binding expressions follow the view lifecycle, not the fragment's, so they stop with
            // the view.
            it.lifecycleOwner = viewLifecycleOwner
            it.rvRooms.itemAnimator = null
            bind = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view lifecycle scope cancels this collection when the view is destroyed, and the
        // safe call skips updates once the adapter is null.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.listenerChange.collect {
                equipmentsCurtainsAdapter?.updateCurtain(it)
            }
        }

        /** Start listening curtains changing */
        viewModel.startListener()
    }

    companion object {
        /** New instance */
        fun newInstance() = EquipmentsCurtainsFragment()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // bind is cleared at the end of this method, so it is still set here; if no view was created
        // there is nothing to detach.
        val recyclerView = bind?.rvRooms ?: return

        /** Detach the join number from every curtain slider */
        for (i in 0 until recyclerView.childCount) {
            // Rooms
            val roomsViewHolder =
                recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
                        as? EquipmentsCurtainsAdapter.ViewHolder
            // Rows whose holder is not the rooms ViewHolder, or that have no binder, are skipped.
            val curtainLayoutRef = roomsViewHolder?.binder ?: continue

            // Curtains
            val curtainsListView = curtainLayoutRef.rvCurtains
            // Only child views currently attached to the inner list are visited, so off-screen
            // curtains are not reached.
            for (t in 0 until curtainsListView.childCount) {
                val curtainsViewHolder =
                    curtainsListView.getChildViewHolder(curtainsListView.getChildAt(t))
                            as? EquipmentsCurtainAdapter.ViewHolder
                val curtainViewHolderBinder: EquipmentsCurtainItemBinding? =
                    curtainsViewHolder?.binder
                curtainViewHolderBinder?.svSlider?.removeJoinNumber()
            }
        }

        // View clear
        bind = null
        equipmentsCurtainsAdapter = null
    }

    /**
     * These references are normally already null after onDestroyView, so clearing them again here
     * changes nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        // View clear
        bind = null
        equipmentsCurtainsAdapter = null
    }
}
