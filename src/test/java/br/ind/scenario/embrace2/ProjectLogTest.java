/*
 * Drives the app from the project list into one project's settings and on to its log screen, then
 * checks the log's lines and its upload button. The project is served by a CentralStandIn over a
 * temporary folder. setUp must run before the test: it clears app storage, starts the central,
 * points LanJobs at it and writes the designer project that the list opens. tearDown disconnects
 * the project manager before closing the central and clearing storage again.
 */
package br.ind.scenario.embrace2;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.SVisualLog;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** A project's log: what the app wrote while connected, shown from the project's settings. */
@RunWith(RobolectricTestRunner.class)
public class ProjectLogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CentralStandIn central;

    @Before
    public void setUp() throws Exception {
        // Storage is cleared before the central starts so that nothing stored by an earlier test
        // reaches this one.
        AppStorage.clear();
        central = new CentralStandIn("Central Casa", CentralJobsTest.MAC, new ProjectFolder(folder.getRoot(), Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        LanJobs.useCentral(central);
        // The project goes into the same root folder handed to the central's ProjectFolder, with
        // the GUID that the central tests use, so the list finds it as "Casa" with its room
        // "Sala".
        DesignerProject.write(folder.getRoot(), "casa", "Casa", CentralJobsTest.GUID, "Sala");
    }

    @After
    public void tearDown() {
        // The app's session is ended while the central it talks to is still open; the central is
        // closed only afterwards.
        GerenciadorProjeto.getInstance().desconectar();
        central.close();
        AppStorage.clear();
    }

    @Test
    public void theLogShowsTheConnectionAndItsUploadIsReportedFailedWithoutTheKeysLibrary() {
        SVisualProjeto projeto = ProjectListJobs.open(ProjectListJobs.list(1), 0, "Sala");
        Activity lista = ProjectListJobs.home(projeto);
        ProjectListJobs.edit(lista);
        ProjectListJobs.waitForRows(lista, 1);
        Activity settings = ProjectListJobs.tapRow(lista, 0, R.id.imageViewConfiguracoes);
        ProjectListJobs.tap(settings, settings.getString(R.string.VisualizarLog));

        Activity log = Screens.followNext(settings);
        assertTrue(String.valueOf(log), log instanceof SVisualLog);
        RecyclerView linhas = log.findViewById(R.id.rvLogs);
        // The rows may not be laid out yet when the screen opens. Waiting for a first child keeps
        // texts from being read off an empty list.
        LanJobs.waitFor("the log's lines", () -> linhas.getChildCount() > 0, 5000);
        List<String> textos = Screens.texts(linhas);
        // The connection's success line, up to its separator: "<date> - LOG21 ".
        String sucesso = textos.stream().filter(t -> t.endsWith(" - LOG21 ")).findFirst().orElse(null);
        assertTrue(String.valueOf(textos), sucesso != null);
        // indexOf gives the first row with that text. The same position is then taken as the
        // RecyclerView child whose botaoLog button opens that line.
        int linha = textos.indexOf(sucesso);
        linhas.getChildAt(linha).findViewById(R.id.botaoLog).performClick();
        // The dialog opened by the row's button must show the same text that the row showed.
        assertTrue(LanJobs.shows(ShadowDialog.getLatestDialog(), sucesso));
        ShadowDialog.getLatestDialog().dismiss();

        // The upload runs without the keys library and must end in the failure string. The button
        // must be enabled again afterwards, so the user can retry.
        log.findViewById(R.id.btnEnviarLog).performClick();
        Screens.idle();
        // The progress field's text only serves as the assertion's message when the failure string
        // is not found.
        TextView resultado = log.findViewById(R.id.tvProgressoLog);
        assertTrue(String.valueOf(resultado.getText()), LanJobs.shows(log, log.getString(R.string.falha_enviar_log)));
        assertTrue(log.findViewById(R.id.btnEnviarLog).isEnabled());
    }
}
