/*
 * Drives SplashActivity under Robolectric through each answer the user can give to the storage
 * request, and checks where the splash leads. Each test builds the splash on an app from setUpApp.
 * answerDexter then advances the main looper past the splash's delay, builds the DexterActivity
 * the splash started and feeds it one permission result for every permission. The tests read the
 * next started activity or the latest AlertDialog from Robolectric's shadows. Started intents and
 * granted permissions live in the shadow application, so the order of answerDexter, grantStorage
 * and getNextStartedActivity calls decides which intent each step sees.
 */
package com.valrebex.secretdiary;

import static com.valrebex.secretdiary.TestSupport.clickDialogButton;
import static com.valrebex.secretdiary.TestSupport.grantStorage;
import static com.valrebex.secretdiary.TestSupport.idleFor;
import static com.valrebex.secretdiary.TestSupport.setUpApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;


import com.karumi.dexter.DexterActivity;
import com.valrebex.secretdiary.activites.MainActivity;
import com.valrebex.secretdiary.activites.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * Job 1: the splash asks for storage permission through Dexter, then opens MainActivity's lock
 * chooser; a permission denied for good shows the settings dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Set afresh in setUp; its shadow holds the queue of started activities and the granted
     * permissions that the tests read and change.
     */
    private android.app.Application app;

    @Before
    public void setUp() {
        app = setUpApp();
    }

    @Test
    public void grantedStorageOpensLockChooser() {
        // Robolectric grants no dangerous permission unless told to, so the splash has to ask
        // through Dexter.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The user grants both storage permissions in the system prompt Dexter raises.
        answerDexter(PackageManager.PERMISSION_GRANTED);

        // Read straight after the answer, before any further looper time, so the grant alone must
        // already have hidden the button.
        assertEquals(View.GONE, splash.firstButton.getVisibility());
        // Two more seconds of looper time let the delayed start of MainActivity run; answerDexter
        // already took the Dexter intent, so the next queued start is the one checked.
        idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must have called finish() when handing over.
        assertTrue(splash.isFinishing());

        // MainActivity is built from the very intent the splash sent, so whatever that intent
        // carries reaches it as on a device; both lock views must then be in its layout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.pin));
        assertNotNull(main.findViewById(R.id.pattern));
    }

    @Test
    public void storageDeniedForGoodShowsSettingsDialog() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Denied with no rationale left to show: Dexter reports it as permanently denied.
        answerDexter(PackageManager.PERMISSION_DENIED);

        // The last AlertDialog Robolectric recorded must be the one showing, and its title is
        // matched as exact text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Need Permissions", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void storageDeniedOnceIsAskedForAgain() {
        // With a rationale still to show, Dexter reports the denial as this time only.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The first answer is a denial Dexter counts as this time only, so the splash must raise a
        // fresh request. The second answerDexter call idles again, takes that new DexterActivity
        // intent and grants it.
        answerDexter(PackageManager.PERMISSION_DENIED);
        answerDexter(PackageManager.PERMISSION_GRANTED);
        assertMainActivityStartsWithin(Duration.ofSeconds(2));
    }

    @Test
    public void storageGrantedInAppSettingsOpensLockChooser() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answerDexter(PackageManager.PERMISSION_DENIED);
        // The positive button of the permanent-denial dialog must open this app's details page in
        // system settings.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // The user grants storage in app settings and comes back.
        grantStorage(app);
        // RESULT_CANCELED is what the settings screen returns when the user just backs out, so
        // only the permission granted above, not the result code, can send the splash on.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertMainActivityStartsWithin(Duration.ofSeconds(8));
    }

    private void assertMainActivityStartsWithin(Duration duration) {
        idleFor(duration);
        // Comparing a ComponentName checks the package as well as the class of the next queued
        // start.
        assertEquals(new ComponentName(app, MainActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
    }

    /**
     * Lets the splash's 5 s delay pass, opens the DexterActivity the request starts and answers
     * its system permission prompt with the given result for every permission.
     */
    private void answerDexter(int result) {
        idleFor(Duration.ofSeconds(5));
        // getNextStartedActivity removes the intent from the queue, so each answerDexter call uses
        // up exactly one started activity.
        Intent dexterIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexterIntent.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        // The request Dexter made with requestPermissions while being set up, as Robolectric
        // recorded it in place of a system prompt.
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow app keeps later permission checks in step with the reported
            // results; a denial leaves the permissions as they were.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs what the callback posted to the main looper, so the splash's listener has acted
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
