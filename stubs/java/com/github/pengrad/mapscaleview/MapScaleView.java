/* Stand-in for MapScaleView (com.github.pengrad.mapscaleview, not served here): only the members this app calls. */
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A metric scale bar for a Google map: after update() it draws a line with end ticks whose length
 * on screen matches a round distance (1, 2 or 5 times a power of ten metres), labelled in m or km.
 */
public class MapScaleView extends View {

    /** Screen distance between the two points read back through the projection. */
    private static final int PROBE_PIXELS = 256;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float barLength;
    private String label;

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStrokeWidth(dp(1.5f));
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        setColor(0xFF333333);
    }

    public void setColor(int color) {
        linePaint.setColor(color);
        textPaint.setColor(color);
        invalidate();
    }

    /** Recomputes the scale for the map's current projection and camera. */
    public void update(Projection projection, CameraPosition cameraPosition) {
        double metersPerPixel = metersPerPixel(projection, cameraPosition);
        float maxLength = getWidth() - getPaddingLeft() - getPaddingRight() - linePaint.getStrokeWidth();
        if (maxLength <= 0) {
            maxLength = dp(100);
        }
        if (!(metersPerPixel > 0) || Double.isInfinite(metersPerPixel)) {
            label = null;
            invalidate();
            return;
        }
        double maxMeters = maxLength * metersPerPixel;
        double power = Math.pow(10, Math.floor(Math.log10(maxMeters)));
        double meters = power;
        if (5 * power <= maxMeters) {
            meters = 5 * power;
        } else if (2 * power <= maxMeters) {
            meters = 2 * power;
        }
        barLength = (float) (meters / metersPerPixel);
        label = meters >= 1000 ? formatNumber(meters / 1000) + " km" : formatNumber(meters) + " m";
        invalidate();
    }

    private double metersPerPixel(Projection projection, CameraPosition cameraPosition) {
        if (projection != null) {
            LatLng from = projection.fromScreenLocation(new Point(0, 0));
            LatLng to = projection.fromScreenLocation(new Point(PROBE_PIXELS, 0));
            if (from != null && to != null) {
                float[] results = new float[1];
                Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
                if (results[0] > 0) {
                    return results[0] / PROBE_PIXELS;
                }
            }
        }
        if (cameraPosition == null || cameraPosition.target == null) {
            return 0;
        }
        // Web Mercator: 256 dp tiles, 156543.03392 m per dp at zoom 0 on the equator.
        double metersPerDp = 156543.03392 * Math.cos(Math.toRadians(cameraPosition.target.latitude))
                / Math.pow(2, cameraPosition.zoom);
        return metersPerDp / getResources().getDisplayMetrics().density;
    }

    private static String formatNumber(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int height = (int) Math.ceil(getPaddingTop() + metrics.descent - metrics.ascent + dp(8) + getPaddingBottom());
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) dp(100) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (label == null) {
            return;
        }
        float half = linePaint.getStrokeWidth() / 2f;
        float left = getPaddingLeft() + half;
        float right = left + barLength;
        float bottom = getHeight() - getPaddingBottom() - half;
        float tick = dp(6);
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, bottom, left, bottom - tick, linePaint);
        canvas.drawLine(right, bottom, right, bottom - tick, linePaint);
        canvas.drawText(label, left + dp(3), bottom - dp(3), textPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
