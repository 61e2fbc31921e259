package br.ind.scenario.embrace2;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.central.CloudHandlers;
import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.cloud.CloudStandIn;
import br.ind.scenario.embrace2.host.CloudJobs;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.objetos.SCloudScenario;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.tela.STelaFragmentListaProjetosRecuperados;
import br.ind.scenario.embrace2.visual.STelaDowlondingProcessandoActivity;
import br.ind.scenario.embrace2.visual.STelaProjetosActivity;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The jobs run against the cloud stand-in and, through its relay, the central stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    static final String GUID = "{6B29FC40-CA47-1067-B31D-00DD010662DA}";
    static final byte[] MAC = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E};
    static final String MAC_TEXTO = "00-1A-2B-3C-4D-5E";
    static final String EMAIL = "ana@casa.example";
    static final String SENHA = "segredo1";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CentralStandIn central;
    private CloudStandIn cloud;
    private File casa;

    @Before
    public void setUp() throws Exception {
        AppStorage.clear();
        Field usuario = SCloudScenario.class.getDeclaredField("mUsuario");
        usuario.setAccessible(true);
        usuario.set(SCloudScenario.getInstance(), new SUsuario());
        casa = folder.newFolder("casa");
        central = new CentralStandIn("Central Casa", MAC, new ProjectFolder(casa, Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        CloudHandlers.on(central).user(EMAIL, SENHA);
        cloud = new CloudStandIn().account(EMAIL, SENHA)
                .installation(EMAIL, "Casa", MAC_TEXTO, new ProjectFolder(casa, Constantes.CONST_PASSWORD_ZIP), central.tcpPort())
                .start(0, 0);
    }

    @After
    public void tearDown() {
        GerenciadorProjeto.getInstance().desconectar();
        cloud.close();
        central.close();
        AppStorage.clear();
    }

    @Test
    public void offTheLanTheProjectDownloadsAndOpensThroughTheRelay() throws Exception {
        DesignerProject.write(casa, "casa", "Casa", GUID, "Sala", "Cozinha");
        CloudJobs.mobileData();
        CloudJobs.useCloud(cloud);

        Activity lista = AppStorage.openProjectList();
        CloudJobs.logIn(lista, EMAIL, SENHA);
        RecyclerView recuperados = LanJobs.fragment(lista, STelaFragmentListaProjetosRecuperados.class).requireView()
                .findViewById(R.id.recycler_projeto_recuperado);
        LanJobs.waitFor("the account's projects", () -> recuperados.getAdapter() != null
                && recuperados.getAdapter().getItemCount() == 1 && recuperados.getChildCount() == 1, 20000);
        recuperados.getChildAt(0).findViewById(R.id.btSelecionarProjeto).performClick();
        lista.findViewById(R.id.ivEnviarProjetos).performClick();
        Screens.idle();
        LanJobs.waitFor("the installed project", () -> ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildCount() == 1, 5000);

        Activity download = LanJobs.tapProject(lista, 0);
        assertTrue(String.valueOf(download), download instanceof STelaDowlondingProcessandoActivity);
        Activity listaDeNovo = LanJobs.next(download, 30000);
        assertTrue(String.valueOf(listaDeNovo), listaDeNovo instanceof STelaProjetosActivity);
        Activity projeto = LanJobs.next(listaDeNovo, 5000);
        assertTrue(projeto instanceof SVisualProjeto);
        LanJobs.waitFor("the first page", () -> LanJobs.shows(projeto, "Sala") && LanJobs.shows(projeto, "Cozinha"), 20000);
        LanJobs.waitFor("the opening exchange with the central", () -> GerenciadorProjeto.getInstance().isMirrorDone(), 20000);

        List<SProject> instalados = GerenciadorSistema.getInstancia().listaDeProjetos();
        assertEquals(1, instalados.size());
        assertEquals(GUID + MAC_TEXTO, instalados.get(0).getGuidComMac());
        assertTrue(instalados.get(0).estaInstalado());
        assertEquals(EMAIL, instalados.get(0).getUsuario().getEmail());
        ((SVisualProjeto) projeto).chamarHome();
    }
}
