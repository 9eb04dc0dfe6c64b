package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.welnetra.sudaapp.R;

/**
 * "You are here" marker: a cyan dot with a white ring inside a translucent halo, centred on the
 * user's position.
 */
public class SUDMarkerMyLocation extends SUDMarkerBase {

    private static final float HALO_DP = 34;
    private static final float DOT_DP = 18;

    public SUDMarkerMyLocation(Context context) {
        super(context, 0.5f, 0.5f);
    }

    public Bitmap makeIcon() {
        float size = dp(HALO_DP);
        Bitmap bitmap = createBitmap(size, size);
        Canvas canvas = new Canvas(bitmap);
        float center = size / 2f;
        int cyan = color(R.color.suda_cyan);
        canvas.drawCircle(center, center, center, fillPaint(Color.argb(70, Color.red(cyan), Color.green(cyan), Color.blue(cyan))));
        drawDisc(canvas, center, center, dp(DOT_DP) / 2f, cyan, dp(3), Color.WHITE);
        return bitmap;
    }
}
