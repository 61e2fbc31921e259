/*
 * Marks a room as chosen for power-off.
 */
package br.ind.scenario.embrace2.features.multiroom.models

class RoomToPowerOff(
    val roomCode: Int,
    val roomName: String,
    var selected: Boolean = false
)
