/*
 * One volume event for a source; fields a gesture lacks keep their defaults.
 */
package br.ind.scenario.embrace2.features.multiroom.models

class VolumeState(
    val type: SliderActionType,
    val source: Int,
    val value: Int = 0,
    val startValue: Int = 0,
    val pressUp: Boolean? = null,
    val position: Int? = null
)
