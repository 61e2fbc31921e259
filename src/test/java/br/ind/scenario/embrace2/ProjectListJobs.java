package br.ind.scenario.embrace2;

import android.app.Activity;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.host.LanJobs;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.visual.STelaDowlondingProcessandoActivity;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the project list with the central stand-in's projects installed from the LAN, a
 * project opened from it and left through home, and the settings screens reached from it.
 */
final class ProjectListJobs {

    private ProjectListJobs() {
    }

    /** The app's start, then the projects the central on the LAN serves are added: the list. */
    static Activity list(int count) {
        Activity lista = AppStorage.openProjectList();
        LanJobs.addInstallationFromLan(lista);
        waitForRows(lista, count);
        return lista;
    }

    static void waitForRows(Activity lista, int count) {
        LanJobs.waitFor(count + " rows", () -> rows(lista).getChildCount() == count, 5000);
    }

    static RecyclerView rows(Activity lista) {
        return lista.findViewById(R.id.recycler_view_tela_projetos);
    }

    /** The names the list shows, top to bottom. */
    static List<String> names(Activity lista) {
        List<String> names = new ArrayList<>();
        RecyclerView rows = rows(lista);
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return names;
    }

    /**
     * Taps the row (a project not yet installed is downloaded first) and returns the project screen
     * once its first page shows the label and, out of test mode, the central's opening exchange is
     * done.
     */
    static SVisualProjeto open(Activity lista, int row, String label) {
        Activity next = LanJobs.tapProject(lista, row);
        if (next instanceof STelaDowlondingProcessandoActivity) {
            next = LanJobs.next(LanJobs.next(next, 20000), 5000);
        }
        SVisualProjeto projeto = (SVisualProjeto) next;
        LanJobs.waitFor("the first page", () -> LanJobs.shows(projeto, label), 20000);
        if (!GerenciadorSistema.getInstancia().getModoTeste()) {
            LanJobs.waitFor("the opening exchange with the central", () -> GerenciadorProjeto.getInstance().isMirrorDone(), 20000);
        }
        return projeto;
    }

    /**
     * Home on the project screen: the app goes back to the project list, which is returned, and
     * the system pauses, stops and destroys the project screen the app finished.
     */
    static Activity home(SVisualProjeto projeto) {
        projeto.chamarHome();
        Screens.idle();
        covered(projeto);
        Activity lista = Screens.followNext(projeto);
        ReflectionHelpers.callInstanceMethod(Activity.class, projeto, "performStop",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "finished"));
        ReflectionHelpers.callInstanceMethod(Activity.class, projeto, "performDestroy");
        Screens.idle();
        return lista;
    }

    /** The edit button of the list's toolbar. */
    static void edit(Activity lista) {
        lista.findViewById(R.id.acaoEditar).performClick();
        Screens.idle();
    }

    /** Taps a view of a row and returns the screen the app opens, the list paused beneath it. */
    static Activity tapRow(Activity lista, int row, int view) {
        rows(lista).getChildAt(row).findViewById(view).performClick();
        Screens.idle();
        covered(lista);
        return Screens.followNext(lista);
    }

    /** Another screen opens on top of this one: the system pauses it. */
    static void covered(Activity screen) {
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performPause");
        Screens.idle();
    }

    /** The screen on top of this one closed: the system resumes it. */
    static void uncovered(Activity screen) {
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "uncovered"));
        Screens.idle();
    }

    /** The settings icon of the list's toolbar: the app settings screen, which is returned. */
    static Activity appSettings(Activity lista) {
        lista.findViewById(R.id.acaoConfiguracao).performClick();
        Screens.idle();
        covered(lista);
        return Screens.followNext(lista);
    }

    /** Taps the setting with this key on a settings screen. */
    static void tap(Activity settings, String key) {
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        Object preference = fragment.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no setting " + key);
    }

    /** Settings, the given on/off settings tapped, back: the list comes back. */
    static void switchOn(Activity lista, int... keys) {
        Activity settings = appSettings(lista);
        for (int key : keys) {
            tap(settings, settings.getString(key));
        }
        settings.onBackPressed();
        uncovered(lista);
    }
}
