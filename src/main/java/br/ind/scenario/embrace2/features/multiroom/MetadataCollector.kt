/*
 * Hands each metadata pair from the flow to the rooms adapter, and skips it while the adapter is
 * null.
 */
package br.ind.scenario.embrace2.features.multiroom

import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector

internal class MetadataCollector(private val fragment: RoomsSourcesFragment) :
    FlowCollector<Pair<Int, String?>> {
    override suspend fun emit(value: Pair<Int, String?>) {
        fragment.adapter?.updateMetadata(value)
    }
}
