/*
 * Draws a tinted overlay over the whole view with a clear rectangular hole in its centre, and
 * converts that hole into a map LatLngBounds. onMeasure records the view size, and onDraw uses it
 * to place the hole and store its edges. getBoundForHole reads those stored edges, so it gives the
 * drawn hole's bounds only after a draw has happened; before that all edges are zero.
 */
package com.welnetra.sudaapp.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welnetra.sudaapp.R;

public class CaptureLayerView extends View {
    private Paint bitmapPaint = new Paint();
    private Paint transparentPaint = new Paint();
    private Paint semiTransparentPaint = new Paint();

    private Canvas offscreenCanvas;
    private Bitmap bitmap;

    private int radius = 100;
    private int parentWidth;
    private int parentHeight;

    private float left, top;
    private float right, bottom;

    public CaptureLayerView(Context context) {
        super(context);

        init();
    }

    public CaptureLayerView(Context context, AttributeSet attr) {
        super(context, attr);

        init();
    }

    private void init() {
        // The resource size replaces the default of 100 and sets the hole's width; its height is
        // 1.5 times this.
        radius = getResources().getDimensionPixelSize(R.dimen.offline_rectangle_holde_size);
        transparentPaint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR zeroes pixels whatever the paint colour, so drawing with this paint cuts a fully
        // transparent hole in the tinted bitmap.
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        semiTransparentPaint.setColor(getResources().getColor(R.color.colorAccent));
        // Alpha 70 of 255 keeps the accent tint light enough to see the content beneath.
        semiTransparentPaint.setAlpha(70);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap is sized from the values saved in onMeasure, so the tint covers the whole
        // measured area.
        bitmap = Bitmap.createBitmap(parentWidth,
                parentHeight,
                Bitmap.Config.ARGB_8888);
        offscreenCanvas = new Canvas(bitmap);

        // Draw a semi-transparent background
        offscreenCanvas.drawRect(0, 0,
                offscreenCanvas.getWidth(),
                offscreenCanvas.getHeight(),
                semiTransparentPaint);

        // Erase the color for the rectangular hole
        left = (parentWidth - radius) / 2;
        // With width 1080, height 1920 and radius 300: left = 390, right = 1080 - 390 = 690, top =
        // (1920 - 450)/2 = 735, bottom = 1920 - 735 = 1185, a centred 300x450 hole. left uses
        // integer division, so it can sit half a pixel from the float-computed right.
        top = (parentHeight - 1.5F * radius) / 2;
        right = parentWidth - (parentWidth - radius) / 2.0F;
        bottom = parentHeight - (parentHeight - 1.5F * radius) / 2;
        // The hole is erased on the offscreen bitmap, not on the view canvas, so it clears only
        // the tint.
        offscreenCanvas.drawRect(left, top, right, bottom, transparentPaint);

        Log.d("bound", String.format("left: %f, top: %f, right: %f, bottom: %f", left, top, right, bottom));

        canvas.drawBitmap(bitmap, 0F, 0F, bitmapPaint);
    }

    private Point getLocationOnScreenPoint() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The offered sizes are taken whatever the measure mode, and onDraw depends on these
        // fields.
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(parentWidth, parentHeight);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public LatLngBounds getBoundForHole(Projection projection) {
        // Float edges are truncated to whole pixels; the top-right and bottom-left corners are
        // enough for the builder to span the whole hole.
        Point topRightPoint = new Point((int)(right), (int)(top));
        Point bottomLeftPoint = new Point((int)(left), (int)(bottom));

        LatLng topRight = projection.fromScreenLocation(topRightPoint);
        LatLng bottomLeft = projection.fromScreenLocation(bottomLeftPoint);

        return LatLngBounds.builder().include(topRight).include(bottomLeft).build();
    }
}
