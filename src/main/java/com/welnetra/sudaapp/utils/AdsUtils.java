package com.welnetra.sudaapp.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

/**
 * Sets up the banner ad spaces of the screens through the Google Mobile Ads SDK.
 */
public class AdsUtils {

    /**
     * Called once from the Application: starts the ad SDK.
     */
    public void initAds(Context context) {
        MobileAds.initialize(context);
    }

    /**
     * Prepares a banner space. When its remote switch is on, a banner of the unit goes into the
     * container and loads: the space shows once the ad has loaded and hides if it fails. A space
     * whose switch is off stays hidden.
     *
     * @param adViewLayout    outer layout of the banner space, hidden when no ad is shown
     * @param adViewContainer container the banner view is added to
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
        adViewLayout.setVisibility(View.GONE);
        if (!areAdsEnabled || adViewContainer == null) {
            return;
        }
        AdView adView = new AdView(adViewContainer.getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adsUnit);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adViewLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adViewLayout.setVisibility(View.GONE);
            }
        });
        adViewContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
