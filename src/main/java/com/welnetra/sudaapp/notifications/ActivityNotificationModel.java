/*
 * Builds the notification for a push that names an activity, and tapping it opens
 * DetailSudaActivity with that activity's id. The receiver must call generateIntent before the
 * dispatcher calls getIntent. getIntent only adds extras to the intent that generateIntent stored,
 * and it picks them from the type and object id held by the base class.
 */
package com.welnetra.sudaapp.notifications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.DetailSudaActivity;

public class ActivityNotificationModel extends NotificationModel {

    private String contentText;
    private String activityObjectId;
    private Intent resultIntent;

    public ActivityNotificationModel(String alert, String activityObjectId) {
        this.contentText = alert;
        this.activityObjectId = activityObjectId;
    }

    @Override
    public String getContentText() {
        return contentText;
    }

    @Override
    public String getChannelId(Context context) {
        return context.getString(R.string.activities_notification_channel_id);
    }

    public void generateIntent(Intent intent){
        resultIntent = new Intent(AppController.getInstance(), DetailSudaActivity.class);
        resultIntent.putExtra("activityObjectID", activityObjectId);
        // The incoming push intent, serialized with the intent: scheme, becomes the data URI of
        // the result intent.
        resultIntent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
    }

    @Override
    public Intent getIntent(Context context) {
        if (notificationType != null){
            // Only a comment notification asks the detail screen to show the last comment; other
            // types get no such extra.
            if (notificationType == NotificationType.USER_COMMENTED_ACTIVITY) {
                resultIntent.putExtra("shouldShowLastComment", true);
            }
        }
        if (notificationObjectId != null){
            resultIntent.putExtra("notificationId", notificationObjectId);
        }
        return resultIntent;
    }
}
