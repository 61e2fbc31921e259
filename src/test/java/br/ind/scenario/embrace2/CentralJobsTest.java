package br.ind.scenario.embrace2;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.host.CloudJobs;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.STelaPrincipal;
import br.ind.scenario.embrace2.visual.STelaDowlondingProcessandoActivity;
import br.ind.scenario.embrace2.visual.STelaProjetosActivity;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The jobs run against the central stand-in: add an installation from the LAN, download its project. */
@RunWith(RobolectricTestRunner.class)
public class CentralJobsTest {

    static final String GUID = "{6B29FC40-CA47-1067-B31D-00DD010662DA}";
    static final byte[] MAC = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CentralStandIn central;

    @Before
    public void setUp() throws Exception {
        AppStorage.clear();
        // The ProjectFolder password must match the one DesignerProject encrypts packages with, or
        // the central's packages could not be read as the app expects.
        central = new CentralStandIn("Central Casa", MAC, new ProjectFolder(folder.getRoot(), Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        // Must run before any LAN job, so discovery and downloads reach this test's central.
        LanJobs.useCentral(central);
    }

    @After
    public void tearDown() {
        central.close();
        AppStorage.clear();
    }

    @Test
    public void addsTheInstallationFoundOnTheLan() throws Exception {
        DesignerProject.write(folder.getRoot(), "casa", "Casa", GUID, "Sala");
        // The photo sits beside the package with the same base name, which is where the assertion
        // on getFoto below expects it to come from.
        DesignerProject.writePhoto(new File(folder.getRoot(), "casa.jpg"));

        Activity lista = AppStorage.openProjectList();
        // Exactly one installation should be added, matching the single package written above.
        assertEquals(1, LanJobs.addInstallationFromLan(lista));

        RecyclerView projetos = lista.findViewById(R.id.recycler_view_tela_projetos);
        // The adapter can be attached after the add returns, so the count is polled rather than
        // read once.
        LanJobs.waitFor("the installed project in the list", () -> projetos.getAdapter() != null
                && projetos.getAdapter().getItemCount() == 1, 5000);
        assertTrue(LanJobs.shows(lista, "Casa"));
        List<SProject> instalados = GerenciadorSistema.getInstancia().listaDeProjetos();
        assertEquals(1, instalados.size());
        SProject casa = instalados.get(0);
        // The MAC bytes 0x00,0x1A,0x2B,0x3C,0x4D,0x5E become "00-1A-2B-3C-4D-5E", which is
        // appended directly to the GUID.
        assertEquals(GUID + "00-1A-2B-3C-4D-5E", casa.getGuidComMac());
        assertEquals("127.0.0.1", casa.getCentral().getIpCentral());
        // Adding only registers the project; it is not installed until its package is downloaded.
        assertFalse(casa.estaInstalado());
        assertNotNull(casa.getFoto());
    }

    @Test
    public void downloadsTheProjectAndOpensItsFirstPage() throws Exception {
        DesignerProject.write(folder.getRoot(), "casa", "Casa", GUID, "Sala", "Cozinha");
        Activity lista = AppStorage.openProjectList();
        LanJobs.addInstallationFromLan(lista);
        // Waits on laid-out rows, not the adapter count, because tapping needs a child view to
        // click.
        LanJobs.waitFor("the installed project", () -> ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildCount() == 1, 5000);

        Activity download = LanJobs.tapProject(lista, 0);
        assertTrue(String.valueOf(download), download instanceof STelaDowlondingProcessandoActivity);
        // The download screen returns to the project list, which then opens the project, so there
        // are two hops before SVisualProjeto appears.
        Activity listaDeNovo = LanJobs.next(download, 20000);
        assertTrue(String.valueOf(listaDeNovo), listaDeNovo instanceof STelaProjetosActivity);
        Activity projeto = LanJobs.next(listaDeNovo, 5000);
        assertTrue(projeto instanceof SVisualProjeto);
        LanJobs.waitFor("the first page", () -> LanJobs.shows(projeto, "Sala") && LanJobs.shows(projeto, "Cozinha"), 20000);

        // Installed state is checked only after the opening exchange with the central has
        // finished.
        LanJobs.waitFor("the opening exchange with the central", () -> GerenciadorProjeto.getInstance().isMirrorDone(), 10000);
        SProject casa = GerenciadorSistema.getInstancia().listaDeProjetos().get(0);
        assertTrue(casa.estaInstalado());
        ProjectListJobs.home((SVisualProjeto) projeto);
    }

    @Test
    public void aPackageThatFailsToUnzipEndsInTheErrorMessageAndTheListStaysAsItWas() throws Exception {
        File pacote = DesignerProject.write(folder.getRoot(), "casa", "Casa", GUID, "Sala");
        Activity lista = AppStorage.openProjectList();
        LanJobs.addInstallationFromLan(lista);
        LanJobs.waitFor("the installed project", () -> ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildCount() == 1, 5000);
        // The package is corrupted only after the listing succeeded, so just the download and
        // unzip step fails.
        Files.write(pacote.toPath(), "not a zip".getBytes(StandardCharsets.US_ASCII));

        Activity download = LanJobs.tapProject(lista, 0);
        String erro = download.getString(R.string.problemaAoProcessarProjeto);
        LanJobs.waitFor("the error message", () -> ShadowDialog.getLatestDialog() != null
                && LanJobs.shows(ShadowDialog.getLatestDialog(), erro), 20000);
        // Pressing OK on the error dialog is what takes the app back to the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.botaoOkNovidades).performClick();

        Activity listaDeNovo = LanJobs.next(download, 5000);
        assertTrue(String.valueOf(listaDeNovo), listaDeNovo instanceof STelaProjetosActivity);
        RecyclerView projetos = listaDeNovo.findViewById(R.id.recycler_view_tela_projetos);
        assertEquals(1, projetos.getAdapter().getItemCount());
        assertTrue(LanJobs.shows(listaDeNovo, "Casa"));
        // After the failed unzip, the project stays listed but is still not installed.
        assertFalse(GerenciadorSistema.getInstancia().listaDeProjetos().get(0).estaInstalado());
    }
}
