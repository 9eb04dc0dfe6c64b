/*
 * Connects Firebase Cloud Messaging to Parse. Each incoming message's push_id, time, channel and
 * data fields are handed to Parse's PushRouter. Each new device token is written to the current
 * ParseInstallation and saved in the background.
 */
package com.welnetra.sudaapp.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.parse.PLog;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.PushRouter;
import com.parse.SaveCallback;
import com.welnetra.sudaapp.db.ParseErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SUDParseFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Each field is read from the message's data map and is null when the message lacks it.
        super.onMessageReceived(remoteMessage);
        PLog.d("ParseFCM", "onMessageReceived");
        String pushId = remoteMessage.getData().get("push_id");
        String timeStr = remoteMessage.getData().get("time");
        String dataStr = remoteMessage.getData().get("data");
        String channel = remoteMessage.getData().get("channel");

        JSONObject data = null;
        // A missing data field passes null on to the router, while a data field that is not valid
        // JSON drops the whole message.
        if (dataStr != null) {
            try {
                data = new JSONObject(dataStr);
            } catch (JSONException e) {
                PLog.e("ParseFCM", "Ignoring push because of JSON exception while processing: " + dataStr, e);
                return;
            }
        }

        PushRouter.getInstance().handlePush(pushId, timeStr, channel, data);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PLog.d("ParseFCM", "Updating FCM token");
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        if (installation != null && token != null) {
            installation.setDeviceToken(token);
            installation.setPushType("gcm");
            // The save runs in the background. On failure the error is logged and passed to
            // ParseErrorHandler, and this method makes no second attempt.
            installation.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        PLog.d("ParseFCM", "FCM token saved to installation");
                    } else {
                        PLog.e("ParseFCM", "FCM token upload failed", e);
                        ParseErrorHandler.handleParseError(e);
                    }

                }
            });
        }

    }
}
