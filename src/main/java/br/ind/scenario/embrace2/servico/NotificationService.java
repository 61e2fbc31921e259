/*
 * Turns each incoming Firebase message into a local notification on the app's channel. Title and
 * body come from the message's notification payload, or are empty strings when there is no
 * payload. The notification is posted only when the POST_NOTIFICATIONS permission has been
 * granted.
 */
package br.ind.scenario.embrace2.servico;

import android.Manifest;
import android.app.Notification;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import br.ind.scenario.embrace2.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationService extends FirebaseMessagingService {
    /**
     * Static and incremented after each post, so successive notifications get different ids and do
     * not replace one another.
     */
    public static int notificacaoId = 1;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Notification notification = new NotificationCompat.Builder(this, this.getString(R.string.channel_id))
                .setContentTitle((message.getNotification() != null) ? message.getNotification().getTitle() : "")
                .setContentText((message.getNotification() != null) ? message.getNotification().getBody() : "")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText((message.getNotification() != null) ? message.getNotification().getBody() : ""))
                .setSmallIcon(R.drawable.ic_colchete_50x50_01)
                .setColor(getResources().getColor(R.color.cor_azul_embrace))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOnlyAlertOnce(false)
                .setAutoCancel(true)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // Só notifica se a permissão de notificação foi concedida
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // The id advances only when a notification is actually posted, so a denied permission
            // uses up no id.
            notificationManager.notify(notificacaoId++, notification);
        }
    }
}
