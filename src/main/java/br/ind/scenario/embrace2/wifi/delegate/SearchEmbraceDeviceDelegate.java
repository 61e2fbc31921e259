package br.ind.scenario.embrace2.wifi.delegate;

import br.ind.scenario.embrace2.wifi.WDCActivity;

/**
 * Looks up a device on the network; the second overload adds a message.
 */
public interface SearchEmbraceDeviceDelegate {
    void searchEmbraceDevice(WDCActivity.OnEmbraceDeviceFoundListener onEmbraceDeviceFoundListener, String ssid, String senha);
    void searchEmbraceDevice(WDCActivity.OnEmbraceDeviceFoundListener onEmbraceDeviceFoundListener, String ssid, String senha, String mensagem);
}
