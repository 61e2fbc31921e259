/*
 * Robolectric tests drive a generated project's CAT, time-settings and daylight-harvesting screens
 * against a CentralStandIn served from a temporary folder. Each test first seeds the central's
 * automation state through AutomationHandlers. It then builds and opens a project with
 * GeneratedProject, taps views, and waits for both the packets the central received and the screen
 * changes. setUp starts the central at firmware 1.15.0 and binds the handlers to it, and tearDown
 * pauses the open screen, disconnects and closes the central. The private helpers handle the menu
 * dialog, OK messages, packet waits, a 30 s watchdog and reading time views.
 */
package br.ind.scenario.embrace2;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.ajusteshorario.AjustesDeHorarioPadraoFragmentHost;
import br.ind.scenario.embrace2.biblioteca.discreteseekbar.DiscreteSeekBar;
import br.ind.scenario.embrace2.cat.CATListFragment;
import br.ind.scenario.embrace2.cat.CATTemplateFragment;
import br.ind.scenario.embrace2.cat.models.CATSection;
import br.ind.scenario.embrace2.cat.models.CATTemplate;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.shortcut.CATShortcutView;
import br.ind.scenario.embrace2.central.AutomationHandlers;
import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.central.RoomDevices;
import br.ind.scenario.embrace2.componentes.harvesting.Harvesting;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.Predicate;

import static br.ind.scenario.embrace2.GeneratedProjectTest.tap;
import static br.ind.scenario.embrace2.GeneratedProjectTest.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A generated project's automatic triggers (CAT), time settings and daylight harvesting, from the
 * project list with the project installed from the central stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneratedAutomationTest {

    /**
     * A fresh directory for each test; the same root is both the ProjectFolder the central serves
     * and the folder GeneratedProject.open writes the package into.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CentralStandIn central;
    /**
     * Bound to the central in setUp; records the device packets sent to the room's joins and
     * reports analog and text values back.
     */
    private RoomDevices devices;
    /**
     * Bound to the central in setUp; tests seed CAT records, time settings and harvesting
     * parameters through it before opening, then read back what the central received and keeps.
     */
    private AutomationHandlers automation;
    /**
     * The last screen opened through open(...), kept so tearDown can pause it; null when a test
     * fails before opening.
     */
    private SVisualProjetoGerado aberto;

    @Before
    public void setUp() throws Exception {
        // AppStorage.clear runs here and again in tearDown, so each test is bracketed by the same
        // clearing.
        AppStorage.keepExternalStorage();
        AppStorage.clear();
        // CAT and the time settings need a central of version 1.15.0 or later.
        central = new CentralStandIn("Central Casa", GeneratedProjectTest.MAC,
                new ProjectFolder(folder.getRoot(), Constantes.CONST_PASSWORD_ZIP)).firmware(1, 15, 0, 0).start(0, 0);
        devices = RoomDevices.on(central);
        automation = AutomationHandlers.on(central);
        // Registers the central with LanJobs before any screen opens, since every test installs
        // its project from the LAN.
        LanJobs.useCentral(central);
    }

    @After
    public void tearDown() {
        // A screen that is already finishing is skipped; otherwise its pause runs before the
        // project manager disconnects below.
        if (aberto != null && !aberto.isFinishing()) {
            ReflectionHelpers.callInstanceMethod(aberto, "performPause");
        }
        GerenciadorProjeto.getInstance().desconectar();
        // Cleared so a discovery port set during one test does not carry into the next.
        System.clearProperty("embrace.discovery.localPort");
        central.close();
        AppStorage.clear();
    }

    /**
     * GeneratedProject.open writes the package, installs it from the project list, opens it and
     * returns only after the opening exchange with the central is done.
     */
    private SVisualProjetoGerado open(GeneratedProject project) throws Exception {
        aberto = project.open(folder.getRoot(), GeneratedProjectTest.GUID);
        return aberto;
    }

    /** The main menu of the project screen: whether it holds the item, which is tapped when asked. */
    private static boolean menu(Activity projeto, ITENS_MENU item, boolean tocar) {
        projeto.findViewById(R.id.ivMenu).performClick();
        Screens.idle();
        // The cast assumes the menu is an AlertDialog; any other latest dialog makes this throw.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView itens = dialogo.getListView();
        for (int i = 0; i < itens.getAdapter().getCount(); i++) {
            // Items are compared by identity, since the adapter holds ITENS_MENU constants.
            if (itens.getAdapter().getItem(i) == item) {
                if (tocar) {
                    // The row view is built from the adapter so the click goes through the list's
                    // item-click path with position and id i.
                    itens.performItemClick(itens.getAdapter().getView(i, null, itens), i, i);
                } else {
                    dialogo.dismiss();
                }
                Screens.idle();
                return true;
            }
        }
        // Not found: the dialog is still dismissed, so a false result leaves no dialog open for
        // later steps.
        dialogo.dismiss();
        Screens.idle();
        return false;
    }

    private void waitForPacket(int type, Predicate<RoomDevices.Packet> which) {
        // Only packets of the given type are searched, and any one matching the predicate ends the
        // wait; earlier packets count too, since received(type) keeps them all.
        LanJobs.waitFor("packet " + type + " at the central", () -> automation.received(type).stream().anyMatch(which), 5000);
    }

    /** The shown dialog's OK button is tapped. */
    private static void ok(String message) {
        // Both the dialog and its text are waited for, because the message may appear after the
        // click that leads to it returns.
        LanJobs.waitFor("the message " + message, () -> ShadowDialog.getLatestDialog() != null
                && LanJobs.shows(ShadowDialog.getLatestDialog(), message), 5000);
        // Assumes the dialog has a btnOk view; the project's message dialogs are expected to carry
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Screens.idle();
    }

    /**
     * A single button component, join 101, whose Text "Teto" is what the room screen shows in the
     * last test.
     */
    private static final String LIGHTS = "<Botao Name=\"Teto\" Code=\"11\" Text=\"Teto\" JoinNumber=\"101\" FuncaoPadrao=\"LIGAR\"/>";

    @Test
    public void aRoomsAutomaticTriggerIsSwitchedAndEdited() throws Exception {
        // Room 1, CAT type 3 (the Tipo in the structure below), with status 1 that the test later
        // sees become 0; one record per template component, listed in the order of component Ids
        // 10 to 14.
        automation.cat(1, 3, 1,
                new byte[]{0, 10, 0, 0, 0, 5},
                new byte[]{0, 11, 2, 1, 0},
                new byte[]{0, 12, 1, 40},
                new byte[]{0, 13, 0, 30, 0},
                new byte[]{0, 14, 1, 1, 1, 1, 1, 0, 0})
                .luminosity(1, 70);
        // The structure gives room 1 one CAT with a user message; the template has a title section
        // whose label names component 10, then a section holding components 10 to 14.
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala")
                .device(10, "Luzes", 1, "", LIGHTS)
                .catStructure("<Ambiente Id=\"1\"><CAT Tipo=\"3\" Nome=\"Presença\" Template=\"Presenca.xml\">"
                        + "<MensagemUsuario Mensagem=\"As luzes deixam de seguir a presença.\"/></CAT></Ambiente>")
                .catTemplate("Presenca.xml",
                        "<Section Id=\"1\" NextSection=\"2\" IsSequentialFlow=\"true\">"
                                + "<LabelTitle Id=\"1\" Label=\"Desligar após @10@\"/></Section>\n"
                                + "<Section Id=\"2\" NextSection=\"-1\" IsSequentialFlow=\"true\">"
                                + "<Spinner Id=\"10\" Label=\"Desligar após\"><SpinnerItem Id=\"1\" Value=\"5\" Label=\"5 minutos\"/>"
                                + "<SpinnerItem Id=\"2\" Value=\"10\" Label=\"10 minutos\"/></Spinner>"
                                + "<CheckList Id=\"11\"><CheckItem Id=\"1\" Label=\"Teto\"/><CheckItem Id=\"2\" Label=\"Abajur\"/></CheckList>"
                                + "<Lightness Id=\"12\"/>"
                                + "<TimeInMinutes Id=\"13\" Label=\"Minutos\"/>"
                                + "<WeekDays Id=\"14\"/></Section>"));
        // The limit is 10000 here, longer than the later waits, because the rooms appear only
        // after the project has opened and exchanged with the central.
        LanJobs.waitFor("the rooms", () -> LanJobs.shows(projeto, "Sala"), 10000);

        // The room's row shows its CAT shortcut; tapped, it opens the room's CAT list.
        CATShortcutView atalho = view(projeto.getWindow().getDecorView(), CATShortcutView.class);
        atalho.performClick();
        Screens.idle();
        LanJobs.waitFor("the CAT list", () -> LanJobs.shows(projeto, "Presença"), 5000);
        // The list fragment's view is kept so its buttons can be read while the CAT is switched.
        View lista = LanJobs.fragment(projeto, CATListFragment.class).requireView();

        // The central reported the CAT on. Off asks first, with the CAT's message; confirmed, the
        // central is asked (79) and the status it reports (80) lights the button.
        LanJobs.waitFor("the CAT on", () -> lista.findViewById(R.id.btnOn).isActivated(), 5000);
        lista.findViewById(R.id.btnOff).performClick();
        Screens.idle();
        ok("As luzes deixam de seguir a presença.");
        waitForPacket(AutomationHandlers.MUDANCA_STATUS_CAT, p -> p.join(4) == 1 && p.payload[4] == 3 && p.payload[5] == 0);
        LanJobs.waitFor("the CAT off", () -> lista.findViewById(R.id.btnOff).isActivated()
                && !lista.findViewById(R.id.btnOn).isActivated(), 5000);
        // The central's own status is checked after the UI, so both sides agree that the CAT is
        // off.
        assertEquals(0, automation.status(1, 3));

        // Edit: the template opens on its first section and the central's values are asked (81).
        lista.findViewById(R.id.ivEdit).performClick();
        Screens.idle();
        waitForPacket(AutomationHandlers.SOLICITA_CAT, p -> p.payload[3] == 1 && p.payload[4] == 3);
        // "@10@" is replaced by the label of component 10's chosen item: the central's record
        // gives 5, shown as "5 minutos".
        LanJobs.waitFor("the first section", () -> LanJobs.shows(projeto, "Desligar após 5 minutos"), 5000);
        tap(projeto, projeto.getString(R.string.cat_start));

        // The second section shows the central's values in the template's components.
        LanJobs.waitFor("the second section", () -> LanJobs.shows(projeto, projeto.getString(R.string.cat_save)), 5000);
        View secao = LanJobs.fragment(projeto, CATTemplateFragment.class).requireView();
        Spinner tempo = secao.findViewById(R.id.spinner);
        // The spinner, check list, minutes and week days are all filled from the records given to
        // automation.cat.
        assertEquals("5 minutos", tempo.getSelectedItem().toString());
        RecyclerView luzes = view(secao, RecyclerView.class);
        // Of the two check items, only the first, Teto, comes checked.
        assertTrue(((CheckBox) luzes.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) luzes.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        EditText minutos = secao.findViewById(R.id.etMinutes);
        assertEquals("30", minutos.getText().toString());
        ViewGroup dias = secao.findViewById(R.id.linearLayoutWeekDays);
        // Week-day toggles are read by child index; only indices 1 and 6 are checked here.
        assertTrue(((ToggleButton) dias.getChildAt(1)).isChecked());
        assertFalse(((ToggleButton) dias.getChildAt(6)).isChecked());
        // The light level: the view asks the central for the room's level (86) and shows it.
        assertTrue(secao.findViewById(R.id.ivComLuminosidade).isSelected());
        waitForPacket(AutomationHandlers.LUMINOSIDADE, p -> p.join(4) == 1);
        View nivel = secao.findViewById(R.id.lightnessSeekBar);
        // progressPercent is a private field of the seek bar, read by reflection; 70 is the level
        // set with luminosity(1, 70).
        LanJobs.waitFor("the room's light level", () -> (int) ReflectionHelpers.getField(nivel, "progressPercent") == 70, 5000);

        // The user's changes are saved (83) with every component's value; the central keeps them.
        tempo.setSelection(1);
        // Tapping the second row toggles Abajur on.
        luzes.getChildAt(1).performClick();
        minutos.setText("45");
        // Toggles week day 1 off.
        dias.getChildAt(1).performClick();
        secao.findViewById(R.id.radioHorariosDefinidos).performClick();
        tap(projeto, projeto.getString(R.string.cat_save));
        waitForPacket(AutomationHandlers.ENVIA_DADOS_CAT, p -> p.join(4) == 1);
        // Each expected record differs from its counterpart given to automation.cat in a single
        // byte, one for each of the five changes made above.
        assertArrayEquals(new byte[][]{
                {0, 10, 0, 0, 0, 10},
                {0, 11, 2, 1, 1},
                {0, 12, 0, 40},
                {0, 13, 0, 45, 0},
                {0, 14, 1, 0, 1, 1, 1, 0, 0}}, automation.records(1, 3));
        ok(projeto.getString(R.string.cat_save_success));
        // The list is back only once its fragment has a view that is shown and the template's save
        // text is gone.
        LanJobs.waitFor("the CAT list again", () -> LanJobs.fragment(projeto, CATListFragment.class).getView() != null
                && LanJobs.fragment(projeto, CATListFragment.class).requireView().isShown()
                && !LanJobs.shows(projeto, projeto.getString(R.string.cat_save)), 5000);

        // The settings: the shortcuts can be hidden; the room's row then shows none.
        projeto.findViewById(R.id.acaoVoltar).performClick();
        Screens.idle();
        menu(projeto, ITENS_MENU.CONFIGURACOES, true);
        LanJobs.waitFor("the settings", () -> LanJobs.shows(projeto, projeto.getString(R.string.automacao_config_atalhos_cat)), 5000);
        // The shortcut switch starts checked, matching the shortcut seen at the start of this
        // test.
        SwitchCompat atalhos = projeto.findViewById(R.id.switchCatShortCut);
        assertTrue(atalhos.isChecked());
        atalhos.performClick();
        projeto.findViewById(R.id.ivVoltar).performClick();
        Screens.idle();
        // view(...) returns null when the screen holds no CATShortcutView, which is how the hidden
        // shortcuts are seen.
        LanJobs.waitFor("the rooms without shortcuts", () -> LanJobs.shows(projeto, "Sala")
                && view(projeto.getWindow().getDecorView(), CATShortcutView.class) == null, 5000);
    }

    @Test
    public void aLabelMarkerNamingNoComponentIsShownAsWritten() throws Exception {
        // A single record, for component 10, is enough for both sections shown here.
        automation.cat(1, 3, 1, new byte[]{0, 10, 0, 0, 0, 5});
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala")
                .device(10, "Luzes", 1, "", LIGHTS)
                .catStructure("<Ambiente Id=\"1\"><CAT Tipo=\"3\" Nome=\"Presença\" Template=\"Presenca.xml\"/></Ambiente>")
                .catTemplate("Presenca.xml",
                        "<Section Id=\"1\" NextSection=\"2\" IsSequentialFlow=\"true\">"
                                + "<LabelTitle Id=\"1\" Label=\"Desligar após @10@\"/></Section>\n"
                                + "<Section Id=\"2\" NextSection=\"-1\" IsSequentialFlow=\"true\">"
                                + "<LabelTitle Id=\"2\" Label=\"Valor @99@\"/>"
                                + "<Spinner Id=\"10\" Label=\"Desligar após\"><SpinnerItem Id=\"1\" Value=\"5\" Label=\"5 minutos\"/></Spinner></Section>"));
        LanJobs.waitFor("the rooms", () -> LanJobs.shows(projeto, "Sala"), 10000);
        view(projeto.getWindow().getDecorView(), CATShortcutView.class).performClick();
        Screens.idle();
        LanJobs.waitFor("the CAT list", () -> LanJobs.shows(projeto, "Presença"), 5000);
        LanJobs.fragment(projeto, CATListFragment.class).requireView().findViewById(R.id.ivEdit).performClick();
        Screens.idle();
        LanJobs.waitFor("the first section", () -> LanJobs.shows(projeto, "Desligar após 5 minutos"), 5000);

        // The next section's label names component 99, which the template lacks: it shows as written.
        within30s(projeto, ReflectionHelpers.getField(LanJobs.fragment(projeto, CATTemplateFragment.class), "template"), () -> {
            // If the label's marker made the UI thread spin, the watchdog's section would end the
            // test instead of leaving it to hang.
            tap(projeto, projeto.getString(R.string.cat_start));
            LanJobs.waitFor("the second section", () -> LanJobs.shows(projeto, "Valor @99@"), 5000);
        });
    }

    /**
     * Runs the steps; should they keep the UI thread busy for 30 s, the template gets a section
     * that, read there, closes the screen and throws, so the test fails instead of hanging.
     */
    private static void within30s(Activity screen, CATTemplate template, Runnable steps) {
        // The section's constructor values are never read; only its component list matters, and
        // reading it finishes the screen and throws.
        CATSection stop = new CATSection(-1, -1, false, false) {
            @Override
            public List<Component> getComponentList() {
                screen.finish();
                throw new AssertionError("the UI thread was still busy after 30 s");
            }
        };
        // The watchdog sleeps for the full 30 s; interrupted earlier, it leaves the template
        // untouched.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(30_000);
                // Added from the watchdog thread while the steps may still be running on the UI
                // thread, so the next read of the section list finds it.
                template.getSectionList().add(stop);
            } catch (InterruptedException done) {
                // The steps ended in time.
            }
        });
        // As a daemon thread, the watchdog never keeps the JVM alive after the tests end.
        watchdog.setDaemon(true);
        watchdog.start();
        try {
            steps.run();
        } finally {
            // Runs even when the steps throw, so a failing step never leaves a watchdog that could
            // later touch the template.
            watchdog.interrupt();
        }
    }

    /** The time shown by a TimeTextView of the screen. */
    private static String time(View tela, int id) {
        // The id names a TimeTextView, and the text is read from its inner tvTime view.
        return ((TextView) tela.findViewById(id).findViewById(R.id.tvTime)).getText().toString();
    }

    @Test
    public void theTimeSettingsAreShownAndSavedInTheChosenMode() throws Exception {
        // Argument order, from the checks below: fixed day 06:00, fixed night 18:00, astronomical
        // day 05:42, astronomical night 17:58, dawn 00:30, then the place and its coordinates.
        automation.timeSettings(AutomationHandlers.FIXO, "06:00", "18:00", "05:42", "17:58", "00:30", "São Paulo -SP", "-23:32", "-46:38");
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala")
                .device(10, "Luzes", 1, "", LIGHTS));
        LanJobs.waitFor("the rooms", () -> LanJobs.shows(projeto, "Sala"), 10000);

        // Settings -> time settings: the central is asked (87); its introduction comes first.
        menu(projeto, ITENS_MENU.CONFIGURACOES, true);
        tap(projeto, projeto.getString(R.string.ajuste_titulo));
        // Any packet of this type counts; the settings request carries nothing this test checks.
        waitForPacket(AutomationHandlers.AJUSTES_HORARIO, p -> true);
        LanJobs.waitFor("the introduction", () -> LanJobs.shows(projeto, projeto.getString(R.string.ajuste_informativo)), 5000);
        tap(projeto, projeto.getString(R.string.cat_start));

        // The central's settings: its place, the fixed mode chosen, both modes' times.
        LanJobs.waitFor("the central's settings", () -> LanJobs.shows(projeto, "São Paulo, SP"), 5000);
        // The decor view gives access to the settings views, whichever fragment holds them.
        View tela = projeto.getWindow().getDecorView();
        // The coordinates "-23:32" and "-46:38" are shown as "-23º32' S -46º38' W", and the place
        // "São Paulo -SP" as "São Paulo, SP".
        assertTrue(LanJobs.shows(projeto, "-23º32' S -46º38' W"));
        assertTrue(tela.findViewById(R.id.ivSelectedModoFixo).isSelected());
        assertTrue(tela.findViewById(R.id.llModoFixo).isShown());
        // Each time view shows the value given to timeSettings for its mode and part of the day.
        assertEquals("06:00", time(tela, R.id.tvDiaFixo));
        assertEquals("18:00", time(tela, R.id.tvNoiteFixo));
        assertEquals("00:30", time(tela, R.id.tvMadrugadaFixo));
        assertEquals("05:42", time(tela, R.id.tvDiaAstronomico));

        // The astronomical mode is chosen and its day starts later, picked on the clock.
        tela.findViewById(R.id.clModoAstronomico).performClick();
        Screens.idle();
        assertTrue(tela.findViewById(R.id.llModoAstronomico).isShown());
        assertFalse(tela.findViewById(R.id.llModoFixo).isShown());
        tela.findViewById(R.id.tvDiaAstronomico).findViewById(R.id.tvTime).performClick();
        Screens.idle();
        // Tapping the time opens a TimePickerDialog; updateTime plus the positive button stands
        // for the user's choice.
        TimePickerDialog relogio = (TimePickerDialog) ShadowDialog.getLatestDialog();
        relogio.updateTime(6, 15);
        relogio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("06:15", time(tela, R.id.tvDiaAstronomico));

        // Saved (88): the mode with its day, night and dawn; the central keeps them.
        tap(projeto, projeto.getString(R.string.cat_save));
        waitForPacket(AutomationHandlers.ENVIA_AJUSTES_HORARIO, p -> true);
        // The exact payload is checked, along with the mode and time the central then keeps.
        assertArrayEquals(new byte[]{0, 6, 15, 0, 17, 58, 0, 0, 30, 0},
                automation.received(AutomationHandlers.ENVIA_AJUSTES_HORARIO).get(0).payload);
        assertEquals(AutomationHandlers.ASTRONOMICO, automation.mode());
        // The time the central keeps at index 2 is the 06:15 picked on the clock.
        assertEquals("06:15", automation.time(2));
        ok(projeto.getString(R.string.cat_save_success));

        // Nothing left unsaved: the title closes the flow without asking, back on the settings.
        LanJobs.fragment(projeto, AjustesDeHorarioPadraoFragmentHost.class).requireView().findViewById(R.id.tvTitle).performClick();
        Screens.idle();
        LanJobs.waitFor("the settings again", () -> LanJobs.shows(projeto, projeto.getString(R.string.automacao_config_titulo))
                && !LanJobs.shows(projeto, "São Paulo, SP"), 5000);
    }

    @Test
    public void daylightHarvestingIsDrivenAndItsAdvancedSettingsSaved() throws Exception {
        // Device 60 in room "Sala" with seven parameters; the advanced dialog below shows the
        // first, 400, as the set point and the third, 90, as the maximum dim.
        automation.harvesting(60, "Sala", 400, 10, 90, 20, 300, 5, 10);
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala")
                .device(60, "Luz natural", 1, "Template=\"Harvesting.xml\"",
                        "<Harvesting Name=\"Luz natural\" Code=\"61\">"
                                + "<Botao Name=\"Auto\" Code=\"62\" JoinNumber=\"601\" FuncaoPadrao=\"AUTOMATICO\"/>"
                                + "<Botao Name=\"Manual\" Code=\"63\" JoinNumber=\"602\" FuncaoPadrao=\"MANUAL\"/>"
                                + "<Botao Name=\"Desligado\" Code=\"64\" JoinNumber=\"603\" FuncaoPadrao=\"DESLIGADO\"/>"
                                + "<Slider Name=\"Luminarias\" Code=\"65\" JoinNumber=\"604\" FuncaoPadrao=\"LUMINARIAS\"/>"
                                + "<Label Name=\"SetPoint\" Code=\"66\" JoinNumber=\"605\" FuncaoPadrao=\"SET POINT\"/>"
                                + "<Label Name=\"Lux\" Code=\"67\" JoinNumber=\"606\" FuncaoPadrao=\"LUMINOSIDADE\"/>"
                                + "</Harvesting>"));
        // Tapping the room opens it; the harvesting view is ready once its automatic button is
        // shown.
        tap(projeto, "Sala");
        LanJobs.waitFor("the harvesting", () -> projeto.findViewById(R.id.btnAuto) != null && projeto.findViewById(R.id.btnAuto).isShown(), 5000);
        Harvesting harvesting = view(projeto.getWindow().getDecorView(), Harvesting.class);

        // Automatic: a pulse on its digital join; the state the central reports lights it.
        harvesting.findViewById(R.id.btnAuto).performClick();
        // Only a digital command on join 601 with 0 at payload index 3 counts as the automatic
        // pulse.
        LanJobs.waitFor("the pulse on the automatic join", () -> devices.received(RoomDevices.COMANDO_DIGITAL).stream()
                .anyMatch(p -> p.join(3) == 601 && p.payload[3] == 0), 5000);
        // The button lights only when the central reports the state back, not on the tap itself.
        LanJobs.waitFor("automatic on", () -> harvesting.findViewById(R.id.btnAuto).isActivated(), 5000);
        // The lights' level (analog), the set point and the light the central measures (texts).
        devices.reportAnalog(604, 30000);
        // Joins 604, 605 and 606 are the slider and the two labels of the device's components.
        devices.reportText(605, "400 lx");
        devices.reportText(606, "350 lx");
        DiscreteSeekBar luminarias = harvesting.findViewById(R.id.slider);
        // The slider's progress is the raw analog value 30000 reported on join 604.
        LanJobs.waitFor("the central's values", () -> luminarias.getProgress() == 30000
                && LanJobs.shows(projeto, "400 lx") && LanJobs.shows(projeto, "350 lx"), 5000);

        // Advanced: the central's parameters of this device (93 -> 94) under the room's name.
        harvesting.findViewById(R.id.ivAdvanced).performClick();
        Screens.idle();
        // The request is waited for before the dialog is read, because its fields are filled from
        // the central's reply.
        waitForPacket(AutomationHandlers.SOLICITA_HARVESTING, p -> true);
        Dialog avancado = ShadowDialog.getLatestDialog();
        EditText maximo = avancado.findViewById(R.id.etDimMax);
        // "90" is the third value given to harvesting(...), filled once the reply arrives.
        LanJobs.waitFor("the device's parameters", () -> "90".contentEquals(maximo.getText()), 5000);
        assertEquals("Sala", ((TextView) avancado.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("400", ((EditText) avancado.findViewById(R.id.etSetPoint)).getText().toString());
        View salvar = avancado.findViewById(R.id.btnSave);
        // Save starts disabled, before any value is edited.
        assertFalse(salvar.isEnabled());

        // A dim above 100 is refused; valid values are saved (95) and kept by the central.
        maximo.setText("120");
        // 120 exceeds the limit; the error names the maximum dim field through
        // harvesting_dimer_max_to_msg.
        salvar.performClick();
        Screens.idle();
        ok(String.format(projeto.getString(R.string.harvesting_exceeded_error), projeto.getString(R.string.harvesting_dimer_max_to_msg)));
        // The refusal sends nothing to the central.
        assertTrue(automation.received(AutomationHandlers.ENVIA_HARVESTING).isEmpty());
        maximo.setText("80");
        ((EditText) avancado.findViewById(R.id.etSetPoint)).setText("450");
        salvar.performClick();
        // The save is matched by device 60, the code of the harvesting device.
        waitForPacket(AutomationHandlers.ENVIA_HARVESTING, p -> p.join(4) == 60);
        ok(projeto.getString(R.string.cat_save_success));
        // The kept parameters differ from those given to harvesting(...) only in the set point
        // (400 to 450) and the maximum dim (90 to 80), the two fields edited.
        assertArrayEquals(new short[]{450, 10, 80, 20, 300, 5, 10}, automation.harvesting(60));
        // After a successful save, save is disabled again.
        assertFalse(salvar.isEnabled());
    }

    @Test
    public void aCentralOlderThan1_15KeepsTheAutomaticTriggersAndTimeSettingsHidden() throws Exception {
        // The version is lowered after setUp started the central but before the project is opened;
        // the checks below expect no CAT shortcut, no CAT menu item and neither settings entry.
        central.firmware(1, 14, 9, 0);
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala")
                .device(10, "Luzes", 1, "", LIGHTS)
                .catStructure("<Ambiente Id=\"1\"><CAT Tipo=\"3\" Nome=\"Presença\" Template=\"Presenca.xml\"/></Ambiente>"));
        LanJobs.waitFor("the rooms", () -> LanJobs.shows(projeto, "Sala"), 10000);
        assertEquals(null, view(projeto.getWindow().getDecorView(), CATShortcutView.class));

        // In the room: no shortcut and no CAT in the menu.
        tap(projeto, "Sala");
        LanJobs.waitFor("the room", () -> LanJobs.shows(projeto, "Teto"), 5000);
        assertEquals(null, view(projeto.getWindow().getDecorView(), CATShortcutView.class));
        // With tocar false, menu only looks: the dialog is dismissed and the result tells whether
        // CAT was offered.
        assertFalse(menu(projeto, ITENS_MENU.CAT, false));

        // The settings show neither the CAT shortcuts nor the time settings.
        menu(projeto, ITENS_MENU.CONFIGURACOES, true);
        LanJobs.waitFor("the settings", () -> LanJobs.shows(projeto, projeto.getString(R.string.automacao_config_titulo)), 5000);
        // The settings screen itself opens; only its CAT shortcut and time-settings entries are
        // missing.
        assertFalse(LanJobs.shows(projeto, projeto.getString(R.string.automacao_config_atalhos_cat)));
        assertFalse(LanJobs.shows(projeto, projeto.getString(R.string.ajuste_titulo)));
    }
}
