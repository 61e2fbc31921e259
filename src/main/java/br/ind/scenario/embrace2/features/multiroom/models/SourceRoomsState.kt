/*
 * Holds one source's row state: name, flags, grouped rooms, rooms with volume on, optional music
 * state and a removal mark.
 */
package br.ind.scenario.embrace2.features.multiroom.models

import br.ind.scenario.embrace2.objetos.SAmbiente

class SourceRoomsState(
    val source: Int,
    var sourceName: String,
    var enablePlusButton: Boolean,
    var isMusic: Boolean,
    val roomsGroup: MutableList<SAmbiente>,
    var roomsWithVolumeOn: List<Int>,
    var musicState: MusicState? = null,
    var toRemove: Boolean = false
)
