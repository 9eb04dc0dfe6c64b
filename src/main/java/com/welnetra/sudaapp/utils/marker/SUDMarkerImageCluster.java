/*
 * Draws the map icon for a group of pictures as one square bitmap: a back frame, a front frame and
 * a count badge. The side is frame + offset + half a badge, so at density 1 the bitmap is 44 + 5 +
 * 11 = 60 px. The front frame starts half a badge down so the badge straddles its top edge. The
 * back frame is shifted by the offset, right and up.
 */
package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextPaint;

import com.welnetra.sudaapp.R;

/**
 * Map marker of a group of geotagged pictures: two stacked white frames with a badge showing how
 * many pictures the group holds.
 */
public class SUDMarkerImageCluster extends SUDMarkerBase {

    private static final float FRAME_DP = 44;
    private static final float OFFSET_DP = 5;
    private static final float BADGE_DP = 22;

    public SUDMarkerImageCluster(Context context) {
        super(context, 0.5f, 0.5f);
    }

    /**
     * @param count number of pictures in the group
     */
    public Bitmap makeIcon(int count) {
        float frame = dp(FRAME_DP);
        float offset = dp(OFFSET_DP);
        float badge = dp(BADGE_DP);
        float size = frame + offset + badge / 2f;
        Bitmap bitmap = createBitmap(size, size);
        Canvas canvas = new Canvas(bitmap);

        float top = badge / 2f;
        float corner = dp(6);
        float border = dp(3);
        // back frame, shifted right and up
        RectF back = new RectF(offset, top - offset, offset + frame, top + frame - offset);
        canvas.drawRoundRect(back, corner, corner, fillPaint(Color.WHITE));
        // Inset by the border, with the corner radius reduced by the same amount so the inner
        // rounding follows the outer one; translucent black makes this frame look like it sits
        // behind.
        canvas.drawRoundRect(new RectF(back.left + border, back.top + border, back.right - border, back.bottom - border),
                corner - border, corner - border, fillPaint(Color.argb(90, 0, 0, 0)));
        // front frame
        RectF front = new RectF(0, top, frame, top + frame);
        canvas.drawRoundRect(front, corner, corner, fillPaint(Color.WHITE));
        canvas.drawRoundRect(new RectF(front.left + border, front.top + border, front.right - border, front.bottom - border),
                corner - border, corner - border, fillPaint(color(R.color.suda_cyan_light)));

        // count badge on the top right corner
        TextPaint paint = textPaint(11, Color.WHITE, true);
        // Caps the text at "99+" so the badge stays narrow; 0 or negative counts are shown as they
        // are.
        String text = count > 99 ? "99+" : String.valueOf(count);
        // Short counts give a circle of the badge's diameter; longer text stretches it into a pill
        // 8 dp wider than the text.
        float badgeWidth = Math.max(badge, paint.measureText(text) + dp(8));
        // The badge's right edge is the bitmap's right edge.
        float badgeRight = size;
        RectF badgeRect = new RectF(badgeRight - badgeWidth, 0, badgeRight, badge);
        canvas.drawRoundRect(badgeRect, badge / 2f, badge / 2f, fillPaint(color(R.color.suda_red)));
        drawCenteredText(canvas, text, badgeRect.centerX(), badgeRect.centerY(), paint);
        return bitmap;
    }
}
