/*
 * Asks the system to start a new Wi-Fi scan.
 */
package br.ind.scenario.embrace2.wifi.delegate;

public interface ScanDelegate {
    void forceScanWifi();
}
