/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the Mobile Ads SDK is not served here). There is
 * no ad server, so it never loads: isLoaded() stays false and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        // No fill: the ad stays unloaded.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
