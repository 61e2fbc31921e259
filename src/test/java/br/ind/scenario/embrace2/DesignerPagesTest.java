package br.ind.scenario.embrace2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import br.ind.scenario.embrace2.biblioteca.componentes.AmazingListView;
import br.ind.scenario.embrace2.biblioteca.slidemenu.SlidingMenu;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.suporte.Constantes;

import br.ind.scenario.embrace2.central.DesignerCentral;
import br.ind.scenario.embrace2.componentes.SButton;
import br.ind.scenario.embrace2.componentes.SLabel;
import br.ind.scenario.embrace2.componentes.SRotateButton;
import br.ind.scenario.embrace2.componentes.SSlider;
import br.ind.scenario.embrace2.componentes.SliderRGB;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static br.ind.scenario.embrace2.DesignerJobs.got;
import static br.ind.scenario.embrace2.DesignerJobs.press;
import static br.ind.scenario.embrace2.DesignerJobs.release;
import static br.ind.scenario.embrace2.DesignerJobs.tap;
import static br.ind.scenario.embrace2.DesignerJobs.touch;
import static br.ind.scenario.embrace2.DesignerJobs.view;
import static br.ind.scenario.embrace2.DesignerJobs.waitFor;
import static br.ind.scenario.embrace2.DesignerProject.button;
import static br.ind.scenario.embrace2.DesignerProject.label;
import static br.ind.scenario.embrace2.DesignerProject.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A designer project's pages and components, run against the central stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DesignerPagesTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so packages written by
     * one test are never served to another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set in setUp and closed in tearDown; every helper call that waits for packets reads from
     * this instance.
     */
    private DesignerCentral central;

    @Before
    public void setUp() throws Exception {
        central = DesignerJobs.central(folder.getRoot());
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, ending open screens and clearing the project manager's and
        // component service's fields so the next test starts from a new app state.
        DesignerJobs.close(central);
    }

    /**
     * Join 6 here is the join the slider test expects in its analog packet; the slider is 300 wide
     * with a 40 wide knob.
     */
    static final String SLIDER = "<SSlider Name=\"Dimmer\" Code=\"22\" JoinNumber=\"6\" Orientation=\"0\">"
            + "<Size Width=\"300\" Height=\"20\" KnobHeight=\"40\" KnobWidth=\"40\"/><Location X=\"20\" Y=\"220\"/></SSlider>";
    /**
     * The knob is 100 by 100, so its centre is at (50, 50) in the view's own coordinates, which
     * the rotation touches below rely on.
     */
    static final String ROTATE = "<SRotateButton Name=\"Volume\" Code=\"23\" JoinNumber=\"8\">"
            + "<Images ShowScale=\"false\" ImageKnob=\"\\Project\\Images\\release.png\"/>"
            + "<Parts KnobHeight=\"100\" KnobWidth=\"100\" KnobX=\"20\" KnobY=\"280\"/>"
            + "<Angles FreeSpin=\"false\" FirstAngle=\"0\" LastAngle=\"270\"/></SRotateButton>";
    /**
     * Three joins, one for each colour channel: 40 red, 41 green, 42 blue, checked one by one
     * after the drag.
     */
    static final String RGB = "<SliderRGB Name=\"Fita\" Code=\"24\" JoinNumber=\"40\" JoinNumberG=\"41\" JoinNumberB=\"42\" Text=\"Fita\"/>";

    @Test
    public void theComponentsSendTheirPacketsAndShowTheCentralsFeedback() throws Exception {
        DesignerProject.writePackage(folder.getRoot(), "casa", "Casa", DesignerProject.project("Casa", DesignerJobs.GUID, "",
                page(1, "Inicio", label(10, 0, 20, "Sala"), label(11, 30, 70, "--"), button(20, 5, 140, "Luz", null), SLIDER, ROTATE, RGB), ""),
                "Project/Images/press.png", DesignerProject.png(0xFFFFFF), "Project/Images/release.png", DesignerProject.png(0x333333));
        // Set before the project opens, so the label on join 30 must show the held text once
        // connected, replacing its "--".
        central.setText(30, "22 C");

        SVisualProjeto projeto = DesignerJobs.openProject();
        DesignerJobs.connected();
        waitFor("the text the central held", () -> DesignerJobs.shows(projeto, SLabel.class, "22 C"));

        // A button: press (7 with 1), held (41 every 200 ms), release (7 with 0).
        SButton luz = view(projeto, SButton.class, "Luz");
        // press sends ACTION_DOWN at (5, 5); got then waits up to 10 seconds for the matching
        // packet and reports all received packets of that type on failure.
        press(luz);
        got(central, DesignerCentral.DIGITAL, p -> p.number(0, 3) == 5 && p.payload[3] == 1);
        got(central, DesignerCentral.ESTA_PRESSIONADO, p -> p.number(0, 3) == 5);
        release(luz);
        got(central, DesignerCentral.DIGITAL, p -> p.number(0, 3) == 5 && p.payload[3] == 0);
        // Counts the held packets at release; after 600 ms, three of the 200 ms intervals, any
        // repeat still running would have raised this count.
        int segurando = central.received(DesignerCentral.ESTA_PRESSIONADO).size();
        DesignerJobs.pause(600);
        assertEquals("no more 41 once released", segurando, central.received(DesignerCentral.ESTA_PRESSIONADO).size());
        // Pressed, then the gesture is taken away (cancel): the release is sent all the same.
        long soltos = central.received(DesignerCentral.DIGITAL).stream().filter(p -> p.number(0, 3) == 5 && p.payload[3] == 0).count();
        // A fresh count of releases is taken first, so only a release sent after this cancel can
        // satisfy the wait below.
        press(luz);
        touch(luz, MotionEvent.ACTION_CANCEL, 5, 5);
        waitFor("the release after the cancel", () -> central.received(DesignerCentral.DIGITAL).stream()
                .filter(p -> p.number(0, 3) == 5 && p.payload[3] == 0).count() > soltos);

        // A slider dragged: 8 on its join with the value it shows.
        SSlider dimmer = view(projeto, SSlider.class, null);
        // Drags right from x 10 to 160 along the 300 wide slider; the progress read after
        // ACTION_UP is the value the packet must carry.
        touch(dimmer, MotionEvent.ACTION_DOWN, 10, 10);
        touch(dimmer, MotionEvent.ACTION_MOVE, 100, 10);
        touch(dimmer, MotionEvent.ACTION_MOVE, 160, 10);
        touch(dimmer, MotionEvent.ACTION_UP, 160, 10);
        int valor = dimmer.getProgress();
        assertTrue(String.valueOf(valor), valor > 0);
        // The analog packet's first number is the join (6) and the second the value, compared with
        // what the slider shows.
        got(central, DesignerCentral.ANALOGICO, p -> p.number(0, 2) == 6 && p.number(2, 2) == valor);

        // A rotary knob turned: 8 on its join.
        SRotateButton volume = view(projeto, SRotateButton.class, null);
        // From (95, 50), right of the centre, to (50, 95), below it: a quarter turn around (50,
        // 50), within the knob's 0 to 270 degree range.
        touch(volume, MotionEvent.ACTION_DOWN, 95, 50);
        touch(volume, MotionEvent.ACTION_MOVE, 50, 95);
        // Awaited before ACTION_UP, so the packet must come from the move itself, not the release.
        got(central, DesignerCentral.ANALOGICO, p -> p.number(0, 2) == 8 && p.number(2, 2) > 0);
        touch(volume, MotionEvent.ACTION_UP, 50, 95);

        // The RGB slider dragged: 8 on its red, green and blue joins.
        SliderRGB cor = view(projeto, SliderRGB.class, null);
        touch(cor, MotionEvent.ACTION_DOWN, 10, 10);
        touch(cor, MotionEvent.ACTION_MOVE, 60, 10);
        touch(cor, MotionEvent.ACTION_MOVE, 90, 10);
        touch(cor, MotionEvent.ACTION_UP, 90, 10);
        for (int join = 40; join <= 42; join++) {
            // The lambda needs an effectively final copy of the loop variable.
            int j = join;
            got(central, DesignerCentral.ANALOGICO, p -> p.number(0, 2) == j);
        }

        // The central's own changes: a text (9), a long text in parts (117), an analog level (8).
        central.setText(30, "Porta aberta");
        waitFor("the text the central sent", () -> DesignerJobs.shows(projeto, SLabel.class, "Porta aberta"));
        // Forty "Aviso " joined give 239 characters once the trailing space is trimmed, long
        // enough for the central to send it in parts.
        String longo = "Aviso ".repeat(40).trim();
        central.setText(30, longo);
        waitFor("the long text the central sent", () -> DesignerJobs.shows(projeto, SLabel.class, longo));
        DesignerJobs.pause(2500);
        central.setAnalog(6, 50000);
        waitFor("the level the central sent", () -> dimmer.getProgress() == 50000);
        central.setAnalog(6, 10000, 10);
        // The level changes after the 50000 above, so passing proves the second setAnalog was
        // applied rather than the first still showing.
        waitFor("the level the central moves to in a second", () -> dimmer.getProgress() == 10000);

        // A digital join set at the central: the button shows its pressed image, then released.
        central.setDigital(5, 1);
        // cor reads pixel (1, 1) of the background: white comes from press.png, 0x333333 from
        // release.png, both written in the package above.
        waitFor("the pressed button", () -> cor(luz) == 0xFFFFFFFF);
        central.setDigital(5, 0);
        waitFor("the released button", () -> cor(luz) == 0xFF333333);
    }

    private static int cor(android.view.View view) {
        // Throws ClassCastException if the background is not a BitmapDrawable, failing the wait's
        // condition rather than returning a colour.
        return ((android.graphics.drawable.BitmapDrawable) view.getBackground()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void pageJumpsGoToPagesBackHomeAndToTheCentralsJumpPagesAndTheFirstPageComesBackAfterItsTime() throws Exception {
        // Page 1 jumps to page 3 with jump(3, -1); page 3 has a back jump (-2) and a home jump
        // (-4), and button TV is on join 16.
        String pages = page(1, "Inicio", label(10, 0, 20, "Inicio"), button(20, 5, 140, "Ir", DesignerProject.jump(3, -1)),
                button(21, 16, 220, "TV", null))
                + page(3, "Dois", label(30, 0, 20, "Pagina dois"), button(31, 15, 140, "Voltar", DesignerProject.jump(-2, -1)),
                button(32, 18, 220, "Home", DesignerProject.jump(-4, -1)));
        // ReturnFirstPage with TimeToReturn 2 makes the project go back to page 1 after 2 seconds
        // on another page; JumpPages.xml ties join 16 to an Android package.
        DesignerProject.writePackage(folder.getRoot(), "casa", "Casa",
                DesignerProject.project("Casa", DesignerJobs.GUID, "ReturnFirstPage=\"true\" TimeToReturn=\"2\"", pages, ""),
                "Project/Images/press.png", DesignerProject.png(0xFFFFFF), "Project/Images/release.png", DesignerProject.png(0x333333),
                "Configuracoes/JumpPages.xml", "<JumpPages><JumpPage JoinNumber=\"16\" Android=\"com.example.tv\"/></JumpPages>");

        SVisualProjeto projeto = DesignerJobs.openProject();
        DesignerJobs.connected();
        assertTrue(DesignerJobs.shows(projeto, SLabel.class, "Inicio"));

        tap(view(projeto, SButton.class, "Ir"));
        waitFor("the second page", () -> DesignerJobs.shows(projeto, SLabel.class, "Pagina dois"));
        // The page's code is the number given to page, so 3 confirms the jump went to the second
        // page declared.
        assertEquals(3, (int) projeto.getPaginaAtual().getCodigo());
        tap(view(projeto, SButton.class, "Voltar"));
        waitFor("the page before", () -> DesignerJobs.shows(projeto, SLabel.class, "Inicio"));

        // Returns to page 3 a second time so the Home jump is tried from a page other than the
        // first.
        tap(view(projeto, SButton.class, "Ir"));
        waitFor("the second page", () -> DesignerJobs.shows(projeto, SLabel.class, "Pagina dois"));
        tap(view(projeto, SButton.class, "Home"));
        waitFor("the first page", () -> DesignerJobs.shows(projeto, SLabel.class, "Inicio"));

        // Left on another page, the project returns to its first page after TimeToReturn seconds.
        tap(view(projeto, SButton.class, "Ir"));
        waitFor("the second page", () -> DesignerJobs.shows(projeto, SLabel.class, "Pagina dois"));
        long antes = System.currentTimeMillis();
        waitFor("the first page after its time", () -> DesignerJobs.shows(projeto, SLabel.class, "Inicio"));
        // Timing starts only after page two was seen, so part of the 2 seconds may already have
        // passed; 1500 ms leaves that slack.
        assertTrue(System.currentTimeMillis() - antes >= 1500);

        // Configuracoes/JumpPages.xml: once the join of "TV" is back to 0, its app opens (here from
        // the store, as it is not installed).
        tap(view(projeto, SButton.class, "TV"));
        // tap idles the looper, but the app starts its activity only after the join goes back to
        // 0, so the test waits for it.
        waitFor("the app of the join", () -> org.robolectric.Shadows.shadowOf(projeto).peekNextStartedActivity() != null);
        android.content.Intent app = org.robolectric.Shadows.shadowOf(projeto).getNextStartedActivity();
        // com.example.tv is not installed in the test's package manager, so the started intent is
        // the store address for that package.
        assertEquals("market://details?id=com.example.tv", String.valueOf(app.getData()));
    }

    /**
     * Two channels listed out of number order, SBT 12 before Globo 5, so the guide's number order
     * can be checked.
     */
    static final String GUIDE_CONF = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
            + "<key>sbt</key><dict><key>Name</key><string>SBT</string><key>Icon</key><string>sbt.png</string>"
            + "<key>NumberChannel</key><string>12</string><key>Favorite</key><string>NO</string></dict>"
            + "<key>globo</key><dict><key>Name</key><string>Globo</string><key>Icon</key><string>globo.png</string>"
            + "<key>NumberChannel</key><string>5</string><key>Favorite</key><string>NO</string></dict>"
            + "</dict></plist>";

    @Test
    public void volumeKeysPressTheirJoinsAndWithTheQuickGuideOpenTheyTuneTheTvChannels() throws Exception {
        // Volume up is bound to join 11 and volume down to join 12 on page 1.
        String teclas = "<PhysicalButtons><Button Type=\"pbUp\" JoinNumber=\"11\"/><Button Type=\"pbDown\" JoinNumber=\"12\"/></PhysicalButtons>";
        // The TV guide entry has device code 12 and 3 digits; its channel list is read from
        // .GuiaTV/12/GuideConf.plist.
        DesignerProject.writePackage(folder.getRoot(), "casa", "Casa", DesignerProject.project("Casa", DesignerJobs.GUID, "",
                page(1, "Inicio", label(10, 0, 20, "Inicio"), teclas),
                "  <GuideTVList><GuideTV Name=\"TV Sala\" DeviceCode=\"12\" Digits=\"3\"/></GuideTVList>\n"),
                ".GuiaTV/12/GuideConf.plist", GUIDE_CONF);
        SVisualProjeto projeto = DesignerJobs.openProject();
        DesignerJobs.connected();

        // key dispatches each event to the activity and idles the main looper, so the packet is
        // queued before got starts waiting.
        key(projeto, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN);
        got(central, DesignerCentral.DIGITAL, p -> p.number(0, 3) == 11 && p.payload[3] == 1);
        key(projeto, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP);
        got(central, DesignerCentral.DIGITAL, p -> p.number(0, 3) == 11 && p.payload[3] == 0);
        key(projeto, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN);
        key(projeto, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP);
        got(central, DesignerCentral.DIGITAL, p -> p.number(0, 3) == 12 && p.payload[3] == 0);
        // Digital packets counted before the guide opens; the final assertion checks no new ones
        // arrive while the keys tune channels.
        int digitais = central.received(DesignerCentral.DIGITAL).size();

        // The quick guide slides in from the left edge with the TV's channels, in number order.
        SlidingMenu gaveta = projeto.findViewById(R.id.slidingmenumain);
        // Starts at x 5, the left edge, then moves in ten 60 px steps to 600 so the sliding menu
        // sees a drag and opens.
        touch(gaveta, MotionEvent.ACTION_DOWN, 5, 300);
        for (int x = 60; x <= 600; x += 60) {
            touch(gaveta, MotionEvent.ACTION_MOVE, x, 300);
        }
        touch(gaveta, MotionEvent.ACTION_UP, 600, 300);
        waitFor("the quick guide", () -> DesignerJobs.shows(projeto, TextView.class, "TV Sala") && DesignerJobs.shows(projeto, TextView.class, "12"));

        // With the guide open the volume keys step through the channels: down tunes the first, 5.
        key(projeto, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN);
        key(projeto, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP);
        // Device code 12 appears in the fourth byte, and the last three bytes are channel 5 in
        // three digits, 0 0 5, matching Digits 3.
        got(central, DesignerCentral.DIGITOS_GUIATV, p -> java.util.Arrays.equals(p.payload, new byte[]{0, 0, 0, 12, 0, 0, 5}));
        key(projeto, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN);
        key(projeto, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP);
        // The second press moves on to channel 12, sent as the digits 0 1 2, so the order is by
        // number: 5, then 12.
        got(central, DesignerCentral.DIGITOS_GUIATV, p -> java.util.Arrays.equals(p.payload, new byte[]{0, 0, 0, 12, 0, 1, 2}));
        assertEquals("the page's volume joins are left alone", digitais, central.received(DesignerCentral.DIGITAL).size());
    }

    @Test
    public void jumpMinus6TakesAPhotoFromTheGalleryCroppedAsTheStartPagesBackground() throws Exception {
        DesignerProject.writePackage(folder.getRoot(), "casa", "Casa", DesignerProject.project("Casa", DesignerJobs.GUID, "",
                page(1, "Inicio", label(10, 0, 20, "Inicio"), button(20, 5, 140, "Foto", DesignerProject.jump(-6, -1))), ""),
                "Project/Images/press.png", DesignerProject.png(0xFFFFFF), "Project/Images/release.png", DesignerProject.png(0x333333));
        SVisualProjeto projeto = DesignerJobs.openProject();
        DesignerJobs.connected();

        // Jump -6 starts the gallery pick; tap idles the looper so the intent is already recorded
        // when read below.
        tap(view(projeto, SButton.class, "Foto"));
        Intent galeria = org.robolectric.Shadows.shadowOf(projeto).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, galeria.getAction());
        // A gallery app whose provider gives the image but no file path.
        Uri imagem = Uri.parse("content://com.example.gallery/images/9");
        org.robolectric.Shadows.shadowOf(projeto.getContentResolver()).registerInputStream(imagem,
                new java.io.ByteArrayInputStream(DesignerProject.png(0x2266AA)));
        // The result carries only the content Uri, whose stream the resolver was set to return
        // above.
        org.robolectric.Shadows.shadowOf(projeto).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(imagem));
        Screens.idle();
        Intent recorte = org.robolectric.Shadows.shadowOf(projeto).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", recorte.getAction());
        // The cropper's answer is a 40 by 40 bitmap in the data extra, filled with the same colour
        // as the picked image.
        Bitmap recortada = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        recortada.eraseColor(0xFF2266AA);
        org.robolectric.Shadows.shadowOf(projeto).receiveResult(recorte, Activity.RESULT_OK, new Intent().putExtra("data", recortada));
        Screens.idle();

        // Saved for the project in portrait, and shown as the start page's background.
        File foto = new File(Constantes.CONST_PASTA_PROJETO + DesignerJobs.GUID + "00-1A-2B-3C-4D-5E/Configuracoes/fotoRetrato.jpg");
        assertTrue(foto.isFile());
        Bitmap salva = android.graphics.BitmapFactory.decodeFile(foto.getPath());
        // The file is a JPEG, so its colour is compared with a tolerance instead of exactly.
        assertTrue(perto(0xFF2266AA, salva.getPixel(1, 1)));
        android.graphics.drawable.Drawable fundo = projeto.getPaginaAtual().getRetrato().getLayout().getBackground();
        assertTrue(String.valueOf(fundo), fundo instanceof android.graphics.drawable.BitmapDrawable);
        Bitmap mostrada = ((android.graphics.drawable.BitmapDrawable) fundo).getBitmap();
        // The background bitmap must have the saved photo's size, tying what is shown to the file
        // written.
        assertEquals(salva.getWidth(), mostrada.getWidth());
        assertEquals(salva.getHeight(), mostrada.getHeight());
    }

    /** Whether a JPEG's colour is close to the one it was made from. */
    private static boolean perto(int esperada, int cor) {
        // Shifts 0, 8 and 16 pick blue, green and red; alpha is not compared. Example: 0xFF2266AA
        // against 0xFF2A60A0 differs by 8, 6 and 10, all within 12, so true.
        for (int deslocamento = 0; deslocamento <= 16; deslocamento += 8) {
            if (Math.abs(((esperada >> deslocamento) & 0xFF) - ((cor >> deslocamento) & 0xFF)) > 12) {
                return false;
            }
        }
        return true;
    }

    private static void key(SVisualProjeto projeto, int code, int action) {
        // The key event is built with repeat count 0, as one press or release.
        projeto.dispatchKeyEvent(new KeyEvent(action, code));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickerListOpensFromItsJumpAndItsItemJumpsAndASlidingPanelsButtonsSendTheirJoins() throws Exception {
        // A panel 200 high whose content is 400 high, so it can scroll; its one button is on join
        // 25.
        String painel = "<SSlidingPanel Name=\"Painel\" Code=\"70\" BackgroundType=\"0\"><Location X=\"0\" Y=\"300\"/>"
                + "<Size Width=\"375\" Height=\"200\"/><ContentSize Width=\"375\" Height=\"400\"/><List>"
                + button(71, 25, 20, "Painel", null) + "</List></SSlidingPanel>";
        String pickers = "  <SPickersList><SPickers Code=\"50\" Title=\"Cenas\"><Group Name=\"Sala\">"
                + "<Item Text=\"Cinema\">" + DesignerProject.jump(3, -1) + "</Item><Item Text=\"Jantar\"/></Group></SPickers>"
                // A picker list with nothing in it yet, its tags on lines of their own.
                + "\n    <SPickers Code=\"51\" Title=\"Vazio\">\n    </SPickers>\n  </SPickersList>\n";
        // Button Cenas uses jump -7 with device code 50, pointing at picker list 50; page 3 is the
        // target of the Cinema item.
        DesignerProject.writePackage(folder.getRoot(), "casa", "Casa", DesignerProject.project("Casa", DesignerJobs.GUID, "",
                page(1, "Inicio", label(10, 0, 20, "Inicio"), button(20, 5, 140, "Cenas", DesignerProject.jump(-7, 50)), painel)
                        + page(3, "Cinema", label(30, 0, 20, "Modo cinema")), pickers),
                "Project/Images/press.png", DesignerProject.png(0xFFFFFF), "Project/Images/release.png", DesignerProject.png(0x333333));
        SVisualProjeto projeto = DesignerJobs.openProject();
        DesignerJobs.connected();

        // A button in a sliding panel sends its join once the scroll has not taken the touch.
        SButton noPainel = view(projeto, SButton.class, "Painel");
        // The button's press and release must each reach the central even though a scrolling
        // parent could take the touch.
        press(noPainel);
        got(central, DesignerCentral.DIGITAL, p -> p.number(0, 3) == 25 && p.payload[3] == 1);
        release(noPainel);
        got(central, DesignerCentral.DIGITAL, p -> p.number(0, 3) == 25 && p.payload[3] == 0);

        // Jump -7 with device code 50 shows picker list 50; its item jumps to its page.
        tap(view(projeto, SButton.class, "Cenas"));
        waitFor("the picker list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog lista = ShadowDialog.getLatestDialog();
        AmazingListView itens = DesignerJobs.find(lista.getWindow().getDecorView(), AmazingListView.class, null);
        // Two child rows are expected for picker 50, the one with items; picker 51 has none.
        waitFor("the picker's items", () -> itens.getChildCount() == 2);
        assertTrue(Screens.texts(lista.getWindow().getDecorView()).containsAll(java.util.List.of("Sala", "Cinema", "Jantar")));
        // Position 0 is Cinema, whose jump(3, -1) should open page 3 and its label.
        org.robolectric.Shadows.shadowOf(itens).performItemClick(0);
        waitFor("the item's page", () -> DesignerJobs.shows(projeto, SLabel.class, "Modo cinema"));
        // The picker dialog must be dismissed once its item's jump is taken.
        assertTrue(!lista.isShowing());
    }
}
