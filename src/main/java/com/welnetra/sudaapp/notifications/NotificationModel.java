/*
 * Base for each notification kind the dispatcher posts. Subclasses must supply the content text
 * and the intent to open. They may override title, channel, icon, sound and auto-cancel, which
 * default to the app name, the default channel, the stat icon, no sound and true. The receiver
 * sets type and object id through the with methods before dispatch.
 */
package com.welnetra.sudaapp.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.welnetra.sudaapp.R;

public abstract class NotificationModel {

    String notificationObjectId;
    NotificationType notificationType;

    protected void withNotificationObjectId(String objectId){
        notificationObjectId = objectId;
    }

    protected void withNotificationType(NotificationType notificationType){
        this.notificationType = notificationType;
    }

    public String getTitle(Context context){
        return context.getString(R.string.app_name);
    }

    public int getImportance(){
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    public int getNotificationId(){
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
        // Two notifications built in the same millisecond share an id, and the second replaces the
        // first.
        return (int) System.currentTimeMillis();
    }

    public abstract String getContentText();

    public int getSmallIcon(){
        return R.drawable.ic_stat_name;
    }

    public NotificationCompat.Builder addModifiersToBuilder(NotificationCompat.Builder builder){
        return builder;
    }

    public String getChannelId(Context context){
        return context.getString(R.string.default_notification_channel_id);
    }

    public boolean isAutoCancelable(){
        return true;
    }

    public Uri getNotificationSound(){
        return null;
    }

    public abstract Intent getIntent(Context context);
}
