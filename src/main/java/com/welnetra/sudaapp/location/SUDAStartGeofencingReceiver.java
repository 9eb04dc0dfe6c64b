/*
 * Starts StartGeofencingService whenever a broadcast reaches this receiver; the intent's action is
 * not checked, so any broadcast routed here starts the service.
 */
package com.welnetra.sudaapp.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SUDAStartGeofencingReceiver extends BroadcastReceiver {
    public static final String INTENT_ACTION ="com.welnetra.sudaapp.location.START_GEOFENCING";

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, StartGeofencingService.class));
    }
}
