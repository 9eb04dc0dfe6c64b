package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.welnetra.sudaapp.models.Sport;

/**
 * Marker of a route's end point: a white disc with a ring in the sport's colour and a square
 * "stop" mark in the middle. It is centred on the point (anchor 0.5, 0.5).
 */
public class SUDMarkerSportEnd extends SUDMarkerBase {

    private static final float SIZE_DP = 26;

    public SUDMarkerSportEnd(Context context) {
        super(context, 0.5f, 0.5f);
    }

    public Bitmap makeIcon(Sport sport) {
        float size = dp(SIZE_DP);
        Bitmap bitmap = createBitmap(size, size);
        Canvas canvas = new Canvas(bitmap);
        int sportColor = sportColor(sport);
        float center = size / 2f;
        drawDisc(canvas, center, center, center, Color.WHITE, dp(4), sportColor);
        float half = dp(4);
        canvas.drawRect(center - half, center - half, center + half, center + half, fillPaint(sportColor));
        return bitmap;
    }
}
