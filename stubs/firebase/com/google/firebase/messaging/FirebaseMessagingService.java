/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService: Firebase cannot start
 * here, so nothing delivers push messages. This is a plain bound-less android.app.Service whose
 * onMessageReceived does nothing; a test delivers a message by calling onMessageReceived on the
 * service with a RemoteMessage, as the real service would after receiving a push.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base class of the app's push message service.
 */
public class FirebaseMessagingService extends Service {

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
