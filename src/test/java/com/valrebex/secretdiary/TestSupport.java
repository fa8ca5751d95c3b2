/*
 * Static helpers the Robolectric tests share: app set-up, storage and permission state, entries
 * written through the app's data manager, view and dialog lookups, and main-looper timing.
 * setUpApp is meant to run before any activity is built. freshStorage clears Application's static
 * data manager so that getDataManager makes one for the current test. idle and idleFor only
 * advance main-looper time, while waitFor also sleeps in real time so that work on background
 * threads can post back.
 */
package com.valrebex.secretdiary;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.test.core.app.ApplicationProvider;

import app.diary.ui.util.DiaryStorage;

import com.squareup.picasso.PicassoProvider;
import com.valrebex.secretdiary.activites.CalenderActivity;
import com.valrebex.secretdiary.activites.MainActivity;
import com.vanniktech.emoji.EmojiManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** The set-up and helpers the test classes share. */
final class TestSupport {

    /** The app with the content providers Android starts before any activity. */
    static <T extends Context> T setUpApp() {
        // T is inferred from the caller's target type; a type the application does not have fails
        // with ClassCastException at the caller.
        T app = ApplicationProvider.getApplicationContext();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        return app;
    }

    /** Each test has its own external storage; the storage object is made afresh for it. */
    static DiaryStorage freshStorage() {
        // The static field outlives each test, so it is cleared before getDataManager is called.
        Application.dataManager = null;
        return Application.getDataManager();
    }

    static void grantStorage(android.app.Application app) {
        // Grants both storage permissions in the shadow application only; no permission callback
        // runs, so an activity sees the change only when it checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The app's start screen, which installs the emoji pack; returns once a pack is installed. */
    static void startApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Blocks until the emoji pack is installed and fails after waitFor's 10 s limit.
        waitFor(EmojiManager::isInstalled);
    }

    static CalenderActivity startCalendar() {
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class).setup().get();
        // 50 ms of looper time runs what the calendar posted while being set up.
        idle();
        return calendar;
    }

    /** An entry as the editor saves it, with the given pictures. */
    static void saveEntry(String dayKey, String title, String... pictures) throws Exception {
        JSONArray images = new JSONArray();
        for (String picture : pictures) {
            images.put(picture);
        }
        // Goes through the same data manager the app uses, so freshStorage should come first. Each
        // picture string goes into the array in the given order; no pictures gives an empty array.
        Application.getDataManager().saveNote(new JSONObject().put("t", "text of " + title).put("fee", 0).put("c", -16777216).put("p", 0)
                .put("nmn", -1).put("m", "").put("s", 40).put("tt", title).put("i", images), dayKey, title, null);
    }

    static void writePicture(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A real 4×4 PNG is written so image loaders can decode the file. PNG is lossless and
            // ignores the quality of 100, and the folder must already exist or FileOutputStream
            // throws FileNotFoundException.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The day folder's name: day, zero-based month, year. */
    static String key(Calendar day) {
        // Calendar.MONTH counts from 0 and nothing is zero-padded, so day 9 of month index 0 gives
        // a key beginning "9_0_".
        return day.get(Calendar.DAY_OF_MONTH) + "_" + day.get(Calendar.MONTH) + "_" + day.get(Calendar.YEAR);
    }

    static String todayKey() {
        return key(Calendar.getInstance());
    }

    static void clickDialogButton(int which) {
        // Takes the last dialog Robolectric recorded and casts it, which fails with
        // ClassCastException if that dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        // Runs work the click handler posted before the test checks its effects.
        idle();
    }

    /** The first view of that type in the tree, or null. */
    static <T extends View> T findView(View view, Class<T> type) {
        // The root itself is checked first, then the children depth first in child order; a
        // subclass of type also matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle() {
        idleFor(Duration.ofMillis(50));
    }

    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds (AsyncTasks finish on background threads). */
    static void waitFor(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, not looper time, because the awaited work runs on
        // real background threads.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so one that already holds returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives background threads real time to finish and post their results
                // for the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
