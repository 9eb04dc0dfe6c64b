/*
 * Routes two app-wide alert actions, "show-error-parse" and "task-completed", from anywhere in the
 * app to the activities that have registered for them. The display methods send ordered broadcasts
 * from the application context. A receiver registered per activity picks them up, and a parse
 * error becomes an InvalidSessionEvent on the default EventBus. A static map keeps each activity's
 * receiver, so register must run before unregister for the same activity instance.
 */
package com.welnetra.sudaapp.ui.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.models.events.InvalidSessionEvent;
import com.welnetra.sudaapp.utils.BroadcastReceiverUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class Alerts {
    public static void register(AppCompatActivity activity) {
        Log.w("Alerts", "Register " + activity.getLocalClassName());
        AlertReceiver.register(activity);
    }

    public static void unregister(AppCompatActivity activity) {
        Log.w("Alerts", "Unregister " + activity.getLocalClassName());
        AlertReceiver.unregister(activity);
    }

    /**
     * The broadcast is sent from the application context, so it does not depend on which activity
     * is in front; delivery is ordered so the receiver can abort it.
     */
    public static void displayError() {
        Intent intent = new Intent("show-error-parse");
        BroadcastReceiverUtils.sendOrderedBroadcastCompat(AppController.getInstance(),
                intent,
                null,
                null);
    }

    /**
     * The id travels as the "challenge-id" extra.
     */
    public static void displayTaskCompleted(String challengeId) {
        Intent intent = new Intent("task-completed");
        intent.putExtra("challenge-id", challengeId);
        BroadcastReceiverUtils.sendOrderedBroadcastCompat(AppController.getInstance(),
                intent,
                null,
                null);
    }

    private static class AlertReceiver extends BroadcastReceiver {
        /**
         * Keeps each activity's receiver so unregister can pass the same instance to
         * unregisterReceiver; it holds the activity until its entry is removed.
         */
        private static HashMap<AppCompatActivity, AlertReceiver> registrations = new HashMap<>();

        static void register(AppCompatActivity activity) {
            AlertReceiver receiver = new AlertReceiver();
            // One receiver instance is registered under both filters, so a single
            // unregisterReceiver call removes it for both actions.
            BroadcastReceiverUtils.registerReceiverCompat(activity, receiver, new IntentFilter("show-error-parse"), false);
            BroadcastReceiverUtils.registerReceiverCompat(activity, receiver, new IntentFilter("task-completed"), false);
            registrations.put(activity, receiver);
        }

        /**
         * Does nothing for an activity that was never registered or was already unregistered.
         */
        static void unregister(AppCompatActivity activity) {
            AlertReceiver receiver = registrations.get(activity);
            if (receiver != null) {
                activity.unregisterReceiver(receiver);
                registrations.remove(activity);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // abortBroadcast only works on ordered broadcasts, which both display methods send; it
            // stops delivery to other registered activities so the alert is handled once.
            abortBroadcast();
            if (intent.getAction().equals("show-error-parse")) {
                EventBus eventBus = EventBus.getDefault();
                eventBus.post(new InvalidSessionEvent());
            } else if (intent.getAction().equals("task-completed")) {
            }
        }
    }
}
