package com.welnetra.sudaapp.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame placed around a map (or any other view) that reports every touch event to a listener
 * without consuming it, so the wrapped view still receives and handles the gesture.
 */
public class SUDTouchableWrapper extends FrameLayout {

    /**
     * Sees each touch event before the children; it cannot consume it.
     */
    public interface NonConsumingTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    private NonConsumingTouchListener nonConsumingTouchListener;

    public SUDTouchableWrapper(Context context) {
        super(context);
    }

    public SUDTouchableWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SUDTouchableWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null removes the listener.
     */
    public void setNonConsumingTouchListener(NonConsumingTouchListener listener) {
        this.nonConsumingTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (nonConsumingTouchListener != null) {
            nonConsumingTouchListener.onTouch(ev);
        }
        // Dispatch goes on unchanged, so the children handle the event as if nothing watched it.
        return super.dispatchTouchEvent(ev);
    }
}
