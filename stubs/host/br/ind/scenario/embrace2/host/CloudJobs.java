package br.ind.scenario.embrace2.host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cloud.CloudStandIn;
import br.ind.scenario.embrace2.cloud.GuideFiles;
import br.ind.scenario.embrace2.tela.STelaFragmentListaProjetosRecuperados;
import br.ind.scenario.embrace2.tela.STelaFragmentLoginUsuario;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Part of the host stand-in: the phone that reaches the cloud stand-in (on mobile data or on a
 * Wi-Fi), the system leaving a screen, and the sign-in jobs driven as a user does them from the
 * project list.
 */
public final class CloudJobs {

    private CloudJobs() {
    }

    /** Points the app's cloud addresses (HTTP API, WebSocket relay) and its internet probe at the stand-in. */
    public static void useCloud(CloudStandIn cloud) {
        for (String api : new String[]{"api", "api2", "api.beta", "api2.beta", "api.alpha"}) {
            System.setProperty("embrace.cloud." + api, cloud.baseUrl());
        }
        for (String ws : new String[]{"ws", "ws.beta", "ws.alpha"}) {
            System.setProperty("embrace.cloud." + ws, cloud.wsUrl() + "/socket/app/");
        }
        System.setProperty("embrace.internet.probe.host", "127.0.0.1");
        System.setProperty("embrace.internet.probe.port", String.valueOf(cloud.httpPort()));
    }

    /**
     * Points the app's two addresses of the TV guide's URL list at the guide's file server, whose
     * certificate the phone trusts.
     */
    public static void useGuideFiles(GuideFiles files) throws Exception {
        System.setProperty("embrace.guiatv.urls", files.url("URLs.zip"));
        System.setProperty("embrace.guiatv.urls.s3", files.url("URLs.zip"));
        HttpsURLConnection.setDefaultSSLSocketFactory(files.trust().getSocketFactory());
    }

    /** The phone on mobile data: no Wi-Fi, so no central on its LAN. */
    public static void mobileData() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
    }

    /** The phone without any network. */
    public static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /**
     * The system's part when the user has moved on from a screen to the next: the screen is paused
     * and stopped (its receivers unregistered), and destroyed when it finished itself.
     */
    public static void leave(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(screen);
            instrumentation.callActivityOnStop(screen);
            if (screen.isFinishing()) {
                instrumentation.callActivityOnDestroy(screen);
            }
        });
        Screens.idle();
    }

    /** "+" on the project list: the sign-in screen opens on top. */
    public static STelaFragmentLoginUsuario openLogin(Activity projectList) {
        projectList.findViewById(R.id.ivAdicionarProjeto).performClick();
        Screens.idle();
        return LanJobs.fragment(projectList, STelaFragmentLoginUsuario.class);
    }

    /** Types the email and the password and taps "log in". */
    public static STelaFragmentLoginUsuario logIn(Activity projectList, String email, String password) {
        STelaFragmentLoginUsuario login = openLogin(projectList);
        ((EditText) login.requireView().findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.requireView().findViewById(R.id.etSenha)).setText(password);
        login.requireView().findViewById(R.id.btEntrar).performClick();
        Screens.idle();
        return login;
    }

    /**
     * Logs in from the project list and selects every project the search listed (the centrals' and
     * the account's installations'). Returns the number selected.
     */
    public static int selectFromAccount(Activity projectList, String email, String password) {
        logIn(projectList, email, password);
        RecyclerView found = LanJobs.fragment(projectList, STelaFragmentListaProjetosRecuperados.class).requireView()
                .findViewById(R.id.recycler_projeto_recuperado);
        LanJobs.waitFor("the account's projects", () -> found.getAdapter() != null
                && found.getAdapter().getItemCount() > 0 && found.getChildCount() > 0, 30000);
        for (int i = 0; i < found.getChildCount(); i++) {
            found.getChildAt(i).findViewById(R.id.btSelecionarProjeto).performClick();
        }
        return found.getChildCount();
    }

    /** selectFromAccount, then the selected projects are sent (installed). Returns their number. */
    public static int installFromAccount(Activity projectList, String email, String password) {
        int sent = selectFromAccount(projectList, email, password);
        projectList.findViewById(R.id.ivEnviarProjetos).performClick();
        Screens.idle();
        return sent;
    }
}
