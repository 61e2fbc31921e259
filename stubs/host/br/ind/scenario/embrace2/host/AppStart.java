package br.ind.scenario.embrace2.host;

import android.app.Activity;
import android.view.View;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.central.CentralStandIn;
import br.ind.scenario.embrace2.central.CloudHandlers;
import br.ind.scenario.embrace2.central.ProjectFolder;
import br.ind.scenario.embrace2.cloud.CloudStandIn;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.STelaPrincipal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The app's start on the host stand-in (Robolectric plays the phone): launches the launcher
 * activity, grants the permissions it asks for as a user does, follows the app's own routing and
 * prints each screen it reaches. Run it with the README's start command.
 *
 * With -Dembrace.central.projects=&lt;folder&gt; the phone is on a Wi-Fi with the central stand-in
 * serving that folder's project packages; from the project list the user then adds the
 * installation found on the LAN and opens (downloads) its first project.
 *
 * With -Dembrace.cloud.account=&lt;email&gt;:&lt;password&gt; as well, the phone is on mobile data instead
 * and the cloud stand-in holds that account, with the central's installation: from the project
 * list the user logs in, installs the account's project and opens it through the cloud's relay.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String projects = System.getProperty("embrace.central.projects");
        CentralStandIn central = null;
        if (projects != null) {
            central = new CentralStandIn("Central", new byte[]{0x02, 0x00, 0x00, 0x00, 0x00, 0x01},
                    new ProjectFolder(new File(projects), Constantes.CONST_PASSWORD_ZIP)).start(0, 0);
            LanJobs.useCentral(central);
            System.out.println("central stand-in on 127.0.0.1: tcp " + central.tcpPort() + ", discovery " + central.discoveryPort()
                    + ", serving " + projects);
        }
        String account = System.getProperty("embrace.cloud.account");
        CloudStandIn cloud = null;
        if (central != null && account != null) {
            String email = account.substring(0, account.indexOf(':'));
            String password = account.substring(account.indexOf(':') + 1);
            CloudHandlers.on(central).user(email, password);
            cloud = new CloudStandIn().account(email, password).installation(email, "Central", "02-00-00-00-00-01",
                    new ProjectFolder(new File(projects), Constantes.CONST_PASSWORD_ZIP), central.tcpPort()).start(0, 0);
            CloudJobs.useCloud(cloud);
            CloudJobs.mobileData();
            System.out.println("cloud stand-in on 127.0.0.1: http " + cloud.httpPort() + ", relay " + cloud.wsPort()
                    + ", account " + email + "; the phone is on mobile data");
        }
        Activity screen = Robolectric.buildActivity(STelaPrincipal.class).setup().get();
        Screens.idle();
        if (Screens.answerPermissions(screen, true)) {
            System.out.println("permissions granted");
        }
        Activity last = screen;
        while (screen != null) {
            System.out.println(Screens.describe(screen));
            View newsOk = screen.findViewById(R.id.acbOk);
            if (!screen.isFinishing() && newsOk != null && newsOk.isShown()) {
                System.out.println("tap: " + ((android.widget.TextView) newsOk).getText());
                newsOk.performClick();
                Screens.idle();
            }
            last = screen;
            screen = Screens.followNext(screen);
        }
        if (cloud != null) {
            System.out.println("tap: + , log in as " + account.substring(0, account.indexOf(':')) + ", select, send: "
                    + CloudJobs.installFromAccount(last, account.substring(0, account.indexOf(':')),
                    account.substring(account.indexOf(':') + 1)) + " project(s)");
        } else if (central != null) {
            System.out.println("tap: + , " + last.getString(R.string.projetos_locais) + ", select, send: "
                    + LanJobs.addInstallationFromLan(last) + " project(s)");
        }
        if (central != null) {
            System.out.println(Screens.describe(last));
            System.out.println("tap: the first project");
            screen = LanJobs.tapProject(last, 0);
            System.out.println(Screens.describe(screen));
            screen = LanJobs.next(screen, 30000);
            System.out.println(Screens.describe(screen));
            screen = LanJobs.next(screen, 10000);
            LanJobs.waitFor("the central's mirror", () -> GerenciadorProjeto.getInstance().isMirrorDone(), 20000);
            System.out.println(Screens.describe(screen));
            GerenciadorProjeto.getInstance().desconectar();
            central.close();
            if (cloud != null) {
                cloud.close();
            }
        }
    }
}
