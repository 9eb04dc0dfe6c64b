/* Stand-in for tooltips (com.tomergoldst.tooltips, not served here with setTextAppearance/setTypeface; 1.0.6 lacks them): only the members this app calls. */
package com.tomergoldst.tooltips;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows tooltips as views added to their root view, placed beside their anchor, one per anchor,
 * and removes them again.
 */
public class ToolTipsManager {

    private static final long FADE_MS = 200;

    private final Map<View, View> tipsByAnchor = new HashMap<>();

    public ToolTipsManager() {
    }

    /** Adds the tooltip to its root view and returns it; an anchor that already has one keeps it. */
    public View show(final ToolTip toolTip) {
        View existing = tipsByAnchor.get(toolTip.anchorView);
        if (existing != null) {
            return existing;
        }
        float density = toolTip.context.getResources().getDisplayMetrics().density;
        final TextView tip = new TextView(toolTip.context);
        if (toolTip.textAppearanceStyle != 0) {
            tip.setTextAppearance(toolTip.textAppearanceStyle);
        }
        if (toolTip.typeface != null) {
            tip.setTypeface(toolTip.typeface);
        }
        tip.setText(toolTip.message);
        int padding = (int) (10 * density);
        tip.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(toolTip.backgroundColor);
        background.setCornerRadius(6 * density);
        tip.setBackground(background);
        tip.setAlpha(0f);
        toolTip.rootView.addView(tip, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tipsByAnchor.put(toolTip.anchorView, tip);
        // Its size is known only after layout.
        tip.post(new Runnable() {
            @Override
            public void run() {
                place(tip, toolTip, (int) (6 * density));
                tip.animate().alpha(1f).setDuration(FADE_MS).start();
            }
        });
        return tip;
    }

    /** Removes the tooltip of anchor; false when it has none. */
    public boolean findAndDismiss(View anchor) {
        final View tip = tipsByAnchor.remove(anchor);
        if (tip == null) {
            return false;
        }
        tip.animate().cancel();
        tip.animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (tip.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tip.getParent()).removeView(tip);
                }
            }
        }).start();
        return true;
    }

    private static void place(View tip, ToolTip toolTip, int margin) {
        int[] root = new int[2];
        int[] anchor = new int[2];
        toolTip.rootView.getLocationOnScreen(root);
        toolTip.anchorView.getLocationOnScreen(anchor);
        float anchorLeft = anchor[0] - root[0];
        float anchorTop = anchor[1] - root[1];
        float anchorWidth = toolTip.anchorView.getWidth();
        float anchorHeight = toolTip.anchorView.getHeight();
        float width = tip.getWidth();
        float height = tip.getHeight();
        float x;
        float y;
        switch (toolTip.position) {
            case ToolTip.POSITION_ABOVE:
                x = anchorLeft + (anchorWidth - width) / 2f;
                y = anchorTop - height - margin;
                break;
            case ToolTip.POSITION_LEFT_TO:
                x = anchorLeft - width - margin;
                y = anchorTop + (anchorHeight - height) / 2f;
                break;
            case ToolTip.POSITION_RIGHT_TO:
                x = anchorLeft + anchorWidth + margin;
                y = anchorTop + (anchorHeight - height) / 2f;
                break;
            case ToolTip.POSITION_BELOW:
            default:
                x = anchorLeft + (anchorWidth - width) / 2f;
                y = anchorTop + anchorHeight + margin;
                break;
        }
        // Kept inside the root view.
        x = Math.max(0, Math.min(x, toolTip.rootView.getWidth() - width));
        y = Math.max(0, Math.min(y, toolTip.rootView.getHeight() - height));
        tip.setX(x);
        tip.setY(y);
    }
}
