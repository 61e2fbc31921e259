package br.ind.scenario.embrace2.host;

import android.app.Activity;
import android.view.View;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.visual.STelaPrincipal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on the host stand-in (Robolectric plays the phone): launches the launcher
 * activity, grants the permissions it asks for as a user does, follows the app's own routing and
 * prints each screen it reaches. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(STelaPrincipal.class).setup().get();
        Screens.idle();
        if (Screens.answerPermissions(screen, true)) {
            System.out.println("permissions granted");
        }
        while (screen != null) {
            System.out.println(Screens.describe(screen));
            View newsOk = screen.findViewById(R.id.acbOk);
            if (!screen.isFinishing() && newsOk != null && newsOk.isShown()) {
                System.out.println("tap: " + ((android.widget.TextView) newsOk).getText());
                newsOk.performClick();
                Screens.idle();
            }
            screen = Screens.followNext(screen);
        }
    }
}
