/* Stand-in for the Google Mobile Ads SDK's MobileAds (play-services-ads loads its ads from Google's
 * ad servers, which no run here may reach): there is no ad service to start. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Entry point of the ad SDK.
 */
public class MobileAds {

    private MobileAds() {
    }

    /** Starts the ad SDK; the stand-in's banners need nothing started. */
    public static void initialize(Context context) {
    }
}
