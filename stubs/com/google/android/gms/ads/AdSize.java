/*
 * Stand-in for Google Mobile Ads' AdSize (the Mobile Ads SDK is not served here). It carries
 * nothing: no banner is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /**
     * Ignores the width here; the real method sizes the banner from it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
