package com.welnetra.sudaapp.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets up the banner ad spaces of the screens. The app is built without an ad SDK, so no ad is
 * ever loaded: initAds only records that ads are unavailable and setAdsView keeps every banner
 * space hidden, whatever the remote switch says.
 */
public class AdsUtils {

    private static final String TAG = "AdsUtils";

    /**
     * Called once from the Application. There is no ad service to start.
     */
    public void initAds(Context context) {
        Log.d(TAG, "Ads are not available in this build");
    }

    /**
     * Prepares a banner space. Without an ad service it empties the container and hides the space.
     *
     * @param adViewLayout    outer layout of the banner space, hidden when no ad is shown
     * @param adViewContainer container the banner view would be added to
     * @param areAdsEnabled   remote switch for this banner space
     * @param adsUnit         ad unit id of this banner space
     */
    public void setAdsView(ViewGroup adViewLayout, ViewGroup adViewContainer, boolean areAdsEnabled, String adsUnit) {
        if (adViewContainer != null) {
            adViewContainer.removeAllViews();
        }
        if (adViewLayout == null) {
            return;
        }
        // No ad can be loaded, so the space stays hidden even when the switch is on.
        Log.d(TAG, "Banner " + adsUnit + " not shown (enabled: " + areAdsEnabled + ")");
        adViewLayout.setVisibility(View.GONE);
    }
}
