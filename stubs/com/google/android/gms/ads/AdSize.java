/*
 * Stand-in for Google Mobile Ads' AdSize (the Mobile Ads SDK is not served here). It only carries
 * the banner width the screens ask for.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
