/*
 * Registers a broadcast receiver on start and unregisters it on stop. The started flag makes
 * repeated calls harmless and keeps each unregister matched to a register, since unregistering a
 * receiver that is not registered throws.
 */
package app.ui.emoji;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Keeps the diary locked once the user leaves it with the Home key: while started, the system's
 * close-system-dialogs broadcast with reason "homekey" closes the app's task, so coming back
 * goes through the lock screen again.
 */
public class NoteLifecycleHelper {
    public final Activity activity;
    public boolean started;
    public final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Comparing from the literal's side also handles a broadcast that has no reason extra.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity.
                activity.finishAffinity();
            }
        }
    };

    public NoteLifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (!started) {
            activity.registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            started = true;
        }
    }

    // A helper that was never started has nothing to unregister.
    public void stop() {
        if (started) {
            activity.unregisterReceiver(homeReceiver);
            started = false;
        }
    }
}
