/*
 * Drives the app's Wi-Fi module setup under Robolectric, from the launcher through each setup
 * step, against a WifiModule that each test starts on local ports. Before each test, the module is
 * started and the app is pointed at it through four system properties; after each test, those
 * properties and the service-mode flag are cleared. The helpers must run in this order:
 * openWifiSetup, enterHomeNetwork, joinModuleAccessPoint, chooseEthernet, showsModuleInfo, then
 * backOnHomeNetwork, and each one asserts which fragment sits in R.id.flBase. The phone's Wi-Fi is
 * played by setting the WifiManager connection info, firing the app's pending network callback and
 * sending a network-state broadcast. Background work is awaited with waitFor, which sleeps in real
 * time and also runs the main looper.
 */
package br.ind.scenario.embrace2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.visual.STelaPrincipal;
import br.ind.scenario.embrace2.wifi.WDCActivity;
import br.ind.scenario.embrace2.wifi.fragment.CredentialsFragment;
import br.ind.scenario.embrace2.wifi.fragment.EthernetFragment;
import br.ind.scenario.embrace2.wifi.fragment.InfoAndConfigureFragment;
import br.ind.scenario.embrace2.wifi.fragment.InfoAndConfigureViewModel;
import br.ind.scenario.embrace2.wifi.fragment.ResultFragment;
import br.ind.scenario.embrace2.wifi.model.SIGNAL;
import br.ind.scenario.embrace2.wifimodule.WifiModule;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting up a Wi-Fi module from the project list's Wi-Fi button (service mode): on SDK 29 and
 * later, the host's SDK here, that is wifi/WDCActivity. The module is the stand-in in
 * stubs/wifimodule; Robolectric plays the phone's Wi-Fi (the network the user picks for the
 * module's EB- access point, the return to the home network).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiModuleSetupTest {

    /**
     * The module's MAC; the info step must show it exactly in this form, and so must the result
     * step.
     */
    static final String MAC = "24-0A-C4-1B-33-7E";
    private WifiModule module;
    private Activity wdc;

    @Before
    public void startModule() throws Exception {
        // The module sees two networks: "Vizinho", the weaker one, and the home network "Casa",
        // whose password is "segredo1". Tests that type any other password expect the module not
        // to join.
        module = new WifiModule(0, 0, MAC, 9, "1.4.0.2",
                new WifiModule.Network("Vizinho", "outra", -81, "127.0.0.254"),
                new WifiModule.Network("Casa", "segredo1", -48, "127.0.0.254"));
        // This runs before any activity is built, so the app reads this module's ports once the
        // flow starts.
        pointAppAt(module);
    }

    @After
    public void stopModule() throws Exception {
        module.close();
        clearSettings();
        // GerenciadorSistema is a singleton that outlives the test, so service mode is reset here;
        // otherwise the next test would start in service mode.
        GerenciadorSistema.getInstancia().setModoServico("false");
    }

    static void pointAppAt(WifiModule module) {
        System.setProperty("embrace.wifimodule.host", "127.0.0.1");
        System.setProperty("embrace.wifimodule.port", String.valueOf(module.tcpPort()));
        System.setProperty("embrace.wifimodule.udpPort", String.valueOf(module.udpPort()));
        System.setProperty("embrace.wifimodule.broadcast", "127.0.0.1");
    }

    static void clearSettings() {
        // These are the same four names that pointAppAt sets, so after a test none of them
        // survives.
        for (String name : new String[]{"host", "port", "udpPort", "broadcast"}) {
            System.clearProperty("embrace.wifimodule." + name);
        }
    }

    @Test
    public void configuresTheModuleOnTheHomeWifi() {
        openWifiSetup();
        enterHomeNetwork("segredo1");
        joinModuleAccessPoint();
        chooseEthernet(true, null, null, null);

        showsModuleInfo().findViewById(R.id.btnProximo).performClick();
        // The app configures the module on its own threads, so the test polls until the module
        // records the SSID it was told to join.
        waitFor("the module joining", () -> module.joinedSsid() != null);
        assertEquals("Casa", module.joinedSsid());
        backOnHomeNetwork();

        View result = waitForStep(ResultFragment.class);
        List<String> texts = Screens.texts(result);
        assertTrue(texts.toString(), texts.containsAll(List.of("EB-RLY2-WIFI", MAC, "Casa", "127.0.0.1")));
        // Refresh looks the module up on the home network again; this time its answer carries no
        // signal, so none is shown.
        module.setSearchSignal(false);
        result.findViewById(R.id.btnRefresh).performClick();
        // This is checked right after the click, before any looper run, while the lookup is still
        // in progress; the refresh counts as done once the bar is GONE.
        assertEquals(View.VISIBLE, result.findViewById(R.id.pbRefreshing).getVisibility());
        waitFor("the module found again", () -> result.findViewById(R.id.pbRefreshing).getVisibility() == View.GONE);
        assertEquals("127.0.0.1", text(result, R.id.tvIP));
        // With the signal left out of the search answer, the step shows the SIGNAL.INVALID text.
        assertEquals(wdc.getString(SIGNAL.INVALID.getTextResId()), text(result, R.id.tvSignal));

        result.findViewById(R.id.btnFinish).performClick();
        Screens.idle();
        // Finish takes the flow back to the first step rather than closing the screen.
        assertTrue(top() instanceof CredentialsFragment);
    }

    @Test
    public void aWrongPasswordOnTheSecondTryShowsTheErrorStep() {
        // The module drops a connection idle for 300 ms, so the first exchange is over before the
        // user taps Configure and the app records the network over a new connection.
        module.setIdleTimeout(300);
        openWifiSetup();
        enterHomeNetwork("errada12");
        joinModuleAccessPoint();
        chooseEthernet(true, null, null, null);
        View info = showsModuleInfo();
        // Using the fragment as the owner returns the same ViewModel instance the fragment uses,
        // so the test can poll its task flag.
        InfoAndConfigureViewModel step = new ViewModelProvider(top()).get(InfoAndConfigureViewModel.class);
        // The Configure tap must come after this point, so that the module's 300 ms idle drop has
        // already closed the first connection.
        waitFor("the module dropping the idle connection", step::configureAccessPointTaskIsExecuted);

        info.findViewById(R.id.btnProximo).performClick();
        View error = waitForDialog();
        assertEquals(wdc.getString(R.string.wifi_configuration_configuration_error), text(error, android.R.id.message));
        // A null SSID means the module never joined any network, so nothing past the module's own
        // access point was reached.
        assertNull(module.joinedSsid());
        assertTrue(top() instanceof CredentialsFragment);
    }

    @Test
    public void configuresTheModuleWithAFixedAddress() {
        openWifiSetup();
        enterHomeNetwork("segredo1");
        joinModuleAccessPoint();
        // cbDHCP starts checked (chooseEthernet asserts this), so one click clears it and unlocks
        // the three address fields.
        chooseEthernet(false, "127.0.0.1", "255.255.255.0", "127.0.0.254");
        showsModuleInfo().findViewById(R.id.btnProximo).performClick();
        waitFor("the module joining", () -> module.joinedSsid() != null);
        backOnHomeNetwork();

        View result = waitForStep(ResultFragment.class);
        assertFalse(module.isDhcp());
        // The module keeps the values in the order address, mask, gateway, just as they were
        // typed.
        assertArrayEquals(new String[]{"127.0.0.1", "255.255.255.0", "127.0.0.254"}, module.lanSettings());
        assertTrue(Screens.texts(result).contains("127.0.0.1"));
    }

    @Test
    public void fixedSettingsTheModuleRefusesShowTheErrorStep() {
        openWifiSetup();
        enterHomeNetwork("segredo1");
        joinModuleAccessPoint();
        // The address is the gateway's: the app lets it through, the module does not.
        chooseEthernet(false, "127.0.0.1", "255.0.0.0", "127.0.0.1");
        showsModuleInfo().findViewById(R.id.btnProximo).performClick();
        // The module still joins "Casa"; the refusal of the LAN settings only shows up after the
        // phone is back home.
        waitFor("the module joining", () -> module.joinedSsid() != null);
        backOnHomeNetwork();

        View error = waitForDialog();
        assertEquals(wdc.getString(R.string.wifi_configuration_configuration_error), text(error, android.R.id.message));
        // isDhcp is still true, which shows that the module kept DHCP instead of taking the
        // refused settings.
        assertTrue(module.isDhcp());
        assertTrue(top() instanceof CredentialsFragment);
    }

    @Test
    public void credentialsThatDoNotMatchStayOnTheFirstStep() {
        openWifiSetup();
        View credentials = top().requireView();
        credentials.findViewById(R.id.btnTipsNext).performClick();
        ((EditText) credentials.findViewById(R.id.etPassword)).setText("segredo1");
        ((EditText) credentials.findViewById(R.id.etPasswordConfirm)).setText("segredo2");
        credentials.findViewById(R.id.btnProximo).performClick();
        Screens.idle();

        assertEquals(wdc.getString(R.string.wifi_configuration_credential_password_confirm_error),
                String.valueOf(((TextInputLayout) credentials.findViewById(R.id.lPasswordConfirm)).getError()));
        // No network callback was registered, which means the mismatch stopped the flow before the
        // app asked for the module's network.
        assertTrue(shadowOf(wdc.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void nextTappedAgainLeavesOneRequestForTheModulesNetwork() {
        openWifiSetup();
        enterHomeNetwork("segredo1");
        // The user left the system's network picker and taps Next again.
        top().requireView().findViewById(R.id.btnProximo).performClick();
        Screens.idle();
        joinModuleAccessPoint();
    }

    @Test
    public void ethernetTipsTheUserHidStayHiddenWhenTheStepOpensAgain() {
        openWifiSetup();
        enterHomeNetwork("segredo1");
        joinModuleAccessPoint();
        View ethernet = top().requireView();
        assertEquals(View.VISIBLE, ethernet.findViewById(R.id.clTips).getVisibility());
        ((CheckBox) ethernet.findViewById(R.id.cbHideTips)).setChecked(true);
        ethernet.findViewById(R.id.btnTipsOk).performClick();
        ethernet.findViewById(R.id.btnAnterior).performClick();
        Screens.idle();

        // The phone is still reported on the EB- network, so it is set back to "Casa"; otherwise
        // the credentials step would not prefill the home SSID.
        phoneOn("Casa");
        top().requireView().findViewById(R.id.btnProximo).performClick();
        Screens.idle();
        joinModuleAccessPoint();
        // The first pass showed the tips; the box checked then keeps them GONE on the second pass.
        assertEquals(View.GONE, top().requireView().findViewById(R.id.clTips).getVisibility());
    }

    /** Launcher, news, project list in service mode, its Wi-Fi button: the setup screen. */
    private void openWifiSetup() {
        // This is set before launch so that the credentials step finds "Casa" as the phone's
        // network.
        phoneOn("Casa");
        // The project list shows the Wi-Fi button only in service mode, which the assertion on
        // wifiButton checks.
        GerenciadorSistema.getInstancia().setModoServico("true");

        Activity principal = Robolectric.buildActivity(STelaPrincipal.class).setup().get();
        // Permissions are granted, because otherwise the launcher does not go on to the news
        // screen.
        assertTrue(Screens.answerPermissions(principal, true));
        principal.findViewById(R.id.acbOk).performClick();
        Screens.idle();
        Activity projetos = Screens.followNext(principal);
        View wifiButton = projetos.findViewById(R.id.acaoConfigEbWifi);
        assertEquals(View.VISIBLE, wifiButton.getVisibility());
        wifiButton.performClick();
        wdc = Screens.followNext(projetos);
        assertTrue(wdc instanceof WDCActivity);
        assertTrue(top() instanceof CredentialsFragment);
    }

    /** The phone's network is the one prefilled; the user gives its password twice. */
    private void enterHomeNetwork(String password) {
        View credentials = top().requireView();
        credentials.findViewById(R.id.btnTipsNext).performClick();
        // The SSID comes prefilled from the connection info that phoneOn set.
        assertEquals("Casa", ((EditText) credentials.findViewById(R.id.etSSID)).getText().toString());
        ((EditText) credentials.findViewById(R.id.etPassword)).setText(password);
        ((EditText) credentials.findViewById(R.id.etPasswordConfirm)).setText(password);
        credentials.findViewById(R.id.btnProximo).performClick();
        Screens.idle();
    }

    /** The system joins the EB- network the user picks for the app's request. */
    private void joinModuleAccessPoint() {
        ConnectivityManager connectivity = wdc.getSystemService(ConnectivityManager.class);
        // Exactly one pending callback, the app's request for the module's network; duplicate
        // requests would fail here.
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        Network eb = ShadowNetwork.newInstance(41);
        // The phone reports the EB- SSID before onAvailable fires, so the app already sees the
        // module's network when the callback runs.
        phoneOn("EB-RLY2-WIFI-337E");
        // Calling the registered callback stands for the system joining the network the user
        // picked.
        shadowOf(connectivity).getNetworkCallbacks().iterator().next().onAvailable(eb);
        Screens.idle();
        // The app binds the process to that network, so its sockets go through the module's access
        // point.
        assertSame(eb, connectivity.getBoundNetworkForProcess());
        assertTrue(top() instanceof EthernetFragment);
    }

    private void chooseEthernet(boolean dhcp, String ip, String mask, String gateway) {
        View ethernet = top().requireView();
        // The tips are dismissed first.
        ethernet.findViewById(R.id.btnTipsOk).performClick();
        CheckBox cbDhcp = ethernet.findViewById(R.id.cbDHCP);
        assertTrue(cbDhcp.isChecked());
        if (!dhcp) {
            cbDhcp.performClick();
            ((EditText) ethernet.findViewById(R.id.etIP)).setText(ip);
            ((EditText) ethernet.findViewById(R.id.etMask)).setText(mask);
            ((EditText) ethernet.findViewById(R.id.etGateway)).setText(gateway);
        }
        ethernet.findViewById(R.id.btnProximo).performClick();
        Screens.idle();
    }

    /** The info step reads the module over its access point and shows it. */
    private View showsModuleInfo() {
        assertTrue(top() instanceof InfoAndConfigureFragment);
        View info = top().requireView();
        // The info block can become visible before the signal text is filled in, so the wait needs
        // both conditions.
        waitFor("the module's info", () -> info.findViewById(R.id.llInfo).getVisibility() == View.VISIBLE
                && text(info, R.id.tvSignal).length() > 0);
        assertEquals("EB-RLY2-WIFI", text(info, R.id.tvTipoDispositivo));
        assertEquals(MAC, text(info, R.id.tvMAC));
        assertEquals("1.4.0.2", text(info, R.id.tvVersion));
        return info;
    }

    /** The phone is back on the home network: the system says so. */
    private void backOnHomeNetwork() {
        ConnectivityManager connectivity = wdc.getSystemService(ConnectivityManager.class);
        // The app must first unbind from the module's network and drop its callback; only then is
        // the phone reported home.
        waitFor("the phone leaving the module's network", () -> connectivity.getBoundNetworkForProcess() == null
                && shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        phoneOn("Casa");
        Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // A connected TYPE_WIFI NetworkInfo in NETWORK_STATE_CHANGED_ACTION is the event the flow
        // reacts to once it is back on the home network.
        changed.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        wdc.sendBroadcast(changed);
        Screens.idle();
    }

    private View waitForStep(Class<? extends Fragment> step) {
        // The result step appears only after background work, so it is polled for rather than
        // checked once.
        waitFor(step.getSimpleName(), () -> step.isInstance(top()));
        return top().requireView();
    }

    private Fragment top() {
        // The current step is whatever fragment sits in R.id.flBase, which may be null before the
        // first one is attached.
        return ((FragmentActivity) wdc).getSupportFragmentManager().findFragmentById(R.id.flBase);
    }

    /** The dialog the app shows next, as a view. */
    static View waitForDialog() {
        // A dialog that was shown and then dismissed does not count; it must still be showing.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The decor view holds android.R.id.message, so text() can read the dialog's message.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The Wi-Fi network the phone reports. */
    private static void phoneOn(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Only the SSID is set; every other field of the WifiInfo keeps Robolectric's defaults.
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets the app's threads and the module work, running the main looper meanwhile. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Allows 45 seconds of real time in all; past that the test fails and names the condition
        // it was waiting for.
        long end = System.currentTimeMillis() + 45_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // A real sleep gives the app's worker threads and the module's threads time to
                // run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // This advances the main looper by 20 ms, so posted callbacks and delayed messages run
            // between checks. For example, a 300 ms module timeout passes in about 15 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
