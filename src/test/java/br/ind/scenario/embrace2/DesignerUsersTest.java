/*
 * Robolectric tests that drive the user-management screens of a project opened against a simulated
 * central. setUp writes two project packages into a temporary folder and registers two users at
 * the central, and tearDown closes the central again. Each test opens the project as one user and
 * waits for it to show. It then goes through the exit dialog and the login screen. After acting on
 * the screens, it checks two things: the packets the central received, and what the central now
 * stores. The helpers must run in order: sair opens the dialog that escolher reads, and escolher
 * opens the login screen that entrar fills in.
 */
package br.ind.scenario.embrace2;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.central.DesignerCentral;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.tela.STelaFragmentAdicionarEditarUsuario;
import br.ind.scenario.embrace2.tela.STelaFragmentAdministrarUsuarios;
import br.ind.scenario.embrace2.tela.STelaFragmentLoginUsuario;
import br.ind.scenario.embrace2.tela.STelaFragmentPrincipalUsuario;
import br.ind.scenario.embrace2.tela.STelaFragmentRedefinirSenha;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static br.ind.scenario.embrace2.DesignerConnectionTest.md5;
import static br.ind.scenario.embrace2.DesignerJobs.got;
import static br.ind.scenario.embrace2.DesignerJobs.waitFor;
import static br.ind.scenario.embrace2.DesignerProject.label;
import static br.ind.scenario.embrace2.DesignerProject.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** User management on the central, from a designer project's exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class DesignerUsersTest {

    /**
     * GUID of the central's own users' project. It is passed to usersProject and also given to
     * users as one of their projects.
     */
    static final String USUARIOS = "{0A1B2C3D-4E5F-4A6B-8C7D-9E0F1A2B3C4D}";

    /**
     * Holds the project packages and the temporary zips; JUnit creates it fresh before each test
     * and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A new central is made in each setUp and closed in each tearDown, so no test sees another's
     * users or packets.
     */
    private DesignerCentral central;

    @Before
    public void setUp() throws Exception {
        // The central is built on the same folder that the packages below are written into.
        central = DesignerJobs.central(folder.getRoot());
        // The installer's project Casa, under DesignerJobs.GUID: one page holding a fixed-text
        // label (join 0).
        DesignerProject.writePackage(folder.getRoot(), "casa", "Casa", DesignerProject.project("Casa", DesignerJobs.GUID, "",
                page(1, "Inicio", label(10, 0, 20, "Inicio")), ""));
        // The central's own project for its users, beside the installer's project (Casa).
        DesignerProject.writePackage(folder.getRoot(), "usuarios", "Usuarios", DesignerProject.project("Usuarios", USUARIOS, "",
                page(1, "Inicio", label(10, 0, 20, "Usuarios")), ""),
                // Its rooms, in the file indented as any XML file.
                "Configuracoes/EstruturaAmbiente.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Ambientes>\n"
                        + "  <Ambiente Code=\"1\" Name=\"Sala\"/>\n  <Ambiente Code=\"2\" Name=\"Quarto\"/>\n</Ambientes>\n");
        // Beto is given both projects. This makes the users' project as well as Casa part of his
        // access.
        List<String> projetos = Arrays.asList(DesignerJobs.GUID, USUARIOS);
        // Ana is built from her plain password, while Beto gets an MD5 and a green PNG photo. The
        // tests expect Ana to see Avisos and the admin button, and Beto to see neither. Beto's
        // photo is rebuilt at the end of the second test, to tell whether it changed.
        central.usersProject(USUARIOS).users(
                DesignerCentral.User.of("ana@casa.com", "Ana", "1234", true, true, DesignerJobs.GUID, USUARIOS),
                new DesignerCentral.User("beto@casa.com", "Beto", md5("5678"), false, false, true, projetos, DesignerProject.png(0x44AA44)));
    }

    @After
    public void tearDown() {
        // Releases the central after every test, whether it passed or failed.
        DesignerJobs.close(central);
    }

    @Test
    public void anAdminLogsInOnTheCentralAndAddsEditsAndDeletesItsUsers() throws Exception {
        // Opens the Casa project as Ana, with her plain password.
        SVisualProjeto projeto = DesignerJobs.openProjectAs("ana@casa.com", "1234");
        DesignerJobs.connected();
        // A user's project shows once the central's users (44 -> 45) have come.
        LanJobs.waitFor("the project shown", projeto::isProjetoVisivel, 20000);
        // Logged in at the central from the list (42), the project connects as the user (1).
        got(central, DesignerCentral.AUTENTICACAO_USUARIO, p -> texto(p).contains("ana@casa.com" ) && texto(p).endsWith(md5("1234")));
        // Both packets carry the email and end with the MD5 of the password. texto decodes them
        // byte for byte, so the tail can be compared with md5's string.
        got(central, DesignerCentral.GUID_E_VERSAO_PROJETO, p -> texto(p).contains("ana@casa.com") && texto(p).endsWith(md5("1234")));

        // The exit dialog: with remote access it offers notices too.
        List<String> opcoes = sair(projeto);
        // containsAll is used so the order and any further options do not matter; the message
        // lists the options actually shown on failure.
        assertTrue(opcoes.toString(), opcoes.containsAll(Arrays.asList("Sair", "Administrar usuários", "Avisos", "Cancelar")));
        escolher(opcoes, "Administrar usuários");
        // The login asks for the password again, even though the project was opened with it.
        View principal = entrar(projeto, "1234");
        assertEquals("Ana", texto(principal, R.id.tvNome));
        assertEquals(View.VISIBLE, principal.findViewById(R.id.btAdministrarUsuarios).getVisibility());

        // The central's users (44 -> 45), without the one logged in; Beto's photo comes from the
        // central (62).
        principal.findViewById(R.id.btAdministrarUsuarios).performClick();
        // The list fills asynchronously, hence waitFor. Getting exactly Beto shows that Ana, the
        // one logged in, is left out.
        waitFor("the central's users", () -> nomes(projeto).equals(List.of("Beto")));
        got(central, DesignerCentral.SOLICITA_FOTO_USUARIO, p -> texto(p).contains("beto@casa.com"));

        // A new user: 54 registers it with its password, 46 its projects.
        projeto.findViewById(R.id.btAdicionarUsuario).performClick();
        Screens.idle();
        View novo = fragmento(projeto, STelaFragmentAdicionarEditarUsuario.class);
        novo.findViewById(R.id.textViewEmail).performClick();
        ((EditText) novo.findViewById(R.id.etEmail)).setText("caio@casa.com");
        ((EditText) novo.findViewById(R.id.etNome)).setText("Caio");
        ((EditText) novo.findViewById(R.id.etSenha)).setText("9999");
        RecyclerView projetos = novo.findViewById(R.id.rvProjetoCustom);
        // The first row of the project list is Casa. Ticking its box below is what puts
        // DesignerJobs.GUID into Caio's projects, as checked after saving.
        assertEquals("Casa", texto(projetos.getChildAt(0), R.id.tvDescricao));
        projetos.getChildAt(0).findViewById(R.id.cbItemDescricao).performClick();
        novo.findViewById(R.id.ivSalvarPerfil).performClick();
        // The registration must end with the MD5 of 9999, not the plain password.
        got(central, DesignerCentral.CADASTRO_USUARIO, p -> texto(p).contains("caio@casa.com") && texto(p).endsWith(md5("9999")));
        waitFor("the new user at the central", () -> central.user("caio@casa.com") != null
                && central.user("caio@casa.com").projects.contains(DesignerJobs.GUID));
        // The confirmation must be dismissed before the list shows the new user.
        ok();
        waitFor("the new user on the list", () -> nomes(projeto).containsAll(List.of("Beto", "Caio")));
        // The central stores the MD5 of the password that was typed.
        assertEquals(central.user("caio@casa.com").passwordMd5, md5("9999"));
        // The new user's data (46, 47) lets them into every room of the users' project.
        waitFor("the new user's data at the central", () -> central.userData("caio@casa.com") != null);
        // The user data is a zip encrypted with the app's password, so it is opened through
        // DesignerProject.unzip before Permissoes.plist is parsed.
        NSDictionary permissoes = (NSDictionary) PropertyListParser.parse(
                DesignerProject.unzip(folder.getRoot(), central.userData("caio@casa.com"), "Permissoes.plist"));
        // Codes 1 and 2 are the two rooms, Sala and Quarto, written into EstruturaAmbiente.xml in
        // setUp. toJavaObject gives an Object, hence the cast to Object[].
        assertEquals(List.of("1", "2"), Arrays.asList((Object[]) permissoes.objectForKey("PermissoesAmbientes").toJavaObject()));

        // Editing a user: 54 with the new name.
        linha(projeto, "Beto").performClick();
        Screens.idle();
        View edicao = fragmento(projeto, STelaFragmentAdicionarEditarUsuario.class);
        ((EditText) edicao.findViewById(R.id.etNome)).setText("Roberto");
        edicao.findViewById(R.id.ivSalvarPerfil).performClick();
        waitFor("the edited user at the central", () -> "Roberto".equals(central.user("beto@casa.com").name));
        // Only the name field was changed, so the stored MD5 must still be the one set in setUp.
        assertEquals("the password stays", md5("5678"), central.user("beto@casa.com").passwordMd5);
        ok();
        waitFor("the edited user on the list", () -> nomes(projeto).contains("Roberto"));

        // Swiped left and confirmed, a user is deleted (55).
        arrastarParaEsquerda(usuarios(projeto), linha(projeto, "Roberto"));
        // The question names the user by the new name. This shows that the list row was rebuilt
        // from the edited data.
        waitFor("the question", () -> ShadowDialog.getLatestDialog() != null
                && LanJobs.shows(ShadowDialog.getLatestDialog(), "Deseja remover o usuário Roberto?"));
        // btnOk confirms the question; nothing is sent to the central before this.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        got(central, DesignerCentral.DELETAR_USUARIO, p -> texto(p).contains("beto@casa.com"));
        // The central holds no record of the deleted user.
        assertNull(central.user("beto@casa.com"));
        waitFor("the list without the user", () -> nomes(projeto).equals(List.of("Caio")));
    }

    @Test
    public void aUserWithoutAdminOrRemoteAccessChangesOnlyTheirOwnPasswordAndPhoto() throws Exception {
        SVisualProjeto projeto = DesignerJobs.openProjectAs("beto@casa.com", "5678");
        DesignerJobs.connected();
        LanJobs.waitFor("the project shown", projeto::isProjetoVisivel, 20000);

        // No remote access: no notices; not an admin: no user administration.
        List<String> opcoes = sair(projeto);
        // Only Avisos is checked as absent; Administrar usuários is still offered, and the next
        // line picks it.
        assertFalse(opcoes.toString(), opcoes.contains("Avisos"));
        escolher(opcoes, "Administrar usuários");
        View principal = entrar(projeto, "5678");
        assertEquals("Beto", texto(principal, R.id.tvNome));
        // Beto reaches his own screen, but the administration button is hidden (GONE) for him.
        assertEquals(View.GONE, principal.findViewById(R.id.btAdministrarUsuarios).getVisibility());

        // Their own data: a new password (54 with its MD5).
        principal.findViewById(R.id.ivEnviarDados).performClick();
        Screens.idle();
        View perfil = fragmento(projeto, STelaFragmentAdicionarEditarUsuario.class);
        // The password is changed on its own screen, opened from the profile.
        perfil.findViewById(R.id.botaoRedefinirSenha).performClick();
        Screens.idle();
        View senha = fragmento(projeto, STelaFragmentRedefinirSenha.class);
        ((EditText) senha.findViewById(R.id.etSenha)).setText("abcd");
        ((EditText) senha.findViewById(R.id.etSenhaRepetir)).setText("abcd");
        // Both fields hold the same value; the check below waits for its MD5 at the central.
        senha.findViewById(R.id.ivEnviarDados).performClick();
        waitFor("the new password at the central", () -> md5("abcd").equals(central.user("beto@casa.com").passwordMd5));
        ok();

        // A new photo from the gallery, cropped: 60, its bytes, 61 with its MD5.
        perfil.findViewById(R.id.ivFotoUsuario).performClick();
        Screens.idle();
        // Red (0xAA4444) differs from Beto's green photo in setUp, so the comparison below can
        // tell the new photo from the old.
        DesignerJobs.photoFromGallery(projeto, 0xAA4444);
        perfil.findViewById(R.id.ivSalvarPerfil).performClick();
        got(central, DesignerCentral.ENVIAR_FOTO_USUARIO, p -> texto(p).contains("beto@casa.com"));
        got(central, DesignerCentral.FIM_FOTO_USUARIO, p -> true);
        // Rebuilt with the same colour and code as in setUp, to compare bytes against what the
        // central now holds.
        byte[] antiga = DesignerProject.png(0x44AA44);
        waitFor("the new photo at the central", () -> central.user("beto@casa.com").photo != null
                && !Arrays.equals(central.user("beto@casa.com").photo, antiga));
        assertNotNull(central.user("beto@casa.com").photo);
        // Back on the user's screen, which asks the central for the users again: done before the phone leaves.
        waitFor("the user's screen with the central's data", () -> Screens.fragments(projeto).stream()
                .filter(STelaFragmentPrincipalUsuario.class::isInstance)
                .allMatch(f -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(f, "mRecebeuDados")));
    }

    @Test
    public void anAdminWhoseCentralHasNoUsersProjectSeesTheirScreenOnceTheCentralsDataCame() throws Exception {
        // The central lists its projects with none marked as the users' own.
        central.usersProject(null);
        // Must come before the project opens, so the central's project list already has no users'
        // project.
        SVisualProjeto projeto = DesignerJobs.openProjectAs("ana@casa.com", "1234");
        DesignerJobs.connected();
        LanJobs.waitFor("the project shown", projeto::isProjetoVisivel, 20000);

        escolher(sair(projeto), "Administrar usuários");
        // The admin's check of the central's projects (4 with 1 -> 5) ends the loading.
        View principal = entrar(projeto, "1234");
        // The length check keeps payload[0] from being read on an empty packet.
        got(central, DesignerCentral.SOLICITA_LISTA_PROJETOS, p -> p.payload.length > 0 && p.payload[0] == 1);
        assertEquals(View.VISIBLE, principal.findViewById(R.id.btAdministrarUsuarios).getVisibility());
    }

    /** Back twice on the project: the exit dialog's options. */
    private static List<String> sair(SVisualProjeto projeto) {
        // One back press is not enough; it takes two to bring up the exit dialog.
        projeto.onBackPressed();
        projeto.onBackPressed();
        Screens.idle();
        // Screens.idle lets the dialog show before it is read as the latest AlertDialog.
        return Screens.texts(((AlertDialog) ShadowDialog.getLatestDialog()).getListView());
    }

    private static void escolher(List<String> opcoes, String opcao) {
        ListView lista = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // indexOf gives -1 for an option that is not shown. position and id are both i, and no row
        // view is passed.
        int i = opcoes.indexOf(opcao);
        lista.performItemClick(null, i, i);
        Screens.idle();
    }

    /** The login screen over the project: the user's password, "Entrar"; returns the user's screen. */
    private static View entrar(SVisualProjeto projeto, String senha) {
        // Waits for the login fragment, so the password is typed into its view.
        View login = fragmento(projeto, STelaFragmentLoginUsuario.class);
        ((EditText) login.findViewById(R.id.etSenha)).setText(senha);
        login.findViewById(R.id.btEntrar).performClick();
        Screens.idle();
        View principal = fragmento(projeto, STelaFragmentPrincipalUsuario.class);
        // The user's screen exists before its data arrives. The loading overlay turning GONE marks
        // the data as loaded.
        waitFor("the user's data", () -> projeto.findViewById(R.id.icLayoutCarregando).getVisibility() == View.GONE);
        return principal;
    }

    /** Confirms the app's message. */
    private static void ok() {
        // Waiting for a dialog with botaoOkNovidades keeps an older dialog, such as the exit list,
        // from being taken as the message.
        waitFor("the message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.botaoOkNovidades) != null);
        // Taken again after the wait, since the latest dialog is what was checked.
        Dialog mensagem = ShadowDialog.getLatestDialog();
        mensagem.findViewById(R.id.botaoOkNovidades).performClick();
        Screens.idle();
    }

    private static View fragmento(SVisualProjeto projeto, Class<? extends Fragment> tipo) {
        // Waits until such a fragment exists; requireView then throws if it has no view.
        waitFor("the screen " + tipo.getSimpleName(), () -> Screens.fragments(projeto).stream().anyMatch(tipo::isInstance));
        return LanJobs.fragment(projeto, tipo).requireView();
    }

    /** The user list on the screen now (coming back to it builds its views again). */
    private static RecyclerView usuarios(SVisualProjeto projeto) {
        // Looked up on each call, because the list's views are built again whenever the screen
        // comes back.
        return fragmento(projeto, STelaFragmentAdministrarUsuarios.class).findViewById(R.id.rvUsuariosAdministrar);
    }

    private static List<String> nomes(SVisualProjeto projeto) {
        RecyclerView lista = usuarios(projeto);
        List<String> nomes = new java.util.ArrayList<>();
        // getChildCount counts only the rows laid out as views, so the names are those on screen.
        for (int i = 0; i < lista.getChildCount(); i++) {
            nomes.add(texto(lista.getChildAt(i), R.id.tvDescricao));
        }
        return nomes;
    }

    private static View linha(SVisualProjeto projeto, String nome) {
        RecyclerView lista = usuarios(projeto);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (nome.equals(texto(lista.getChildAt(i), R.id.tvDescricao))) {
                return lista.getChildAt(i);
            }
        }
        // Failing here names the missing row, rather than failing later on a null view.
        throw new AssertionError("no row " + nome);
    }

    /** A finger drags the row to the left across the list. */
    private static void arrastarParaEsquerda(RecyclerView lista, View linha) {
        // Vertical middle of the row; getTop is measured within the list, the same coordinates the
        // touch events use.
        float y = linha.getTop() + linha.getHeight() / 2f;
        float x = lista.getWidth() - 10;
        long inicio = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each a tenth of the list's width further left. With a width of
        // 1000, x starts at 990, is 490 at step 5 and -10 at step 10.
        for (int passo = 1; passo <= 10; passo++) {
            lista.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio + passo * 10, MotionEvent.ACTION_MOVE, x - passo * lista.getWidth() / 10f, y, 0));
        }
        // The finger lifts at x 5 after 120 ms, near the left edge, completing the drag across the
        // whole list.
        lista.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio + 120, MotionEvent.ACTION_UP, 5, y, 0));
        // A half-second pause before the caller waits for the question dialog.
        DesignerJobs.pause(500);
    }

    private static String texto(View raiz, int id) {
        // The view is assumed to be a TextView; a missing id throws NullPointerException.
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    private static String texto(DesignerCentral.Packet p) {
        // ISO-8859-1 maps each byte to exactly one char, so no byte is dropped or replaced when
        // the payload is matched as text.
        return new String(p.payload, StandardCharsets.ISO_8859_1);
    }
}
