package br.ind.scenario.embrace2;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.central.RoomDevices;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** The jobs of a generated project, from the project list with the project installed from the central stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GeneratedProjectTest {

    static final String GUID = "{7C39FD51-DB58-2178-C42E-11EE021773EB}";
    static final byte[] MAC = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5F};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CentralStandIn central;
    private RoomDevices devices;
    private SVisualProjetoGerado aberto;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppStorage.clear();
        central = new CentralStandIn("Central Casa", MAC, new ProjectFolder(folder.getRoot(), Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        devices = RoomDevices.on(central);
        LanJobs.useCentral(central);
        // The phone's own discovery port: any free one, so runs beside this one do not collide.
        try (java.net.DatagramSocket livre = new java.net.DatagramSocket(0)) {
            System.setProperty("embrace.discovery.localPort", String.valueOf(livre.getLocalPort()));
        }
    }

    @After
    public void tearDown() {
        // The phone leaves the project screen: its pause ends the connection and the thread that
        // reads the central's answers, which would otherwise take the next test's answers.
        if (aberto != null && !aberto.isFinishing()) {
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(aberto, "performPause");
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
        Activity download = LanJobs.tapProject(lista, 0);
        Activity listaDeNovo = LanJobs.next(download, 20000);
        Activity projeto = LanJobs.next(listaDeNovo, 5000);
        assertTrue(String.valueOf(projeto), projeto instanceof SVisualProjetoGerado);
        LanJobs.waitFor("the opening exchange with the central", () -> GerenciadorProjeto.getInstance().isMirrorDone(), 10000);
        aberto = (SVisualProjetoGerado) projeto;
        return aberto;
    }

    /** The shown view with exactly this text (a TextView), or null. */
    static android.widget.TextView find(android.view.View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a user does: the nearest clickable view holding it takes the click. */
    static void tap(Activity screen, String text) {
        android.view.View view = find(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " on " + Screens.describe(screen));
        }
        while (!view.isClickable() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        Screens.idle();
    }

    /** The main menu of the project screen: its item is tapped. */
    private static void menu(Activity projeto, br.ind.scenario.embrace2.visual.ITENS_MENU item) {
        projeto.findViewById(R.id.ivMenu).performClick();
        Screens.idle();
        android.widget.ListView itens = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < itens.getAdapter().getCount(); i++) {
            if (itens.getAdapter().getItem(i) == item) {
                itens.performItemClick(itens.getAdapter().getView(i, null, itens), i, i);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no " + item + " in the menu");
    }

    /** The row of the room list showing the room's name. */
    private static android.view.View row(Activity projeto, String room) {
        RecyclerView lista = projeto.findViewById(R.id.recycler_view);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (find(lista.getChildAt(i), room) != null) {
                return lista.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + room);
    }

    @Test
    public void opensTheProjectAndPicksARoom() throws Exception {
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala")
                .device(10, "Luzes", 1, "", "<Botao Name=\"Teto\" Code=\"11\" Text=\"Teto\" JoinNumber=\"101\" FuncaoPadrao=\"LIGAR\"/>")
                .room(2, "Quarto")
                .device(20, "Luzes", 1, "", "<Botao Name=\"Abajur\" Code=\"21\" Text=\"Abajur\" JoinNumber=\"201\" FuncaoPadrao=\"LIGAR\"/>"));
        LanJobs.waitFor("the rooms", () -> LanJobs.shows(projeto, "Sala") && LanJobs.shows(projeto, "Quarto"), 10000);
        assertEquals("Casa", ((android.widget.TextView) projeto.findViewById(R.id.tvNomeProjeto)).getText().toString());

        // A room: its screen opens over the list, on its lights, and the app remembers it.
        tap(projeto, "Quarto");
        LanJobs.waitFor("the room", () -> LanJobs.shows(projeto, "Abajur"), 5000);
        assertEquals(2, projeto.recuperarCodigoAmbiente());
        projeto.findViewById(R.id.tvNomeProjeto).performClick();
        Screens.idle();
        assertFalse(LanJobs.shows(projeto, "Abajur"));
        assertEquals(-1, projeto.recuperarCodigoAmbiente());

        // Edit mode: Quarto is starred; with favourites only, the list shows just Quarto.
        menu(projeto, br.ind.scenario.embrace2.visual.ITENS_MENU.EDITAR);
        row(projeto, "Quarto").findViewById(R.id.ivFavoritar).performClick();

        // The photo of Sala, picked from the gallery and cropped, is kept with the project.
        android.content.Intent galeria = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("image/*");
        android.content.pm.ResolveInfo galeriaInfo = new android.content.pm.ResolveInfo();
        galeriaInfo.activityInfo = new android.content.pm.ActivityInfo();
        galeriaInfo.activityInfo.packageName = "com.example.gallery";
        galeriaInfo.activityInfo.name = "Gallery";
        shadowOf(projeto.getPackageManager()).addResolveInfoForIntent(galeria, galeriaInfo);
        java.io.File jpeg = folder.newFile("sala.jpg");
        DesignerProject.writePhoto(jpeg);
        android.net.Uri foto = android.net.Uri.parse("content://media/external/images/1");
        shadowOf(projeto.getContentResolver()).registerInputStream(foto, new java.io.FileInputStream(jpeg));
        row(projeto, "Sala").findViewById(R.id.ivTrocarFoto).performClick();
        Screens.idle();
        android.widget.ListView opcoes = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        opcoes.performItemClick(null, java.util.Arrays.asList(br.ind.scenario.embrace2.suporte.Constantes.CONST_OPCOES_FOTOS).indexOf("Fotos"), 0);
        Screens.idle();
        android.content.Intent escolher = shadowOf(projeto).getNextStartedActivityForResult().intent;
        shadowOf(projeto).receiveResult(escolher, Activity.RESULT_OK, new android.content.Intent().setData(foto));
        Screens.idle();
        android.content.Intent recortar = shadowOf(projeto).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", recortar.getAction());
        shadowOf(projeto).receiveResult(recortar, Activity.RESULT_OK, null);
        Screens.idle();
        br.ind.scenario.embrace2.objetos.SProject casa = br.ind.scenario.embrace2.suporte.Suporte.getInstancia().getProjetoAtivo();
        String caminho = br.ind.scenario.embrace2.servico.GerenciadorSistema.getInstancia().recuperarCaminhoFotoAmbiente("1", casa, null);
        assertTrue(String.valueOf(caminho), caminho != null && new java.io.File(caminho).length() > 0);
        android.widget.ImageView fotoSala = row(projeto, "Sala").findViewById(R.id.ivFotoAmbiente);
        LanJobs.waitFor("the photo in Sala's row", () -> fotoSala.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && android.graphics.Color.blue(((android.graphics.drawable.BitmapDrawable) fotoSala.getDrawable()).getBitmap().getPixel(1, 1)) > 0x99, 5000);

        menu(projeto, br.ind.scenario.embrace2.visual.ITENS_MENU.EDITAR);
        menu(projeto, br.ind.scenario.embrace2.visual.ITENS_MENU.AMBIENTES_FAVORITOS);
        LanJobs.waitFor("only the favourite room", () -> LanJobs.shows(projeto, "Quarto") && !LanJobs.shows(projeto, "Sala"), 5000);
        assertTrue(casa.isExibirApenasFavoritos());
    }

    /** The first shown view of the type under root, or null. */
    static <T extends android.view.View> T view(android.view.View root, Class<T> type) {
        if (!root.isShown()) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = view(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void touch(android.view.View view, int action, float x) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        Screens.idle();
    }

    static int analogValue(RoomDevices.Packet packet) {
        return ((packet.payload[2] & 0xFF) << 8) | (packet.payload[3] & 0xFF);
    }

    private void waitForPacket(int type, java.util.function.Predicate<RoomDevices.Packet> which) {
        LanJobs.waitFor("packet " + type + " at the central", () -> devices.received(type).stream().anyMatch(which), 5000);
    }

    @Test
    public void lightsSendTheirCommandsAndShowTheCentralsFeedback() throws Exception {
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
        tap(projeto, "Sala");
        LanJobs.waitFor("the lights", () -> LanJobs.shows(projeto, "Teto") && LanJobs.shows(projeto, "Abajur"), 5000);
        android.view.View tela = projeto.getWindow().getDecorView();

        // A button: pressed it sends 7 with 1 and, while held, 41; released, 7 with 0.
        br.ind.scenario.embrace2.componentes.Botao teto = (br.ind.scenario.embrace2.componentes.Botao) find(tela, "Teto");
        touch(teto, android.view.MotionEvent.ACTION_DOWN, 10);
        waitForPacket(RoomDevices.ESTA_PRESS, p -> p.join(3) == 101);
        touch(teto, android.view.MotionEvent.ACTION_UP, 10);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 101 && p.payload[3] == 0);
        assertEquals(1, devices.received(RoomDevices.COMANDO_DIGITAL).get(0).payload[3]);
        LanJobs.waitFor("the light on", () -> teto.getCurrentTextColor() == android.graphics.Color.BLACK, 5000);

        // A dimmer: the level the central reports moves it; dragged, it sends 8 with its level.
        br.ind.scenario.embrace2.componentes.Slider dimmer = view(tela, br.ind.scenario.embrace2.componentes.Slider.class);
        devices.reportAnalog(102, 40000);
        LanJobs.waitFor("the dimmer at the central's level", () -> dimmer.getProgress() == 40000, 5000);
        touch(dimmer, android.view.MotionEvent.ACTION_DOWN, 5);
        touch(dimmer, android.view.MotionEvent.ACTION_MOVE, 40);
        touch(dimmer, android.view.MotionEvent.ACTION_MOVE, dimmer.getWidth() / 2f);
        touch(dimmer, android.view.MotionEvent.ACTION_UP, dimmer.getWidth() / 2f);
        waitForPacket(RoomDevices.COMANDO_ANALOGICO, p -> p.join(2) == 102 && analogValue(p) == dimmer.getProgress());
        assertTrue(dimmer.getProgress() < 40000);

        // A switch: tapped, it sends 8 with the full level; the central's level turns its lamp on.
        br.ind.scenario.embrace2.componentes.SSwitch abajur = view(tela, br.ind.scenario.embrace2.componentes.SSwitch.class);
        abajur.performClick();
        waitForPacket(RoomDevices.COMANDO_ANALOGICO, p -> p.join(2) == 103 && analogValue(p) == 65535);
        LanJobs.waitFor("the lamp on", () -> shadowOf(abajur.getDrawable()).getCreatedFromResId() == R.drawable.ic_bot_luminaria_on, 5000);

        // An RGB strip: its advanced mode sends the chosen mode (8 on the mode join); the mode the
        // central reports replaces the colour sliders with the button that leaves it.
        br.ind.scenario.embrace2.componentes.SliderRGBComLabel fita = view(tela, br.ind.scenario.embrace2.componentes.SliderRGBComLabel.class);
        fita.performLongClick();
        Screens.idle();
        android.app.Dialog avancado = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        avancado.findViewById(R.id.btnModo2).performClick();
        waitForPacket(RoomDevices.COMANDO_ANALOGICO, p -> p.join(2) == 107 && analogValue(p) == 1);
        LanJobs.waitFor("the strip in mode 1", () -> find(fita, projeto.getString(R.string.modo1)) != null, 5000);
        avancado.findViewById(R.id.acaoVoltar).performClick();

        // A circadian light: its advanced dialog turns the circadian mode on (8 on the mode join);
        // the mode the central reports lights its button.
        RecyclerView luzes = projeto.findViewById(R.id.fragment_list_rv);
        luzes.scrollToPosition(luzes.getAdapter().getItemCount() - 1);
        Screens.idle();
        br.ind.scenario.embrace2.componentes.lighttemperature.LightTemperature pendente =
                view(tela, br.ind.scenario.embrace2.componentes.lighttemperature.LightTemperature.class);
        android.view.View circ = pendente.findViewById(R.id.btnCirc);
        assertFalse(circ.isActivated());
        circ.performClick();
        Screens.idle();
        android.app.Dialog circadiano = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        circadiano.findViewById(R.id.llCircIllumination).performClick();
        waitForPacket(RoomDevices.COMANDO_ANALOGICO, p -> p.join(2) == 110 && analogValue(p) == 1);
        LanJobs.waitFor("the circadian mode on", circ::isActivated, 5000);
    }

    @Test
    public void theAirConditionerTemplateDrivesTheUnitAndFollowsItsState() throws Exception {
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
        tap(projeto, "Quarto");
        LanJobs.waitFor("the air conditioner in the room", () -> LanJobs.shows(projeto, "Ar"), 5000);
        tap(projeto, "Ar");
        LanJobs.waitFor("the air conditioner's screen", () -> projeto.findViewById(R.id.saTemperatura) != null
                && projeto.findViewById(R.id.saTemperatura).isShown(), 5000);
        android.view.View ar = LanJobs.fragment(projeto,
                br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.DispositivoTemplateItemArCondicionadoFragment.class).requireView();
        android.view.View ligar = ar.findViewById(R.id.btnOn);
        android.widget.TextView temperatura = ar.findViewById(R.id.tvTemperatura);
        android.widget.TextView modo = ar.findViewById(R.id.tvModo);
        assertEquals("Frio", modo.getText().toString());

        // On: a pulse on the PWR ON join; the state the central reports lights the On button.
        ligar.performClick();
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 201 && p.payload[3] == 0);
        assertEquals(1, devices.digital(201));
        LanJobs.waitFor("the unit on", ligar::isActivated, 5000);

        // Up: the next degree on the temperature join; the central's setpoint moves the arc.
        ar.findViewById(R.id.btnUp).performClick();
        waitForPacket(RoomDevices.COMANDO_ANALOGICO, p -> p.join(2) == 203 && analogValue(p) == 17);
        devices.reportAnalog(203, 24);
        LanJobs.waitFor("the central's setpoint", () -> "24°".contentEquals(temperatura.getText()), 8000);
        assertEquals(57, ((br.ind.scenario.embrace2.componentes.SeekArc) ar.findViewById(R.id.saTemperatura)).getProgress());

        // Mode: a pulse on the next mode's join; the mode the central reports is shown.
        ar.findViewById(R.id.btnModo).performClick();
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 205 && p.payload[3] == 0);
        assertEquals("Quente", modo.getText().toString());
        devices.reportDigital(205, 0);
        devices.reportDigital(204, 1);
        LanJobs.waitFor("the central's mode", () -> "Frio".contentEquals(modo.getText()), 8000);

        // Fan: a pulse on the next fan's join; the speed the central reports shows its icon.
        android.widget.ImageView velocidade = ar.findViewById(R.id.ivVelocidade);
        ar.findViewById(R.id.btnVelocidade).performClick();
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 207 && p.payload[3] == 0);
        devices.reportDigital(207, 0);
        devices.reportDigital(206, 1);
        LanJobs.waitFor("the central's fan speed", () -> shadowOf(velocidade.getDrawable()).getCreatedFromResId() == R.drawable.ic_ventilacao1, 8000);

        // Off: the central reports the unit off and the controls are disabled.
        devices.reportDigital(201, 0);
        devices.reportDigital(202, 1);
        LanJobs.waitFor("the unit off", () -> ar.findViewById(R.id.btnOff).isActivated()
                && !ar.findViewById(R.id.btnUp).isEnabled(), 5000);
    }

    @Test
    public void theTvRemoteSendsPulsesAndItsAppsGoThroughTheInterfacePacket() throws Exception {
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
        tap(projeto, "Sala");
        LanJobs.waitFor("the TV in the room", () -> LanJobs.shows(projeto, "TV"), 5000);
        tap(projeto, "TV");
        LanJobs.waitFor("the remote", () -> LanJobs.shows(projeto, projeto.getString(R.string.lg_tv)), 5000);
        android.view.View tv = LanJobs.fragment(projeto,
                br.ind.scenario.embrace2.tela.dispositivo.tv.DispositivoTemplateItemTVFragment.class).requireView();

        // Opening asks for the apps (a pulse) and opens the TV's interface (77 with the device's code).
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 304 && p.payload[3] == 0);
        waitForPacket(RoomDevices.COMANDO_MUSICA, p -> p.join(4) == 30 && p.payload.length == 4);
        waitForPacket(RoomDevices.COMANDO_MUSICA, p -> p.join(4) == 30 && p.payload.length == 5 && p.payload[4] == 1);

        // The central's texts: what plays and the apps.
        devices.reportText(305, "Jornal");
        devices.reportText(306, "[Netflix, YouTube]");
        RecyclerView apps = tv.findViewById(R.id.rvApps);
        LanJobs.waitFor("what plays and the apps", () -> LanJobs.shows(projeto, "Jornal") && apps.getChildCount() == 2, 5000);

        // The touch pad: a tap selects (a pulse on SELECT).
        android.view.View pad = tv.findViewById(R.id.touchPad);
        touch(pad, android.view.MotionEvent.ACTION_DOWN, 100);
        touch(pad, android.view.MotionEvent.ACTION_UP, 100);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 301 && p.payload[3] == 0);

        // A remote key: pressed and released on its join.
        android.view.View voltar = tv.findViewById(R.id.btnMenu);
        touch(voltar, android.view.MotionEvent.ACTION_DOWN, 10);
        touch(voltar, android.view.MotionEvent.ACTION_UP, 10);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 303 && p.payload[3] == 1);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 303 && p.payload[3] == 0);

        // The TV's interface reports version 2: an app is opened through 77 with its name.
        byte[] json = "{\"versao\":\"2.0.0\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.io.ByteArrayOutputStream info = new java.io.ByteArrayOutputStream();
        info.write(new byte[]{0, 0, 0, 30, 0, 13, 0, 0, (byte) (json.length + 2), 0, 13});
        info.write(json);
        devices.send(RoomDevices.COMANDO_MUSICA, info.toByteArray());
        long t0 = System.currentTimeMillis();
        LanJobs.waitFor("the interface's answer", () -> System.currentTimeMillis() - t0 > 500, 2000);
        apps.getChildAt(0).findViewById(R.id.button).performClick();
        waitForPacket(RoomDevices.COMANDO_MUSICA, p -> p.join(4) == 30
                && new String(p.payload, 4, p.payload.length - 4, java.nio.charset.StandardCharsets.UTF_8).equals("APP:Netflix"));

        // A device with a paged template: its pages are swiped, their buttons press the joins.
        projeto.findViewById(R.id.clHeader).performClick();
        Screens.idle();
        tap(projeto, "Sala");
        LanJobs.waitFor("the receiver in the room", () -> LanJobs.shows(projeto, "Receiver"), 5000);
        tap(projeto, "Receiver");
        LanJobs.waitFor("the receiver's first page", () -> LanJobs.shows(projeto, "Ligar"), 5000);
        android.view.View paginas = LanJobs.fragment(projeto, br.ind.scenario.embrace2.tela.dispositivo.PagesTemplateFragment.class).requireView();
        assertEquals(2, ((RecyclerView) paginas.findViewById(R.id.rvIndicators)).getAdapter().getItemCount());
        android.view.View ligarReceiver = find(paginas, "Ligar");
        touch(ligarReceiver, android.view.MotionEvent.ACTION_DOWN, 10);
        touch(ligarReceiver, android.view.MotionEvent.ACTION_UP, 10);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 311 && p.payload[3] == 0);
        ((androidx.viewpager2.widget.ViewPager2) paginas.findViewById(R.id.viewPager2)).setCurrentItem(1, false);
        LanJobs.waitFor("the receiver's second page", () -> find(paginas, "Mudo") != null, 5000);
        android.view.View mudo = find(paginas, "Mudo");
        touch(mudo, android.view.MotionEvent.ACTION_DOWN, 10);
        touch(mudo, android.view.MotionEvent.ACTION_UP, 10);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 312 && p.payload[3] == 1);
    }

    /** A lock's state report: [room 4][device 4][state 1]. */
    private void reportDoor(int room, int device, int state) {
        devices.send(RoomDevices.DOOR_STATE, new byte[]{0, 0, 0, (byte) room, 0, 0, 0, (byte) device, (byte) state});
    }

    @Test
    public void theLockFollowsTheCentralAndWaitsForTheDoor() throws Exception {
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(4, "Entrada")
                .device(40, "Porta", 8, "TemplateEstatico=\"true\" TipoTemplateEstatico=\"FECHADURA\"",
                        "<Botao Name=\"Trancar\" Code=\"41\" Text=\"Trancar\" JoinNumber=\"401\" FuncaoPadrao=\"Trancar\"/>",
                        "<Botao Name=\"Destrancar\" Code=\"42\" Text=\"Destrancar\" JoinNumber=\"402\" FuncaoPadrao=\"Destrancar\"/>"));
        tap(projeto, "Entrada");
        LanJobs.waitFor("the lock in the room", () -> LanJobs.shows(projeto, "Porta"), 5000);
        tap(projeto, "Porta");
        LanJobs.waitFor("the lock's screen", () -> projeto.findViewById(R.id.btnTrancar) != null && projeto.findViewById(R.id.btnTrancar).isShown(), 5000);
        android.view.View porta = LanJobs.fragment(projeto,
                br.ind.scenario.embrace2.tela.dispositivo.fechadura.DispositivoTemplateItemFechaduraFragment.class).requireView();
        android.widget.TextView trancar = porta.findViewById(R.id.btnTrancar);
        android.widget.TextView destrancar = porta.findViewById(R.id.btnDestrancar);
        android.widget.TextView estado = porta.findViewById(R.id.tvState);

        // Lock: a pulse on the lock's join; the state the central reports shows it locked.
        trancar.performClick();
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 401 && p.payload[3] == 0);
        LanJobs.waitFor("the door locked", () -> projeto.getString(R.string.fechadura_trancado).contentEquals(trancar.getText())
                && destrancar.isEnabled() && !trancar.isEnabled(), 5000);

        // The central reports the door busy (105, state 1): the screen waits and sends nothing.
        reportDoor(4, 40, 1);
        LanJobs.waitFor("the door waiting", () -> projeto.getString(R.string.door_waiting).contentEquals(estado.getText()), 5000);
        int enviados = devices.received(RoomDevices.COMANDO_DIGITAL).size();
        destrancar.performClick();
        long t0 = System.currentTimeMillis();
        LanJobs.waitFor("a while", () -> System.currentTimeMillis() - t0 > 500, 2000);
        assertEquals(enviados, devices.received(RoomDevices.COMANDO_DIGITAL).size());

        // The door is ready again (any other state): unlocking goes to the central.
        reportDoor(4, 40, 0);
        LanJobs.waitFor("the door ready", () -> estado.getText().length() == 0, 5000);
        destrancar.performClick();
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 402 && p.payload[3] == 0);
        devices.reportDigital(401, 0);
        LanJobs.waitFor("the door unlocked", () -> projeto.getString(R.string.fechadura_destrancado).contentEquals(destrancar.getText())
                && trancar.isEnabled(), 5000);

        // The lock is offline (state 2): the app says so.
        reportDoor(4, 40, 2);
        String semComunicacao = projeto.getString(R.string.offline_device, "Porta");
        LanJobs.waitFor("the offline message", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && LanJobs.shows(org.robolectric.shadows.ShadowDialog.getLatestDialog(), semComunicacao), 5000);
    }

    /** A template button: a designer SButton bound to the device's function, labelled. */
    private static String templateButton(int code, String label, String function, int x) {
        return templateButton(code, label, function, x, 20);
    }

    private static String templateButton(int code, String label, String function, int x, int y) {
        return "    <SButton Name=\"" + label + "\" Code=\"" + code + "\" StdFunc=\"" + function + "\">"
                + "<Location X=\"" + x + "\" Y=\"" + y + "\"/><Size Width=\"100\" Height=\"60\"/>"
                + "<SLabel Name=\"" + label + "\" Code=\"" + (code + 100) + "\"><Location X=\"0\" Y=\"0\"/><Size Width=\"100\" Height=\"60\"/>"
                + "<Font Name=\"Montserrat-Regular\" FontSize=\"16\" ColorRGB=\"255,255,255\"/>"
                + "<Text Value=\"" + label + "\" Alignment=\"taCenter\"/></SLabel></SButton>\n";
    }

    @Test
    public void curtainsAreDrivenFromTheEquipmentsAndFromTheirRoom() throws Exception {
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
        Screens.idle();
        LanJobs.waitFor("the curtains", () -> LanJobs.shows(projeto, "Varanda") && LanJobs.shows(projeto, "Persiana"), 5000);
        // Its position slider follows the position the central reports.
        br.ind.scenario.embrace2.componentes.SliderVolume posicao = view(LanJobs.fragment(projeto,
                br.ind.scenario.embrace2.features.equipments.curtains.EquipmentsCurtainsFragment.class).requireView(),
                br.ind.scenario.embrace2.componentes.SliderVolume.class);
        devices.reportAnalog(504, 30000);
        LanJobs.waitFor("the curtain's position", () -> posicao.getProgress() == 30000, 5000);

        // Close: pressed and released on the DOWN join; the state the central reports lights it.
        android.view.View fechar = find(projeto.getWindow().getDecorView(), projeto.getString(R.string.gerado_fechar));
        touch(fechar, android.view.MotionEvent.ACTION_DOWN, 10);
        touch(fechar, android.view.MotionEvent.ACTION_UP, 10);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 503 && p.payload[3] == 1);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 503 && p.payload[3] == 0);
        LanJobs.waitFor("the curtain closing", fechar::isActivated, 5000);

        // In its room the curtain shows its template, whose buttons drive the same joins.
        projeto.findViewById(R.id.acbTopButtonRoom).performClick();
        Screens.idle();
        tap(projeto, "Varanda");
        LanJobs.waitFor("the curtain's template", () -> LanJobs.fragment(projeto, br.ind.scenario.embrace2.tela.TabFragmentCortina.class)
                .getView() != null && find(LanJobs.fragment(projeto, br.ind.scenario.embrace2.tela.TabFragmentCortina.class).requireView(), "Subir") != null, 5000);
        android.view.View subir = find(LanJobs.fragment(projeto, br.ind.scenario.embrace2.tela.TabFragmentCortina.class).requireView(), "Subir");
        touch(subir, android.view.MotionEvent.ACTION_DOWN, 10);
        touch(subir, android.view.MotionEvent.ACTION_UP, 10);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 501 && p.payload[3] == 1);
        waitForPacket(RoomDevices.COMANDO_DIGITAL, p -> p.join(3) == 501 && p.payload[3] == 0);
    }
}
