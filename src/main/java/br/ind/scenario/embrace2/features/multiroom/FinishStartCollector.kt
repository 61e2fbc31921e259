/*
 * Smooth-scrolls the room list back to the top on each emission, but only if the binding still
 * exists.
 */
package br.ind.scenario.embrace2.features.multiroom

import kotlinx.coroutines.flow.FlowCollector

internal class FinishStartCollector(private val fragment: RoomsSourcesFragment) :
    FlowCollector<Void?> {
    override suspend fun emit(value: Void?) {
        fragment.bind?.rvElements?.smoothScrollToPosition(0)
    }
}
