package com.welnetra.sudaapp.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Sport;

/**
 * Static setters called by the generated data-binding classes for the app's custom layout
 * attributes: image loading from URLs, sizes and margins, colours given as hex strings or colour
 * resources, sport icons and listeners.
 */
public class CustomViewBindings {

    private static final String TAG = "CustomViewBindings";

    private CustomViewBindings() {
    }

    /**
     * Loads the image at the URL into the view, center-cropped. A null or empty URL clears the
     * view.
     */
    public static void loadImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView.getContext()).clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(imageView.getContext())
                .load(url)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Loads a content picture: like loadImage, but the activity placeholder is shown while loading,
     * on error and for a missing URL.
     */
    public static void loadImage2(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView.getContext()).clear(imageView);
            imageView.setImageResource(R.drawable.activity_placeholder);
            return;
        }
        Glide.with(imageView.getContext())
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.activity_placeholder)
                .error(R.drawable.activity_placeholder)
                .into(imageView);
    }

    /**
     * Sets a drawable resource as the image; 0, or -1 (EmptyPlaceHolder's "no icon"), clears it.
     */
    public static void bindSrcCompat(ImageView imageView, @DrawableRes int drawableRes) {
        if (drawableRes == 0 || drawableRes == -1) {
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageResource(drawableRes);
        }
    }

    /**
     * Tints the view's background with a colour resource, keeping the background's shape.
     */
    public static void bindBackground(View view, @ColorRes int colorRes) {
        if (colorRes == 0) {
            return;
        }
        int color = ContextCompat.getColor(view.getContext(), colorRes);
        if (view.getBackground() != null) {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        } else {
            view.setBackgroundColor(color);
        }
    }

    /**
     * Tints the view's background with a colour written as a hex string ("#RRGGBB" or
     * "#AARRGGBB"). A null or invalid colour leaves the view unchanged.
     */
    public static void setBackgroundColor(View view, String hexColor) {
        Integer color = parseColor(hexColor);
        if (color != null) {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
    }

    /**
     * Sets the text colour from a hex string. A null or invalid colour leaves the view unchanged.
     */
    public static void setTextColor(TextView textView, String hexColor) {
        Integer color = parseColor(hexColor);
        if (color != null) {
            textView.setTextColor(color);
        }
    }

    public static void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void setLayoutWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets the bottom margin in pixels; views whose parent has no margins are left unchanged.
     */
    public static void setLayoutMarginBottom(View view, float marginBottom) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = Math.round(marginBottom);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the sport's icon; a null sport shows the generic sport icon.
     */
    public static void setSportIcon(ImageView imageView, Sport sport) {
        if (sport == null) {
            imageView.setImageResource(R.drawable.list_icon_sport);
        } else {
            imageView.setImageResource(sport.getVectorIconResource(imageView.getContext()));
        }
    }

    /**
     * Sets the chip's icon from a drawable resource; 0 removes it.
     */
    public static void setChipIcon(Chip chip, @DrawableRes int iconRes) {
        if (iconRes == 0) {
            chip.setChipIcon(null);
        } else {
            chip.setChipIconResource(iconRes);
        }
    }

    public static void bindRatingListener(RatingBar ratingBar, RatingBar.OnRatingBarChangeListener listener) {
        ratingBar.setOnRatingBarChangeListener(listener);
    }

    private static Integer parseColor(String hexColor) {
        if (TextUtils.isEmpty(hexColor)) {
            return null;
        }
        try {
            return Color.parseColor(hexColor.startsWith("#") ? hexColor : "#" + hexColor);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Invalid colour: " + hexColor);
            return null;
        }
    }
}
