/*
 * Groups a room's activities offered for power-on.
 */
package br.ind.scenario.embrace2.features.multiroom.models

class RoomActivitiesToPowerOn(
    val roomName: String,
    val sourceOnName: String?,
    val activities: MutableList<ActivityToPowerOn>,
    var selected: Boolean = false
)
