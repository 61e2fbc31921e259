/*
 * Pairs a player kind with the controls it offers.
 */
package br.ind.scenario.embrace2.features.multiroom.models

class MiniPlayer(val type: PlayerType, val functions: List<PlayerFunctions>)
