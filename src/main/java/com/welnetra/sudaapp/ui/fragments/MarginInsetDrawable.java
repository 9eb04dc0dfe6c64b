/*
 * Wraps a drawable with insets and reports a width equal to its inset height plus a margin on each
 * side, giving popup menu icons horizontal spacing.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

class MarginInsetDrawable extends InsetDrawable {
    final int iconMarginPx;

    MarginInsetDrawable(Drawable drawable, int insetLeft, int insetTop, int insetRight, int insetBottom, int iconMarginPx) {
        super(drawable, insetLeft, insetTop, insetRight, insetBottom);
        this.iconMarginPx = iconMarginPx;
    }

    @Override
    public int getIntrinsicWidth() {
        // Example: a height of 24 px and a margin of 21 px give 66 px; the wrapped drawable's own
        // width is not used.
        return getIntrinsicHeight() + iconMarginPx + iconMarginPx;
    }
}
