/*
 * Parses RECEIVE_EQUIPMENTS_PENDING_ACTION packets from the central into EquipmentPendingFinish
 * values and hands each one to every registered consumer. receiveCommand decodes the packet and
 * calls notifyConsumers. addConsumer, removeConsumer and notifyConsumers all lock the consumer
 * list itself, so consumers can be changed from other threads.
 */
package br.ind.scenario.embrace2.suporte.listeners

import br.ind.scenario.embrace2.objetos.TipoDispositivo
import br.ind.scenario.embrace2.rede.SuporteNET
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL
import br.ind.scenario.embrace2.suporte.listeners.models.EquipmentPendingFinish
import br.ind.scenario.embrace2.util.Consumer
import br.ind.scenario.embrace2.visual.communication.VisualProjetoGeradoCommunicationObserver

/**
 * The list may be supplied by the caller; every access here synchronizes on that same list object.
 */
class EquipmentPendingFinishListener(private val equipmentPendingFinishConsumers: MutableList<Consumer<EquipmentPendingFinish>> = mutableListOf()):
    VisualProjetoGeradoCommunicationObserver {
    override fun receiveCommand(tipoPacoteCentral: TIPO_PACOTE_CENTRAL, message: ByteArray): Boolean {
        if(tipoPacoteCentral == TIPO_PACOTE_CENTRAL.RECEIVE_EQUIPMENTS_PENDING_ACTION) {
            // Byte 0 holds the device type and the remaining bytes hold the room id; an
            // empty message throws here.
            val type = message[0]
            // A one-byte message gives an empty range here, so the room id comes only from
            // SuporteNET.getNumeroDeBytes applied to zero bytes.
            val roomId = SuporteNET.getNumeroDeBytes(message.copyOfRange(1, message.size))
            // Byte is signed, so a first byte of 0xFF reaches getTipoDispositivo as -1, not 255.
            val tipoDispositivo = TipoDispositivo.getTipoDispositivo(type.toInt())
            val equipmentPendingFinish = EquipmentPendingFinish(tipoDispositivo, roomId)
            notifyConsumers(equipmentPendingFinish)
            // Returns true only for this packet type; every other type returns false and is left
            // untouched.
            return true
        }
        return false
    }

    override fun clearMirror() {

    }

    fun addConsumer(consumer: Consumer<EquipmentPendingFinish>) {
        synchronized(equipmentPendingFinishConsumers) {
            equipmentPendingFinishConsumers.add(consumer)
        }
    }

    fun removeConsumer(consumer: Consumer<EquipmentPendingFinish>) {
        synchronized(equipmentPendingFinishConsumers) {
            equipmentPendingFinishConsumers.remove(consumer)
        }
    }

    private fun notifyConsumers(data: EquipmentPendingFinish) {
        synchronized(equipmentPendingFinishConsumers) {
            // A snapshot is taken under the lock and accept runs outside it. A consumer that adds
            // or removes consumers during accept therefore cannot block the lock or break the
            // iteration.
            equipmentPendingFinishConsumers.toList()
        }.forEach { it.accept(data) }
    }
}
