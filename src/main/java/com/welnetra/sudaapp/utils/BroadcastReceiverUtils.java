package com.welnetra.sudaapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * Registers receivers and sends the app's internal broadcasts in a way that works on every
 * Android version: since Android 13 a runtime receiver must say whether other apps may reach it,
 * and since Android 14 implicit broadcasts do not reach non-exported receivers, so the app's own
 * broadcasts are sent to this package only.
 */
public class BroadcastReceiverUtils {

    private BroadcastReceiverUtils() {
    }

    /**
     * Registers the receiver on the context.
     *
     * @param exported true when broadcasts from other apps may reach the receiver
     */
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int flags = exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED;
            return context.registerReceiver(receiver, filter, flags);
        }
        return context.registerReceiver(receiver, filter);
    }

    /**
     * Sends the intent to the receivers of this app only.
     */
    public static void sendBroadcastCompat(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Sends the intent as an ordered broadcast to the receivers of this app only, so a receiver
     * can abort it before the next one gets it.
     *
     * @param receiverPermission permission the receivers must hold, or null
     * @param options            broadcast options (used from Android 14 on), or null
     */
    public static void sendOrderedBroadcastCompat(Context context, Intent intent, String receiverPermission, Bundle options) {
        intent.setPackage(context.getPackageName());
        if (options != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.sendOrderedBroadcast(intent, receiverPermission, options);
        } else {
            context.sendOrderedBroadcast(intent, receiverPermission);
        }
    }
}
