/*
 * Searches the network again for an already configured device, using the MAC and broadcast address
 * from the shared configuration, and publishes either the device found or a failure flag. The
 * search runs through the SearchEmbraceDeviceDelegate supplied by the caller, and its callbacks
 * post to the LiveData that ResultFragment observes.
 */
package br.ind.scenario.embrace2.wifi.fragment;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import br.ind.scenario.embrace2.wifi.WDCActivity;
import br.ind.scenario.embrace2.wifi.delegate.SearchEmbraceDeviceDelegate;
import br.ind.scenario.embrace2.wifi.model.DeviceEmbrace;
import br.ind.scenario.embrace2.wifi.model.WifiDeviceConfigurarion;

public class ResultViewModel extends ViewModel {

    private final MutableLiveData<Boolean> onFailSearchConfiguredDevice = new MutableLiveData<>();
    private final MutableLiveData<DeviceEmbrace> onSuccessSearchConfiguredDevice = new MutableLiveData<>();

    /**
     * Returns without posting when the MAC or broadcast address is null, so no observer is told
     * anything for that call.
     */
    public void refreshDevice(SearchEmbraceDeviceDelegate searchEmbraceDeviceDelegate, WifiDeviceConfigurarion data) {
        String mac = data.getMac();
        if (mac == null)
            return;
        String broadCastIP = data.getBroadCastIP();
        if (broadCastIP == null)
            return;

        searchEmbraceDeviceDelegate.searchEmbraceDevice(new WDCActivity.OnEmbraceDeviceFoundListener() {
            @Override
            public void onFound(boolean confirmar, DeviceEmbrace devi) {
                // The confirmar flag is dropped; only the device is published. postValue works
                // from whatever thread the delegate calls back on.
                onSuccessSearchConfiguredDevice.postValue(devi);
            }

            @Override
            public void onError() {
                onFailSearchConfiguredDevice.postValue(true);
            }
        }, mac, broadCastIP);

    }

    public void observeOnFailSearchConfiguredDevice(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        onFailSearchConfiguredDevice.observe(lifecycleOwner, observer);
    }

    public void observeOnSuccessSearchConfiguredDevice(LifecycleOwner lifecycleOwner, Observer<DeviceEmbrace> observer) {
        onSuccessSearchConfiguredDevice.observe(lifecycleOwner, observer);
    }

}
