/*
 * Checks the path of a push message from FirebaseMessagingService into NotificationService and on
 * to a posted notification, and that nothing is posted when POST_NOTIFICATIONS is denied. start
 * must come before push: it brings up the main screen, answers its permission prompts and returns
 * the shadow notification manager that the assertions read. push hands one message to the
 * messaging service, then takes the service intent that this started and runs NotificationService
 * with it.
 */
package br.ind.scenario.embrace2;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.servico.NotificationService;
import br.ind.scenario.embrace2.visual.STelaPrincipal;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message reaching the app's messaging service after the app has started. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private ShadowNotificationManager start(boolean grantNotifications) {
        Activity principal = Robolectric.buildActivity(STelaPrincipal.class).setup().get();
        // The main screen's prompts are answered as granted first. The denial that may follow is
        // applied afterwards, so it has the last word for the notifications permission alone.
        Screens.answerPermissions(principal, true);
        Application app = RuntimeEnvironment.getApplication();
        if (!grantNotifications) {
            shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        }
        // The shadow is taken from the application's own NotificationManager, so it records
        // whatever the service posts through that manager.
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    private void push(String title, String body) {
        Application app = RuntimeEnvironment.getApplication();
        // deliver must report the message as accepted. The intent it started is then read from the
        // application's queue of started services.
        assertTrue(FirebaseMessagingService.deliver(app, new RemoteMessage(Collections.emptyMap(), title, body)));
        Intent started = shadowOf(app).getNextStartedService();
        // Building, creating and starting the service runs its command on the test thread, and the
        // assertions made right after push rely on this.
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void eachMessageIsPostedOnTheAppChannelWithItsOwnId() {
        ShadowNotificationManager notifications = start(true);
        push("Alarme", "Porta aberta");
        push("Alarme", "Janela aberta");

        // Two pushes, two notifications: the second message did not replace the first.
        assertEquals(2, notifications.size());
        // Distinct notification objects show that each message was posted under its own id rather
        // than one shared id.
        assertNotEquals(notifications.getAllNotifications().get(0), notifications.getAllNotifications().get(1));
        // The second notification must name the channel id taken from the app's resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.channel_id),
                notifications.getAllNotifications().get(1).getChannelId());
        // Only the body is checked here; "Janela aberta" is the text of the second push.
        assertEquals("Janela aberta", shadowOf(notifications.getAllNotifications().get(1)).getContentText());
        // The channel must have been created, since the notification names it.
        assertTrue(notifications.getNotificationChannels().size() > 0);
    }

    @Test
    public void nothingIsPostedWithoutTheNotificationPermission() {
        ShadowNotificationManager notifications = start(false);
        push("Alarme", "Porta aberta");

        // The service still runs here, because push builds and starts it, but the manager records
        // no notification.
        assertEquals(0, notifications.size());
    }
}
