/*
 * Sends the TV NEXT function as a digital press or release for the source shown in the given view
 * holder.
 */
package br.ind.scenario.embrace2.features.multiroom

import br.ind.scenario.embrace2.tela.dispositivo.tv.TvFeatureType

class SourceNextListener internal constructor(
    private val adapter: RoomsSourcesAdapter,
    private val source: RoomsSourcesAdapter.ViewHolderSource
) : RoomsSourcesAdapter.PressReleaseListener {
    /**
     * adapterPosition is read at each event rather than at construction, so it follows whatever
     * position the holder has at that moment.
     */
    override fun onEvent(press: Boolean) {
        adapter.sendDigitalByPosition(
            source.adapterPosition,
            TvFeatureType.NEXT.funcaoPadrao,
            press
        )
    }
}
