package br.ind.scenario.embrace2.features.equipments.curtains.models

/**
 * curtains can be reassigned, but the List type itself is read-only.
 */
class RoomCurtain(
    val roomCode: Int,
    val roomName: String,
    var curtains: List<Curtain>
)
