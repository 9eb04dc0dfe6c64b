/*
 * Uploads one locally stored activity in the background and shows its progress in a notification.
 * doWork loads the activity by the file name given as input, stamps it with this work's id and
 * saves it back, then shows the ongoing notification and hands the activity to
 * DataManager.createActivity. On a non-null response it deletes the local copy and its main
 * picture file, refreshes the current person, and returns the new object id, file name and name as
 * output data. Any failure cancels the notification and ends the work as failure.
 */
package com.welnetra.sudaapp.workers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseException;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.events.StartPublishingActivityEvent;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.greenrobot.eventbus.EventBus;

public class ActivityStandaloneUploadWorker extends Worker {

    public static final String TAG = "ActivityStand-Worker";
    public static final String ACTIVITY_FILE_NAME = "activity-file-name";
    /**
     * Notification id also used by CancelNotificationWorker and by ActivityUploadWorker's own
     * 4325, so a notify with it replaces whatever upload notification is showing and cancel
     * removes it.
     */
    public static final int UPLOAD_ID = 4325;
    public static final String TAG_ACTIVITIES = "tag-activities";
    public static final String REMOVED_TRASH_ITEMS = "removed-trash-items";

    /**
     * Set at the start of doWork; publishingNotification reads its name, so it must be loaded
     * before that call.
     */
    private SudaActivity sudaActivity;

    public ActivityStandaloneUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String activityFileName = getInputData().getString(ACTIVITY_FILE_NAME);
        sudaActivity = SUDLocalActivityStore.getInstance().getActivityFromFileName(activityFileName);
        // When no stored activity matches, the work fails before any notification is shown, so
        // there is nothing to cancel.
        if(sudaActivity == null){
            return Result.failure();
        }
        // Writing the work id into the stored activity records which job is uploading it; it is
        // saved before the upload starts so the record holds the id even if the upload later
        // fails.
        sudaActivity.workId = getId();
        FirebaseCrashlytics.getInstance().log("ActivityStandaloneUploadWorker UUID:"+ sudaActivity.getActivityUuid());
        SUDLocalActivityStore.getInstance().saveActivity(sudaActivity);
        publishingNotification();
        HashMap<?, ?> response = null;
        try {
            response = DataManager.getInstance().createActivity(sudaActivity);
        } catch (ParseException | ParserConfigurationException | TransformerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            getNotificationManager().cancel(UPLOAD_ID);
            return Result.failure();
        }

        if (response != null) {
            // These keys match the input keys that CancelNotificationWorker and ImageUploadWorker
            // read, so chained work receives the created object id.
            Data outputData = new Data.Builder()
                    .putString("activityObjectId", response.get("activityObjectId").toString())
                    .putString("activityFileName", activityFileName)
                    .putString("activityName", sudaActivity.name).build();
            // The local copy is removed only after the server returned a response, so a failed
            // upload leaves it stored.
            SUDLocalActivityStore.getInstance().deleteActivityWithFileName(activityFileName);
            AppController.getInstance().getRepository().updatePersonAsync(SUDUserManager.getInstance().getCurrentUser().person.objectId);

            // mainPictureURL is used as a local file path here; the delete result is only logged,
            // so a failed delete still ends in success.
            File file = new File(sudaActivity.mainPictureURL);
            if(file.exists()){
                FirebaseCrashlytics.getInstance().log("createActivity mainPicture will be deleted:"+sudaActivity.mainPictureURL+ " success: " + file.delete());
            }
            return Result.success(outputData);
        }
        // A null response counts as failure and clears the progress notification.
        getNotificationManager().cancel(UPLOAD_ID);
        return Result.failure();
    }

    /**
     * Posts StartPublishingActivityEvent with the activity and work id, then shows an ongoing,
     * indeterminate notification; the second setContentTitle wins, so the ticker string is the
     * title shown.
     */
    public void publishingNotification() {
        EventBus.getDefault().post(new StartPublishingActivityEvent(sudaActivity, getId()));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.default_notification_channel_id))
                .setContentTitle(getString(R.string.app_name))
                .setTicker(getString(R.string.publishing_notification_ticker))
                .setContentText(getResources()
                        .getString(R.string.publishing_notification_content_text, sudaActivity.name))
                .setContentTitle(getString(R.string.publishing_notification_ticker))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setProgress(0, 0, true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setOngoing(true);

        getNotificationManager().notify(UPLOAD_ID, builder.build());
    }

    /**
     * Strings, resources and the notification manager come from the application singleton rather
     * than the worker's context.
     */
    public String getString(int id){
        return AppController.getInstance().getString(id);
    }
    public int getColor(int color){
        return ResourcesCompat.getColor(getResources(), color, null);
    }
    public Resources getResources(){
        return AppController.getInstance().getResources();
    }
    private PendingIntent getPendingIntent(final String activityId){
        Intent resultIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://" + getString(R.string.deeplink_host) +"/activity/"+activityId));
        return  PendingIntent.getActivity(AppController.getInstance(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    public NotificationManager getNotificationManager(){
        return (NotificationManager)
                AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
