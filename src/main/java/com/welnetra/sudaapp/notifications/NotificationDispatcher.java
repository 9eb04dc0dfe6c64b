/*
 * Turns a NotificationModel into a posted system notification. A single instance, created on first
 * use, holds the NotificationManager and, on Android O and later, registers four channels when it
 * is built. dispatchNotification asks the model for channel, title, text, icon, sound and intent,
 * wraps the intent in a PendingIntent and posts it under one id. cancelNotification removes a
 * notification by that id. The context is always the application instance from AppController.
 */
package com.welnetra.sudaapp.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;

public class NotificationDispatcher {

    private static NotificationDispatcher notificationDispatcher;
    private NotificationManager notificationManager;

    private NotificationDispatcher() {
        notificationManager = (android.app.NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels only exist from API 26; on older versions the channel id given to the builder
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //create notification channels
            createNotificattionChannels();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificattionChannels() {
        //default channel
        CharSequence name = getContext().getString(R.string.default_notification_channel_name);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(getContext().getString(R.string.default_notification_channel_id), name, importance);
        //recording channel
        name = getContext().getString(R.string.recording_notification_channel_name);
        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel recordingChannel
            = new NotificationChannel(getContext().getString(R.string.recording_notification_channel_id), name, importance);
        // The recording channel makes no sound and shows no app badge, and its light uses the cyan
        // app color.
        recordingChannel.enableLights(true);
        recordingChannel.setLightColor(getContext().getColor(R.color.suda_cyan));
        recordingChannel.setSound(null, null);
        recordingChannel.setShowBadge(false);
        //activities channel
        name = getContext().getString(R.string.activities_notification_channel_name);
        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel activitiesChannel
            = new NotificationChannel(getContext().getString(R.string.activities_notification_channel_id), name, importance);
        //challenges channel
        name = getContext().getString(R.string.challenges_notification_channel_name);
        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel challengesChannel
            = new NotificationChannel(getContext().getString(R.string.challenges_notification_channel_id), name, importance);
        //register channel
        notificationManager.createNotificationChannel(channel);
        // Registering an id that already exists does not reset the user's settings for that
        // channel, so this can run whenever the dispatcher is built. These ids must match what the
        // models return from getChannelId, or the notification targets an unregistered channel.
        notificationManager.createNotificationChannel(recordingChannel);
        notificationManager.createNotificationChannel(activitiesChannel);
        notificationManager.createNotificationChannel(challengesChannel);
    }

    public Context getContext(){
        return AppController.getInstance();
    }

    /**
     * Later calls return the same dispatcher and its NotificationManager.
     */
    public static NotificationDispatcher getInstance(){
        if (notificationDispatcher == null){
            notificationDispatcher = new NotificationDispatcher();
        }
        return notificationDispatcher;
    }

    public void dispatchNotification(NotificationModel notificationModel){

        // The model picks the channel: the base class returns the default channel id, and the
        // activity and challenge models return their own.
        NotificationCompat.Builder builder
            = new NotificationCompat.Builder(getContext(), notificationModel.getChannelId(getContext()));
        builder.setContentTitle(notificationModel.getTitle(getContext()));
        builder.setContentText(notificationModel.getContentText());
        builder.setSmallIcon(notificationModel.getSmallIcon());
        builder.setAutoCancel(notificationModel.isAutoCancelable());
        // A null sound leaves the builder's sound unset, so the channel or the default decides.
        if (notificationModel.getNotificationSound() != null){
            builder.setSound(notificationModel.getNotificationSound());
        }
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = notificationModel.getIntent(getContext());

        // Read once and reused for both the request code and notify. The base implementation reads
        // the clock, so a second call could give a different number and the two would no longer
        // match.
        int id = notificationModel.getNotificationId();

        // Each notification uses its id as request code, so each keeps its own PendingIntent and
        // extras. FLAG_MUTABLE states mutability, which API 31 and later require.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), id,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        // Big-text style shows the whole alert when the notification is expanded, where
        // setContentText alone is cut to one line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationModel.getContentText()));

        notificationManager.notify(id, builder.build());
    }

    public void cancelNotification(int notificationId){
        notificationManager.cancel(notificationId);
    }
}
