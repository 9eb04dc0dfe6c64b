/* Stand-in for Spotlight 2.x (com.takusemba.spotlight, not served here): only the members this app calls. */
package com.takusemba.spotlight.effet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

/** A filled circle that grows from offset to radius (pixels) while fading out, over and over. */
public class RippleEffect implements Effect {

    private final float offset;
    private final float radius;
    private final int color;

    public RippleEffect(float offset, float radius, int color) {
        this.offset = offset;
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas, PointF point, float progress, Paint paint) {
        float current = offset + (radius - offset) * progress;
        paint.setColor(color);
        paint.setAlpha((int) (Color.alpha(color) * (1f - progress)));
        canvas.drawCircle(point.x, point.y, current, paint);
    }
}
