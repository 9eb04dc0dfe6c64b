/* Stand-in for Spotlight 2.x (com.takusemba.spotlight, not served here): only the members this app calls. */
package com.takusemba.spotlight;

import android.view.View;

import com.takusemba.spotlight.effet.Effect;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.Shape;

/** One step of a Spotlight tour: the view to uncover, the hole's shape, an effect and an overlay. */
public class Target {

    final View anchor;
    final Shape shape;
    final Effect effect;
    final View overlay;
    final OnTargetListener listener;

    private Target(Builder builder) {
        this.anchor = builder.anchor;
        this.shape = builder.shape;
        this.effect = builder.effect;
        this.overlay = builder.overlay;
        this.listener = builder.listener;
    }

    /** The view shown over the dimmed screen while this target is current. */
    public View getOverlay() {
        return overlay;
    }

    public static class Builder {
        private View anchor;
        private Shape shape = new Circle(100f);
        private Effect effect;
        private View overlay;
        private OnTargetListener listener;

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setEffect(Effect effect) {
            this.effect = effect;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder setOnTargetListener(OnTargetListener listener) {
            this.listener = listener;
            return this;
        }

        public Target build() {
            return new Target(this);
        }
    }
}
