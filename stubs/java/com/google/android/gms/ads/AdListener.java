/* Stand-in for the Google Mobile Ads SDK's AdListener (play-services-ads loads its ads from Google's
 * ad servers, which no run here may reach): the outcome of a banner's load. */
package com.google.android.gms.ads;

/**
 * Hears how an ad's load ends.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
