package br.ind.scenario.embrace2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.central.CentralInformation;
import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.servico.ConsultarInformacaoCentralService;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.SInformacaoCentralActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The central's information, from the info icon of a project in the list (service mode). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CentralInformationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CentralStandIn central;
    private CentralInformation informacoes;
    private ServiceController<ConsultarInformacaoCentralService> servico;

    @Before
    public void setUp() throws Exception {
        AppStorage.clear();
        central = new CentralStandIn("Central Casa", CentralJobsTest.MAC, new ProjectFolder(folder.getRoot(), Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        LanJobs.useCentral(central);
        DesignerProject.write(folder.getRoot(), "casa", "Casa", CentralJobsTest.GUID, "Sala");
        informacoes = new CentralInformation()
                .controller(new int[]{2, 1, 0, 7}, LocalDateTime.now().minusDays(3).minusHours(1), "AC2-0042", 6)
                .network(CentralJobsTest.MAC, "192.168.0.10", "255.255.255.0", "192.168.0.1")
                .project("casa.scd", 2048, LocalDateTime.of(2024, 3, 5, 14, 30, 0))
                .graphicProject("Casa", false, true)
                .networkInterface(1, "192.168.0.20", new int[]{1, 4, 2, 9}, true)
                .start(0);
        System.setProperty("embrace.central.info.port", String.valueOf(informacoes.port()));
    }

    @After
    public void tearDown() {
        if (servico != null) {
            servico.destroy();
        }
        informacoes.close();
        central.close();
        System.clearProperty("embrace.central.info.port");
        AppStorage.clear();
    }

    @Test
    public void theInfoIconShowsTheCentralsDataByCategory() {
        Activity lista = listOfAnAdministrator();
        ProjectListJobs.edit(lista);
        View info = ProjectListJobs.rows(lista).getChildAt(0).findViewById(R.id.imageViewDadosCentral);
        assertEquals("only in service mode", View.GONE, info.getVisibility());
        ProjectListJobs.edit(lista);

        ProjectListJobs.switchOn(lista, R.string.ModoServico);
        ProjectListJobs.edit(lista);
        ProjectListJobs.waitForRows(lista, 1);
        Activity tela = ProjectListJobs.tapRow(lista, 0, R.id.imageViewDadosCentral);
        assertTrue(String.valueOf(tela), tela instanceof SInformacaoCentralActivity);
        runService(tela);

        LanJobs.waitFor("the central's data", () -> LanJobs.shows(tela, "Interfaces da controladora"), 10000);
        List<String> textos = Screens.texts(tela.getWindow().getDecorView());
        assertEquals(Arrays.asList("Informações da central",
                "Dados do projeto", "Projeto", "casa.scd (" + String.format("%.2f", 2.0) + " KBytes)", "Enviado em", "05/03/2024 14:30:00",
                "Projetos gráficos", "Casa", "Tipo: Personalizado\nAlterado: Sim",
                "Dados da controladora", "Versão", "2.1.0.7", "Ligada desde"), textos.subList(0, 13));
        assertTrue(textos.get(13), textos.get(13).endsWith(" (3 dias)"));
        assertEquals(Arrays.asList("Número de série", "AC2-0042", "Modelo", "EB-AC-2 PRO",
                "MAC", "00-1A-2B-3C-4D-5E", "IP", "192.168.0.10", "Máscara de rede", "255.255.255.0", "Gateway", "192.168.0.1",
                "Interfaces da controladora", "Outros - 192.168.0.20", "Versão: 1.4.2.9\nConexão: Online\nDispositivos conectados: 1"),
                textos.subList(14, textos.size()));
    }

    @Test
    public void graphicProjectsLongerThanOneReadAreAllShown() {
        for (int i = 1; i <= 40; i++) {
            informacoes.graphicProject("Projeto gráfico do quarto " + i, true, false);
        }
        Activity tela = centralInformation();

        LanJobs.waitFor("the central's data", () -> LanJobs.shows(tela, "Projetos gráficos"), 10000);
        RecyclerView dados = tela.findViewById(R.id.rvInformacaoCentral);
        dados.scrollToPosition(dados.getAdapter().getItemCount() - 1);
        Screens.idle();
        assertTrue(LanJobs.shows(tela, "Projeto gráfico do quarto 40"));
        assertTrue(LanJobs.shows(tela, "Interfaces da controladora"));
    }

    /** The central's information screen, opened from the project list in service mode. */
    private Activity centralInformation() {
        Activity lista = listOfAnAdministrator();
        ProjectListJobs.switchOn(lista, R.string.ModoServico);
        ProjectListJobs.edit(lista);
        ProjectListJobs.waitForRows(lista, 1);
        Activity tela = ProjectListJobs.tapRow(lista, 0, R.id.imageViewDadosCentral);
        runService(tela);
        return tela;
    }

    @Test
    public void aCentralThatDoesNotAnswerEndsInTheFailureMessage() throws Exception {
        informacoes.close();
        try (ServerSocket fechada = new ServerSocket(0)) {
            System.setProperty("embrace.central.info.port", String.valueOf(fechada.getLocalPort()));
        }
        Activity tela = centralInformation();

        String falha = tela.getString(R.string.falhaRecuperarInformacaoCentral);
        LanJobs.waitFor("the failure message", () -> ShadowDialog.getLatestDialog() != null
                && LanJobs.shows(ShadowDialog.getLatestDialog(), falha), 10000);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(LanJobs.shows(dialogo, tela.getString(R.string.ok)));
        dialogo.findViewById(R.id.btnAcao).performClick();
        assertTrue(tela.isFinishing());
    }

    /**
     * The installation added from the LAN, its user an administrator (test data: that user comes
     * from the cloud's sign-in), and the app started again: the list.
     */
    private static Activity listOfAnAdministrator() {
        ProjectListJobs.list(1);
        SProject casa = GerenciadorSistema.getInstancia().listaDeProjetos().get(0);
        SUsuario admin = new SUsuario();
        admin.setEmail("admin@casa.com");
        admin.setAdmin(true);
        casa.setUsuario(admin);
        GerenciadorSistema.getInstancia().salvarConfiguracoesDoProjeto(casa);
        Activity lista = AppStorage.openProjectList();
        ProjectListJobs.waitForRows(lista, 1);
        return lista;
    }

    /** The system runs the service the screen started. */
    private void runService(Activity tela) {
        Intent pedido = shadowOf(tela.getApplication()).getNextStartedService();
        assertEquals(ConsultarInformacaoCentralService.class.getName(), pedido.getComponent().getClassName());
        servico = Robolectric.buildService(ConsultarInformacaoCentralService.class, pedido).create().startCommand(0, 1);
    }
}
