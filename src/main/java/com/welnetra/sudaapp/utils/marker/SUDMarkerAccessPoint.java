package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.welnetra.sudaapp.R;

/**
 * Marker of an access point of a protected zone: a small green dot with a white border, centred
 * on the point.
 */
public class SUDMarkerAccessPoint extends SUDMarkerBase {

    private static final float SIZE_DP = 16;

    public SUDMarkerAccessPoint(Context context) {
        super(context, 0.5f, 0.5f);
    }

    public Bitmap makeIcon() {
        float size = dp(SIZE_DP);
        Bitmap bitmap = createBitmap(size, size);
        Canvas canvas = new Canvas(bitmap);
        float center = size / 2f;
        drawDisc(canvas, center, center, center, color(R.color.suda_green), dp(2), Color.WHITE);
        return bitmap;
    }
}
