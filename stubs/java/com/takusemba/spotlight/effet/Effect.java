/* Stand-in for Spotlight 2.x (com.takusemba.spotlight, not served here): only the members this app calls. */
package com.takusemba.spotlight.effet;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/** A looping decoration drawn around a target, behind its hole. */
public interface Effect {
    /** Draws one frame; progress runs from 0 to 1 and then starts over. */
    void draw(Canvas canvas, PointF point, float progress, Paint paint);
}
