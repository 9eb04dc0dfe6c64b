/* Stand-in for Spotlight 2.x (com.takusemba.spotlight, not served here): only the members this app calls. */
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/** The hole a Spotlight cuts around its target's anchor. */
public interface Shape {
    /** Draws the hole at point, grown to progress (0 to 1), with paint (which clears pixels). */
    void draw(Canvas canvas, PointF point, float progress, Paint paint);
}
