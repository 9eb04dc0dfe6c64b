package com.welnetra.sudaapp.ui.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with one expandable child. toggleExpansion animates that child from its original
 * height to the height that makes this layout fill its parent, and back. The listener hears the
 * start, every animation step and the end of each toggle.
 * <p>
 * The expandable child is the one whose {@link LayoutParams#updateOriginalHeight()} was called;
 * without such a call it is the first child with a fixed height, or else the first child.
 */
public class ExpandableLayout extends RelativeLayout {

    private static final long ANIMATION_DURATION = 300;

    /**
     * Hears the phases of a toggle. expanding / isExpanded is always the state the toggle goes to.
     */
    public interface OnExpandListener {
        /**
         * Before the animation starts.
         */
        void onStartToggle(boolean expanding);

        /**
         * After the animation ends. view is the expandable child.
         */
        void onToggle(ExpandableLayout expandableLayout, View view, boolean expanding);

        /**
         * On every animation step. offsetPercent goes from 0 (collapsed) to 1 (expanded).
         */
        void onExpandOffset(ExpandableLayout expandableLayout, View view, float offsetPercent, boolean needToChangeState);
    }

    private OnExpandListener onExpandListener;
    private boolean expanded;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    /**
     * Starts expanding when collapsed and collapsing when expanded, and returns the state the
     * layout is going to. A call while a toggle is still running changes nothing and returns the
     * state of that toggle. Works whether or not the layout is enabled.
     */
    public boolean toggleExpansion() {
        if (animator != null && animator.isRunning()) {
            return expanded;
        }
        final View child = getExpandableChild();
        if (child == null) {
            return expanded;
        }
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (params.originalHeight <= 0) {
            params.originalHeight = child.getHeight() > 0 ? child.getHeight() : params.height;
        }

        final boolean expanding = !expanded;
        expanded = expanding;

        final int collapsedHeight = params.originalHeight;
        final int expandedHeight = computeExpandedHeight(child, collapsedHeight);
        int from = child.getHeight() > 0 ? child.getHeight() : (expanding ? collapsedHeight : expandedHeight);
        int to = expanding ? expandedHeight : collapsedHeight;

        if (onExpandListener != null) {
            onExpandListener.onStartToggle(expanding);
        }

        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                params.height = height;
                child.setLayoutParams(params);
                if (onExpandListener != null) {
                    float range = expandedHeight - collapsedHeight;
                    float offset = range > 0 ? (height - collapsedHeight) / range : (expanding ? 1f : 0f);
                    onExpandListener.onExpandOffset(ExpandableLayout.this, child,
                            Math.max(0f, Math.min(1f, offset)), expanding);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Collapsing ends exactly on the collapsed height, whatever the last frame was.
                if (!expanding) {
                    params.height = collapsedHeight;
                    child.setLayoutParams(params);
                }
                if (onExpandListener != null) {
                    onExpandListener.onToggle(ExpandableLayout.this, child, expanding);
                }
            }
        });
        animator.start();
        return expanding;
    }

    /**
     * True once a toggle towards the expanded state has started.
     */
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isStarted()) {
            // Jumps to the final height, so the listener still hears the end of the toggle.
            animator.end();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The height that makes this layout as tall as its parent, keeping the space the other
     * children take. Never below the collapsed height.
     */
    private int computeExpandedHeight(View child, int collapsedHeight) {
        int available = getParent() instanceof View ? ((View) getParent()).getHeight() : 0;
        if (available <= 0) {
            available = getRootView().getHeight();
        }
        int others = Math.max(getHeight() - child.getHeight(), 0);
        return Math.max(available - others, collapsedHeight);
    }

    private View getExpandableChild() {
        View fixedHeightChild = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params.expandable) {
                return child;
            }
            if (fixedHeightChild == null && params.height > 0) {
                fixedHeightChild = child;
            }
        }
        if (fixedHeightChild != null) {
            return fixedHeightChild;
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof RelativeLayout.LayoutParams) {
            return new LayoutParams((RelativeLayout.LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Child parameters that remember the collapsed (original) height of the expandable child.
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {

        int originalHeight;
        boolean expandable;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            originalHeight = height;
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            originalHeight = height;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            originalHeight = height;
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
            originalHeight = height;
        }

        public LayoutParams(RelativeLayout.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                originalHeight = ((LayoutParams) source).originalHeight;
                expandable = ((LayoutParams) source).expandable;
            } else {
                originalHeight = height;
            }
        }

        /**
         * Sets the layout height in pixels; call updateOriginalHeight to make it the collapsed one.
         */
        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * Takes the current layout height as the collapsed height and marks this child as the
         * one that expands.
         */
        public void updateOriginalHeight() {
            this.originalHeight = height;
            this.expandable = true;
        }
    }
}
