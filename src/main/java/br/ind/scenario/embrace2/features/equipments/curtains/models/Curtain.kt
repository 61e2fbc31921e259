/*
 * Holds one curtain's code, name, optional slider join number and last known movement state, and
 * toString prints all five.
 */
package br.ind.scenario.embrace2.features.equipments.curtains.models

class Curtain(
    val code: Int,
    val name: String,
    val enabledSlider: Boolean = false,
    var sliderJoinNumber: Int? = null,
    var state: CurtainState? = null
) {
    override fun toString(): String {
        return "code=$code, name='$name', enabledSlider=$enabledSlider, sliderJoinNumber=$sliderJoinNumber, state=$state"
    }
}
