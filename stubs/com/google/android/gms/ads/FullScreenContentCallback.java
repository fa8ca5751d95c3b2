/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback (the Mobile Ads SDK is not served
 * here). No full-screen ad ever shows here, so none of these is called.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
