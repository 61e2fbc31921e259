/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig: Firebase cannot start here
 * and remote config is not served, so there is never anything to fetch. fetchAndActivate gives a
 * task already completed with false ("no new values were activated").
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Remote configuration values, of which there are none here.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * A task completed with false: nothing was fetched, so nothing was activated.
     */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        source.setResult(false);
        return source.getTask();
    }
}
