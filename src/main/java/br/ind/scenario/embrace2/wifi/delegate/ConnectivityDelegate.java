/*
 * Lets a screen register a one-shot action for joining a Wi-Fi network.
 */
package br.ind.scenario.embrace2.wifi.delegate;

import br.ind.scenario.embrace2.wifi.WDCActivity;

public interface ConnectivityDelegate {
    void setOnNetworkConnect(WDCActivity.OnNetworkConnect onNetworkConnect);
}
