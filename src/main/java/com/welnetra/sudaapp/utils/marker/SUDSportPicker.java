package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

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
        float size = dp(SIZE_DP);
        Bitmap bitmap = createBitmap(size, size);
        Canvas canvas = new Canvas(bitmap);
        float center = size / 2f;
        drawDisc(canvas, center, center, center, sportColor(sport), 0, 0);
        drawDrawable(canvas, sportIcon(sport), center, center, size * 0.6f, Color.WHITE);
        return bitmap;
    }
}
