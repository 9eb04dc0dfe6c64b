package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.welnetra.sudaapp.R;

/**
 * Map marker of one geotagged picture: the photo in a rounded white frame with a small point at
 * the bottom, which is the anchor. Before the photo is loaded a grey placeholder is shown in the
 * frame.
 */
public class SUDMarkerImageSingle extends SUDMarkerBase {

    private static final float FRAME_DP = 48;
    private static final float BORDER_DP = 3;
    private static final float POINT_DP = 8;
    private static final float CORNER_DP = 6;

    public SUDMarkerImageSingle(Context context) {
        super(context, 0.5f, 1f);
    }

    /**
     * The frame with a placeholder inside.
     */
    public Bitmap makeIcon() {
        return drawFrame(null);
    }

    /**
     * The frame with the photo inside, center-cropped.
     *
     * @throws IllegalArgumentException when the photo is null or recycled
     */
    public Bitmap makeIconWithBitmap(Bitmap photo) {
        if (photo == null || photo.isRecycled() || photo.getWidth() == 0 || photo.getHeight() == 0) {
            throw new IllegalArgumentException("No photo to draw");
        }
        return drawFrame(photo);
    }

    private Bitmap drawFrame(Bitmap photo) {
        float frame = dp(FRAME_DP);
        float point = dp(POINT_DP);
        Bitmap bitmap = createBitmap(frame, frame + point);
        Canvas canvas = new Canvas(bitmap);

        Paint framePaint = fillPaint(Color.WHITE);
        float corner = dp(CORNER_DP);
        canvas.drawRoundRect(new RectF(0, 0, frame, frame), corner, corner, framePaint);
        Path pointPath = new Path();
        pointPath.moveTo(frame / 2f - point, frame - 1);
        pointPath.lineTo(frame / 2f + point, frame - 1);
        pointPath.lineTo(frame / 2f, frame + point);
        pointPath.close();
        canvas.drawPath(pointPath, framePaint);

        float border = dp(BORDER_DP);
        RectF inner = new RectF(border, border, frame - border, frame - border);
        float innerCorner = Math.max(0, corner - border);
        if (photo == null) {
            canvas.drawRoundRect(inner, innerCorner, innerCorner, fillPaint(color(R.color.suda_white_70)));
            canvas.drawRoundRect(inner, innerCorner, innerCorner, fillPaint(Color.argb(60, 0, 0, 0)));
        } else {
            Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // center-crop the photo into the inner square
            float scale = Math.max(inner.width() / photo.getWidth(), inner.height() / photo.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(inner.left + (inner.width() - photo.getWidth() * scale) / 2f,
                    inner.top + (inner.height() - photo.getHeight() * scale) / 2f);
            shader.setLocalMatrix(matrix);
            photoPaint.setShader(shader);
            canvas.drawRoundRect(inner, innerCorner, innerCorner, photoPaint);
        }
        return bitmap;
    }
}
