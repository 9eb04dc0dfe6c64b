package com.welnetra.sudaapp.utils;

import android.content.Context;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Formats distances, speeds and altitudes in the unit system the user picked in the settings
 * (preference "distance_type": "kilometers" or "miles"). Inputs are always metric: distances in
 * kilometres, speeds in km/h and altitudes in metres; with miles selected they are shown in miles,
 * mph and feet.
 */
public class DistanceUtils {

    private static final double KM_PER_MILE = 1.609344;
    private static final double FEET_PER_METER = 3.2808399;

    private DistanceUtils() {
    }

    /**
     * @return true when the user shows distances in miles
     */
    public static boolean isDistanceTypeMiles(Context context) {
        return Utils.getSharedPreferences(context).getString("distance_type", "").equals("miles");
    }

    public static double convertMilesToKm(double miles) {
        return miles * KM_PER_MILE;
    }

    private static double convertKmToMiles(double km) {
        return km / KM_PER_MILE;
    }

    /**
     * Name of the selected distance unit, e.g. "Kilometers".
     */
    public static String getDistanceTypeLabel(Context context) {
        return context.getString(isDistanceTypeMiles(context) ? R.string.distance_type_miles : R.string.distance_type_kilometers);
    }

    /**
     * Symbol of the selected distance unit: "km" or "mi".
     */
    public static String getDistanceTypeShortLabel(Context context) {
        return isDistanceTypeMiles(context) ? "mi" : "km";
    }

    /**
     * Distance with one decimal, e.g. "12.3 km".
     */
    public static String formatDistance(Context context, double km) {
        return format(context, toUserDistance(context, km), "#,##0.0") + " " + getDistanceTypeShortLabel(context);
    }

    /**
     * Distance with two decimals, e.g. "12.34 km".
     */
    public static String formatDistance2Decimal(Context context, double km) {
        return format(context, toUserDistance(context, km), "#,##0.00") + " " + getDistanceTypeShortLabel(context);
    }

    /**
     * Distance rounded down to a whole number, e.g. 12.9 km gives "12 km".
     */
    public static String formatDistanceFloorInteger(Context context, double km) {
        return format(context, Math.floor(toUserDistance(context, km)), "#,##0") + " " + getDistanceTypeShortLabel(context);
    }

    /**
     * Speed with one decimal, e.g. "10.5 km/h" or "6.5 mph".
     */
    public static String formatSpeed(Context context, double kmPerHour) {
        if (isDistanceTypeMiles(context)) {
            return format(context, convertKmToMiles(kmPerHour), "#,##0.0") + " mph";
        }
        return format(context, kmPerHour, "#,##0.0") + " km/h";
    }

    /**
     * Altitude as a whole number, e.g. "1,250 m" or "4,101 ft".
     */
    public static String formatAltitude(Context context, double meters) {
        if (isDistanceTypeMiles(context)) {
            return format(context, meters * FEET_PER_METER, "#,##0") + " ft";
        }
        return format(context, meters, "#,##0") + " m";
    }

    private static double toUserDistance(Context context, double km) {
        return isDistanceTypeMiles(context) ? convertKmToMiles(km) : km;
    }

    private static String format(Context context, double value, String pattern) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Utils.getCurrentLocale(context));
        formatter.applyPattern(pattern);
        return formatter.format(value);
    }
}
