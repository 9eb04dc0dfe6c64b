/*
 * Uploads a locally stored activity synchronously and, once the server object exists, cleans up
 * locally and announces the publication. doWork loads the activity by file name, stamps and saves
 * it with this work's id, shows an ongoing notification, and calls createActivitySync. On success
 * it deletes the local copy, cancels the progress notification and refreshes the current user. It
 * then builds the published model with SudaActivity.createFromParseObject. That callback shows the
 * published notification and, unless the activity is private to its author, pushes a
 * created-activity notification and mention notifications. Errors save the activity again with the
 * work id and fail the work.
 */
package com.welnetra.sudaapp.workers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.events.StartPublishingActivityEvent;
import com.welnetra.sudaapp.notifications.NotificationType;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.SaveUserCallback;
import com.welnetra.sudaapp.utils.UploadException;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;

public class ActivityUploadWorker extends Worker {

    public static final String TAG = "Activity-Worker";
    public static final String ACTIVITY_FILE_NAME = "activity-file-name";
    /**
     * Same value as ActivityStandaloneUploadWorker.UPLOAD_ID, so progress and published
     * notifications from both workers share one slot.
     */
    private static final int UPLOAD_ID = 4325;
    public static final String TAG_ACTIVITIES = "tag-activities";
    public static final String REMOVED_TRASH_ITEMS = "removed-trash-items";

    private SudaActivity sudaActivity;
    /**
     * Lets the push block in the callback run at most once per worker instance; it is also set up
     * front for ME privacy so private activities send no pushes.
     */
    private boolean isNotificationSended = false;

    public ActivityUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String activityFileName = getInputData().getString(ACTIVITY_FILE_NAME);

        try {
            // If no activity matches, the next line throws NullPointerException, which the catch
            // below turns into a failure without saving.
            sudaActivity = SUDLocalActivityStore.getInstance().getActivityFromFileName(activityFileName);
            sudaActivity.workId = getId();
            Log.i(TAG, "before save jobID: ");
            //save a activity with job id
            SUDLocalActivityStore.getInstance().saveActivity(sudaActivity);
            Log.i(TAG, "after save jobID: ");

            publishingNotification();
            Log.i(TAG, "before create: ");
            // Blocks until the server object is created; if it throws, the local delete below is
            // skipped and the stored copy remains.
            ParseObject activityObject = DataManager.getInstance().createActivitySync(sudaActivity);
            Log.i(TAG, "before create: ");
            Log.i(TAG, "before delete: ");
            SUDLocalActivityStore.getInstance().deleteActivityWithSudaActivity(sudaActivity);
            Log.i(TAG, "after save jobID: ");
            // The progress notification is cleared here; publishedNotification later shows the
            // final one under the same id.
            getNotificationManager().cancel(UPLOAD_ID);

            // Refreshes the current user asynchronously; success only triggers updateMixPanelData
            // and failure is ignored, so neither changes the work result.
            SUDUserManager.getInstance().updateCurrentUser(new SaveUserCallback() {
                @Override
                public void onSaveUser(User user) {
                    SUDUserManager.getInstance().updateMixPanelData();
                }

                @Override
                public void onFailSaveUser(Throwable e) {
                }
            });


            // doWork returns success right after this call, independent of whether onReadyObject
            // has run yet.
            SudaActivity.createFromParseObject(activityObject, true, false, new DefaultReadyListener<SudaActivity>() {
                @Override
                public void onReadyObject(SudaActivity object) {
                    // Private activities are flagged as already notified, so only the local
                    // published notification is shown for them.
                    if(object.getPrivacyLevel() == PrivacyLevel.ME){
                        isNotificationSended = true;
                    }

                    publishedNotification(object);

                    if( !isNotificationSended ){
                        isNotificationSended = true;
                        DataManager.getInstance()
                                .pushNotificationSync(NotificationType.USER_CREATED_ACTIVITY, object);
                        List<String> friendIds = new ArrayList<>();

                        // Mention ids come from the locally loaded sudaActivity field, not the
                        // callback object; for example two detail mentions give a two-element list
                        // and one pushNotification call covering both.
                        friendIds.addAll(StreamSupport.stream(sudaActivity.detailMentions)
                                .map(Mention::getEntityIdentifier)
                                .collect(Collectors.toList()));

                        // Mention pushes need at least one mentioned id and a resolved author
                        // person; otherwise they are skipped silently.
                        if(friendIds.size() > 0){
                            Person author = object.authorPerson;
                            if(author !=null){
                                DataManager.getInstance()
                                        .pushNotification(author, friendIds, NotificationType.USER_MENTIONED_YOU_IN_ACTIVITY, object, false);
                            }
                        }
                    }
                }
            });
        } catch (ParseException | NullPointerException e){
            // sudaActivity is null when the store lookup failed; otherwise it is saved again with
            // this work's id so the local record keeps it.
            if (sudaActivity != null) {
                sudaActivity.workId = getId();
                Log.i(TAG, "deleting saved jobID: ");
                //save a activity with job id
                SUDLocalActivityStore.getInstance().saveActivity(sudaActivity);
            }
            return Result.failure();
        } catch (UploadException e) {
            // Upload errors get the same handling as above, but without a null check before using
            // sudaActivity.
            sudaActivity.workId = getId();
            Log.i(TAG, "deleting saved jobID: ");
            //save a activity with job id
            SUDLocalActivityStore.getInstance().saveActivity(sudaActivity);
            return Result.failure();
        }

        return Result.success();
    }

    /**
     * Posts StartPublishingActivityEvent and shows an ongoing, indeterminate notification; the
     * later setContentTitle("SUDA") replaces the app-name title.
     */
    public void publishingNotification() {
        EventBus.getDefault().post(new StartPublishingActivityEvent(sudaActivity, getId()));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.default_notification_channel_id))
                .setContentTitle(getString(R.string.app_name))
                .setTicker("Subiendo actividad")
                .setContentText("Publicando " + sudaActivity.name)
                .setContentTitle("SUDA")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setProgress(0, 0, true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setOngoing(true);

        getNotificationManager().notify(UPLOAD_ID, builder.build());
    }
    public NotificationManager getNotificationManager(){
        return (NotificationManager)
                getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
    }
    /**
     * Posts PublishedActivityEvent and replaces the notification under UPLOAD_ID with an
     * auto-cancelling one that opens the activity link when tapped.
     */
    public void publishedNotification(SudaActivity sudaActivity) {

        EventBus.getDefault().post(new PublishedActivityEvent(sudaActivity.name, sudaActivity.objectId));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.default_notification_channel_id))
                .setContentTitle(getString(R.string.app_name))
                .setTicker("Listo")
                .setContentTitle("SUDA")
                .setContentText(sudaActivity.name + " se publicó exitosamente")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(getPendingIntent(sudaActivity.objectId));

        getNotificationManager().notify(UPLOAD_ID, builder.build());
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
    private PendingIntent getPendingIntent(final String activityId){
        // Link is built from a fixed host plus the object id and wrapped in an immutable
        // PendingIntent.
        Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + "app.example" +"/activity/"+activityId));
        return  PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
