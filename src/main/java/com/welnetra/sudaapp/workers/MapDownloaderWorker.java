/*
 * Downloads one offline map file in the background as a WorkManager job. It streams the HTTP body
 * from the input url into a temporary file from SUDTileManager, then asks SUDTileManager to rename
 * and complete it. Along the way doWork calls publishProgress, which updates one shared
 * notification builder and reposts it under the chosen notification id. Connection, timeout and
 * stream errors are retried for the first attempts, and after that they cancel the notification
 * and fail. The result of the rename call decides between success and retry.
 */
package com.welnetra.sudaapp.workers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.MapOfflineListActivity;
import com.welnetra.sudaapp.activities.OfflineActivitiesActivity;
import com.welnetra.sudaapp.db.SUDTileManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MapDownloaderWorker extends Worker {
    private static final int NOTIFICATION_ID = 4323;
    /**
     * Built once per worker after the superclass constructor has run, so getApplicationContext is
     * usable here. Every publishProgress call changes this same builder, so settings such as the
     * content intent stay in later posts, and setOnlyAlertOnce stops repeated posts from alerting
     * again.
     */
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.default_notification_channel_id))
            .setContentTitle(getString(R.string.app_name))
            .setTicker(getString(R.string.offline_maps_notification_tick))
            .setSmallIcon(R.drawable.ic_stat_name)
            .setVibrate(null)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT);


    public MapDownloaderWorker(@NonNull Context context,
                               @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String url = getInputData().getString("url");
        String id = getInputData().getString("id");
        String name = getInputData().getString("name");
        // Callers can pass distinct ids so several downloads show separate notifications; without
        // one, every worker posts under NOTIFICATION_ID and overwrites the same notification.
        int notificationId = getInputData().getInt("notificationId", NOTIFICATION_ID);
        boolean launchActivities = getInputData().getBoolean("activityLinked", false);
        // The one-minute read timeout shows up as SocketTimeoutException, which the retry branch
        // below handles.
        OkHttpClient client = AppController.getInstance().getHttpClient().readTimeout(1, TimeUnit.MINUTES).build();
        Request request = new Request.Builder().url(url).build();

        try {
            // The pair (-1, 0) selects the preparing state in publishProgress before any network
            // call is made.
            publishProgress(name, -1, 0, launchActivities, notificationId);
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                File downloadFile = SUDTileManager.getInstance().getTempDestinationFile(id, name);
                FileOutputStream outputStream = new FileOutputStream(downloadFile.getPath());
                BufferedOutputStream outputBufferedStream = new BufferedOutputStream(outputStream);
                int bytesRead;
                long totalBytesRead = 0;
                InputStream inputStream = null;

                try {
                    inputStream = response.body().byteStream();
                    final byte[] buffer = new byte[22 * 1024];

                    // OkHttp reports -1 when the length is unknown. In that case
                    // publishProgress(name, 0, -1) matches no branch, and every later post reuses
                    // the last builder state, so the notification keeps the preparing text until
                    // completion.
                    long totalDownloadSizeInBytes = response.body().contentLength();
                    publishProgress(name, totalBytesRead, totalDownloadSizeInBytes, launchActivities, notificationId);
                    // With a 45,000-byte body and full reads, the counts go 22528 and then 45000.
                    // Only the first is published, because the second equals the total and is
                    // skipped.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputBufferedStream.write(buffer, 0, bytesRead);
                        totalBytesRead += bytesRead;
                        // If the content length is known, the last read makes the two counts
                        // equal. That update is skipped so the completed state waits for the rename.
                        if (totalBytesRead != totalDownloadSizeInBytes) {
                            publishProgress(name, totalBytesRead, totalDownloadSizeInBytes, launchActivities, notificationId);
                        }
                    }
                    outputBufferedStream.flush();
                    SystemClock.sleep(2000);
                    // The following 100-of-100 call lands in the equal branch, which ends the
                    // ongoing state and attaches the tap intent. A false rename result schedules
                    // another attempt instead.
                    if (SUDTileManager.getInstance().renameAndCompleteDownload(id, name)) {
                        publishProgress(name, 100, 100, launchActivities, notificationId);
                        return Result.success();
                    } else {
                        return Result.retry();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // WorkManager counts attempts from 0, so attempts 0 to 5 retry. A seventh
                    // failing run cancels the notification and falls through to the failure return
                    // after the outer if.
                    if (getRunAttemptCount() <= 5) {
                        return Result.retry();
                    }
                    getNotificationManager().cancel(notificationId);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // Syncs the file descriptor before closing. An IOException thrown in this
                    // finally block replaces any pending return and goes to the outer IOException
                    // handler.
                    outputStream.getFD().sync();
                    outputBufferedStream.close();
                }

            } else {
                response.close();
                if (response.code() == 404) {
                    return Result.failure();
                }
            }

            return Result.failure();
        } catch (ConnectException | SocketTimeoutException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (getRunAttemptCount() <= 5) {
                return Result.retry();
            } else {
                getNotificationManager().cancel(notificationId);
                return Result.failure();
            }

        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only from the generic IOException handler, for example when opening the output
        // file fails; such errors are never retried.
        getNotificationManager().cancel(notificationId);
        return Result.failure();
    }


    public void publishProgress(String mapName, long bytesCompleted, long bytesTotal, boolean launchActivities, int notificationId) {
        // Branches are tested in order, so (0, 0) reaches the last one and counts as completed. A
        // pair with bytesCompleted greater than bytesTotal changes nothing before the repost.
        if (bytesCompleted == -1 && bytesTotal == 0) {
            mBuilder.setProgress(0, 0, true)
                    .setOngoing(true)
                    .setContentText(getResources().getString(R.string.offline_maps_notification_content_preparing_map_text, mapName));
        } else if (bytesCompleted == 0 && bytesTotal > 0) {
            mBuilder.setProgress(0, 0, true)
                    .setOngoing(true)
                    .setContentText(getResources().getString(R.string.offline_maps_notification_content_text, mapName));
        } else if (bytesCompleted < bytesTotal) {
            mBuilder.setProgress((int) bytesTotal, (int) bytesCompleted, false)
                    .setOngoing(true)
                    .setContentText(getResources().getString(R.string.offline_maps_notification_content_text, mapName));
        } else if (bytesCompleted == bytesTotal) {
            mBuilder.setProgress(0, 0, false)
                    .setOngoing(false)
                    .setContentIntent(getPendingIntent(launchActivities))
                    .setContentText(getResources().getString(R.string.offline_maps_notification_success_content_text, mapName));
        }
        getNotificationManager().notify(notificationId, mBuilder.build());
    }


    /**
     * Resolves through the application instance, which lets the field initializer above use it.
     */
    public String getString(int id) {
        return AppController.getInstance().getString(id);
    }

    public int getColor(int colorId) {
        return ResourcesCompat.getColor(getResources(), colorId, null);
    }

    public Resources getResources() {
        return AppController.getInstance().getResources();
    }

    /**
     * Opens OfflineActivitiesActivity when the activityLinked input was true, otherwise
     * MapOfflineListActivity.
     */
    private PendingIntent getPendingIntent(boolean launchActivities) {
        Intent intent;
        if (launchActivities) {
            intent = new Intent(AppController.getInstance(), OfflineActivitiesActivity.class);
        } else {
            intent = new Intent(AppController.getInstance(), MapOfflineListActivity.class);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity
        // across all workers. FLAG_IMMUTABLE stops the receiving side from filling in the intent.
        return PendingIntent.getActivity(AppController.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
