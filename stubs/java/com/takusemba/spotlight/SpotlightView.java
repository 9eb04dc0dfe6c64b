/* Stand-in for Spotlight 2.x (com.takusemba.spotlight, not served here): only the members this app calls. */
package com.takusemba.spotlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Full-screen layer of a Spotlight: fills itself with the background colour, draws the current
 * target's effect, clears the target's shape so the anchor shows through, and hosts the target's
 * overlay as its child. It swallows touches that the overlay does not take.
 */
class SpotlightView extends FrameLayout {

    private final Paint backgroundPaint = new Paint();
    private final Paint effectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PointF center = new PointF();
    private Target target;
    private float shapeProgress;
    private float effectProgress;

    SpotlightView(Context context, int backgroundColor) {
        super(context);
        setWillNotDraw(false);
        // Clearing pixels needs an offscreen layer, or the hole would show the window behind.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        backgroundPaint.setColor(backgroundColor);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setClickable(true);
    }

    /** Makes target current: its overlay replaces the previous one and the hole moves to its anchor. */
    void setTarget(Target target) {
        this.target = target;
        removeAllViews();
        if (target != null && target.overlay != null) {
            if (target.overlay.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) target.overlay.getParent()).removeView(target.overlay);
            }
            addView(target.overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        invalidate();
    }

    void setShapeProgress(float progress) {
        shapeProgress = progress;
        invalidate();
    }

    void setEffectProgress(float progress) {
        effectProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        if (target == null || target.anchor == null) {
            return;
        }
        int[] anchorLocation = new int[2];
        int[] ownLocation = new int[2];
        target.anchor.getLocationInWindow(anchorLocation);
        getLocationInWindow(ownLocation);
        center.set(anchorLocation[0] - ownLocation[0] + target.anchor.getWidth() / 2f,
                anchorLocation[1] - ownLocation[1] + target.anchor.getHeight() / 2f);
        if (target.effect != null && shapeProgress >= 1f) {
            target.effect.draw(canvas, center, effectProgress, effectPaint);
        }
        target.shape.draw(canvas, center, shapeProgress, holePaint);
    }
}
