/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage: Firebase cannot start here, so
 * messages are never received from a server. A message is built directly from its data map and,
 * optionally, a notification title and body, so a test can hand one to
 * FirebaseMessagingService.onMessageReceived.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: a data map and an optional notification payload.
 */
public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /**
     * A data-only message: {@link #getNotification()} returns null.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = null;
    }

    /**
     * A message with a notification payload of the given title and body (either may be null).
     */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = new Notification(title, body);
    }

    private static final String TITLE = "gcm.notification.title";
    private static final String BODY = "gcm.notification.body";

    /**
     * A message as the messaging intent carries it: the data entries, and the notification
     * payload under its own keys when there is one.
     */
    RemoteMessage(Bundle extras) {
        Map<String, String> entries = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (!key.equals(TITLE) && !key.equals(BODY)) {
                    entries.put(key, String.valueOf(extras.get(key)));
                }
            }
        }
        this.data = Collections.unmodifiableMap(entries);
        this.notification = extras != null && (extras.containsKey(TITLE) || extras.containsKey(BODY))
                ? new Notification(extras.getString(TITLE), extras.getString(BODY)) : null;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        if (notification != null) {
            bundle.putString(TITLE, notification.getTitle());
            bundle.putString(BODY, notification.getBody());
        }
        return bundle;
    }

    /**
     * The notification payload, or null for a data-only message.
     */
    public Notification getNotification() {
        return notification;
    }

    /**
     * The notification payload of a message.
     */
    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
