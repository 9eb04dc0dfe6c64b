/* Stand-in for 500px BlurringView (com.fivehundredpx:blurringview, not served here): only the members this app calls. */
package com.fivehundredpx.android.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of the part of another view (setBlurredView) that lies under it. The
 * copy is taken at each draw, so the caller invalidates this view when the other one changes.
 */
public class BlurringView extends View {

    private static final int DOWNSAMPLE = 8;
    private static final int RADIUS = 2;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect destination = new Rect();
    private final int[] ownLocation = new int[2];
    private final int[] blurredLocation = new int[2];
    private View blurredView;
    private Bitmap bitmap;
    private boolean drawing;

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawing guards against the blurred view containing this view.
        if (blurredView == null || drawing || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int width = Math.max(1, getWidth() / DOWNSAMPLE);
        int height = Math.max(1, getHeight() / DOWNSAMPLE);
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(0);
        getLocationInWindow(ownLocation);
        blurredView.getLocationInWindow(blurredLocation);
        Canvas small = new Canvas(bitmap);
        small.scale((float) width / getWidth(), (float) height / getHeight());
        small.translate(blurredLocation[0] - ownLocation[0], blurredLocation[1] - ownLocation[1]);
        drawing = true;
        try {
            blurredView.draw(small);
        } finally {
            drawing = false;
        }
        boxBlur(bitmap, RADIUS);
        destination.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, null, destination, bitmapPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /** Two passes (horizontal, vertical) of a box blur of the given radius, in place. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        blurPass(in, out, w, h, radius, 1, w);
        blurPass(out, in, h, w, radius, w, 1);
        bitmap.setPixels(in, 0, w, 0, 0, w, h);
    }

    /** Averages each pixel with its neighbours along one axis: step between neighbours, stride between lines. */
    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int stride) {
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    count++;
                }
                out[base + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
