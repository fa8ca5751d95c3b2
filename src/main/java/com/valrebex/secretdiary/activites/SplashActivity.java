/*
 * Shows a full-screen splash, then after five seconds asks for storage read and write permissions
 * through Dexter. Once both are granted it stores a preference flag and opens MainActivity two
 * seconds later. Meanwhile it fetches Firebase Remote Config, and when the fetched mode is 1 it
 * replaces the public static ad unit strings and loads an interstitial again with the new ids. A
 * denied permission either recreates the activity so the check runs again, or leads through a
 * dialog to the system settings screen. Returning from that screen also recreates the activity.
 */
package com.valrebex.secretdiary.activites;

import app.diary.ui.util.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.diary.ui.NetworkUtil;
import app.ui.SplashCancelListener;
import app.ui.SplashConfirmListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.valrebex.secretdiary.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class SplashActivity extends Activity {

    public static String appOpenAdUnit = "YOUR_APP_OPEN_AD_UNIT_ID";
    /**
     * Set to true in onCreate and never cleared in this class.
     */
    public static boolean splashShown;
    public static String interstitialAdUnit = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String nativeAdUnit = "YOUR_NATIVE_AD_UNIT_ID";
    public static String nativeBannerAdUnit = "YOUR_NATIVE_AD_UNIT_ID";
    public static String bannerAdUnit = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * Instance flag, so a recreated splash starts with false until its own fetch succeeds.
     */
    public boolean configFetched = false;
    public static boolean adsEnabled = true;

    public CardView firstButton;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Mode read from the "online_ads_id_2" key; only the value 1 swaps in the remote ad unit ids.
     */
    public static int adMode;

    /**
     * Both buttons get handler objects built with this activity, so they can act on it once the
     * dialog is dismissed.
     */
    public static void showSettingsDialog(SplashActivity splashActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(splashActivity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new SplashConfirmListener(splashActivity));
        builder.setNegativeButton("Cancel", new SplashCancelListener(splashActivity));
        builder.show();
    }

    /**
     * Opens the details screen for this app's own package; request code 101 is what
     * onActivityResult watches for.
     */
    public static void openAppSettings(SplashActivity splashActivity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", splashActivity.getPackageName(), null);
        intent.setData(uri);
        splashActivity.startActivityForResult(intent, 101);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the splash full screen; the flag is passed as
        // both the value and the mask.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        splashShown = true;
        setContentView(R.layout.activity_splash);
        NetworkUtil.available=false;
        // This first load uses whatever ad unit fields hold now; a successful fetch with mode 1
        // triggers a second load.
        AppUtils.loadInterstitialAd(this);

        firstButton = findViewById(R.id.first_btn);
        TextView textView1 = (TextView) findViewById(R.id.text1);
        TextView textView2 = (TextView) findViewById(R.id.text2);
        TextView textView3 = (TextView) findViewById(R.id.text3);
        // createFromAsset throws a RuntimeException if the font path is not in the assets.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "misc/font/app/GLOBALRegular.ttf");
        textView1.setTypeface(typeface);
        textView2.setTypeface(typeface);
        textView3.setTypeface(Typeface.createFromAsset(getAssets(), "misc/font/app/global.ttf"));
        // The five-second delay keeps the splash visible before the system permission prompt
        // appears. onSameThread delivers the callbacks on the thread that runs the check, which is
        // the main thread because this Handler is created in onCreate.
        new Handler().postDelayed(() -> Dexter.withActivity(SplashActivity.this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
                // Continues straight to the system prompt without showing a custom rationale
                // first.
                permissionToken.continuePermissionRequest();
            }

            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    // Hides the first button once permission is settled.
                    SplashActivity.this.firstButton.setVisibility(View.GONE);
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit();
                    edit.putBoolean("Firsttime", true);
                    // commit writes synchronously, so the flag is on disk before MainActivity
                    // starts.
                    edit.commit();
                    // finish removes the splash from the back stack, so Back from MainActivity
                    // does not return here.
                    new Handler().postDelayed(() -> {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        SplashActivity.this.finish();
                    }, 2000);
                }
                // Permanently denied permissions can only be granted from system settings, so the
                // dialog offers a route there. Permissions denied only this time are asked for again
                // by starting the splash afresh.
                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    SplashActivity.showSettingsDialog(SplashActivity.this);
                } else if (!multiplePermissionsReport.areAllPermissionsGranted()) {
                    // recreate runs onCreate again, which schedules a new check five seconds
                    // later.
                    SplashActivity.this.recreate();
                }
            }
        }).withErrorListener(dexterError -> Toast.makeText(SplashActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show()).onSameThread().check(), 5000);
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum interval of 0 makes every launch go to the server instead of using cached
        // values.
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0L).build());
        Task<Void> fetchTask = remoteConfig.fetch();
        OnCompleteListener<Void> completeListener = new OnCompleteListener<Void>() {
            public void onComplete(Task<Void> task) {
                // All config handling below runs only when the fetch succeeded; otherwise the ad unit
                // fields keep their defaults.
                if (task.isSuccessful()) {
                    FirebaseRemoteConfig remoteConfig = SplashActivity.this.remoteConfig;
                    // Applies the fetched values so the getString calls below can read them.
                    remoteConfig.activate();
                    // Set whenever the fetch succeeded, even if nothing new was fetched.
                    SplashActivity.this.configFetched = true;
                    if (true) {
                        // A missing or non-numeric value counts as mode 0.
                        try {
                            SplashActivity.adMode = Integer.parseInt("" + remoteConfig.getString("online_ads_id_2"));
                        } catch (NumberFormatException e) {
                            SplashActivity.adMode = 0;
                        }

                        remoteConfig.getString("online_ads_id_2");

                        // For example, a value of "1" swaps in every remote id. Values such as
                        // "2", or the 0 used after a parse failure, leave the ids unchanged.
                        if (SplashActivity.adMode == 1) {
                            SplashActivity.appOpenAdUnit = "" + remoteConfig.getString("AppOpen_Ad");
                            remoteConfig.getString("AppOpen_Ad");
                            SplashActivity.interstitialAdUnit = "" + remoteConfig.getString("google_interstitial");
                            remoteConfig.getString("google_interstitial");
                            SplashActivity.nativeAdUnit = "" + remoteConfig.getString("google_native");
                            remoteConfig.getString("google_native");
                            SplashActivity.nativeBannerAdUnit = "" + remoteConfig.getString("google_native_banner");
                            remoteConfig.getString("google_native_banner");
                            SplashActivity.bannerAdUnit = "" + remoteConfig.getString("google_banner");
                            remoteConfig.getString("google_banner");
                            // Loads the interstitial again now that interstitialAdUnit holds the
                            // remote id.
                            AppUtils.loadInterstitialAd(SplashActivity.this);
                        }
                    }
                }
            }
        };
        // Ties the completion listener to this activity's lifecycle through a headless fragment
        fetchTask.addOnCompleteListener(this, completeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from app settings: the splash starts afresh, so its permission check runs again.
        if (requestCode == 101) {
            recreate();
        }
    }

    /**
     * Back is ignored because this override does nothing and does not call super. The splash can
     * only be left through its own navigation.
     */
    public void onBackPressed() {
    }


}
