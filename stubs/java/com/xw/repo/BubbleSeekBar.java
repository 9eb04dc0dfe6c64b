/* Stand-in for BubbleSeekBar (com.xw.repo:bubbleseekbar, not served here): only the members this app calls. */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar from 0 to max (android:max in the layout, 100 by default) split into two equal
 * sections, with a label under each of the three marks. The thumb follows the finger and, when
 * it is let go, snaps to the nearest mark.
 */
public class BubbleSeekBar extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * The section count is fixed at two in this stub, while the library reads it from its
     * bsb_section_count attribute.
     */
    private static final int SECTION_COUNT = 2;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float max;
    private float progress;
    private boolean dragging;
    private SparseArray<String> sectionTexts = new SparseArray<>();
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The range here always starts at 0 and its top comes from android:max; the library
        // instead takes both ends from its own bsb_min and bsb_max attributes, defaulting to 0 and
        // 100.
        max = Math.max(1, attrs != null ? attrs.getAttributeIntValue(ANDROID_NS, "max", 100) : 100);
        thumbRadius = dp(8);
        trackPaint.setStrokeWidth(dp(2));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0x42000000);
        TypedValue accent = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT;
        activePaint.setColor(found ? accent.data : 0xFF009688);
        activePaint.setStrokeWidth(dp(3));
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(0xFF9E9E9E);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        for (int i = 0; i <= SECTION_COUNT; i++) {
            sectionTexts.put(i, String.valueOf(Math.round(max * i / SECTION_COUNT)));
        }
    }

    /** Lets the caller replace the mark labels (index 0 to section count); applied at once. */
    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        SparseArray<String> texts = customSectionTextArray.onCustomize(SECTION_COUNT, sectionTexts);
        if (texts != null) {
            sectionTexts = texts;
        }
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb (clamped to 0..max) and tells the listener, with fromUser false. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, Math.round(this.progress), this.progress, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int height = (int) Math.ceil(getPaddingTop() + thumbRadius * 2 + dp(6)
                + metrics.descent - metrics.ascent + getPaddingBottom());
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) dp(200) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + thumbRadius;
        float thumbX = xFor(progress);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, trackPaint);
        canvas.drawLine(trackLeft(), cy, thumbX, cy, activePaint);
        float baseline = cy + thumbRadius + dp(6) - textPaint.getFontMetrics().ascent;
        // Mark labels are always drawn in this stub, whereas the library draws them only when
        // bsb_show_section_text is set.
        for (int i = 0; i <= SECTION_COUNT; i++) {
            float markX = xFor(max * i / SECTION_COUNT);
            canvas.drawCircle(markX, cy, dp(3), markX <= thumbX ? activePaint : trackPaint);
            String text = sectionTexts.get(i);
            if (text != null) {
                canvas.drawText(text, markX, baseline, textPaint);
            }
        }
        // No value bubble is drawn here, only a thumb enlarged while dragging; the library shows a
        // bubble with the current value above the thumb during a drag.
        canvas.drawCircle(thumbX, cy, dragging ? thumbRadius * 1.25f : thumbRadius, activePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                track(valueAt(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    track(valueAt(event.getX()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setPressed(false);
                    float section = max / SECTION_COUNT;
                    // This stub always snaps to the nearest mark on release; the library does so
                    // only when bsb_auto_adjust_section_mark is set.
                    track(Math.round(progress / section) * section);
                    if (listener != null) {
                        listener.getProgressOnActionUp(this, Math.round(progress), progress);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void track(float value) {
        value = Math.max(0, Math.min(max, value));
        boolean changed = value != progress;
        progress = value;
        invalidate();
        if (changed && listener != null) {
            listener.onProgressChanged(this, Math.round(progress), progress, true);
        }
    }

    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        return width > 0 ? (x - trackLeft()) / width * max : 0;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius * 1.25f;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius * 1.25f;
    }

    private float xFor(float value) {
        return trackLeft() + (trackRight() - trackLeft()) * value / max;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Supplies the labels drawn under the section marks. */
    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    /** Told while the thumb moves and once it has been let go. */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    /** A listener that does nothing; override what is needed. */
    public static class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }

        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }
    }
}
