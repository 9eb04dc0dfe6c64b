package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import com.welnetra.sudaapp.R;

/**
 * Map pin of a time trial's start point: a green pin with a white border and a white "start"
 * (play) triangle, anchored at its point.
 */
public class SUDMarkerStartTimeTrial extends SUDMarkerBase {

    private static final float PIN_WIDTH_DP = 36;
    private static final float PIN_HEIGHT_DP = 46;

    public SUDMarkerStartTimeTrial(Context context) {
        super(context, 0.5f, 1f);
    }

    public Bitmap makeIcon() {
        float width = dp(PIN_WIDTH_DP);
        Bitmap bitmap = makePin(width, dp(PIN_HEIGHT_DP), dp(2), Color.WHITE, color(R.color.suda_green));
        float cx = width / 2f;
        float radius = width / 2f;

        float side = radius * 0.8f;
        Path play = new Path();
        play.moveTo(cx - side * 0.35f, radius - side / 2f);
        play.lineTo(cx + side * 0.55f, radius);
        play.lineTo(cx - side * 0.35f, radius + side / 2f);
        play.close();
        new Canvas(bitmap).drawPath(play, fillPaint(Color.WHITE));
        return bitmap;
    }
}
