/*
 * Maps a room to its name, for use wherever a (SAmbiente) -> CharSequence function is expected.
 */
package br.ind.scenario.embrace2.features.multiroom

import br.ind.scenario.embrace2.objetos.SAmbiente

internal object RoomNameMapper : (SAmbiente) -> CharSequence {
    override fun invoke(it: SAmbiente): CharSequence {
        return it.nome
    }
}
