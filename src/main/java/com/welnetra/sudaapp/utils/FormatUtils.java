package com.welnetra.sudaapp.utils;

import android.content.Context;

/**
 * Text formatting of measured values for display.
 */
public class FormatUtils {

    private FormatUtils() {
    }

    /**
     * Formats a height in metres in the user's unit (metres or feet), e.g. "1200 m".
     */
    public static String formatHeight(double meters, Context context) {
        return DistanceUtils.formatAltitude(context, meters);
    }
}
