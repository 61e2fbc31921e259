/*
 * Per-room on/off state with optional extra text, identified by room code.
 */
package br.ind.scenario.embrace2.features.equipments.generic

class EquipmentRoomState(
    val roomCode: Int,
    var state: Boolean = false,
    var hasAdditional: Boolean = false,
    var additional: String? = null
)
