/*
 * Identifies a music connection request by device code and optional parent. Equality and hashing
 * ignore cancelOpenFragment, so that flag can change without affecting lookups in sets or maps.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador

class ConnectMusicRequest(
    val deviceCode: Int,
    val parentID: Int? = null,
    var cancelOpenFragment: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ConnectMusicRequest

        if (deviceCode != other.deviceCode) return false
        if (parentID != other.parentID) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceCode
        // A null parentID hashes as 0, so deviceCode 5 with no parent gives 31*5+0 = 155.
        result = 31 * result + (parentID ?: 0)
        return result
    }
}
