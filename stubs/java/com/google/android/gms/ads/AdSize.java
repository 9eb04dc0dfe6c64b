/* Stand-in for the Google Mobile Ads SDK's AdSize (play-services-ads loads its ads from Google's ad
 * servers, which no run here may reach): the size of a banner, in dp. */
package com.google.android.gms.ads;

/**
 * The size of a banner ad.
 */
public final class AdSize {

    /** The standard banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
