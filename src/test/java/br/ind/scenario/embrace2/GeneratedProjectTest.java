package br.ind.scenario.embrace2;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.ProjectFolder;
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

import static org.junit.Assert.assertTrue;

/** The jobs of a generated project, from the project list with the project installed from the central stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GeneratedProjectTest {

    static final String GUID = "{7C39FD51-DB58-2178-C42E-11EE021773EB}";
    static final byte[] MAC = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5F};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CentralStandIn central;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppStorage.clear();
        central = new CentralStandIn("Central Casa", MAC, new ProjectFolder(folder.getRoot(), Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        LanJobs.useCentral(central);
    }

    @After
    public void tearDown() {
        GerenciadorProjeto.getInstance().desconectar();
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
        return (SVisualProjetoGerado) projeto;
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

    @Test
    public void opensTheProjectAndPicksARoom() throws Exception {
        SVisualProjetoGerado projeto = open(new GeneratedProject()
                .room(1, "Sala")
                .device(10, "Luzes", 1, "", "<Botao Name=\"Teto\" Code=\"11\" Text=\"Teto\" JoinNumber=\"101\" FuncaoPadrao=\"LIGAR\"/>")
                .room(2, "Quarto")
                .device(20, "Luzes", 1, "", "<Botao Name=\"Abajur\" Code=\"21\" Text=\"Abajur\" JoinNumber=\"201\" FuncaoPadrao=\"LIGAR\"/>"));
        long t0 = System.currentTimeMillis(); LanJobs.waitFor("x", () -> System.currentTimeMillis() - t0 > 3000, 5000);
        System.out.println(Screens.describe(projeto));
        LanJobs.waitFor("the rooms", () -> LanJobs.shows(projeto, "Sala") && LanJobs.shows(projeto, "Quarto"), 10000);
        System.out.println(Screens.describe(projeto));
        tap(projeto, "Quarto");
        LanJobs.waitFor("the room", () -> LanJobs.shows(projeto, "Abajur"), 5000);
        System.out.println(Screens.describe(projeto));
    }
}
