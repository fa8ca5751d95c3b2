/*
 * Robolectric tests of two ad fallbacks: the settings screen switching to its text when a native
 * ad request fails while a network is present, and the app-open manager dropping a cached ad whose
 * show call fails.
 */
package com.valrebex.secretdiary;

import static com.valrebex.secretdiary.TestSupport.setUpApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;


import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.valrebex.secretdiary.activites.AppOpenManager;
import com.valrebex.secretdiary.activites.SettingActivity;
import com.valrebex.secretdiary.activites.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 18: with a network the settings screen asks for a native ad; the ad stand-in has no server,
 * so its no-fill failure arrives on the main looper and the screen shows its fallback text instead
 * of the banners.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFallbackTest {

    @Test
    public void settingsWithANetworkShowsTheAdTextAfterTheNoFillFailure() {
        Context app = setUpApp();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one, the condition under which the settings
        // screen asks for an ad.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The no-fill failure is posted to the main looper, so it runs only when the looper is
        // idled here; assertions made before this would see the screen's first state.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, settings.adText.getVisibility());
        assertEquals(View.GONE, settings.facebookBannerLayout.getVisibility());
        assertEquals(View.GONE, settings.googleBannerLayout.getVisibility());
        // No banner view was added to the Google banner holder.
        assertEquals(0, settings.googleBannerLayout.getChildCount());
    }

    /** A cached app-open ad that fails to show (one that has expired, say) is dropped, so a new one is loaded. */
    @Test
    public void appOpenAdThatFailsToShowIsDropped() {
        Application app = setUpApp();
        // This ad's show reports failure at once on the calling thread, with no network involved.
        AppOpenManager.appOpenAd = new AppOpenAd() {
            public void show(Activity activity, FullScreenContentCallback callback) {
                callback.onAdFailedToShowFullScreenContent(new AdError("The ad has expired."));
            }
        };
        // Static flags keep their values between tests in the same run, so this one is set
        // explicitly before onStart.
        SplashActivity.adsEnabled = false;
        new AppOpenManager(app).onStart();
        // A null field means the failed ad cannot be shown again on a later start.
        assertNull(AppOpenManager.appOpenAd);
    }
}
