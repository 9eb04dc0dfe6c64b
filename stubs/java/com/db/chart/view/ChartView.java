/* Stand-in for williamchart 2.5 (com.db.chart, not served here): only the members this app calls. */
package com.db.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.db.chart.Tools;
import com.db.chart.animation.Animation;
import com.db.chart.model.ChartSet;
import com.db.chart.renderer.AxisRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the charts: keeps the data sets, lays out the plot area (inset by the border spacing),
 * draws the grid and the axes, and maps values to pixels. The y range is the axis border values
 * when set, otherwise the data's own minimum and maximum. Nothing is drawn before show().
 */
public abstract class ChartView extends View {

    private final List<ChartSet> data = new ArrayList<>();
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF plot = new RectF();
    private float borderSpacing;
    private Paint gridPaint;
    private int gridRows;
    private int gridColumns;
    private boolean xAxis = true;
    private boolean yAxis = true;
    private boolean hasBorderValues;
    private float minValue;
    private float maxValue;
    private boolean shown;
    private float progress = 1f;
    private ValueAnimator animator;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(Tools.fromDpToPx(1));
        axisPaint.setColor(0xFF000000);
    }

    /** Space in pixels between the view's padding and the plot area. */
    public ChartView setBorderSpacing(float spacing) {
        borderSpacing = spacing;
        invalidate();
        return this;
    }

    public ChartView setXLabels(AxisRenderer.LabelPosition position) {
        return this;
    }

    public ChartView setYLabels(AxisRenderer.LabelPosition position) {
        return this;
    }

    /** Divides the plot area into rows x columns cells with lines drawn in paint. */
    public ChartView setGrid(int rows, int columns, Paint paint) {
        if (rows < 0 || columns < 0) {
            throw new IllegalArgumentException("grid rows and columns must not be negative");
        }
        gridRows = rows;
        gridColumns = columns;
        gridPaint = paint;
        invalidate();
        return this;
    }

    public ChartView setXAxis(boolean visible) {
        xAxis = visible;
        invalidate();
        return this;
    }

    public ChartView setYAxis(boolean visible) {
        yAxis = visible;
        invalidate();
        return this;
    }

    public ChartView setAxisColor(int color) {
        axisPaint.setColor(color);
        invalidate();
        return this;
    }

    /** Fixes the y range; min must be lower than max. */
    public ChartView setAxisBorderValues(int minValue, int maxValue) {
        if (minValue >= maxValue) {
            throw new IllegalArgumentException("Minimum border value (" + minValue
                    + ") must be lower than maximum border value (" + maxValue + ")");
        }
        this.minValue = minValue;
        this.maxValue = maxValue;
        hasBorderValues = true;
        invalidate();
        return this;
    }

    public void addData(ChartSet set) {
        if (!data.isEmpty() && data.get(0).size() != set.size()) {
            throw new IllegalArgumentException("All data sets must have the same number of entries");
        }
        data.add(set);
    }

    /** Draws the data at once. */
    public void show() {
        cancelAnimation();
        progress = 1f;
        shown = true;
        invalidate();
    }

    /** Draws the data, raising it from the bottom of the plot over the animation's duration. */
    public void show(Animation animation) {
        cancelAnimation();
        shown = true;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animation.getDuration());
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        progress = 0f;
        animator.start();
    }

    /** Removes all data and hides the chart; the axis and grid settings stay. */
    public void reset() {
        cancelAnimation();
        data.clear();
        shown = false;
        progress = 1f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        plot.set(getPaddingLeft() + borderSpacing, getPaddingTop() + borderSpacing,
                getWidth() - getPaddingRight() - borderSpacing, getHeight() - getPaddingBottom() - borderSpacing);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        if (gridPaint != null) {
            for (int row = 1; row < gridRows; row++) {
                float y = plot.top + plot.height() * row / gridRows;
                canvas.drawLine(plot.left, y, plot.right, y, gridPaint);
            }
            for (int column = 1; column < gridColumns; column++) {
                float x = plot.left + plot.width() * column / gridColumns;
                canvas.drawLine(x, plot.top, x, plot.bottom, gridPaint);
            }
        }
        if (xAxis) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, axisPaint);
        }
        if (yAxis) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, axisPaint);
        }
        if (shown && !data.isEmpty()) {
            if (!hasBorderValues) {
                computeRange();
            }
            onDrawData(canvas, data);
        }
    }

    /** Draws the data sets; use xPosition and yPosition to place their entries. */
    protected abstract void onDrawData(Canvas canvas, List<ChartSet> data);

    /** Horizontal pixel of entry index out of count, spread evenly across the plot area. */
    protected float xPosition(int index, int count) {
        return count <= 1 ? plot.centerX() : plot.left + plot.width() * index / (count - 1);
    }

    /** Vertical pixel of value (kept inside the plot area), lowered while the show animation runs. */
    protected float yPosition(float value) {
        float fraction = (value - minValue) / (maxValue - minValue);
        fraction = Math.max(0f, Math.min(1f, fraction)) * progress;
        return plot.bottom - plot.height() * fraction;
    }

    private void computeRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ChartSet set : data) {
            for (int i = 0; i < set.size(); i++) {
                min = Math.min(min, set.getValue(i));
                max = Math.max(max, set.getValue(i));
            }
        }
        if (min >= max) {
            min -= 1;
            max += 1;
        }
        minValue = min;
        maxValue = max;
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
