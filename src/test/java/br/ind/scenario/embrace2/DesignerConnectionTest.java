/*
 * Checks a designer project's connection to a DesignerCentral served from the test's temporary
 * folder. Each test writes a project package there and opens it through DesignerJobs. It then uses
 * got to wait for packets the central received and to check their payloads, and reads the screens
 * to see how the app reacted. tearDown closes the central through DesignerJobs.close. Helpers find
 * the password fragment, type into it, and build the MD5 hex text that the password packet ends
 * with.
 */
package br.ind.scenario.embrace2;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import br.ind.scenario.embrace2.central.DesignerCentral;
import br.ind.scenario.embrace2.componentes.SLabel;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.persistencia.DAOSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.visual.STelaDowlondingProcessandoActivity;
import br.ind.scenario.embrace2.visual.STelaFragmentDigitarSenha;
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

import net.lingala.zip4j.core.ZipFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import static br.ind.scenario.embrace2.DesignerJobs.got;
import static br.ind.scenario.embrace2.DesignerJobs.waitFor;
import static br.ind.scenario.embrace2.DesignerProject.label;
import static br.ind.scenario.embrace2.DesignerProject.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A designer project's connection with the central stand-in: password, updates, messages. */
@RunWith(RobolectricTestRunner.class)
public class DesignerConnectionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DesignerCentral central;

    @Before
    public void setUp() throws Exception {
        // The central serves whatever package is written into this root, so tests can replace the
        // project between openings.
        central = DesignerJobs.central(folder.getRoot());
    }

    @After
    public void tearDown() {
        DesignerJobs.close(central);
    }

    @Test
    public void theCentralAsksTheProjectsPasswordAndAWrongOneShowsThePasswordScreenAgain() throws Exception {
        // A single page holds one label, and the empty strings add no project attributes and no
        // extra content.
        DesignerProject.writePackage(folder.getRoot(), "casa", "Casa",
                DesignerProject.project("Casa", DesignerJobs.GUID, "", page(1, "Inicio", label(10, 0, 20, "Inicio")), ""));
        // From here on, the central refuses the project until it receives this password's hash.
        central.projectPassword("1234");

        SVisualProjeto projeto = DesignerJobs.openProject();
        // Asked without a password (12), the app shows its password screen.
        STelaFragmentDigitarSenha senha = passwordScreen(projeto);
        // The opening exchange must not have finished while the password is still missing.
        assertFalse(GerenciadorProjeto.getInstance().isMirrorDone());

        // A wrong password: the central answers 14 and the password screen comes back.
        type(senha, "0000");
        // The version packet's payload ends with the MD5 hex of the typed text, so the wrong
        // password arrives hashed the same way as the right one.
        got(central, DesignerCentral.GUID_E_VERSAO_PROJETO, p -> endsWith(p.payload, md5("0000")));
        senha = passwordScreen(projeto);

        // The right one: packet 1 carries its hash and the project connects.
        type(senha, "1234");
        got(central, DesignerCentral.GUID_E_VERSAO_PROJETO, p -> endsWith(p.payload, md5("1234")));
        DesignerJobs.connected();
        // No EditText is left on screen, which means the password screen is gone.
        assertFalse(DesignerJobs.shows(projeto, EditText.class, null));
    }

    @Test
    public void aPopUpMessageFromTheCentralShowsAndTheProjectReconnectsAfterTheCentralDrops() throws Exception {
        DesignerProject.writePackage(folder.getRoot(), "casa", "Casa",
                DesignerProject.project("Casa", DesignerJobs.GUID, "", page(1, "Inicio", label(10, 30, 20, "--")), ""));
        SVisualProjeto projeto = DesignerJobs.openProject();
        DesignerJobs.connected();

        // Packet 35: a message with its title and text, until the user closes it.
        central.message(0, "Alarme", "Porta da frente aberta");
        waitFor("the central's message", () -> ShadowDialog.getLatestDialog() != null
                && LanJobs.shows(ShadowDialog.getLatestDialog(), "Alarme") && LanJobs.shows(ShadowDialog.getLatestDialog(), "Porta da frente aberta"));
        Dialog mensagem = ShadowDialog.getLatestDialog();
        // buttonCancelar is the button that closes the central's message.
        mensagem.findViewById(R.id.buttonCancelar).performClick();
        assertFalse(mensagem.isShowing());

        // The central drops the connection: after some seconds with nothing from it the app connects
        // again by itself and gets its joins.
        central.dropConnection();
        // A second version packet shows that the app has connected again, and 40 seconds leaves
        // room for its silence timeout.
        LanJobs.waitFor("the project connecting again", () -> central.received(DesignerCentral.GUID_E_VERSAO_PROJETO).size() == 2, 40000);
        DesignerJobs.connected();
        central.setText(30, "De volta");
        waitFor("the central's text after reconnecting", () -> DesignerJobs.shows(projeto, SLabel.class, "De volta"));
    }

    @Test
    public void aNewerProjectAtTheCentralIsDownloadedAgainWhenTheProjectOpens() throws Exception {
        // The AlterationDate is the version the app compares against the central's copy when the
        // project opens.
        DesignerProject.writePackage(folder.getRoot(), "casa", "Casa", DesignerProject.project("Casa", DesignerJobs.GUID,
                "AlterationDate=\"01/02/24 10:00:00\"", page(1, "Inicio", label(10, 0, 20, "Versao 1")), ""));
        SVisualProjeto projeto = DesignerJobs.openProject();
        DesignerJobs.connected();
        assertTrue(DesignerJobs.shows(projeto, SLabel.class, "Versao 1"));

        // Back twice: the project closes to the list.
        projeto.onBackPressed();
        projeto.onBackPressed();
        Activity lista = DesignerJobs.next(projeto, 10000);
        assertTrue(String.valueOf(lista), lista instanceof STelaProjetosActivity);

        // The central now holds a newer version: opening the project asks for it (2 with 2), the
        // app says so, and its OK downloads it and opens it again.
        DesignerProject.writePackage(folder.getRoot(), "casa", "Casa", DesignerProject.project("Casa", DesignerJobs.GUID,
                "AlterationDate=\"02/02/24 10:00:00\"", page(1, "Inicio", label(10, 0, 20, "Versao 2")), ""));
        ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildAt(0).findViewById(R.id.layoutPrincipal).performClick();
        Activity aberto = DesignerJobs.next(lista, 5000);
        assertTrue(String.valueOf(aberto), aberto instanceof SVisualProjeto);
        waitFor("the update message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.botaoOkNovidades) != null);
        // The wait holds until the central has received a second version packet with a non-empty
        // payload, meaning the reopened project asked about its version.
        got(central, DesignerCentral.GUID_E_VERSAO_PROJETO, p -> p.payload.length > 0 && central.received(DesignerCentral.GUID_E_VERSAO_PROJETO).size() == 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.botaoOkNovidades).performClick();
        Activity download = DesignerJobs.next(aberto, 10000);
        assertTrue(String.valueOf(download), download instanceof STelaDowlondingProcessandoActivity);
        // After the download, the list comes up again and opens the new version by itself.
        Activity listaDeNovo = DesignerJobs.next(download, 20000);
        Activity novo = DesignerJobs.next(listaDeNovo, 10000);
        assertTrue(String.valueOf(novo), novo instanceof SVisualProjeto);
        waitFor("the new version", () -> DesignerJobs.shows(novo, SLabel.class, "Versao 2"));
        DesignerJobs.connected();
    }

    @Test
    public void aProjectChangedOnThePhoneIsSentToTheCentralWhichDatesIt() throws Exception {
        // The package file is kept so that its contents can be checked after the phone sends the
        // project.
        File pacote = DesignerProject.writePackage(folder.getRoot(), "casa", "Casa", DesignerProject.project("Casa", DesignerJobs.GUID,
                "AlterationDate=\"01/02/24 10:00:00\"", page(1, "Inicio", label(10, 0, 20, "Inicio")), ""));
        SVisualProjeto projeto = DesignerJobs.openProject();
        DesignerJobs.connected();
        projeto.onBackPressed();
        projeto.onBackPressed();
        Activity lista = DesignerJobs.next(projeto, 10000);

        // On the list, the project's photo is changed (edit, change photo, "Fotos", the gallery's
        // image, the crop): the project is marked to go to the central.
        lista.findViewById(R.id.acaoEditar).performClick();
        Screens.idle();
        RecyclerView projetos = lista.findViewById(R.id.recycler_view_tela_projetos);
        projetos.getChildAt(0).findViewById(R.id.imageViewTrocar).performClick();
        Screens.idle();
        // A solid-colour image is picked from the gallery and cropped into the project's photo.
        DesignerJobs.photoFromGallery(lista, 0x2266AA);
        // Tapping acaoEditar again leaves edit mode, and the photo change is kept.
        lista.findViewById(R.id.acaoEditar).performClick();
        Screens.idle();

        // Opened again, the project goes to the central: 27 with its date, 28, its bytes (21), 22,
        // and the central's date (31) becomes the project's.
        SVisualProjeto aberto = DesignerJobs.openAgain(lista);
        DesignerJobs.connected();
        // The payload holds the six numbers of the package's AlterationDate, in the order they are
        // written.
        got(central, DesignerCentral.INFORMA_ATUALIZACAO_PROJETO, p -> java.util.Arrays.equals(p.payload, new byte[]{1, 2, 24, 10, 0, 0}));
        got(central, DesignerCentral.FIM_RECEBIMENTO_ARQUIVO, p -> true);
        // Read from the project's folder, not the list: the list deletes a project whose settings
        // it reads while the app writes them.
        String pasta = Suporte.getInstancia().getProjetoAtivo().getLocalProjeto();
        waitFor("the central's date on the project", () -> {
            SProject lido = DAOSistema.getInstance().popularProjetoPeloArquivoDeConfiguracao(pasta);
            // The project is done once its settings are readable again and no longer marked to be
            // sent.
            return lido.getNomeDoProjeto() != null && !lido.isEnviarProjetoParaServer();
        });
        Date data = central.sentProjectDate(DesignerJobs.GUID);
        // The central's date, formatted with the same pattern, must equal the AlterationDate now
        // in the project's XML.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(data),
                javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new File(pasta, "Project/Casa.xml")).getDocumentElement().getAttribute("AlterationDate"));
        // The central's stored package is opened with the app's zip password, and it now holds the
        // photo next to the project XML.
        ZipFile enviado = new ZipFile(pacote);
        enviado.setPassword(Constantes.CONST_PASSWORD_ZIP);
        assertNotNull("the package the central keeps has the new photo", enviado.getFileHeader("Configuracoes/foto.jpg"));
        assertNotNull(enviado.getFileHeader("Project/Casa.xml"));
    }

    private static STelaFragmentDigitarSenha passwordScreen(SVisualProjeto projeto) {
        // The fragment is looked up again after the pause, so the value returned is the one on
        // screen at that moment.
        waitFor("the password screen", () -> senhaNaTela(projeto) != null);
        // A user takes a moment to type.
        DesignerJobs.pause(500);
        return senhaNaTela(projeto);
    }

    private static STelaFragmentDigitarSenha senhaNaTela(SVisualProjeto projeto) {
        // Returns the first password fragment shown, or null, which passwordScreen keeps polling
        // on.
        return br.ind.scenario.embrace2.host.Screens.fragments(projeto).stream().filter(f -> f instanceof STelaFragmentDigitarSenha)
                .map(f -> (STelaFragmentDigitarSenha) f).findFirst().orElse(null);
    }

    private static void type(STelaFragmentDigitarSenha senha, String texto) {
        ((EditText) senha.requireView().findViewById(R.id.editTextSenha)).setText(texto);
        ((Button) senha.requireView().findViewById(R.id.btnEnviar)).performClick();
        LanJobs.waitFor("the password sent", () -> true, 1000);
    }

    /**
     * Hex MD5 of the text's UTF-8 bytes, in lowercase: b & 0xFF turns byte -1 into 255, printed
     * "ff", and %02x pads 5 to "05", giving 32 characters.
     */
    static String md5(String texto) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this branch only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static boolean endsWith(byte[] payload, String fim) {
        // ISO_8859_1 maps each byte to exactly one character, so the payload's last bytes compare
        // directly with the ASCII hex text.
        return new String(payload, StandardCharsets.ISO_8859_1).endsWith(fim);
    }
}
