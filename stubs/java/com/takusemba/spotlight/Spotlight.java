/* Stand-in for Spotlight 2.x (com.takusemba.spotlight, not served here): only the members this app calls. */
package com.takusemba.spotlight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A tour over an activity: the screen is dimmed, and each target in turn is uncovered through a
 * hole with its overlay on top. next() moves to the following target (and finishes after the
 * last), finish() ends the tour at once.
 */
public class Spotlight {

    private final Activity activity;
    private final List<Target> targets;
    private final int backgroundColor;
    private final long duration;
    private final TimeInterpolator interpolator;
    private SpotlightView view;
    private ValueAnimator effectAnimator;
    private int current = -1;
    private boolean finishing;

    private Spotlight(Builder builder) {
        this.activity = builder.activity;
        this.targets = new ArrayList<>(builder.targets);
        this.backgroundColor = ContextCompat.getColor(builder.activity, builder.backgroundColorRes);
        this.duration = builder.duration;
        this.interpolator = builder.interpolator;
    }

    /** Dims the screen and shows the first target. Does nothing once started. */
    public void start() {
        if (view != null || finishing || activity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        view = new SpotlightView(activity, backgroundColor);
        view.setAlpha(0f);
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start();
        showTarget(0);
    }

    /** Closes the current target and shows the next one, or finishes after the last. */
    public void next() {
        if (view == null || finishing || current < 0) {
            return;
        }
        final int next = current + 1;
        hideCurrent(new Runnable() {
            @Override
            public void run() {
                if (next < targets.size()) {
                    showTarget(next);
                } else {
                    finish();
                }
            }
        });
    }

    /** Closes the current target and removes the dimmed layer. */
    public void finish() {
        if (view == null || finishing) {
            return;
        }
        finishing = true;
        stopEffect();
        if (current >= 0) {
            Target target = targets.get(current);
            current = -1;
            if (target.listener != null) {
                target.listener.onEnded();
            }
        }
        final SpotlightView finished = view;
        finished.animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) finished.getParent();
                        if (parent != null) {
                            parent.removeView(finished);
                        }
                        view = null;
                    }
                }).start();
    }

    private void showTarget(int index) {
        current = index;
        if (index >= targets.size()) {
            finish();
            return;
        }
        final Target target = targets.get(index);
        view.setTarget(target);
        view.setShapeProgress(0f);
        // The hole opens using the tour's own duration and interpolator; in Spotlight 2.x each
        // shape carries its own duration and interpolator for this animation.
        ValueAnimator open = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        open.setInterpolator(interpolator);
        open.addUpdateListener(animation -> {
            if (view != null) {
                view.setShapeProgress((float) animation.getAnimatedValue());
            }
        });
        open.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startEffect();
            }
        });
        open.start();
        if (target.listener != null) {
            target.listener.onStarted();
        }
    }

    private void hideCurrent(final Runnable then) {
        final Target target = targets.get(current);
        // No target is current while it closes, so next() and finish() cannot close it twice.
        current = -1;
        stopEffect();
        ValueAnimator close = ValueAnimator.ofFloat(1f, 0f).setDuration(duration);
        close.setInterpolator(interpolator);
        close.addUpdateListener(animation -> {
            if (view != null) {
                view.setShapeProgress((float) animation.getAnimatedValue());
            }
        });
        close.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (target.listener != null) {
                    target.listener.onEnded();
                }
                if (!finishing) {
                    then.run();
                }
            }
        });
        close.start();
    }

    private void startEffect() {
        if (view == null || finishing || current < 0 || targets.get(current).effect == null) {
            return;
        }
        stopEffect();
        // The effect loops using the tour's duration with a linear interpolator and restarts
        // endlessly; in Spotlight 2.x the effect's own duration, interpolator and repeat mode
        // drive this animator instead.
        effectAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(Math.max(duration, 1L));
        effectAnimator.setInterpolator(new LinearInterpolator());
        effectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        effectAnimator.addUpdateListener(animation -> {
            if (view != null) {
                view.setEffectProgress((float) animation.getAnimatedValue());
            }
        });
        effectAnimator.start();
    }

    private void stopEffect() {
        if (effectAnimator != null) {
            effectAnimator.cancel();
            effectAnimator = null;
        }
    }

    public static class Builder {
        private final Activity activity;
        private List<Target> targets = new ArrayList<>();
        private int backgroundColorRes = android.R.color.black;
        private long duration = 1000L;
        private TimeInterpolator interpolator = new DecelerateInterpolator(2f);

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTargets(List<Target> targets) {
            this.targets = targets;
            return this;
        }

        /** The dimming colour, as a colour resource id. */
        public Builder setBackgroundColor(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setAnimation(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Spotlight build() {
            return new Spotlight(this);
        }
    }
}
