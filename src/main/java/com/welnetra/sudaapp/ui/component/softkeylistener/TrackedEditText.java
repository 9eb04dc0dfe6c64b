/*
 * An AppCompat EditText that forwards its pre-IME key events, focus changes and editor actions to
 * an ITracker attached through setTracker. While no tracker is set, every override simply behaves
 * like the plain widget. For focus and editor actions the widget's own handling runs first, and
 * the tracker is told afterwards.
 */
package com.welnetra.sudaapp.ui.component.softkeylistener;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An {@link android.widget.EditText EditText} with an attached
 * {@link ITracker ITracker}.
 *
 * @see ITracker
 */
public class TrackedEditText
        extends AppCompatEditText
        implements ITracker.TrackableView {

    /**
     * Stays null until setTracker is called; every callback checks it first.
     */
    private ITracker mTracker = null;

    /*
     * CLASS CONSTRUCTORS
     * **************************************************************************
     */

    public TrackedEditText(final Context context) {

        super(context);

    }

    public TrackedEditText(final Context context,
                           final AttributeSet attrs) {

        super(context, attrs);

    }

    public TrackedEditText(final Context context,
                           final AttributeSet attrs,
                           final int defStyleAttr) {

        super(context, attrs, defStyleAttr);

    }

    /*
     * EVENTS OVERRIDDEN HERE
     * **************************************************************************
     */

    @Override
    public boolean onKeyPreIme(final int keyCode,
                               final KeyEvent event) {

        // Short-circuit order gives the tracker first say: if it returns true, the superclass
        // never sees the key; otherwise, or with no tracker, the normal pre-IME handling decides.
        return ((this.mTracker != null)
                    && this.mTracker.onKeyPreIme(event))
               || super.onKeyPreIme(keyCode, event);

    }

    @Override
    protected void onFocusChanged(final boolean focused,
                                  final int direction,
                                  final Rect previouslyFocusedRect) {

        // The superclass runs first, so the view's focus state is already updated when the tracker
        // is notified.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (this.mTracker != null) {
            this.mTracker.onFocusChange(this, focused);
        }

    }

    @Override
    public void onEditorAction(final int actionCode) {

        super.onEditorAction(actionCode);

        if (this.mTracker != null) {
            this.mTracker.onEditorAction(actionCode);
        }

    }

    /*
     * INTERFACE METHODS
     * **************************************************************************
     */

    @Override
    public void setTracker(final ITracker tracker) {

        // Replaces any earlier tracker; passing null detaches it.
        this.mTracker = tracker;

    }

}
