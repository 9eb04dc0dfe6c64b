/*
 * Turns an incoming push broadcast into a system notification. The payload JSON is read from the
 * "com.parse.Data" extra. A string alert is shown as it is and opens the home screen. An object
 * alert is mapped through NotificationType and SUDPushManager.translateNotification to a localized
 * message, and the tap target is picked from the ids in the payload. Challenge pushes also post a
 * completion event on the default EventBus, and every structured push that is shown ends with a
 * "notifications-count" broadcast.
 */
package com.welnetra.sudaapp.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import com.parse.ParsePushBroadcastReceiver;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.models.events.ChallengeCompletedEvent;
import com.welnetra.sudaapp.models.events.MinDistanceTaskCompletedEvent;
import com.welnetra.sudaapp.utils.BroadcastReceiverUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    This class is used to handle notifications when they arrive at the device,
    plus it process the data they provide.
    The notificationActionType of the payload tells how the notification was originated.
 */
public class SUDPushBroadcastReceiver extends ParsePushBroadcastReceiver {

    /**
     * Keys inside the payload's "alert" value, which is either a plain string or an object
     * carrying "loc-key" and a "loc-args" array.
     */
    public static final String NOTIFICATION_ALERT = "alert";
    public static final String NOTIFICATION_LOC_KEY = "loc-key";
    public static final String NOTIFICATION_LOC_ARGS = "loc-args";


    /**
     * super.onReceive is not called, so this method alone decides what a push shows.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // Malformed JSON, a missing "alert" key or any missing required field below throws
            // JSONException, which ends in the catch at the bottom with nothing shown.
            String dataString = intent.getExtras().getString("com.parse.Data");
            Log.i("Notificacion nueva", dataString + "");
            JSONObject jsonData = new JSONObject(dataString);

            // get returns the raw value, so a String alert and an object alert can be told apart
            // by type.
            Object alert = jsonData.get(NOTIFICATION_ALERT);
            if (alert instanceof String) {
                // plain text alert: show it as it is and open the home screen
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                                .setSmallIcon(R.drawable.ic_stat_name)
                                .setContentTitle("SUDA")
                                .setContentText(alert.toString())
                                .setAutoCancel(true)
                                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(alert.toString()));

                Intent resultIntent = new Intent(context, HomeActivity.class);
                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mBuilder.setContentIntent(resultPendingIntent);
                // The current time in milliseconds, truncated to int, so pushes arriving in
                // different milliseconds post separate notifications instead of replacing one
                // another.
                int mNotificationId = (int) System.currentTimeMillis();
                NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyMgr.notify(mNotificationId, mBuilder.build());
            } else {

                // An alert that is neither a string nor an object, such as a number, throws here
                // and ends in the catch.
                JSONObject jsonAlert = jsonData.getJSONObject(NOTIFICATION_ALERT);

                // A payload without the key maps to -1 before the lookup.
                int notificationAction = jsonData.has("notificationActionType") ? jsonData.getInt("notificationActionType") : -1;
                NotificationType notificationType = NotificationType.fromActionType(notificationAction);
                
                // Types that map to nothing are dropped: no notification and no count broadcast.
                if(notificationType == null) {
                    Log.d("TAG", "-- notif. null");
                    return;
                } else {
                    Log.d("TAG", "-- notif. type. " + notificationType.getType());
                }

                // These three ids are optional; the length checks below also treat an empty string
                // as absent.
                String activityObjectId = null;
                if (jsonData.has("activityObjectId"))
                    activityObjectId = jsonData.getString("activityObjectId");

                String notificationObjectId = null;
                if (jsonData.has("notificationObjectId")) {
                    notificationObjectId = jsonData.getString("notificationObjectId");
                }

                String challengeObjectId = null;
                if (jsonData.has("challengeObjectId")) {
                    challengeObjectId = jsonData.getString("challengeObjectId");
                }

                Log.d("markShownNotification", "Notification received: " + notificationObjectId);
                Log.d("TAG", "--- extras. " + jsonData);

                // Both keys are required and throw if missing, but loc-key is only logged; the
                // text comes from the type's string resource filled with loc-args.
                String msgKey = jsonAlert.getString(NOTIFICATION_LOC_KEY);
                JSONArray arrayMsg = jsonAlert.getJSONArray(NOTIFICATION_LOC_ARGS);

                Log.d("TAG", "loc-key. " + msgKey);

                for (int i = 0; i < arrayMsg.length(); i++) {
                    Log.d("TAG", "loc-args. " + i + ", " + arrayMsg.getString(i));
                }

                String title = context.getString(R.string.app_name);
                // Throws JSONException when loc-args is empty, because the first argument is read
                // with getString.
                String message = SUDPushManager.getInstance().translateNotification(context, notificationType, arrayMsg);

                Intent openIntent = null;
                // A non-empty activity id becomes a VIEW intent on a URI that ends with that id;
                // comment pushes also ask the target to show the last comment.
                if (activityObjectId != null && activityObjectId.length() > 0) {
                    openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/activity/" + activityObjectId));
                    if (notificationType == NotificationType.USER_COMMENTED_ACTIVITY) {
                        // comment notifications ask the activity detail to show the last comment
                        openIntent.putExtra("shouldShowLastComment", true);
                    }
                }

                // Checked after the activity id, so when both ids are present the challenge screen
                // replaces the activity intent.
                if (challengeObjectId != null && challengeObjectId.length() > 0) {
                    // FLAG_ACTIVITY_NEW_TASK below is needed because this intent is built from the
                    // application context, not from an activity.
                    openIntent = new Intent(AppController.getInstance(), ChallengeDetailActivity.class);
                    openIntent.putExtra("challenge", challengeObjectId);
                    openIntent.putExtra("shouldUpdate", true);
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The data is the received intent in URI form, which encodes its extras,
                    // payload included. Pushes with different payloads therefore give intents that
                    // do not match, and each keeps its own PendingIntent even though the request
                    // code is 0.
                    openIntent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

                    // finally send an event to notify other views.
                    switch (notificationType) {
                        // The event is posted before the notification is built; challenge types
                        // other than these two post nothing.
                        case USER_CHALLENGE_COMPLETED:
                            EventBus.getDefault().post(new ChallengeCompletedEvent(challengeObjectId, message));
                            break;
                        case USER_CHALLENGE_TASK_COMPLETED:
                            EventBus.getDefault().post(new MinDistanceTaskCompletedEvent(challengeObjectId, message));
                            break;
                    }
                }

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                                .setSmallIcon(R.drawable.ic_stat_name)
                                .setContentTitle(title)
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setColor(ResourcesCompat.getColor(context.getResources(), R.color.suda_blue_dark, null))
                                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(message));

                // The notification id, when present, is passed as an extra to whichever screen
                // opens.
                if (openIntent != null) {
                    if (notificationObjectId!=null) {
                        openIntent.putExtra("notificationId", notificationObjectId);
                    }
                    PendingIntent resultPendingIntent =
                            PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    mBuilder.setContentIntent(resultPendingIntent);
                } else {
                    Intent myintent = new Intent(context, HomeActivity.class);
                    if (notificationObjectId!=null) {
                        myintent.putExtra("notificationId", notificationObjectId);
                    }
                    // Extras do not count when PendingIntents are matched. The hash of the
                    // notification id as request code therefore gives each notification its own
                    // PendingIntent; with one shared code, FLAG_UPDATE_CURRENT would overwrite the
                    // earlier notificationId extra.
                    PendingIntent resultPendingIntent =
                            PendingIntent.getActivity(context, notificationObjectId != null ? notificationObjectId.hashCode() : 0, myintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    mBuilder.setContentIntent(resultPendingIntent);
                }
                int mNotificationId = (int) System.currentTimeMillis();
                NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyMgr.notify(mNotificationId, mBuilder.build());
                // Only structured alerts send this broadcast; plain string alerts never do.
                BroadcastReceiverUtils.sendBroadcastCompat(context, new Intent("notifications-count"));
            }
        } catch (JSONException e) {
            // Parse failures are only printed; the push is dropped.
            e.printStackTrace();
        }

    }
}
