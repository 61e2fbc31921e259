package br.ind.scenario.embrace2;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.central.RoomDevices;
import br.ind.scenario.embrace2.central.RoomScenes;
import br.ind.scenario.embrace2.cenas.ConfiguracaoDeCenasFragmentHost;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.ITENS_MENU;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.function.Predicate;

import static br.ind.scenario.embrace2.GeneratedProjectTest.find;
import static br.ind.scenario.embrace2.GeneratedProjectTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Scenes, global activities and sources, music: jobs of a generated project against the central stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScenesActivitiesMusicTest {

    static final String GUID = "{5A0C6E21-3B7D-4F8A-9C2E-7D1B3A5F9E40}";
    static final byte[] MAC = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x60};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CentralStandIn central;
    private RoomDevices devices;
    private SVisualProjetoGerado aberto;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(
                Constantes.PASTA_PRINCIPAL_APP.substring(0, Constantes.PASTA_PRINCIPAL_APP.indexOf("/Android/data/"))));
        AppStorage.clear();
        central = new CentralStandIn("Central Casa", MAC, new ProjectFolder(folder.getRoot(), Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        devices = RoomDevices.on(central);
        LanJobs.useCentral(central);
    }

    @After
    public void tearDown() {
        if (aberto != null && !aberto.isFinishing()) {
            ReflectionHelpers.callInstanceMethod(aberto, "performPause");
        }
        GerenciadorProjeto.getInstance().desconectar();
        System.clearProperty("embrace.discovery.localPort");
        central.close();
        AppStorage.clear();
    }

    /** Installs the project from the LAN, taps it and returns the project screen once connected. */
    private SVisualProjetoGerado open(GeneratedProject project) throws Exception {
        project.write(folder.getRoot(), "casa", "Casa", GUID);
        Activity lista = AppStorage.openProjectList();
        LanJobs.addInstallationFromLan(lista);
        LanJobs.waitFor("the installed project", () -> ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildCount() == 1, 5000);
        Activity projeto = LanJobs.next(LanJobs.next(LanJobs.tapProject(lista, 0), 20000), 5000);
        assertTrue(String.valueOf(projeto), projeto instanceof SVisualProjetoGerado);
        LanJobs.waitFor("the opening exchange with the central", () -> GerenciadorProjeto.getInstance().isMirrorDone(), 10000);
        aberto = (SVisualProjetoGerado) projeto;
        return aberto;
    }

    private void waitForPacket(int type, Predicate<RoomDevices.Packet> which) {
        LanJobs.waitFor("packet " + type + " at the central", () -> devices.received(type).stream().anyMatch(which), 5000);
    }

    /** Settings from the project's menu. */
    private static void openSettings(Activity projeto) {
        projeto.findViewById(R.id.ivMenu).performClick();
        Screens.idle();
        ListView itens = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int item = 0;
        while (itens.getAdapter().getItem(item) != ITENS_MENU.CONFIGURACOES) {
            item++;
        }
        itens.performItemClick(itens.getAdapter().getView(item, null, itens), item, item);
        Screens.idle();
        LanJobs.waitFor("the settings", () -> projeto.findViewById(R.id.switchCena) != null, 5000);
    }

    private static final String JANTAR = "<Botao Name=\"Jantar\" Code=\"11\" Text=\"Jantar\" JoinNumber=\"121\" FuncaoPadrao=\"CENA\" ConfigurationCode=\"3\"/>";
    private static final String GRAVAR = "<Botao Name=\"Gravar\" Code=\"12\" Text=\"Gravar\" JoinNumber=\"129\" FuncaoPadrao=\"GRAVAR CENA ATUAL\" Configuracao=\"true\"/>";
    private static final String DIMMER = "<Slider Name=\"Dimmer\" Code=\"13\" JoinNumber=\"102\" FuncaoPadrao=\"DIMMER\"/>";

    @Test
    public void aSceneIsRunTimedAndSavedFromTheLightingSettings() throws Exception {
        RoomScenes cenas = RoomScenes.on(central).time(1, 5);
        SVisualProjetoGerado projeto = open(new GeneratedProject().projectAttributes("XMLConfigVersion=\"1.6\"")
                .room(1, "Sala").device(10, "Luzes", 1, "", JANTAR, GRAVAR, DIMMER));
        tap(projeto, "Sala");
        LanJobs.waitFor("the room's scenes", () -> LanJobs.shows(projeto, "Jantar"), 5000);
        // With the new scene settings the save button is not among the room's lights.
        assertFalse(LanJobs.shows(projeto, "Gravar"));

        // Settings: the legacy scene mode is hidden, the room's lighting settings open the scenes.
        openSettings(projeto);
        assertFalse(projeto.findViewById(R.id.clConfiguracoesDeCena).isShown());
        projeto.findViewById(R.id.clConfiguracoesDeIluminacao).performClick();
        Screens.idle();
        View host = LanJobs.fragment(projeto, ConfiguracaoDeCenasFragmentHost.class).requireView();
        assertTrue(find(host, "Sala") != null);
        host.findViewById(R.id.btnNext).performClick();
        Screens.idle();
        LanJobs.waitFor("the scene list", () -> find(host, "Jantar") != null, 5000);

        // A scene: it runs (92 with the room and the scene's code) and its time is asked (84).
        View jantar = find(host, "Jantar");
        jantar.performClick();
        Screens.idle();
        LanJobs.waitFor("the scene run", () -> cenas.scene(1) == 3, 5000);
        EditText tempo = host.findViewById(R.id.etTempoDeTransicao);
        LanJobs.waitFor("the central's transition time", () -> "5".contentEquals(tempo.getText()), 5000);
        // The room's lights are shown to set the scene's levels: here its dimmer.
        RecyclerView luzes = host.findViewById(R.id.rvCena);
        assertEquals(1, luzes.getAdapter().getItemCount());

        // A new time and save: the time goes to the central (85) and the save button is pulsed;
        // the central's report of the save join tells the scene is saved.
        tempo.setText("12");
        View salvar = host.findViewById(R.id.btnSalvarCena);
        assertTrue(salvar.isEnabled());
        salvar.performClick();
        LanJobs.waitFor("the new time at the central", () -> cenas.time(1) == 12, 5000);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 129 && p.payload[3] == 1);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 129 && p.payload[3] == 0);
        LanJobs.waitFor("the saved message", () -> ShadowDialog.getLatestDialog() != null
                && LanJobs.shows(ShadowDialog.getLatestDialog(), projeto.getString(R.string.cat_save_success)), 5000);
        assertFalse(salvar.isEnabled());
    }

    @Test
    public void theLegacySceneModeShowsTheRoomsSaveButton() throws Exception {
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala").device(10, "Luzes", 1, "", JANTAR, GRAVAR, DIMMER));
        tap(projeto, "Sala");
        LanJobs.waitFor("the room's scenes", () -> LanJobs.shows(projeto, "Jantar"), 5000);
        assertFalse(LanJobs.shows(projeto, "Gravar"));

        // Without the new scene settings the settings offer the scene mode, not the lighting flow.
        openSettings(projeto);
        assertTrue(projeto.findViewById(R.id.clConfiguracoesDeCena).isShown());
        assertFalse(projeto.findViewById(R.id.clConfiguracoesDeIluminacao).isShown());
        ((android.widget.CompoundButton) projeto.findViewById(R.id.switchCena)).performClick();
        Screens.idle();
        projeto.findViewById(R.id.ivVoltar).performClick();
        Screens.idle();

        // The room's lights now hold the save button, which pulses its join.
        LanJobs.waitFor("the save button", () -> LanJobs.shows(projeto, "Gravar"), 5000);
        View gravar = find(projeto.getWindow().getDecorView(), "Gravar");
        GeneratedProjectTest.touch(gravar, android.view.MotionEvent.ACTION_DOWN, 10);
        GeneratedProjectTest.touch(gravar, android.view.MotionEvent.ACTION_UP, 10);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 129 && p.payload[3] == 1);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 129 && p.payload[3] == 0);

        // Off again: the button leaves the room.
        openSettings(projeto);
        ((android.widget.CompoundButton) projeto.findViewById(R.id.switchCena)).performClick();
        Screens.idle();
        projeto.findViewById(R.id.ivVoltar).performClick();
        LanJobs.waitFor("the save button gone", () -> !LanJobs.shows(projeto, "Gravar"), 5000);
    }
}
