package br.ind.scenario.embrace2;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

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
