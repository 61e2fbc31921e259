/*
 * On each emission, waits until the list's item animations finish. It then passes -1 to
 * setSelectedRoom in a view-lifecycle coroutine and, after 300 ms, smooth-scrolls the list to the
 * top.
 */
package br.ind.scenario.embrace2.features.multiroom

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class JumpPageCollector(private val fragment: RoomsSourcesFragment) :
    FlowCollector<Void?> {
    override suspend fun emit(value: Void?) {
        fragment.bind?.rvElements?.itemAnimator?.isRunning {
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                fragment.adapter?.setSelectedRoom(-1)
                delay(300)
                fragment.bind?.rvElements?.smoothScrollToPosition(0)
            }
        }
    }
}
