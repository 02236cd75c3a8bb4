/*
 * Stand-in for the ads SDK's ad request, which is not served here and is an ad service: the
 * builder takes the calls the app makes and builds an empty request.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
