package com.welnetra.sudaapp.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A custom RecyclerView that can also publish scroll events.
 * This RecyclerView allows the addition of Callbacks so pratially translated views can follow
 */
public class SUDARecyclerView extends RecyclerView {

    /**
     * Each class that wants to be notified of scrollChanged should implement this interface.
     */
    public interface Callbacks {
        void onScrollChanged(int x, int y);
    }

    private ArrayList<Callbacks> mCallbacks = new ArrayList<Callbacks>();

    //required constructors
    public SUDARecyclerView(Context context) {
        super(context);
    }
    public SUDARecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SUDARecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Each callback gets the change since the previous call. Example: scrolling from y = 40 to
        // y = 10 sends (0, -30).
        for (Callbacks s: mCallbacks) {
            s.onScrollChanged(l - oldl, t - oldt);
        }
    }

    /**
     * Add a scroll callback to a class
     * @param callbacks Class implemting scrolled events
     */
    public void addCallbacks(Callbacks callbacks) {
        // The list check uses equals, so registering the same callback again has no effect.
        // Callbacks cannot be removed.
        if (!mCallbacks.contains(callbacks))
            mCallbacks.add(callbacks);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
