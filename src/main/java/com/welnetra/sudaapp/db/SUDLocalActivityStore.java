/*
 * Manages the activity being recorded and the saved activities, all as keys in the user's Paper
 * book. One unfinished activity is tracked by a file name kept in shared preferences and mirrored
 * in memory. getUnfinishedActivity loads and caches it, track points go to a SUDTrack held in
 * currentTrack, and finishAndMoveToDraftUnfinishedActivity saves it and clears the pointer. Saved
 * activities are found by key prefix: 'activity_' for drafts and the unfinished one, 'ao_' for
 * offline copies. saveActivity deep-clones before writing and writes in an AsyncTask on the main
 * thread, while reads fall back to gzip-compressed bytes and delete keys that yield no activity.
 */
package com.welnetra.sudaapp.db;

import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rits.cloning.Cloner;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.models.drafts.SUDTrackPoint;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.deserializer.DateFastCloner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class SUDLocalActivityStore extends SUDFileStore {
    /**
     * Stored on each activity through setRecordingState; adding a track point or a spot start
     * location switches it to Recording.
     */
    public enum SUDActivityRecordingState {
        SUDActivityRecordingStateFinished,
        SUDActivityRecordingStatePausedBeforeStarting,
        SUDActivityRecordingStateRecording,
        SUDActivityRecordingStatePausedWhileRecording
    }

    private static SUDLocalActivityStore sudLocalActivityStore;

    /**
     * Cached unfinished activity; getUnfinishedActivity reloads it when its file name no longer
     * matches the stored pointer, and finishAndMoveToDraftUnfinishedActivity clears it.
     */
    private SudaActivity activity;

    /**
     * Each holds a track for one activity UUID at a time; getCurrentTrack and getDebugTrack
     * replace it when asked for another UUID.
     */
    private SUDTrack currentTrack;
    private SUDTrack debugTrack;
    /**
     * Makes the snapshots that saveActivity writes, so a caller can keep changing the activity
     * while a background write is pending.
     */
    Cloner cloner;

    public static SUDLocalActivityStore getInstance() {
        if (sudLocalActivityStore == null) {
            sudLocalActivityStore = new SUDLocalActivityStore();
        }
        return sudLocalActivityStore;
    }

    /**
     * In-memory mirror of the preference; while it is null, getUnfinishedActivityFileName reads
     * the preference again on each call.
     */
    private String unfinishedActivityFileName;

    private static final String ACTIVITY_PREFIX = "activity_";
    private static final String OFFLINE_ACTIVITY_PREFIX = "ao_";
    private MutableLiveData<SudaActivity> liveDataEncodedFromQR = new MutableLiveData<>();

    /**
     * Keys with this prefix do not match the 'activity_' or 'ao_' filters, so the listings and
     * counts below skip them.
     */
    private static final String MANUAL_ACTIVITY_PREFIX = "manual_activity_";

    public SUDLocalActivityStore() {
        super();
        cloner = new Cloner();
        // Dates are copied with DateFastCloner, and setNullTransient(false) makes the cloner copy
        // transient fields instead of leaving them null.
        cloner.registerFastCloner(Date.class, new DateFastCloner());
        cloner.setNullTransient(false);
    }

    @Override
    public void invalidateStore() {
        sudLocalActivityStore = null;
    }

    /**
     * Picks the largest unit whose value exceeds 1 and formats with two decimals: 1536 bytes gives
     * 1.5, shown as "1.50 KB", while exactly 1024 bytes is not above 1 KB and stays "1024.00
     * Bytes". DecimalFormat follows the default locale, so the decimal separator can differ.
     */
    public static String formatFileSize(long bytes) {
        double bytesDouble = bytes;
        double kiloBytes = (bytesDouble / 1024);
        double megaBytes = (kiloBytes / 1024);
        double gigaBytes = (megaBytes / 1024);
        double teraBytes = (gigaBytes / 1024);
        DecimalFormat dec = new DecimalFormat("0.00");

        String formatted;

        if (teraBytes > 1) {
            formatted = dec.format(teraBytes).concat(" TB");
        } else if (gigaBytes > 1) {
            formatted = dec.format(gigaBytes).concat(" GB");
        } else if (megaBytes > 1) {
            formatted = dec.format(megaBytes).concat(" MB");
        } else if (kiloBytes > 1) {
            formatted = dec.format(kiloBytes).concat(" KB");
        } else {
            formatted = dec.format(bytesDouble).concat(" Bytes");
        }
        return formatted;
    }

    public MutableLiveData<SudaActivity> getLiveDataEncodedFromQR() {
        return liveDataEncodedFromQR;
    }

    /**
     * Always returns true; deleteFile ignores a null name.
     */
    public boolean deleteActivityWithFileName(String fileName) {
        deleteFile(fileName);
        return true;
    }

    /**
     * Removes only the separate draft track point file, not the activity key; returns false only
     * for a null activity.
     */
    public boolean deleteDraftActivity(SudaActivity sudaActivity) {
        if (sudaActivity != null) {
            deleteFile(sudaActivity.getDraftTrackPointFileName());
        } else {
            return false;
        }
        return true;
    }

    /**
     * Reuses the cached track when the UUID matches; otherwise it builds a new SUDTrack, loads
     * saved points with restoreTrackFromFile and drops the previous track from memory.
     */
    public SUDTrack getCurrentTrack(String activityUUID) {
        if (currentTrack == null || !currentTrack.getActivityUUID().equals(activityUUID)) {
            currentTrack = new SUDTrack(activityUUID);
            currentTrack.restoreTrackFromFile();
        }
        return currentTrack;
    }

    /**
     * Works like getCurrentTrack, but the new track is flagged with setDebugMode(true) before
     * restoreTrackFromFile runs.
     */
    public SUDTrack getDebugTrack(String activityUUID) {
        if (debugTrack == null || !debugTrack.getActivityUUID().equals(activityUUID)) {
            debugTrack = new SUDTrack(activityUUID);
            debugTrack.setDebugMode(true);
            debugTrack.restoreTrackFromFile();
        }
        return debugTrack;
    }

    /**
     * True when the unfinished activity names a non-empty draft track point file, as
     * createDraftTrackFile sets.
     */
    public boolean hasTemplateTrack() {
        SudaActivity draft = getUnfinishedActivity();
        return draft.getDraftTrackPointFileName() != null && !draft.getDraftTrackPointFileName().isEmpty();
    }

    /**
     * Removes the routes of the embedded track and debug track, the draft track point file and the
     * activity key, then calls the repository's updateOfflineActivityCounter(1); returns false
     * only for a null activity.
     */
    public boolean deleteActivityWithSudaActivity(SudaActivity sudaActivity) {
        if (sudaActivity != null) {
            if (sudaActivity.getTrack() != null) {
                sudaActivity.getTrack().deleteRouteFromDisk();
            }

            if (sudaActivity.getDebugTrack() != null) {
                sudaActivity.getDebugTrack().deleteRouteFromDisk();
            }

            deleteFile(sudaActivity.getDraftTrackPointFileName());
            deleteFile(sudaActivity.getActivityFileName());
            AppController.getInstance().getRepository().updateOfflineActivityCounter(1);

        } else {
            return false;
        }
        return true;
    }

    /**
     * Also clears the pointer in preferences and memory, so isActivityRecorderRunning then reports
     * false.
     */
    public boolean deleteUnfinishedActivity() {
        deleteActivityWithSudaActivity(getUnfinishedActivity());
        setUnfinishedActivityFileName(null);
        return true;
    }

    /**
     * Running means a pointer is set and its key still exists; a pointer to a missing key is
     * cleared here, so later calls skip the lookup.
     */
    public boolean isActivityRecorderRunning() {
        String unfinishActivityFileName = getUnfinishedActivityFileName();
        if (unfinishActivityFileName != null) {
            boolean existFileUnfinishedFile = existFile(unfinishActivityFileName);
            if (!existFileUnfinishedFile){
                setUnfinishedActivityFileName(null);
            }
            return existFileUnfinishedFile;
        } else {
            return false;
        }
    }

    @Deprecated
    public SudaActivity addPicture(Image image) {
        return addPicture(image, getUnfinishedActivity());
    }

    /**
     * The first image added to an empty gallery becomes the main picture. The unfinished activity
     * is returned as the same object, and any other activity is read back from storage by its file
     * name.
     */
    public SudaActivity addPictures(List<Image> images, SudaActivity sudaActivity) {
        for (Image image:images){
            if (sudaActivity.getGalleryImages().isEmpty()) {
                sudaActivity.mainPictureURL = image.pathOriginal;
            }
            sudaActivity.addNewImageToGallery(image);
        }
        saveActivity(sudaActivity);
        if (getUnfinishedActivity() != null && sudaActivity.getActivityFileName().equals(getUnfinishedActivity().getActivityFileName())) {
            return sudaActivity;
        } else {
            return getActivityFromFileName(sudaActivity.getActivityFileName());
        }
    }

    @Deprecated
    public SudaActivity addPicture(Image image, SudaActivity sudaActivity) {
        if (sudaActivity.getGalleryImages().size() == 0) {
            sudaActivity.mainPictureURL = image.pathOriginal;
        }
        sudaActivity.getGalleryImages().add(image);
        saveActivity(sudaActivity);
        if (sudaActivity.getActivityFileName().equals(getUnfinishedActivity().getActivityFileName())) {
            return sudaActivity;
        } else {
            return getActivityFromFileName(sudaActivity.getActivityFileName());
        }
    }

    @Deprecated
    public void deletePicture(Image image, SudaActivity sudaActivity) {
        sudaActivity.getGalleryImages().remove(image);
    }

    /**
     * Needs an unfinished activity. getCurrentTrack sets currentTrack, so the count check can read
     * the field. The first point (count 1) fixes the start altitude, latitude and longitude. The
     * state switches to Recording on the first point after any other state, for example after a
     * pause.
     */
    public SudaActivity addTrackPointToUnfinishedActivity(SUDTrackPoint sudTrackPoint, boolean useNewSegment) {
        SudaActivity sudaActivity = getUnfinishedActivity();
        SUDTrack sudTrack = getCurrentTrack(sudaActivity.getActivityUuidString());
        sudTrack.addTrackPoint(sudTrackPoint, useNewSegment);

        if (currentTrack.getCount() == 1) {
            sudaActivity.startAltitude = sudTrackPoint.altitude;
            sudaActivity.startLatitude = sudTrackPoint.latitude;
            sudaActivity.startLongitude = sudTrackPoint.longitude;
            saveActivity(sudaActivity);
        }

        if (sudaActivity.getRecordingState() != SUDActivityRecordingState.SUDActivityRecordingStateRecording) {
            sudaActivity.setRecordingState(SUDActivityRecordingState.SUDActivityRecordingStateRecording);
            saveActivity(sudaActivity);
        }

        return sudaActivity;
    }

    /**
     * Marks the unfinished activity as a spot at the point's position and sets it to Recording; it
     * reads the activity fresh from storage rather than through the cached field.
     */
    public SudaActivity updateSpotUnfinishedActivityStartLocationFromTrackPoint(SUDTrackPoint sudTrackPoint) {
        String fileNameActivity = getUnfinishedActivityFileName();
        SudaActivity sudaActivity = getActivityFromFileName(fileNameActivity);
        sudaActivity.isSpot = true;
        sudaActivity.startAltitude = sudTrackPoint.altitude;
        sudaActivity.startLatitude = sudTrackPoint.latitude;
        sudaActivity.startLongitude = sudTrackPoint.longitude;
        sudaActivity.setRecordingState(SUDActivityRecordingState.SUDActivityRecordingStateRecording);
        saveActivity(sudaActivity);
        return sudaActivity;
    }

    /**
     * Returns null when no pointer is set; a cached activity whose file name is null is kept as
     * is.
     */
    public SudaActivity getUnfinishedActivity() {
        String currentUnfinishedFileName = getUnfinishedActivityFileName();
        if (currentUnfinishedFileName != null) {
            if (activity == null) {
                activity = getActivityFromFileName(currentUnfinishedFileName);
            } else {
                if (activity.getActivityFileName() != null && !activity.getActivityFileName().equals(currentUnfinishedFileName)) {
                    activity = getActivityFromFileName(currentUnfinishedFileName);
                }
            }
            return activity;
        } else {
            return null;
        }
    }

    private String getUnfinishedActivityFileName() {
        if (unfinishedActivityFileName == null) {
            unfinishedActivityFileName = SUDASharedPreferences.getUnfinishedActivityFilename();
        }
        return unfinishedActivityFileName;
    }

    /**
     * Writes the preference first and then the field, so both hold the same name; null clears
     * both.
     */
    public void setUnfinishedActivityFileName(String unfinishedActivityFileName) {
        SUDASharedPreferences.saveUnfinishedActivityFileName(unfinishedActivityFileName);
        this.unfinishedActivityFileName = unfinishedActivityFileName;
    }

    /**
     * The deep clone is taken before any thread switch, so the write sees the activity as it was
     * at call time. On the main thread the write runs in an AsyncTask and the listener is called
     * back on the main thread. On any other thread the write is synchronous and the listener runs
     * on the caller's thread. The listener gets the clone, not the argument.
     */
    public void saveActivity(SudaActivity activity, DefaultReadyListener<SudaActivity> listener) {
        SudaActivity activityClone = cloner.deepClone(activity);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            AsyncTask<SudaActivity, Void, SudaActivity> asyncTask = new AsyncTask<SudaActivity, Void, SudaActivity>() {
                @Override
                protected SudaActivity doInBackground(SudaActivity... sudaActivities) {
                    SudaActivity activityToSave = sudaActivities[0];
                    saveFile(activityToSave.getActivityFileName(), activityToSave);
                    return activityToSave;
                }

                @Override
                protected void onPostExecute(SudaActivity sudaActivity) {
                    super.onPostExecute(sudaActivity);
                    if (listener != null){
                        listener.onReadyObject(sudaActivity);
                    }
                }
            };
            asyncTask.execute(activityClone);
        } else {
            saveFile(activityClone.getActivityFileName(), activityClone);
            if (listener != null) {
                listener.onReadyObject(activityClone);
            }
        }
    }

    /**
     * The lock covers the cloning and either the synchronous write or the scheduling of the
     * AsyncTask, not a background write that runs later.
     */
    public synchronized void saveActivity(SudaActivity activity) {
        saveActivity( activity, null );
    }

    /**
     * Off the main thread, loads every key starting with 'activity_', which includes the
     * unfinished activity while its key exists. getActivityFromFileName deletes keys that load as
     * null, and those are left out. The listener gets the list on the main thread.
     */
    public void getDraftActivities(DefaultReadyListener<List<SudaActivity>> listener) {
        AsyncTask<Void, Void, List<SudaActivity>> task = new AsyncTask<Void, Void, List<SudaActivity>>() {
            @Override
            protected List<SudaActivity> doInBackground(Void... voids) {
                List<String> activityFileNames = new ArrayList<>();
                activityFileNames.addAll(StreamSupport.stream(listFiles()).filter(fileName -> fileName.startsWith(ACTIVITY_PREFIX)).collect(Collectors.toList()));

                List<SudaActivity> fileActivities = new ArrayList<>();
                fileActivities.addAll(StreamSupport.stream(activityFileNames).map(SUDLocalActivityStore.this::getActivityFromFileName).filter(activity -> activity != null).collect(Collectors.toList()));
                return fileActivities;
            }

            @Override
            protected void onPostExecute(List<SudaActivity> sudaActivities) {
                super.onPostExecute(sudaActivities);
                listener.onReadyObject(sudaActivities);
            }
        };
        task.execute();
    }

    /**
     * Works like getDraftActivities, but for keys starting with 'ao_'.
     */
    public void getOfflineActivities(DefaultReadyListener<List<SudaActivity>> listener) {
        AsyncTask<Void, Void, List<SudaActivity>> task = new AsyncTask<Void, Void, List<SudaActivity>>() {
            @Override
            protected List<SudaActivity> doInBackground(Void... voids) {
                List<String> activityFileNames = new ArrayList<>();
                activityFileNames.addAll(StreamSupport.stream(listFiles()).filter(fileName -> fileName.startsWith(OFFLINE_ACTIVITY_PREFIX)).collect(Collectors.toList()));

                List<SudaActivity> fileActivities = new ArrayList<>();
                fileActivities.addAll(StreamSupport.stream(activityFileNames).map(SUDLocalActivityStore.this::getActivityFromFileName).filter(activity -> activity != null).collect(Collectors.toList()));
                return fileActivities;
            }

            @Override
            protected void onPostExecute(List<SudaActivity> sudaActivities) {
                super.onPostExecute(sudaActivities);
                listener.onReadyObject(sudaActivities);
            }
        };
        task.execute();
    }

    /**
     * Counts keys without loading them and skips names ending in 'bak'; draft track point keys
     * start with 'draft_' and are not counted either.
     */
    public int getDraftCount() {
        return StreamSupport.stream(listFiles()).filter(fileName -> fileName.startsWith(ACTIVITY_PREFIX) && !fileName.endsWith("bak")).collect(Collectors.toList()).size();
    }

    public int getOfflineActivitiesCount() {
        return StreamSupport.stream(listFiles()).filter(fileName -> fileName.startsWith(OFFLINE_ACTIVITY_PREFIX) && !fileName.endsWith("bak")).collect(Collectors.toList()).size();
    }

    /**
     * Saves the activity, clears the unfinished pointer and adds the file name to the draft name
     * set in preferences. It then drops the cached activity, so getUnfinishedActivity returns null
     * until a new pointer is set.
     */
    public SudaActivity finishAndMoveToDraftUnfinishedActivity(SudaActivity sudaActivity) {
        saveActivity(sudaActivity);

        setUnfinishedActivityFileName(null);

        Set<String> fileNamespreferences = SUDASharedPreferences.getDraftActivitiesFileNames();
        fileNamespreferences.add(sudaActivity.getActivityFileName());
        SUDASharedPreferences.saveDraftActivitiesFileNames(fileNamespreferences);

        activity = null;
        return sudaActivity;
    }

    /**
     * An object id "abc" gives "ao_abc"; a null id gets a random UUID, so each such call yields a
     * different name.
     */
    public String getOfflineActivityFileNameForActivityObjectId(String objectId) {
        String objectIdString = objectId == null ? UUID.randomUUID().toString() : objectId;
        return OFFLINE_ACTIVITY_PREFIX + objectIdString;
    }


    /**
     * Order matters. The file name must be set before createDraftTrackFile derives the draft key
     * from it, and the pointer is set last, after the track data has been moved out. The returned
     * activity comes from getUnfinishedActivity, which may reload it from storage.
     */
    public SudaActivity createUnfinishedActivityFromActivity(SudaActivity sudaActivity) {
        String filename = generateActivityFileNameWithUUID(sudaActivity.getActivityUuid());
        Log.e("createUnfinished", filename);
        sudaActivity.setActivityFileName(filename);

        createDraftTrackFile(sudaActivity);
        createCurrentTrackFile(sudaActivity);

        if (SUDConfiguration.getInstance().isGPXDebugMode()) {
            createDebugTrackFile(sudaActivity);
        }

        setUnfinishedActivityFileName(filename);
        return getUnfinishedActivity();
    }

    /**
     * Moves an embedded track out of the activity into currentTrack, tags it with the activity
     * UUID and saves the activity without it; otherwise it starts an empty track that is not
     * restored from storage.
     */
    public SUDTrack createCurrentTrackFile(SudaActivity sudaActivity) {
        if (sudaActivity.getTrack() != null) {
            currentTrack = sudaActivity.getTrack();
            currentTrack.setActivityUUID(sudaActivity.getActivityUuidString());
            sudaActivity.setTrack(null);
            saveActivity(sudaActivity);
        } else {
            currentTrack = new SUDTrack(sudaActivity.getActivityUuidString());
        }

        return currentTrack;
    }

    /**
     * Acts only for activities in debug mode; otherwise it returns whatever debugTrack already
     * holds, which may be null.
     */
    public SUDTrack createDebugTrackFile(SudaActivity sudaActivity) {
        if (sudaActivity.isDebugMode()) {
            if (sudaActivity.getDebugTrack() != null) {
                debugTrack = sudaActivity.getDebugTrack();
                debugTrack.setDebugMode(true);
                debugTrack.setActivityUUID(sudaActivity.getActivityUuidString());
                sudaActivity.setDebugTrack(null);
                saveActivity(sudaActivity);
            } else {
                debugTrack = new SUDTrack(sudaActivity.getActivityUuidString());
                debugTrack.setDebugMode(true);
            }
        }
        return debugTrack;
    }

    /**
     * Writes the draft sub-object synchronously under 'draft_' plus the activity file name, for
     * example "draft_activity_<uuid>", then detaches it so the activity is saved without it.
     */
    public SudaActivity createDraftTrackFile(SudaActivity sudaActivity) {
        if (sudaActivity.getDraftActivity() != null) {
            sudaActivity.setDraftTrackPointFileName("draft_" + sudaActivity.getActivityFileName());

            saveFile(sudaActivity.getDraftTrackPointFileName(), sudaActivity.getDraftActivity());
            sudaActivity.setDraftActivity(null);
        }
        saveActivity(sudaActivity);
        return sudaActivity;
    }


    public String generateActivityFileNameWithUUID(UUID uuid) {
        return ACTIVITY_PREFIX + uuid.toString();
    }

    public String generateManualActivityFileNameWithUUID(UUID uuid) {
        return MANUAL_ACTIVITY_PREFIX + uuid.toString();
    }

    /**
     * Null when the file is missing or holds another type; a type mismatch is reported to
     * Crashlytics.
     */
    public SudaActivity getDraftActivityWithActivity(SudaActivity sudaActivity) {
        SudaActivity draftActivity = null;
        try {
            draftActivity = readFile(sudaActivity.getDraftTrackPointFileName());
        } catch (ClassCastException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return draftActivity;
    }

    /**
     * Returns null when there is no current user or no activity. The copy gets its key from the
     * activity's objectId, so saving again with the same id overwrites the same key.
     */
    public SudaActivity saveOfflineActivity(SudaActivity activity) {
        if (SUDUserManager.getInstance().getCurrentUser() == null){
            return null;
        }

        if (activity == null) {
            return null;
        }

        SudaActivity activityToSave = new SudaActivity(activity);
        String fileName = getOfflineActivityFileNameForActivityObjectId(activity.objectId);

        activityToSave.setActivityFileName(fileName);
        saveActivity(activityToSave);
        AppController.getInstance().getRepository().updateOfflineActivityCounter(1);
        return activityToSave;
    }

    public SudaActivity getOfflineActivityForActivityObjectId(String activityObjectId) {
        return getOfflineActivityFromFileName(getOfflineActivityFileNameForActivityObjectId(activityObjectId));
    }

    public SudaActivity getOfflineActivityFromFileName(String fileName) {
        return getActivityFromFileName(fileName);
    }

    /**
     * A ClassCastException means the key holds something other than a SudaActivity, so the gzip
     * form is tried. When the result is still null the key is deleted, which removes an unreadable
     * activity from storage and from later listings.
     */
    public SudaActivity getActivityFromFileName(String fileName) {
        SudaActivity activity = null;
        try {
            activity = readFile(fileName);
        } catch (ClassCastException e){
            activity = getActivityCompress(fileName);
        }
        if (activity == null) {
            Log.e("getActivityFromFileName", "SudaActivity is null");
            deleteActivityWithFileName(fileName);
        }
        return activity;
    }

    /**
     * Expects the key to hold a byte array of gzip-compressed Java serialization of a
     * SudaActivity; read and class errors are reported to Crashlytics and give null.
     */
    public SudaActivity getActivityCompress(String filename)
    {
        SudaActivity activity = null;

        try {
            byte[] datos = (byte[]) readFile(filename);
            ByteArrayInputStream bis = new ByteArrayInputStream(datos);
            GZIPInputStream gzipIn = new GZIPInputStream(bis);
            ObjectInputStream ois = new ObjectInputStream(gzipIn);
            activity = (SudaActivity) ois.readObject();
            ois.close();
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return activity;
    }

}
