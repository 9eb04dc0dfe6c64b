package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;

import com.welnetra.sudaapp.models.Sport;

/**
 * Small sport badge of the activity cards in the timeline: a disc in the sport's colour with a
 * white border and the sport's icon in white.
 */
public class SUDSportTimeline extends SUDMarkerBase {

    private static final float SIZE_DP = 32;

    public SUDSportTimeline(Context context) {
        super(context);
    }

    /**
     * @param sport the sport, or null for the generic icon
     */
    public Bitmap makeIcon(Sport sport) {
        return makeSportDisc(sport, dp(SIZE_DP), dp(2), 0.55f);
    }
}
