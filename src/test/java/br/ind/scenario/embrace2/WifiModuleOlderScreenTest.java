/*
 * Robolectric tests that drive the older Wi-Fi module setup screen against a local WifiModule
 * built in startModule and handed to the app through WifiModuleSetupTest.pointAppAt. Each test
 * reaches a loaded screen through connectToModule, which grants the write-settings permission and
 * fires the app's network callback, then reads views or calls configure to pick a network, type a
 * password and tap the button. Results are checked in the shown dialog, in what the module reports
 * joining and in the stored credential. stopModule closes the activity before the module and
 * resets shared settings, the message singleton and the stored credential so no test sees
 * another's state.
 */
package br.ind.scenario.embrace2;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import br.ind.scenario.embrace2.objetos.SCredencialWifi;
import br.ind.scenario.embrace2.servico.GerenciadorDispositivoWifi;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.STelaConfigurarDispositivoWifiActivity;
import br.ind.scenario.embrace2.wifimodule.WifiModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;

import static br.ind.scenario.embrace2.WifiModuleSetupTest.MAC;
import static br.ind.scenario.embrace2.WifiModuleSetupTest.text;
import static br.ind.scenario.embrace2.WifiModuleSetupTest.waitFor;
import static br.ind.scenario.embrace2.WifiModuleSetupTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Wi-Fi module screen of phones before SDK 29 (visual/STelaConfigurarDispositivoWifiActivity,
 * through servico/GerenciadorDispositivoWifi and rede/NETDispositivoWifi). The project list's
 * Wi-Fi button opens it only below SDK 29 and Robolectric's host here runs SDK 35, so the test
 * starts it directly, as that button would.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiModuleOlderScreenTest {

    private WifiModule module;
    private ActivityController<STelaConfigurarDispositivoWifiActivity> controller;

    @Before
    public void startModule() throws Exception {
        // The second access point is the kind the screen leaves out, so the spinner shows two
        // entries, sorted as "Apto 12" then "Casa". Only "Casa" is given the password "segredo1"
        // used in the success test.
        module = new WifiModule(0, 0, MAC, 11, "2.0.1.7",
                new WifiModule.Network("Casa", "segredo1", -48, "127.0.0.254"),
                new WifiModule.Network("EB-PWM3-WIFI-0A11", "", -60, "127.0.0.254"),
                new WifiModule.Network("Apto 12", "x", -75, "127.0.0.254"));
        WifiModuleSetupTest.pointAppAt(module);
    }

    @After
    public void stopModule() throws Exception {
        // controller stays null if a test fails before connectToModule builds the screen; when
        // set, the activity is shut down before the module it talks to is closed.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        module.close();
        WifiModuleSetupTest.clearSettings();
        // The support singleton outlives the activity, so any message left by a test is removed
        // here.
        Suporte.getInstancia().removerMensagem(false, null);
        // Overwrites the credential the success test stores, so its later assertion can't pass on
        // a value left from an earlier run.
        new GerenciadorDispositivoWifi().setCredenciaisEbWifi(new SCredencialWifi("", ""));
    }

    @Test
    public void configuresTheModuleAndShowsWhereItJoined() {
        Activity tela = connectToModule();
        assertEquals("EB-KP12-4R-WIFI", text(screen(tela), R.id.tvModeloDescricao));
        assertEquals(MAC, text(screen(tela), R.id.tvMacDescricao));
        assertEquals("2.0.1.7", text(screen(tela), R.id.tvVersaoDescricao));
        Spinner networks = tela.findViewById(R.id.spinner);
        List<Object> listed = new ArrayList<>();
        for (int i = 0; i < networks.getAdapter().getCount(); i++) {
            listed.add(networks.getAdapter().getItem(i));
        }
        // Other modules' access points are left out, the rest sorted.
        assertEquals(List.of("Apto 12", "Casa"), listed);

        // Index 1 of the sorted list ["Apto 12", "Casa"] is "Casa", and "segredo1" is its password
        // in startModule.
        configure(tela, 1, "segredo1");
        assertEquals(tela.getString(R.string.configuracoes_enviadas), text(waitForDialog(), R.id.textViewMensagem));
        assertEquals("Casa", module.joinedSsid());
        // The credential kept for the next visit is the network sent, picked from the list.
        assertEquals("Casa", new GerenciadorDispositivoWifi().getCredenciaisEbWifi().getSsid());
        // The address is filled in after the configuration reply, so the test waits for it before
        // asserting.
        waitFor("the module's address", () -> text(screen(tela), R.id.tvIpDescricao).length() > 0);
        assertEquals("127.0.0.1", text(screen(tela), R.id.tvIpDescricao));
        // Matches the gateway given to "Casa" in startModule.
        assertEquals("127.0.0.254", text(screen(tela), R.id.tvGatewayDescricao));
    }

    @Test
    public void aNetworkTheModuleCannotJoinShowsTheError() {
        Activity tela = connectToModule();
        // "errada12" is not Casa's password, so the module refuses and records no joined network.
        configure(tela, 1, "errada12");
        assertEquals(tela.getString(R.string.erro_ao_enviar_configuracoes), text(waitForDialog(), R.id.textViewMensagem));
        assertNull(module.joinedSsid());
    }

    @Test
    public void aModuleThatSeesNoNetworkListsNone() throws Exception {
        // The @Before module is closed before its replacement starts; stopModule then closes the
        // replacement.
        module.close();
        module = new WifiModule(0, 0, MAC, 11, "2.0.1.7");
        WifiModuleSetupTest.pointAppAt(module);
        Activity tela = connectToModule();
        assertEquals(0, ((Spinner) tela.findViewById(R.id.spinner)).getAdapter().getCount());
    }

    /**
     * The screen asks to change system settings; the user allows it, and the system then joins the
     * module's access point for the app's network request.
     */
    private Activity connectToModule() {
        // Starting with the permission denied makes the screen ask for
        // ACTION_MANAGE_WRITE_SETTINGS, which the next lines check and then answer.
        writeSettings(AppOpsManager.MODE_ERRORED);
        controller = Robolectric.buildActivity(STelaConfigurarDispositivoWifiActivity.class).setup();
        Activity tela = controller.get();
        Intent asked = shadowOf(tela).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        writeSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(tela).receiveResult(asked, Activity.RESULT_OK, null);

        ConnectivityManager connectivity = tela.getSystemService(ConnectivityManager.class);
        // The network request is registered asynchronously, so the callback list is polled until
        // it fills.
        waitFor("the app's network request", () -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        // Only the first registered callback is told the network is available.
        shadowOf(connectivity).getNetworkCallbacks().iterator().next().onAvailable(ShadowNetwork.newInstance(42));
        // Module info and the network list arrive separately; the spinner's adapter is null until
        // the list is loaded, so both are awaited.
        waitFor("the module's info and networks", () -> text(screen(tela), R.id.tvModeloDescricao).length() > 0
                && ((Spinner) tela.findViewById(R.id.spinner)).getAdapter() != null);
        assertEquals(View.GONE, tela.findViewById(R.id.loadingPanel).getVisibility());
        return tela;
    }

    private static void writeSettings(int mode) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The mode is set for this process's uid and the app's package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    private static View screen(Activity tela) {
        // The decor view lets text() find views across the whole window.
        return tela.getWindow().getDecorView();
    }

    /**
     * network is an index into the spinner's filtered, sorted list, not the module's order.
     */
    private void configure(Activity tela, int network, String password) {
        ((Spinner) tela.findViewById(R.id.spinner)).setSelection(network);
        ((EditText) tela.findViewById(R.id.etSenha)).setText(password);
        tela.findViewById(R.id.btnConfigurar).performClick();
    }
}
