package br.ind.scenario.embrace2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.camera.PlayerCamera;
import br.ind.scenario.embrace2.camera.SPlayerCamera;
import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.componentes.SCamera;
import br.ind.scenario.embrace2.host.CloudJobs;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.onvifcamera.OnvifCamera;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.tela.STelaListaCameras;
import br.ind.scenario.embrace2.visual.SListaCamerasActivity;
import br.ind.scenario.embrace2.visual.SVisualProjeto;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching a camera of a designer project: its stream link asked over ONVIF, cached and played. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CentralStandIn central;
    private OnvifCamera camera;
    private SVisualProjeto projeto;
    private SVisualProjetoGerado gerado;

    @Before
    public void setUp() throws Exception {
        AppStorage.clear();
        central = new CentralStandIn("Central Casa", CentralJobsTest.MAC, new ProjectFolder(folder.getRoot(), Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        LanJobs.useCentral(central);
        camera = camera("1234");
    }

    @After
    public void tearDown() {
        if (projeto != null) {
            // Closing the project ends the app's retries of a camera that failed.
            projeto.chamarHome();
            CloudJobs.leave(projeto);
        }
        if (gerado != null) {
            DesignerJobs.end(gerado);
        }
        camera.close();
        central.close();
        AppStorage.clear();
    }

    @Test
    public void aCameraWithNoCachedLinkIsAskedOverOnvifItsStreamStartsAndItsCachedLinkPlaysNextTime() throws Exception {
        DesignerProject.writeWithCameras(folder.getRoot(), "casa", "Casa", CentralJobsTest.GUID, device(camera.onvifPort(), "1234"));
        play(openProject(1).get(0));

        // The smaller profile is the one played on the page.
        assertEquals(Collections.singletonList("/sub"), camera.described());
        HashMap<String, String> links = GerenciadorSistema.getInstancia().recuperarStream("127.0.0.1:" + camera.onvifPort());
        assertEquals("rtsp://admin:1234@127.0.0.1:" + camera.rtspPort() + "/main", links.get(Constantes.CHAVE_CAMERA_PRINCIPAL));
        assertEquals("rtsp://admin:1234@127.0.0.1:" + camera.rtspPort() + "/sub", links.get(Constantes.CHAVE_CAMERA_SECUNDARIO));
        File cache = new File(GerenciadorSistema.getInstancia().listaDeProjetos().get(0).getLocalProjeto(), "Camera/camera.has");
        assertTrue(cache.getPath(), cache.isFile());

        // Opened again, the project plays the cached link without asking the camera over ONVIF.
        int asked = camera.onvifRequests();
        projeto.chamarHome();
        Activity lista = Screens.followNext(projeto);
        CloudJobs.leave(projeto);
        projeto = (SVisualProjeto) LanJobs.tapProject(lista, 0);
        play(cameras(projeto, 1).get(0));
        assertEquals(asked, camera.onvifRequests());
        assertEquals(Arrays.asList("/sub", "/sub"), camera.described());
    }

    @Test
    public void camerasThatDoNotAnswerOrRefuseTheUserShowTheOfflinePicture() throws Exception {
        int closedPort = closedPort();
        DesignerProject.writeWithCameras(folder.getRoot(), "casa", "Casa", CentralJobsTest.GUID,
                device(closedPort, "1234"), device(camera.onvifPort(), "errada"));
        List<SCamera> cameras = openProject(2);

        for (SCamera sCamera : cameras) {
            LanJobs.waitFor("the offline picture on " + sCamera.getNome(), () -> picture(sCamera) == R.drawable.ic_cam_offline, 20000);
        }
        assertNull(GerenciadorSistema.getInstancia().recuperarStream("127.0.0.1:" + closedPort));
        assertNull(GerenciadorSistema.getInstancia().recuperarStream("127.0.0.1:" + camera.onvifPort()));
        assertTrue(camera.onvifRequests() > 0);
        assertTrue(camera.described().isEmpty());
    }

    @Test
    public void aPasswordWithASlashIsEncodedInTheStreamLinkWhichPlays() throws Exception {
        camera.close();
        camera = camera("ab/12");
        DesignerProject.writeWithCameras(folder.getRoot(), "casa", "Casa", CentralJobsTest.GUID, device(camera.onvifPort(), "ab/12"));
        play(openProject(1).get(0));

        assertEquals(Collections.singletonList("/sub"), camera.described());
        HashMap<String, String> links = GerenciadorSistema.getInstancia().recuperarStream("127.0.0.1:" + camera.onvifPort());
        assertEquals("rtsp://admin:ab%2F12@127.0.0.1:" + camera.rtspPort() + "/sub", links.get(Constantes.CHAVE_CAMERA_SECUNDARIO));
    }

    @Test
    public void aCameraWhoseLocalStreamFailsTurnsToItsRemoteAddressAndPort() throws Exception {
        int closedPort = closedPort();
        // Url: the local address \ the remote one, its port after '*' \ the local port; no path.
        DesignerProject.writeWithCameras(folder.getRoot(), "casa", "Casa", CentralJobsTest.GUID,
                "Url=\"rtsp://admin:1234@127.0.0.1\\127.0.0.1*" + camera.rtspPort() + "\\" + closedPort + "\"");
        SCamera sCamera = openProject(1).get(0);
        String local = "rtsp://admin:1234@127.0.0.1:" + closedPort;
        LanJobs.waitFor("the local stream link", () -> local.equals(source(sCamera)), 20000);

        // Drawn, the local stream fails to open; the camera reconnects to its remote address.
        sCamera.getPlayerCamera().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        LanJobs.waitFor("the remote stream link", () -> source(sCamera) != null && !local.equals(source(sCamera)), 20000);
        assertEquals("rtsp://admin:1234@127.0.0.1:" + camera.rtspPort(), source(sCamera));
    }

    @Test
    public void aGeneratedProjectsCameraOpensTheCameraListOnItsPageWhichPlaysItAndReturnsItsRoom() throws Exception {
        String camerasDispositivos = "<CamerasDispositivos><Camera Code=\"100\" Name=\"Portao\" " + device(camera.onvifPort(), "1234")
                + "/><Camera Code=\"200\" Name=\"Quintal\" " + device(camera.onvifPort(), "1234") + "/></CamerasDispositivos>";
        new GeneratedProject().room(1, "Sala").device(100, "Portao", 6, "")
                .room(2, "Garagem").device(200, "Quintal", 6, "")
                .projectChildren(camerasDispositivos).write(folder.getRoot(), "casa", "Casa", CentralJobsTest.GUID);
        Activity lista = AppStorage.openProjectList();
        LanJobs.addInstallationFromLan(lista);
        LanJobs.waitFor("the installed project", () -> ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildCount() == 1, 5000);
        gerado = (SVisualProjetoGerado) LanJobs.next(LanJobs.next(LanJobs.tapProject(lista, 0), 20000), 5000);
        LanJobs.waitFor("the rooms", () -> LanJobs.shows(gerado, "Garagem"), 10000);

        // Garagem opens on its camera tab; a double tap on its camera opens the camera list.
        GeneratedProjectTest.tap(gerado, "Garagem");
        List<SCamera> naGaragem = cameras(gerado, 1);
        for (int i = 0; i < 2; i++) {
            MotionEvent toque = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
            naGaragem.get(0).dispatchTouchEvent(toque);
            toque.recycle();
        }
        Screens.idle();
        Intent aberta = shadowOf(gerado).peekNextStartedActivityForResult().intent;
        assertEquals("200", aberta.getStringExtra("camera"));
        // The list covers the project screen, which pauses until it returns (keeping its connection).
        ReflectionHelpers.callInstanceMethod(gerado, "performPause");
        SListaCamerasActivity listaCameras = (SListaCamerasActivity) Screens.followNext(gerado);

        // The list, a page a camera, turns to Garagem's camera, asked over ONVIF; its main stream plays.
        STelaListaCameras paginas = GeneratedProjectTest.view(listaCameras.getWindow().getDecorView(), STelaListaCameras.class);
        LanJobs.waitFor("Garagem's camera's page", () -> paginas.getCurrentItem() == 1, 5000);
        assertEquals("200", paginas.getCamera(1).getCodigo());
        play(paginas.getCamera(1));
        assertEquals(Collections.singletonList("/main"), camera.described());

        // Back: the list closes with Garagem's code as its result, which the project receives.
        listaCameras.onBackPressed();
        assertTrue(listaCameras.isFinishing());
        assertEquals(2, shadowOf(listaCameras).getResultCode());
        DesignerJobs.end(listaCameras);
        shadowOf(gerado).receiveResult(aberta, shadowOf(listaCameras).getResultCode(), null);
        ReflectionHelpers.callInstanceMethod(gerado, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "voltou"));
        Screens.idle();
        assertEquals(2, gerado.recuperarCodigoAmbiente());
    }

    private static OnvifCamera camera(String password) throws java.io.IOException {
        return new OnvifCamera("admin", password,
                new OnvifCamera.Profile("main", "Principal", 1920, 1080),
                new OnvifCamera.Profile("sub", "Secundario", 640, 360)).start(0, 0);
    }

    private static int closedPort() throws java.io.IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static String device(int port, String password) {
        return "IP=\"127.0.0.1\" Porta=\"" + port + "\" Usuario=\"admin\" Senha=\"" + password + "\"";
    }

    /** From the project list: installed from the LAN, downloaded, opened; the cameras of its first page. */
    private List<SCamera> openProject(int count) {
        Activity lista = AppStorage.openProjectList();
        LanJobs.addInstallationFromLan(lista);
        LanJobs.waitFor("the installed project", () -> ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildCount() == 1, 5000);
        Activity download = LanJobs.tapProject(lista, 0);
        Activity listaDeNovo = LanJobs.next(download, 20000);
        projeto = (SVisualProjeto) LanJobs.next(listaDeNovo, 5000);
        return cameras(projeto, count);
    }

    /** The cameras of the project's page, once it shows them. */
    private static List<SCamera> cameras(Activity projeto, int count) {
        List<SCamera> cameras = new ArrayList<>();
        LanJobs.waitFor("the cameras of the first page", () -> {
            cameras.clear();
            collect(projeto.getWindow().getDecorView(), cameras);
            return cameras.size() == count;
        }, 20000);
        return cameras;
    }

    /** Waits for the camera's stream link; the phone draws the player; waits for the stream to play. */
    private static void play(SCamera sCamera) {
        LanJobs.waitFor("the stream link handed to the player", () -> source(sCamera) != null, 20000);
        PlayerCamera player = sCamera.getPlayerCamera();
        // Its surface is ready once drawn (Robolectric draws no TextureView).
        player.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        LanJobs.waitFor("the stream playing over the camera's picture",
                () -> sCamera.getChildAt(sCamera.getChildCount() - 1) == player, 10000);
    }

    private static void collect(View view, List<SCamera> cameras) {
        if (view instanceof SCamera) {
            cameras.add((SCamera) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cameras);
            }
        }
    }

    /** The stream the camera's player was given, null while it has none (or no player). */
    private static Object source(SCamera sCamera) {
        for (int i = 0; i < sCamera.getChildCount(); i++) {
            if (sCamera.getChildAt(i) instanceof SPlayerCamera) {
                try {
                    Field source = SPlayerCamera.class.getDeclaredField("mSource");
                    source.setAccessible(true);
                    return source.get(sCamera.getChildAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /** The drawable resource the camera's status picture shows. */
    private static int picture(SCamera sCamera) {
        for (int i = 0; i < sCamera.getChildCount(); i++) {
            if (sCamera.getChildAt(i) instanceof ImageView) {
                ImageView imagem = (ImageView) sCamera.getChildAt(i);
                return imagem.getDrawable() == null ? 0 : shadowOf(imagem.getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }
}
