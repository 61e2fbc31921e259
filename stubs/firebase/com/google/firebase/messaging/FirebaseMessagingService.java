/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService: Firebase cannot start
 * here, so no server delivers push messages. deliver() starts the app's messaging service with a
 * message the way the system does after a push arrives (an intent with the
 * com.google.firebase.MESSAGING_EVENT action and the message in its extras), and the service hands
 * it to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

/**
 * Base class of the app's push message service.
 */
public class FirebaseMessagingService extends Service {

    static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    /**
     * Starts the app's service declared for the messaging action with the message, as the system
     * does when a push arrives. Returns false when the app declares no such service.
     */
    public static boolean deliver(Context context, RemoteMessage message) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        intent.setComponent(new ComponentName(context, services.get(0).serviceInfo.name));
        intent.putExtras(message.toBundle());
        context.startService(intent);
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Called for each message received; subclasses show or handle it. Does nothing here.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * The service cannot be bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
