/*
 * Maps view holder kinds to integer codes; getByType returns null for unknown codes.
 */
package br.ind.scenario.embrace2.features.multiroom.models

enum class ViewHolderType(val type: Int) {
    SOURCE(0), ROOM(1);

    companion object {
        fun getByType(type: Int) = values().find { it.type == type }
    }
}
