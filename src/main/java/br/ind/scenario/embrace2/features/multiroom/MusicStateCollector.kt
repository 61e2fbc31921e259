/*
 * Forwards each MusicState emission to the adapter's updateState, and drops emissions that arrive
 * while the adapter is null.
 */
package br.ind.scenario.embrace2.features.multiroom

import br.ind.scenario.embrace2.features.multiroom.models.MusicState
import kotlinx.coroutines.flow.FlowCollector

internal class MusicStateCollector(private val fragment: RoomsSourcesFragment) :
    FlowCollector<MusicState> {
    override suspend fun emit(value: MusicState) {
        fragment.adapter?.updateState(value)
    }
}
