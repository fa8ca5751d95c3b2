/*
 * Walks the app from its launcher activity through 30 seconds of main-looper time, building each
 * activity the previous one starts and printing its visible texts. Each pass builds the activity
 * from the pending start intent, if there is one, and grants a permission request not yet
 * answered. It then advances the looper one second and takes the next started intent. Printing
 * walks the decor view tree depth first and skips invisible branches.
 */
package com.valrebex.secretdiary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.test.core.app.ApplicationProvider;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the app under Robolectric as Android does: the manifest's Application, then the activity of
 * its MAIN/LAUNCHER intent. It plays the user's part where the app asks for permissions (granting
 * them), lets the app's delays run, and prints each screen it reaches.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // Robolectric does not create the manifest's content providers by itself, so these two are
        // set up before the first activity.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = null;
        // Remembers the request already answered, because getLastRequestedPermission keeps
        // returning the same request until the activity asks again.
        ShadowActivity.PermissionsRequest answered = null;
        // Each pass is one second of looper time; the walk does not stop early when nothing new
        // starts.
        for (int second = 0; second < 30; second++) {
            // A started intent with no explicit component, such as one for system settings, is
            // skipped and the current activity stays.
            if (next != null && next.getComponent() != null) {
                // asSubclass fails with ClassCastException if the named class is not an Activity.
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                print(current);
            }
            ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("  (user grants " + Arrays.toString(request.requestedPermissions) + ")");
                // The permissions are granted in the shadow app before the callback, so checks
                // made inside it agree with the results.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Null when nothing started during that second, which keeps the current activity for
            // the next pass.
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view hides its whole subtree, so texts behind it are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents appear; empty
        // texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
