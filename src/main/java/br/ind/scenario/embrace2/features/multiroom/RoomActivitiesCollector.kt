/*
 * Holds each RoomActivitiesState update back until the list's item animations finish. If the
 * binding, list or animator is null, the emission is dropped.
 */
package br.ind.scenario.embrace2.features.multiroom

import br.ind.scenario.embrace2.features.multiroom.models.RoomActivitiesState
import kotlinx.coroutines.flow.FlowCollector

internal class RoomActivitiesCollector(private val fragment: RoomsSourcesFragment) :
    FlowCollector<RoomActivitiesState> {
    override suspend fun emit(value: RoomActivitiesState) {
        fragment.bind?.rvElements?.itemAnimator?.isRunning {
            fragment.adapter?.updateState(value)
        }
    }
}
