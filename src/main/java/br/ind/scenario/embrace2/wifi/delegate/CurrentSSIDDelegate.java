/*
 * Supplies the SSID of the Wi-Fi network the phone is currently on.
 */
package br.ind.scenario.embrace2.wifi.delegate;

public interface CurrentSSIDDelegate {
    String getCurrentSSID();
}
