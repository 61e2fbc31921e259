package br.ind.scenario.embrace2;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.DesignerCentral;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a designer project opened from the app's start against the central stand-in, and
 * the touches a user gives its pages.
 */
final class DesignerJobs {

    static final String GUID = "{6B29FC40-CA47-1067-B31D-00DD010662DA}";
    static final byte[] MAC = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E};

    /** Screens the helpers opened, ended when a test closes. */
    private static final java.util.List<Activity> abertas = new java.util.ArrayList<>();

    private DesignerJobs() {
    }

    /**
     * The central stand-in on the LAN serving the folder's packages, with a designer project's
     * answers, and the phone on its Wi-Fi. The app's discovery socket takes any free port, so runs
     * side by side do not collide.
     */
    static DesignerCentral central(File folder) throws IOException {
        // The app fixed its folders (Constantes) on the storage of the first test in this JVM; the
        // phone's storage stays that one, so paths shared through the FileProvider resolve.
        AppStorage.keepExternalStorage();
        AppStorage.clear();
        CentralStandIn central = new CentralStandIn("Central Casa", MAC,
                new ProjectFolder(folder, Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        LanJobs.useCentral(central);
        return DesignerCentral.on(central);
    }

    /** Ends the screens left open, the project's connection and the central, and forgets the app's files. */
    static void close(DesignerCentral designer) {
        for (Activity aberta : abertas) {
            end(aberta);
        }
        abertas.clear();
        GerenciadorProjeto.getInstance().desconectar();
        // The project manager outlives the screens in the app's process: the user screens it
        // reported to, and the users' pass it ran, belong to this test only.
        for (String campo : new String[]{"listenerControleUsuario", "listenerProjetos", "usuarioList"}) {
            limpar(GerenciadorProjeto.getInstance(), campo);
        }
        br.ind.scenario.embrace2.suporte.Suporte.getInstancia().setProjetoEApp(null);
        limpar(br.ind.scenario.embrace2.servico.ServicoComponente.getInstance(), "_mapValoresSlider");
        limpar(br.ind.scenario.embrace2.servico.ServicoComponente.getInstance(), "_mapValoresRGB");
        designer.central().close();
        AppStorage.clear();
    }

    private static void limpar(Object objeto, String campo) {
        try {
            java.lang.reflect.Field f = objeto.getClass().getDeclaredField(campo);
            f.setAccessible(true);
            f.set(objeto, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's start: the project list, "+", the installation found on the LAN, then its first
     * project tapped: it downloads and opens on its first page, connected to the central.
     */
    static SVisualProjeto openProject() {
        abertas.clear();
        // The phone is used by touch.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity lista = AppStorage.openProjectList();
        LanJobs.addInstallationFromLan(lista);
        LanJobs.waitFor("the installed project", () -> ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildCount() == 1, 5000);
        return openAgain(lista);
    }

    /**
     * The app's start as a user of the central: the project list, "+", the user's email and
     * password, "Entrar": the central's projects are listed, all are selected and installed with
     * the user, and the first one is tapped, downloaded and opened.
     */
    static SVisualProjeto openProjectAs(String email, String senha) {
        return openAgain(installAs(email, senha));
    }

    /** The start of openProjectAs: the user's projects installed, back on the project list. */
    static Activity installAs(String email, String senha) {
        abertas.clear();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity lista = AppStorage.openProjectList();
        lista.findViewById(R.id.ivAdicionarProjeto).performClick();
        Screens.idle();
        android.view.View login = LanJobs.fragment(lista, br.ind.scenario.embrace2.tela.STelaFragmentLoginUsuario.class).requireView();
        ((android.widget.EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((android.widget.EditText) login.findViewById(R.id.etSenha)).setText(senha);
        login.findViewById(R.id.btEntrar).performClick();
        RecyclerView encontrados = LanJobs.fragment(lista, br.ind.scenario.embrace2.tela.STelaFragmentListaProjetosRecuperados.class).requireView()
                .findViewById(R.id.recycler_projeto_recuperado);
        LanJobs.waitFor("the user's projects", () -> encontrados.getAdapter() != null
                && encontrados.getAdapter().getItemCount() > 0 && encontrados.getChildCount() > 0, 30000);
        int projetos = encontrados.getChildCount();
        for (int i = 0; i < projetos; i++) {
            encontrados.getChildAt(i).findViewById(R.id.btSelecionarProjeto).performClick();
        }
        lista.findViewById(R.id.ivEnviarProjetos).performClick();
        Screens.idle();
        LanJobs.waitFor("the installed projects", () -> ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildCount() == projetos, 5000);
        // The phone's LAN is not one the app can compare with the central's address (both are
        // 127.0.0.1 here), so the project's settings force the local connection, as an installer
        // does for a user's project on the LAN: the gear on the row, "local network", back.
        ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildAt(0).findViewById(R.id.imageViewConfiguracoes).performClick();
        Screens.idle();
        Activity ajustes = next(lista, 5000);
        android.preference.PreferenceFragment preferencias = (android.preference.PreferenceFragment)
                ajustes.getFragmentManager().findFragmentById(android.R.id.content);
        LanJobs.waitFor("the project's settings", () -> preferencias.getListView() != null
                && preferencias.getListView().getAdapter() != null && preferencias.getListView().getAdapter().getCount() > 0, 5000);
        android.widget.ListView opcoes = preferencias.getListView();
        opcoes.performItemClick(null, 0, opcoes.getItemIdAtPosition(0));
        Screens.idle();
        ajustes.onBackPressed();
        Activity listaDeNovo = next(ajustes, 5000);
        LanJobs.waitFor("the installed projects", () -> ((RecyclerView) listaDeNovo.findViewById(R.id.recycler_view_tela_projetos)).getChildCount() == projetos, 5000);
        return listaDeNovo;
    }

    /** Taps the installed project on the list: it downloads when it must, and opens. */
    static SVisualProjeto openAgain(Activity lista) {
        RecyclerView projetos = lista.findViewById(R.id.recycler_view_tela_projetos);
        projetos.getChildAt(0).findViewById(R.id.layoutPrincipal).performClick();
        Screens.idle();
        Activity seguinte = next(lista, 5000);
        if (!(seguinte instanceof SVisualProjeto)) {
            Activity listaDeNovo = next(seguinte, 20000);
            seguinte = next(listaDeNovo, 5000);
        }
        assertTrue(String.valueOf(seguinte), seguinte instanceof SVisualProjeto);
        SVisualProjeto projeto = (SVisualProjeto) seguinte;
        LanJobs.waitFor("the first page", () -> projeto.getPaginaAtual() != null, 20000);
        return projeto;
    }

    /**
     * Waits until the screen starts another of the app's screens and returns that one. A screen
     * that finished itself is paused, stopped and destroyed first, as the phone does before it
     * shows the next one.
     */
    static Activity next(Activity screen, long timeoutMillis) {
        LanJobs.waitFor("the screen after " + screen.getClass().getSimpleName(), () -> {
            Intent started = shadowOf(screen).peekNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                shadowOf(screen).getNextStartedActivity();
                return false;
            }
            return started != null;
        }, timeoutMillis);
        if (screen.isFinishing()) {
            end(screen);
        }
        Activity seguinte = Screens.followNext(screen);
        abertas.add(seguinte);
        return seguinte;
    }

    /** The phone leaves a screen: paused, stopped, destroyed. */
    static void end(Activity screen) {
        if (screen.isDestroyed()) {
            return;
        }
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnDestroy(screen);
        Screens.idle();
    }

    /**
     * The photo dialog shown over the screen: its third option, the gallery; the gallery app answers
     * with a picture of the colour, then the cropper answers OK.
     */
    static void photoFromGallery(Activity screen, int color) throws Exception {
        android.content.pm.ResolveInfo galeria = new android.content.pm.ResolveInfo();
        galeria.activityInfo = new android.content.pm.ActivityInfo();
        galeria.activityInfo.packageName = "com.example.gallery";
        galeria.activityInfo.name = "com.example.gallery.Pick";
        org.robolectric.Shadows.shadowOf(screen.getPackageManager())
                .addResolveInfoForIntent(new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("image/*"), galeria);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        Screens.idle();
        org.robolectric.shadows.ShadowActivity tela = org.robolectric.Shadows.shadowOf(screen);
        android.content.Intent pedido = tela.getNextStartedActivity();
        org.junit.Assert.assertEquals(android.content.Intent.ACTION_GET_CONTENT, pedido.getAction());
        android.net.Uri imagem = android.net.Uri.parse("content://com.example.gallery/images/1");
        org.robolectric.Shadows.shadowOf(screen.getContentResolver()).registerInputStream(imagem,
                new java.io.ByteArrayInputStream(DesignerProject.png(color)));
        tela.receiveResult(pedido, Activity.RESULT_OK, new android.content.Intent().setData(imagem));
        Screens.idle();
        android.content.Intent recorte = tela.getNextStartedActivity();
        org.junit.Assert.assertEquals("com.android.camera.action.CROP", recorte.getAction());
        tela.receiveResult(recorte, Activity.RESULT_OK, new android.content.Intent());
        Screens.idle();
    }

    /** Waits until the central has opened the project's connection and sent its joins. */
    static void connected() {
        LanJobs.waitFor("the connection with the central", () -> GerenciadorProjeto.getInstance().isMirrorDone(), 20000);
    }

    /** Waits, letting the app's looper run, until the central got a packet of the type that matches. */
    static DesignerCentral.Packet got(DesignerCentral central, int type, java.util.function.Predicate<DesignerCentral.Packet> condition) {
        try {
            LanJobs.waitFor("packet " + type + " at the central", () -> central.received(type).stream().anyMatch(condition), 10000);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; it got " + central.received(type), e);
        }
        return central.received(type).stream().filter(condition).findFirst().get();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        LanJobs.waitFor(what, condition, 10000);
    }

    /** The first shown view of the type whose text is the given one (any text when null). */
    static <T extends View> T view(Activity screen, Class<T> type, String text) {
        T view = find(screen.getWindow().getDecorView(), type, text);
        if (view == null) {
            throw new AssertionError("no " + type.getSimpleName() + " '" + text + "' on " + screen.getClass().getSimpleName());
        }
        return view;
    }

    /** Whether a view of the type with the text is shown. */
    static boolean shows(Activity screen, Class<? extends View> type, String text) {
        return find(screen.getWindow().getDecorView(), type, text) != null;
    }

    static <T extends View> T find(View view, Class<T> type, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view) && (text == null || (view instanceof TextView && text.contentEquals(((TextView) view).getText())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on the view at (x, y) of the view. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
    }

    static void release(View view) {
        touch(view, MotionEvent.ACTION_UP, 5, 5);
    }

    /** A short tap: press, then release. */
    static void tap(View view) {
        press(view);
        release(view);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lets the looper and real time run for a while. */
    static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        LanJobs.waitFor("time to pass", () -> System.currentTimeMillis() >= end, millis + 5000);
    }
}
