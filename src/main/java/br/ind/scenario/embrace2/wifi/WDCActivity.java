/*
 * Hosts a multi-screen Wi-Fi setup flow as a stack of fragments and acts as every delegate those
 * fragments need. Each screen is added on top of the previous one in the flBase container, with a
 * back-stack entry named by its getName, so Back, callFinish and showResultFragment all work by
 * popping named entries. The same object answers SSID lookups, Wi-Fi scans, device searches run on
 * a background task, and the tips preference. A broadcast receiver, live only between onStart and
 * onStop, fires a one-shot OnNetworkConnect callback once the phone joins the Wi-Fi network that
 * callback names.
 */
package br.ind.scenario.embrace2.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.wifi.delegate.ConnectivityDelegate;
import br.ind.scenario.embrace2.wifi.delegate.CurrentSSIDDelegate;
import br.ind.scenario.embrace2.wifi.delegate.PreferencesDelegate;
import br.ind.scenario.embrace2.wifi.delegate.ScanDelegate;
import br.ind.scenario.embrace2.wifi.delegate.SearchEmbraceDeviceDelegate;
import br.ind.scenario.embrace2.wifi.delegate.WIFIFlowFragmentNavigationDelegate;
import br.ind.scenario.embrace2.wifi.fragment.CredentialsFragment;
import br.ind.scenario.embrace2.wifi.fragment.EthernetFragment;
import br.ind.scenario.embrace2.wifi.fragment.InfoAndConfigureFragment;
import br.ind.scenario.embrace2.wifi.fragment.ResultFragment;
import br.ind.scenario.embrace2.wifi.fragment.WDCFragment;
import br.ind.scenario.embrace2.wifi.model.DeviceEmbrace;
import br.ind.scenario.embrace2.wifi.model.WifiDeviceConfigurarion;
import br.ind.scenario.embrace2.wifi.task.SearchEmbraceDeviceTask;

import java.util.concurrent.atomic.AtomicReference;

public class WDCActivity extends AppCompatActivity implements WIFIFlowFragmentNavigationDelegate,
        SearchEmbraceDeviceDelegate, CurrentSSIDDelegate, ScanDelegate, ConnectivityDelegate,
        PreferencesDelegate {
    /**
     * Created in registerReceivers and set back to null in unregisterReceivers, so it is null
     * whenever the activity is stopped; a pending OnNetworkConnect is lost with it.
     */
    private ConnectivityChangeReceiver mConnectivityChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wdc);

        // On recreation the fragment manager restores the existing stack itself; adding
        // CredentialsFragment again would put a second copy on top.
        if (savedInstanceState != null) {
            return;
        }

        // The first screen is added without animation and becomes the bottom back-stack entry.
        showFragment(new CredentialsFragment(), false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        registerReceivers();
    }

    @Override
    protected void onStop() {
        super.onStop();

        unregisterReceivers();
    }

    @Override
    public void onBackPressed() {
        // With only the bottom entry left, popping would leave the container empty, so the
        // activity is closed instead; this also covers an empty stack.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();

            return;
        }

        super.onBackPressed();
    }

    /**
     * Uses add, not replace, so earlier screens stay alive under the new one; the entry name comes
     * from fragment.getName(), which is what callFinish and showResultFragment pop by. The four
     * animations are enter, exit, and the pair played when the entry is popped.
     */
    private void showFragment(WDCFragment fragment, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(
                    R.anim.fragment_enter_to_left, R.anim.fragment_exit_to_left,
                    R.anim.fragment_enter_to_right, R.anim.fragment_exit_to_right);
        }
        transaction.add(R.id.flBase, fragment).addToBackStack(fragment.getName());
        transaction.commit();
    }

    @Override
    public String getCurrentSSID() {
        // Returns an empty string when there is no Wi-Fi service; otherwise the SSID of the
        // current connection.
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiMgr == null) {
            return "";
        }

        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String name = wifiInfo.getSSID();

        // Android reports a known SSID wrapped in double quotes, so they are stripped for plain
        // comparison; a reported value of "Casa" with its quotes becomes Casa.
        name = name.replaceAll("\"", "");

        // The platform reports <unknown ssid> when the name is not available; that case is mapped
        // to empty, the same as having no service.
        return "<unknown ssid>".equals(name) ? "" : name;
    }

    @Override
    public void callPrevious() {
        onBackPressed();
    }

    @Override
    public void callFinish(WifiDeviceConfigurarion dados, String nomeFlag) {
        if (dados != null)
            resetarDados(dados);

        getSupportFragmentManager().popBackStack(nomeFlag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public String getTopFragmentName() {
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        int targetFragmentIndex = fragmentCount - 1;  // the real index which we want to refer to newest fragment

        // An empty stack gives -1 here, which is reported as null.
        if (targetFragmentIndex < 0) {
            return null;
        }

        return getSupportFragmentManager().getBackStackEntryAt(targetFragmentIndex).getName();
    }

    /**
     * Clears only what was learned about a found device; SSID, password and network data are left
     * untouched, so the flow can restart with them.
     */
    private void resetarDados(WifiDeviceConfigurarion config) {
        config.setDISPOSITIVOWIFI(null);
        config.setMac(null);
        config.setVersao(null);
        config.setSIGNAL(null);
        config.setResultIp(null);
    }

    private void registerReceivers() {
        if (mConnectivityChangeReceiver == null)
            mConnectivityChangeReceiver = new ConnectivityChangeReceiver();

        // Listens for Wi-Fi network state changes; each registration is paired with
        // unregisterReceivers in onStop.
        registerReceiver(mConnectivityChangeReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    private void unregisterReceivers() {
        if (mConnectivityChangeReceiver != null) {
            unregisterReceiver(mConnectivityChangeReceiver);
            mConnectivityChangeReceiver = null;
        }
    }

    @Override
    public void searchEmbraceDevice(OnEmbraceDeviceFoundListener onEmbraceDeviceFoundListener, String mac, String ipToSend) {
        // No IP to wait for, so this delegates with ipToWait null.
        searchEmbraceDevice(onEmbraceDeviceFoundListener, mac, ipToSend, null);
    }

    @Override
    public void searchEmbraceDevice(OnEmbraceDeviceFoundListener onEmbraceDeviceFoundListener, String mac, String ipToSend, String ipToWait) {
        trySearchEmbraceDevice(onEmbraceDeviceFoundListener, mac, ipToSend, ipToWait);
    }

    /**
     * Static, so the anonymous task holds no reference to the activity; the listener runs from
     * onPostExecute on the main thread. A null pair, or a null element in it, counts as failure
     * and goes to onError; otherwise first is passed as the accepted flag and second as the found
     * device.
     */
    private static void trySearchEmbraceDevice(OnEmbraceDeviceFoundListener embraceDeviceFoundListener, String mac, String ipToSend, String ipToWait) {
        SearchEmbraceDeviceTask task = new SearchEmbraceDeviceTask(mac, ipToSend, ipToWait) {
            @Override
            protected void onPostExecute(Pair<Boolean, DeviceEmbrace> booleanDeviceEmbracePair) {
                super.onPostExecute(booleanDeviceEmbracePair);

                if (booleanDeviceEmbracePair == null || booleanDeviceEmbracePair.first == null || booleanDeviceEmbracePair.second == null) {
                    embraceDeviceFoundListener.onError();
                } else {
                    embraceDeviceFoundListener.onFound(booleanDeviceEmbracePair.first, booleanDeviceEmbracePair.second);
                }
            }
        };
        task.execute();
    }

    @Override
    public void forceScanWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager == null) {
            return;
        }

        // The boolean returned by startScan is not checked, and nothing here waits for the
        // results.
        wifiManager.startScan();
    }

    @Override
    public void showEthernetFragment() {
        showFragment(new EthernetFragment(), true);
    }

    @Override
    public void showInfoAndConfigureFragment() {
        showFragment(new InfoAndConfigureFragment(), true);
    }

    @Override
    public void showResultFragment() {
        // Removes the entry named EthernetFragment.FRAGMENT_NAME and everything above it before
        // adding the result screen, so Back from the result goes to the screen that was below the
        // Ethernet step.
        getSupportFragmentManager().popBackStack(EthernetFragment.FRAGMENT_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        showFragment(new ResultFragment(), true);
    }

    @Override
    public void setOnNetworkConnect(OnNetworkConnect onNetworkConnect) {
        // While stopped, the receiver is null and the callback is dropped without notice;
        // otherwise it replaces any callback still pending.
        if (mConnectivityChangeReceiver != null)
            mConnectivityChangeReceiver.setOnNetworkConnect(onNetworkConnect);
    }

    @Override
    public boolean isTipsPreferenceChecked() {
        // Defaults to true, so tips show until the user turns them off.
        return GerenciadorSistema.getInstancia().lerBooleanPreference(this, "SHARED_PREFERENCE_WIFI_TIPS_CHAVE", true);
    }

    @Override
    public void setTipsPreferenceChecked(boolean checked) {
        GerenciadorSistema.getInstancia().salvarBooleanPreference(this, "SHARED_PREFERENCE_WIFI_TIPS_CHAVE", checked);
    }

    /**
     * Each get...Delegate accessor returns this activity, which implements all of them.
     */
    @Override
    public ConnectivityDelegate getConnectivityDelegate() {
        return this;
    }

    @Override
    public CurrentSSIDDelegate getCurrentSSIDDelegate() {
        return this;
    }

    @Override
    public PreferencesDelegate getPreferencesDelegate() {
        return this;
    }

    @Override
    public ScanDelegate getScanDelegate() {
        return this;
    }

    @Override
    public SearchEmbraceDeviceDelegate getSearchEmbraceDeviceDelegate() {
        return this;
    }

    private class ConnectivityChangeReceiver extends BroadcastReceiver {
        /**
         * Holds at most one pending callback; setting a new one replaces the old.
         */
        private final AtomicReference<OnNetworkConnect> mOnNetworkConnect = new AtomicReference<>(null);

        public void setOnNetworkConnect(OnNetworkConnect onNetworkConnect) {
            mOnNetworkConnect.set(onNetworkConnect);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores intents without network info and any state other than connected.
            NetworkInfo networkInfo = intent.getParcelableExtra (ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo == null)
                return;

            if (!networkInfo.isConnected())
                return;

            OnNetworkConnect onNetworkConnect;
            if ((onNetworkConnect = mOnNetworkConnect.get()) == null)
                return;

            // Only the network named by the callback counts; getCurrentSSID has its quotes
            // stripped, so getNetwork must hold the bare SSID.
            if (!onNetworkConnect.getNetwork().equals(getCurrentSSID()))
                return;

            onNetworkConnect.connect();
            // Cleared after firing, so connect runs only once for each callback set.
            mOnNetworkConnect.set(null);
        }
    }

    /**
     * Result of a device search: onError when nothing usable came back, otherwise onFound with the
     * accepted flag and the device.
     */
    public interface OnEmbraceDeviceFoundListener {
        void onError();
        void onFound (boolean accepted, DeviceEmbrace deviceEmbrace);
    }

    /**
     * One-shot action tied to an SSID: the receiver calls connect only once the phone is connected
     * to exactly that network.
     */
    public static abstract class OnNetworkConnect {
        private final String network;

        public OnNetworkConnect(String network) {
            this.network = network;
        }

        public abstract void connect();

        public String getNetwork() {
            return network;
        }
    }
}
