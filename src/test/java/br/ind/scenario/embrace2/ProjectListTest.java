package br.ind.scenario.embrace2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The project list's jobs: open a project, reorder, delete, change a project's photo. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {

    /**
     * The crop action is not a MediaStore constant, so it is named here and used both to register
     * the crop activity and to find the list's request to it.
     */
    private static final String CROP = "com.android.camera.action.CROP";

    /**
     * A new folder for each test; the central serves its root, so the project files written in
     * setUp exist only for one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CentralStandIn central;

    @Before
    public void setUp() throws Exception {
        AppStorage.clear();
        AppStorage.keepExternalStorage();
        // The central serves the folder's projects packed with the app's zip password, so the app
        // can unpack what it downloads.
        central = new CentralStandIn("Central Casa", CentralJobsTest.MAC, new ProjectFolder(folder.getRoot(), Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        LanJobs.useCentral(central);
        // Project "a" comes first in the list as "Casa" and reuses the GUID of the central tests;
        // its first page "Sala" is the label the open test waits for.
        DesignerProject.write(folder.getRoot(), "a", "Casa", CentralJobsTest.GUID, "Sala");
        DesignerProject.write(folder.getRoot(), "b", "Praia", "{11111111-2222-3333-4444-555555555555}", "Varanda");
        // Only "b" (Praia, row 1) gets a photo file, and row 1 is the row whose photo the photo
        // tests replace.
        DesignerProject.writePhoto(new File(folder.getRoot(), "b.jpg"));
    }

    @After
    public void tearDown() {
        // The app's connection is closed before the central, and storage is cleared again so
        // nothing installed here reaches the next test.
        GerenciadorProjeto.getInstance().desconectar();
        central.close();
        AppStorage.clear();
    }

    @Test
    public void anInstalledProjectOpensStraightFromTheList() {
        Activity lista = ProjectListJobs.list(2);
        // The first open downloads and installs Casa; home brings back a new list, so the tap
        // below takes the path of an already installed project.
        Activity listaDeNovo = ProjectListJobs.home(ProjectListJobs.open(lista, 0, "Sala"));

        Activity projeto = LanJobs.tapProject(listaDeNovo, 0);
        assertTrue(String.valueOf(projeto), projeto instanceof SVisualProjeto);
        // Opening a project finishes the list, which is why home has to return a new list
        // instance.
        assertTrue(listaDeNovo.isFinishing());
        LanJobs.waitFor("the first page", () -> LanJobs.shows(projeto, "Sala"), 20000);
        // Connected before the phone leaves, so that leaving ends the connection's receiving thread.
        LanJobs.waitFor("the opening exchange with the central", () -> GerenciadorProjeto.getInstance().isMirrorDone(), 20000);
        // Home also pauses, stops and destroys the project screen, ending its lifecycle before
        // tearDown disconnects.
        ProjectListJobs.home((SVisualProjeto) projeto);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void aRowDraggedInEditModeKeepsItsNewPlaceAfterARestart() {
        Activity lista = ProjectListJobs.list(2);
        assertEquals(Arrays.asList("Casa", "Praia"), ProjectListJobs.names(lista));

        ProjectListJobs.edit(lista);
        drag(ProjectListJobs.rows(lista));
        assertEquals(Arrays.asList("Praia", "Casa"), ProjectListJobs.names(lista));
        // A second tap on edit leaves edit mode, so the same drag now checks that rows are fixed
        // outside it.
        ProjectListJobs.edit(lista);
        drag(ProjectListJobs.rows(lista));
        assertEquals("outside edit mode a row does not move", Arrays.asList("Praia", "Casa"), ProjectListJobs.names(lista));

        // A fresh list reads the saved order, proving the move was stored and not only shown.
        Activity reiniciada = AppStorage.openProjectList();
        ProjectListJobs.waitForRows(reiniciada, 2);
        assertEquals(Arrays.asList("Praia", "Casa"), ProjectListJobs.names(reiniciada));
    }

    @Test
    public void deletingAProjectAsksFirstThenRemovesIt() {
        Activity lista = ProjectListJobs.list(2);
        ProjectListJobs.edit(lista);
        // Row 0 is Casa; the same delete icon is tapped twice, once to cancel and once to confirm.
        View apagar = ProjectListJobs.rows(lista).getChildAt(0).findViewById(R.id.imageViewDeletarProjeto);

        apagar.performClick();
        Dialog pergunta = ShadowDialog.getLatestDialog();
        assertTrue(LanJobs.shows(pergunta, "Deseja apagar Casa?"));
        // The negative button keeps the project: the app still lists both.
        pergunta.findViewById(R.id.btnNegative).performClick();
        assertEquals(2, GerenciadorSistema.getInstancia().listaDeProjetos().size());

        apagar.performClick();
        // The folder is read before confirming, while Casa is still at index 0 of the app's list.
        File pasta = new File(GerenciadorSistema.getInstancia().listaDeProjetos().get(0).getLocalProjeto());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // The row goes away only after the app's work runs, so the test waits for one row instead
        // of checking at once.
        ProjectListJobs.waitForRows(lista, 1);
        assertEquals(Arrays.asList("Praia"), ProjectListJobs.names(lista));
        assertFalse(pasta.exists());
        assertEquals(1, GerenciadorSistema.getInstancia().listaDeProjetos().size());
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedAndBecomesTheProjectsPhoto() throws Exception {
        phoneApps();
        Activity lista = ProjectListJobs.list(2);
        ProjectListJobs.edit(lista);
        choosePhoto(lista, 1, "C\u00e2mera");
        // The camera choice asks for a permission first; granting it lets the list start the
        // camera.
        Screens.answerPermissions(lista, true);

        IntentForResult camera = started(lista, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes a 48x32 picture into the output Uri the list gave it.
        write(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 48, 32);
        // No result data: the picture is already at the output Uri, as with a real camera.
        shadowOf(lista).receiveResult(camera.intent, Activity.RESULT_OK, null);

        cropAndCheck(lista, 48, 32);
    }

    @Test
    public void aPhotoFromTheGalleryIsCroppedAndBecomesTheProjectsPhoto() throws Exception {
        phoneApps();
        Activity lista = ProjectListJobs.list(2);
        ProjectListJobs.edit(lista);
        choosePhoto(lista, 1, "Fotos");

        IntentForResult galeria = started(lista, Intent.ACTION_GET_CONTENT);
        assertEquals("image/*", galeria.intent.getType());
        // The gallery's pick is a content Uri whose stream is a 40x30 JPEG registered with the
        // content resolver, so the app can read it.
        Uri foto = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(foto, new ByteArrayInputStream(jpeg.toByteArray()));
        // The gallery returns the chosen Uri as the result's data.
        shadowOf(lista).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(foto));

        cropAndCheck(lista, 40, 30);
    }

    /**
     * The crop app gets the picture through the app's FileProvider, writes its 64x64 crop back into
     * it and returns: the project's row and its stored photo show the crop.
     */
    private void cropAndCheck(Activity lista, int width, int height) throws IOException {
        IntentForResult recorte = started(lista, CROP);
        // The picture sent to crop must keep the source size, 48x32 from the camera or 40x30 from
        // the gallery, showing the app passes it unchanged.
        BufferedImage recebida = read(recorte.intent.getData());
        assertEquals(width, recebida.getWidth());
        assertEquals(height, recebida.getHeight());
        // The crop app overwrites the output Uri with a 64x64 picture; a width of 64 below can
        // then only come from the crop.
        write(recorte.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 64, 64);
        shadowOf(lista).receiveResult(recorte.intent, Activity.RESULT_OK, new Intent());
        Screens.idle();

        ProjectListJobs.waitForRows(lista, 2);
        ImageView imagem = ProjectListJobs.rows(lista).getChildAt(1).findViewById(R.id.imageView);
        assertEquals(64, ((BitmapDrawable) imagem.getDrawable()).getBitmap().getWidth());
        // Index 1 of the app's list must still be Praia, so the photo was set on the row that was
        // tapped.
        SProject praia = GerenciadorSistema.getInstancia().listaDeProjetos().get(1);
        assertEquals("Praia", praia.getNomeDoProjeto());
        assertEquals(64, praia.getFoto().getWidth());
        assertEquals(64, praia.getFoto().getHeight());
    }

    /** Long press on the first row, a move down by one row and a bit, release. */
    private static void drag(RecyclerView rows) {
        View primeira = rows.getChildAt(0);
        float x = primeira.getWidth() / 2f;
        // The press lands at the middle of the first row.
        float y = primeira.getTop() + primeira.getHeight() / 2f;
        long inicio = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio, MotionEvent.ACTION_DOWN, x, y, 0));
        // A full second held still passes the long-press delay, which starts the drag in edit
        // mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        for (int passo = 1; passo <= 10; passo++) {
            // Ten moves of 0.12 row heights each: with a 100px row the finger goes 12, 24, up to
            // 120px down, past the second row's middle.
            rows.dispatchTouchEvent(MotionEvent.obtain(inicio, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, y + passo * primeira.getHeight() * 0.12f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Released 1.2 row heights down, where the last move ended, so the drop happens over the
        // second row.
        rows.dispatchTouchEvent(MotionEvent.obtain(inicio, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x, y + primeira.getHeight() * 1.2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The phone's camera, gallery and crop apps, as the package manager lists them. */
    private static void phoneApps() {
        app("com.android.camera.Camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        app("com.android.gallery3d.Picker", Intent.ACTION_GET_CONTENT, "image/*");
        app("com.android.camera.CropImage", CROP, "image/*");
    }

    private static void app(String activity, String action, String type) {
        // The package is the class name up to its last dot: "com.android.camera.Camera" gives
        // "com.android.camera".
        ComponentName component = new ComponentName(activity.substring(0, activity.lastIndexOf('.')), activity);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents only resolve to filters in the default category, so without it the list
        // would find no app.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            try {
                filter.addDataType(type);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // A malformed type is a mistake in this class, so it fails the test as an
                // unchecked exception.
                throw new IllegalArgumentException(e);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The change-photo icon of the row, then the option of the dialog it opens. */
    private static void choosePhoto(Activity lista, int row, String opcao) {
        ProjectListJobs.rows(lista).getChildAt(row).findViewById(R.id.imageViewTrocar).performClick();
        Screens.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The option's index in the app's option array is the position the dialog lists it at; the
        // check below confirms the dialog shows that option.
        int posicao = Arrays.asList(Constantes.CONST_OPCOES_FOTOS).indexOf(opcao);
        assertTrue(LanJobs.shows(dialog, opcao));
        dialog.getListView().performItemClick(null, posicao, posicao);
        Screens.idle();
    }

    /** Waits until the list starts an app for this action, and returns that request. */
    private static IntentForResult started(Activity lista, String action) {
        // A one-element array lets the polling lambda hand the found request back.
        IntentForResult[] found = new IntentForResult[1];
        LanJobs.waitFor(action, () -> {
            // Each call takes the next request off the shadow's queue, so requests for other
            // actions are skipped and dropped; the loop stops at the first match.
            for (IntentForResult next = shadowOf(lista).getNextStartedActivityForResult(); next != null && found[0] == null;
                 next = shadowOf(lista).getNextStartedActivityForResult()) {
                if (action.equals(next.intent.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** Writes a picture into the Uri handed over, as the camera and crop apps do. */
    private static void write(Uri uri, int width, int height) throws IOException {
        assertNotNull(uri);
        // Opening through the content resolver in write mode reaches the file behind a
        // FileProvider Uri, as another app would.
        try (OutputStream out = new FileOutputStream(RuntimeEnvironment.getApplication().getContentResolver()
                .openFileDescriptor(uri, "w").getFileDescriptor())) {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
    }

    /**
     * Reads the picture through the content resolver in read mode, the way the crop app gets what
     * the list shares with it.
     */
    private static BufferedImage read(Uri uri) throws IOException {
        try (InputStream in = new FileInputStream(RuntimeEnvironment.getApplication().getContentResolver()
                .openFileDescriptor(uri, "r").getFileDescriptor())) {
            return ImageIO.read(in);
        }
    }
}
