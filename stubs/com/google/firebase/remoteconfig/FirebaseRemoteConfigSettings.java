/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (the Firebase SDK is not
 * served here). Nothing is fetched, so it holds no settings.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        /**
         * Ignores the interval, unlike Firebase, whose built settings keep it.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
