/*
 * Receives Parse push broadcasts, turns the JSON payload into a NotificationModel, posts it
 * through NotificationDispatcher, then broadcasts notifications-count. A plain-string alert is
 * used as is; any other alert is read as an object whose loc-args SUDPushManager translates for
 * the action type. In both paths the ids in the payload choose the model: activity and challenge
 * together, activity alone, challenge alone, a content URL (plain path only), else the default.
 * Any JSONException along the way is printed and nothing is posted.
 */
package com.welnetra.sudaapp.notifications;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;
import com.welnetra.sudaapp.utils.BroadcastReceiverUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationReceiver extends ParsePushBroadcastReceiver {

    public static final String NOTIFICATION_ALERT = "alert";
    public static final String NOTIFICATION_LOC_KEY = "loc-key";
    public static final String NOTIFICATION_LOC_ARGS = "loc-args";
    public static final String NOTIFICATION_ACTIVITY_OBJ_ID = "activityObjectId";
    public static final String NOTIFICATION_CONTENT_URL = "contentURLString";
    public static final String NOTIFICATION_CHALLENGE_OBJ_ID = "challengeObjectId";
    public static final String NOTIFICATION_PERSON_OBJ_ID = "personObjectId";
    public static final String NOTIFICATION_NOTIFICATION_OBJ_ID = "notificationObjectId";

    /**
     * Overrides onReceive without calling super, so the base receiver's own handling of the
     * broadcast does not run.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String jsonData = intent.getExtras().getString("com.parse.Data");
        Log.i("PushNotification", jsonData + "");
        try {
            JSONObject notificationJSON = new JSONObject(jsonData);
            NotificationModel notificationModel = null;
            // get throws JSONException when the payload has no alert key, so such pushes end in
            // the catch.
            if (notificationJSON.get(NOTIFICATION_ALERT) instanceof String){
                // alert is a plain string
                String alert = notificationJSON.getString(NOTIFICATION_ALERT);

                // The combined check must come first; otherwise a payload with both ids would take
                // the activity-only branch.
                if (notificationJSON.has(NOTIFICATION_ACTIVITY_OBJ_ID) && notificationJSON.has(NOTIFICATION_CHALLENGE_OBJ_ID)){
                    notificationModel = new ChallengeNotificationModel(alert, notificationJSON.getString(NOTIFICATION_CHALLENGE_OBJ_ID));
                    ((ChallengeNotificationModel) notificationModel).setActivityObjectId(notificationJSON.getString(NOTIFICATION_ACTIVITY_OBJ_ID));
                    ((ChallengeNotificationModel) notificationModel).generateIntent(intent);
                } else if (notificationJSON.has(NOTIFICATION_ACTIVITY_OBJ_ID)){
                    notificationModel = new ActivityNotificationModel(alert, notificationJSON.getString(NOTIFICATION_ACTIVITY_OBJ_ID));
                    ((ActivityNotificationModel) notificationModel).generateIntent(intent);
                } else if (notificationJSON.has(NOTIFICATION_CHALLENGE_OBJ_ID)) {
                    notificationModel = new ChallengeNotificationModel(alert, notificationJSON.getString(NOTIFICATION_CHALLENGE_OBJ_ID));
                    ((ChallengeNotificationModel) notificationModel).generateIntent(intent);
                } else if (notificationJSON.has(NOTIFICATION_CONTENT_URL)){
                    String url = notificationJSON.getString(NOTIFICATION_CONTENT_URL);
                    notificationModel = new CustomNotificationModel(alert, url);
                } else {
                    notificationModel = new DefaultNotificationModel(alert);
                }
                // In this path the type is optional. fromActionType may return null for an unknown
                // number, which leaves notificationType null; the models' getIntent checks for
                // that before use.
                if (notificationJSON.has(NOTIFICATION_NOTIFICATION_OBJ_ID)) {
                    notificationModel.withNotificationObjectId(notificationJSON.getString(NOTIFICATION_NOTIFICATION_OBJ_ID));
                }
                if (notificationJSON.has("notificationActionType")){
                    notificationModel.withNotificationType(NotificationType.fromActionType(notificationJSON.getInt("notificationActionType")));
                }
            } else {
                // alert is localized from its loc-args by action type
                int actionType = notificationJSON.has("notificationActionType") ? notificationJSON.getInt("notificationActionType") : -1;
                // A missing action type was turned into -1 above, which matches no constant, so a
                // null here drops the push without a notification.
                NotificationType notificationType = NotificationType.fromActionType(actionType);
                if (notificationType == null){
                    return;
                }
                String alert;
                // Throws JSONException if alert is not an object or lacks loc-args, which ends in
                // the catch.
                JSONArray locargs = notificationJSON.getJSONObject("alert").getJSONArray(NOTIFICATION_LOC_ARGS);
                alert = SUDPushManager.getInstance().translateNotification(context, notificationType, locargs);
                if (notificationJSON.has(NOTIFICATION_ACTIVITY_OBJ_ID) && notificationJSON.has(NOTIFICATION_CHALLENGE_OBJ_ID)) {
                    // Here the second loc-arg is also stored as the activity name. With fewer than
                    // two args, getString(1) throws and nothing is posted.
                    notificationModel = new ChallengeNotificationModel(alert, notificationJSON.getString(NOTIFICATION_CHALLENGE_OBJ_ID));
                    ((ChallengeNotificationModel) notificationModel).setActivityObjectId(notificationJSON.getString(NOTIFICATION_ACTIVITY_OBJ_ID));
                    ((ChallengeNotificationModel) notificationModel).setActivityName(locargs.getString(1));
                    ((ChallengeNotificationModel) notificationModel).generateIntent(intent);
                } else if (notificationJSON.has(NOTIFICATION_ACTIVITY_OBJ_ID)){
                    notificationModel = new ActivityNotificationModel(alert, notificationJSON.getString(NOTIFICATION_ACTIVITY_OBJ_ID));
                    ((ActivityNotificationModel) notificationModel).generateIntent(intent);
                } else if (notificationJSON.has(NOTIFICATION_CHALLENGE_OBJ_ID)){
                    notificationModel = new ChallengeNotificationModel(alert, notificationJSON.getString(NOTIFICATION_CHALLENGE_OBJ_ID));
                    ((ChallengeNotificationModel) notificationModel).generateIntent(intent);
                } else {
                    notificationModel = new DefaultNotificationModel(alert);
                }

                // Unlike the plain path, the type is always set here and cannot be null because of
                // the early return above.
                notificationModel.withNotificationType(notificationType);
                if (notificationJSON.has(NOTIFICATION_NOTIFICATION_OBJ_ID)) {
                    notificationModel.withNotificationObjectId(notificationJSON.getString(NOTIFICATION_NOTIFICATION_OBJ_ID));
                }
            }
            // Each challenge or activity model has already built its intent above, so the
            // dispatcher can call getIntent now.
            NotificationDispatcher.getInstance().dispatchNotification(notificationModel);
            // Sent only when a notification was posted, since every failure above returns early or
            // jumps to the catch.
            BroadcastReceiverUtils.sendBroadcastCompat(context, new Intent("notifications-count"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
