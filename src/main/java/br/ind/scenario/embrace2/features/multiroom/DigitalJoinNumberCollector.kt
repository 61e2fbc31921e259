/*
 * Passes each join-number pair from the flow to the rooms adapter, and does nothing while the
 * adapter is null.
 */
package br.ind.scenario.embrace2.features.multiroom

import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector

internal class DigitalJoinNumberCollector(private val fragment: RoomsSourcesFragment) :
    FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        fragment.adapter?.updateDigitalJoinNumber(value)
    }
}
