package br.ind.scenario.embrace2.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.tela.STelaFragmentListaProjetosRecuperados;
import br.ind.scenario.embrace2.tela.STelaFragmentLoginUsuario;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Part of the host stand-in: the phone on the home's LAN with the central stand-in, and the two
 * jobs that use it driven as a user does them from the project list.
 */
public final class LanJobs {

    private LanJobs() {
    }

    /**
     * Points the app's addresses at the stand-in on 127.0.0.1 (discovery and TCP), makes the
     * internet probe find a closed local port, and puts the phone on Wi-Fi.
     */
    public static void useCentral(CentralStandIn central) throws IOException {
        System.setProperty("embrace.discovery.host", "127.0.0.1");
        System.setProperty("embrace.discovery.port", String.valueOf(central.discoveryPort()));
        System.setProperty("embrace.central.port", String.valueOf(central.tcpPort()));
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("embrace.internet.probe.host", "127.0.0.1");
        System.setProperty("embrace.internet.probe.port", String.valueOf(closedPort));
        // The phone's own discovery port: any free one, so runs beside this one do not collide.
        try (java.net.DatagramSocket free = new java.net.DatagramSocket(0)) {
            System.setProperty("embrace.discovery.localPort", String.valueOf(free.getLocalPort()));
        }
        WifiPhone.connect();
    }

    /** Lets the main looper and its clock run with real time until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        Screens.idle();
    }

    /**
     * "+" on the project list, "local projects" on the login screen on top, then every project the
     * centrals listed is selected and sent. Returns the number of projects sent.
     */
    public static int addInstallationFromLan(Activity projectList) {
        projectList.findViewById(R.id.ivAdicionarProjeto).performClick();
        Screens.idle();
        fragment(projectList, STelaFragmentLoginUsuario.class).requireView()
                .findViewById(R.id.btProjetosLocais).performClick();
        RecyclerView found = fragment(projectList, STelaFragmentListaProjetosRecuperados.class).requireView()
                .findViewById(R.id.recycler_projeto_recuperado);
        waitFor("the projects of the centrals found", () -> found.getAdapter() != null
                && found.getAdapter().getItemCount() > 0 && found.getChildCount() > 0, 30000);
        for (int i = 0; i < found.getChildCount(); i++) {
            found.getChildAt(i).findViewById(R.id.btSelecionarProjeto).performClick();
        }
        int sent = found.getChildCount();
        projectList.findViewById(R.id.ivEnviarProjetos).performClick();
        Screens.idle();
        return sent;
    }

    /** Taps a row of the project list: the app moves to the download screen, which it returns. */
    public static Activity tapProject(Activity projectList, int row) {
        RecyclerView list = projectList.findViewById(R.id.recycler_view_tela_projetos);
        list.getChildAt(row).findViewById(R.id.layoutPrincipal).performClick();
        Screens.idle();
        return Screens.followNext(projectList);
    }

    /** Waits until the screen starts another of the app's screens and returns that one. */
    public static Activity next(Activity screen, long timeoutMillis) {
        waitFor("the screen after " + screen.getClass().getSimpleName(), () -> {
            Intent started = shadowOf(screen).peekNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                // Not one of the app's screens (e.g. the system's permission dialog).
                shadowOf(screen).getNextStartedActivity();
                return false;
            }
            return started != null;
        }, timeoutMillis);
        return Screens.followNext(screen);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : Screens.fragments(activity)) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + activity.getClass().getSimpleName());
    }

    /** Whether a text view showing exactly this text is shown on the screen. */
    public static boolean shows(Activity screen, String text) {
        return Screens.texts(screen.getWindow().getDecorView()).contains(text);
    }

    /** Whether a text view showing exactly this text is shown in the dialog. */
    public static boolean shows(Dialog dialog, String text) {
        return dialog.isShowing() && Screens.texts(dialog.getWindow().getDecorView()).contains(text);
    }

}
