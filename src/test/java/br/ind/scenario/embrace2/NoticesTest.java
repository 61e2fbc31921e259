/*
 * Robolectric tests drive the app's notice screens and its push-token delivery against a simulated
 * central that DesignerJobs builds and NoticeHandlers answers. setUp writes a designer package and
 * a generated users project, registers Ana with a password, and seeds the central with one
 * trigger, one notice and Ana's data limiting her rooms. Each test opens Ana's project, waits for
 * the connection, then acts through the UI and reads back what the central holds. Replies arrive
 * asynchronously, so checks poll with waitFor. The helpers find the fragment on top, read
 * RecyclerView rows by their text, press the wizard's Next button, set time pickers, answer
 * confirmation dialogs and fake a left swipe.
 */
package br.ind.scenario.embrace2;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.central.DesignerCentral;
import br.ind.scenario.embrace2.central.NoticeHandlers;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoAdicionarEditar;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoAdicionarEditar2;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoLista;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoListaAmbientes;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoListaTriggers;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoMomentoDatas;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoMomentoDormir;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoMomentoHorarios;
import br.ind.scenario.embrace2.tela.aviso.STelaAvisoMomentoSemana;
import br.ind.scenario.embrace2.visual.ITENS_MENU;
import br.ind.scenario.embrace2.visual.SVisualProjeto;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static br.ind.scenario.embrace2.DesignerJobs.waitFor;
import static br.ind.scenario.embrace2.DesignerProject.label;
import static br.ind.scenario.embrace2.DesignerProject.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The central's notices and the phone's push token, from a designer project opened by a user. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /**
     * Passed both to the generated project's write call and to usersProject, so the central's user
     * list and the users project written in setUp refer to the same id.
     */
    static final String USUARIOS = "{0A1B2C3D-4E5F-4A6B-8C7D-9E0F1A2B3C4D}";

    /**
     * A fresh folder for each test; setUp writes the central's files and every project package
     * under its root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Built in setUp and closed in tearDown, so each test has its own central.
     */
    private DesignerCentral central;
    /**
     * The central's notice handlers, from which the tests read notices, the token and the requests
     * received.
     */
    private NoticeHandlers avisos;

    @Before
    public void setUp() throws Exception {
        // The central is rooted at the temporary folder, and the packages below are written into
        // the same root.
        central = DesignerJobs.central(folder.getRoot());
        // The designer project "casa", a single page holding a label, is the one Ana opens in the
        // first three tests; the last test rewrites "casa" as a generated project.
        DesignerProject.writePackage(folder.getRoot(), "casa", "Casa", DesignerProject.project("Casa", DesignerJobs.GUID, "",
                page(1, "Inicio", label(10, 0, 20, "Inicio")), ""));
        // The central's own project for its users: the home's rooms, each with lighting.
        new GeneratedProject()
                .room(1, "Sala", "PossuiIluminacao=\"true\"")
                .room(2, "Quarto", "PossuiIluminacao=\"true\"")
                .room(3, "Cozinha", "PossuiIluminacao=\"true\"")
                .file("Configuracoes/EstruturaAmbiente.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><Ambientes>"
                        + "<Ambiente Code=\"1\" Name=\"Sala\"/><Ambiente Code=\"2\" Name=\"Quarto\"/><Ambiente Code=\"3\" Name=\"Cozinha\"/></Ambientes>")
                .write(folder.getRoot(), "usuarios", "Usuarios", USUARIOS);
        central.usersProject(USUARIOS).users(
                DesignerCentral.User.of("ana@casa.com", "Ana", "1234", true, true, DesignerJobs.GUID, USUARIOS));
        // Notice 1 refers to trigger 7, so the trigger's name is the central trigger shown on the
        // trigger screen, and "Porta aberta" is the only notice listed at first; the first test
        // expects it to start switched on.
        avisos = NoticeHandlers.on(central.central())
                .triggers(7, "Porta da frente aberta")
                .notices(NoticeHandlers.Notice.of(1, "Porta aberta", "A porta da frente abriu", true, 7));
        // Ana's data at the central: she may use the living room and the kitchen only.
        avisos.userData("ana@casa.com", new byte[]{15, 12, 26, 10, 0, 0}, DesignerProject.zip(folder.getRoot(),
                "Configuracao.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><Configuracao Versao=\"15/12/26 10:00:00\"/>",
                "Permissoes.plist", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
                        + "<key>PermissoesAmbientes</key><array><string>1</string><string>3</string></array></dict></plist>"));
    }

    /**
     * Runs after every test, including one that fails, so the central is always closed.
     */
    @After
    public void tearDown() {
        DesignerJobs.close(central);
    }

    @Test
    public void aUserWithRemoteAccessAddsEnablesAndDeletesTheCentralsNotices() throws Exception {
        // The project opens first and the connection comes after it; the wait then allows up to
        // 20000 ms for the project screen.
        SVisualProjeto projeto = DesignerJobs.openProjectAs("ana@casa.com", "1234");
        DesignerJobs.connected();
        LanJobs.waitFor("the project shown", projeto::isProjetoVisivel, 20000);
        // Her room permissions come with her data from the central (49 -> 50, 51).
        waitFor("Ana's permissions", () -> permissoes("ana@casa.com") != null);

        // The exit dialog, "Avisos": the central's notices (68 -> 69).
        escolher(sair(projeto), "Avisos");
        // The list must equal exactly this one name, so an extra row or a different order keeps
        // the wait polling.
        waitFor("the central's notices", () -> nomes(projeto).equals(List.of("Porta aberta")));

        // "+": name and message, how to tell, what triggers it.
        tela(projeto, STelaAvisoLista.class).findViewById(R.id.ivAdicionar).performClick();
        // Lets the click's fragment transaction run before the name screen is looked up.
        Screens.idle();
        View nome = tela(projeto, STelaAvisoAdicionarEditar.class);
        // The name and message are typed only once the loading layout is GONE, after the users'
        // project has been read.
        waitFor("the users' project", () -> nome.findViewById(R.id.layoutCarregandoDados).getVisibility() == View.GONE);
        ((EditText) nome.findViewById(R.id.etNomeNotificacao)).setText("Luz da sala");
        ((EditText) nome.findViewById(R.id.etMensagemNotificacao)).setText("A luz da sala acendeu");
        proximo(nome);
        View envio = tela(projeto, STelaAvisoAdicionarEditar2.class);
        // The send-notification box starts ticked, and the test keeps that default.
        assertTrue(((CheckBox) envio.findViewById(R.id.cbEnviarNotificacao)).isChecked());
        proximo(envio);
        // The central's triggers (72 -> 73) come first, then the app's own.
        RecyclerView triggers = tela(projeto, STelaAvisoListaTriggers.class).findViewById(R.id.rvTriggers);
        // The app's own triggers are listed after the central's, so waiting for "Iluminação
        // ligada" also means the central's row is present.
        waitFor("the triggers", () -> textos(triggers, R.id.tvChecado).contains("Iluminação ligada"));
        // Row 0 holds the name given to trigger 7 in setUp.
        assertEquals("Porta da frente aberta", textos(triggers, R.id.tvChecado).get(0));
        linha(triggers, R.id.tvChecado, "Iluminação ligada").performClick();
        proximo(tela(projeto, STelaAvisoListaTriggers.class));

        // The rooms: only those Ana may use.
        RecyclerView ambientes = tela(projeto, STelaAvisoListaAmbientes.class).findViewById(R.id.rvAmbientes);
        Screens.idle();
        assertEquals(List.of("Todos", "Sala", "Cozinha"), textos(ambientes, R.id.tvDescricaoAmbiente));
        linha(ambientes, R.id.tvDescricaoAmbiente, "Sala").performClick();
        proximo(tela(projeto, STelaAvisoListaAmbientes.class));

        // Any date, on Mondays and Fridays, from 18:00 to 23:00, then quiet for 5 minutes: saved (67).
        View datas = tela(projeto, STelaAvisoMomentoDatas.class);
        // The date box is ticked by default, which is the saved datesMode 0 asserted below.
        assertTrue(((CheckBox) datas.findViewById(R.id.cbData)).isChecked());
        proximo(datas);
        View semana = tela(projeto, STelaAvisoMomentoSemana.class);
        // Tags "2" and "6" end up as 1s at indices 1 and 5 of the saved days array, one below each
        // tag.
        semana.findViewWithTag("2").performClick();
        semana.findViewWithTag("6").performClick();
        proximo(semana);
        View horarios = tela(projeto, STelaAvisoMomentoHorarios.class);
        // The time rows are used only after this box is ticked; the saved notice then reports
        // hoursMode 3.
        horarios.findViewById(R.id.cbHorario).performClick();
        horario(horarios.findViewById(R.id.clHorarioIni), 18, 0);
        horario(horarios.findViewById(R.id.clHorarioFim), 23, 0);
        assertEquals("18:00", ((TextView) horarios.findViewById(R.id.tvHorarioIni)).getText().toString());
        proximo(horarios);
        View dormir = tela(projeto, STelaAvisoMomentoDormir.class);
        // The quiet time is left at its default 00:05, which is saved as {0, 5, 0}.
        assertEquals("00:05", ((TextView) dormir.findViewById(R.id.tiDormir)).getText().toString());
        proximo(dormir);
        // The new notice follows the existing one, and the list is re-read until both are shown in
        // that order.
        waitFor("the new notice on the list", () -> nomes(projeto).equals(List.of("Porta aberta", "Luz da sala")));
        NoticeHandlers.Notice nova = avisos.notice("Luz da sala");
        assertEquals("A luz da sala acendeu", nova.message);
        assertEquals(List.of(1), nova.rooms());
        // The trigger is compared as raw bytes against what the central stored.
        assertArrayEquals(new byte[]{1, 0, 0, 0, 1, 1}, nova.triggers.get(0));
        assertArrayEquals(new byte[]{0, 1, 0, 0, 0, 1, 0}, nova.days);
        assertEquals(0, nova.datesMode);
        assertEquals(3, nova.hoursMode);
        assertArrayEquals(new byte[]{18, 0, 0}, nova.startHour);
        assertArrayEquals(new byte[]{23, 0, 0}, nova.endHour);
        assertArrayEquals(new byte[]{0, 5, 0}, nova.sleep);
        // Nothing in the wizard marks the notice public.
        assertFalse(nova.isPublic);

        // Switched off after the question (75), then on again (74).
        linha(lista(projeto), R.id.tvNome, "Porta aberta").findViewById(R.id.sChecado).performClick();
        // Switching off asks first; switching back on below needs no confirmation.
        confirmar("Deseja desativar o aviso Porta aberta?");
        // The central's state is checked first, then the list's switch.
        waitFor("the notice off at the central", () -> !avisos.notice("Porta aberta").active);
        waitFor("the notice off on the list", () -> !ativo(projeto, "Porta aberta"));
        // The adapter is kept so that a rebuilt list can be detected: only a new adapter proves
        // the list was drawn again from the central's answer, not just toggled in place.
        RecyclerView.Adapter<?> antes = lista(projeto).getAdapter();
        linha(lista(projeto), R.id.tvNome, "Porta aberta").findViewById(R.id.sChecado).performClick();
        waitFor("the notice on at the central", () -> avisos.notice("Porta aberta").active);
        // The list is shown again from the central's answer (69) before the next gesture.
        waitFor("the list again from the central", () -> lista(projeto).getAdapter() != antes && ativo(projeto, "Porta aberta"));

        // Swiped left and confirmed, a notice is deleted (76).
        arrastarParaEsquerda(lista(projeto), linha(lista(projeto), R.id.tvNome, "Luz da sala"));
        // The swipe opens this question; answering yes sends the delete.
        confirmar("Deseja remover o aviso Luz da sala?");
        // A null lookup means the central no longer has a notice by that name.
        waitFor("the notice deleted at the central", () -> avisos.notice("Luz da sala") == null);
        waitFor("the list without it", () -> nomes(projeto).equals(List.of("Porta aberta")));
    }

    @Test
    public void theCentralGetsThePhonesPushTokenWhenTheProjectOpens() {
        // No project screen wait is needed; only the token's arrival matters.
        DesignerJobs.openProjectAs("ana@casa.com", "1234");
        DesignerJobs.connected();
        // The token the app gets from FirebaseMessaging must reach the central unchanged.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitFor("the token at the central", () -> token.equals(avisos.token()));
    }

    @Test
    public void aCentralOlderThan1_10GetsNoToken() {
        central.firmware(1, 9, 9, 0);
        SVisualProjeto projeto = DesignerJobs.openProjectAs("ana@casa.com", "1234");
        DesignerJobs.connected();
        LanJobs.waitFor("the project shown", projeto::isProjetoVisivel, 20000);
        // The users' data is asked after the central's information: by then the token had gone.
        waitFor("Ana's data checked", () -> !avisos.received(NoticeHandlers.VERSAO_USUARIO).isEmpty());
        // Checked only after VERSAO_USUARIO has been received, so an empty TOKEN_APP list means no
        // token was sent at any point before that.
        assertTrue(avisos.received(NoticeHandlers.TOKEN_APP).isEmpty());
    }

    @Test
    public void aGeneratedProjectsMenuOpensTheCentralsNotices() throws Exception {
        // Ana's project is a generated one (rooms and devices), on a central of 1.10.0 or later.
        new GeneratedProject().room(1, "Sala", "PossuiIluminacao=\"true\"")
                .device(10, "Luzes", 1, "", "<Botao Name=\"Teto\" Code=\"11\" Text=\"Teto\" JoinNumber=\"101\" FuncaoPadrao=\"LIGAR\"/>")
                .write(folder.getRoot(), "casa", "Casa", DesignerJobs.GUID);
        // installAs returns the project list activity; its first row is tapped next.
        android.app.Activity lista = DesignerJobs.installAs("ana@casa.com", "1234");
        ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildAt(0).findViewById(R.id.layoutPrincipal).performClick();
        Screens.idle();
        // If the activity after the list isn't the generated project, another screen came first;
        // the code then waits up to 20000 ms for the activity after that one and 5000 ms for the
        // next.
        android.app.Activity seguinte = DesignerJobs.next(lista, 5000);
        if (!(seguinte instanceof SVisualProjetoGerado)) {
            seguinte = DesignerJobs.next(DesignerJobs.next(seguinte, 20000), 5000);
        }
        // On failure the message names the activity actually reached.
        assertTrue(String.valueOf(seguinte), seguinte instanceof SVisualProjetoGerado);
        SVisualProjetoGerado projeto = (SVisualProjetoGerado) seguinte;
        DesignerJobs.connected();
        LanJobs.waitFor("the rooms", () -> LanJobs.shows(projeto, "Sala"), 20000);

        // Her remote access comes with the central's user list, asked once her data is checked (44 -> 45).
        waitFor("Ana's remote access", () -> Boolean.TRUE.equals(Suporte.getInstancia().getProjetoAtivo().getUsuario().getAcessoRemoto()));

        // The top bar's menu, "Avisos": the central's notices (68 -> 69).
        projeto.findViewById(R.id.ivMenu).performClick();
        Screens.idle();
        // The menu is an AlertDialog whose items are ITENS_MENU values, not strings, so they are
        // compared as enum values.
        ListView itens = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Object> opcoes = new ArrayList<>();
        for (int i = 0; i < itens.getAdapter().getCount(); i++) {
            opcoes.add(itens.getAdapter().getItem(i));
        }
        // This int shadows the avisos field; inside this method avisos is the menu position, not
        // the notice handlers.
        int avisos = opcoes.indexOf(ITENS_MENU.AVISOS);
        assertTrue(opcoes.toString(), avisos >= 0);
        // The row's view is built from the adapter so the click carries a real view.
        itens.performItemClick(itens.getAdapter().getView(avisos, null, itens), avisos, avisos);
        Screens.idle();
        waitFor("the central's notices", () -> nomes(projeto).equals(List.of("Porta aberta")));
        // In a generated project the notices are shown inside the fragment_equipamento container.
        assertTrue(projeto.findViewById(R.id.fragment_equipamento).isShown());
    }

    /** Ana's Permissoes.plist as the app keeps it, or null. */
    private static File permissoes(String email) {
        // Ana's files are kept under the app folder's Usuarios/<email>, searched here at every
        // depth.
        File pasta = new File(Constantes.PASTA_PRINCIPAL_APP + "/Usuarios/" + email);
        // The walk's stream is closed by the try; a folder that doesn't exist yet throws
        // IOException and gives null, so waitFor keeps polling.
        try (java.util.stream.Stream<java.nio.file.Path> arquivos = Files.walk(pasta.toPath())) {
            // The file must be non-empty and hold PermissoesAmbientes, so a file still being
            // written or lacking the rooms doesn't count.
            return arquivos.map(java.nio.file.Path::toFile)
                    .filter(f -> f.getName().equals("Permissoes.plist") && f.length() > 0 && ler(f).contains("PermissoesAmbientes"))
                    .findFirst().orElse(null);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static String ler(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A failed read gives "", which fails the contains check in permissoes.
            return "";
        }
    }

    /** Back twice on the project: the exit dialog's options. */
    private static List<String> sair(SVisualProjeto projeto) {
        // The exit dialog is read after the second back press.
        projeto.onBackPressed();
        projeto.onBackPressed();
        Screens.idle();
        // The options come back as texts, in the dialog's order, for escolher to look up.
        return Screens.texts(((AlertDialog) ShadowDialog.getLatestDialog()).getListView());
    }

    private static void escolher(List<String> opcoes, String opcao) {
        ListView lista = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The index in opcoes is used as the list position, so opcoes must come from this same
        // dialog.
        int i = opcoes.indexOf(opcao);
        assertTrue(opcoes.toString(), i >= 0);
        lista.performItemClick(null, i, i);
        Screens.idle();
    }

    /** The view of the notice screen of that type, once it is the one on top. */
    private static View tela(FragmentActivity projeto, Class<? extends Fragment> tipo) {
        // The fragment on top is the last in getFragments; it must be of the wanted type and
        // already have its view.
        waitFor("the screen " + tipo.getSimpleName(), () -> {
            List<Fragment> telas = projeto.getSupportFragmentManager().getFragments();
            return !telas.isEmpty() && tipo.isInstance(telas.get(telas.size() - 1)) && telas.get(telas.size() - 1).getView() != null;
        });
        return LanJobs.fragment(projeto, tipo).requireView();
    }

    /** Taps the time's row and sets it on the clock that opens. */
    private static void horario(View linha, int hora, int minuto) {
        linha.performClick();
        Screens.idle();
        // Assumes the newest dialog is the clock that the row's click opened.
        android.app.TimePickerDialog relogio = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        relogio.updateTime(hora, minuto);
        // The positive button applies the time to the row.
        relogio.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private static void proximo(View tela) {
        // Every wizard screen moves on through its btnProximo, followed by idle so the next screen
        // is added.
        tela.findViewById(R.id.btnProximo).performClick();
        Screens.idle();
    }

    private static RecyclerView lista(FragmentActivity projeto) {
        return tela(projeto, STelaAvisoLista.class).findViewById(R.id.rvNotificacoes);
    }

    private static List<String> nomes(FragmentActivity projeto) {
        return textos(lista(projeto), R.id.tvNome);
    }

    private static boolean ativo(SVisualProjeto projeto, String nome) {
        // sChecado is read as a checkable view; its checked state is the notice's on/off state on
        // the list.
        return ((CheckBox) linha(lista(projeto), R.id.tvNome, nome).findViewById(R.id.sChecado)).isChecked();
    }

    private static List<String> textos(RecyclerView lista, int id) {
        List<String> textos = new ArrayList<>();
        // Only rows currently laid out are children, so rows scrolled off-screen aren't counted.
        for (int i = 0; i < lista.getChildCount(); i++) {
            textos.add(((TextView) lista.getChildAt(i).findViewById(id)).getText().toString());
        }
        return textos;
    }

    private static View linha(RecyclerView lista, int id, String texto) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (texto.equals(((TextView) lista.getChildAt(i).findViewById(id)).getText().toString())) {
                return lista.getChildAt(i);
            }
        }
        // The error names every visible text so a failing lookup shows what the list held.
        throw new AssertionError("no row " + texto + " in " + textos(lista, id));
    }

    /** A finger drags the row to the left across the list. */
    private static void arrastarParaEsquerda(RecyclerView lista, View linha) {
        // The touch runs along the row's vertical middle, starting 10 px in from the right edge.
        float y = linha.getTop() + linha.getHeight() / 2f;
        float x = lista.getWidth() - 10;
        long inicio = android.os.SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(android.view.MotionEvent.obtain(inicio, inicio, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each a tenth of the width further left; with a width of 400 the
        // x goes 350, 310 … down to -10.
        for (int passo = 1; passo <= 10; passo++) {
            lista.dispatchTouchEvent(android.view.MotionEvent.obtain(inicio, inicio + passo * 10,
                    android.view.MotionEvent.ACTION_MOVE, x - passo * lista.getWidth() / 10f, y, 0));
        }
        // The finger lifts at x 5, 120 ms after it went down.
        lista.dispatchTouchEvent(android.view.MotionEvent.obtain(inicio, inicio + 120, android.view.MotionEvent.ACTION_UP, 5, y, 0));
        // Waits 500 ms before the caller starts looking for the question.
        DesignerJobs.pause(500);
    }

    /** The app's question with that text, answered yes. */
    private static void confirmar(String pergunta) {
        // The newest dialog must be showing and contain the question's text; an older or dismissed
        // dialog keeps the wait polling.
        waitFor("the question " + pergunta, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && LanJobs.shows(ShadowDialog.getLatestDialog(), pergunta));
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // The app's question is a custom dialog whose yes answer is btnOk.
        dialogo.findViewById(R.id.btnOk).performClick();
        Screens.idle();
    }
}
