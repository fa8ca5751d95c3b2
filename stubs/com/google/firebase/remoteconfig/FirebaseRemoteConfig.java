/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (the Firebase SDK is not served here).
 * There is no config server: every fetch fails on the main looper, nothing is ever activated, and
 * getString returns "" (no value fetched).
 */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfig() {
    }

    /**
     * Needs no initialized FirebaseApp here; the real getInstance throws IllegalStateException
     * when the default FirebaseApp is missing.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setException(new Exception("No config server")));
        return source.getTask();
    }

    public Task<Boolean> activate() {
        // Nothing was fetched, so nothing changes.
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        return "";
    }
}
