/*
 * Robolectric tests of the STelaPrincipal launcher right after setup. If its permission request is
 * granted, a news fragment shows, and its OK button finishes the launcher and starts the project
 * list, which is empty. If the request is refused, no fragment is added, the launcher stays and
 * nothing starts.
 */
package br.ind.scenario.embrace2;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.tela.STelaFragmentProjetos;
import br.ind.scenario.embrace2.tela.novidades.image.ImageNewsFragment;
import br.ind.scenario.embrace2.visual.STelaPrincipal;
import br.ind.scenario.embrace2.visual.STelaProjetosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start: the launcher, its permission request, the news and the project list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsTheNewsThenTheEmptyProjectList() {
        Activity principal = Robolectric.buildActivity(STelaPrincipal.class).setup().get();
        assertTrue(Screens.answerPermissions(principal, true));

        assertTrue(Screens.fragments(principal).get(0) instanceof ImageNewsFragment);
        // The OK button sits in the news fragment; the launcher is finishing only after the main
        // looper idles.
        principal.findViewById(R.id.acbOk).performClick();
        Screens.idle();
        assertTrue(principal.isFinishing());

        // followNext gives the activity the launcher started.
        Activity projetos = Screens.followNext(principal);
        assertTrue(projetos instanceof STelaProjetosActivity);
        assertTrue(Screens.fragments(projetos).get(0) instanceof STelaFragmentProjetos);
        RecyclerView lista = projetos.findViewById(R.id.recycler_view_tela_projetos);
        // With no stored projects the adapter holds zero items, but the projetos title is still
        // shown.
        assertEquals(0, lista.getAdapter().getItemCount());
        assertTrue(Screens.texts(projetos.getWindow().getDecorView()).contains(projetos.getString(R.string.projetos)));
    }

    @Test
    public void refusedPermissionsKeepTheLauncherWhereItIs() {
        Activity principal = Robolectric.buildActivity(STelaPrincipal.class).setup().get();
        assertTrue(Screens.answerPermissions(principal, false));

        assertTrue(Screens.fragments(principal).isEmpty());
        assertFalse(principal.isFinishing());
        // No activity was started, so followNext has none to give.
        assertNull(Screens.followNext(principal));
    }
}
