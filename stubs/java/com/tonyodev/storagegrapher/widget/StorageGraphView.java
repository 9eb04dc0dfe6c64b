/* Stand-in for StorageGrapher (com.tonyodev.storagegrapher, not served here): only the members this app calls. */
package com.tonyodev.storagegrapher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tonyodev.storagegrapher.StorageGraphBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws its bars as one horizontal stacked bar (each segment as wide as its percentage of the
 * view) with a legend row per bar underneath: colour dot, name and formatted amount.
 */
public class StorageGraphView extends View {

    private final List<StorageGraphBar> bars = new ArrayList<>();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float barHeight;
    private final float rowHeight;
    private final float gap;

    public StorageGraphView(Context context) {
        this(context, null);
    }

    public StorageGraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorageGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(12);
        rowHeight = dp(22);
        gap = dp(8);
        textPaint.setColor(0xFF9E9E9E);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void clear() {
        bars.clear();
        requestLayout();
        invalidate();
    }

    public void addBars(StorageGraphBar... newBars) {
        bars.addAll(Arrays.asList(newBars));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) Math.ceil(getPaddingTop() + barHeight + gap + bars.size() * rowHeight + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float width = Math.max(0, right - left);

        // Track behind the segments, for whatever the percentages do not cover.
        fillPaint.setColor(0x22000000);
        rect.set(left, top, right, top + barHeight);
        canvas.drawRect(rect, fillPaint);

        float x = left;
        for (StorageGraphBar bar : bars) {
            float share = Math.max(0f, Math.min(100f, bar.getPercentage())) / 100f;
            float segmentRight = Math.min(right, x + share * width);
            fillPaint.setColor(bar.getColor());
            rect.set(x, top, segmentRight, top + barHeight);
            canvas.drawRect(rect, fillPaint);
            x = segmentRight;
        }

        float rowTop = top + barHeight + gap;
        float dotRadius = rowHeight / 5f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (StorageGraphBar bar : bars) {
            float centerY = rowTop + rowHeight / 2f;
            fillPaint.setColor(bar.getColor());
            canvas.drawCircle(left + dotRadius, centerY, dotRadius, fillPaint);
            float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
            String text = bar.getName() + "  " + bar.getFormattedAmount();
            canvas.drawText(text, left + dotRadius * 2 + gap, baseline, textPaint);
            rowTop += rowHeight;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
