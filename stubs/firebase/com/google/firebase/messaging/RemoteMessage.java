/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage: Firebase cannot start here, so
 * messages are never received from a server. A message is built directly from its data map and,
 * optionally, a notification title and body, so a test can hand one to
 * FirebaseMessagingService.onMessageReceived.
 */
package com.google.firebase.messaging;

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

    /**
     * The data payload; empty when none was given.
     */
    public Map<String, String> getData() {
        return data;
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
