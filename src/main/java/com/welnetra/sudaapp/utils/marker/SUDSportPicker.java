package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;

import com.welnetra.sudaapp.models.Sport;

/**
 * Round sport icon used in sport lists, drafts and the recording notification: a disc in the
 * sport's colour with the sport's icon in white.
 */
public class SUDSportPicker extends SUDMarkerBase {

    private static final float SIZE_DP = 48;

    public SUDSportPicker(Context context) {
        super(context);
    }

    /**
     * @param sport the sport, or null for the generic icon
     */
    public Bitmap makeIcon(Sport sport) {
        return makeSportDisc(sport, dp(SIZE_DP), 0, 0.6f);
    }
}
