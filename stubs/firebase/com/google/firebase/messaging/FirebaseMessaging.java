/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging: Firebase cannot start here (it
 * needs the maker's project configuration), so no token is ever registered with a server.
 * The token is generated locally: a random UUID string, created on first use and kept in memory
 * for the life of the process (a new process gets a new token).
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

/**
 * Gives the device's messaging token.
 */
public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * A task already completed with this process's token. As with any completed task, success
     * listeners added to it run on the main thread.
     */
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(token);
        return source.getTask();
    }
}
