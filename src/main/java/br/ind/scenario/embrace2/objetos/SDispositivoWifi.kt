/*
 * Describes a Wi-Fi device by version, MAC and model, and ip and gateway start empty until
 * assigned.
 */
package br.ind.scenario.embrace2.objetos

class SDispositivoWifi(
    var versao: String,
    var mac: String,
    var modelo: DISPOSITIVOWIFI
){
    var ip: String = ""
    var gateway: String = ""
}
