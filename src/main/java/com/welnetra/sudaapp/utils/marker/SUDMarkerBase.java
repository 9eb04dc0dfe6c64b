package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Sport;

/**
 * Common drawing code of the app's map marker and sport icon generators (the SUDMarker* and
 * SUDSport* classes): sizes in dp, the anchor of the produced bitmap, and helpers that paint pins,
 * discs, labels and tinted drawables on a Canvas.
 */
public abstract class SUDMarkerBase {

    protected final Context context;
    private final float density;
    private final float anchorU;
    private final float anchorV;

    /**
     * A generator whose icons are anchored at their centre.
     */
    protected SUDMarkerBase(Context context) {
        this(context, 0.5f, 0.5f);
    }

    /**
     * A generator whose icons are anchored at (anchorU, anchorV), see getAnchorU/getAnchorV.
     */
    protected SUDMarkerBase(Context context, float anchorU, float anchorV) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    /**
     * Horizontal anchor of the icon, 0 (left) to 1 (right), for MarkerOptions.anchor.
     */
    public float getAnchorU() {
        return anchorU;
    }

    /**
     * Vertical anchor of the icon, 0 (top) to 1 (bottom), for MarkerOptions.anchor.
     */
    public float getAnchorV() {
        return anchorV;
    }

    protected float dp(float value) {
        return value * density;
    }

    @ColorInt
    protected int color(@ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Foreground colour of the sport, or the app's cyan when the sport is null or has no colour.
     */
    @ColorInt
    protected int sportColor(Sport sport) {
        int sportColor = sport != null ? sport.getColorForeground(context) : 0;
        return sportColor != 0 ? sportColor : color(R.color.suda_cyan);
    }

    /**
     * Icon of the sport, or the generic sport icon when the sport is null.
     */
    @DrawableRes
    protected int sportIcon(Sport sport) {
        return sport != null ? sport.getVectorIconResource(context) : R.drawable.list_icon_sport;
    }

    protected Bitmap createBitmap(float width, float height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(width)), Math.max(1, Math.round(height)),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }

    protected Paint fillPaint(@ColorInt int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    /**
     * Draws a map pin: a round head of the given radius centred at (cx, cy) and a point at
     * (cx, tipY) below it.
     */
    protected void drawPin(Canvas canvas, float cx, float cy, float radius, float tipY, @ColorInt int color) {
        Paint paint = fillPaint(color);
        canvas.drawCircle(cx, cy, radius, paint);

        float distance = tipY - cy;
        if (distance <= radius) {
            return;
        }
        // The sides of the point touch the head where the radius is perpendicular to them.
        float cos = radius / distance;
        float sin = (float) Math.sqrt(1 - cos * cos);
        Path path = new Path();
        path.moveTo(cx, tipY);
        path.lineTo(cx - radius * sin, cy + radius * cos);
        path.lineTo(cx + radius * sin, cy + radius * cos);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * A bitmap of width x height holding a map pin whose point is the bottom centre: a pin of
     * borderColor with a pin of bodyColor inset by border inside. The head's centre is
     * (width / 2, width / 2), its radius width / 2.
     */
    protected Bitmap makePin(float width, float height, float border, @ColorInt int borderColor,
                             @ColorInt int bodyColor) {
        Bitmap bitmap = createBitmap(width, height);
        Canvas canvas = new Canvas(bitmap);
        float cx = width / 2f;
        float radius = width / 2f;
        drawPin(canvas, cx, radius, radius, height, borderColor);
        drawPin(canvas, cx, radius, radius - border, height - border * 1.5f, bodyColor);
        return bitmap;
    }

    /**
     * A round sport badge of the given size: a disc in the sport's colour with a white ring of
     * ringWidth (0 for none) and the sport's icon in white, iconScale times the badge's size.
     *
     * @param sport the sport, or null for the generic icon
     */
    protected Bitmap makeSportDisc(Sport sport, float size, float ringWidth, float iconScale) {
        Bitmap bitmap = createBitmap(size, size);
        Canvas canvas = new Canvas(bitmap);
        float center = size / 2f;
        drawDisc(canvas, center, center, center, sportColor(sport), ringWidth, Color.WHITE);
        drawDrawable(canvas, sportIcon(sport), center, center, size * iconScale, Color.WHITE);
        return bitmap;
    }

    /**
     * Draws a disc with an outer ring of another colour (ringWidth 0 for none).
     */
    protected void drawDisc(Canvas canvas, float cx, float cy, float radius, @ColorInt int fillColor,
                            float ringWidth, @ColorInt int ringColor) {
        if (ringWidth > 0) {
            canvas.drawCircle(cx, cy, radius, fillPaint(ringColor));
        }
        canvas.drawCircle(cx, cy, radius - ringWidth, fillPaint(fillColor));
    }

    /**
     * Draws the drawable resource in a square of the given size centred at (cx, cy), tinted with
     * tint unless tint is 0.
     */
    protected void drawDrawable(Canvas canvas, @DrawableRes int drawableRes, float cx, float cy, float size,
                                @ColorInt int tint) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        if (tint != 0) {
            DrawableCompat.setTint(drawable, tint);
        }
        int half = Math.round(size / 2f);
        drawable.setBounds(Math.round(cx) - half, Math.round(cy) - half, Math.round(cx) + half, Math.round(cy) + half);
        drawable.draw(canvas);
    }

    protected TextPaint textPaint(float textSizeSp, @ColorInt int color, boolean bold) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizeSp * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return paint;
    }

    /**
     * Draws one line of text centred on (cx, cy).
     */
    protected void drawCenteredText(Canvas canvas, String text, float cx, float cy, TextPaint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = cy - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, cx, baseline, paint);
    }

    /**
     * A one-line label on a rounded background, cut with an ellipsis when wider than 180 dp.
     */
    protected Bitmap makeLabel(String text, @ColorInt int backgroundColor, @ColorInt int textColor) {
        TextPaint paint = textPaint(12, textColor, true);
        String label = text != null ? text : "";
        label = TextUtils.ellipsize(label, paint, dp(180), TextUtils.TruncateAt.END).toString();

        float paddingH = dp(8);
        float paddingV = dp(4);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float width = paint.measureText(label) + 2 * paddingH;
        float height = textHeight + 2 * paddingV;

        Bitmap bitmap = createBitmap(width, height);
        Canvas canvas = new Canvas(bitmap);
        float corner = height / 2f;
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), corner, corner,
                fillPaint(backgroundColor));
        drawCenteredText(canvas, label, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, paint);
        return bitmap;
    }
}
