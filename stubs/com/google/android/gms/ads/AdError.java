/*
 * Stand-in for Google Mobile Ads' AdError (the Mobile Ads SDK is not served here).
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    /**
     * Only a message here; the real AdError also carries a code and a domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
