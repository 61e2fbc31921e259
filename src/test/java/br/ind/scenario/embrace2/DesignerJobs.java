package br.ind.scenario.embrace2;

import android.app.Activity;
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
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: a designer project opened from the app's start against the central stand-in, and
 * the touches a user gives its pages.
 */
final class DesignerJobs {

    static final String GUID = "{6B29FC40-CA47-1067-B31D-00DD010662DA}";
    static final byte[] MAC = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E};

    private DesignerJobs() {
    }

    /**
     * The central stand-in on the LAN serving the folder's packages, with a designer project's
     * answers, and the phone on its Wi-Fi. The app's discovery socket takes any free port, so runs
     * side by side do not collide.
     */
    static DesignerCentral central(File folder) throws IOException {
        AppStorage.clear();
        CentralStandIn central = new CentralStandIn("Central Casa", MAC,
                new ProjectFolder(folder, Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
        System.setProperty("embrace.discovery.local.port", "0");
        LanJobs.useCentral(central);
        return DesignerCentral.on(central);
    }

    /** Ends the project's connection and the central, and forgets the app's files. */
    static void close(DesignerCentral designer) {
        GerenciadorProjeto.getInstance().desconectar();
        designer.central().close();
        AppStorage.clear();
    }

    /**
     * The app's start: the project list, "+", the installation found on the LAN, then its first
     * project tapped: it downloads and opens on its first page, connected to the central.
     */
    static SVisualProjeto openProject() {
        // The phone is used by touch.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity lista = AppStorage.openProjectList();
        LanJobs.addInstallationFromLan(lista);
        LanJobs.waitFor("the installed project", () -> ((RecyclerView) lista.findViewById(R.id.recycler_view_tela_projetos)).getChildCount() == 1, 5000);
        return openAgain(lista);
    }

    /** Taps the installed project on the list: it downloads when it must, and opens. */
    static SVisualProjeto openAgain(Activity lista) {
        Activity seguinte = LanJobs.tapProject(lista, 0);
        if (!(seguinte instanceof SVisualProjeto)) {
            Activity listaDeNovo = LanJobs.next(seguinte, 20000);
            seguinte = LanJobs.next(listaDeNovo, 5000);
        }
        assertTrue(String.valueOf(seguinte), seguinte instanceof SVisualProjeto);
        SVisualProjeto projeto = (SVisualProjeto) seguinte;
        LanJobs.waitFor("the first page", () -> projeto.getPaginaAtual() != null, 20000);
        return projeto;
    }

    /** Waits until the central has opened the project's connection and sent its joins. */
    static void connected() {
        LanJobs.waitFor("the connection with the central", () -> GerenciadorProjeto.getInstance().isMirrorDone(), 20000);
    }

    /** Waits, letting the app's looper run, until the central got a packet of the type that matches. */
    static DesignerCentral.Packet got(DesignerCentral central, int type, java.util.function.Predicate<DesignerCentral.Packet> condition) {
        LanJobs.waitFor("packet " + type + " at the central, got " + central.received(type),
                () -> central.received(type).stream().anyMatch(condition), 10000);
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
