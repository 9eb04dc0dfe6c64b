/*
 * Draws a map scale bar: a horizontal line with a notch and label for feet or miles above it, and
 * a notch and label for meters or kilometers below it. Each onDraw turns metersPerPixel into a
 * distance, snaps it down to a round step from a sorted set, and keeps that step and label until
 * the distance leaves the cached bracket. Line and labels are anchored to the right edge, or to
 * the left edge in right-to-left layouts, and each is painted twice for an outlined look. Callers
 * set metersPerPixel and drawEnabled before anything is drawn.
 */
package com.welnetra.sudaapp.ui.component.scale;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.welnetra.sudaapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.NavigableSet;
import java.util.TreeSet;

@SuppressWarnings("WeakerAccess")
public class ScalebarView extends View {

    /**
     * Sorted set of 'round number' values to use for scale increments.
     */
    private NavigableSet<Integer> feetSteps;
    /**
     * Bracketing round number steps around the last computed distance in feet.
     */
    public Integer feetLowerBound = 0;
    private Integer feetUpperBound = 0;

    /**
     * Sorted set of 'round number' values to use for scale increments.
     */
    private NavigableSet<Integer> meterSteps;
    /**
     * Bracketing round number steps around the last computed distance in meters.
     */
    public Integer meterLowerBound = 0;
    private Integer meterUpperBound = 0;

    /**
     * onDraw divides by this, so set a nonzero value before enabling drawing; volatile makes
     * writes from another thread visible to the drawing thread.
     */
    public volatile double metersPerPixel;
    public volatile double scratchScale;

    public boolean interacting;

    private final Path path;
    /**
     * Animates this view's alpha to 0; onAttachedToWindow sets it back to 1.
     */
    public final Animator fadeAnimator;

    public final Paint darkBackgroundPaint;
    public final Paint lightBackgroundPaint;
    /**
     * Path strokes: the light one is twice as wide and drawn first, so the dark one sits on top
     * with a rim showing.
     */
    public final Paint darkShadowPaint;
    public final Paint lightShadowPaint;
    private final int lineBottomPadding;
    private final int lineStrokeWidth;
    private final int maxWidth;
    private final int notchHeight;
    private final int textBottomPadding;
    private final int textTopPadding;
    private final int widthPadding;

    private String feetLabel;
    private String meterLabel;
    private boolean rtl = false;

    /**
     * Only draw when enabled.
     */
    public boolean drawEnabled = false;
    public boolean pinching = false;

    @SuppressWarnings("deprecation")
    public ScalebarView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        feetSteps = buildScaleSteps(5280);
        meterSteps = buildScaleSteps(1000);

        lineBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.scalebar_line_height_bottom_padding);
        lineStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.scalebar_line_stroke_width);
        maxWidth = context.getResources().getDimensionPixelSize(R.dimen.scalebar_max_width);
        notchHeight = context.getResources().getDimensionPixelSize(R.dimen.scalebar_notch_height);
        textBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.scalebar_text_bottom_padding);
        textTopPadding = context.getResources().getDimensionPixelSize(R.dimen.scalebar_text_top_padding);
        widthPadding = context.getResources().getDimensionPixelSize(R.dimen.scalebar_width_padding);

        path = new Path();
        darkBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        darkBackgroundPaint.setColor(context.getResources().getColor(R.color.scalebar_on_dark_background));
        darkBackgroundPaint.setTextSize(lineStrokeWidth);
        darkBackgroundPaint.setTextAlign(Paint.Align.RIGHT);

        lightBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lightBackgroundPaint.setColor(context.getResources().getColor(R.color.scalebar_on_light_background));
        lightBackgroundPaint.setTextSize(lineStrokeWidth);
        lightBackgroundPaint.setStyle(Paint.Style.STROKE);
        // A 1.5 dp outline rounded to whole pixels; drawn under the dark fill, it outlines the
        // label text.
        lightBackgroundPaint.setStrokeWidth(Math.round(1.5f * context.getResources().getDisplayMetrics().density));
        lightBackgroundPaint.setTextAlign(Paint.Align.RIGHT);

        darkShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        darkShadowPaint.setColor(context.getResources().getColor(R.color.scalebar_shadow_for_dark_background));
        darkShadowPaint.setStyle(Paint.Style.STROKE);
        darkShadowPaint.setStrokeWidth(notchHeight);
        darkShadowPaint.setStrokeCap(Paint.Cap.ROUND);
        darkShadowPaint.setStrokeJoin(Paint.Join.ROUND);

        // Copies the color and stroke style of the light text paint, then widens the stroke for
        // the line's rim.
        lightShadowPaint = new Paint(lightBackgroundPaint);
        lightShadowPaint.setStrokeWidth(2 * notchHeight);
        lightShadowPaint.setStrokeCap(Paint.Cap.ROUND);
        lightShadowPaint.setStrokeJoin(Paint.Join.ROUND);

        // Fades from whatever alpha the view has to 0, after a 1.6 s delay, over 1.1 s.
        fadeAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f);
        fadeAnimator.setStartDelay(1600);
        fadeAnimator.setDuration(1100);
    }

    /**
     * Returns the floor and ceiling round-number steps around the value,
     * falling back to the first step and the one after it.
     */
    private static FloorCeilingPair<Integer, Integer> findBracketingSteps(
            NavigableSet<Integer> sortedSteps,
            int value) {
        // floor is the largest step not above the value, ceil the smallest step not below it: feet
        // value 300 gives 200 and 500, while an exact step such as 500 gives 500 for both.
        Integer floor = sortedSteps.floor(value);
        Integer ceil = sortedSteps.ceiling(value);
        // Below the smallest step (value 0, say) floor falls back to the first step, 1.
        if (floor == null) {
            floor = sortedSteps.first();
        }
        // Above the largest step, ceil falls back to the second step, which is 2 in both sets.
        if (ceil == null) {
            ceil = sortedSteps.higher(sortedSteps.first());
        }
        return new FloorCeilingPair<>(floor, ceil);
    }

    /**
     * Creates the sorted round-number scale steps, small values plus multiples of the major unit.
     *
     * @param major The size of the larger unit in the smaller one (5280 feet, 1000 meters).
     */
    private static NavigableSet<Integer> buildScaleSteps(int major) {
        // TreeSet sorts the steps and drops duplicates, so for meters, where major equals the
        // listed 1000, it appears once; the largest feet step, 5280 * 5000 = 26,400,000, fits in
        // an int.
        NavigableSet<Integer> ret = new TreeSet<>();
        ret.addAll(new ArrayList<>(
                Arrays.asList(1,   2,   5,   10,  20,
                        50,  100, 200, 500, 1000,
                        2000, major, major * 2, major * 5,
                        major * 10, major * 20, major * 50,
                        major * 100, major * 200, major * 500,
                        major * 1000, major * 2000, major * 5000)
        ));
        return ret;
    }

    private final void drawLabel(Canvas canvas, String label, int textY) {
        // In LTR the text is right-aligned at the right edge, in RTL left-aligned at x 0, matching
        // the alignment set in onRtlPropertiesChanged.
        final float x = rtl ? 0 : this.getWidth();
        canvas.drawText(label, x, textY, lightBackgroundPaint);
        canvas.drawText(label, x, textY, darkBackgroundPaint);
    }

    public final void restartFadeAnimation() {
        // isRunning is still false during the start delay, so a call in that window cancels and
        // restarts the 1.6 s wait, postponing the fade.
        if (getAlpha() == 1f && !fadeAnimator.isRunning() && !interacting && !pinching) {
            fadeAnimator.cancel();
            fadeAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores full opacity after an earlier fade, so the bar is visible again when
        // reattached.
        setAlpha(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!drawEnabled) {
            return;
        }

        // Distance covered by the reference width, in meters and in feet.
        final int meterWidth  = (int)(lineBottomPadding / metersPerPixel);
        // Example: lineBottomPadding 100 px and metersPerPixel 2.0 give meterWidth 50 and feet
        // (int) 164.04 = 164; a zero metersPerPixel makes the division infinite, and the int cast
        // saturates at Integer.MAX_VALUE.
        final int feet = (int)(meterWidth * 3.28084f);

        if (feetLabel == null || feet < feetLowerBound || feet > feetUpperBound) { // Recompute feet step and label when outside the current bracket
            // With feet 164 the bracket becomes [100, 200] and the label shows 100; it stays until
            // feet drops below 100 or rises above 200.
            FloorCeilingPair<Integer, Integer> bounds = findBracketingSteps(feetSteps, feet);
            feetLowerBound = bounds.first;
            feetUpperBound = bounds.second;
            // The floor step is shown in feet below 5280, otherwise in whole miles, so floor 10560
            // shows 2 miles; meters use 1000 and kilometers the same way.
            feetLabel = bounds.first < 5280.0f ? getContext().getString(R.string.scalebar_units_feet, bounds.first)
                        : getContext().getString(R.string.scalebar_units_miles, bounds.first / 5280);
        }

        if (meterLabel == null || meterWidth < meterLowerBound || meterWidth > meterUpperBound) { // Recompute meter step and label when outside the current bracket
            FloorCeilingPair<Integer, Integer> bounds = findBracketingSteps(meterSteps, meterWidth);
            meterLowerBound = bounds.first;
            meterUpperBound = bounds.second;
            meterLabel = bounds.first < 1000 ? getContext().getString(R.string.scalebar_units_meters, bounds.first)
                         : getContext().getString(R.string.scalebar_units_km, bounds.first / 1000);
        }

        // Convert the chosen feet/meter values to on-screen positions.
        float feetPixels  = (float) (metersPerPixel / 3.28083992f) * feetLowerBound;
        // The feet offset is the feet step times metersPerPixel divided by the feet-per-meter
        // factor; in LTR it is measured back from the right edge, in RTL from x 0, and the meter
        // offset works the same way.
        if (!rtl) {
            feetPixels = this.getWidth() - feetPixels;
        }

        float meterPixels = (float)(metersPerPixel * meterLowerBound);
        if (!rtl) {
            meterPixels = this.getWidth() - meterPixels;
        }

        int line1y = this.getHeight() - this.maxWidth;

        // The line starts at whichever notch lies farther from the anchored edge, so it reaches
        // both notches.
        final float startX = rtl
                ? Math.max(feetPixels, meterPixels)
                : Math.min(feetPixels, meterPixels);
        final float stopX = rtl ? 0 : this.getWidth();

        path.rewind();
        path.moveTo(startX, line1y);
        path.lineTo(stopX, line1y);
        // The feet notch points up toward its label and the meter notch points down toward its
        // label.
        path.moveTo(feetPixels, line1y);
        path.lineTo(feetPixels, line1y - this.widthPadding);
        path.moveTo(meterPixels, line1y);
        path.lineTo(meterPixels, line1y + this.widthPadding);
        canvas.drawPath(path, lightShadowPaint);
        canvas.drawPath(path, darkShadowPaint);

        // The feet label sits above the line; the meter label sits below it, past the stroke-width
        // offset and the top padding.
        this.drawLabel(canvas, feetLabel, line1y - this.textBottomPadding);
        this.drawLabel(canvas, meterLabel, line1y + this.lineStrokeWidth + this.textTopPadding);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        // Acts only on a real direction change; invalidate redraws with the new anchoring, since
        // onDraw reads rtl.
        boolean newRtl = layoutDirection == LAYOUT_DIRECTION_RTL;
        if (rtl != newRtl) {
            rtl = newRtl;

            final Paint.Align align = rtl ? Paint.Align.LEFT : Paint.Align.RIGHT;
            darkBackgroundPaint.setTextAlign(align);
            lightBackgroundPaint.setTextAlign(align);
            invalidate();
        }
    }

}
