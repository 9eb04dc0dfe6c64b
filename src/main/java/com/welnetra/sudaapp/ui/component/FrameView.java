/*
 * Draws a centred rectangular frame over a map, tints everything outside it, and converts the
 * frame's screen corners into map coordinates. onMeasure records the view size and an unscaled
 * frame covering 80% of the width and 70% of the height. onDraw shrinks that frame by rectFactor
 * when the map area under it is too large, and stores the drawn corners for the getters. Until
 * setMap is called, the frame stays unscaled and every coordinate conversion returns null.
 */
package com.welnetra.sudaapp.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.utils.maps.MapUtil;

public class FrameView extends View {
    private static final float WIDTH_PERCENT = 0.8f;
    private static final float HEIGHT_PERCENT = 0.7f;

    /**
     * Corners as last drawn, set in onDraw; the corner getters and getBoundForHole read these
     * values.
     */
    private float left, right, top, bottom;
    /**
     * Unscaled corners from onMeasure, which originalBound uses to measure the area before any
     * shrinking.
     */
    private float originalLeft, originalTop, originalRight, originalBottom;

    private int parentWidth;
    private int parentHeight;

    private Path mPath = new Path();
    private Paint mTransparentPaint, mBorderPaint, mSemiBlackPaint;

    private GoogleMap mGoogleMap = null;

    private float maxArea;
    private boolean error;
    private int normalColor, errorColor;

    public FrameView(Context context) {
        super(context);
        init();
    }

    public FrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);
        mTransparentPaint.setStyle(Paint.Style.FILL);

        mBorderPaint = new Paint();
        mBorderPaint.setColor(Color.BLUE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(10);

        mSemiBlackPaint = new Paint();
        mSemiBlackPaint.setColor(Color.TRANSPARENT);
        mSemiBlackPaint.setStyle(Paint.Style.FILL);

        maxArea = (float) SUDConfiguration.getInstance().getOfflineMapMaxDownloadableAreaInKilometers();
        normalColor = Color.parseColor("#83000000");
        errorColor = ResourcesCompat.getColor(getResources(), R.color.suda_red_alpha, null);
    }

    public boolean isError() {
        return error;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both sides get the same factor, so the 0.8 : 0.7 proportions stay and the area scales by
        // the factor squared.
        float width = parentWidth * WIDTH_PERCENT * rectFactor();
        float height = parentHeight * HEIGHT_PERCENT * rectFactor();

        // Centres the frame: with parentWidth 1000 and factor 1, width is 800, so left is 100 and
        // right is 900; with factor 0.5 they become 300 and 700.
        left = (parentWidth - width) / 2;
        top = (parentHeight - height) / 2;
        right = parentWidth - (parentWidth - width) / 2;
        bottom = parentHeight - (parentHeight - height) / 2;

        mPath.reset();
        mPath.addRect(left, top, right, bottom, Path.Direction.CW);
        // The inverse fill makes the path cover everything outside the rectangle, so the clip
        // below confines the tint to the surround.
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        canvas.drawRect(left, top, right, bottom, mTransparentPaint);
        canvas.drawRect(left, top, right, bottom, mBorderPaint);
        canvas.drawPath(mPath, mSemiBlackPaint);

        // The border is drawn before clipping; after the clip, drawColor paints only outside the
        // frame, in errorColor while setError(true) is in effect.
        canvas.clipPath(mPath);
        canvas.drawColor(isError() ? errorColor : normalColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        float originalWidth = parentWidth * WIDTH_PERCENT;
        float originalHeight = parentHeight * HEIGHT_PERCENT;

        originalLeft = (parentWidth - originalWidth) / 2;
        originalTop = (parentHeight - originalHeight) / 2;
        originalRight = parentWidth - (parentWidth - originalWidth) / 2;
        originalBottom = parentHeight - (parentHeight - originalHeight) / 2;

        setMeasuredDimension(parentWidth, parentHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float rectFactor() {
        if (mGoogleMap == null) {
            return 1;
        }
        // Map area under the unscaled frame plus 5%. The factor sqrt(maxArea / ratio) brings the
        // drawn area down to about maxArea; for example maxArea 100 and ratio 400 give 0.5,
        // halving each side.
        float ratio = (float) MapUtil.boundsToArea(originalBound()) * 1.05f;
        float factor = 1;
        if (ratio >= maxArea) {
            factor = (float) Math.sqrt(maxArea / ratio);
        }

        Log.d("bound", "factor: " + factor);
        return factor;
    }

    public void setMap(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Each camera move redraws, so the factor follows the zoom; this replaces any camera move
        // listener set earlier on the map.
        googleMap.setOnCameraMoveListener(this::invalidate);
    }

    public LatLngBounds originalBound() {
        return new LatLngBounds.Builder()
                .include(point2LatLng(new Point((int) originalRight, (int) originalTop)))
                .include(point2LatLng(new Point((int) originalLeft, (int) originalBottom)))
                .build();
    }

    public void setError(boolean error) {
        if (this.error != error){
            this.error = error;
            invalidate();
        }
    }

    /**
     * Uses the last drawn corners, so it matches the visible frame only after onDraw has run for
     * the current camera.
     */
    public LatLngBounds getBoundForHole() {
        return new LatLngBounds.Builder()
                .include(getTopRight())
                .include(getBottomLeft())
                .build();
    }

    public LatLng getTopLeft() {
        return point2LatLng(new Point((int) left, (int) top));
    }

    public LatLng getTopRight() {
        return point2LatLng(new Point((int) right, (int) top));
    }

    public LatLng getBottomLeft() {
        return point2LatLng(new Point((int) left, (int) bottom));
    }

    public LatLng getBottomRight() {
        return point2LatLng(new Point((int) right, (int) bottom));
    }

    /**
     * Uses the map's current projection; callers cast corners to int, dropping sub-pixel parts.
     */
    public LatLng point2LatLng(Point point) {
        if (mGoogleMap != null) {
            return mGoogleMap.getProjection().fromScreenLocation(point);
        } else {
            return null;
        }
    }
}
