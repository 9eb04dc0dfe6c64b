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
        super(context);
        anchorU = 0.5f;
        anchorV = 1f;
    }

    public Bitmap makeIcon() {
        float width = dp(PIN_WIDTH_DP);
        float height = dp(PIN_HEIGHT_DP);
        Bitmap bitmap = createBitmap(width, height);
        Canvas canvas = new Canvas(bitmap);
        float cx = width / 2f;
        float radius = width / 2f;
        float border = dp(2);
        drawPin(canvas, cx, radius, radius, height, Color.WHITE);
        drawPin(canvas, cx, radius, radius - border, height - border * 1.5f, color(R.color.suda_purple));
        canvas.drawCircle(cx, radius, radius * 0.35f, fillPaint(Color.WHITE));
        return bitmap;
    }
}
