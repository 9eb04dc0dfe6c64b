package com.welnetra.sudaapp.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;

/**
 * AppCompat button whose end drawable can be swapped at runtime, for buttons that pair a label
 * with a trailing icon (such as the list/map toggle of the content view screen).
 */
public class SUDAppCompatButton extends AppCompatButton {

    public SUDAppCompatButton(Context context) {
        super(context);
    }

    public SUDAppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SUDAppCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the end (trailing) compound drawable with the given resource, at its intrinsic
     * size. The start, top and bottom drawables are kept.
     */
    public void updateEndButtonDrawable(@DrawableRes int drawableRes) {
        Drawable end = AppCompatResources.getDrawable(getContext(), drawableRes);
        Drawable[] current = getCompoundDrawablesRelative();
        setCompoundDrawablesRelativeWithIntrinsicBounds(current[0], current[1], end, current[3]);
    }
}
