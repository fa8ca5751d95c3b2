/*
 * Stand-in for Google Mobile Ads' AdRequest (the Mobile Ads SDK is not served here). There is no ad
 * server: every request made with it fails with ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code every load reports here: no ad to fill the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
