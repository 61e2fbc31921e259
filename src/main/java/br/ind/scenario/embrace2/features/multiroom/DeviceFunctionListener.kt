/*
 * Forwards each press and release of a control to the adapter as a digital signal for one fixed
 * device code and function name.
 */
package br.ind.scenario.embrace2.features.multiroom

import br.ind.scenario.embrace2.objetos.SDispositivo

class DeviceFunctionListener internal constructor(
    private val adapter: RoomsSourcesAdapter,
    private val deviceSource: SDispositivo,
    private val deviceFunction: String
) : RoomsSourcesAdapter.PressReleaseListener {
    override fun onEvent(press: Boolean) {
        with(adapter) {
            sendDigital(deviceSource.codigo, deviceFunction, press)
        }
    }
}
