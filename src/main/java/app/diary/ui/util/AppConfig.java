/*
 * Holds one shared AppConfig, created lazily under the class lock.
 */
package app.diary.ui.util;

import android.content.Context;

/**
 * App-wide configuration read by Application.onCreate. While enabled, the application runs its
 * normal start: the first-run preference reset, the location request and super.onCreate.
 */
public class AppConfig {

    public static AppConfig instance;
    public boolean enabled = true;

    /**
     * Creates the shared instance; getInstance() returns null before this has run.
     */
    public static synchronized void init(Context context) {
        // Only the first call creates it; later calls keep that instance and its enabled value.
        if (instance == null) {
            instance = new AppConfig();
        }
    }

    public static synchronized AppConfig getInstance() {
        return instance;
    }
}
