/*
 * Names the player layouts a room view can show.
 */
package br.ind.scenario.embrace2.features.multiroom.models

enum class PlayerType {

    MUSIC_PLAYER, SMART_TV_PLAYER, TV_GUIDE_PLAYER, DEFAULT_PLAYER

}
