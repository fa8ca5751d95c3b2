/*
 * Stand-in for Google Mobile Ads' AdListener (the Mobile Ads SDK is not served here). The screens
 * subclass it; here only onAdFailedToLoad is ever called, with AdRequest.ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
