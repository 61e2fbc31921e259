/*
 * Opens generated projects against a CentralStandIn and drives scenes, the audio and video tab,
 * global activities and a music integration. Each user action is checked both on screen and in the
 * packets or state that the central's helpers record (RoomDevices, RoomScenes, RoomActivities,
 * MusicService). setUp clears storage, starts the central, attaches RoomDevices to it and points
 * LanJobs at it. Each test then builds a project with GeneratedProject and opens it through open,
 * which remembers the screen in aberto. Two @After methods clean up: tearDown pauses that screen
 * and closes the central, and closeResources closes whatever closeAfter registered.
 */
package br.ind.scenario.embrace2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.MusicService;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.central.RoomActivities;
import br.ind.scenario.embrace2.central.RoomDevices;
import br.ind.scenario.embrace2.central.RoomScenes;
import br.ind.scenario.embrace2.cenas.ConfiguracaoDeCenasFragmentHost;
import br.ind.scenario.embrace2.componentes.SliderVolume;
import br.ind.scenario.embrace2.features.multiroom.dialogs.off.SourcePowerOffFragment;
import br.ind.scenario.embrace2.features.multiroom.dialogs.on.RoomActivityPowerOnFragment;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.EmbraceAppCompatButton;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Predicate;

import static br.ind.scenario.embrace2.GeneratedProjectTest.find;
import static br.ind.scenario.embrace2.GeneratedProjectTest.tap;
import static br.ind.scenario.embrace2.GeneratedProjectTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scenes, global activities and sources, music: jobs of a generated project against the central stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScenesActivitiesMusicTest {

    /**
     * The GUID passed with every generated project opened here.
     */
    static final String GUID = "{5A0C6E21-3B7D-4F8A-9C2E-7D1B3A5F9E40}";
    /**
     * The six bytes the central is started with as its MAC.
     */
    static final byte[] MAC = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x60};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CentralStandIn central;
    /**
     * Records each packet the central receives and reports joins back to the app; waitForPacket
     * and the tests' reportAnalog and reportDigital calls go through it.
     */
    private RoomDevices devices;
    /**
     * The last screen that open returned, or null in a test that opened none; tearDown pauses it.
     */
    private SVisualProjetoGerado aberto;

    @Before
    public void setUp() throws Exception {
        AppStorage.keepExternalStorage();
        AppStorage.clear();
        central = new CentralStandIn("Central Casa", MAC, new ProjectFolder(folder.getRoot(), Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        // RoomDevices is attached before any project opens, so it sees the app's packets from the
        // first one on.
        devices = RoomDevices.on(central);
        LanJobs.useCentral(central);
    }

    @After
    public void tearDown() {
        // Only a screen that is not already finishing is paused, by calling its performPause
        // through reflection, and this happens before the project manager disconnects.
        if (aberto != null && !aberto.isFinishing()) {
            ReflectionHelpers.callInstanceMethod(aberto, "performPause");
        }
        GerenciadorProjeto.getInstance().desconectar();
        // The discovery port property is cleared so that it does not carry over into the next
        // test.
        System.clearProperty("embrace.discovery.localPort");
        central.close();
        AppStorage.clear();
    }

    /** Installs the project from the LAN, taps it and returns the project screen once connected. */
    private SVisualProjetoGerado open(GeneratedProject project) throws Exception {
        // aberto is set before returning, so tearDown can pause the screen even if the test fails
        // after this point.
        aberto = project.open(folder.getRoot(), GUID);
        return aberto;
    }

    private void waitForPacket(int type, Predicate<RoomDevices.Packet> which) {
        // Matches any packet of this type that the central has received so far. Packets sent
        // before the action under test count too, so the two halves of a pulse are found in either
        // order.
        LanJobs.waitFor("packet " + type + " at the central", () -> devices.received(type).stream().anyMatch(which), 5000);
    }

    /** Settings from the project's menu. */
    private static void openSettings(Activity projeto) {
        projeto.findViewById(R.id.ivMenu).performClick();
        Screens.idle();
        // The menu opened by ivMenu is the latest dialog, an AlertDialog whose list holds
        // ITENS_MENU values.
        ListView itens = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int item = 0;
        // The scan has no bound, so CONFIGURACOES must be among the items.
        while (itens.getAdapter().getItem(item) != ITENS_MENU.CONFIGURACOES) {
            item++;
        }
        // The click is given the adapter's own view for that position, as a user's tap on the item
        // would.
        itens.performItemClick(itens.getAdapter().getView(item, null, itens), item, item);
        Screens.idle();
        // switchCena being present is taken as the sign that the settings screen is showing.
        LanJobs.waitFor("the settings", () -> projeto.findViewById(R.id.switchCena) != null, 5000);
    }

    /**
     * Jantar runs the scene with ConfigurationCode 3, the value that cenas.scene(1) must reach
     * once it is tapped.
     */
    private static final String JANTAR = "<Botao Name=\"Jantar\" Code=\"11\" Text=\"Jantar\" JoinNumber=\"121\" FuncaoPadrao=\"CENA\" ConfigurationCode=\"3\"/>";
    /**
     * Gravar saves the current scene. Its join 129 is the one whose pulse the tests wait for;
     * Configuracao marks it as a configuration button.
     */
    private static final String GRAVAR = "<Botao Name=\"Gravar\" Code=\"12\" Text=\"Gravar\" JoinNumber=\"129\" FuncaoPadrao=\"GRAVAR CENA ATUAL\" Configuracao=\"true\"/>";
    /**
     * The dimmer is the device's only slider and the one light that the scene screen lists.
     */
    private static final String DIMMER = "<Slider Name=\"Dimmer\" Code=\"13\" JoinNumber=\"102\" FuncaoPadrao=\"DIMMER\"/>";

    @Test
    public void aProjectOfALaterMajorVersionAlsoHasTheNewSceneSettings() throws Exception {
        // XMLConfigVersion 2.0 is a later major version than the 1.6 used below, and the legacy
        // scene block must stay hidden here too.
        SVisualProjetoGerado projeto = open(new GeneratedProject().projectAttributes("XMLConfigVersion=\"2.0\"")
                .room(1, "Sala").device(10, "Luzes", 1, "", JANTAR, GRAVAR, DIMMER));
        openSettings(projeto);
        assertFalse(projeto.findViewById(R.id.clConfiguracoesDeCena).isShown());
    }

    @Test
    public void aSceneIsRunTimedAndSavedFromTheLightingSettings() throws Exception {
        // Room 1 starts with a scene time of 5 at the central; the transition field must show it,
        // and the later save must change it to 12.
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
        // The lighting settings open a ConfiguracaoDeCenasFragmentHost. Its view holds first the
        // room list and, after Next, the scene list and the scene editor.
        View host = LanJobs.fragment(projeto, ConfiguracaoDeCenasFragmentHost.class).requireView();
        assertTrue(find(host, "Sala") != null);
        host.findViewById(R.id.btnNext).performClick();
        Screens.idle();
        LanJobs.waitFor("the scene list", () -> find(host, "Jantar") != null, 5000);

        // A scene: it runs (92 with the room and the scene's code) and its time is asked (84).
        View jantar = find(host, "Jantar");
        jantar.performClick();
        Screens.idle();
        // Reaching 3 ties the tap to Jantar's ConfigurationCode.
        LanJobs.waitFor("the scene run", () -> cenas.scene(1) == 3, 5000);
        EditText tempo = host.findViewById(R.id.etTempoDeTransicao);
        // contentEquals compares the field's characters, since getText returns an Editable and not
        // a String.
        LanJobs.waitFor("the central's transition time", () -> "5".contentEquals(tempo.getText()), 5000);
        // The room's lights are shown to set the scene's levels: here its dimmer.
        RecyclerView luzes = host.findViewById(R.id.rvCena);
        // One item: of the device's three components, only the dimmer is listed.
        assertEquals(1, luzes.getAdapter().getItemCount());

        // A new time and save: the time goes to the central (85) and the save button is pulsed;
        // the central's report of the save join tells the scene is saved.
        tempo.setText("12");
        View salvar = host.findViewById(R.id.btnSalvarCena);
        assertTrue(salvar.isEnabled());
        salvar.performClick();
        LanJobs.waitFor("the new time at the central", () -> cenas.time(1) == 12, 5000);
        // Both halves of the pulse on join 129 are awaited: payload[3] of 1, then of 0.
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 129 && p.payload[3] == 1);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 129 && p.payload[3] == 0);
        LanJobs.waitFor("the saved message", () -> ShadowDialog.getLatestDialog() != null
                && LanJobs.shows(ShadowDialog.getLatestDialog(), projeto.getString(R.string.cat_save_success)), 5000);
        // Once the scene is saved, the button stays disabled until something changes again.
        assertFalse(salvar.isEnabled());

        // A time changed and not saved: leaving asks first; discarded, the scene keeps its time.
        ShadowDialog.getLatestDialog().dismiss();
        tempo.setText("20");
        // With an unsaved time, ivBack opens the ignore-changes dialog instead of leaving at once.
        host.findViewById(R.id.ivBack).performClick();
        Screens.idle();
        android.app.Dialog descartar = ShadowDialog.getLatestDialog();
        assertTrue(LanJobs.shows(descartar, projeto.getString(R.string.cena_ignore_changes)));
        descartar.findViewById(R.id.btnOk).performClick();
        // The scene list is back once Jantar is listed again and the time field is gone.
        LanJobs.waitFor("the scene list again", () -> find(host, "Jantar") != null && host.findViewById(R.id.etTempoDeTransicao) == null, 5000);
        // The discarded 20 never reached the central, which still holds 12.
        assertEquals(12, cenas.time(1));
        find(host, "Jantar").performClick();
        Screens.idle();
        EditText deNovo = host.findViewById(R.id.etTempoDeTransicao);
        // Reopening Jantar reads the time back from the central: 12, not the discarded 20.
        LanJobs.waitFor("the saved time", () -> "12".contentEquals(deNovo.getText()), 5000);
    }

    @Test
    public void theLegacySceneModeShowsTheRoomsSaveButton() throws Exception {
        // With no XMLConfigVersion attribute, the project runs in the legacy scene mode.
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala").device(10, "Luzes", 1, "", JANTAR, GRAVAR, DIMMER));
        tap(projeto, "Sala");
        LanJobs.waitFor("the room's scenes", () -> LanJobs.shows(projeto, "Jantar"), 5000);
        assertFalse(LanJobs.shows(projeto, "Gravar"));

        // Without the new scene settings the settings offer the scene mode, not the lighting flow.
        openSettings(projeto);
        // Here the scene-mode block is shown and the lighting-settings entry is hidden, the
        // reverse of the versioned projects above.
        assertTrue(projeto.findViewById(R.id.clConfiguracoesDeCena).isShown());
        assertFalse(projeto.findViewById(R.id.clConfiguracoesDeIluminacao).isShown());
        ((android.widget.CompoundButton) projeto.findViewById(R.id.switchCena)).performClick();
        Screens.idle();
        // Leaving the settings with ivVoltar brings back the room, which is rebuilt with the save
        // button.
        projeto.findViewById(R.id.ivVoltar).performClick();
        Screens.idle();

        // The room's lights now hold the save button, which pulses its join.
        LanJobs.waitFor("the save button", () -> LanJobs.shows(projeto, "Gravar"), 5000);
        View gravar = find(projeto.getWindow().getDecorView(), "Gravar");
        // Raw down and up touches at x 10 drive the button as a finger would, rather than
        // performClick.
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

    /**
     * Ouvir's POWER ON button on join 701; RoomActivities ties activity 70 in room 2 to this join.
     */
    private static final String OUVIR = "<Botao Name=\"Ouvir\" Code=\"71\" Text=\"Ouvir\" JoinNumber=\"701\" FuncaoPadrao=\"POWER ON\"/>";

    /**
     * Two rooms with an audio/video activity each on the same source (in both rooms), with their
     * volumes; Quarto's activity has these controls.
     */
    private static GeneratedProject multiroom(String... ouvir) {
        // %1$d takes the room's prefix: with 91 the three joins are 911, 912 and 913, and with 92
        // they are 921, 922 and 923.
        String fontes = "<Fontes><IconeFonte JoinNumber=\"%1$d1\"/><Linha1 JoinNumber=\"%1$d2\"/><Linha2 JoinNumber=\"%1$d3\"/></Fontes>";
        // Both rooms hold a Receiver with code 50 and a Play button on join 501. Sala's Assistir
        // (60) and Quarto's Ouvir (70) are AV activities, and the FontesAtividade entry ties both
        // to source 50, so both rooms can share that source.
        return new GeneratedProject()
                .room(1, "Sala").inRoom(String.format(fontes, 91))
                .device(50, "Receiver", 5, "", "<Botao Name=\"Play\" Code=\"51\" Text=\"Play\" JoinNumber=\"501\" FuncaoPadrao=\"PLAY\"/>")
                .device(60, "Assistir", 0, "PossuiAtividadeAV=\"true\"",
                        "<Botao Name=\"Assistir\" Code=\"61\" Text=\"Assistir\" JoinNumber=\"601\" FuncaoPadrao=\"POWER ON\"/>")
                .room(2, "Quarto").inRoom(String.format(fontes, 92))
                .device(50, "Receiver", 5, "", "<Botao Name=\"Play\" Code=\"52\" Text=\"Play\" JoinNumber=\"501\" FuncaoPadrao=\"PLAY\"/>")
                .device(70, "Ouvir", 0, "PossuiAtividadeAV=\"true\"", ouvir)
                .projectChildren("<Volumes>" + volume(80, "Volume Sala", 80) + volume(81, "Volume Quarto", 81) + "</Volumes>")
                .projectChildren("<FontesAtividade><Fonte Codigo=\"50\"><Atividade Codigo=\"60\"/><Atividade Codigo=\"70\"/></Fonte></FontesAtividade>");
    }

    /**
     * joins is a prefix and not a join: 80 gives level 801, mute 802, down 803 and up 804. That is
     * why the level joins below are 801 for Sala and 811 for Quarto.
     */
    private static String volume(int code, String name, int joins) {
        return "<Volume Name=\"" + name + "\" Code=\"" + code + "\" Tipo=\"0\"><Componentes>"
                + "<Slider FuncaoPadrao=\"VOL LVL\" JoinNumber=\"" + joins + "1\"/><Botao FuncaoPadrao=\"MUTE TGL\" JoinNumber=\"" + joins + "2\"/>"
                + "<Botao FuncaoPadrao=\"VOL DWN\" JoinNumber=\"" + joins + "3\"/><Botao FuncaoPadrao=\"VOL UP\" JoinNumber=\"" + joins + "4\"/>"
                + "</Componentes></Volume>";
    }

    /** The row of the audio/video list holding the view with this text. */
    private static View avRow(Activity projeto, String text) {
        // Only rows laid out as children of rvElements are searched, so a row that is not laid out
        // is not found.
        RecyclerView lista = projeto.findViewById(R.id.rvElements);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (find(lista.getChildAt(i), text) != null) {
                return lista.getChildAt(i);
            }
        }
        // The failure message includes Screens.describe's account of the screen, to show what was
        // there instead.
        throw new AssertionError("no row " + text + " in " + Screens.describe(projeto));
    }

    @Test
    public void theAudioAndVideoTabGroupsTheRoomsOfASourceAndPowersThemOnAndOff() throws Exception {
        // The activities and volumes match the project: 60 in room 1 and 70 in room 2, both on
        // source 50 with joins 601 and 701, and volumes 80 and 81 for rooms 1 and 2.
        RoomActivities atividades = RoomActivities.on(central, devices)
                .activity(60, 1, 50, 601).activity(70, 2, 50, 701).volume(1, 80).volume(2, 81);
        SVisualProjetoGerado projeto = open(multiroom(OUVIR));
        projeto.findViewById(R.id.acbTopButtonAV).performClick();
        Screens.idle();
        LanJobs.waitFor("the rooms", () -> LanJobs.shows(projeto, "Sala") && LanJobs.shows(projeto, "Quarto"), 5000);

        // The central turns on Sala's activity: its source is listed with the room and its volume.
        atividades.start(60);
        LanJobs.waitFor("the source", () -> LanJobs.shows(projeto, "Receiver"), 5000);
        // Before anything is added, Quarto's row must not show the source; only Sala is on it.
        assertTrue(find(avRow(projeto, "Quarto"), "Receiver") == null);
        assertTrue(find(avRow(projeto, "Receiver"), "Sala") != null);

        // Sala's volume: the central's level moves its slider, which drives the volume's join.
        devices.reportAnalog(801, 30000);
        LanJobs.waitFor("Sala's volume", () -> view(avRow(projeto, "Receiver").findViewById(R.id.rvVolumes), SliderVolume.class) != null
                && view(avRow(projeto, "Receiver").findViewById(R.id.rvVolumes), SliderVolume.class).getProgress() == 30000, 5000);

        // "+": Quarto is offered for the source; chosen, its activity is pulsed and the central
        // turns it on with the same source.
        avRow(projeto, "Receiver").findViewById(R.id.ivAdd).performClick();
        Screens.idle();
        LanJobs.waitFor("the power-on dialog", () -> LanJobs.fragment(projeto, RoomActivityPowerOnFragment.class).getView() != null, 5000);
        View ligar = LanJobs.fragment(projeto, RoomActivityPowerOnFragment.class).requireView();
        LanJobs.waitFor("Quarto in the dialog", () -> find(ligar, "Quarto") != null, 5000);
        // press climbs from the room's text to its clickable row.
        press(find(ligar, "Quarto"));
        ligar.findViewById(R.id.acbOk).performClick();
        // The pulse on 701 is Quarto's activity being powered on.
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 701 && p.payload[3] == 1);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 701 && p.payload[3] == 0);
        // The source row's room label becomes "Sala, Quarto" once the central reports Quarto's
        // activity 70.
        LanJobs.waitFor("Quarto on the source", () -> atividades.on(2) == 70
                && find(avRow(projeto, "Receiver"), "Sala, Quarto") != null, 5000);
        // The list is rebuilt each time a room joins, and exactly one divider must remain after
        // those rebuilds.
        assertEquals("one divider however often the list changed", 1, ((RecyclerView) projeto.findViewById(R.id.rvElements)).getItemDecorationCount());

        // Two volumes: the master volume shows their level and drags both rooms' volumes.
        devices.reportAnalog(811, 30000);
        LanJobs.waitFor("Quarto's volume", () -> ((ViewGroup) avRow(projeto, "Receiver").findViewById(R.id.rvVolumes)).getChildCount() == 2
                && ((SliderVolume) ((ViewGroup) avRow(projeto, "Receiver").findViewById(R.id.rvVolumes)).getChildAt(1)
                .findViewById(R.id.sliderVolume)).getProgress() == 30000, 5000);
        LanJobs.waitFor("the master volume", () -> avRow(projeto, "Receiver").findViewById(R.id.sliderVolume).isShown()
                && ((SliderVolume) avRow(projeto, "Receiver").findViewById(R.id.sliderVolume)).getProgress() == 30000, 5000);
        SliderVolume master = avRow(projeto, "Receiver").findViewById(R.id.sliderVolume);
        // The touch starts at the slider's current level: 30000 of 65535, about 0.458 of its
        // width.
        float x = master.getWidth() * 30000f / 65535f;
        GeneratedProjectTest.touch(master, android.view.MotionEvent.ACTION_DOWN, x);
        GeneratedProjectTest.touch(master, android.view.MotionEvent.ACTION_MOVE, x - 20);
        // The small move and then the jump to a fifth of the width leave the level below 30000,
        // which the next assertion checks.
        GeneratedProjectTest.touch(master, android.view.MotionEvent.ACTION_MOVE, master.getWidth() / 5f);
        GeneratedProjectTest.touch(master, android.view.MotionEvent.ACTION_UP, master.getWidth() / 5f);
        int nivel = master.getProgress();
        assertTrue(String.valueOf(nivel), nivel < 30000);
        // The master slider's level is sent to both rooms' level joins, 801 and 811, with the same
        // value.
        waitForPacket(RoomDevices.COMANDO_ANALOGICO, p -> p.join(2) == 801 && GeneratedProjectTest.analogValue(p) == nivel);
        waitForPacket(RoomDevices.COMANDO_ANALOGICO, p -> p.join(2) == 811 && GeneratedProjectTest.analogValue(p) == nivel);

        // Power: with two rooms the dialog asks which; Quarto is powered off (114) and the
        // central's reports (99, 78, 115) take it off the source.
        LanJobs.waitFor("the dialog closed", () -> Screens.fragments(projeto).stream().noneMatch(f -> f instanceof RoomActivityPowerOnFragment), 5000);
        avRow(projeto, "Receiver").findViewById(R.id.ivPower).performClick();
        Screens.idle();
        // With two rooms on the source, power opens SourcePowerOffFragment to choose among them.
        View desligar = LanJobs.fragment(projeto, SourcePowerOffFragment.class).requireView();
        LanJobs.waitFor("the rooms of the source", () -> find(desligar, "Quarto") != null, 5000);
        press(find(desligar, "Quarto"));
        // Selecting Quarto enables acbSelected, which was not asserted before the choice.
        assertTrue(desligar.findViewById(R.id.acbSelected).isEnabled());
        desligar.findViewById(R.id.acbSelected).performClick();
        // The power-off is recorded among the central's actions as [0, 2, 0], and room 2's
        // activity then reads -1.
        LanJobs.waitFor("Quarto powered off", () -> atividades.actions().stream().anyMatch(a -> a[0] == 0 && a[1] == 2 && a[2] == 0)
                && atividades.on(2) == -1, 5000);
        // The pending action shown on Quarto's row ends with the central's report (115).
        LanJobs.waitFor("Quarto's action finished", () -> !avRow(projeto, "Quarto").findViewById(R.id.lavStatus).isShown(), 5000);
        LanJobs.waitFor("Quarto off the source", () -> find(avRow(projeto, "Receiver"), "Quarto") == null
                && ((ViewGroup) avRow(projeto, "Receiver").findViewById(R.id.rvVolumes)).getChildCount() == 1, 5000);

        // With one room left, power asks to confirm and powers the room off: the source leaves.
        avRow(projeto, "Receiver").findViewById(R.id.ivPower).performClick();
        // The confirmation is formatted with the last room's name, Sala.
        String pergunta = projeto.getString(R.string.power_off_activity_confirmation_message, "Sala");
        LanJobs.waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null
                && LanJobs.shows(ShadowDialog.getLatestDialog(), pergunta), 5000);
        android.app.Dialog confirmar = ShadowDialog.getLatestDialog();
        confirmar.findViewById(R.id.btnOk).performClick();
        // Powering off the last room also removes the source's row, while both rooms stay listed.
        LanJobs.waitFor("the source gone", () -> atividades.on(1) == -1 && !LanJobs.shows(projeto, "Receiver"), 5000);
        assertTrue(LanJobs.shows(projeto, "Sala") && LanJobs.shows(projeto, "Quarto"));

        // A room's activity tapped: one pulse of its join, and the central turns it on.
        press(find(avRow(projeto, "Sala"), "Sala"));
        // The button is searched with no text: the room's activity button, shown once the row
        // expands.
        LanJobs.waitFor("Sala's activities", () -> DesignerJobs.find(avRow(projeto, "Sala"), EmbraceAppCompatButton.class, null) != null, 5000);
        View assistir = DesignerJobs.find(avRow(projeto, "Sala"), EmbraceAppCompatButton.class, null);
        GeneratedProjectTest.touch(assistir, android.view.MotionEvent.ACTION_DOWN, 10);
        GeneratedProjectTest.touch(assistir, android.view.MotionEvent.ACTION_UP, 10);
        LanJobs.waitFor("Sala's activity on", () -> atividades.on(1) == 60, 5000);
        // Counting payloads of 1 on 601 over everything received proves that the tap sent a single
        // press.
        assertEquals("one tap, one pulse", 1, devices.received(RoomDevices.COMANDO_DIGITAL).stream()
                .filter(p -> p.join(3) == 601 && p.payload[3] == 1).count());
    }

    @Test
    public void anActivityWithASliderBeforeItsPowerOnButtonKeepsTheAddButtonWorking() throws Exception {
        // No volumes are set up here; only the activities of the shared source matter.
        RoomActivities atividades = RoomActivities.on(central, devices).activity(60, 1, 50, 601).activity(70, 2, 50, 701);
        // Quarto's Ouvir now lists a GRAVES slider before its POWER ON button.
        SVisualProjetoGerado projeto = open(multiroom("<Slider Name=\"Graves\" Code=\"72\" JoinNumber=\"702\" FuncaoPadrao=\"GRAVES\"/>", OUVIR));
        projeto.findViewById(R.id.acbTopButtonAV).performClick();
        Screens.idle();
        atividades.start(60);
        LanJobs.waitFor("the source", () -> LanJobs.shows(projeto, "Receiver"), 5000);

        // "+" looks for the rooms' activities of the source: Quarto's starts with its slider.
        avRow(projeto, "Receiver").findViewById(R.id.ivAdd).performClick();
        Screens.idle();
        // After "+", no power-on fragment may remain, and Receiver and Quarto must both still be
        // listed.
        LanJobs.waitFor("the power-on dialog closed", () -> Screens.fragments(projeto).stream().noneMatch(f -> f instanceof RoomActivityPowerOnFragment), 5000);
        assertTrue(LanJobs.shows(projeto, "Receiver") && LanJobs.shows(projeto, "Quarto"));
    }

    /** Taps a view as a user does: the nearest clickable view holding it takes the click. */
    private static void press(View view) {
        // The climb stops at the first clickable view or at the top view, which gets the click if
        // none is clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.idle();
    }

    @Test
    public void aGlobalActivityPulsesItsJoinAndShowsItStarting() throws Exception {
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala").device(10, "Luzes", 1, "", "<Botao Name=\"Teto\" Code=\"11\" Text=\"Teto\" JoinNumber=\"101\" FuncaoPadrao=\"LIGAR\"/>")
                .projectChildren("<Dispositivos><Dispositivo Name=\"Casa\" Code=\"90\" Tipo=\"0\"><Componentes>"
                        + "<Botao Name=\"Sair\" Code=\"91\" Text=\"Sair de casa\" JoinNumber=\"901\" FuncaoPadrao=\"POWER ON\"/>"
                        + "</Componentes></Dispositivo></Dispositivos>"));
        // The tab is looked up at once but only tapped after it shows.
        View aba = projeto.findViewById(R.id.acbTopButtonGlobalActivities);
        LanJobs.waitFor("the global activities' tab", aba::isShown, 5000);
        aba.performClick();
        Screens.idle();
        LanJobs.waitFor("the global activity", () -> LanJobs.shows(projeto, "Sair de casa"), 5000);

        // Pressed and released, it pulses its join; the central's state shows it starting.
        View sair = find(projeto.getWindow().getDecorView(), "Sair de casa");
        GeneratedProjectTest.touch(sair, android.view.MotionEvent.ACTION_DOWN, 10);
        GeneratedProjectTest.touch(sair, android.view.MotionEvent.ACTION_UP, 10);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 901 && p.payload[3] == 1);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 901 && p.payload[3] == 0);
        // The starting indicator lavStarting belongs to the activity's item, the button's parent.
        View atividade = (View) sair.getParent();
        LanJobs.waitFor("the activity starting", () -> atividade.findViewById(R.id.lavStarting).isShown(), 5000);
        // Reporting 0 on join 901 ends the starting state shown on the item.
        devices.reportDigital(901, 0);
        LanJobs.waitFor("the activity started", () -> !atividade.findViewById(R.id.lavStarting).isShown(), 5000);
    }

    /** A room with a music integration as its source, the activity that plays it and the service behind it. */
    private SVisualProjetoGerado openMusic(MusicService musica) throws Exception {
        // The service is registered first, so closeResources closes it even if opening the project
        // fails.
        closeAfter(musica);
        // Only Sala's activity 60, on source 50 with join 601, is known to the central here.
        RoomActivities atividades = RoomActivities.on(central, devices).activity(60, 1, 50, 601);
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala").inRoom("<Fontes><IconeFonte JoinNumber=\"911\"/><Linha1 JoinNumber=\"912\"/><Linha2 JoinNumber=\"913\"/></Fontes>")
                .device(50, "Streaming", 5, "Integracao=\"true\" ConfiguracaoSetup=\"true\"")
                .device(60, "Ouvir", 0, "PossuiAtividadeAV=\"true\"",
                        "<Botao Name=\"Ouvir\" Code=\"61\" Text=\"Ouvir\" JoinNumber=\"601\" FuncaoPadrao=\"POWER ON\"/>")
                .projectChildren("<FontesAtividade><Fonte Codigo=\"50\"><Atividade Codigo=\"60\"/></Fonte></FontesAtividade>"));
        // The activity is started before returning, so Sala's row shows its source when the test
        // begins.
        atividades.start(60);
        return projeto;
    }

    /** The row of the room list showing the room's name. */
    private static View roomRow(Activity projeto, String room) {
        // Like avRow, but in the room list recycler_view, and without the screen dump in the
        // failure message.
        RecyclerView lista = projeto.findViewById(R.id.recycler_view);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (find(lista.getChildAt(i), room) != null) {
                return lista.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + room);
    }

    /**
     * Closed in registration order after each test. JUnit makes a new test instance for each test,
     * so the list starts empty every time.
     */
    private final java.util.List<AutoCloseable> fechar = new java.util.ArrayList<>();

    private void closeAfter(AutoCloseable recurso) {
        fechar.add(recurso);
    }

    @After
    public void closeResources() throws Exception {
        for (AutoCloseable recurso : fechar) {
            recurso.close();
        }
    }

    @Test
    public void theMusicOfASourcePlaysListsSearchesAndKeepsPresets() throws Exception {
        // Each playlist and track carries a number that coverServed later looks for among the
        // covers served: Rock's 0x3366CC and Ponte's 0x33CC33.
        MusicService musica = MusicService.on(central, 50, "Música", 2)
                .playlist("Rock", "Clássicos", 0x3366CC,
                        MusicService.track("Estrada", "Banda X", "Viagem", 200000, 0xCC3333),
                        MusicService.track("Ponte", "Banda X", "Viagem", 180000, 0x33CC33))
                .playlist("Jazz", "Noite", 0xCCCC33,
                        MusicService.track("Jazz Walk", "Trio Y", "Noturno", 240000, 0x9933CC))
                .player("Cozinha").player("Varanda");
        SVisualProjetoGerado projeto = openMusic(musica);
        // Sala's row shows its source, the service: tapped, it asks the central for the music.
        LanJobs.waitFor("Sala's source", () -> roomRow(projeto, "Sala").findViewById(R.id.clFonte).isShown(), 5000);
        roomRow(projeto, "Sala").findViewById(R.id.clFonte).performClick();
        Screens.idle();
        LanJobs.waitFor("the music screen", () -> LanJobs.shows(projeto, "Tocando") && LanJobs.shows(projeto, "Playlists"), 5000);
        assertTrue(LanJobs.shows(projeto, "Música"));

        // Playlists: the tab asks for its list, shown with the covers the service's server draws.
        tap(projeto, "Playlists");
        LanJobs.waitFor("the playlists", () -> LanJobs.shows(projeto, "Rock") && LanJobs.shows(projeto, "Jazz"), 5000);
        View rock = find(projeto.getWindow().getDecorView(), "Rock");
        // Rock's cover sits two parents above the view showing its name.
        ImageView capaRock = ((View) rock.getParent().getParent()).findViewById(R.id.ivFoto);
        // 8000 rather than 5000, as the cover must both be served by the service and loaded into
        // the view.
        LanJobs.waitFor("Rock's cover", () -> musica.coverServed(0x3366CC) && loaded(capaRock), 8000);

        // A playlist opens its tracks; a track plays.
        tap(projeto, "Rock");
        LanJobs.waitFor("Rock's tracks", () -> LanJobs.shows(projeto, "Ponte"), 5000);
        tap(projeto, "Ponte");
        // Both the track name and the playing state come from the service, not from the screen.
        LanJobs.waitFor("Ponte playing", () -> "Ponte".equals(musica.track()) && musica.playing(), 5000);

        // The playing tab follows the service's mirror: track, artist, album and cover.
        tap(projeto, "Tocando");
        LanJobs.waitFor("what plays", () -> LanJobs.shows(projeto, "Ponte") && LanJobs.shows(projeto, "Banda X")
                && LanJobs.shows(projeto, "Viagem"), 8000);
        ImageView capa = projeto.findViewById(R.id.ivAlbum);
        // The album cover is Ponte's, 0x33CC33, and it must be a loaded bitmap rather than the
        // placeholder.
        LanJobs.waitFor("the album's cover", () -> musica.coverServed(0x33CC33) && loaded(capa), 8000);

        // Pause, next and shuffle reach the service.
        projeto.findViewById(R.id.ivPlayPause).performClick();
        LanJobs.waitFor("paused", () -> !musica.playing(), 5000);
        projeto.findViewById(R.id.ivProximo).performClick();
        // After Ponte, the last of Rock's two tracks, next gives Estrada, the first, on the
        // service and on screen.
        LanJobs.waitFor("the next track", () -> "Estrada".equals(musica.track()) && LanJobs.shows(projeto, "Estrada"), 8000);
        projeto.findViewById(R.id.ivAleatorio).performClick();
        LanJobs.waitFor("shuffle on", musica::shuffle, 5000);

        // The preset button lists the slots: the playing playlist is saved in the first.
        projeto.findViewById(R.id.ivTop10).performClick();
        LanJobs.waitFor("the preset slots", () -> LanJobs.shows(projeto, "Salvar em"), 5000);
        // Vazio is the empty first slot, and saving there stores Rock, the playlist being played,
        // as preset 1.
        tap(projeto, "Vazio");
        LanJobs.waitFor("the preset saved", () -> "Rock".equals(musica.preset(1)), 5000);
        LanJobs.waitFor("back to what plays", () -> projeto.findViewById(R.id.ivAlbum) != null && projeto.findViewById(R.id.ivAlbum).isShown(), 5000);

        // Search: the query goes to the service; a result plays.
        tap(projeto, "Buscar");
        LanJobs.waitFor("the search", () -> projeto.findViewById(R.id.etBusca) != null && projeto.findViewById(R.id.etBusca).isShown(), 5000);
        EditText busca = projeto.findViewById(R.id.etBusca);
        busca.setText("jazz");
        // IME_ACTION_DONE submits the query as the keyboard's done key would.
        busca.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        LanJobs.waitFor("the results", () -> LanJobs.shows(projeto, "Jazz Walk"), 5000);
        tap(projeto, "Jazz Walk");
        LanJobs.waitFor("Jazz Walk playing", () -> "Jazz Walk".equals(musica.track()), 5000);

        // Presets: the saved playlist plays again.
        tap(projeto, "Presets");
        LanJobs.waitFor("the presets", () -> LanJobs.shows(projeto, "Rock"), 5000);
        tap(projeto, "Rock");
        // The Rock preset starts again at its first track, Estrada.
        LanJobs.waitFor("the preset playing", () -> "Estrada".equals(musica.track()), 5000);

        // Grouping: the service's players; tapped, one joins the group.
        projeto.findViewById(R.id.ivAgrupar).performClick();
        LanJobs.waitFor("the players", () -> LanJobs.shows(projeto, "Cozinha"), 5000);
        tap(projeto, "Cozinha");
        LanJobs.waitFor("Cozinha grouped", () -> musica.grouped("Cozinha"), 5000);

        // The audio and video tab: the service's source has the integration's player, which
        // follows the mirror and pauses the service.
        projeto.findViewById(R.id.acbTopButtonAV).performClick();
        Screens.idle();
        LanJobs.waitFor("the source's player", () -> LanJobs.shows(projeto, "Streaming")
                && avRow(projeto, "Streaming").findViewById(R.id.clPlayBack).isShown(), 5000);
        ImageView playPause = avRow(projeto, "Streaming").findViewById(R.id.ivPlayPause);
        // getCreatedFromResId tells which drawable is set; the pause icon means the service is
        // playing.
        LanJobs.waitFor("the pause icon", () -> shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.ic_btn_pause_release, 5000);
        playPause.performClick();
        LanJobs.waitFor("paused from the source", () -> !musica.playing(), 5000);
        LanJobs.waitFor("the play icon", () -> shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.ic_btn_play_release, 5000);

        // The service goes down: its grave error is shown once and the app stops polling it.
        musica.unavailable();
        LanJobs.waitFor("the service's error", () -> ShadowDialog.getLatestDialog() != null
                && LanJobs.shows(ShadowDialog.getLatestDialog(), "Serviço indisponível"), 5000);
        // After 1500 the poll count is taken, and the next 2500 must add no poll.
        runFor(1500);
        int polls = musica.mirrorPolls();
        runFor(2500);
        assertEquals(polls, musica.mirrorPolls());
    }

    private static void runFor(long millis) {
        // This is wall-clock time. waitFor returns only once millis have passed, with 2000 more
        // before it gives up.
        long inicio = System.currentTimeMillis();
        LanJobs.waitFor("a while", () -> System.currentTimeMillis() - inicio > millis, millis + 2000);
    }

    /** Whether the image shows a picture Glide loaded, not the placeholder of a cover. */
    private static boolean loaded(ImageView imagem) {
        // The placeholder alone fails this check, so a cover must have been fetched and decoded.
        return imagem.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && shadowOf(imagem.getDrawable()).getCreatedFromResId() != R.drawable.ic_musica_album_default;
    }

    /** The settings' music screen on top, with its accounts screen for the service's device opened. */
    private static View openAccounts(SVisualProjetoGerado projeto) {
        openSettings(projeto);
        // The music setup entry must be visible in this project's settings.
        View musica = projeto.findViewById(R.id.clConfigurarMusica);
        assertTrue(musica.isShown());
        musica.performClick();
        Screens.idle();
        LanJobs.waitFor("the service's device", () -> LanJobs.shows(projeto, "Streaming - Sala"), 5000);
        // The device row is the parent of the view showing "Streaming - Sala". It is returned so
        // the test can later tap its device entry.
        View linha = (View) find(projeto.getWindow().getDecorView(), "Streaming - Sala").getParent();
        LanJobs.waitFor("the device's account row", () -> linha.findViewById(R.id.clConta).isShown(), 5000);
        linha.findViewById(R.id.clConta).performClick();
        Screens.idle();
        return linha;
    }

    @Test
    public void theMusicSetupAddsAccountsByPasswordPinAndOAuthAndChoosesThePlayer() throws Exception {
        // The service knows one e-mail and password pair, used by both the failing and the
        // succeeding log-in below.
        MusicService musica = MusicService.on(central, 50, "Música", 2)
                .player("Cozinha").player("Varanda")
                .account("ana@casa.example", "segredo1");
        SVisualProjetoGerado projeto = openMusic(musica);
        View dispositivo = openAccounts(projeto);
        // Both the accounts fragment and the service's receipt of the CONTAS command are awaited.
        LanJobs.waitFor("the accounts", () -> LanJobs.fragment(projeto, br.ind.scenario.embrace2.tela.musica.STelaMusicaListaContas.class).getView() != null
                && musica.commands().contains("CONTAS"), 5000);
        View contas = LanJobs.fragment(projeto, br.ind.scenario.embrace2.tela.musica.STelaMusicaListaContas.class).requireView();

        // By e-mail and password: a wrong password gets the service's message.
        contas.findViewById(R.id.btnAdicionarConta).performClick();
        LanJobs.waitFor("the log-in", () -> projeto.findViewById(R.id.etEmail) != null && projeto.findViewById(R.id.etEmail).isShown(), 5000);
        ((EditText) projeto.findViewById(R.id.etEmail)).setText("ana@casa.example");
        ((EditText) projeto.findViewById(R.id.etSenha)).setText("errada");
        projeto.findViewById(R.id.btnLogin).performClick();
        LanJobs.waitFor("the wrong password message", () -> ShadowDialog.getLatestDialog() != null
                && LanJobs.shows(ShadowDialog.getLatestDialog(), "E-mail ou senha incorretos"), 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // A failed log-in adds no account at the service.
        assertTrue(musica.accounts().isEmpty());
        contas.findViewById(R.id.btnAdicionarConta).performClick();
        LanJobs.waitFor("the log-in", () -> projeto.findViewById(R.id.etEmail) != null && projeto.findViewById(R.id.etEmail).isShown(), 5000);
        ((EditText) projeto.findViewById(R.id.etEmail)).setText("ana@casa.example");
        ((EditText) projeto.findViewById(R.id.etSenha)).setText("segredo1");
        projeto.findViewById(R.id.btnLogin).performClick();
        LanJobs.waitFor("the account", () -> find(contas, "ana@casa.example") != null, 5000);

        // By PIN, in two steps.
        musica.autenticacao(MusicService.Autenticacao.PIN, "1234", "5678");
        contas.findViewById(R.id.btnAdicionarConta).performClick();
        LanJobs.waitFor("the PIN's first step", () -> LanJobs.shows(projeto, projeto.getString(R.string.pin_etapa, 1, 2)), 5000);
        ((EditText) projeto.findViewById(R.id.etPin)).setText("1234");
        projeto.findViewById(R.id.btnSend).performClick();
        LanJobs.waitFor("the PIN's second step", () -> LanJobs.shows(projeto, projeto.getString(R.string.pin_etapa, 2, 2)), 5000);
        ((EditText) projeto.findViewById(R.id.etPin)).setText("5678");
        projeto.findViewById(R.id.btnSend).performClick();
        // The new account is listed under the last PIN sent.
        LanJobs.waitFor("the PIN account", () -> find(contas, "PIN 5678") != null, 5000);

        // By the service's OAuth page: the phone's browser logs in there and is sent back with the tokens.
        musica.autenticacao(MusicService.Autenticacao.OAUTH);
        contas.findViewById(R.id.btnAdicionarConta).performClick();
        LanJobs.waitFor("the OAuth page", () -> projeto.findViewById(R.id.webView) != null
                && musica.oauthPage().equals(shadowOf((android.webkit.WebView) projeto.findViewById(R.id.webView)).getLastLoadedUrl()), 5000);
        android.webkit.WebView web = projeto.findViewById(R.id.webView);
        // The browser's part is done by hand. The form is posted to the OAuth page with redirects
        // off, so the 302 and its Location header can be read.
        java.net.HttpURLConnection pagina = (java.net.HttpURLConnection) new java.net.URL(musica.oauthPage()).openConnection();
        pagina.setInstanceFollowRedirects(false);
        pagina.setRequestMethod("POST");
        pagina.setDoOutput(true);
        pagina.getOutputStream().write("email=ana%40casa.example&senha=segredo1".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(302, pagina.getResponseCode());
        String volta = pagina.getHeaderField("Location");
        // The redirect target is handed to the WebView's client as a page start, as the WebView
        // would report it on following the redirect.
        shadowOf(web).getWebViewClient().onPageStarted(web, volta, null);
        // The third account is named by the service, so it is looked up from musica.accounts()
        // rather than written out.
        LanJobs.waitFor("the OAuth account", () -> musica.accounts().size() == 3
                && find(contas, musica.accounts().get(2)) != null, 5000);

        // The device's player: back to the devices, the account's players; one is chosen.
        contas.findViewById(R.id.ivVoltar).performClick();
        Screens.idle();
        // The device row returned by openAccounts is back in view; its device entry opens the
        // account's players.
        LanJobs.waitFor("the devices", () -> dispositivo.findViewById(R.id.clDispositivo).isShown(), 5000);
        dispositivo.findViewById(R.id.clDispositivo).performClick();
        LanJobs.waitFor("the players", () -> LanJobs.shows(projeto, "Varanda"), 5000);
        tap(projeto, "Varanda");
        // Choosing Varanda makes it the account's player at the service.
        LanJobs.waitFor("Varanda chosen", () -> "Varanda".equals(musica.accountPlayer()), 5000);
    }
}
