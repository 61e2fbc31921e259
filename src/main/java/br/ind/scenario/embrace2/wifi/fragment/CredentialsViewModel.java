/*
 * Connects the phone to a device's Wi-Fi network and reports when it is ready. showWifiDialig
 * builds a request for a Wi-Fi network matching an SSID prefix and without internet capability.
 * When the system makes that network available, the whole process is bound to it and
 * showNextLiveData posts true to the observing fragment. Only one network callback is kept, and it
 * is mirrored into the configuration object; unregisterNetworkCallback removes it, unbinds the
 * process and clears the mirror.
 */
package br.ind.scenario.embrace2.wifi.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.PatternMatcher;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import br.ind.scenario.embrace2.wifi.model.WifiDeviceConfigurarion;

public class CredentialsViewModel extends ViewModel {
    private final MutableLiveData<Boolean> showNextLiveData = new MutableLiveData<>();
    private ConnectivityManager.NetworkCallback networkCallback;
    private WifiDeviceConfigurarion wifiDeviceConfigurarion;

    public void showWifiDialig(Context context, WifiDeviceConfigurarion wifiDeviceConfigurarion) {
        // Kept so the callback can be attached to it in connectToEmbraceDevice and detached in
        // unregisterNetworkCallback.
        this.wifiDeviceConfigurarion = wifiDeviceConfigurarion;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return;
        }

        WifiNetworkSpecifier connectionDetails = new WifiNetworkSpecifier.Builder()
                .setSsidPattern(new PatternMatcher("EB-", PatternMatcher.PATTERN_PREFIX)) //"EB-" é o prefixo dos dispositivos embrace
                .build();

        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);

                connectivityManager.bindProcessToNetwork(network); //essa linha faz com que o roteamento passe a ser por esse wifi

                // Uses postValue because network callbacks are not delivered on the main thread.
                showNextLiveData.postValue(true);
            }
        };

        connectToEmbraceDevice(connectionDetails, connectivityManager, networkCallback);
    }

    private void connectToEmbraceDevice(WifiNetworkSpecifier connectionDetails, ConnectivityManager connectivityManager, ConnectivityManager.NetworkCallback networkCallback) {
        // A repeated request first drops the previous callback, so at most one is registered.
        if (this.networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(this.networkCallback);
        }
        this.networkCallback = networkCallback;
        if (this.wifiDeviceConfigurarion != null) {
            this.wifiDeviceConfigurarion.setNetworkCallback(networkCallback);
        }

        // NET_CAPABILITY_INTERNET is part of a default request; removing it lets a network without
        // internet access satisfy the request. With a specifier set, the system prompts the user
        // to choose a matching network.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(connectionDetails)
                .build();
        connectivityManager.requestNetwork(networkRequest, networkCallback);
    }

    public void unregisterNetworkCallback(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return;
        }

        // Nothing to undo when no request is active.
        if (networkCallback == null) {
            return;
        }

        connectivityManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
        // Passing null restores default routing for the whole process.
        connectivityManager.bindProcessToNetwork(null);

        if (this.wifiDeviceConfigurarion != null) {
            this.wifiDeviceConfigurarion.setNetworkCallback(null);
        }
    }

    public void observeShowNextLiveData(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        showNextLiveData.observe(lifecycleOwner, observer);
    }
}
