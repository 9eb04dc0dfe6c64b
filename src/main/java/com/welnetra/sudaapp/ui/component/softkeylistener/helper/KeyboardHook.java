package com.welnetra.sudaapp.ui.component.softkeylistener.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Handle on the soft keyboard of one window, given through a view of that window (the focus
 * holder). It can tell whether the keyboard is on screen and close it, moving the focus to the
 * focus holder so no text field keeps it.
 */
public class KeyboardHook {

    /**
     * The keyboard counts as shown when the visible part of the window is smaller than the whole
     * by more than this share of the window's height.
     */
    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    private final InputMethodManager inputMethodManager;
    private final View focusHolder;

    public KeyboardHook(Context context, View focusHolder) {
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.focusHolder = focusHolder;
    }

    /**
     * Measures the window: false while the focus holder is not attached to one.
     */
    public boolean isKeyboardShowing() {
        View root = focusHolder.getRootView();
        if (root == null || root.getHeight() == 0 || focusHolder.getWindowToken() == null) {
            return false;
        }
        Rect visible = new Rect();
        focusHolder.getWindowVisibleDisplayFrame(visible);
        int hiddenHeight = root.getHeight() - visible.bottom;
        return hiddenHeight > root.getHeight() * KEYBOARD_MIN_HEIGHT_RATIO;
    }

    /**
     * Asks the input method to close the keyboard and moves the focus to the focus holder.
     * Returns what the input method answered: false when it did not hide anything.
     */
    public boolean hideKeyboard() {
        boolean hidden = false;
        if (inputMethodManager != null && focusHolder.getWindowToken() != null) {
            hidden = inputMethodManager.hideSoftInputFromWindow(focusHolder.getWindowToken(), 0);
        }
        focusHolder.requestFocus();
        return hidden;
    }
}
