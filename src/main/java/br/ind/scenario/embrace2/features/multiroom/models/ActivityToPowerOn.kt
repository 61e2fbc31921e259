/*
 * Describes an activity offered for power-on. Its identity is joinNumber alone, so two instances
 * with the same joinNumber but different names or flags are equal.
 */
package br.ind.scenario.embrace2.features.multiroom.models

class ActivityToPowerOn(
    val activity: Int,
    val joinNumber: Int,
    val name: String,
    var selected: Boolean = false,
    val isSlave: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ActivityToPowerOn

        if (joinNumber != other.joinNumber) return false

        return true
    }

    override fun hashCode(): Int {
        return joinNumber
    }

    /**
     * Lists every field, including those ignored by equals.
     */
    override fun toString(): String = "(activity=$activity, joinNumber=$joinNumber, name='$name', selected=$selected, isSlave=$isSlave)"

}
