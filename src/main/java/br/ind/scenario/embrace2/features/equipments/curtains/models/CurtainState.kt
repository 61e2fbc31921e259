/*
 * The movement states a curtain can report: up, stopped or down.
 */
package br.ind.scenario.embrace2.features.equipments.curtains.models

enum class CurtainState {
    UP,
    STOP,
    DOWN
}
