/*
 * Holds one activity's name, codes and on/starting flags. It compares by value over all seven
 * fields, with a hash built from the same fields.
 */
package br.ind.scenario.embrace2.features.multiroom.models

class ActivityState(
        val name: String,
        val code: Int,
        val slave: Boolean,
        var sourceIsOn: Boolean,
        var activated: Boolean,
        var starting: Boolean,
        val powerOnJoinNumber: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ActivityState

        if (name != other.name) return false
        if (code != other.code) return false
        if (slave != other.slave) return false
        if (sourceIsOn != other.sourceIsOn) return false
        if (activated != other.activated) return false
        if (starting != other.starting) return false
        if (powerOnJoinNumber != other.powerOnJoinNumber) return false

        return true
    }

    /**
     * Combines the fields in equals order with the usual 31 multiplier. Changing sourceIsOn,
     * activated or starting changes the hash, so do not mutate an instance while it is stored in a
     * hash set or used as a map key.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + code
        result = 31 * result + slave.hashCode()
        result = 31 * result + sourceIsOn.hashCode()
        result = 31 * result + activated.hashCode()
        result = 31 * result + starting.hashCode()
        result = 31 * result + powerOnJoinNumber
        return result
    }
}
