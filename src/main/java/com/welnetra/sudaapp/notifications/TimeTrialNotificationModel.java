/*
 * Describes the notification shown for a time-trial task. Title and channel come from string
 * resources, the text comes from the caller, and a tap opens the record screen class returned by
 * RecordActivity.getRecordClass().
 */
package com.welnetra.sudaapp.notifications;

import android.content.Context;
import android.content.Intent;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.RecordActivity;

public class TimeTrialNotificationModel extends NotificationModel {

    private String contentText;
    private int notificationId;

    public TimeTrialNotificationModel(String contentText) {
        this.contentText = contentText;
        // The id is taken once, at construction, from the current time truncated to int. Every
        // call on one model returns the same id, and models made in different milliseconds do not
        // replace each other.
        this.notificationId = (int) System.currentTimeMillis();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.time_trial_task_notification_title);
    }

    @Override
    public String getChannelId(Context context) {
        return context.getString(R.string.challenges_notification_channel_id);
    }

    @Override
    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public String getContentText() {
        return contentText;
    }

    @Override
    public Intent getIntent(Context context) {
        return new Intent(context, RecordActivity.getRecordClass());
    }
}
