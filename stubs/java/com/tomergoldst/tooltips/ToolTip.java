/* Stand-in for tooltips (com.tomergoldst.tooltips, not served here with setTextAppearance/setTypeface; 1.0.6 lacks them): only the members this app calls. */
package com.tomergoldst.tooltips;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

/** What a ToolTipsManager shows: a message placed next to an anchor view inside a root view. */
public class ToolTip {

    public static final int POSITION_ABOVE = 0;
    public static final int POSITION_BELOW = 1;
    public static final int POSITION_LEFT_TO = 3;
    public static final int POSITION_RIGHT_TO = 4;

    final Context context;
    final View anchorView;
    final ViewGroup rootView;
    final String message;
    final int position;
    final int backgroundColor;
    final int textAppearanceStyle;
    final Typeface typeface;

    private ToolTip(Builder builder) {
        this.context = builder.context;
        this.anchorView = builder.anchorView;
        this.rootView = builder.rootView;
        this.message = builder.message;
        this.position = builder.position;
        this.backgroundColor = builder.backgroundColor;
        this.textAppearanceStyle = builder.textAppearanceStyle;
        this.typeface = builder.typeface;
    }

    public static class Builder {
        private final Context context;
        private final View anchorView;
        private final ViewGroup rootView;
        private final String message;
        private final int position;
        private int backgroundColor = 0xFF616161;
        private int textAppearanceStyle;
        private Typeface typeface;

        /** position is one of the POSITION_ constants. */
        public Builder(Context context, View anchorView, ViewGroup rootView, String message, int position) {
            this.context = context;
            this.anchorView = anchorView;
            this.rootView = rootView;
            this.message = message;
            this.position = position;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** A TextAppearance style resource for the message. */
        public Builder setTextAppearance(int textAppearanceStyle) {
            this.textAppearanceStyle = textAppearanceStyle;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public ToolTip build() {
            return new ToolTip(this);
        }
    }
}
