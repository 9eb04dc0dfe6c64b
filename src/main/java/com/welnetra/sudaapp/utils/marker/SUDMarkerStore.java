package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.welnetra.sudaapp.R;

/**
 * Map pin of a store: a purple pin with a white border and a white dot, the same size and anchor
 * (its point) as the activity pins.
 */
public class SUDMarkerStore extends SUDMarkerBase {

    private static final float PIN_WIDTH_DP = 30;
    private static final float PIN_HEIGHT_DP = 40;

    public SUDMarkerStore(Context context) {
        super(context, 0.5f, 1f);
    }

    public Bitmap makeIcon() {
        float width = dp(PIN_WIDTH_DP);
        Bitmap bitmap = makePin(width, dp(PIN_HEIGHT_DP), dp(2), Color.WHITE, color(R.color.suda_purple));
        float radius = width / 2f;
        new Canvas(bitmap).drawCircle(radius, radius, radius * 0.35f, fillPaint(Color.WHITE));
        return bitmap;
    }
}
