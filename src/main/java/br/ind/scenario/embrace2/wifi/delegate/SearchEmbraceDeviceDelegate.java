package br.ind.scenario.embrace2.wifi.delegate;

import br.ind.scenario.embrace2.wifi.WDCActivity;

/**
 * Looks up a device on the network; the second overload also names the IP the reply must come from.
 */
public interface SearchEmbraceDeviceDelegate {
    void searchEmbraceDevice(WDCActivity.OnEmbraceDeviceFoundListener onEmbraceDeviceFoundListener, String mac, String ipToSend);
    void searchEmbraceDevice(WDCActivity.OnEmbraceDeviceFoundListener onEmbraceDeviceFoundListener, String mac, String ipToSend, String ipToWait);
}
