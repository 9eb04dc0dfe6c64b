/*
 * Swaps the upload progress notification for a published notification once no upload work remains
 * scheduled for a file name. It reads activityFileName, activityName and activityObjectId from its
 * input, the same keys the upload workers output. While the file name is missing or
 * Utils.isWorkScheduled still reports work for it, it cancels the progress notification and asks
 * for a retry. After that it posts PublishedActivityEvent and shows a notification that opens
 * DetailSudaActivity.
 */
package com.welnetra.sudaapp.workers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;

import org.greenrobot.eventbus.EventBus;

public class CancelNotificationWorker extends Worker {

    public CancelNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
    @NonNull
    @Override
    public Result doWork() {
        // getRunAttemptCount is 0 on the first run, so runs 1 through 41 proceed normally and the
        // 42nd run fails without notifying.
        if(getRunAttemptCount() > 40){
            return Result.failure();
        }
        String activityFileName = getInputData().getString("activityFileName");
        // A missing file name retries instead of failing; it is still bounded by the attempt limit
        // above.
        if(activityFileName == null){
            Log.e("CancelNotification", "activityFileName null");
            // The progress notification is cancelled on every path, including retries, so it does
            // not stay stuck while waiting.
            getNotificationManager().cancel(ActivityStandaloneUploadWorker.UPLOAD_ID);
            return Result.retry();
        }
        if(Utils.isWorkScheduled(activityFileName)){
            Log.e("CancelNotification", activityFileName+" is scheduled yet");
            getNotificationManager().cancel(ActivityStandaloneUploadWorker.UPLOAD_ID);
            return Result.retry();
        }
        getNotificationManager().cancel(ActivityStandaloneUploadWorker.UPLOAD_ID);
        // Name and object id are read straight from input with no null check, so absent keys flow
        // into the notification text and intent.
        publishedNotification( getInputData().getString("activityName"),  getInputData().getString("activityObjectId") );

        return Result.success();
    }

    private NotificationManager getNotificationManager(){
        return (NotificationManager)AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Posts the event first so open screens can react, then notifies under the shared upload id so
     * the published message takes the progress notification's place.
     */
    public void publishedNotification(String activityName, String activityObjectId) {

        EventBus.getDefault().post(new PublishedActivityEvent(activityName, activityObjectId));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                getApplicationContext(),
                getString(R.string.default_notification_channel_id)
        )
                .setContentTitle(getString(R.string.app_name))
                .setTicker(getString(R.string.published_notification_ticker))
                .setContentTitle(getString(R.string.published_notification_title))
                .setContentText(getResources()
                        .getString(R.string.published_notification_content_text, activityName))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(getPendingIntent(activityObjectId));

        getNotificationManager().notify(ActivityStandaloneUploadWorker.UPLOAD_ID, builder.build());
    }
    public String getString(int id){
        return getApplicationContext().getString(id);
    }
    public int getColor(int color){
        return ResourcesCompat.getColor(getResources(), color, null);
    }
    public Resources getResources(){
        return getApplicationContext().getResources();
    }

    /**
     * set the pending intention to be able to handle the activity itself
     * @param activityId activity objectId of the activity
     * @return the pending intention
     */
    private PendingIntent getPendingIntent(final String activityId){
        // Opens DetailSudaActivity directly, passing the id under the extra key
        // "activityObjectID". With request code 0 and FLAG_UPDATE_CURRENT, every call matches the
        // same PendingIntent, so its extra is overwritten with the latest id.
        Intent resultIntent = new Intent(AppController.getInstance(), DetailSudaActivity.class);
        resultIntent.putExtra("activityObjectID", activityId);
        return  PendingIntent.getActivity(
                AppController.getInstance(),
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE );
    }
}
