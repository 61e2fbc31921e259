/*
 * Shows the rooms for one device type, read from the fragment arguments, and lets the user switch
 * that type on or off per room. onCreateView builds the adapter only when the argument is a
 * TipoDispositivo; otherwise the binding gets a null adapter and every later adapter call is
 * skipped. onViewCreated feeds two view model flows into the adapter and loads the room list. A
 * room tap, or an action the view model rejects, goes to onSelectRoom, which hands the room to the
 * shared generated project view.
 */
package br.ind.scenario.embrace2.features.equipments.generic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import br.ind.scenario.embrace2.databinding.FragmentEquipmentsRoomsBinding
import br.ind.scenario.embrace2.objetos.SAmbiente
import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.suporte.Suporte
import kotlinx.coroutines.launch

class EquipmentsRoomsFragment : Fragment() {
    private val viewModel: EquipmentsRoomsViewModel by viewModels()
    /**
     * Stays null when no valid type was passed, so every use goes through a safe call.
     */
    private var equipmentsRoomsAdapter: EquipmentsRoomsAdapter? = null
    private var bind: FragmentEquipmentsRoomsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //Se a pesquisa pela key tipagem for nula, simplesmente o retorno será nulo.
        val tipoDispositivo = arguments?.getSerializable(TYPE_PARAM) as? TipoDispositivo

        // The action listener returns the view model's result to the adapter, and when the action
        // fails it opens the room instead.
        tipoDispositivo?.let { tipo ->
            //Preparar o Adaptador
            equipmentsRoomsAdapter = EquipmentsRoomsAdapter(
                type = tipo,
                roomListener = { sAmbiente ->
                    onSelectRoom(sAmbiente)
                },
                actionListener = { sAmbiente, isTurnOn ->
                    val isWorked = viewModel.doRoomAction(sAmbiente, tipo, isTurnOn)
                    if(!isWorked) onSelectRoom(sAmbiente)
                    return@EquipmentsRoomsAdapter isWorked
                }
            )
        }

        //Criar binding e atribuir apropriadamente o adapter
        val binding = FragmentEquipmentsRoomsBinding.inflate(inflater, container, false).apply {
            // Makes the layout's bindings follow the view lifecycle, which ends before the
            // fragment's own.
            lifecycleOwner = viewLifecycleOwner
            adapter = equipmentsRoomsAdapter
        }
        bind = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Neste local também serão observados os flows
        //Flow baseado em atualizar os cômodos
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle scope, so collection stops when the view is destroyed and
            // starts again with the next view.
            viewModel.roomStatesFlow.collect { roomState ->
                //passar para o adapter
                equipmentsRoomsAdapter?.updateState(roomState)
            }
        }

        //Flow baseado em término de funcionamento de equipamento no ViewModel
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.equipmentPendingFinishFlow.collect { finished ->
                equipmentsRoomsAdapter?.finishPending(finished.roomId)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            //Carrega os ambientes do tipo recebido e atualiza o adapter
            arguments?.getSerializable(TYPE_PARAM)?.let { tipoModelo ->
                if (tipoModelo is TipoDispositivo) {
                    // Loads rooms only when the adapter exists, which is the same condition as a
                    // valid type argument.
                    equipmentsRoomsAdapter?.let { adapter ->
                        val listaAmbientes = viewModel.loadRooms(tipoModelo)
                        adapter.updateRooms(listaAmbientes)
                    }
                }
            }
        }
    }

    private fun onSelectRoom(room: SAmbiente) {
        viewLifecycleOwner.lifecycleScope.launch {
            arguments?.getSerializable(TYPE_PARAM)?.let { tipoModelo ->
                if(tipoModelo is TipoDispositivo){
                    // If this is null, the tap does nothing.
                    val visualMGerado = Suporte.getInstancia().sVisualProjetoGerado
                    visualMGerado?.raiseRoom( tipoModelo, room)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held after onDestroyView.
        bind = null
    }

    companion object {
        const val TYPE_PARAM = "TYPE_PARAM"

        /**
         * Stores the type as a Serializable under TYPE_PARAM, which is the only place the fragment
         * reads its type from.
         */
        fun newInstance(type: TipoDispositivo): Fragment = EquipmentsRoomsFragment().apply {
            arguments = Bundle().apply {
                putSerializable(TYPE_PARAM, type)
            }
        }
    }
}
