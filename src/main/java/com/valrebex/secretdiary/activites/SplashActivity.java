package com.valrebex.secretdiary.activites;

import a.b.k.r;
import a.m.a.q;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.diary.ui.NetworkUtil;
import app.ui.SplashCancelListener;
import app.ui.SplashConfirmListener;
import b.c.b.b.b.i.a.g;
import b.c.b.b.b.j.j;
import b.c.b.b.b.l.e_2;
import b.c.b.b.g.e0;
import b.c.b.b.g.f0;
import b.c.b.b.g.t;
import b.c.c.c_2;
import b.c.c.u.a_2;
import b.c.c.u.b_2;
import b.c.c.u.d_2;
import b.c.c.u.l;
import b.c.c.u.n.f_2;
import b.c.c.u.n.k;

import com.valrebex.secretdiary.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executor;

public class SplashActivity extends Activity {

    public static String appOpenAdUnit = "YOUR_APP_OPEN_AD_UNIT_ID";
    public static boolean splashShown;
    public static String interstitialAdUnit = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String nativeAdUnit = "YOUR_NATIVE_AD_UNIT_ID";
    public static String nativeBannerAdUnit = "YOUR_NATIVE_AD_UNIT_ID";
    public static String bannerAdUnit = "YOUR_BANNER_AD_UNIT_ID";
    public boolean configFetched = false;
    public static boolean adsEnabled = true;

    public CardView firstButton;
    public d_2 remoteConfig;
    public static int adMode;

    public static void showSettingsDialog(SplashActivity splashActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(splashActivity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new SplashConfirmListener(splashActivity));
        builder.setNegativeButton("Cancel", new SplashCancelListener(splashActivity));
        builder.show();
    }

    public static void openAppSettings(SplashActivity splashActivity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", splashActivity.getPackageName(), null);
        intent.setData(uri);
        // The settings screen result comes back with request code 101.
        splashActivity.startActivityForResult(intent, 101);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the splash full screen; 1024 is the platform's full-screen window flag, passed as
        // both the value and the mask.
        getWindow().setFlags(1024, 1024);
        splashShown = true;
        setContentView(R.layout.activity_splash);
        NetworkUtil.available=false;
        r.I(this);

        firstButton = findViewById(R.id.first_btn);
        TextView textView1 = (TextView) findViewById(R.id.text1);
        TextView textView2 = (TextView) findViewById(R.id.text2);
        TextView textView3 = (TextView) findViewById(R.id.text3);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "misc/font/app/GLOBALRegular.ttf");
        textView1.setTypeface(typeface);
        textView2.setTypeface(typeface);
        textView3.setTypeface(Typeface.createFromAsset(getAssets(), "misc/font/app/global.ttf"));
        // Storage permissions are requested only after a 5000 ms delay on this thread's looper, so
        // the splash layout stays visible first.
        new Handler().postDelayed(() -> Dexter.withActivity(SplashActivity.this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // Continues straight to the system prompt; no rationale screen is shown.
                permissionToken.continuePermissionRequest();
            }

            // If permissions are denied but not permanently, neither branch runs and the user
            // stays on the splash screen.
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    SplashActivity.this.firstButton.setVisibility(View.GONE);
                    // commit() writes synchronously, so "Firsttime" is stored before MainActivity
                    // starts 2000 ms later.
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit();
                    edit.putBoolean("Firsttime", true);
                    edit.commit();
                    new Handler().postDelayed(() -> {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        SplashActivity.this.finish();
                    }, 2000);
                }
                // Permanently denied permissions can only be granted from system settings, so the
                // dialog offers a route there.
                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    SplashActivity.showSettingsDialog(SplashActivity.this);
                }
            }
        }).withErrorListener(dexterError -> Toast.makeText(SplashActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show()).onSameThread().check(), 5000);
        c_2 appInstance = c_2.b();
        appInstance.a();
        this.remoteConfig = appInstance.d.a(l.class).c();
        b.c.c.u.i.b_2 settingsBuilder = new b.c.c.u.i.b_2();
        settingsBuilder.c = 0L;
        b.c.c.u.i remoteConfigSettings = new b.c.c.u.i(settingsBuilder, null);
        e_2.c(this.remoteConfig.b, new b.c.c.u.c_2(this.remoteConfig, remoteConfigSettings));
        k fetchHandler = this.remoteConfig.f;
        // Falls back to k.j when no interval has been stored.
        long minimumFetchInterval = fetchHandler.h.a.getLong("minimum_fetch_interval_in_seconds", k.j);
        // Developer mode fetches without waiting for the minimum interval
        long fetchInterval = !fetchHandler.h.a.getBoolean("is_developer_mode_enabled", false) ? minimumFetchInterval : 0L;
        // The fetch is chained after the earlier task and runs on fetchHandler.c.
        b.c.b.b.g.i onSuccessTask = fetchHandler.f.b().f(fetchHandler.c, previousTask -> k.b(fetchHandler, fetchInterval, previousTask)).k(b_2.a);
        b.c.b.b.g.d_2 completeListener = new b.c.b.b.g.d_2<Void>() {
            public void a(b.c.b.b.g.i<Void> task) {
                // All config handling below runs only when task.j() is true; otherwise the ad unit
                // fields keep their defaults.
                if (task.j()) {
                    d_2 remoteConfig = SplashActivity.this.remoteConfig;
                    f_2 fetchedConfig = remoteConfig.c.c();
                    if (fetchedConfig != null) {
                        f_2 activeConfig = remoteConfig.d.c();
                        boolean z = true;
                        // Fetched values are copied into the active cache only when their c
                        // differs from the active config's c, or when there is no active config.
                        if (activeConfig != null && fetchedConfig.c.equals(activeConfig.c)) {
                            z = false;
                        }
                        if (z) {
                            b.c.c.u.n.e_2 activeCache = remoteConfig.d;
                            synchronized (activeCache) {
                                activeCache.c = e_2.m(fetchedConfig);
                            }
                            activeCache.g(fetchedConfig, false).c(remoteConfig.b, new a_2(remoteConfig));
                        }
                    }
                    // Set whenever task.j() is true, even if nothing was fetched.
                    SplashActivity.this.configFetched = true;
                    if (true) {
                        // "" + null yields "null", so a missing or non-numeric value makes
                        // parseInt throw NumberFormatException.
                        SplashActivity.adMode = Integer.parseInt("" + remoteConfig.a("online_ads_id_2"));

                        remoteConfig.a("online_ads_id_2");

                        // Only mode 1 replaces all five ad unit ids; any other number keeps the
                        // values declared on the fields.
                        if (SplashActivity.adMode == 1) {
                            SplashActivity.appOpenAdUnit = "" + remoteConfig.a("AppOpen_Ad");
                            remoteConfig.a("AppOpen_Ad");
                            SplashActivity.interstitialAdUnit = "" + remoteConfig.a("google_interstitial");
                            remoteConfig.a("google_interstitial");
                            SplashActivity.nativeAdUnit = "" + remoteConfig.a("google_native");
                            remoteConfig.a("google_native");
                            SplashActivity.nativeBannerAdUnit = "" + remoteConfig.a("google_native_banner");
                            remoteConfig.a("google_native_banner");
                            SplashActivity.bannerAdUnit = "" + remoteConfig.a("google_banner");
                            remoteConfig.a("google_banner");
                            r.I(SplashActivity.this);
                        }
                    }
                }
            }
        };
        // Throws ClassCastException if the chained task is not an e0.
        e0 taskImpl = (e0) onSuccessTask;
        Executor executor = b.c.b.b.g.k.a;
        f0.a(executor);
        t listenerWrapper = new t<>(executor, completeListener);
        taskImpl.b_4.b(listenerWrapper);
        j.h(this, "Activity must not be null");
        // Ties the completion listener to this activity's lifecycle through a headless fragment
        b.c.b.b.b.i.a.d_2 lifecycleFragment;
        if ((Object) this instanceof a.m.a.d_2) {
            a.m.a.d_2 fragmentActivity = (a.m.a.d_2) (Object) this;
            WeakReference<g> reference = g.e.get(fragmentActivity);
            // The cache holds fragments weakly, so a cleared reference falls through to a lookup
            // by tag.
            if (reference == null || (lifecycleFragment = (g) reference.get()) == null) {
                g supportFragment;
                try {
                    supportFragment = (g) fragmentActivity.m().b("SupportLifecycleFragmentImpl");
                    lifecycleFragment = supportFragment;
                } catch (ClassCastException exception) {
                    // A fragment of another type under this tag is treated as a fatal state error.
                    throw new IllegalStateException("Fragment with tag SupportLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl",
                            exception);
                }
                // A fragment that is being removed is replaced rather than reused.
                if (lifecycleFragment == null || supportFragment.isRemoving()) {
                    supportFragment = new g();
                    lifecycleFragment = supportFragment;
                    a.m.a.j fragmentManager = (a.m.a.j) fragmentActivity.m();
                    q transaction = new a.m.a.a_2(fragmentManager);
                    transaction.d(0, supportFragment, "SupportLifecycleFragmentImpl", 1);
                    transaction.c();
                }
                // Caches the new fragment so later calls on this activity reuse it.
                g.e.put(fragmentActivity, new WeakReference<>(supportFragment));
            }
        } else {
            WeakReference<b.c.b.b.b.i.a.f_2> reference = b.c.b.b.b.i.a.f_2.e.get(this);
            if (reference == null || (lifecycleFragment = (b.c.b.b.b.i.a.f_2) reference.get()) == null) {
                b.c.b.b.b.i.a.f_2 fragment;
                try {
                    fragment = (b.c.b.b.b.i.a.f_2) getFragmentManager().findFragmentByTag("LifecycleFragmentImpl");
                } catch (ClassCastException exception) {
                    throw new IllegalStateException("Fragment with tag LifecycleFragmentImpl is not a LifecycleFragmentImpl",
                            exception);
                }
                if (fragment == null || fragment.isRemoving()) {
                    fragment = new b.c.b.b.b.i.a.f_2();
                    // commitAllowingStateLoss adds the fragment even if the activity's state has
                    // already been saved.
                    getFragmentManager().beginTransaction().add(fragment, "LifecycleFragmentImpl").commitAllowingStateLoss();
                }
                lifecycleFragment = fragment;
                b.c.b.b.b.i.a.f_2.e.put(this, new WeakReference<>(fragment));
            }
        }
        // One stop callback per fragment, reused through the "TaskOnStopCallback" key.
        e0.a_2 stopCallback = lifecycleFragment.c("TaskOnStopCallback", e0.a_2.class);
        if (stopCallback == null) {
            stopCallback = new e0.a_2(lifecycleFragment);
        }
        synchronized (stopCallback.b) {
            // Held weakly so the registered listener does not keep the activity alive.
            stopCallback.b.add(new WeakReference(listenerWrapper));
        }
        taskImpl.p();
    }

    /**
     * Back presses are ignored, so the splash can only be left through the permission flow.
     */
    public void onBackPressed() {
    }


}
