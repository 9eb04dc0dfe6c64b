/*
 * Reacts to a finished system download by checking its status with DownloadManager, and posts a
 * notification that opens the offline map list only when the status is successful. The
 * notification is built with the default notification channel and is dismissed when tapped.
 */
package com.welnetra.sudaapp.db;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import androidx.core.app.NotificationCompat;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.MapOfflineListActivity;

public class DownloadReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is used when the intent carries no download id. A query for that id finds no row, so
        // no notification is posted.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The cursor holds at most the single row for this id. With no DownloadManager service,
        // the result stays unsuccessful.
        Cursor c = dm != null ? dm.query(new DownloadManager.Query().setFilterById(downloadId)) : null;
        boolean succeeded = false;
        if (c != null) {
            if (c.moveToFirst()) {
                // Only STATUS_SUCCESSFUL counts. A failed, paused or missing download returns
                // early below.
                succeeded = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            }
            // The cursor is closed whether or not a row was found.
            c.close();
        }
        if (!succeeded) {
            return;
        }

        Intent i = new Intent(AppController.getInstance(), MapOfflineListActivity.class);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent for every download
        // notification and refreshes its extras each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppController.getInstance(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppController.getInstance(), context.getString(R.string.default_notification_channel_id))
                .setContentTitle(context.getString(R.string.app_name))
                .setTicker(context.getString(R.string.offline_maps_notification_tick))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setVibrate(null)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentText(context.getString(R.string.offline_maps_notification_success_standalone_content_text));

        NotificationManager nm = (NotificationManager) AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The download id, cast to int, is the notification id. A later notification with the same
        // id replaces the earlier one instead of stacking.
        nm.notify((int)downloadId, builder.build());
    }
}
