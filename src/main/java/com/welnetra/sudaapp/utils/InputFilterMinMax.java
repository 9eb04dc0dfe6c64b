package com.welnetra.sudaapp.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for numeric fields that rejects an edit when the resulting number would fall
 * outside [min, max]. An empty field and a number still being typed ("12." or ".") are allowed.
 */
public class InputFilterMinMax implements InputFilter {

    private final float min;
    private final float max;

    public InputFilterMinMax(float min, float max) {
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        result = result.replace(',', '.');

        if (result.isEmpty() || result.equals(".")) {
            return null;
        }
        try {
            float value = Float.parseFloat(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: rejected below
        }
        // Rejects the change by replacing the inserted text with nothing.
        return "";
    }
}
