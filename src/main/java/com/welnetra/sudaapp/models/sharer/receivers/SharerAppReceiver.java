/*
 * Fires a tracking event when a share target is picked, recording which app was chosen.
 * getIntentSenderForShareAction serialises a MixpanelManager.TrackWith to JSON and packs it, along
 * with a property name, into a broadcast aimed at this receiver. onReceive rebuilds the TrackWith
 * from that JSON and stores the chosen app's package name under the property name. It then flushes
 * the TrackWith. The two extra keys below are the only contract between the sending and receiving
 * sides.
 */
package com.welnetra.sudaapp.models.sharer.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.google.gson.Gson;
import com.welnetra.sudaapp.db.MixpanelManager;

import java.util.Objects;

public class SharerAppReceiver extends BroadcastReceiver {
    
    /**
     * Extra key for the TrackWith JSON; the sender and onReceive must both use it.
     */
    private static final String TRACK_WITH = "trackWith";
    private static final String ACTIVITY_TYPE_KEY = "activityTypeKey";
    
    public SharerAppReceiver() {
        
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AppName", "starting " + intent.toString());
        
        String trackWithJson = intent.getStringExtra(TRACK_WITH);
        String activityTypeValue = intent.getStringExtra(ACTIVITY_TYPE_KEY);

        Log.i("AppName", "trackWithJson " + trackWithJson);

        // Gson returns null for a null JSON string, so a missing extra leaves trackWith null and
        // skips both the property and the flush.
        MixpanelManager.TrackWith trackWith = new Gson().fromJson(trackWithJson, MixpanelManager.TrackWith.class);
        Log.i("AppName", "trackWith " + trackWith);
        
        // the first extra that is a ComponentName holds the chosen app
        for (String key : Objects.requireNonNull(intent.getExtras()).keySet()) {
            // Extras that are not ComponentNames, such as the two String extras, throw
            // ClassCastException here; the catch moves on to the next key. A null extra fails the
            // same way, with a NullPointerException at getPackageName.
            try {
                Log.i("AppName", key);
                ComponentName componentName = (ComponentName) intent.getExtras().get(key);
                context.getPackageManager();
                String packageName = componentName.getPackageName();

                Log.i("AppName", packageName);

                if (trackWith != null) {
                    trackWith.addProperty(activityTypeValue, packageName);
                    Log.i("AppName", "trackWith before flush" + trackWith.toJsonString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            // Reached only when a ComponentName was read without error, so at most one package
            // name is recorded.
            break;
        }

        if (trackWith != null) {
            // Runs even when no ComponentName extra was found, so the event is then flushed
            // without the package property.
            trackWith.flush();
        }
    }
    
    /**
     * trackWith must be non-null, because its JSON is taken right away.
     */
    public static IntentSender getIntentSenderForShareAction(Context context, MixpanelManager.TrackWith trackWith, String activityTypeValue) {

        Intent intent = new Intent(context, SharerAppReceiver.class);
        intent.putExtra(TRACK_WITH, trackWith.toJsonString());
        intent.putExtra(ACTIVITY_TYPE_KEY, activityTypeValue);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent and
        // replace its extras. FLAG_MUTABLE lets the system add extras when it fires the broadcast.
        PendingIntent piWithReceiver = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return piWithReceiver.getIntentSender();
    }
}
