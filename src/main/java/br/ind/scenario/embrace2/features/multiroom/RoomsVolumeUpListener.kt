/*
 * Turns a press or release on the volume-up control into an UP VolumeState for this item's source
 * and hands it to the item's volume list.
 */
package br.ind.scenario.embrace2.features.multiroom

import br.ind.scenario.embrace2.databinding.SourceRoomsItemBinding
import br.ind.scenario.embrace2.features.multiroom.models.SliderActionType
import br.ind.scenario.embrace2.features.multiroom.models.SourceRoomsState
import br.ind.scenario.embrace2.features.multiroom.models.VolumeState

internal class RoomsVolumeUpListener(
    private val binding: SourceRoomsItemBinding,
    private val state: SourceRoomsState
) : (Boolean) -> Unit {
    /**
     * The flag is inverted: invoke(true) sends pressUp = false and invoke(false) sends pressUp =
     * true.
     */
    override fun invoke(it: Boolean) {
        binding.rvVolumes.action(
            VolumeState(
                type = SliderActionType.UP,
                source = state.source,
                pressUp = !it
            )
        )
    }
}
