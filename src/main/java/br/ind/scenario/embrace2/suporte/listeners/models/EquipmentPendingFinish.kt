/*
 * Plain holder pairing a device type with a room id; equality is by identity.
 */
package br.ind.scenario.embrace2.suporte.listeners.models

import br.ind.scenario.embrace2.objetos.TipoDispositivo

class EquipmentPendingFinish(
    val tipoDispositivo: TipoDispositivo,
    val roomId: Int
)
