/*
 * Builds a user command that asks the central to set equipment of one type in a room on or off.
 * The payload is appended after the base command bytes.
 */
package br.ind.scenario.embrace2.objetos.comandos

import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.rede.SuporteNET
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL

class EquipmentsActionCommand constructor(
    private val type: TipoDispositivo,
    private val roomId: Int,
    private val state: Boolean
) :
    SComandoUsuario() {

    init {
        // The packet type is set at construction so that the base getBytes can include it.
        tipoComandoCentral = TIPO_PACOTE_CENTRAL.SEND_EQUIPMENTS_ACTION
    }

    override fun getBytes(): ByteArray {
        val bytes = super.getBytes()
        val typeArray = byteArrayOf(type.id.toByte())
        val roomArray = SuporteNET.intToBytes(roomId)
        val stateArray = byteArrayOf(if (state) 1.toByte() else 0.toByte())
        // The layout is the base bytes, one type byte, the room as produced by intToBytes, then 1
        // or 0 for the state.
        return bytes + typeArray + roomArray + stateArray
    }
}
