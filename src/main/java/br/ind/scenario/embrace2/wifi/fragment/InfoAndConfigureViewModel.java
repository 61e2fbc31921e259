/*
 * Holds the state of the Wi-Fi configuration screen and publishes every background result as
 * LiveData, which fragments subscribe to through the observe methods. iniciar only builds a
 * ConfigureAccessPointTask; its listener posts the device's information, the access point whose
 * SSID matches the requested one, and an end-of-information signal. The task is then driven by
 * executeAccessPointTask and configureAccessPointTask, so those and
 * configureAccessPointTaskIsExecuted do nothing, or return false, until iniciar has run. The
 * simple and Ethernet tasks are started at once, and the device searches go through the supplied
 * SearchEmbraceDeviceDelegate. Each Boolean result reaches its LiveData through
 * OnPostExecuteListener.
 */
package br.ind.scenario.embrace2.wifi.fragment;

import android.util.Pair;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import br.ind.scenario.embrace2.objetos.SDispositivoWifi;
import br.ind.scenario.embrace2.wifi.WDCActivity;
import br.ind.scenario.embrace2.wifi.delegate.SearchEmbraceDeviceDelegate;
import br.ind.scenario.embrace2.wifi.model.AccessPoint;
import br.ind.scenario.embrace2.wifi.model.DeviceEmbrace;
import br.ind.scenario.embrace2.wifi.model.WifiDeviceConfigurarion;
import br.ind.scenario.embrace2.wifi.task.ConfigureAccessPointSimpleTask;
import br.ind.scenario.embrace2.wifi.task.ConfigureAccessPointTask;
import br.ind.scenario.embrace2.wifi.task.ConfigureEthernetTask;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class InfoAndConfigureViewModel extends ViewModel {

    /**
     * Filled from the access point task's listener and from its completion callback.
     */
    private final MutableLiveData<SDispositivoWifi> dispositivoWifiLiveData = new MutableLiveData<>();
    private final MutableLiveData<AccessPoint> accessPointLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> didReceiveInformationsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> didFinishConfigurationLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> didFinishSimpleConfigurationLiveData = new MutableLiveData<>();
    /**
     * Set to true only by the one-minute timer.
     */
    private final MutableLiveData<Boolean> waitNetworkConnectFailLiveData = new MutableLiveData<>();

    /**
     * Results of the search by broadcast address; a missing MAC or broadcast address posts neither
     * of them.
     */
    private final MutableLiveData<DeviceEmbrace> onSucessSearchDevice = new MutableLiveData<>();
    private final MutableLiveData<Boolean> onFailSearchDevice = new MutableLiveData<>();

    private final MutableLiveData<Boolean> onConfigureInternetLiveData = new MutableLiveData<>();
    /**
     * Results of the search by configured IP; the pair keeps the search's confirmar flag next to
     * the device.
     */
    private final MutableLiveData<Pair<Boolean, DeviceEmbrace>> onSucessSearchConfiguredDevice = new MutableLiveData<>();
    private final MutableLiveData<Boolean> onFailSearchConfiguredDevice = new MutableLiveData<>();

    /**
     * The access point task is the only task kept in a field, so it can be aborted, queried and
     * driven later; the simple and Ethernet tasks are not kept.
     */
    private ConfigureAccessPointTask configureAccessPointTask;
    /**
     * Reassigned by each call to starTimerWaitNetworkConnect and cancelled, but never cleared, by
     * stopTimerWaitNetworkConnect.
     */
    private Timer timerWaitNetworkConnect;

    /**
     * Runs when the owning scope is destroyed: asks the stored task to abort and cancels the
     * pending timer, so neither fires into LiveData nobody observes.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (configureAccessPointTask != null)
            configureAccessPointTask.abortar();
        stopTimerWaitNetworkConnect();
    }

    /**
     * Creates the task but does not run it. A second call replaces the field, and the earlier task
     * is no longer reachable from here.
     */
    public void iniciar(final String ssid, final String senha) {
        ConfigureAccessPointTask.EmbraceDeviceCommunicationListener embraceDeviceCommunicationListener = new ConfigureAccessPointTask.EmbraceDeviceCommunicationListener() {
            @Override
            public void recebeuInformacoes(SDispositivoWifi maindevice) {
                // postValue can be called from any thread; if several values are posted before the
                // main thread handles them, observers see only the last.
                dispositivoWifiLiveData.postValue(maindevice);
            }

            @Override
            public void recebeuAP(AccessPoint ap) {
                // Access points with other SSIDs are dropped. The check calls equals on
                // ap.getSSID(), so that value must be non-null.
                if (ap.getSSID().equals(ssid))
                    accessPointLiveData.postValue(ap);
            }

            @Override
            public void finalizouRecebimentoDeInformacoes() {
                didReceiveInformationsLiveData.postValue(true);
            }

        };
        // The bound method reference adapts postValue to OnPostExecuteListener, with ok autoboxed
        // to Boolean.
        configureAccessPointTask = createConfigureAccessPointTask(embraceDeviceCommunicationListener, ssid, senha, didFinishConfigurationLiveData::postValue);
    }

    /**
     * Static, so the anonymous subclass has no hidden reference to the ViewModel; it captures only
     * the listener. super.onPostExecute runs before the result is forwarded.
     */
    private static ConfigureAccessPointTask createConfigureAccessPointTask(
            ConfigureAccessPointTask.EmbraceDeviceCommunicationListener embraceDeviceCommunicationListener,
            String ssid,
            String senha,
            OnPostExecuteListener onPostExecuteListener) {
        return new ConfigureAccessPointTask(embraceDeviceCommunicationListener, ssid, senha) {
            @Override
            protected void onPostExecute(Boolean ok) {
                super.onPostExecute(ok);
                onPostExecuteListener.onExecute(ok);
            }
        };
    }

    /**
     * Starts the simple task at once. It is not stored, so onCleared cannot abort it.
     */
    public void configurarDevice(final String ssid, final String senha) {
        createConfigureAccessPointSimpleTask(ssid, senha, didFinishSimpleConfigurationLiveData::postValue);
    }

    private static void createConfigureAccessPointSimpleTask(final String ssid, final String senha, OnPostExecuteListener onPostExecuteListener) {
        ConfigureAccessPointSimpleTask configureAccessPointSimpleTask = new ConfigureAccessPointSimpleTask(ssid, senha) {
            @Override
            protected void onPostExecute(Boolean ok) {
                super.onPostExecute(ok);
                onPostExecuteListener.onExecute(ok);
            }
        };
        configureAccessPointSimpleTask.execute();
    }

    // Reports a failure if the network connection is not established within one minute
    public void starTimerWaitNetworkConnect() {
        timerWaitNetworkConnect = new Timer();
        timerWaitNetworkConnect.schedule(new TimerTask() {
            @Override
            public void run() {
                waitNetworkConnectFailLiveData.postValue(true);
            }
        }, 60 * 1000);
    }

    /**
     * Timer.cancel may be called repeatedly, so stopping twice, or after the task fired, is
     * harmless.
     */
    public void stopTimerWaitNetworkConnect() {
        if (timerWaitNetworkConnect != null) {
            timerWaitNetworkConnect.cancel();
        }
    }

    /**
     * Returns without posting anything when the MAC or broadcast address is null, so observers get
     * no result for that call. The confirmar flag from onFound is discarded.
     */
    public void procurarDipositivoNaRede(SearchEmbraceDeviceDelegate searchEmbraceDeviceDelegate, WifiDeviceConfigurarion data) {
        if (data.getMac() == null)
            return;
        if (data.getBroadCastIP() == null)
            return;
        searchEmbraceDeviceDelegate.searchEmbraceDevice(new WDCActivity.OnEmbraceDeviceFoundListener() {
            @Override
            public void onFound(boolean confirmar, final DeviceEmbrace devi) {
                onSucessSearchDevice.postValue(devi);
            }

            @Override
            public void onError() {
                onFailSearchDevice.postValue(true);
            }
        }, data.getMac(), data.getBroadCastIP());
    }

    /**
     * Uses setValue rather than postValue, which LiveData allows only on the main thread; this
     * relies on onPostExecute being delivered there. deviceEmbrace must come from an earlier
     * search, because its IP is the task's target.
     */
    public void configurarEthernet(DeviceEmbrace deviceEmbrace, WifiDeviceConfigurarion data) {
        createConfigureEthernetTask(deviceEmbrace, data, onConfigureInternetLiveData::setValue);
    }

    private static void createConfigureEthernetTask(DeviceEmbrace deviceEmbrace, WifiDeviceConfigurarion data, OnPostExecuteListener onPostExecuteListener) {
        ConfigureEthernetTask configureEthernetTask = new ConfigureEthernetTask(deviceEmbrace.getIp(), data) {
            @Override
            protected void onPostExecute(Boolean ok) {
                super.onPostExecute(ok);
                onPostExecuteListener.onExecute(ok);
            }
        };
        configureEthernetTask.execute();
    }

    /**
     * Needs the MAC and the configured IP rather than the broadcast address. The IP is passed
     * twice, selecting the four-argument searchEmbraceDevice, and the failure callback posts true.
     */
    public void procurarDispositivoConfiguradoNaRede(SearchEmbraceDeviceDelegate searchEmbraceDeviceDelegate, WifiDeviceConfigurarion data) {
        if (data.getMac() == null)
            return;
        if (data.getIp() == null)
            return;
        searchEmbraceDeviceDelegate.searchEmbraceDevice(new WDCActivity.OnEmbraceDeviceFoundListener() {
            @Override
            public void onFound(boolean confirmar, DeviceEmbrace devi) {
                onSucessSearchConfiguredDevice.postValue(new Pair<>(confirmar, devi));
            }

            @Override
            public void onError() {
                onFailSearchConfiguredDevice.postValue(true);
            }
        }, data.getMac(), data.getIp(), data.getIp());
    }

    /**
     * Each observe method binds the observer to the owner's lifecycle. A newly registered observer
     * immediately receives the latest value, if one was set, so a recreated view sees the last
     * result again.
     */
    public void observeDispositivoWifiLiveData(LifecycleOwner lifecycleOwner, Observer<SDispositivoWifi> observer) {
        dispositivoWifiLiveData.observe(lifecycleOwner, observer);
    }

    public void observeAccessPointLiveData(LifecycleOwner lifecycleOwner, Observer<AccessPoint> observer) {
        accessPointLiveData.observe(lifecycleOwner, observer);
    }

    public void observeDidReceiveInformationsLiveData(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        didReceiveInformationsLiveData.observe(lifecycleOwner, observer);
    }

    public void observeDidFinishConfigurationLiveData(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        didFinishConfigurationLiveData.observe(lifecycleOwner, observer);
    }

    public void observeDidFinishSimpleConfigurationLiveData(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        didFinishSimpleConfigurationLiveData.observe(lifecycleOwner, observer);
    }

    public void observeWaitNetworkConnectFailLiveData(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        waitNetworkConnectFailLiveData.observe(lifecycleOwner, observer);
    }

    public void observeOnFailSearchDevices(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        onFailSearchDevice.observe(lifecycleOwner, observer);
    }

    public void observeOnSucessSearchDevice(LifecycleOwner lifecycleOwner, Observer<DeviceEmbrace> observer) {
        onSucessSearchDevice.observe(lifecycleOwner, observer);
    }

    public void observeOnConfigureInternetLiveData(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        onConfigureInternetLiveData.observe(lifecycleOwner, observer);
    }

    public void observeOnFailSearchConfiguredDevice(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        onFailSearchConfiguredDevice.observe(lifecycleOwner, observer);
    }

    public void observeOnSucessSearchConfiguredDevice(LifecycleOwner lifecycleOwner, Observer<Pair<Boolean, DeviceEmbrace>> observer) {
        onSucessSearchConfiguredDevice.observe(lifecycleOwner, observer);
    }

    /**
     * False until iniciar has created the task; after that, the task's own isExecuted decides.
     */
    public boolean configureAccessPointTaskIsExecuted() {
        return configureAccessPointTask != null && configureAccessPointTask.isExecuted();
    }

    /**
     * No-op before iniciar; any IOException from configurar reaches the caller.
     */
    public void configureAccessPointTask() throws IOException {
        if (configureAccessPointTask != null)
            configureAccessPointTask.configurar();
    }

    /**
     * Starts the task created by iniciar; before iniciar it does nothing.
     */
    public void executeAccessPointTask() {
        if (configureAccessPointTask != null)
            configureAccessPointTask.execute();
    }

    /**
     * A single method taking a primitive boolean, so LiveData postValue and setValue references
     * fit it directly.
     */
    public interface OnPostExecuteListener {
        void onExecute(boolean ok);
    }

}
