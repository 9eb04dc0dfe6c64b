/* Stand-in for RangeSeekBar (it.sephiroth.android.library:rangeseekbar, not served here): only the members this app calls. */
package it.sephiroth.android.library.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs choosing a range from 0 to max (android:max in the layout,
 * 100 by default). Dragging moves the thumb nearer to the touch; the start thumb never passes the
 * end thumb. Starts as the full range.
 */
public class RangeSeekBar extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final int max;
    private int progressStart;
    private int progressEnd;
    /** 0 = none, 1 = start thumb, 2 = end thumb. */
    private int dragging;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        max = Math.max(1, attrs != null ? attrs.getAttributeIntValue(ANDROID_NS, "max", 100) : 100);
        progressEnd = max;
        thumbRadius = dp(9);
        trackPaint.setStrokeWidth(dp(2));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0x42000000);
        rangePaint.setStrokeWidth(dp(3));
        rangePaint.setStrokeCap(Paint.Cap.ROUND);
        TypedValue accent = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT;
        rangePaint.setColor(found ? accent.data : 0xFF009688);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgressStart() {
        return progressStart;
    }

    public int getProgressEnd() {
        return progressEnd;
    }

    /** Values are clamped to 0..max, and end is raised to start when it is lower. */
    public void setProgress(int start, int end) {
        setProgressInternal(start, end, false);
    }

    private void setProgressInternal(int start, int end, boolean fromUser) {
        start = Math.max(0, Math.min(max, start));
        end = Math.max(start, Math.min(max, end));
        if (start == progressStart && end == progressEnd) {
            return;
        }
        progressStart = start;
        progressEnd = end;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progressStart, progressEnd, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + thumbRadius * 2 + dp(8));
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) dp(200) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = trackLeft();
        float right = trackRight();
        float startX = xFor(progressStart);
        float endX = xFor(progressEnd);
        canvas.drawLine(left, cy, right, cy, trackPaint);
        canvas.drawLine(startX, cy, endX, cy, rangePaint);
        canvas.drawCircle(startX, cy, thumbRadius, rangePaint);
        canvas.drawCircle(endX, cy, thumbRadius, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float toStart = Math.abs(x - xFor(progressStart));
                float toEnd = Math.abs(x - xFor(progressEnd));
                // On equal distance, pick the thumb that can move towards the touch.
                dragging = toStart < toEnd || (toStart == toEnd && x < xFor(progressStart)) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                track(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != 0) {
                    track(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        track(event.getX());
                    }
                    dragging = 0;
                    setPressed(false);
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void track(float x) {
        float width = trackRight() - trackLeft();
        int value = width > 0 ? Math.round((x - trackLeft()) / width * max) : 0;
        value = Math.max(0, Math.min(max, value));
        if (dragging == 1) {
            setProgressInternal(Math.min(value, progressEnd), progressEnd, true);
        } else {
            setProgressInternal(progressStart, Math.max(value, progressStart), true);
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xFor(int value) {
        return trackLeft() + (trackRight() - trackLeft()) * value / max;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Told about range changes and about the start and end of each drag. */
    public interface OnRangeSeekBarChangeListener {
        void onProgressChanged(RangeSeekBar seekBar, int start, int end, boolean fromUser);

        void onStartTrackingTouch(RangeSeekBar seekBar);

        void onStopTrackingTouch(RangeSeekBar seekBar);
    }

    /** A listener that does nothing; override what is needed. */
    public static class OnRangeSeekBarChangeListenerImpl implements OnRangeSeekBarChangeListener {
        @Override
        public void onProgressChanged(RangeSeekBar seekBar, int start, int end, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar seekBar) {
        }
    }
}
