/*
 * Drives the app's project list under Robolectric against a local cloud server and a local central
 * server that both serve the same "casa" project folder. The cloud's Casa installation is given
 * the central's TCP port, which is how its relay reaches that central. setUp clears app storage,
 * signs the app's cloud client out, then starts the central with two accounts and the cloud with
 * one account. Each test first tells CloudJobs and LanJobs which network the phone is on and which
 * servers to use, and only then opens the list. It then signs in, installs projects and follows
 * the screens through seguir and baixarEAbrir, while tearDown stops the app's connections before
 * closing the servers.
 */
package br.ind.scenario.embrace2;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.SVisualGuiaTV;
import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.CloudHandlers;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.central.TvGuideHandlers;
import br.ind.scenario.embrace2.cloud.CloudStandIn;
import br.ind.scenario.embrace2.cloud.GuideFiles;
import br.ind.scenario.embrace2.host.CloudJobs;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.objetos.SCloudScenario;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.tela.STelaFragmentListaInstalacoesRecuperadas;
import br.ind.scenario.embrace2.tela.STelaFragmentListaSimplesProjetosRecuperados;
import br.ind.scenario.embrace2.tela.STelaFragmentLoginUsuario;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The jobs run against the cloud stand-in and, through its relay, the central stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    /**
     * Project GUID written into the casa folder; together with MAC_TEXTO it forms the
     * getGuidComMac identity that the tests assert.
     */
    static final String GUID = "{6B29FC40-CA47-1067-B31D-00DD010662DA}";
    /**
     * Address the central is started with.
     */
    static final byte[] MAC = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E};
    /**
     * Text the cloud registers for the Casa installation; it must name the same address as MAC so
     * that the LAN central and the cloud's copy collapse into one row.
     */
    static final String MAC_TEXTO = "00-1A-2B-3C-4D-5E";
    /**
     * Identity of a second project that only the cloud knows, checked the same way as GUID with
     * MAC_TEXTO.
     */
    static final String GUID_PRAIA = "{0A1B2C3D-4E5F-6071-8293-A4B5C6D7E8F9}";
    static final String MAC_PRAIA = "00-1A-2B-3C-4D-5F";
    /**
     * The first account, which owns every installation the cloud is given in setUp.
     */
    static final String EMAIL = "ana@casa.example";
    static final String SENHA = "segredo1";
    /**
     * The second account is known to the central from setUp on, but the cloud only learns of it in
     * the removal test.
     */
    static final String BRUNO = "bruno@casa.example";
    static final String SENHA_BRUNO = "senha2";

    /**
     * Each test gets fresh folders, so project files written by one test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The central serves casa's project with the app's zip password and answers the relay's
     * sign-ins.
     */
    private CentralStandIn central;
    private CloudStandIn cloud;
    private File casa;
    /**
     * Stays null except in the guide test, and tearDown uses that null check to decide whether to
     * close it.
     */
    private GuideFiles guia;

    @Before
    public void setUp() throws Exception {
        // Clears projects saved by an earlier test before anything else runs, so the list opens
        // empty.
        AppStorage.clear();
        // The app's cloud client is a singleton that keeps the signed-in user: no one is signed in.
        Field usuario = SCloudScenario.class.getDeclaredField("mUsuario");
        // The field is reached by reflection, and setAccessible lets the write succeed whatever
        // its access modifier.
        usuario.setAccessible(true);
        usuario.set(SCloudScenario.getInstance(), new SUsuario());
        casa = folder.newFolder("casa");
        // The central must be started before the cloud, because the cloud's installation below
        // reads its tcpPort().
        central = new CentralStandIn("Central Casa", MAC, new ProjectFolder(casa, Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        // Both accounts are registered at the central, so that a sign-in carried over the relay is
        // accepted for either of them.
        CloudHandlers.on(central).user(EMAIL, SENHA).user(BRUNO, SENHA_BRUNO);
        // The cloud's Casa installation shares casa's folder and points at the central's port, so
        // projects installed from the cloud reach the same central.
        cloud = new CloudStandIn().account(EMAIL, SENHA)
                .installation(EMAIL, "Casa", MAC_TEXTO, new ProjectFolder(casa, Constantes.CONST_PASSWORD_ZIP), central.tcpPort())
                .start(0, 0);
    }

    @After
    public void tearDown() {
        // The app's project connection and guide listeners are stopped before the servers close,
        // so none of the app's threads is still talking to them.
        GerenciadorProjeto.getInstance().desconectar();
        GerenciadorProjeto.getInstance().uptateTvGuideDownloadListeners(false);
        if (guia != null) {
            guia.close();
            // Puts back the JVM's default HTTPS socket factory, so later tests do not make HTTPS
            // connections through the factory left by the guide test.
            HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        }
        // Closing goes in the reverse order of setUp: cloud first, then the central it relays to.
        cloud.close();
        central.close();
        AppStorage.clear();
        // Drops every system property under the embrace.cloud. prefix, so the next test's network
        // and server choices start from nothing.
        System.getProperties().stringPropertyNames().stream().filter(p -> p.startsWith("embrace.cloud.")).forEach(System::clearProperty);
    }

    /**
     * On the LAN with the cloud also reachable, signing in lists the LAN central and the
     * cloud-only installation, and each can be installed.
     */
    @Test
    public void logsInAndRecoversTheAccountsInstallationsBesideTheCentralOnTheLan() throws Exception {
        DesignerProject.write(casa, "casa", "Casa", GUID, "Sala");
        File praia = folder.newFolder("praia");
        DesignerProject.write(praia, "praia", "Praia", GUID_PRAIA, "Varanda");
        // The second installation has its own folder and, unlike Casa, no central port of this
        // test behind it.
        cloud.installation(EMAIL, "Praia", MAC_PRAIA, new ProjectFolder(praia, Constantes.CONST_PASSWORD_ZIP), 0);
        // Both the LAN and the cloud are switched on, which is what lets Casa be found on the LAN
        // and hidden from the remote section.
        LanJobs.useCentral(central);
        CloudJobs.useCloud(cloud);

        Activity lista = AppStorage.openProjectList();
        // Sign-in runs in the background, so the installations fragment is awaited for up to 30
        // seconds.
        CloudJobs.logIn(lista, EMAIL, SENHA);
        LanJobs.waitFor("the installations screen", () -> Screens.fragments(lista).stream()
                .anyMatch(f -> f instanceof STelaFragmentListaInstalacoesRecuperadas), 30000);
        RecyclerView instalacoes = lista.findViewById(R.id.rvInstalacoes);
        // Four rows are expected: the LAN header, the central, the remote-access header, and
        // Praia.
        LanJobs.waitFor("the installations", () -> instalacoes.getChildCount() == 4, 5000);
        // The central's project and the cloud's copy of it (same GUID and MAC) are one: "Casa" is
        // on the LAN only.
        assertEquals(Arrays.asList(lista.getString(R.string.rede_local), "Central Casa", lista.getString(R.string.acesso_remoto), "Praia"),
                Screens.texts(instalacoes));

        // Row 1 is the LAN central: its project is ticked, and acaoVoltar returns to the
        // installations with the tick kept.
        selecionarProjetoDaInstalacao(lista, instalacoes, 1).findViewById(R.id.acaoVoltar).performClick();
        Screens.idle();
        // Row 3 is Praia: after its project is ticked, ivEnviarProjetos installs everything
        // ticked, from both installations.
        selecionarProjetoDaInstalacao(lista, instalacoes, 3).findViewById(R.id.ivEnviarProjetos).performClick();
        Screens.idle();

        RecyclerView projetos = lista.findViewById(R.id.recycler_view_tela_projetos);
        // The null check guards the moment before the project list's RecyclerView exists.
        LanJobs.waitFor("the installed projects", () -> projetos != null && projetos.getChildCount() == 2, 5000);
        assertTrue(LanJobs.shows(lista, "Casa") && LanJobs.shows(lista, "Praia"));
        List<SProject> instalados = GerenciadorSistema.getInstancia().listaDeProjetos();
        // Sorting by name fixes index 0 as Casa and index 1 as Praia, whatever order the app saved
        // them in.
        instalados.sort(Comparator.comparing(SProject::getNomeDoProjeto));
        SProject projetoCasa = instalados.get(0);
        SProject projetoPraia = instalados.get(1);
        assertEquals(GUID + MAC_TEXTO, projetoCasa.getGuidComMac());
        // Casa was installed from the LAN, so it keeps the central's loopback address.
        assertEquals("127.0.0.1", projetoCasa.getCentral().getIpCentral());
        assertEquals("Casa", projetoCasa.getInstalacao().getNome());
        assertEquals(GUID_PRAIA + MAC_PRAIA, projetoPraia.getGuidComMac());
        // Praia was installed from the cloud, so it keeps the cloud's relay URL and the signed-in
        // account.
        assertEquals(cloud.wsUrl(), projetoPraia.getInstalacao().getWsUrl());
        assertEquals(EMAIL, projetoPraia.getUsuario().getEmail());
    }

    /** Taps the installation's row, then ticks its only project; returns the screen of its projects. */
    private static View selecionarProjetoDaInstalacao(Activity lista, RecyclerView instalacoes, int linha) {
        // The row index counts the header rows, because they are children of the same
        // RecyclerView.
        instalacoes.getChildAt(linha).performClick();
        Screens.idle();
        // requireView fails the test at once if the projects fragment has no view yet.
        View projetos = LanJobs.fragment(lista, STelaFragmentListaSimplesProjetosRecuperados.class).requireView();
        ((RecyclerView) projetos.findViewById(R.id.rvProjetos)).getChildAt(0).findViewById(R.id.cbSelecinado).performClick();
        return projetos;
    }

    /**
     * With a wrong password, the app shows its message, keeps the login screen with the cursor in
     * the password field, and installs nothing.
     */
    @Test
    public void aWrongPasswordShowsTheAppsMessageAndInstallsNothing() throws Exception {
        DesignerProject.write(casa, "casa", "Casa", GUID, "Sala");
        // With mobile data only, the app looks for no central on the LAN and asks only the cloud.
        CloudJobs.mobileData();
        CloudJobs.useCloud(cloud);

        Activity lista = AppStorage.openProjectList();
        STelaFragmentLoginUsuario login = CloudJobs.logIn(lista, EMAIL, "errada");
        // The expected text is the app's usuario_sem_projeto string, which the app shows for this
        // refused sign-in.
        String mensagem = lista.getString(R.string.usuario_sem_projeto);
        LanJobs.waitFor("the app's message", () -> ShadowDialog.getLatestDialog() != null
                && LanJobs.shows(ShadowDialog.getLatestDialog(), mensagem), 20000);

        // Both checks run after the dialog shows: the login fragment must still be visible, and
        // the password field must hold focus.
        assertTrue(login.isVisible());
        assertTrue(login.requireView().findViewById(R.id.etSenha).hasFocus());
        RecyclerView recuperados = lista.findViewById(R.id.recycler_projeto_recuperado);
        // The list of recovered projects stays empty, and so do the installed projects.
        assertEquals(0, recuperados.getAdapter().getItemCount());
        assertTrue(GerenciadorSistema.getInstancia().listaDeProjetos().isEmpty());
    }

    /**
     * Asking for a new password sends the typed email to the cloud, and the app confirms with its
     * email_enviado message.
     */
    @Test
    public void forgotPasswordSendsTheNewPasswordAndSaysSo() throws Exception {
        CloudJobs.useCloud(cloud);
        Activity lista = AppStorage.openProjectList();
        STelaFragmentLoginUsuario login = CloudJobs.openLogin(lista);
        ((EditText) login.requireView().findViewById(R.id.etEmail)).setText(EMAIL);
        login.requireView().findViewById(R.id.btRedefinirSenha).performClick();
        String mensagem = lista.getString(R.string.email_enviado);
        esperarMensagem(mensagem);
        // The cloud records each reset it accepts, and here exactly one is expected, for the typed
        // email.
        assertEquals(Collections.singletonList(EMAIL), cloud.passwordResets());
    }

    /**
     * An email the cloud has no account for gets the erro_recuperar_senha message, and the cloud
     * records no reset.
     */
    @Test
    public void forgotPasswordOfAnUnknownEmailShowsTheError() throws Exception {
        CloudJobs.useCloud(cloud);
        Activity lista = AppStorage.openProjectList();
        STelaFragmentLoginUsuario login = CloudJobs.openLogin(lista);
        ((EditText) login.requireView().findViewById(R.id.etEmail)).setText("outra@casa.example");
        login.requireView().findViewById(R.id.btRedefinirSenha).performClick();
        String mensagem = lista.getString(R.string.erro_recuperar_senha);
        esperarMensagem(mensagem);
        assertTrue(cloud.passwordResets().isEmpty());
    }

    /**
     * With no LAN, the installed project downloads from the cloud and opens connected to the
     * central through the relay.
     */
    @Test
    public void offTheLanTheProjectDownloadsAndOpensThroughTheRelay() throws Exception {
        // The second room is written only so the opened project can be checked for it after a
        // download through the relay.
        DesignerProject.write(casa, "casa", "Casa", GUID, "Sala", "Cozinha");
        CloudJobs.mobileData();
        CloudJobs.useCloud(cloud);

        Activity lista = AppStorage.openProjectList();
        instalarOProjetoDaConta(lista, EMAIL, SENHA);
        SVisualProjeto projeto = baixarEAbrir(lista);
        assertTrue(LanJobs.shows(projeto, "Cozinha"));

        SProject instalado = GerenciadorSistema.getInstancia().listaDeProjetos().get(0);
        assertEquals(GUID + MAC_TEXTO, instalado.getGuidComMac());
        // estaInstalado must hold after the download, and the project keeps the account that
        // installed it.
        assertTrue(instalado.estaInstalado());
        assertEquals(EMAIL, instalado.getUsuario().getEmail());
        projeto.chamarHome();
        // The phone then leaves the project (its connection and receiving thread end with it).
        DesignerJobs.end(projeto);
    }

    /**
     * This test passes if the project still downloads and opens after every token has expired,
     * which needs the app to get a new token.
     */
    @Test
    public void theRelayRefusesAnExpiredTokenAndTheAppSignsInAgain() throws Exception {
        DesignerProject.write(casa, "casa", "Casa", GUID, "Sala");
        CloudJobs.mobileData();
        CloudJobs.useCloud(cloud);
        Activity lista = AppStorage.openProjectList();
        instalarOProjetoDaConta(lista, EMAIL, SENHA);

        // Every token issued so far is past its expiry: only a new sign-in gets through the relay.
        cloud.expireTokens();
        SVisualProjeto projeto = baixarEAbrir(lista);
        projeto.chamarHome();
        DesignerJobs.end(projeto);
    }

    /**
     * A removal that fails while offline is kept and sent later with a fresh sign-in, and the
     * other account's installation survives it.
     */
    @Test
    public void theRemovalOfAProjectTakenByAnotherAccountIsSentWhenTheNetworkComesBack() throws Exception {
        DesignerProject.write(casa, "casa", "Casa", GUID, "Sala");
        // The second account gets a Casa installation with the same address and folder, so
        // selecting from it takes over the phone's project.
        cloud.account(BRUNO, SENHA_BRUNO)
                .installation(BRUNO, "Casa", MAC_TEXTO, new ProjectFolder(casa, Constantes.CONST_PASSWORD_ZIP), central.tcpPort());
        CloudJobs.mobileData();
        CloudJobs.useCloud(cloud);
        Activity lista = AppStorage.openProjectList();
        instalarOProjetoDaConta(lista, EMAIL, SENHA);
        SVisualProjeto projeto = baixarEAbrir(lista);
        projeto.chamarHome();
        // The project closes back to the list, and that list is where the second account's
        // selection happens.
        lista = seguir(projeto, 5000);

        // Bruno takes the phone's project over; meanwhile the phone loses its network.
        assertEquals(1, CloudJobs.selectFromAccount(lista, BRUNO, SENHA_BRUNO));
        // The ports are saved so that the cloud restarts on the same ones, where the app's stored
        // addresses still lead.
        int porta = cloud.httpPort();
        int portaRelay = cloud.wsPort();
        cloud.close();
        // The phone goes offline before the install, so the removal of the first account's
        // installation cannot reach the cloud.
        CloudJobs.offline();
        lista.findViewById(R.id.ivEnviarProjetos).performClick();
        Screens.idle();
        Thread.sleep(1000); // the removal's first attempt, on a thread of its own, finds no cloud
        // The failed removal waits in the app's pending list, and the cloud still holds the first
        // account's installation.
        assertEquals(1, GerenciadorSistema.getInstancia().lerProjetosParaRemover().size());
        assertEquals(1, cloud.installations(EMAIL).size());

        // Back on the network, later: Ana's token has expired.
        cloud.expireTokens();
        // Tokens are expired before the restart, so the retried removal must sign in again before
        // the cloud accepts it.
        cloud.start(porta, portaRelay);
        CloudJobs.mobileData();
        // The connectivity broadcast is what prompts the app to retry its pending removals.
        lista.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LanJobs.waitFor("the removal", () -> cloud.installations(EMAIL).isEmpty(), 10000);
        LanJobs.waitFor("the pending removal to be cleared", () -> GerenciadorSistema.getInstancia().lerProjetosParaRemover().isEmpty(), 5000);
        // Only the first account's installation is removed; the phone's project now belongs to the
        // second account.
        assertEquals(1, cloud.installations(BRUNO).size());
        assertEquals(BRUNO, GerenciadorSistema.getInstancia().listaDeProjetos().get(0).getUsuario().getEmail());
    }

    /**
     * A project opened through the relay fetches its TV guide files from the guide server, and a
     * second opening only checks the configuration.
     */
    @Test
    public void theGuideOfAProjectOpenedThroughTheRelayComesFromTheCloud() throws Exception {
        DesignerProject.writeWithTvGuide(casa, "casa", "Casa", GUID, "TV Sala", TvGuideTest.DEVICE, GuideData.GRADE);
        new TvGuideHandlers().register(central);
        // Assigning guia makes tearDown close the guide server and restore the HTTPS socket
        // factory.
        guia = GuideData.naNuvem(new GuideFiles().start(0));
        CloudJobs.useGuideFiles(guia);
        CloudJobs.mobileData();
        CloudJobs.useCloud(cloud);

        // On mobile data the guide is fetched only when the settings allow it.
        Activity lista = AppStorage.openProjectList();
        // Without the atualizarVia3G switch, the guide would not be fetched on mobile data.
        ProjectListJobs.switchOn(lista, R.string.atualizarVia3G);
        instalarOProjetoDaConta(lista, EMAIL, SENHA);
        SVisualProjeto projeto = baixarEAbrir(lista);
        // Opening the guide checks it: the URL list, then the files it names, one after another.
        TvGuideTest.openGuide(projeto);
        // Five requests are expected: the URL list plus the four files it names, and the download
        // must also report done.
        LanJobs.waitFor("the guide's files", () -> guia.requested().size() == 5 && TvGuideTest.downloadDone(), 20000);
        assertEquals(Arrays.asList("URLs.zip", "GUIAConf.zip", "gridsAndroid.zip", "logos_png_retina.zip", "TVGuideBDAndroid.zip"),
                guia.requested());

        // Opened again, the guide shows them; its check finds nothing newer.
        TvGuideTest.closeGuide(projeto);
        SVisualGuiaTV guiaTV = TvGuideTest.openGuide(projeto);
        LanJobs.waitFor("the programme grid", () -> TvGuideTest.shows(guiaTV, "Canal Um ", " v1"), 10000);
        assertTrue(TvGuideTest.texts(guiaTV).containsAll(Arrays.asList("TV Sala", "7", "12", "25")));
        // The second check adds two requests, which brings the count to 7, and these two touch
        // only the configuration.
        LanJobs.waitFor("the second check", () -> guia.requested().size() == 7 && TvGuideTest.configurationOnly(), 10000);
        // DesignerJobs.end ends the project's connection and receiving thread before tearDown
        // closes the servers.
        DesignerJobs.end(projeto);
    }

    /**
     * Waits for the app's message in any shown dialog: the guide of a test before may still reload
     * and show its own message on top.
     */
    private static void esperarMensagem(String mensagem) {
        // Every shown dialog is searched, not just the latest, so a message shown above this one
        // does not hide it.
        LanJobs.waitFor("the app's message", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialogo -> LanJobs.shows(dialogo, mensagem)), 10000);
    }

    private static void instalarOProjetoDaConta(Activity lista, String email, String senha) {
        // installFromAccount returns how many projects it installed; exactly one is expected,
        // followed by its row in the list.
        assertEquals(1, CloudJobs.installFromAccount(lista, email, senha));
        LanJobs.waitFor("the installed project", () -> ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildCount() == 1, 5000);
    }

    /** Taps the project: it downloads, and its first page opens once the central's states are in. */
    private static SVisualProjeto baixarEAbrir(Activity lista) {
        // Tapping the project opens the download screen; the list is then left, as the system
        // would leave it.
        Activity download = LanJobs.tapProject(lista, 0);
        CloudJobs.leave(lista);
        assertTrue(String.valueOf(download), download instanceof STelaDowlondingProcessandoActivity);
        // The download is given up to 30 seconds, and it returns to the list, which in turn opens
        // the project.
        Activity listaDeNovo = seguir(download, 30000);
        assertTrue(String.valueOf(listaDeNovo), listaDeNovo instanceof STelaProjetosActivity);
        Activity projeto = seguir(listaDeNovo, 5000);
        assertTrue(projeto instanceof SVisualProjeto);
        LanJobs.waitFor("the first page", () -> LanJobs.shows(projeto, "Sala"), 20000);
        // Waiting for the mirror means the test goes on only after the opening exchange with the
        // central has finished.
        LanJobs.waitFor("the opening exchange with the central", () -> GerenciadorProjeto.getInstance().isMirrorDone(), 20000);
        return (SVisualProjeto) projeto;
    }

    /** The screen the given one moves on to; the given one is left, as the system leaves it. */
    private static Activity seguir(Activity tela, long timeoutMillis) {
        // The next screen is fetched before leaving the given one, so leaving it cannot stop the
        // move.
        Activity proxima = LanJobs.next(tela, timeoutMillis);
        CloudJobs.leave(tela);
        return proxima;
    }
}
