package com.welnetra.sudaapp;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Robolectric's own AbsSpinner shadow tells the selection listener at once inside setSelection,
 * while on a device the spinner tells it when it is next laid out (after the screen's fragments
 * have their views). This shadow implements nothing, which lets the real AbsSpinner code run. Use
 * it with {@code @Config(shadows = RealAbsSpinner.class)}.
 */
@Implements(AbsSpinner.class)
public class RealAbsSpinner extends ShadowAdapterView {
}
