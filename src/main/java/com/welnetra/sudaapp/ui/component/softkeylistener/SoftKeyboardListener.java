package com.welnetra.sudaapp.ui.component.softkeylistener;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.welnetra.sudaapp.ui.component.softkeylistener.helper.KeyboardHook;
import com.welnetra.sudaapp.ui.component.softkeylistener.helper.KeyboardHookable;

/**
 * Follows whether the soft keyboard is shown for a screen and tells a callback each time that
 * changes. The state is measured from the window on every layout pass, and the Back key seen by a
 * tracked text field closes it at once. hideKeyboard closes the keyboard and hands the focus to
 * the focus holder given to onCreate (usually the toolbar).
 * <p>
 * Use: onCreate with the focus holder, addTracking for each text field, setCallback, and forward
 * the screen's onResume.
 */
public class SoftKeyboardListener implements ITracker {

    /**
     * Told about keyboard state changes.
     */
    public interface Callback {
        /**
         * The keyboard has been found shown (true) or hidden (false).
         */
        void onShowingRefreshed(boolean isSoftKeyboardShowing);

        /**
         * hideKeyboard found the keyboard shown but the input method did not hide it.
         */
        void onInputMethodManagedFailedToCooperate();
    }

    private KeyboardHook keyboardHook;
    private Callback callback;
    private boolean showing;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            refresh();
        }
    };

    /**
     * Binds this listener to the window of focusHolder; call it again whenever the screen's view
     * is rebuilt, before addTracking. The layout listener follows the view's attachment, so it is
     * removed with the view's window.
     */
    public void onCreate(Context context, final View focusHolder) {
        keyboardHook = new KeyboardHook(context, focusHolder);
        showing = false;
        focusHolder.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        });
        if (focusHolder.getWindowToken() != null) {
            focusHolder.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * The text field's focus changes and key events come to this listener from now on.
     */
    public void addTracking(ITracker.TrackableView view) {
        view.setTracker(this);
        registerHook(view);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Measures the keyboard again, since it may have changed while the screen was away.
     */
    public void onResume() {
        refresh();
    }

    /**
     * Closes the keyboard and moves the focus to the focus holder. The callback hears that the
     * keyboard is hidden, and first that the input method failed when it was shown but not hidden.
     */
    public void hideKeyboard() {
        if (keyboardHook == null) {
            return;
        }
        boolean wasShowing = showing || keyboardHook.isKeyboardShowing();
        boolean hidden = keyboardHook.hideKeyboard();
        if (wasShowing && !hidden && callback != null) {
            callback.onInputMethodManagedFailedToCooperate();
        }
        setShowing(false);
    }

    /*
     * ITracker
     */

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing the focus may close the keyboard; the next layout pass confirms it.
        if (!hasFocus) {
            refresh();
        }
    }

    @Override
    public void onEditorAction(int actionId) {
    }

    @Override
    public boolean onKeyPreIme(KeyEvent event) {
        // Back closes a shown keyboard; the key is left to the input method.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && showing) {
            setShowing(false);
        }
        return false;
    }

    private void registerHook(ITracker.TrackableView view) {
        if (keyboardHook != null && view instanceof KeyboardHookable) {
            ((KeyboardHookable) view).registerKeyboardHook(keyboardHook);
        }
    }

    private void refresh() {
        if (keyboardHook != null) {
            setShowing(keyboardHook.isKeyboardShowing());
        }
    }

    /**
     * The callback hears only real changes.
     */
    private void setShowing(boolean isShowing) {
        if (showing != isShowing) {
            showing = isShowing;
            if (callback != null) {
                callback.onShowingRefreshed(isShowing);
            }
        }
    }
}
