/*
 * Fallback notification for a push with no activity, challenge or content URL: it opens
 * HomeActivity and adds the notification id extra only when one was set.
 */
package com.welnetra.sudaapp.notifications;

import android.content.Context;
import android.content.Intent;

import com.welnetra.sudaapp.activities.HomeActivity;

public class DefaultNotificationModel extends NotificationModel {
    String contentText;

    public DefaultNotificationModel(String alert) {
        this.contentText = alert;
    }

    @Override
    public String getContentText() {
        return contentText;
    }

    @Override
    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (notificationObjectId != null){
            intent.putExtra("notificationId", notificationObjectId);
        }
        return intent;
    }
}
