/* Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads loads its ads from Google's
 * ad servers, which no run here may reach): a request with no targeting. */
package com.google.android.gms.ads;

/**
 * A request for an ad.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
