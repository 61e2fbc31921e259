/*
 * Applies each pending-finish pair to the adapter only after the list's running item animations
 * have finished. With no binding or animator, the update is dropped.
 */
package br.ind.scenario.embrace2.features.multiroom

import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector

internal class PendingFinishCollector(private val fragment: RoomsSourcesFragment) :
    FlowCollector<Pair<Int, Boolean>> {
    override suspend fun emit(value: Pair<Int, Boolean>) {
        fragment.bind?.rvElements?.itemAnimator?.isRunning {
            fragment.adapter?.updatePendingValues(value)
        }
    }
}
