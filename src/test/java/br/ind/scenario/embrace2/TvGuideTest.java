package br.ind.scenario.embrace2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.biblioteca.componentes.DTGridView;
import br.ind.scenario.embrace2.biblioteca.componentes.DTGridViewCell;
import br.ind.scenario.embrace2.biblioteca.scenario.guiarapido.ViewProgramacaoAgora;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.SVisualGuiaTV;
import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.central.TvGuideHandlers;
import br.ind.scenario.embrace2.componentes.SButton;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The TV guide of a designer project, from the app's start against the central stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TvGuideTest {

    static final String GUID = "{6B29FC40-CA47-1067-B31D-00DD010662DA}";
    static final byte[] MAC = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E};
    static final int DEVICE = 12;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CentralStandIn central;
    private TvGuideHandlers guia;
    private Activity aberto;

    @Before
    public void setUp() throws Exception {
        AppStorage.clear();
        central = new CentralStandIn("Central Casa", MAC, new ProjectFolder(folder.getRoot(), Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        guia = new TvGuideHandlers()
                .file(0, GuideData.configuracao(1, 1, 1))
                .file(5, GuideData.grades())
                .file(3, GuideData.banco(1))
                .file(6, GuideData.logos())
                .register(central);
        LanJobs.useCentral(central);
        // The app's discovery socket on a free port of its own: other test runs on this machine may hold its usual one.
        try (java.net.DatagramSocket livre = new java.net.DatagramSocket(0)) {
            System.setProperty("embrace.discovery.localPort", String.valueOf(livre.getLocalPort()));
        }
    }

    @After
    public void tearDown() {
        // The app's singletons outlive the test: the project's connection and a guide check it left
        // under way go with it. The phone leaves the project (its receiving thread ends with it).
        if (aberto != null) {
            DesignerJobs.end(aberto);
        }
        GerenciadorProjeto.getInstance().desconectar();
        GerenciadorProjeto.getInstance().uptateTvGuideDownloadListeners(false);
        central.close();
        AppStorage.clear();
    }

    @Test
    public void getsTheGuideFromTheCentralThenOnlyWhatIsNewer() throws Exception {
        SVisualProjeto projeto = openProject(GuideData.GRADE);
        // Connected (or on opening the guide) the app asks for the configuration, then the grids,
        // logos and database. The button's JumpPage opens the guide of device 12, whose grid the
        // project names.
        SVisualGuiaTV guiaTV = openGuideWithItsFiles(projeto);
        assertEquals(Arrays.asList(0, 5, 6, 3), guia.requested().subList(0, 4));
        assertTrue(new File(Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "Banco/c1.has").isFile());
        assertTrue(new File(Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "Logos/um.png").isFile());
        LanJobs.waitFor("the programme grid", () -> shows(guiaTV, "Canal Um ", " v1"), 10000);
        assertTrue(texts(guiaTV).containsAll(Arrays.asList("TV Sala", "7", "12", "25")));

        // Opening the guide again checks it again: the same versions, only the configuration comes.
        int pedidos = settled();
        closeGuide(projeto);
        openGuide(projeto);
        LanJobs.waitFor("the configuration", () -> guia.requested().size() == pedidos + 1 && configurationOnly(), 10000);
        assertEquals(Integer.valueOf(0), guia.requested().get(pedidos));

        // The central gets a newer database: only the database comes.
        guia.file(0, GuideData.configuracao(2, 1, 1)).file(3, GuideData.banco(2));
        closeGuide(projeto);
        openGuide(projeto);
        LanJobs.waitFor("the new database", () -> guia.requested().size() == pedidos + 3 && downloadDone(), 20000);
        assertEquals(Arrays.asList(0, 3), guia.requested().subList(pedidos + 1, pedidos + 3));
        closeGuide(projeto);
        SVisualGuiaTV deNovo = openGuide(projeto);
        LanJobs.waitFor("the new programmes", () -> shows(deNovo, "Canal Dois ", " v2"), 10000);
        assertFalse(shows(deNovo, "Canal Dois ", " v1"));
    }

    @Test
    public void browsesTheGridTheDetailsAndTheQuickGuideAndTunesTheChosenChannel() throws Exception {
        SVisualProjeto projeto = openProject(GuideData.GRADE);
        SVisualGuiaTV guiaTV = openGuideWithItsFiles(projeto);
        LanJobs.waitFor("the programme grid", () -> shows(guiaTV, "Canal Tres ", " v1"), 10000);

        // The channel column: touching channel 12 sends its three digits to the guide's device.
        ViewGroup tabela = guiaTV.findViewById(R.id.tabelaCanais);
        tap(childTagged(tabela, "12"));
        LanJobs.waitFor("the channel's digits", () -> guia.digits().contains(DEVICE + ":012"), 5000);

        // A programme's details, and from them its channel.
        DTGridViewCell celula = cell(guiaTV, "Canal Tres ");
        String titulo = ((java.util.HashMap<?, ?>) celula.getTag()).get("titulo").toString();
        celula.performClick();
        Screens.idle();
        Dialog detalhes = shownDialog(titulo);
        assertTrue(Screens.texts(detalhes.getWindow().getDecorView()).containsAll(Arrays.asList(titulo, "VARIEDADES",
                projeto.getString(R.string.classificacao) + " Livre", "Programa das " + titulo.replaceAll(".* (\\d+)h v1", "$1") + " horas")));
        detalhes.findViewById(R.id.detalhesIrParaCanal).performClick();
        LanJobs.waitFor("the programme's channel", () -> guia.digits().contains(DEVICE + ":025"), 5000);
        detalhes.findViewById(R.id.detalheBotaoFechar).performClick();
        Screens.idle();
        assertFalse(detalhes.isShowing());
        closeGuide(projeto);

        // The quick guide: a swipe from the left edge opens the channel list of the project's guide.
        View drawer = projeto.findViewById(R.id.slidingmenumain);
        swipe(drawer, 2, 400);
        ListView canais = projeto.findViewById(R.id.listViewCanaisGuiaRapido);
        LanJobs.waitFor("the quick guide's channels", () -> canais.isShown() && canais.getChildCount() == 3, 5000);
        assertEquals("TV Sala", ((TextView) projeto.findViewById(R.id.botaoGuigaRapido)).getText().toString());
        canais.getChildAt(0).performClick();
        LanJobs.waitFor("channel 7's digits", () -> guia.digits().contains(DEVICE + ":007"), 5000);
        // A long press shows the channel's programmes, the one on the air first in sight.
        canais.getChildAt(1).performLongClick();
        Screens.idle();
        Dialog programas = shownDialog("Canal Dois");
        LanJobs.waitFor("the channel's programmes", () -> Screens.texts(programas.getWindow().getDecorView())
                .contains(GuideData.titulo("Canal Dois", GuideData.horaAtual(), 1)), 5000);
        // The programme on the air is marked by a bar that its row draws.
        View noAr = GeneratedProjectTest.find(programas.getWindow().getDecorView(), GuideData.titulo("Canal Dois", GuideData.horaAtual(), 1));
        while (!(noAr instanceof ViewProgramacaoAgora)) {
            noAr = (View) noAr.getParent();
        }
        assertFalse(noAr.willNotDraw());
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void theTimeLineStandsAtTheTimeOfTheHoursAbove() throws Exception {
        SVisualProjeto projeto = openProject(GuideData.GRADE);
        int antes = minutesToday();
        SVisualGuiaTV guiaTV = openGuideWithItsFiles(projeto);
        LanJobs.waitFor("the programme grid", () -> shows(guiaTV, "Canal Um ", " v1"), 10000);
        int depois = minutesToday();
        // At 420 dpi the hours above give a half hour 315 px, so a minute is 10.5 px from midnight,
        // where the grid begins.
        int margem = ((FrameLayout.LayoutParams) guiaTV.findViewById(R.id.linhaTempo).getLayoutParams()).leftMargin;
        assertTrue("the line at " + margem + " px", antes * 315 / 30 <= margem && margem <= depois * 315 / 30);
    }

    @Test
    public void showsEachProgrammeOnOneCellAfterTheGridReloads() throws Exception {
        SVisualProjeto projeto = openProject(GuideData.GRADE);
        SVisualGuiaTV guiaTV = openGuideWithItsFiles(projeto);
        LanJobs.waitFor("the programme grid", () -> shows(guiaTV, "Canal Um ", " v1"), 10000);

        // The grid loaded again (as on rotation): its new cells replace the old ones.
        ((DTGridView) guiaTV.findViewById(R.id.gridProgramacao)).reloadData();
        Screens.idle();
        List<String> titulos = texts(guiaTV.findViewById(R.id.layoutGird)).stream()
                .filter(texto -> texto.endsWith(" v1")).collect(Collectors.toList());
        assertFalse(titulos.isEmpty());
        for (String titulo : titulos) {
            assertEquals(titulo, 1, Collections.frequency(titulos, titulo));
        }
    }

    @Test
    public void adjustsTheGridTheChannelsAndTheFavouritesInTheirOrder() throws Exception {
        SVisualProjeto projeto = openProject(null);
        SVisualGuiaTV guiaTV = openGuideWithItsFiles(projeto);
        // No grid chosen yet: the guide says so.
        LanJobs.waitFor("the notice", () -> shownDialog(projeto.getString(R.string.nenhumaGrade)) != null, 10000);
        press(shownDialog(projeto.getString(R.string.nenhumaGrade)), DialogInterface.BUTTON_NEUTRAL);

        guiaTV.findViewById(R.id.botao_ajustes).performClick();
        Screens.idle();
        // The grid: São Paulo's channels, each at its number.
        tap(guiaTV.findViewById(R.id.ajustesLayoutLinha6));
        ListView grades = shownDialog(projeto.getString(R.string.gradesDisponiveis)).findViewById(R.id.listaCanaisGrade);
        LanJobs.waitFor("the grids", () -> grades.getChildCount() == 2, 5000);
        row(grades, R.id.linhaListaCidade, R.id.textNomeDoCidade, GuideData.NOME_GRADE).performClick();
        press(shownDialog(projeto.getString(R.string.substituirGradeAtual)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(texts(guiaTV).contains(projeto.getString(R.string.gradeAtual) + " " + GuideData.NOME_GRADE));

        // The channel grid: channel 12 leaves it (and so the grid is no longer São Paulo's).
        tap(guiaTV.findViewById(R.id.ajustesLayoutLinha4));
        LanJobs.waitFor("the channels", () -> guiaTV.findViewById(R.id.listaCanais) != null
                && ((ListView) guiaTV.findViewById(R.id.listaCanais)).getChildCount() > 3, 5000);
        ListView canais = guiaTV.findViewById(R.id.listaCanais);
        row(canais, R.id.linhaListaCanal, R.id.textNomeDoCanal, "Canal Dois").performClick();
        press(shownDialog(projeto.getString(R.string.GTVEditarGradeCanais)), DialogInterface.BUTTON_POSITIVE);
        guiaTV.findViewById(R.id.botaoVoltar).performClick();
        Screens.idle();
        assertFalse(texts(guiaTV).contains(projeto.getString(R.string.gradeAtual) + " " + GuideData.NOME_GRADE));

        // Favourites: channels 7 and 25, then 25 dragged before 7.
        tap(guiaTV.findViewById(R.id.ajustesLayoutLinha3));
        LanJobs.waitFor("the favourites' list", () -> guiaTV.findViewById(R.id.favoritosListaCanais) != null
                && ((ListView) guiaTV.findViewById(R.id.favoritosListaCanais)).getChildCount() == 2, 5000);
        ListView favoritos = guiaTV.findViewById(R.id.favoritosListaCanais);
        row(favoritos, R.id.favoritosLinhaListaFavorito, R.id.favoritosTextoNomeCanal, "Canal Um").performClick();
        row(favoritos, R.id.favoritosLinhaListaFavorito, R.id.favoritosTextoNomeCanal, "Canal Tres").performClick();
        guiaTV.findViewById(R.id.favoritosBotaoOrdenar).performClick();
        Screens.idle();
        ListView ordem = guiaTV.findViewById(R.id.dragSortListView1);
        LanJobs.waitFor("the favourites to order", () -> ordem.getChildCount() == 2, 5000);
        drag(ordem, 1, 0);
        guiaTV.findViewById(R.id.favoritosOrdenarBotaoVoltar).performClick();
        Screens.idle();

        // The favourites' tab shows them alone, in that order; the full grid keeps 7 and 25.
        guiaTV.findViewById(R.id.botao_favoritos).performClick();
        LanJobs.waitFor("the favourites", () -> shows(guiaTV, "Canal Tres ", " v1"), 10000);
        assertEquals(Arrays.asList("025", "007"), tags(visible(guiaTV, R.id.tabelaCanais)));
        guiaTV.findViewById(R.id.botao_programacao).performClick();
        LanJobs.waitFor("the grid", () -> shows(guiaTV, "Canal Um ", " v1"), 10000);
        assertEquals(Arrays.asList("007", "025"), tags(visible(guiaTV, R.id.tabelaCanais)));
    }

    @Test
    public void remindsOfAProgrammeInTheCalendarAndForgetsIt() throws Exception {
        Robolectric.setupContentProvider(CalendarStore.class, CalendarContract.AUTHORITY);
        SVisualProjeto projeto = openProject(GuideData.GRADE);
        SVisualGuiaTV guiaTV = openGuideWithItsFiles(projeto);
        // The programme on the air, which the grid shows whatever the hour.
        String titulo = GuideData.titulo("Canal Dois", GuideData.horaAtual(), 1);
        LanJobs.waitFor("the programme grid", () -> shows(guiaTV, titulo, titulo), 10000);
        DTGridViewCell celula = cell(guiaTV, titulo);
        assertEquals(View.GONE, celula.getChildAt(1).getVisibility());

        // Details, the reminder button, 15 minutes before, saved: an event with its reminder.
        celula.performClick();
        Screens.idle();
        Dialog detalhes = shownDialog(titulo);
        detalhes.findViewById(R.id.imgBtnAgendarLembrete).performClick();
        Screens.idle();
        androidx.appcompat.app.AlertDialog intervalos = (androidx.appcompat.app.AlertDialog) shownDialog(projeto.getString(R.string.TITULO_LEMBRETE_GUIATV));
        LanJobs.waitFor("the intervals", () -> intervalos.getListView().getChildCount() > 2, 5000);
        row(intervalos.getListView(), R.id.check, R.id.label, projeto.getString(R.string.LABEL_LEMBRETE_15_MIN)).performClick();
        press(intervalos, DialogInterface.BUTTON_POSITIVE);
        ContentResolver calendario = projeto.getContentResolver();
        long evento;
        try (Cursor eventos = calendario.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID,
                CalendarContract.Events.EVENT_TIMEZONE}, CalendarContract.Events.TITLE + " = ?", new String[]{titulo}, null)) {
            assertTrue(eventos.moveToFirst());
            evento = eventos.getLong(0);
            // The event's time zone is the phone's zone ID, as the calendar takes it.
            assertEquals(TimeZone.getDefault().getID(), eventos.getString(1));
        }
        try (Cursor lembretes = calendario.query(CalendarContract.Reminders.CONTENT_URI, new String[]{CalendarContract.Reminders.MINUTES},
                CalendarContract.Reminders.EVENT_ID + " = ?", new String[]{String.valueOf(evento)}, null)) {
            assertTrue(lembretes.moveToFirst());
            assertEquals(15, lembretes.getInt(0));
            assertEquals(1, lembretes.getCount());
        }
        // Closed, the programme's cell shows the reminder.
        detalhes.findViewById(R.id.detalheBotaoFechar).performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, cell(guiaTV, titulo).getChildAt(1).getVisibility());

        // "No reminder" takes the event out of the calendar.
        cell(guiaTV, titulo).performClick();
        Screens.idle();
        Dialog deNovo = shownDialog(titulo);
        deNovo.findViewById(R.id.imgBtnAgendarLembrete).performClick();
        Screens.idle();
        androidx.appcompat.app.AlertDialog outros = (androidx.appcompat.app.AlertDialog) shownDialog(projeto.getString(R.string.TITULO_LEMBRETE_GUIATV));
        LanJobs.waitFor("the intervals", () -> outros.getListView().getChildCount() > 2, 5000);
        assertTrue(((CheckBox) row(outros.getListView(), R.id.check, R.id.label, projeto.getString(R.string.LABEL_LEMBRETE_15_MIN))).isChecked());
        row(outros.getListView(), R.id.check, R.id.label, projeto.getString(R.string.LABEL_LEMBRETE_INVALIDO)).performClick();
        press(outros, DialogInterface.BUTTON_POSITIVE);
        try (Cursor eventos = calendario.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, eventos.getCount());
        }
        deNovo.findViewById(R.id.detalheBotaoFechar).performClick();
        Screens.idle();
        assertEquals(View.GONE, cell(guiaTV, titulo).getChildAt(1).getVisibility());
    }

    @Test
    public void guardsTheAdjustmentsWithThePasswordSetThere() throws Exception {
        SVisualProjeto projeto = openProject(GuideData.GRADE);
        SVisualGuiaTV guiaTV = openGuideWithItsFiles(projeto);
        LanJobs.waitFor("the programme grid", () -> shows(guiaTV, "Canal Um ", " v1"), 10000);
        guiaTV.findViewById(R.id.botao_ajustes).performClick();
        Screens.idle();

        // A password typed twice; a different second one is refused and may be typed again.
        tap(guiaTV.findViewById(R.id.ajustesLayoutLinha5));
        Dialog senha = shownDialog(projeto.getString(R.string.editarCadastrarSenha));
        type(senha, R.id.editTextSenha, "1234");
        senha.findViewById(R.id.btnSalvar).performClick();
        assertEquals(projeto.getString(R.string.digiteNovamenteSenha), ((TextView) senha.findViewById(R.id.textViewMensagemSenha)).getText().toString());
        type(senha, R.id.editTextSenha, "9999");
        senha.findViewById(R.id.btnSalvar).performClick();
        press(shownDialog(projeto.getString(R.string.senhaNaoConfere)), DialogInterface.BUTTON_NEUTRAL);
        type(senha, R.id.editTextSenha, "1234");
        senha.findViewById(R.id.btnSalvar).performClick();
        press(shownDialog(projeto.getString(R.string.senhaCadastradaComSucesso)), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(senha.isShowing());

        // Back to the adjustments: asked for it; a wrong one keeps them closed.
        guiaTV.findViewById(R.id.botao_programacao).performClick();
        Screens.idle();
        guiaTV.findViewById(R.id.botao_ajustes).performClick();
        Screens.idle();
        Dialog pedido = dialogWith(R.id.btnEnviar);
        type(pedido, R.id.editTextSenha, "0000");
        pedido.findViewById(R.id.btnEnviar).performClick();
        press(shownDialog(projeto.getString(R.string.senhaIncorreta)), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(pedido.isShowing());
        assertFalse(guiaTV.findViewById(R.id.botao_ajustes).isSelected());
        type(pedido, R.id.editTextSenha, "1234");
        pedido.findViewById(R.id.btnEnviar).performClick();
        Screens.idle();
        assertFalse(pedido.isShowing());
        assertTrue(guiaTV.findViewById(R.id.ajustesLayoutLinha5).isShown());
    }

    @Test
    public void sharesTheConfigurationWithAnotherPhoneBothWays() throws Exception {
        OtherPhone outro = new OtherPhone();
        int fechada;
        try (java.net.ServerSocket livre = new java.net.ServerSocket(0)) {
            fechada = livre.getLocalPort();
        }
        System.setProperty("embrace.internet.check.url", "http://127.0.0.1:" + fechada + "/");
        SVisualProjeto projeto = openProject(GuideData.GRADE);
        SVisualGuiaTV guiaTV = openGuideWithItsFiles(projeto);
        LanJobs.waitFor("the programme grid", () -> shows(guiaTV, "Canal Um ", " v1"), 10000);
        guiaTV.findViewById(R.id.botao_ajustes).performClick();
        Screens.idle();

        // Receiving: the other phone's channels (favourite 25), password, grid and newer database.
        byte[] banco = GuideData.bancoPlist(9);
        byte[] logos = GuideData.logos();
        Thread enviando = outro.send(GuideData.configuracaoCanais("4321", "c3"), logos, banco);
        tap(guiaTV.findViewById(R.id.ajustesLayoutLinha2));
        enviando.join(20000);
        LanJobs.waitFor("the received configuration processed", () -> new File(Constantes.CONST_GUIATV_PASTA_PRINCIPAL
                + "Banco/BDDate.has").lastModified() > 0 && !GerenciadorProjeto.getInstance().getTVGuideState()
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()), 20000);
        guiaTV.findViewById(R.id.botao_favoritos).performClick();
        LanJobs.waitFor("the received favourites and programmes", () -> shows(guiaTV, "Canal Tres ", " v9"), 10000);
        assertEquals(Arrays.asList("25"), tags(visible(guiaTV, R.id.tabelaCanais)));

        // Sending back: the adjustments now ask for the received password; the three files go.
        guiaTV.findViewById(R.id.botao_ajustes).performClick();
        Screens.idle();
        Dialog pedido = dialogWith(R.id.btnEnviar);
        type(pedido, R.id.editTextSenha, "4321");
        pedido.findViewById(R.id.btnEnviar).performClick();
        Screens.idle();
        tap(guiaTV.findViewById(R.id.ajustesLayoutLinha1));
        List<byte[]> recebidos = outro.receive(10000);
        NSDictionary conf = (NSDictionary) PropertyListParser.parse(recebidos.get(0));
        NSDictionary configuracao = (NSDictionary) conf.objectForKey("Configuration");
        assertEquals("4321", configuracao.objectForKey("SenhaGuiaTV").toString());
        assertEquals(GuideData.GRADE, configuracao.objectForKey("Path").toString());
        assertEquals("YES", ((NSDictionary) conf.objectForKey("c3")).objectForKey("Favorite").toString());
        assertTrue(Arrays.equals(logos, recebidos.get(1)));
        assertTrue(Arrays.equals(banco, recebidos.get(2)));
    }

    static void type(Dialog dialog, int id, String texto) {
        ((EditText) dialog.findViewById(id)).setText(texto);
        Screens.idle();
    }

    /** The shown dialog whose texts hold this one. */
    static Dialog shownDialog(String texto) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Screens.texts(dialog.getWindow().getDecorView()).contains(texto)) {
                return dialog;
            }
        }
        return null;
    }

    /** The shown dialog holding a view with this id. */
    static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** One of an alert's buttons. */
    static void press(Dialog dialog, int which) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        Screens.idle();
    }

    /** The row view of a list's item whose text view shows the text. */
    static View row(ListView lista, int linha, int texto, String valor) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            View item = lista.getChildAt(i);
            TextView campo = item.findViewById(texto);
            if (campo != null && campo.isShown() && valor.contentEquals(campo.getText())) {
                return item.findViewById(linha);
            }
        }
        throw new AssertionError("no row showing " + valor);
    }

    /** The shown view with this id (panels hidden behind others keep theirs). */
    static ViewGroup visible(View raiz, int id) {
        if (raiz.getId() == id && raiz.isShown()) {
            return (ViewGroup) raiz;
        }
        if (raiz instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                ViewGroup achado = visible(((ViewGroup) raiz).getChildAt(i), id);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    static List<Object> tags(ViewGroup grupo) {
        List<Object> tags = new java.util.ArrayList<>();
        for (int i = 0; i < grupo.getChildCount(); i++) {
            tags.add(grupo.getChildAt(i).getTag());
        }
        return tags;
    }

    /** A long press on a row of the list, then the finger moved onto another row and lifted. */
    static void drag(ListView lista, int de, int para) {
        View origem = lista.getChildAt(de);
        View destino = lista.getChildAt(para);
        long t = SystemClock.uptimeMillis();
        float x = lista.getWidth() / 2f;
        float y0 = origem.getTop() + origem.getHeight() / 2f;
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // While the row is lifted the display's frames come every 16 ms, as a phone's do: the
        // lifted row asks for every frame.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
                .idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 5));
        float y1 = destino.getTop() + destino.getHeight() / 2f;
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y1, 0));
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 650, MotionEvent.ACTION_UP, x, y1, 0));
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        // The next frames show the list in its new order.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** The child of the group whose tag is the text. */
    static View childTagged(ViewGroup grupo, String tag) {
        for (int i = 0; i < grupo.getChildCount(); i++) {
            if (tag.equals(grupo.getChildAt(i).getTag())) {
                return grupo.getChildAt(i);
            }
        }
        throw new AssertionError("no child tagged " + tag);
    }

    /** A programme cell of the grid whose title starts so. */
    static DTGridViewCell cell(View guia, String inicio) {
        ViewGroup grade = guia.findViewById(R.id.layoutGird);
        for (int i = 0; i < grade.getChildCount(); i++) {
            View filho = grade.getChildAt(i);
            if (filho instanceof DTGridViewCell && String.valueOf(((java.util.Map<?, ?>) filho.getTag()).get("titulo")).startsWith(inicio)) {
                return (DTGridViewCell) filho;
            }
        }
        throw new AssertionError("no programme of " + inicio);
    }

    /** A finger sliding right from x0 to x1. */
    static void swipe(View view, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y, 0));
        Screens.idle();
    }

    /** Every file of the guide's check is saved: the configuration is kept as the old one. */
    static boolean downloadDone() {
        return !GerenciadorProjeto.getInstance().getTVGuideState()
                && !new File(Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "GUIAConf.plist").exists()
                && new File(Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "GUIAConfAntigo.plist").exists();
    }

    /**
     * Opens the guide once its files are on the phone: the check that follows the connection gets
     * them when it runs; else opening the guide gets them, and the guide is opened again.
     */
    private SVisualGuiaTV openGuideWithItsFiles(SVisualProjeto projeto) throws InterruptedException {
        long limite = System.currentTimeMillis() + 3000;
        LanJobs.waitFor("the connection's check", () -> guia.requested().isEmpty() ? System.currentTimeMillis() > limite
                : guia.requested().size() >= 4 && downloadDone(), 20000);
        if (guia.requested().isEmpty()) {
            openGuide(projeto);
            LanJobs.waitFor("the guide's files", () -> guia.requested().size() >= 4 && downloadDone(), 20000);
            closeGuide(projeto);
        }
        settled();
        return openGuide(projeto);
    }

    /** Waits until no check of the guide is under way; the number of files asked for by then. */
    private int settled() throws InterruptedException {
        int antes;
        do {
            antes = guia.requested().size();
            LanJobs.waitFor("the checks", () -> !GerenciadorProjeto.getInstance().getTVGuideState(), 10000);
            Thread.sleep(500);
        } while (antes != guia.requested().size() || GerenciadorProjeto.getInstance().getTVGuideState());
        return antes;
    }

    /** A check that found nothing newer: the configuration stays as the new one, nothing else comes. */
    static boolean configurationOnly() {
        return !GerenciadorProjeto.getInstance().getTVGuideState()
                && new File(Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "GUIAConf.plist").exists();
    }

    /** Taps the page's button; the guide opens in the project's screen. */
    static SVisualGuiaTV openGuide(SVisualProjeto projeto) {
        tap(button(projeto.getWindow().getDecorView()));
        LanJobs.waitFor("the guide", () -> GeneratedProjectTest.view(projeto.getWindow().getDecorView(), SVisualGuiaTV.class) != null, 10000);
        return GeneratedProjectTest.view(projeto.getWindow().getDecorView(), SVisualGuiaTV.class);
    }

    /** The guide's exit button: back to the project's page. */
    static void closeGuide(SVisualProjeto projeto) {
        SVisualGuiaTV guiaTV = GeneratedProjectTest.view(projeto.getWindow().getDecorView(), SVisualGuiaTV.class);
        guiaTV.findViewById(R.id.botao_sair).performClick();
        LanJobs.waitFor("the page", () -> LanJobs.shows(projeto, "Sala"), 10000);
    }

    static int minutesToday() {
        java.util.Calendar agora = java.util.Calendar.getInstance();
        return agora.get(java.util.Calendar.HOUR_OF_DAY) * 60 + agora.get(java.util.Calendar.MINUTE);
    }

    static List<String> texts(View view) {
        return Screens.texts(view);
    }

    /** Whether a text starting and ending so is shown. */
    static boolean shows(View view, String inicio, String fim) {
        for (String texto : texts(view)) {
            if (texto.startsWith(inicio) && texto.endsWith(fim)) {
                return true;
            }
        }
        return false;
    }

    /** From the app's start: the installation added from the LAN, its project downloaded and opened. */
    private SVisualProjeto openProject(String grade) throws Exception {
        DesignerProject.writeWithTvGuide(folder.getRoot(), "casa", "Casa", GUID, "TV Sala", DEVICE, grade);
        Activity lista = AppStorage.openProjectList();
        LanJobs.addInstallationFromLan(lista);
        LanJobs.waitFor("the installed project", () -> ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildCount() == 1, 5000);
        Activity download = LanJobs.tapProject(lista, 0);
        Activity listaDeNovo = LanJobs.next(download, 20000);
        Activity projeto = LanJobs.next(listaDeNovo, 5000);
        aberto = projeto;
        LanJobs.waitFor("the first page", () -> LanJobs.shows(projeto, "Sala"), 20000);
        LanJobs.waitFor("the opening exchange with the central", () -> GerenciadorProjeto.getInstance().isMirrorDone(), 10000);
        return (SVisualProjeto) projeto;
    }

    static SButton button(View root) {
        return GeneratedProjectTest.view(root, SButton.class);
    }

    /** A finger's tap: down, then up. */
    static void tap(View view) {
        long agora = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, 5, 5, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(agora, agora + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        Screens.idle();
    }
}
