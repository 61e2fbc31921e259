/*
 * Holds a Wi-Fi network name and password as two mutable strings.
 */
package br.ind.scenario.embrace2.objetos

class SCredencialWifi(var ssid: String,
                      var senha: String)
