/*
 * Gates the app on storage permission and then routes to a lock screen. On API 23 and up,
 * checkStoragePermission explains the need and requests access, looping back through
 * onRequestPermissionsResult until write access is granted or the user declines, which finishes
 * the activity. proceedAfterPermission then sets up theming and emoji loading. While the "ff"
 * preference is true it shows a layout with pin and pattern image buttons; otherwise it starts
 * PinActivity or PatternActivity from the stored "LockType".
 */
package com.valrebex.secretdiary.activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.diary.ui.ChangeSecurityDialog;
import app.diary.ui.PinDialog;
import app.ui.emoji.EmojiLoadTask;
import app.ui.emoji.ThemeManager;
import app.ui.MainDismissListener;
import app.ui.PatternLockClickListener;
import app.ui.PinLockClickListener;
import app.ui.ThemedActivity;

import com.valrebex.secretdiary.Application;
import com.valrebex.secretdiary.R;

import java.util.Random;

public class MainActivity extends ThemedActivity {


    @Override
    public void onBackPressed() {
        // back navigation is ignored here
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app-open ad manager is created only while its static ad is still null.
        if (AppOpenManager.appOpenAd == null) {
            new AppOpenManager(Application.sharedInstance);
        }
        SplashActivity.splashShown = false;


        // Below API 23 permissions are granted at install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            checkStoragePermission();
        } else {
            proceedAfterPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial shows the explanation dialog again. An empty result
        // array falls through and proceeds.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                // Re-running the check tests write access only, so a result of granted for write
                // and denied for read still reaches proceedAfterPermission.
                checkStoragePermission();
                return;
            }
        }
        proceedAfterPermission();
    }

    public final void checkStoragePermission() {
        // Only write access is checked, though both are requested below.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // setCancelable(false) leaves the two buttons as the only way out of this dialog.
            builder.setMessage(R.string.sjcvnsd)
                    .setTitle(R.string.sljvnsd)
                    .setPositiveButton(R.string.sldn, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestStoragePermission();
                        }
                    })
                    .setNegativeButton(R.string.sdflvns, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onStoragePermissionDenied(dialog);
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            proceedAfterPermission();
        }
    }

    public void requestStoragePermission() {
        // Request code 404 is not checked in onRequestPermissionsResult; any result goes through
        // the same loop.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 404);
    }

    public void onStoragePermissionDenied(DialogInterface dialog) {
        dialog.dismiss();
        // The activity closes because nothing works without storage.
        Toast.makeText(this, "Sorry but his app require storage permission to work, Please try Again.", Toast.LENGTH_LONG).show();
        finish();
    }

    public final void proceedAfterPermission() {
        long currentTimeMillis = System.currentTimeMillis();
        getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        // Until a theme has been chosen it is set to "pink", before ThemeManager reads the preferences.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("theme_choosen", false))
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("which_theme", "pink").putBoolean("theme_choosen", true).apply();
        // ThemeManager must be initialized before getInstance is used on the next line.
        ThemeManager.initialize(this);
        ThemeManager.getInstance().applyActivityTheme(this);
        // Emoji loading runs as an async task, and nothing here waits for it.
        new EmojiLoadTask(this).execute(new Void[0]);
        if (Application.preferences.getBoolean("ff", true)) {

            // Writes a random value from 0 to 8 under each key "0" to "100", 101 keys in all, then
            // removes 13 of them, leaving 88; each put is applied as its own edit.
            for (int i = 0; i <= 100; i++) {
                Application.preferences.edit().putInt(i + "", new Random().nextInt(9)).apply();
            }

            Application.preferences.edit().remove("76").remove("43").remove("32").remove("56").remove("39").remove("3").remove("62").remove("59").remove("86").remove("35").remove("90").remove("17").remove("69").apply();

            try {
                setContentView(R.layout.activity_main);
                getSupportActionBar().hide();
                TextView tv = (TextView) findViewById(R.id.text1);
                ImageView pinImageview = (ImageView) findViewById(R.id.pin);
                ImageView patternImageview = (ImageView) findViewById(R.id.pattern);

                tv.setTypeface(Typeface.createFromAsset(getAssets(), "misc/font/app/GLOBALRegular.ttf"));

                pinImageview.setOnClickListener(new PinLockClickListener(this));

                patternImageview.setOnClickListener(new PatternLockClickListener(this));

            } catch (Error | Exception ignored) {

                // Any Error or Exception while building this layout, such as a missing font asset,
                // falls back to a PinDialog.
                new PinDialog(this, new MainDismissListener(this)).show();
            }

        } else {
            // An unset LockType counts as "3", the pattern screen; any value other than "2" or "3"
            // starts nothing and keeps this activity open.
            String lockType = PreferenceManager.getDefaultSharedPreferences(this).getString("LockType", "3");
            if (lockType.equals("2")) {
                startActivity(new Intent(this, PinActivity.class));
                finish();
            } else if (lockType.equals("3")) {
                startActivity(new Intent(this, PatternActivity.class));
                finish();
            }

        }

    }

    /**
     * The "3" and "2" arguments match the LockType values routed in proceedAfterPermission.
     */
    public void showTypeThreeDialog() {
        new ChangeSecurityDialog(this, Application.preferences, "3").show();
    }

    public void showTypeTwoDialog() {
        new ChangeSecurityDialog(this, Application.preferences, "2").show();
    }


}
