/*
 * Lists the kinds of volume gesture a slider event can carry.
 */
package br.ind.scenario.embrace2.features.multiroom.models

enum class SliderActionType {
    UP, DOWN, MUTE, ANALOGICAL, START
}
