/*
 * Holds a room's live activity, source and volume readings.
 */
package br.ind.scenario.embrace2.features.multiroom.models

class RoomActivitiesState(
    val roomCode: Int,
    var activityOn: Boolean = false,
    var source: Int? = null,
    var volume: Int? = null,
    var volumeName: String? = null
)
