/*
 * Holds one eagerly created instance, which turns a notification type and its payload arguments
 * into display text.
 */
package com.welnetra.sudaapp.notifications;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles the notification data.
 */
public class SUDPushManager {

    private static SUDPushManager INSTANCE = new SUDPushManager();

    /**
     * The Singleton access point
     *
     * @return the singleton
     */
    @NonNull
    public static SUDPushManager getInstance() {
        return INSTANCE;
    }


    /**
     * Fills the type's format string with the first two args. A missing second arg becomes "", and
     * trim removes the space left around it; for example, args ["A"] format as if they were ["A",
     * ""]. An empty array throws JSONException.
     */
    public String translateNotification(Context context, NotificationType type, JSONArray argsAlert) throws JSONException {
        return context.getString(type.getStringRes(), argsAlert.getString(0), argsAlert.optString(1, "")).trim();
    }
}
