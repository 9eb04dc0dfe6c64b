/*
 * Receives broadcasts without acting on them, because onReceive has an empty body.
 */
package com.welnetra.sudaapp.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UploaderActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
