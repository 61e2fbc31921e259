package br.ind.scenario.embrace2.features.equipments.curtains.models

/**
 * curtains can be reassigned, and its items are replaced in place on updates.
 */
class RoomCurtain(
    val roomCode: Int,
    val roomName: String,
    var curtains: MutableList<Curtain>
)
