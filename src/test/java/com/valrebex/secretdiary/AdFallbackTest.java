package com.valrebex.secretdiary;

import static com.valrebex.secretdiary.TestSupport.setUpApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;


import com.valrebex.secretdiary.activites.SettingActivity;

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
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, settings.adText.getVisibility());
        assertEquals(View.GONE, settings.facebookBannerLayout.getVisibility());
        assertEquals(View.GONE, settings.googleBannerLayout.getVisibility());
        assertEquals(0, settings.googleBannerLayout.getChildCount());
    }
}
