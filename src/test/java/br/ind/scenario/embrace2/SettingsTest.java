/*
 * Robolectric tests that change the app's settings and each project's settings, then check where
 * each setting takes effect: the list's Wi-Fi button, its orientation, opening a project without
 * the central, the project screen's sleep and dimming, and the central's address and port. Each
 * test starts from cleared AppStorage, a freshly started central serving a temporary folder, and a
 * designer project written into that folder. tearDown disconnects the project manager singleton,
 * closes the central and clears storage again, so no connection or state reaches the next test.
 * The private helpers reach preferences through the PreferenceFragment at android.R.id.content.
 */
package br.ind.scenario.embrace2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.WindowManager;

import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.STelaConfiguracaoAplicativo;
import br.ind.scenario.embrace2.visual.STelaConfiguracaoProjeto;
import br.ind.scenario.embrace2.visual.STelaProjetosActivity;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app settings and a project's settings, each read where the app uses it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit creates this folder before setUp and deletes it after tearDown; the central's
     * ProjectFolder and the written project both live in it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CentralStandIn central;

    @Before
    public void setUp() throws Exception {
        AppStorage.clear();
        central = new CentralStandIn("Central Casa", CentralJobsTest.MAC, new ProjectFolder(folder.getRoot(), Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        // Points the LanJobs helpers at this central, so the project opens against it.
        LanJobs.useCentral(central);
        DesignerProject.write(folder.getRoot(), "casa", "Casa", CentralJobsTest.GUID, "Sala");
    }

    @After
    public void tearDown() {
        // The manager is a singleton that outlives the test, so its connection is dropped before
        // the central it talks to is closed.
        GerenciadorProjeto.getInstance().desconectar();
        central.close();
        AppStorage.clear();
    }

    @Test
    public void serviceModeShowsTheWifiButtonOfTheList() {
        Activity lista = AppStorage.openProjectList();
        View wifi = lista.findViewById(R.id.acaoConfigEbWifi);
        // Service mode is off at first, so the Wi-Fi view starts GONE.
        assertEquals(View.GONE, wifi.getVisibility());

        Activity settings = ProjectListJobs.appSettings(lista);
        assertTrue(settings instanceof STelaConfiguracaoAplicativo);
        // Tapping the service-mode preference switches it on, and the screen then shows the 'on'
        // string.
        ProjectListJobs.tap(settings, settings.getString(R.string.ModoServico));
        assertTrue(LanJobs.shows(settings, settings.getString(R.string.ligado)));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        ProjectListJobs.uncovered(lista);
        // The view looked up before opening the settings is now VISIBLE, so the list updates that
        // same view instead of inflating a new one.
        assertEquals(View.VISIBLE, wifi.getVisibility());

        ProjectListJobs.switchOn(lista, R.string.ModoServico);
        // switchOn on the list toggles the same setting, so a second toggle hides the button
        // again.
        assertEquals("tapped again it is off", View.GONE, wifi.getVisibility());
    }

    @Test
    public void tabletModeLetsTheProjectListTurnAfterARestart() {
        Activity lista = AppStorage.openProjectList();
        // The list asks for sensor portrait until tablet mode is on.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, lista.getRequestedOrientation());
        ProjectListJobs.switchOn(lista, R.string.modoTablet);

        // The check is made on a newly opened list, which then leaves the orientation unspecified.
        Activity reiniciada = AppStorage.openProjectList();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, reiniciada.getRequestedOrientation());
    }

    @Test
    public void testModeOpensTheProjectWithoutConnectingToTheCentral() {
        // Opens row 0, waits for its page Sala and goes home, so the project has already been
        // opened once before test mode is switched on.
        Activity lista = ProjectListJobs.home(ProjectListJobs.open(ProjectListJobs.list(1), 0, "Sala"));
        ProjectListJobs.switchOn(lista, R.string.ModoTeste);

        SVisualProjeto projeto = ProjectListJobs.open(lista, 0, "Sala");
        assertTrue(LanJobs.shows(ShadowDialog.getLatestDialog(), projeto.getString(R.string.mensagemModoTeste)));
        // In test mode the manager keeps no central network state, so it reads null.
        assertNull("no connection to the central", GerenciadorProjeto.getInstance().getEstadoNetCentral());
        ProjectListJobs.home(projeto);
    }

    @Test
    public void sleepAndTheBacklightTimeAreWhatTheProjectScreenFollows() {
        Activity lista = ProjectListJobs.list(1);
        Activity settings = ProjectListJobs.appSettings(lista);
        ProjectListJobs.tap(settings, settings.getString(R.string.dormir));
        // Sleep is switched on first; the backlight preference then opens a dialog listing the
        // times.
        ProjectListJobs.tap(settings, settings.getString(R.string.Backlight));
        AlertDialog tempos = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(LanJobs.shows(tempos, "5 s"));
        // Clicks item 0; the summary check below proves that this first entry is the 5 s one.
        tempos.getListView().performItemClick(null, 0, 0);
        Screens.idle();
        assertEquals("5 s", ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference(settings.getString(R.string.Backlight)).getSummary());
        settings.onBackPressed();
        ProjectListJobs.uncovered(lista);

        SVisualProjeto projeto = ProjectListJobs.open(lista, 0, "Sala");
        WindowManager.LayoutParams janela = projeto.getWindow().getAttributes();
        // Sleep allowed means FLAG_KEEP_SCREEN_ON is cleared, so the masked flags equal 0.
        assertEquals("the screen may sleep", 0, janela.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With a 5 s backlight time, the window's brightness must fall to 0.01f within the 8000 ms
        // wait.
        LanJobs.waitFor("the screen dimmed", () -> projeto.getWindow().getAttributes().screenBrightness == 0.01f, 8000);
        ProjectListJobs.home(projeto);
    }

    @Test
    public void theProjectConnectsToThePortSetInItsSettings() throws Exception {
        Activity lista = ProjectListJobs.home(ProjectListJobs.open(ProjectListJobs.list(1), 0, "Sala"));
        // Binding port 0 gets a free port from the system, and closing it at the end of the try
        // leaves nothing listening there.
        try (ServerSocket fechada = new ServerSocket(0)) {
            // The central no longer answers on the app's default port.
            System.setProperty("embrace.central.port", String.valueOf(fechada.getLocalPort()));
        }
        Activity settings = projectSettings(lista);
        EditTextPreference porta = preference(settings, "CentralPort");
        // The port preference stays disabled until ForceLocalConnetion is tapped on.
        assertFalse("only with the local connection forced", porta.isEnabled());
        ProjectListJobs.tap(settings, "ForceLocalConnetion");
        assertTrue(porta.isEnabled());
        // Enters the central's real TCP port, which is now the only way the project can reach it.
        enter(settings, "CentralPort", String.valueOf(central.tcpPort()));
        assertEquals(String.valueOf(central.tcpPort()), porta.getSummary());

        settings.onBackPressed();
        // Leaving the project settings starts a new list activity instead of returning to lista.
        Activity listaDeNovo = Screens.followNext(settings);
        assertTrue(listaDeNovo instanceof STelaProjetosActivity);
        ProjectListJobs.waitForRows(listaDeNovo, 1);
        // Open waits for the opening exchange with the central, on the port set.
        ProjectListJobs.home(ProjectListJobs.open(listaDeNovo, 0, "Sala"));
    }

    @Test
    public void anEntryThatIsNoAddressOrPortLeavesTheProjectAsItWas() {
        Activity lista = ProjectListJobs.list(1);
        Activity settings = projectSettings(lista);
        ProjectListJobs.tap(settings, "ForceLocalConnetion");

        enter(settings, "CentralIP", "casa da praia!");
        // Neither entry is taken: the text is no address, and 70000 is above the 65535 port
        // maximum.
        enter(settings, "CentralPort", "70000");
        // Read from the system manager's stored project, not from the screen, so the values
        // checked are the ones kept.
        Central central = GerenciadorSistema.getInstancia().listaDeProjetos().get(0).getCentral();
        assertTrue(central.isForceIp());
        assertEquals("127.0.0.1", central.getIpCentral());
        assertEquals(0, central.getPortaCentral());
        assertEquals("127.0.0.1", preference(settings, "CentralIP").getSummary());

        enter(settings, "CentralPort", "8080");
        // A valid port followed by an empty entry: the empty one sets the port back to 0, and the
        // summary shows the port_default string.
        enter(settings, "CentralPort", "");
        assertEquals("an empty port is the default one", 0,
                GerenciadorSistema.getInstancia().listaDeProjetos().get(0).getCentral().getPortaCentral());
        assertEquals(settings.getString(R.string.port_default), preference(settings, "CentralPort").getSummary());
    }

    /** Edit mode, the settings icon of the project's row: the project's settings screen. */
    private static Activity projectSettings(Activity lista) {
        // Edit mode comes first, then the settings icon of row 0 is tapped; if another screen
        // opens, the assertion message names it.
        ProjectListJobs.edit(lista);
        Activity settings = ProjectListJobs.tapRow(lista, 0, R.id.imageViewConfiguracoes);
        assertTrue(String.valueOf(settings), settings instanceof STelaConfiguracaoProjeto);
        return settings;
    }

    /** Taps the text setting, types the text in its dialog and confirms. */
    private static void enter(Activity settings, String key, String text) {
        ProjectListJobs.tap(settings, key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The text goes into the preference's own EditText, which its dialog shows, and the
        // positive button then commits it.
        preference(settings, key).getEditText().setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the change be handled before the caller's assertions.
        Screens.idle();
    }

    private static EditTextPreference preference(Activity settings, String key) {
        // Assumes the settings fragment is a PreferenceFragment and the key names an
        // EditTextPreference; otherwise the cast throws ClassCastException.
        return (EditTextPreference) ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference(key);
    }
}
