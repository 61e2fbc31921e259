package br.ind.scenario.embrace2;

import android.app.Activity;
import android.view.View;

import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.STelaPrincipal;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;

/** Test helper: the app's files kept between tests in one JVM, and the way to the project list. */
final class AppStorage {

    private AppStorage() {
    }

    /** Deletes the app's folder (projects, temporary files, settings), as on a fresh install. */
    static void clear() {
        delete(new File(Constantes.PASTA_PRINCIPAL_APP));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The app's start: the launcher, its permissions granted, the news closed, the project list. */
    static Activity openProjectList() {
        Activity principal = Robolectric.buildActivity(STelaPrincipal.class).setup().get();
        Screens.answerPermissions(principal, true);
        View ok = principal.findViewById(R.id.acbOk);
        if (ok != null && ok.isShown()) {
            ok.performClick();
            Screens.idle();
        }
        return Screens.followNext(principal);
    }

    /**
     * Robolectric gives each test a new external storage while the app fixes its folder once per
     * process (Constantes): the external storage is put back under the app's folder, so that the
     * FileProvider, which reads its roots once, serves the app's files.
     */
    static void keepExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constantes.PASTA_PRINCIPAL_APP).getParent().getParent().getParent());
    }
}
