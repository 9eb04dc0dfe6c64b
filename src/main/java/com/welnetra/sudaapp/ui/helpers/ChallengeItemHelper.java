/*
 * Resolves, once in the constructor, the text, sub-text, background, progress and complete colors
 * and the user-count icon for one challenge item type; after that the getters only return the
 * stored values. TYPE_MINE and TYPE_NOT_MINE share one palette on a medium blue background.
 * TYPE_GENERAL uses dark blue text on a dark gray background with a blue icon. Any other type
 * takes the default branch and leaves every color at 0 and the drawable null.
 */
package com.welnetra.sudaapp.ui.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.holders.ChallengeItem;

public class ChallengeItemHelper {

    private int colorComplete;
    private int colorInProgress;
    private Drawable userDrawable;
    private int colorText;
    private int colorSubText;
    private int colorBackground;
    private int colorCommunityProgress;

    public ChallengeItemHelper(Context context, ChallengeItem.ChallengeItemType type) {
        // Switching on a null enum throws NullPointerException, so type must be set.
        switch (type) {
            case TYPE_MINE:
            case TYPE_NOT_MINE:
                // A null theme resolves each color from the resources alone.
                colorComplete = ResourcesCompat.getColor(context.getResources(), R.color.suda_yellow, null);
                colorInProgress = ResourcesCompat.getColor(context.getResources(), R.color.suda_green, null);
                colorText = ResourcesCompat.getColor(context.getResources(), R.color.white, null);
                colorSubText = ResourcesCompat.getColor(context.getResources(), R.color.gray, null);
                colorBackground = ResourcesCompat.getColor(context.getResources(), R.color.suda_blue_medium, null);
                userDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_user_count, null);
                break;
            case TYPE_GENERAL:
                colorText = ResourcesCompat.getColor(context.getResources(), R.color.suda_blue_dark, null);
                colorSubText = ResourcesCompat.getColor(context.getResources(), R.color.suda_blue_medium, null);
                colorBackground = ResourcesCompat.getColor(context.getResources(), R.color.suda_gray_dark, null);
                colorComplete = ResourcesCompat.getColor(context.getResources(), R.color.suda_yellow, null);
                // In the general style, in-progress is white while complete stays yellow, the same
                // as the other types.
                colorInProgress = ResourcesCompat.getColor(context.getResources(), R.color.white, null);
                userDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_user_count_blue, null);
                break;
            // Leaves all fields at their defaults: 0 for colors and null for the drawable.
            default:
                break;
        }
    }

    public int getColorText() {
        return colorText;
    }

    public int getColorSubText() {
        return colorSubText;
    }

    public int getColorBackground() {
        return colorBackground;
    }

    public int getColorInProgress() {
        return colorInProgress;
    }

    public int getColorComplete() {
        return colorComplete;
    }

    public Drawable getUserDrawable() {
        return userDrawable;
    }
}
