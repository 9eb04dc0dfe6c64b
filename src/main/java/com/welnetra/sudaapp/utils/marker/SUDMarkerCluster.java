package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;

import com.welnetra.sudaapp.R;

/**
 * Marker of a group of activities on the map: a dark blue disc with a white border showing the
 * (already formatted) number of activities. The disc grows with the text; it is centred on the
 * group's position.
 */
public class SUDMarkerCluster extends SUDMarkerBase {

    private static final float MIN_SIZE_DP = 36;

    public SUDMarkerCluster(Context context) {
        super(context, 0.5f, 0.5f);
    }

    /**
     * @param text count to show, e.g. "12" or "1.2K"
     */
    public Bitmap makeIcon(String text) {
        String label = text != null ? text : "";
        TextPaint paint = textPaint(13, Color.WHITE, true);
        float size = Math.max(dp(MIN_SIZE_DP), paint.measureText(label) + dp(16));
        Bitmap bitmap = createBitmap(size, size);
        Canvas canvas = new Canvas(bitmap);
        float center = size / 2f;
        drawDisc(canvas, center, center, center, color(R.color.suda_blue_dark), dp(2), Color.WHITE);
        drawCenteredText(canvas, label, center, center, paint);
        return bitmap;
    }
}
