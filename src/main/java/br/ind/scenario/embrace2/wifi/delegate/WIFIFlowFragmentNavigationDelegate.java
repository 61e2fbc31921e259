/*
 * Navigation contract for the Wi-Fi setup screens. Besides the generic flow steps over a
 * WifiDeviceConfigurarion, it opens the Ethernet, info-and-configure and result screens and hands
 * out the narrower delegates, each of which the hosting activity implements itself.
 */
package br.ind.scenario.embrace2.wifi.delegate;

import br.ind.scenario.embrace2.visual.FlowFragmentNavigationDelegate;
import br.ind.scenario.embrace2.wifi.model.WifiDeviceConfigurarion;

public interface WIFIFlowFragmentNavigationDelegate extends FlowFragmentNavigationDelegate<WifiDeviceConfigurarion> {
    void showEthernetFragment();
    void showInfoAndConfigureFragment();
    void showResultFragment();

    ConnectivityDelegate getConnectivityDelegate();
    CurrentSSIDDelegate getCurrentSSIDDelegate();
    PreferencesDelegate getPreferencesDelegate();
    ScanDelegate getScanDelegate();
    SearchEmbraceDeviceDelegate getSearchEmbraceDeviceDelegate();
}
