package com.welnetra.sudaapp.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;

/**
 * A custom NestedScrollView that can also publish scroll events.
 * This scroll view allows the addition of Callbacks so pratially translated views can follow
 */
public class ObservableScrollView extends NestedScrollView {

    /**
     * Each class that wants to be notified of scrollChanged should implement this interface.
     */
    public interface Callbacks {
        void onScrollChanged(int x, int y);
    }

    private ArrayList<Callbacks> mCallbacks = new ArrayList<Callbacks>();

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Callbacks receive the change since the last call, not positions. Example: scrolling from
        // y = 100 to y = 130 sends (0, 30).
        for (Callbacks s: mCallbacks) {
            s.onScrollChanged(l - oldl, t - oldt);
        }
    }

    /**
     * Add a scroll callback to a class
     * @param callbacks Class implemting scrolled events
     */
    public void addCallbacks(Callbacks callbacks) {
        // Uses equals, so adding the same callback twice registers it only once. There is no way
        // to remove one.
        if (!mCallbacks.contains(callbacks))
            mCallbacks.add(callbacks);
    }
}
