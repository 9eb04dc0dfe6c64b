/* Stand-in for the Google Mobile Ads SDK's LoadAdError (play-services-ads loads its ads from Google's
 * ad servers, which no run here may reach): the stand-in's banners always load, so none is made. */
package com.google.android.gms.ads;

/**
 * Why an ad failed to load.
 */
public final class LoadAdError {

    private LoadAdError() {
    }
}
