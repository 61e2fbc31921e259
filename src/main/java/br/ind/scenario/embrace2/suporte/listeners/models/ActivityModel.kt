/*
 * Value record linking a room and activity code to an active flag, compared by value.
 */
package br.ind.scenario.embrace2.suporte.listeners.models

data class ActivityModel(
    val room: Int,
    val activityCode: Int,
    val isActive: Boolean
)
