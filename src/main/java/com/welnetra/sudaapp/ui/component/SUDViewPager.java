package com.welnetra.sudaapp.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be switched off. Pages can still be changed in code
 * with setCurrentItem while paging is disabled.
 */
public class SUDViewPager extends ViewPager {

    /**
     * Told when a page of the pager is swiped down, so its host can close the pager.
     */
    public interface PagerDimissListener {
        void onSwipeDown();
    }

    private boolean pagingEnabled = true;

    public SUDViewPager(Context context) {
        super(context);
    }

    public SUDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * False makes the pager ignore touches, so its pages keep theirs and no swipe changes page.
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
