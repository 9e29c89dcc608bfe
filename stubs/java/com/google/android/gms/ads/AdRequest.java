/*
 * Stand-in for the ad service's request (the ads library is not served here and the ad service is
 * not rebuilt). It carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
