package br.ind.scenario.embrace2;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.biblioteca.componentes.DTGridViewCell;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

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
    }

    @After
    public void tearDown() {
        central.close();
        AppStorage.clear();
    }

    @Test
    public void getsTheGuideFromTheCentralThenOnlyWhatIsNewer() throws Exception {
        SVisualProjeto projeto = openProject(GuideData.GRADE);
        // Connected, the app asks for the configuration, then the grids, logos and database.
        LanJobs.waitFor("the guide's files", () -> guia.requested().size() == 4 && downloadDone(), 20000);
        assertEquals(Arrays.asList(0, 5, 6, 3), guia.requested());
        assertTrue(new File(Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "Banco/c1.has").isFile());
        assertTrue(new File(Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "Logos/um.png").isFile());

        // The button's JumpPage opens the guide of device 12, whose grid the project names.
        SVisualGuiaTV guiaTV = openGuide(projeto);
        LanJobs.waitFor("the programme grid", () -> shows(guiaTV, "Canal Um ", " v1"), 10000);
        assertTrue(texts(guiaTV).containsAll(Arrays.asList("TV Sala", "7", "12", "25")));
        // Opening the guide checks it again: the same versions, only the configuration comes.
        LanJobs.waitFor("the configuration", () -> guia.requested().size() == 5 && configurationOnly(), 10000);
        assertEquals(Integer.valueOf(0), guia.requested().get(4));

        // The central gets a newer database: only the database comes.
        guia.file(0, GuideData.configuracao(2, 1, 1)).file(3, GuideData.banco(2));
        closeGuide(projeto);
        openGuide(projeto);
        LanJobs.waitFor("the new database", () -> guia.requested().size() == 7 && downloadDone(), 20000);
        assertEquals(Arrays.asList(0, 3), guia.requested().subList(5, 7));
        closeGuide(projeto);
        SVisualGuiaTV deNovo = openGuide(projeto);
        LanJobs.waitFor("the new programmes", () -> shows(deNovo, "Canal Dois ", " v2"), 10000);
        assertFalse(shows(deNovo, "Canal Dois ", " v1"));
    }

    @Test
    public void browsesTheGridTheDetailsAndTheQuickGuideAndTunesTheChosenChannel() throws Exception {
        SVisualProjeto projeto = openProject(GuideData.GRADE);
        LanJobs.waitFor("the guide's files", () -> guia.requested().size() == 4 && downloadDone(), 20000);
        SVisualGuiaTV guiaTV = openGuide(projeto);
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
        Dialog detalhes = ShadowDialog.getLatestDialog();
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
        Dialog programas = ShadowDialog.getLatestDialog();
        LanJobs.waitFor("the channel's programmes", () -> Screens.texts(programas.getWindow().getDecorView())
                .contains(GuideData.titulo("Canal Dois", GuideData.horaAtual(), 1)), 5000);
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

    /** A check that found nothing newer: the configuration stays as the new one, nothing else comes. */
    static boolean configurationOnly() {
        return !GerenciadorProjeto.getInstance().getTVGuideState()
                && new File(Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "GUIAConf.plist").exists();
    }

    /** Taps the page's button; the guide opens in the project's screen. */
    static SVisualGuiaTV openGuide(SVisualProjeto projeto) {
        tap(button(projeto.getWindow().getDecorView()));
        LanJobs.waitFor("the guide", () -> find(projeto.getWindow().getDecorView(), SVisualGuiaTV.class) != null, 10000);
        return find(projeto.getWindow().getDecorView(), SVisualGuiaTV.class);
    }

    /** The guide's exit button: back to the project's page. */
    static void closeGuide(SVisualProjeto projeto) {
        SVisualGuiaTV guiaTV = find(projeto.getWindow().getDecorView(), SVisualGuiaTV.class);
        guiaTV.findViewById(R.id.botao_sair).performClick();
        LanJobs.waitFor("the page", () -> LanJobs.shows(projeto, "Sala"), 10000);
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
        LanJobs.waitFor("the first page", () -> LanJobs.shows(projeto, "Sala"), 20000);
        LanJobs.waitFor("the opening exchange with the central", () -> GerenciadorProjeto.getInstance().isMirrorDone(), 10000);
        return (SVisualProjeto) projeto;
    }

    static SButton button(View root) {
        return find(root, SButton.class);
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
