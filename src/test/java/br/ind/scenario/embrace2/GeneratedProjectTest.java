/*
 * Robolectric tests that install a generated project from a CentralStandIn over the LAN, open it
 * and drive its screens as a user would. Each test describes rooms, devices and templates with a
 * GeneratedProject builder, opens it through open, and moves through the UI with the helpers find,
 * view, tap, touch, menu and row. It then checks two directions: packets the central received,
 * read through devices and waitForPacket, and how the screen reacts to values that devices reports
 * back. setUp must run before open, because the central, its RoomDevices and LanJobs' link to it
 * are made there. tearDown pauses the opened screen before disconnecting the shared
 * GerenciadorProjeto singleton, so no state leaks between tests.
 */
package br.ind.scenario.embrace2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.SVisualGuiaTV;
import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.central.RoomDevices;
import br.ind.scenario.embrace2.central.TvGuideHandlers;
import br.ind.scenario.embrace2.componentes.Botao;
import br.ind.scenario.embrace2.componentes.SSwitch;
import br.ind.scenario.embrace2.componentes.SeekArc;
import br.ind.scenario.embrace2.componentes.Slider;
import br.ind.scenario.embrace2.componentes.SliderRGB;
import br.ind.scenario.embrace2.componentes.SliderRGBComLabel;
import br.ind.scenario.embrace2.componentes.SliderVolume;
import br.ind.scenario.embrace2.componentes.lighttemperature.LightTemperature;
import br.ind.scenario.embrace2.features.equipments.curtains.EquipmentsCurtainsFragment;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.TabFragmentCortina;
import br.ind.scenario.embrace2.tela.dispositivo.PagesTemplateFragment;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.DispositivoTemplateItemArCondicionadoFragment;
import br.ind.scenario.embrace2.tela.dispositivo.fechadura.DispositivoTemplateItemFechaduraFragment;
import br.ind.scenario.embrace2.tela.dispositivo.tv.DispositivoTemplateItemTVFragment;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of a generated project, from the project list with the project installed from the central stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GeneratedProjectTest {

    /**
     * Project identifier handed to GeneratedProject.open with the temporary folder; every test
     * installs under this same value.
     */
    static final String GUID = "{7C39FD51-DB58-2178-C42E-11EE021773EB}";
    /**
     * Hardware address the central is created with; it is passed unchanged to the CentralStandIn
     * constructor.
     */
    static final byte[] MAC = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5F};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Central started fresh in setUp for each test on the temporary folder and closed in tearDown.
     */
    private CentralStandIn central;
    /**
     * Packet view of the central: tests read the packets the app sent with received and digital,
     * and push state to the app with reportAnalog, reportDigital, reportText and send.
     */
    private RoomDevices devices;
    /**
     * Screen returned by open, kept in a field so tearDown can pause it even when the test fails
     * midway; it stays null for a test that never opens a project.
     */
    private SVisualProjetoGerado aberto;

    @Before
    public void setUp() throws Exception {
        // The app's folders are constants taken from the first test's storage; the phone's storage
        // (where its file provider shares photos from) is kept the same for every test.
        AppStorage.keepExternalStorage();
        // Clearing after keepExternalStorage gives each test an empty app storage on the same
        // external storage root.
        AppStorage.clear();
        // The central serves projects from the JUnit temporary folder, which the rule recreates
        // per test, and zips with the app's constant password so the app can unpack what it
        // downloads.
        central = new CentralStandIn("Central Casa", MAC, new ProjectFolder(folder.getRoot(), Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        // Must follow start, since RoomDevices attaches to the running central.
        devices = RoomDevices.on(central);
        // Points the LAN helpers at this test's central; without it, installs and waits would go
        // to the previous test's central, which is already closed.
        LanJobs.useCentral(central);
    }

    @After
    public void tearDown() {
        // The phone leaves the project screen: its pause ends the connection and the thread that
        // reads the central's answers, which would otherwise take the next test's answers.
        if (aberto != null && !aberto.isFinishing()) {
            // performPause is called by reflection because Robolectric exposes no public way to
            // pause a live activity here; the check skips screens that are already finishing,
            // which have paused on their own.
            ReflectionHelpers.callInstanceMethod(aberto, "performPause");
        }
        // Disconnecting the singleton after the pause covers a connection the pause did not end,
        // and it must come before central.close so the app does not see its socket drop mid-read.
        GerenciadorProjeto.getInstance().desconectar();
        // Passing false detaches the TV guide download listeners, which would otherwise carry
        // guide state into the next test's singleton.
        GerenciadorProjeto.getInstance().uptateTvGuideDownloadListeners(false);
        // The discovery port property is global to the JVM, so it is removed here to keep a value
        // set during this test from steering the next one's discovery.
        System.clearProperty("embrace.discovery.localPort");
        // The central is closed only after the app side has disconnected.
        central.close();
        AppStorage.clear();
    }

    /** Installs the project from the LAN, taps it and returns the project screen once connected. */
    private SVisualProjetoGerado open(GeneratedProject project) throws Exception {
        // Storing before returning means tearDown sees the screen even if the caller's next line
        // throws.
        aberto = project.open(folder.getRoot(), GUID);
        return aberto;
    }

    /** The shown view with exactly this text (a TextView), or null. */
    static TextView find(View root, String text) {
        // A view that is not shown ends the search for its whole subtree, so text on a hidden page
        // or closed dialog never matches.
        if (!root.isShown()) {
            return null;
        }
        // contentEquals compares characters only, so styled text still matches, and the match is
        // exact and case sensitive: "Sala" does not match "Sala " or "sala".
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Depth-first in child order: the first shown match wins, so with two "Ligar" labels the
        // one in the earlier branch of the tree is returned.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a user does: the nearest clickable view holding it takes the click. */
    static void tap(Activity screen, String text) {
        // Searches from the decor view, so text in the activity's own window is found but text in
        // a separate dialog window is not.
        View view = find(screen.getWindow().getDecorView(), text);
        if (view == null) {
            // The failure message describes the current screen through Screens.describe, so a
            // missing label can be told apart from a wrong screen.
            throw new AssertionError("no " + text + " on " + Screens.describe(screen));
        }
        // Climbs to the first clickable ancestor, for example from a label inside a row up to the
        // row; if none is clickable the climb stops at the decor view, whose parent is not a View,
        // and that view takes the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // Screens.idle follows every click in these helpers before control returns to the test.
        view.performClick();
        Screens.idle();
    }

    /** The main menu of the project screen: its item is tapped. */
    private static void menu(Activity projeto, ITENS_MENU item) {
        // The menu icon opens an AlertDialog; the newest dialog Robolectric knows of is taken as
        // that menu, so no other dialog may open in between.
        projeto.findViewById(R.id.ivMenu).performClick();
        Screens.idle();
        // The dialog's list adapter holds ITENS_MENU constants, which is why items are matched by
        // identity.
        ListView itens = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < itens.getAdapter().getCount(); i++) {
            // Enum constants are single instances, so == finds the item whatever its label or its
            // position in the list.
            if (itens.getAdapter().getItem(i) == item) {
                // The item's own view is built through the adapter and passed with its position,
                // so the dialog's listener sees what a real tap would give; position doubles as
                // id.
                itens.performItemClick(itens.getAdapter().getView(i, null, itens), i, i);
                Screens.idle();
                return;
            }
        }
        // An item the menu does not offer in the current mode fails the test here instead of
        // silently doing nothing.
        throw new AssertionError("no " + item + " in the menu");
    }

    /** The row of the room list showing the room's name. */
    private static View row(Activity projeto, String room) {
        // Only rows the RecyclerView has laid out are its children, so a room scrolled off screen
        // cannot be found by this helper.
        RecyclerView lista = projeto.findViewById(R.id.recycler_view);
        // The row is matched by any shown text equal to the room's name, so room names within one
        // test must differ.
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (find(lista.getChildAt(i), room) != null) {
                return lista.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + room);
    }

    @Test
    public void opensTheProjectAndPicksARoom() throws Exception {
        // Two rooms with one light device each; the device XML gives each button a join number,
        // 101 and 201 here, which the app addresses at the central.
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala")
                .device(10, "Luzes", 1, "", "<Botao Name=\"Teto\" Code=\"11\" Text=\"Teto\" JoinNumber=\"101\" FuncaoPadrao=\"LIGAR\"/>")
                .room(2, "Quarto")
                .device(20, "Luzes", 1, "", "<Botao Name=\"Abajur\" Code=\"21\" Text=\"Abajur\" JoinNumber=\"201\" FuncaoPadrao=\"LIGAR\"/>"));
        // Ten seconds leaves room for install, download and connection before both rooms are
        // listed.
        LanJobs.waitFor("the rooms", () -> LanJobs.shows(projeto, "Sala") && LanJobs.shows(projeto, "Quarto"), 10000);
        // The header shows the project's name, which is not one of the room names given here.
        assertEquals("Casa", ((TextView) projeto.findViewById(R.id.tvNomeProjeto)).getText().toString());

        // A room: its screen opens over the list, on its lights, and the app remembers it.
        tap(projeto, "Quarto");
        // Abajur exists only in Quarto, so seeing it proves the room screen is open and not
        // Sala's.
        LanJobs.waitFor("the room", () -> LanJobs.shows(projeto, "Abajur"), 5000);
        // The remembered room is the code passed to room(...), 2 for Quarto, not its position in
        // the list.
        assertEquals(2, projeto.recuperarCodigoAmbiente());
        // Tapping the project name closes the room and goes back to the list.
        projeto.findViewById(R.id.tvNomeProjeto).performClick();
        Screens.idle();
        assertFalse(LanJobs.shows(projeto, "Abajur"));
        // With no room open the remembered code is -1.
        assertEquals(-1, projeto.recuperarCodigoAmbiente());

        // Edit mode: Quarto is starred; with favourites only, the list shows just Quarto.
        menu(projeto, ITENS_MENU.EDITAR);
        // The star is tapped on the row found by name; the effect is checked only at the end, once
        // the favourites filter is on.
        row(projeto, "Quarto").findViewById(R.id.ivFavoritar).performClick();

        // The photo of Sala, picked from the gallery and cropped, is kept with the project.
        Intent galeria = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // A ResolveInfo for the gallery intent is registered so the app finds an activity that can
        // pick images; without it the picker intent would have nothing to resolve to.
        ResolveInfo galeriaInfo = new ResolveInfo();
        galeriaInfo.activityInfo = new ActivityInfo();
        galeriaInfo.activityInfo.packageName = "com.example.gallery";
        galeriaInfo.activityInfo.name = "Gallery";
        shadowOf(projeto.getPackageManager()).addResolveInfoForIntent(galeria, galeriaInfo);
        File jpeg = folder.newFile("sala.jpg");
        // The JPEG is written to a real file, and its stream is then served under a content URI as
        // a gallery would return it.
        DesignerProject.writePhoto(jpeg);
        Uri foto = Uri.parse("content://media/external/images/1");
        // registerInputStream hands back this single FileInputStream, so the photo can be read
        // through the URI once in this test.
        shadowOf(projeto.getContentResolver()).registerInputStream(foto, new FileInputStream(jpeg));
        row(projeto, "Sala").findViewById(R.id.ivTrocarFoto).performClick();
        // Tapping the photo button opens a dialog listing Constantes.CONST_OPCOES_FOTOS.
        Screens.idle();
        ListView opcoes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The index of "Fotos" is looked up in the constant array instead of being hard coded, so
        // a reordered list still picks the gallery option; a null view and id 0 are enough for the
        // listener.
        opcoes.performItemClick(null, Arrays.asList(Constantes.CONST_OPCOES_FOTOS).indexOf("Fotos"), 0);
        Screens.idle();
        // The gallery and then the cropper cover the project screen, which pauses until they return.
        ReflectionHelpers.callInstanceMethod(projeto, "performPause");
        // The first started activity is the gallery pick; its intent is replayed with RESULT_OK
        // and the content URI as data, as a picker answers.
        Intent escolher = shadowOf(projeto).getNextStartedActivityForResult().intent;
        shadowOf(projeto).receiveResult(escolher, Activity.RESULT_OK, new Intent().setData(foto));
        Screens.idle();
        // Only after the picked image comes back does the app start the crop activity, checked
        // through its action string.
        Intent recortar = shadowOf(projeto).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", recortar.getAction());
        // The crop answers OK with no data, and the app is expected to keep the photo from the
        // picked URI.
        shadowOf(projeto).receiveResult(recortar, Activity.RESULT_OK, null);
        // Activity.performResume(boolean, String) is called by reflection to end the pause begun
        // before the gallery, completing the pause and resume pair the app sees.
        ReflectionHelpers.callInstanceMethod(projeto, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "voltou"));
        Screens.idle();
        SProject casa = Suporte.getInstancia().getProjetoAtivo();
        // The saved photo is looked up for room "1", Sala's code, in the active project; a path to
        // a non-empty file proves it was stored with the project.
        String caminho = GerenciadorSistema.getInstancia().recuperarCaminhoFotoAmbiente("1", casa, null);
        // String.valueOf makes the failure message print "null" when no path was found.
        assertTrue(String.valueOf(caminho), caminho != null && new File(caminho).length() > 0);
        ImageView fotoSala = row(projeto, "Sala").findViewById(R.id.ivFotoAmbiente);
        // Waits until the row shows a decoded bitmap and its pixel at (1, 1) has a blue channel
        // above 0x99, which a placeholder drawable would not satisfy.
        LanJobs.waitFor("the photo in Sala's row", () -> fotoSala.getDrawable() instanceof BitmapDrawable
                && Color.blue(((BitmapDrawable) fotoSala.getDrawable()).getBitmap().getPixel(1, 1)) > 0x99, 5000);

        // The second EDITAR toggles edit mode back off before the favourites filter is chosen.
        menu(projeto, ITENS_MENU.EDITAR);
        // The filter is checked both on screen and in the project object, whose
        // isExibirApenasFavoritos flag must now be true.
        menu(projeto, ITENS_MENU.AMBIENTES_FAVORITOS);
        LanJobs.waitFor("only the favourite room", () -> LanJobs.shows(projeto, "Quarto") && !LanJobs.shows(projeto, "Sala"), 5000);
        assertTrue(casa.isExibirApenasFavoritos());
    }

    @Test
    public void aProjectWithOnlyTheRoomsTabOpensOnItsRoomsWithoutTheTabBar() throws Exception {
        // Rooms marked PossuiIluminacao and no other device or guide, so the rooms tab is the
        // project's only tab.
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala", "PossuiIluminacao=\"true\"")
                .room(2, "Quarto", "PossuiIluminacao=\"true\""));
        LanJobs.waitFor("the rooms", () -> LanJobs.shows(projeto, "Sala") && LanJobs.shows(projeto, "Quarto"), 10000);
        // isShown is false if the tab bar or any ancestor is hidden, so this checks that the user
        // cannot see it.
        assertFalse(projeto.findViewById(R.id.menuTab).isShown());
    }

    @Test
    public void theRoomsTvGuideShortcutOpensTheChosenGuide() throws Exception {
        // The guide files the central can serve are registered under the numbers 0, 5, 3 and 6;
        // requested() later reports which of them the app asked for.
        TvGuideHandlers guia = new TvGuideHandlers().file(0, GuideData.configuracao(1, 1, 1)).file(5, GuideData.grades())
                .file(3, GuideData.banco(1)).file(6, GuideData.logos()).register(central);
        // Two guides in one room, on devices 50 and 60; the later channel check tells them apart
        // by that number.
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala")
                .device(10, "Luzes", 1, "", "<Botao Name=\"Teto\" Code=\"11\" Text=\"Teto\" JoinNumber=\"101\" FuncaoPadrao=\"LIGAR\"/>")
                .guide("TV Sala", 50, 1, GuideData.GRADE)
                .guide("TV Varanda", 60, 1, GuideData.GRADE));
        // Only Sala is needed, since guide shortcuts hang off its row.
        LanJobs.waitFor("the rooms", () -> LanJobs.shows(projeto, "Sala"), 10000);

        // The room's guide shortcut lists its two guides; the one chosen opens and gets its files.
        SVisualGuiaTV guiaTV = openGuide(projeto, "TV Varanda");
        // (The check that follows the connection may have got them already; this one then gets only the configuration.)
        LanJobs.waitFor("the guide's files", () -> guia.requested().containsAll(Arrays.asList(0, 5, 6, 3))
                && !GerenciadorProjeto.getInstance().getTVGuideState()
                && new File(Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "GUIAConfAntigo.plist").exists(), 20000);
        // The guide's exit button must remove the whole guide view from the project screen,
        // checked by searching the window for its type.
        guiaTV.findViewById(R.id.botao_sair).performClick();
        Screens.idle();
        assertTrue(view(projeto.getWindow().getDecorView(), SVisualGuiaTV.class) == null);

        // Opened again it shows the programmes; a channel is tuned on the chosen guide's device.
        SVisualGuiaTV deNovo = openGuide(projeto, "TV Varanda");
        // The grid is recognised by a channel name and a programme text from GuideData, including
        // their spaces.
        LanJobs.waitFor("the programme grid", () -> TvGuideTest.shows(deNovo, "Canal Um ", " v1"), 10000);
        assertTrue(TvGuideTest.texts(deNovo).contains("TV Varanda"));
        // Channel cells are found by tag; the cell tagged "12" is tapped.
        TvGuideTest.tap(TvGuideTest.childTagged(deNovo.findViewById(R.id.tabelaCanais), "12"));
        // The digits go to device 60, the TV Varanda guide, not device 50, and the channel tagged
        // "12" arrives as "012".
        LanJobs.waitFor("the channel's digits", () -> guia.digits().contains("60:012"), 5000);
    }

    /** The room's TV guide shortcut, then the guide of that name in the list of the room's guides. */
    private static SVisualGuiaTV openGuide(SVisualProjetoGerado projeto, String nome) {
        // The shortcuts are a RecyclerView inside Sala's row, so Sala must be listed and laid out.
        RecyclerView atalhos = row(projeto, "Sala").findViewById(R.id.rvAtalhos);
        for (int i = 0; i < atalhos.getChildCount(); i++) {
            ImageView icone = atalhos.getChildAt(i).findViewById(R.id.ivAtalho);
            // Shortcuts are told apart by the drawable resource they were created from, which
            // Robolectric's shadow records; the guide shortcut is the one with the TV guide icon.
            if (shadowOf(icone.getDrawable()).getCreatedFromResId() == R.drawable.ic_icon_feed_guiatv) {
                atalhos.getChildAt(i).performClick();
                Screens.idle();
                // The shortcut opens a list of the room's guides, where the guide is picked by its
                // name through tap.
                tap(projeto, nome);
                // The guide view is looked up twice, once to wait and once to return, because the
                // lambda cannot hand its result out.
                LanJobs.waitFor("the guide", () -> view(projeto.getWindow().getDecorView(), SVisualGuiaTV.class) != null, 10000);
                return view(projeto.getWindow().getDecorView(), SVisualGuiaTV.class);
            }
        }
        throw new AssertionError("no TV guide shortcut");
    }

    /** The first shown view of the type under root, or null. */
    static <T extends View> T view(View root, Class<T> type) {
        // Same shown-only, depth-first rule as find, but matching by class; subclasses match too.
        if (!root.isShown()) {
            return null;
        }
        // The root itself is tested first, so view(x, type) returns x when x already has that
        // type.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = view(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a one-finger event at the given x and at the view's vertical centre, dispatches it to
     * the view directly, and recycles it since MotionEvent.obtain takes it from a pool.
     */
    static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime and meta state is 0; views here
        // only need the action and position.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // Recycling after dispatch is safe because dispatchTouchEvent has returned.
        event.recycle();
        Screens.idle();
    }

    /** Lets the phone run for a while. */
    private static void runFor(long millis) {
        // Wall-clock time, as waitFor's own timeout is given in milliseconds.
        long inicio = System.currentTimeMillis();
        // The timeout is the duration plus two seconds, so the wait ends through its condition and
        // not by failing; runFor(500) gives up after 2500 ms at most.
        LanJobs.waitFor("a while", () -> System.currentTimeMillis() - inicio > millis, millis + 2000);
    }

    static int analogValue(RoomDevices.Packet packet) {
        // Joins the two payload bytes at index 2 and 3 as an unsigned big-endian 16-bit level; the
        // & 0xFF masks stop sign extension, so bytes 0x9C and 0x40 give 40000 and 0xFF 0xFF gives
        // 65535 instead of a negative number.
        return ((packet.payload[2] & 0xFF) << 8) | (packet.payload[3] & 0xFF);
    }

    private void waitForPacket(int type, Predicate<RoomDevices.Packet> which) {
        // anyMatch looks at every packet of that type received so far in the test, earlier steps
        // included, so predicates pin both the join and the value to the step being checked.
        LanJobs.waitFor("packet " + type + " at the central", () -> devices.received(type).stream().anyMatch(which), 5000);
    }

    @Test
    public void lightsSendTheirCommandsAndShowTheCentralsFeedback() throws Exception {
        // One light device holding five controls, each with its own join numbers: a button, a
        // dimmer, a switch, an RGB strip with R, G, B and mode joins, and a circadian light with
        // level, temperature and mode joins.
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala")
                .device(10, "Luzes", 1, "",
                        "<Botao Name=\"Teto\" Code=\"11\" Text=\"Teto\" JoinNumber=\"101\" FuncaoPadrao=\"LIGAR\"/>",
                        "<Slider Name=\"Dimmer\" Code=\"12\" JoinNumber=\"102\" FuncaoPadrao=\"DIMMER\"/>",
                        "<SwitchLabel Name=\"Abajur\" Code=\"13\" Text=\"Abajur\" JoinNumber=\"103\" FuncaoPadrao=\"ABAJUR\"/>",
                        "<SliderRGB Name=\"Fita\" Code=\"14\" Text=\"Fita\" JoinNumber=\"104\" JoinNumberG=\"105\" JoinNumberB=\"106\""
                                + " JoinNumberModo=\"107\" FuncaoPadrao=\"RGB\"/>",
                        "<SliderCircadiano Name=\"Pendente\" Code=\"15\" Text=\"Pendente\" JoinNumber=\"108\" JoinNumberTemperatura=\"109\""
                                + " JoinNumberModoAutomaticoCircadiano=\"110\" FuncaoPadrao=\"CIRCADIANO\"/>"));
        // The room must be opened first, because its controls are not in the view tree until then.
        tap(projeto, "Sala");
        LanJobs.waitFor("the lights", () -> LanJobs.shows(projeto, "Teto") && LanJobs.shows(projeto, "Abajur"), 5000);
        View tela = projeto.getWindow().getDecorView();

        // A button: pressed it sends 7 with 1 and, while held, 41; released, 7 with 0.
        Botao teto = (Botao) find(tela, "Teto");
        // A touch is used instead of performClick because the button reacts to press and release
        // separately.
        touch(teto, MotionEvent.ACTION_DOWN, 10);
        // ESTA_PRESS is the held-state packet for join 101; it is awaited before releasing.
        waitForPacket(RoomDevices.ESTA_PRESS, p -> p.join(3) == 101);
        touch(teto, MotionEvent.ACTION_UP, 10);
        // The release is matched by value 0, because a packet with 1 for the same join arrived on
        // press and would satisfy a looser predicate.
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 101 && p.payload[3] == 0);
        // The first digital packet of the test is the press with value 1, so the press comes
        // before the release.
        assertEquals(1, devices.received(RoomDevices.COMANDO_DIGITAL).get(0).payload[3]);
        // Black text marks the button as on; the wait covers the round trip of the central's
        // feedback.
        LanJobs.waitFor("the light on", () -> teto.getCurrentTextColor() == Color.BLACK, 5000);

        // A dimmer: the level the central reports moves it; dragged, it sends 8 with its level.
        Slider dimmer = view(tela, Slider.class);
        // The central pushes 40000 on the dimmer's join 102, and the slider follows to exactly
        // that progress.
        devices.reportAnalog(102, 40000);
        LanJobs.waitFor("the dimmer at the central's level", () -> dimmer.getProgress() == 40000, 5000);
        touch(dimmer, MotionEvent.ACTION_DOWN, 5);
        touch(dimmer, MotionEvent.ACTION_MOVE, 40);
        // Down at 5, a move to 40 and then to the middle form a drag, so the slider takes the
        // touch as a change of level and not a tap.
        touch(dimmer, MotionEvent.ACTION_MOVE, dimmer.getWidth() / 2f);
        touch(dimmer, MotionEvent.ACTION_UP, dimmer.getWidth() / 2f);
        // The predicate reads the slider's progress on each poll, so it accepts whatever level the
        // drag ended on, as long as the sent value equals it.
        waitForPacket(RoomDevices.COMANDO_ANALOGICO, p -> p.join(2) == 102 && analogValue(p) == dimmer.getProgress());
        // Dragging to half the width leaves a level below the 40000 the central had set, which
        // proves the drag and not the central's value set it.
        assertTrue(dimmer.getProgress() < 40000);

        // A switch: tapped, it sends 8 with the full level; the central's level turns its lamp on.
        SSwitch abajur = view(tela, SSwitch.class);
        // A click, not a touch, toggles the switch, and it sends the full level 65535 on its join
        // 103.
        abajur.performClick();
        // The lamp icon turning on is checked by the drawable's resource id, as text colour is not
        // used for this control.
        waitForPacket(RoomDevices.COMANDO_ANALOGICO, p -> p.join(2) == 103 && analogValue(p) == 65535);
        LanJobs.waitFor("the lamp on", () -> shadowOf(abajur.getDrawable()).getCreatedFromResId() == R.drawable.ic_bot_luminaria_on, 5000);

        // An RGB strip: its advanced mode sends the chosen mode (8 on the mode join); the mode the
        // central reports replaces the colour sliders with the button that leaves it.
        SliderRGBComLabel fita = view(tela, SliderRGBComLabel.class);
        // A long click opens the strip's advanced dialog, taken as the newest dialog.
        fita.performLongClick();
        Screens.idle();
        Dialog avancado = ShadowDialog.getLatestDialog();
        // btnModo2 sends value 1 on the mode join 107.
        avancado.findViewById(R.id.btnModo2).performClick();
        // The strip then shows the modo1 string inside itself, taken as the sign of mode 1.
        waitForPacket(RoomDevices.COMANDO_ANALOGICO, p -> p.join(2) == 107 && analogValue(p) == 1);
        LanJobs.waitFor("the strip in mode 1", () -> find(fita, projeto.getString(R.string.modo1)) != null, 5000);
        avancado.findViewById(R.id.acaoVoltar).performClick();

        // A circadian light: its advanced dialog turns the circadian mode on (8 on the mode join);
        // the mode the central reports lights its button.
        RecyclerView luzes = projeto.findViewById(R.id.fragment_list_rv);
        // Scrolls to the last control so the circadian light is laid out; view() only finds shown
        // views.
        luzes.scrollToPosition(luzes.getAdapter().getItemCount() - 1);
        Screens.idle();
        LightTemperature pendente =
                view(tela, LightTemperature.class);
        View circ = pendente.findViewById(R.id.btnCirc);
        // The mode button starts inactive, so the later activation comes from the mode being
        // turned on in this test.
        assertFalse(circ.isActivated());
        circ.performClick();
        Screens.idle();
        Dialog circadiano = ShadowDialog.getLatestDialog();
        circadiano.findViewById(R.id.llCircIllumination).performClick();
        // Tapping the circadian entry in the dialog sends 1 on the mode join 110.
        waitForPacket(RoomDevices.COMANDO_ANALOGICO, p -> p.join(2) == 110 && analogValue(p) == 1);
        LanJobs.waitFor("the circadian mode on", circ::isActivated, 5000);
    }

    @Test
    public void anRgbStripTheCentralTurnedWhiteBeforeItsRoomOpensShowsWhite() throws Exception {
        // A single RGB strip whose joins 104, 105 and 106 are red, green and blue.
        SVisualProjetoGerado projeto = open(new GeneratedProject().room(1, "Sala").device(10, "Luzes", 1, "",
                "<SliderRGB Name=\"Fita\" Code=\"14\" Text=\"Fita\" JoinNumber=\"104\" JoinNumberG=\"105\" JoinNumberB=\"106\""
                        + " JoinNumberModo=\"107\" FuncaoPadrao=\"RGB\"/>"));
        LanJobs.waitFor("the rooms", () -> LanJobs.shows(projeto, "Sala"), 10000);

        // The central reports the strip red, then white, while its room is closed.
        devices.reportAnalog(104, 65535);
        // Each pause lets the app take in the report while Sala is still closed, so the room must
        // build the strip from the state it kept.
        runFor(1500);
        // Green and blue at full on top of full red make white, which the strip must show once
        // opened.
        devices.reportAnalog(105, 65535);
        devices.reportAnalog(106, 65535);
        runFor(1500);
        // The room is opened only after all three reports.
        tap(projeto, "Sala");
        LanJobs.waitFor("the strip", () -> LanJobs.shows(projeto, "Fita"), 5000);
        // The colour slider is searched inside the strip's labelled wrapper, so another RGB slider
        // elsewhere on screen cannot be picked up.
        SliderRGB cor = view(view(projeto.getWindow().getDecorView(), SliderRGBComLabel.class), SliderRGB.class);
        // Hex strings make a failing colour readable; white is "ffffffff".
        assertEquals(Integer.toHexString(Color.WHITE), Integer.toHexString(cor.getColor()));
    }

    @Test
    public void theAirConditionerTemplateDrivesTheUnitAndFollowsItsState() throws Exception {
        // A static air conditioner template whose modes carry ranges, Frio 16 to 30 and Quente 20
        // to 32, and two fan speeds; the mode, fan and power buttons map to the joins 201 to 207.
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(2, "Quarto")
                .device(20, "Ar", 2, "TemplateEstatico=\"true\" TipoTemplateEstatico=\"ARCONDICIONADO\"",
                        "<Botao Name=\"Ligar\" Code=\"21\" Text=\"Ligar\" JoinNumber=\"201\" FuncaoPadrao=\"PWR ON\"/>",
                        "<Botao Name=\"Desligar\" Code=\"22\" Text=\"Desligar\" JoinNumber=\"202\" FuncaoPadrao=\"PWR OFF\"/>",
                        "<Slider Name=\"Temperatura\" Code=\"23\" JoinNumber=\"203\" FuncaoPadrao=\"TEMPERATURE\"/>",
                        "<Botao Name=\"Frio\" Code=\"24\" Text=\"Frio\" JoinNumber=\"204\" FuncaoPadrao=\"COOL\"/>",
                        "<Botao Name=\"Quente\" Code=\"25\" Text=\"Quente\" JoinNumber=\"205\" FuncaoPadrao=\"HEAT\"/>",
                        "<Botao Name=\"Baixa\" Code=\"26\" Text=\"Baixa\" JoinNumber=\"206\" FuncaoPadrao=\"FAN LOW\"/>",
                        "<Botao Name=\"Alta\" Code=\"27\" Text=\"Alta\" JoinNumber=\"207\" FuncaoPadrao=\"FAN HIGH\"/>")
                .with("<Modos><Modo FuncaoPadrao=\"COOL\" Nome=\"Frio\" TemperaturaMinima=\"16\" TemperaturaMaxima=\"30\"/>"
                        + "<Modo FuncaoPadrao=\"HEAT\" Nome=\"Quente\" TemperaturaMinima=\"20\" TemperaturaMaxima=\"32\"/></Modos>")
                .with("<Fans><Fan FuncaoPadrao=\"FAN LOW\" Nome=\"Low\"/><Fan FuncaoPadrao=\"FAN HIGH\" Nome=\"High\"/></Fans>"));
        // The room, then the device, must be tapped before the template's views exist.
        tap(projeto, "Quarto");
        LanJobs.waitFor("the air conditioner in the room", () -> LanJobs.shows(projeto, "Ar"), 5000);
        tap(projeto, "Ar");
        LanJobs.waitFor("the air conditioner's screen", () -> projeto.findViewById(R.id.saTemperatura) != null
                && projeto.findViewById(R.id.saTemperatura).isShown(), 5000);
        // The fragment's own view is used for lookups, so ids that also exist elsewhere in the
        // window resolve to this template.
        View ar = LanJobs.fragment(projeto,
                DispositivoTemplateItemArCondicionadoFragment.class).requireView();
        View ligar = ar.findViewById(R.id.btnOn);
        TextView temperatura = ar.findViewById(R.id.tvTemperatura);
        TextView modo = ar.findViewById(R.id.tvModo);
        // The first mode listed, Frio, is shown before any report from the central.
        assertEquals("Frio", modo.getText().toString());

        // On: a pulse on the PWR ON join; the state the central reports lights the On button.
        ligar.performClick();
        // A pulse is matched by its closing 0; the unit only lights once the central answers.
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 201 && p.payload[3] == 0);
        assertEquals(1, devices.digital(201));
        LanJobs.waitFor("the unit on", ligar::isActivated, 5000);

        // Up: the next degree on the temperature join; the central's setpoint moves the arc.
        ar.findViewById(R.id.btnUp).performClick();
        // The setpoint starts at Frio's minimum of 16, so one step up sends 17 on join 203.
        waitForPacket(RoomDevices.COMANDO_ANALOGICO, p -> p.join(2) == 203 && analogValue(p) == 17);
        // The central's value replaces the local one: 24 is shown even though the app had asked
        // for 17.
        devices.reportAnalog(203, 24);
        LanJobs.waitFor("the central's setpoint", () -> "24°".contentEquals(temperatura.getText()), 8000);
        // The expected 57 equals (24 − 16) × 100 / (30 − 16) in integer arithmetic, using Frio's
        // 16 to 30 range.
        assertEquals(57, ((SeekArc) ar.findViewById(R.id.saTemperatura)).getProgress());

        // Mode: a pulse on the next mode's join; the mode the central reports is shown.
        ar.findViewById(R.id.btnModo).performClick();
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 205 && p.payload[3] == 0);
        // The next mode, Quente, is shown at once after the pulse, before the central confirms
        // anything.
        assertEquals("Quente", modo.getText().toString());
        // Reporting 205 off and 204 on turns the display back to Frio, so the central's state wins
        // over the local choice.
        devices.reportDigital(205, 0);
        devices.reportDigital(204, 1);
        LanJobs.waitFor("the central's mode", () -> "Frio".contentEquals(modo.getText()), 8000);

        // Fan: a pulse on the next fan's join; the speed the central reports shows its icon.
        ImageView velocidade = ar.findViewById(R.id.ivVelocidade);
        // The next fan is FAN HIGH on join 207, while the central then reports FAN LOW on 206,
        // whose icon is ic_ventilacao1.
        ar.findViewById(R.id.btnVelocidade).performClick();
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 207 && p.payload[3] == 0);
        devices.reportDigital(207, 0);
        devices.reportDigital(206, 1);
        LanJobs.waitFor("the central's fan speed", () -> shadowOf(velocidade.getDrawable()).getCreatedFromResId() == R.drawable.ic_ventilacao1, 8000);

        // Off: the central reports the unit off and the controls are disabled.
        devices.reportDigital(201, 0);
        // Reporting PWR ON off and PWR OFF on activates the Off button and disables the
        // temperature controls.
        devices.reportDigital(202, 1);
        LanJobs.waitFor("the unit off", () -> ar.findViewById(R.id.btnOff).isActivated()
                && !ar.findViewById(R.id.btnUp).isEnabled(), 5000);
    }

    @Test
    public void theTvRemoteSendsPulsesAndItsAppsGoThroughTheInterfacePacket() throws Exception {
        // A static LG TV remote plus a receiver whose designer template, Receiver.xml, places
        // Ligar, a label reading "##muda pagina##", and Mudo below it; the test expects that label
        // to split the template into two pages.
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(3, "Sala")
                .device(30, "TV", 5, "TemplateEstatico=\"true\" TipoTemplateEstatico=\"LGTV\"",
                        "<Botao Name=\"Ok\" Code=\"31\" Text=\"Ok\" JoinNumber=\"301\" FuncaoPadrao=\"SELECT NOMOD\"/>",
                        "<Botao Name=\"Direita\" Code=\"32\" Text=\"Direita\" JoinNumber=\"302\" FuncaoPadrao=\"RIGHT\"/>",
                        "<Botao Name=\"Voltar\" Code=\"33\" Text=\"Voltar\" JoinNumber=\"303\" FuncaoPadrao=\"BACK/RETURN\"/>",
                        "<Botao Name=\"Apps\" Code=\"34\" Text=\"Apps\" JoinNumber=\"304\" FuncaoPadrao=\"APP LIST REQ\"/>",
                        "<Botao Name=\"Faixa\" Code=\"35\" Text=\"Faixa\" JoinNumber=\"305\" FuncaoPadrao=\"TRACK\"/>",
                        "<Botao Name=\"Lista\" Code=\"36\" Text=\"Lista\" JoinNumber=\"306\" FuncaoPadrao=\"APP LIST\"/>")
                .device(37, "Receiver", 5, "Template=\"Receiver.xml\"",
                        "<Botao Name=\"Ligar\" Code=\"38\" JoinNumber=\"311\" FuncaoPadrao=\"POWER ON\"/>",
                        "<Botao Name=\"Mudo\" Code=\"39\" JoinNumber=\"312\" FuncaoPadrao=\"MUTE\"/>")
                .template("Receiver.xml", templateButton(71, "Ligar", "POWER ON", 10, 20)
                        + "    <SLabel Name=\"Pagina\" Code=\"73\"><Location X=\"0\" Y=\"100\"/><Size Width=\"10\" Height=\"10\"/>"
                        + "<Text Value=\"##muda pagina##\"/></SLabel>\n"
                        + templateButton(72, "Mudo", "MUTE", 10, 120)));
        // TV and Receiver are both in room 3, named Sala, so the same row opens both.
        tap(projeto, "Sala");
        LanJobs.waitFor("the TV in the room", () -> LanJobs.shows(projeto, "TV"), 5000);
        tap(projeto, "TV");
        // The remote is recognised by the lg_tv string, which the static template shows.
        LanJobs.waitFor("the remote", () -> LanJobs.shows(projeto, projeto.getString(R.string.lg_tv)), 5000);
        View tv = LanJobs.fragment(projeto,
                DispositivoTemplateItemTVFragment.class).requireView();

        // Opening asks for the apps (a pulse) and opens the TV's interface (77 with the device's code).
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 304 && p.payload[3] == 0);
        // Two interface packets for device 30 are expected on COMANDO_MUSICA, one with a 4-byte
        // payload and one with a 5th byte of 1.
        waitForPacket(RoomDevices.COMANDO_MUSICA, p -> p.join(4) == 30 && p.payload.length == 4);
        waitForPacket(RoomDevices.COMANDO_MUSICA, p -> p.join(4) == 30 && p.payload.length == 5 && p.payload[4] == 1);

        // The central's texts: what plays and the apps.
        devices.reportText(305, "Jornal");
        // The app list arrives as one bracketed text on join 306 and becomes two rows.
        devices.reportText(306, "[Netflix, YouTube]");
        RecyclerView apps = tv.findViewById(R.id.rvApps);
        // Both texts are awaited together; the app rows are counted as laid-out children of the
        // list.
        LanJobs.waitFor("what plays and the apps", () -> LanJobs.shows(projeto, "Jornal") && apps.getChildCount() == 2, 5000);

        // The touch pad: a tap selects (a pulse on SELECT).
        View pad = tv.findViewById(R.id.touchPad);
        // Down and up at the same x form a tap, not a swipe, so the pad sends SELECT on join 301.
        touch(pad, MotionEvent.ACTION_DOWN, 100);
        touch(pad, MotionEvent.ACTION_UP, 100);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 301 && p.payload[3] == 0);

        // A remote key: pressed and released on its join.
        View voltar = tv.findViewById(R.id.btnMenu);
        touch(voltar, MotionEvent.ACTION_DOWN, 10);
        touch(voltar, MotionEvent.ACTION_UP, 10);
        // The key sends 1 while pressed and 0 on release on join 303, both awaited.
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 303 && p.payload[3] == 1);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 303 && p.payload[3] == 0);

        // The TV's interface reports version 2: an app is opened through 77 with its name.
        byte[] json = "{\"versao\":\"2.0.0\"}".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        // The ninth byte is the length of the JSON plus two, 20 for these 18 bytes; the JSON
        // follows the header.
        info.write(new byte[]{0, 0, 0, 30, 0, 13, 0, 0, (byte) (json.length + 2), 0, 13});
        info.write(json);
        // The interface's version answer is pushed to the app as a COMANDO_MUSICA packet.
        devices.send(RoomDevices.COMANDO_MUSICA, info.toByteArray());
        // The pause lets the app take in the version before an app is opened.
        runFor(500);
        // The first app row is Netflix, the first name in the list text.
        apps.getChildAt(0).findViewById(R.id.button).performClick();
        // The app's name is sent as "APP:Netflix" in the bytes after the first four.
        waitForPacket(RoomDevices.COMANDO_MUSICA, p -> p.join(4) == 30
                && new String(p.payload, 4, p.payload.length - 4, StandardCharsets.UTF_8).equals("APP:Netflix"));

        // A device with a paged template: its pages are swiped, their buttons press the joins.
        projeto.findViewById(R.id.clHeader).performClick();
        // The header click returns to the room list, from which the receiver is opened.
        Screens.idle();
        tap(projeto, "Sala");
        LanJobs.waitFor("the receiver in the room", () -> LanJobs.shows(projeto, "Receiver"), 5000);
        tap(projeto, "Receiver");
        LanJobs.waitFor("the receiver's first page", () -> LanJobs.shows(projeto, "Ligar"), 5000);
        // The pages fragment holds a page indicator list and a ViewPager2 with one page per
        // template part.
        View paginas = LanJobs.fragment(projeto, PagesTemplateFragment.class).requireView();
        // Two indicators mean the template was split into two pages.
        assertEquals(2, ((RecyclerView) paginas.findViewById(R.id.rvIndicators)).getAdapter().getItemCount());
        View ligarReceiver = find(paginas, "Ligar");
        touch(ligarReceiver, MotionEvent.ACTION_DOWN, 10);
        touch(ligarReceiver, MotionEvent.ACTION_UP, 10);
        // Ligar sends a pulse on its join 311.
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 311 && p.payload[3] == 0);
        ((ViewPager2) paginas.findViewById(R.id.viewPager2)).setCurrentItem(1, false);
        // setCurrentItem(1, false) jumps to the second page without animation; Mudo appears only
        // once that page is laid out.
        LanJobs.waitFor("the receiver's second page", () -> find(paginas, "Mudo") != null, 5000);
        View mudo = find(paginas, "Mudo");
        touch(mudo, MotionEvent.ACTION_DOWN, 10);
        touch(mudo, MotionEvent.ACTION_UP, 10);
        // Mudo's press is matched by value 1 on join 312; its release follows.
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 312 && p.payload[3] == 1);
    }

    /** A lock's state report: [room 4][device 4][state 1]. */
    private void reportDoor(int room, int device, int state) {
        // Room and device fill 4-byte big-endian fields of which only the lowest byte is set, so
        // values must lie in 0 to 255; the state is the last byte.
        devices.send(RoomDevices.DOOR_STATE, new byte[]{0, 0, 0, (byte) room, 0, 0, 0, (byte) device, (byte) state});
    }

    @Test
    public void theLockFollowsTheCentralAndWaitsForTheDoor() throws Exception {
        // A static lock template with a lock and an unlock button on joins 401 and 402.
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(4, "Entrada")
                .device(40, "Porta", 8, "TemplateEstatico=\"true\" TipoTemplateEstatico=\"FECHADURA\"",
                        "<Botao Name=\"Trancar\" Code=\"41\" Text=\"Trancar\" JoinNumber=\"401\" FuncaoPadrao=\"Trancar\"/>",
                        "<Botao Name=\"Destrancar\" Code=\"42\" Text=\"Destrancar\" JoinNumber=\"402\" FuncaoPadrao=\"Destrancar\"/>"));
        tap(projeto, "Entrada");
        LanJobs.waitFor("the lock in the room", () -> LanJobs.shows(projeto, "Porta"), 5000);
        tap(projeto, "Porta");
        LanJobs.waitFor("the lock's screen", () -> projeto.findViewById(R.id.btnTrancar) != null && projeto.findViewById(R.id.btnTrancar).isShown(), 5000);
        View porta = LanJobs.fragment(projeto,
                DispositivoTemplateItemFechaduraFragment.class).requireView();
        TextView trancar = porta.findViewById(R.id.btnTrancar);
        TextView destrancar = porta.findViewById(R.id.btnDestrancar);
        TextView estado = porta.findViewById(R.id.tvState);

        // Lock: a pulse on the lock's join; the state the central reports shows it locked.
        trancar.performClick();
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 401 && p.payload[3] == 0);
        LanJobs.waitFor("the door locked", () -> projeto.getString(R.string.fechadura_trancado).contentEquals(trancar.getText())
                && destrancar.isEnabled() && !trancar.isEnabled(), 5000);

        // The central reports the door busy (105, state 1): the screen waits and sends nothing.
        reportDoor(4, 40, 1);
        // State 1 makes the screen show the door_waiting text.
        LanJobs.waitFor("the door waiting", () -> projeto.getString(R.string.door_waiting).contentEquals(estado.getText()), 5000);
        // Counting the digital packets before the tap lets the test prove that the tap sent none.
        int enviados = devices.received(RoomDevices.COMANDO_DIGITAL).size();
        destrancar.performClick();
        // Half a second for a packet that must not arrive; the count afterwards has to be
        // unchanged.
        runFor(500);
        // Equal counts mean the unlock tap was ignored while the door was busy.
        assertEquals(enviados, devices.received(RoomDevices.COMANDO_DIGITAL).size());

        // The door is ready again (any other state): unlocking goes to the central.
        reportDoor(4, 40, 0);
        // State 0 clears the state text, and taps go to the central again.
        LanJobs.waitFor("the door ready", () -> estado.getText().length() == 0, 5000);
        destrancar.performClick();
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 402 && p.payload[3] == 0);
        // Reporting the lock join off shows the unlocked text and enables the lock button again.
        devices.reportDigital(401, 0);
        LanJobs.waitFor("the door unlocked", () -> projeto.getString(R.string.fechadura_destrancado).contentEquals(destrancar.getText())
                && trancar.isEnabled(), 5000);

        // The lock is offline (state 2): the app says so.
        reportDoor(4, 40, 2);
        // The offline message is the offline_device string formatted with the device's name.
        String semComunicacao = projeto.getString(R.string.offline_device, "Porta");
        // The message shows in a dialog, so it is searched in the newest dialog and not in the
        // activity window.
        LanJobs.waitFor("the offline message", () -> ShadowDialog.getLatestDialog() != null
                && LanJobs.shows(ShadowDialog.getLatestDialog(), semComunicacao), 5000);
    }

    /** A template button: a designer SButton bound to the device's function, labelled. */
    private static String templateButton(int code, String label, String function, int x) {
        // Short form for a button on the default row, y = 20.
        return templateButton(code, label, function, x, 20);
    }

    private static String templateButton(int code, String label, String function, int x, int y) {
        // Builds one designer SButton with a child SLabel of the same size; the label's code is
        // the button's code plus 100, so button 61 gets label 161; StdFunc ties the button to the
        // device function of that name.
        return "    <SButton Name=\"" + label + "\" Code=\"" + code + "\" StdFunc=\"" + function + "\">"
                + "<Location X=\"" + x + "\" Y=\"" + y + "\"/><Size Width=\"100\" Height=\"60\"/>"
                + "<SLabel Name=\"" + label + "\" Code=\"" + (code + 100) + "\"><Location X=\"0\" Y=\"0\"/><Size Width=\"100\" Height=\"60\"/>"
                + "<Font Name=\"Montserrat-Regular\" FontSize=\"16\" ColorRGB=\"255,255,255\"/>"
                + "<Text Value=\"" + label + "\" Alignment=\"taCenter\"/></SLabel></SButton>\n";
    }

    @Test
    public void curtainsAreDrivenFromTheEquipmentsAndFromTheirRoom() throws Exception {
        // A curtain with up, stop, down and a position slider on joins 501 to 504, whose room view
        // uses Cortina.xml with only Subir and Descer buttons, at x 10 and 200.
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(5, "Varanda")
                .device(50, "Persiana", 4, "Template=\"Cortina.xml\"",
                        "<Botao Name=\"Subir\" Code=\"51\" JoinNumber=\"501\" FuncaoPadrao=\"UP\"/>",
                        "<Botao Name=\"Parar\" Code=\"52\" JoinNumber=\"502\" FuncaoPadrao=\"STOP\"/>",
                        "<Botao Name=\"Descer\" Code=\"53\" JoinNumber=\"503\" FuncaoPadrao=\"DOWN\"/>",
                        "<Slider Name=\"Posicao\" Code=\"54\" JoinNumber=\"504\" FuncaoPadrao=\"POS COR\"/>")
                .template("Cortina.xml", templateButton(61, "Subir", "UP", 10) + templateButton(62, "Descer", "DOWN", 200)));

        // The equipments tab lists the room's curtain with its three buttons.
        projeto.findViewById(R.id.acbTopButtonEquipments).performClick();
        // The equipments tab lists curtains with their room.
        Screens.idle();
        LanJobs.waitFor("the curtains", () -> LanJobs.shows(projeto, "Varanda") && LanJobs.shows(projeto, "Persiana"), 5000);
        // Its position slider follows the position the central reports.
        SliderVolume posicao = view(LanJobs.fragment(projeto,
                EquipmentsCurtainsFragment.class).requireView(),
                SliderVolume.class);
        // A position of 30000 reported on join 504 moves the equipments slider to that progress.
        devices.reportAnalog(504, 30000);
        LanJobs.waitFor("the curtain's position", () -> posicao.getProgress() == 30000, 5000);

        // Close: pressed and released on the DOWN join; the state the central reports lights it.
        View fechar = find(projeto.getWindow().getDecorView(), projeto.getString(R.string.gerado_fechar));
        // The close button is found by its gerado_fechar string and pressed and released like a
        // held key.
        touch(fechar, MotionEvent.ACTION_DOWN, 10);
        touch(fechar, MotionEvent.ACTION_UP, 10);
        // The press sends 1 and the release 0 on the DOWN join 503.
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 503 && p.payload[3] == 1);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 503 && p.payload[3] == 0);
        // The button lights as closing once the central's state comes back.
        LanJobs.waitFor("the curtain closing", fechar::isActivated, 5000);

        // In its room the curtain shows its template, whose buttons drive the same joins.
        projeto.findViewById(R.id.acbTopButtonRoom).performClick();
        // Back on the rooms tab, Varanda opens its curtain template.
        Screens.idle();
        tap(projeto, "Varanda");
        // The fragment may exist before its view, so the wait checks the view before searching it.
        LanJobs.waitFor("the curtain's template", () -> LanJobs.fragment(projeto, TabFragmentCortina.class)
                .getView() != null && find(LanJobs.fragment(projeto, TabFragmentCortina.class).requireView(), "Subir") != null, 5000);
        // Subir comes from the template file, not from the device's button list.
        View subir = find(LanJobs.fragment(projeto, TabFragmentCortina.class).requireView(), "Subir");
        touch(subir, MotionEvent.ACTION_DOWN, 10);
        touch(subir, MotionEvent.ACTION_UP, 10);
        // The template button drives the same UP join 501 as the equipments screen, with 1 on
        // press and 0 on release.
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 501 && p.payload[3] == 1);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 501 && p.payload[3] == 0);
    }
}
