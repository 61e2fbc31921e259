/*
 * Builds the list of device types the equipments screen offers, taken from every room of the
 * active project in the support singleton. Only allowed types are kept, without duplicates. They
 * are then ranked by a fixed order. The curtain and blind types are dropped unless some room holds
 * a curtain or blind whose first function is recognised. All of this runs once, in the
 * initializer. The companion helpers only read the room passed in, so other code can call them per
 * room.
 */
package br.ind.scenario.embrace2.features.equipments

import androidx.lifecycle.ViewModel

import br.ind.scenario.embrace2.features.equipments.curtains.EquipmentsCurtainsViewModel
import br.ind.scenario.embrace2.objetos.SAmbiente
import br.ind.scenario.embrace2.objetos.SDispositivo
import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.suporte.Suporte

class EquipmentsViewModel : ViewModel() {

    private val rooms = ArrayList<SAmbiente>()

    val deviceTypes: MutableList<TipoDispositivo>

    init {
        // With no active project or no room list, rooms stays empty and so does deviceTypes.
        Suporte.getInstancia().projetoAtivo?.allSortedRoomList?.toCollection(ArrayList())?.let {
            rooms.addAll(it)
        }

        // A LinkedHashSet keeps each type once, in the order rooms first reveal it, before the
        // sort.
        val deviceTypesSet = LinkedHashSet<TipoDispositivo>()

        for (ambiente in rooms) {
            ambiente.mapDispositivos?.keys?.filter { it in ALLOWED_DEVICES_TYPES }?.let {
                deviceTypesSet.addAll(it)
            }
        }

        this.deviceTypes = ArrayList()
        this.deviceTypes.addAll(deviceTypesSet)

        // Ranks are subtracted. For lighting (2) against air conditioning (3) this gives 2 - 3 =
        // -1, so lighting comes first. Curtain and blind share rank 4 and keep their first-seen
        // order between them.
        deviceTypes.sortWith { type1, type2 ->
            typeOrder(type1) - typeOrder(type2)
        }

        // Both curtain types go together, even when rooms contain such devices, if none of them
        // has a matching first function.
        if(!hasCurtains()){
            this.deviceTypes.remove(TipoDispositivo.Cortina)
            this.deviceTypes.remove(TipoDispositivo.Persiana)
        }
    }

    /**
     * Unlisted types get 0 and would sort first, but only allowed types reach the sort.
     */
    private fun typeOrder(deviceType: TipoDispositivo): Int {
        return when (deviceType) {
            TipoDispositivo.Iluminacao -> 2
            TipoDispositivo.Atividades -> 1
            TipoDispositivo.ARCondicionado -> 3
            TipoDispositivo.Persiana,
            TipoDispositivo.Cortina -> 4
            TipoDispositivo.Fechadura -> 5
            TipoDispositivo.Camera -> 6
            else -> 0
        }
    }


    companion object {
        val ALLOWED_DEVICES_TYPES = mutableListOf(
            TipoDispositivo.Iluminacao,
            TipoDispositivo.Cortina,
            TipoDispositivo.Persiana,
            TipoDispositivo.ARCondicionado,
            TipoDispositivo.Fechadura,
            TipoDispositivo.Camera
        )

        /**
         * Gathers Cortina and Persiana devices together. A null map or absent keys leave the list
         * empty, giving false.
         */
        fun roomHasCurtain(room: SAmbiente): Boolean {
            val curtains = ArrayList<SDispositivo>()
            room.mapDispositivos?.get(TipoDispositivo.Cortina)?.let { curtains.addAll(it) }
            room.mapDispositivos?.get(TipoDispositivo.Persiana)?.let { curtains.addAll(it) }

            for (curtain in curtains) {
                if (deviceHasFunctions(curtain)) {
                    return true
                }
            }
            return false
        }

        // Only the device's first function is checked
        private fun deviceHasFunctions(device: SDispositivo): Boolean {
            if (device.funcaoPadraoList.isNotEmpty()) {
                val funcaoPadrao = device.funcaoPadraoList[0]
                // Matches when the name is in the slider function set or in any of the digital
                // function groups.
                if (EquipmentsCurtainsViewModel.SLIDER_FUNCTION.contains(funcaoPadrao.nomeFuncao) ||
                    EquipmentsCurtainsViewModel.DIGITAL_FUNCTIONS.any {
                        it.contains(funcaoPadrao.nomeFuncao)
                    }) {
                    return true
                }
            }
            return false
        }
    }

    private fun hasCurtains(): Boolean {
        for (ambiente in rooms) {
            if (roomHasCurtain(ambiente)) {
                return true
            }

        }
        return false
    }

}
