/*
 * Keeps each signed-in user's offline map files in a per-user folder under the external cache, and
 * downloads new ones with Fetch. A download goes into an "<id>;<name>.download" temp file. The
 * Fetch listener callbacks update one shared notification, post a MapDownloadingEvent and push the
 * full download list into a LiveData. On completion the temp file is renamed to
 * "<id>;<name>.mbtile". The folder listing is the only record of maps: names are parsed back into
 * SUDFileName entries, used to build tile providers and bounds metadata for coverage checks. The
 * singleton reads the current user when it is built, and enqueueMapDownload must run before the
 * callbacks can fire.
 */
package com.welnetra.sudaapp.db;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.MapOfflineListActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.events.MapDownloadingEvent;
import com.welnetra.sudaapp.utils.FetchListenerImpl;
import com.welnetra.sudaapp.utils.maps.ExpandedMBTilesTileProvider;
import com.welnetra.sudaapp.utils.maps.MBTileMetadata;
import com.welnetra.sudaapp.utils.maps.MultiMBTilesTileProvider;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.EnqueueAction;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Extras;
import com.tonyodev.fetch2core.FetchLogger;
import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SUDTileManager extends FetchListenerImpl {

    /**
     * Built on the first getInstance call and cleared by invalidateStore; it stays null when the
     * constructor throws.
     */
    private static SUDTileManager manager;
    /**
     * Format for WorkManager tags, with the map id filling %s; for example id "abc" gives
     * "offline-map-abc".
     */
    private static final String tag = "offline-map-%s";
    public static final String tag_default = String.format(tag, "default");
    private Fetch fetch;
    /**
     * Each onAdded, onStarted and onCompleted call replaces the whole value with Fetch's current
     * list of downloads.
     */
    private MutableLiveData<List<Download>> downloadMutableLiveData = new MutableLiveData<>();
    /**
     * A single builder serves every download. Each callback changes some fields and posts it under
     * the download's identifier, so fields set earlier, such as the style or content intent, carry
     * over to later notifications.
     */
    private NotificationCompat.Builder mBuilder;
    private File mbTileFolder;
    private List<MBTileMetadata> tileMetadata;

    /**
     * A null current user makes the objectId read throw NullPointerException, which getInstance
     * catches.
     */
    private SUDTileManager() throws NullPointerException {
        super();

        AppController context = AppController.getInstance();
        User currentUser = SUDUserManager.getInstance().getCurrentUser();

        File baseDir = context.getExternalCacheDir();
        mbTileFolder = new File(baseDir, String.format("mbtiles-%s", currentUser.objectId));

        // mkdir creates only the last path level and its result is not checked, so the cache
        // directory must already exist.
        if (!mbTileFolder.exists()) {
            mbTileFolder.mkdir();
        }

        String channelId = context.getString(R.string.default_notification_channel_id);

        // setOnlyAlertOnce lets the frequent progress updates replace the notification without
        // sound or vibration each time.
        mBuilder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(context.getString(R.string.app_name))
                .setTicker(context.getString(R.string.offline_maps_notification_tick))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setVibrate(null)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Fills the metadata cache from the maps that are already completed, so the coverage
        // checks can use it right away.
        loadMetaData();
    }

    public static SUDTileManager getInstance() {

        // When construction throws, manager stays null and that null is returned; the next call
        // tries again.
        if (manager == null) {
            try {
                manager = new SUDTileManager();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        return manager;
    }

    /**
     * Called at logout, so that the next user's manager is built on their own folder.
     */
    public static void invalidateStore() {
        manager = null;
    }

    public MutableLiveData<List<Download>> getDownloadMutableLiveData() {
        return downloadMutableLiveData;
    }

    /**
     * Creates the Fetch instance on first use with the app's OkHttp client and registers this
     * object as its listener, so the on* callbacks below start to fire. It runs again after
     * closeFetchSession has cleared the field.
     */
    private void initializeFetch() {
        if (fetch == null) {
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(AppController.getInstance())
                    .setHttpDownloader(new OkHttpDownloader(AppController.getInstance().getHttpClient().build()))
                    .setLogger(new FetchLogger(false, "SUDFileName"))
                    .createDownloadFileOnEnqueue(true).build();
            fetch = Fetch.Impl.getInstance(fetchConfiguration);
            fetch.addListener(this);
        }
    }

    /**
     * Closing also clears the field, so a later enqueue builds a fresh session and registers the
     * listener again.
     */
    public void closeFetchSession() {
        if (fetch != null && !fetch.isClosed()) {
            fetch.close();
            fetch = null;
        }
    }

    /**
     * The id becomes the request tag, so the tag lookups in observerDownloadStatus and
     * removeObserver can find the download. The id and name also go into the extras, which every
     * callback reads back. notificationId becomes the download identifier, which the callbacks
     * cast to int as the notification id.
     */
    public void enqueueMapDownload(String id, String name, String url, int notificationId, Func<com.tonyodev.fetch2.Error> errorFunc) {
        initializeFetch();

        // Any leftover partial file for this id and name is deleted first, so the download starts
        // from an empty file.
        File tempFile = getTempDestinationFile(id, name);
        Request request = new Request(url, Uri.fromFile(tempFile));
        request.setTag(id);
        request.setEnqueueAction(EnqueueAction.REPLACE_EXISTING);

        Map<String, String> tmpExtras = new HashMap<>();

        tmpExtras.put("id", id);
        tmpExtras.put("name", name);

        request.setExtras(new Extras(tmpExtras));
        request.setIdentifier(notificationId);

        fetch.enqueue(request, null, errorFunc);
    }

    /**
     * Same as the five-argument overload, with no error callback.
     */
    public void enqueueMapDownload(String id, String name, String url, int notificationId) {
        enqueueMapDownload(id, name, url, notificationId, null);
    }

    @Override
    public void onAdded(@NotNull Download download) {

        AppController context = AppController.getInstance();
        String name = download.getExtras().getString("name", "");
        String id = download.getExtras().getString("id", "");

        mBuilder.setProgress(0, 0, true)
                .setOngoing(true)
                .setContentTitle(context.getString(R.string.offline_maps_notification_content_text, name))
                .setContentText(context.getString(R.string.offline_maps_notification_content_preparing_map_text, name))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.offline_maps_notification_content_preparing_map_text, name)));

        EventBus.getDefault().post(new MapDownloadingEvent(id, download.getStatus()));
        getNotificationManager().notify((int)download.getIdentifier(), mBuilder.build());

        // The list arrives in this callback, not as a return value; the LiveData gets the whole
        // list, not only this download.
        fetch.getDownloads(new Func<List<Download>>() {
            @Override
            public void call(@NotNull List<Download> result) {
                downloadMutableLiveData.setValue(result);
            }
        });
    }

    @Override
    public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {

        String id = download.getExtras().getString("id", "");
        AppController context = AppController.getInstance();
        String name = download.getExtras().getString("name", "");

        mBuilder.setProgress(0, 0, false)
                .setOngoing(false)
                .setContentTitle(context.getString(R.string.offline_maps_notification_content_text, name))
                .setContentText(context.getString(R.string.offline_maps_notification_failed_content_text));

        EventBus.getDefault().post(new MapDownloadingEvent(id, download.getStatus()));
        getNotificationManager().notify((int)download.getIdentifier(), mBuilder.build());
    }

    @Override
    public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> list, int i) {

        String id = download.getExtras().getString("id", "");
        EventBus.getDefault().post(new MapDownloadingEvent(id, download.getStatus()));
        fetch.getDownloads(new Func<List<Download>>() {
            @Override
            public void call(@NotNull List<Download> result) {
                downloadMutableLiveData.setValue(result);
            }
        });
    }

    @Override
    public void onProgress(@NotNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        Log.d("TempFile", download.getDownloaded() + " of " + download.getTotal() + " " + download.getDownloaded() * 100 / download.getTotal() + "%");
        AppController context = AppController.getInstance();
        String name = download.getExtras().getString("name", "");
        String id = download.getExtras().getString("id", "");

        mBuilder.setProgress((int)download.getTotal(), (int)download.getDownloaded(), false)
                .setOngoing(true)
                .setContentTitle(context.getString(R.string.offline_maps_notification_content_text, name))
                .setContentText(getEtaText(etaInMilliSeconds))
                .setStyle(new NotificationCompat.InboxStyle()
                        .addLine(context.getString(R.string.offline_maps_notification_content_long_text, name))
                        .addLine(getEtaText(etaInMilliSeconds))
                        .setSummaryText(context.getString(R.string.offline_maps_notification_content_text, name)));
        getNotificationManager().notify((int)download.getIdentifier(), mBuilder.build());
    }

    /**
     * Splits the eta into whole hours, minutes and seconds and picks the shortest format. For
     * 3,725,000 ms: 3725 s gives 1 hour, 125 s left, then 2 minutes and 5 seconds, so the hours
     * format is used with 1, 2, 5. For 59,000 ms only the seconds format is used, with 59.
     */
    private String getEtaText(long etaInMilliSeconds) {

        AppController context = AppController.getInstance();
        // TimeUnit conversion truncates toward zero, so anything under 1000 ms, including -1,
        // becomes 0 seconds.
        long etaInSeconds = TimeUnit.SECONDS.convert(etaInMilliSeconds, TimeUnit.MILLISECONDS);
        long hours = etaInSeconds / 3600;
        etaInSeconds -= (hours * 3600);
        long minutes = TimeUnit.MINUTES.convert(etaInSeconds, TimeUnit.SECONDS);
        etaInSeconds -= (minutes * 60);
        String etaText;

        if (hours > 0) {
            etaText = context.getString(R.string.notification_download_eta_hrs, hours, minutes, etaInSeconds);
        } else if (minutes > 0) {
            etaText = context.getString(R.string.notification_download_eta_min, minutes, etaInSeconds);
        } else {
            etaText = context.getString(R.string.notification_download_eta_sec, etaInSeconds);
        }

        return etaText;
    }

    @Override
    public void onCompleted(@NotNull Download download) {
        AppController context = AppController.getInstance();
        File fromFile = new File(download.getFileUri().getPath());
        Extras extras = download.getExtras();
        String name = extras.getString("name", "");
        String id = extras.getString("id", "");

        // The rename result is only logged; the success notification and event are posted even
        // when it is false.
        boolean success = renameAndCompleteDownload(fromFile, id, name);

        Log.d("TempFile", "Success: " + success);

        Intent intent = new Intent(AppController.getInstance(), MapOfflineListActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every completed download shares one
        // PendingIntent, which is updated in place.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(AppController.getInstance(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        mBuilder.setProgress(0, 0, false)
                .setOngoing(false)
                .setContentIntent(resultPendingIntent)
                .setContentText(context.getString(R.string.offline_maps_notification_success_content_text, name))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.offline_maps_notification_success_content_text, name)));

        EventBus.getDefault().post(new MapDownloadingEvent(id, download.getStatus()));
        getNotificationManager().notify((int)download.getIdentifier(), mBuilder.build());
        fetch.getDownloads(new Func<List<Download>>() {
            @Override
            public void call(@NotNull List<Download> result) {
                downloadMutableLiveData.setValue(result);
            }
        });
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Deletes whichever file getFileName finds first for the id, temp or final. Fetch's own
     * download record is not touched here.
     */
    public void cancelDownload(String id) {
        SUDFileName sudFileName = getFileName(id);
        if (sudFileName == null) {
            return;
        }

        File file = sudFileName.getFile();
        deleteMapFile(file);
    }

    /**
     * Asynchronous: attaches the observer to the first download tagged with the id, if any.
     * Nothing happens before the Fetch session exists.
     */
    public void observerDownloadStatus(String id, FetchObserver<Download> observer) {
        if (fetch != null) {
            fetch.getDownloadsByTag(id, new Func<List<Download>>() {
                @Override
                public void call(@NotNull List<Download> result) {
                    if (result.size() > 0) {
                        fetch.attachFetchObserversForDownload(result.get(0).getId(), observer);
                    }
                }
            });
        }
    }

    /**
     * The observer receives the full download list and stays registered until removeObserver is
     * called with it.
     */
    public void observerDownloadStatus(String id, Observer<List<Download>> observer) {
        getDownloadMutableLiveData().observeForever(observer);
    }

    /**
     * Watches the WorkManager jobs tagged "offline-map-<id>", bound to the owner's lifecycle.
     */
    public void observerDownloadStatus(String id, LifecycleOwner owner, Observer<List<WorkInfo>> observer) {
        WorkManager workManager = WorkManager.getInstance();
        workManager.getWorkInfosByTagLiveData(String.format(tag, id)).observe(owner, observer);
    }

    public void removeObserver(String id, Observer<List<Download>> observer) {
        getDownloadMutableLiveData().removeObserver(observer);
    }

    /**
     * Mirrors the FetchObserver overload of observerDownloadStatus, looking up the first download
     * with the tag.
     */
    public void removeObserver(String id, FetchObserver<Download> observer) {
        if (fetch != null) {
            fetch.getDownloadsByTag(id, new Func<List<Download>>() {
                @Override
                public void call(@NotNull List<Download> result) {
                    if (result.size() > 0) {
                        fetch.removeFetchObserversForDownload(result.get(0).getId(), observer);
                    }
                }
            });
        }
    }

    /**
     * Writes the bytes straight to the final ".mbtile" name, replacing any existing content; the
     * finally block closes the stream even when the write throws.
     */
    public void saveMapFile(String id, String name, byte[] data) throws IOException {
        File file = new File(mbTileFolder, createFileNameForIdAndName(id, name));
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bos.write(data);
            bos.flush();
        } finally {
            bos.close();
        }
    }

    /**
     * Asks about WorkManager work tagged "offline-map-<id>".
     */
    public boolean isMapScheduled(String id) {
        return Utils.isWorkScheduled(String.format(tag, id));
    }

    /**
     * Via getDestinationFile, this also deletes an existing map with the same id and name.
     */
    public Uri getDestinationUri(String id, String name) {
        return Uri.fromFile(getDestinationFile(id, name));
    }

    /**
     * Deleting first clears the final name so a rename into it can proceed. Any caller asking for
     * this path loses the existing map.
     */
    public File getDestinationFile(String id, String name) {
        File file = new File(mbTileFolder, createFileNameForIdAndName(id, name));
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * Returns false when no temp file exists or when the rename fails.
     */
    public boolean renameAndCompleteDownload(String id, String name) {
        File file = new File(mbTileFolder, createTempFileNameForIdAndName(id, name));
        if (file.exists()) {
            return file.renameTo(getDestinationFile(id, name));
        }
        return false;
    }

    /**
     * Same as the id-and-name overload, but takes the temp file from the caller; onCompleted
     * passes the file Fetch wrote.
     */
    public boolean renameAndCompleteDownload(File file, String id, String name) {
        Log.d("TempFile", "temp: " + file.getAbsolutePath());
        if (file.exists()) {
            File finalFile = getDestinationFile(id, name);
            Log.d("TempFile", "final: " + finalFile.getAbsolutePath());
            return file.renameTo(finalFile);
        }
        return false;
    }

    public File getTempDestinationFile(String id, String name) {
        File file = new File(mbTileFolder, createTempFileNameForIdAndName(id, name));
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * For example id "abc" and name "Park" give "abc;Park.mbtile".
     */
    private static String createFileNameForIdAndName(String id, String name) {
        return String.format("%s;%s.mbtile", id, name);
    }

    /**
     * For example id "abc" and name "Park" give "abc;Park.download".
     */
    private static String createTempFileNameForIdAndName(String id, String name) {
        return String.format("%s;%s.download", id, name);
    }

    public File getMapFile(String id) {
        for (File file : mbTileFolder.listFiles()) {
            // Returns the first file in listFiles order whose name starts with the id and ';' and ends in
            // ".mbtile", or null.
            if (file.getName().startsWith(id + ";") && file.getName().endsWith(".mbtile")) {
                return file;
            }
        }
        return null;
    }

    /**
     * True when a completed ".mbtile" file for the id is in the folder; temp files do not count.
     */
    public boolean existMapForId(String id) {
        return getMapFile(id) != null;
    }

    /**
     * Adds up the lengths of the folder's direct regular files, temp downloads included;
     * subfolders are not counted.
     */
    public long folderSize() {
        long size = 0;
        for (File file : mbTileFolder.listFiles()) {
            if (file.isFile())
                size += file.length();
        }
        return size;
    }

    /**
     * Refreshes the metadata cache first, then returns true as soon as any completed map contains
     * the point.
     */
    public boolean isLatLngContained(@NotNull LatLng latLng) {
        loadMetaData();

        for (MBTileMetadata metadata : tileMetadata) {
            if (metadata.isLatLngContained(latLng)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as isLatLngContained, but asks each map's metadata about the whole bounds.
     */
    public boolean isLatLngBoundContained(@NotNull LatLngBounds latLngBounds) {
        loadMetaData();

        for (MBTileMetadata metadata : tileMetadata) {
            if (metadata.isLatLngBoundContained(latLngBounds)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cache is rebuilt only when it is empty or the number of completed files has changed.
     * Swapping one file for another keeps the count and keeps the old entries.
     */
    private void loadMetaData() {
        List<SUDFileName> fileNames = getCompletedFileNames();

        if (tileMetadata == null || tileMetadata.size() != fileNames.size()) {

            tileMetadata = new ArrayList<>(StreamSupport.stream(fileNames)
                    .map(filename -> new MBTileMetadata(filename.getFile()))
                    .collect(Collectors.toList()));
        }
    }

    /**
     * Everything up to the first ';' is the id and the rest, minus the extension, is the name. For
     * example "abc;Park;2.mbtile" gives id "abc" and name "Park;2". Entries are sorted by name
     * with case-sensitive String.compareTo.
     */
    public List<SUDFileName> getFileNames() {
        List<SUDFileName> fileNames = new ArrayList<>();

        // File names have the form "<id>;<name>.mbtile" or "<id>;<name>.download"
        for (File file : mbTileFolder.listFiles()) {
            String fileName = file.getName();
            String id = fileName.split(";")[0];
            String name = fileName.substring(fileName.indexOf(";") + 1);
            name = name.replace(fileName.endsWith(".mbtile") ? ".mbtile" : ".download", "");
            fileNames.add(new SUDFileName(id, name, file));
        }

        return StreamSupport
                .stream(fileNames)
                .sorted((o1, o2) -> (o1.getName().compareTo(o2.getName())))
                .collect(Collectors.toList());
    }

    /**
     * Keeps only entries whose file name has no ".download", meaning finished maps.
     */
    public List<SUDFileName> getCompletedFileNames() {
        return StreamSupport.stream(getFileNames())
                .filter(n -> !n.isDownloading())
                .collect(Collectors.toList());
    }

    /**
     * Returns the first match in name order, which may be a temp file or a finished map; null when
     * none matches.
     */
    public SUDFileName getFileName(String id) {
        for (SUDFileName fileName : getFileNames()) {
            if (fileName.getId().equals(id)) {
                return fileName;
            }
        }
        return null;
    }

    /**
     * Returns false only when a file was found and delete failed. Having nothing to delete counts
     * as success.
     */
    public boolean deleteMapFile(String id) {
        File file = getMapFile(id);
        if (file != null) {
            if (file.exists()) {
                return file.delete();
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Same result rules as the id overload, for a file the caller already has.
     */
    public boolean deleteMapFile(File file) {
        if (file != null) {
            if (file.exists()) {
                return file.delete();
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Counts every folder entry, temp downloads included.
     */
    public int getMbTileCount() {
        return mbTileFolder.listFiles().length;
    }

    /**
     * With two files in the folder the suggested number is 3.
     */
    public String getMapPrefillName(Context context, String areaName) {
        int count = getMbTileCount() + 1;
        return context.getString(R.string.offline_maps_prefill_name, areaName, count);
    }

    /**
     * Returns null when the folder is missing or holds only temp downloads; otherwise one provider
     * covers every non-temp file.
     */
    public MultiMBTilesTileProvider getTileProviderForAllMbTileFiles() {
        if (mbTileFolder == null || !mbTileFolder.exists()) {
            return null;
        }
        File[] files = mbTileFolder.listFiles(f -> !f.getName().contains(".download"));
        return files.length > 0 ? new MultiMBTilesTileProvider(files) : null;
    }

    /**
     * Unlike getCompletedFileNames, every non-temp entry is included, whatever its name or
     * extension.
     */
    public List<ExpandedMBTilesTileProvider> getAllTileProviders() {
        List<ExpandedMBTilesTileProvider> providers = new ArrayList<>();

        for (File f : mbTileFolder.listFiles()) {
            if (f.getName().contains(".download")) {
                continue;
            }
            providers.add(new ExpandedMBTilesTileProvider(f, 512, 512));
        }
        return providers;
    }

    /**
     * Holds the id and name parsed from a map file's name, along with the file itself.
     */
    public static class SUDFileName {

        private String id, name;
        private File file;

        public SUDFileName(String id, String name, File file) {
            this.id = id;
            this.name = name;
            this.file = file;
            Log.d("SUDFileName", "path: " + file.getName());
        }

        /**
         * File.lastModified returns 0 for a missing file, which gives the 1970 epoch date.
         */
        public Date getCreatedAt() {
            return new Date(file.lastModified());
        }

        /**
         * The id's length is the only test: exactly 10 characters counts as linked.
         */
        public boolean isActivityLinked() {
            return getId().length() == 10;
        }

        /**
         * Shows the "downloading" ticker text while the file is a temp download and its size
         * otherwise. Activity-linked maps wrap that text in their own format string.
         */
        public String getFileDescription() {
            return isActivityLinked() ?
                    AppController.getInstance().getString(R.string.offline_maps_activity_linked, isDownloading() ? AppController.getInstance().getString(R.string.offline_maps_notification_tick) : this.getFileSize()) :
                    (isDownloading() ?
                            AppController.getInstance().getString(R.string.offline_maps_notification_tick) :
                            this.getFileSize());
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File path) {
            this.file = path;
        }

        /**
         * Any name containing ".download" counts, the same test used to filter tile providers.
         */
        public boolean isDownloading() {
            return this.getFile().getName().contains(".download");
        }

        /**
         * A path that is not a regular file, such as a missing one, gives "Unknown".
         */
        public String getFileSize() {
            if (this.getFile().isFile())
                return SUDTileManager.getSizeString(this.file.length());
            return "Unknown";
        }

    }

    /**
     * Both sizes are rounded to two decimals, then the unit is chosen by the raw byte count. For
     * example 500 gives "500.0B" and 1536 gives "1.5KB". 1,048,575 gives "1024.0KB", because
     * rounding happens before the unit choice. 5,242,880 gives "5.0MB".
     */
    public static String getSizeString(long size) {
        double sizeInKB = (double)size / (double)1024;
        sizeInKB = Math.round(sizeInKB * 100);
        sizeInKB = sizeInKB / 100;
        double sizeInMB = (double)size / (double)1048576;
        sizeInMB = Math.round(sizeInMB * 100);
        sizeInMB = sizeInMB / 100;

        if (size < 1024) {
            return String.valueOf((double)size).concat("B");
        } else if (size < 1048576) {
            return String.valueOf(sizeInKB).concat("KB");
        } else {
            return String.valueOf(sizeInMB).concat("MB");
        }
    }

}
