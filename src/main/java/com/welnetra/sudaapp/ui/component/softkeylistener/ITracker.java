package com.welnetra.sudaapp.ui.component.softkeylistener;

import android.view.KeyEvent;
import android.view.View;

/**
 * A tracker that can be attached to a view to receive its focus,
 * editor action and pre-IME key events.
 * <p>
 * Implement this interface and associate it using the
 * {@code setTracker} methods.
 */
public interface ITracker {

    /**
     * Called when the focus state of a {@link android.widget.TextView TextView}
     * changes.
     *
     * @param v        The TextView whose state has changed.
     * @param hasFocus The new focus state of v.
     */
    void onFocusChange(View v, boolean hasFocus);

    /**
     * Called when a {@link android.widget.TextView TextView}
     * triggers an editor action.
     *
     * @param actionId The editor action identifier.
     */
    void onEditorAction(int actionId);

    /**
     * Called when a key event is about to be handled by a
     * {@link android.widget.TextView TextView}.
     *
     * @param event The key event.
     * @return {@code true} if the event was handled.
     */
    boolean onKeyPreIme(KeyEvent event);

    /**
     * Interface that marks components needing a tracker associated to them.
     *
     * @see #setTracker
     */
    interface TrackableView {

        /**
         * Associates this view with a tracker.
         *
         * @param tracker The tracker to attach to this view instance.
         */
        void setTracker(ITracker tracker);

    }

}
