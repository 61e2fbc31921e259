package br.ind.scenario.embrace2.features.multiroom

import androidx.core.content.ContextCompat
import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.features.multiroom.models.SourceRoomsState
import kotlinx.coroutines.flow.FlowCollector

internal class SourceRoomsStateCollector(private val fragment: RoomsSourcesFragment):
    FlowCollector<SourceRoomsState?> {
    /**
     * The whole update is skipped while there is no adapter. The divider decoration is added on
     * the first emission that finds a context attached, and only then.
     */
    override suspend fun emit(value: SourceRoomsState?) {
        fragment.adapter?.run {
            fragment.bind?.rvElements?.invalidateItemDecorations()
            updateState(value)

            fragment.context?.takeIf { fragment.bind?.rvElements?.itemDecorationCount == 0 }?.also { context ->
                fragment.bind?.rvElements?.addItemDecoration(
                    SourceItemDecoration(
                        1,
                        ContextCompat.getColor(context, R.color.divider_color),
                        16
                    )
                )
            }
        }
    }
}
