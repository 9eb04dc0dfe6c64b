package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.welnetra.sudaapp.models.Sport;

/**
 * Map pin of an activity's start point: a pin in the sport's colour with a white border and the
 * sport's icon in white. Highlighted pins (activities of an activity cluster) are drawn larger.
 * The anchor is the pin's point.
 */
public class SUDMarkerSport extends SUDMarkerBase {

    private static final float PIN_WIDTH_DP = 34;
    private static final float PIN_HEIGHT_DP = 44;
    private static final float HIGHLIGHT_SCALE = 1.25f;

    private boolean highlighted = false;

    public SUDMarkerSport(Context context) {
        super(context, 0.5f, 1f);
    }

    /**
     * Sets whether the next icons are drawn highlighted.
     *
     * @return this generator, to chain makeIcon
     */
    public SUDMarkerSport setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return this;
    }

    protected boolean isHighlighted() {
        return highlighted;
    }

    /**
     * @param sport the activity's sport, or null for a generic pin
     */
    public Bitmap makeIcon(Sport sport) {
        return drawPinIcon(sport, highlighted ? HIGHLIGHT_SCALE : 1f, sportColor(sport), Color.WHITE, Color.WHITE);
    }

    /**
     * Draws the pin at the given scale: border colour around, body colour inside and the sport's
     * icon tinted with iconColor.
     */
    protected Bitmap drawPinIcon(Sport sport, float scale, int bodyColor, int borderColor, int iconColor) {
        float width = dp(PIN_WIDTH_DP) * scale;
        Bitmap bitmap = makePin(width, dp(PIN_HEIGHT_DP) * scale, dp(2) * scale, borderColor, bodyColor);
        float radius = width / 2f;
        drawDrawable(new Canvas(bitmap), sportIcon(sport), radius, radius, radius * 1.1f, iconColor);
        return bitmap;
    }
}
