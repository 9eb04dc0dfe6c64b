package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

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
        float size = dp(SIZE_DP);
        Bitmap bitmap = createBitmap(size, size);
        Canvas canvas = new Canvas(bitmap);
        float center = size / 2f;
        drawDisc(canvas, center, center, center, sportColor(sport), dp(2), Color.WHITE);
        drawDrawable(canvas, sportIcon(sport), center, center, size * 0.55f, Color.WHITE);
        return bitmap;
    }
}
