/*
 * Wraps Android SharedPreferences in static getters and setters for flags, counters and small
 * saved objects. These are spread over three stores picked by TypeSharedPreference: a per-user
 * file, the default preferences and an internal file. Every accessor goes through
 * getSharedPreferences, which returns null for the per-user store when no user is logged in, so
 * the user-store methods depend on a current user. Lists and objects are saved as JSON strings
 * through Gson, and the recent-sports list relies on SUDArrayList for its newest-first, five-item
 * shape. The nested TrackAction keeps timestamps, counters and a version code in the default store
 * and combines them in shouldShow to decide whether enough days and a newer version code have
 * passed.
 */
package com.welnetra.sudaapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.BuildConfig;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.collections.HomeFeed;
import com.welnetra.sudaapp.models.trash.TrashConfig;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SUDASharedPreferences {

    /**
     * Pretty-printing Gson used only for the recent-sports JSON; the other object saves build a
     * plain new Gson per call, so their stored strings are compact.
     */
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public enum RateLastAction {LATER, FEEDBACK}

    //What type of shared preferences we want.
    public enum TypeSharedPreference {
        /**
         * TYPE_USER maps to a file named after the current user's objectId, TYPE_GENERAL to the
         * app's default preferences and TYPE_INTERNAL to the private file "appInternal".
         */
        TYPE_USER, TYPE_GENERAL, TYPE_INTERNAL
    }

    // Keys for managing preferences.
    private static final String SUDA_PLANE_MODE_ALERT = "plain-mode-alert";
    private static final String SUDA_OFFLINE_ACTIVITIES_FILE_NAME = "activity-offline-file-names";
    private static final String SUDA_UNFINISHED_ACTIVITY_FILENAME = "unfinished-activity";

    //General info needed at runtime
    private static final String SUDA_FIRST_TIME = "first-time";
    private static final String SUDA_FIRST_TIME_LAUNCH = "first-time-launch";
    private static final String SUDA_FIRST_TIME_HUAWEI_DEVICE = "first-time-huawei-device";
    private static final String SUDA_FIRST_TIME_RECORD_NO_PHOTOS = "first-time-no-photos";
    private static final String SUDA_FIRST_TIME_SPOTLIGHT_RECORDER = "first-time-recorder";

    private static final String SUDA_MIGRATED_DRAFTS = "worker-activity";
    private static final String SUDA_HELP_VIEWED = "help-viewed";

    private static final String SUDA_DRAFT_ACTIVITIES_FILE_NAME = "activity-file-names";
    private static final String SUDA_RECENT_SPORTS = "recent-sports";

    // USER TRACK ACTION
    private static final String SUDA_TRACK_ACTION_PREFIX = "user-track-action-";
    private static final String SUDA_WAYPOINT_ENABLE = "help-viewed";
    private static final String SUDA_RECORDING_SOUNDS = "suda-recording-sounds";
    private static final String SUDA_TTS_AUTORUN = "suda-tts-autorun";

    // Last known location
    private static final String SUDA_LAST_LATITUDE = "last-latitude";
    private static final String SUDA_LAST_LONGITUDE = "last-longitude";
    private static final String SUDA_HOME_FEED = "selected-home-feed";
    private static final String SUDA_TRASH_CONFIG = "suda-trash-config";

    /**
     * General first time value, migrated from the general to the internal preferences.
     */
    public static boolean isFirstTime() {

        // One-time migration: if the value still sits in the general store, it is copied into the
        // internal store and then deleted, so later calls read only the internal one. The copy
        // comes before the removal so the value is not lost, and apply updates the in-memory map
        // at once, so the read below already sees it.
        if (getSharedPreferences(TypeSharedPreference.TYPE_GENERAL).contains(SUDA_FIRST_TIME)) {
            setFirstTime(getSharedPreferences(TypeSharedPreference.TYPE_GENERAL).getBoolean(SUDA_FIRST_TIME, true));
            getSharedPreferences(TypeSharedPreference.TYPE_GENERAL).edit().remove(SUDA_FIRST_TIME).apply();
        }

        // Defaults to true when the key was never written and there was nothing to migrate.
        boolean isFirstTime = getSharedPreferences(TypeSharedPreference.TYPE_INTERNAL).getBoolean(SUDA_FIRST_TIME, true);
        Log.i("GET FIRST TIME", SUDA_FIRST_TIME + " " + isFirstTime);
        return isFirstTime;
    }

    /**
     * apply writes to disk asynchronously, while later reads in the same process see the new value
     * immediately.
     */
    public static void setFirstTime(boolean firstTime) {
        SharedPreferences.Editor editor = getSharedPreferences(TypeSharedPreference.TYPE_INTERNAL).edit();
        editor.putBoolean(SUDA_FIRST_TIME, firstTime);
        Log.i("SET FIRST TIME", SUDA_FIRST_TIME + " " + firstTime);
        editor.apply();
    }

    /**
     * First time for Alert for no photos
     */
    public static boolean isFirstTimeNoPhotos() {
        // Per-user flag that defaults to true; setFirstTimeNoPhotos can only store false, so once
        // set it stays false for that user.
        return getSharedPreferences(TypeSharedPreference.TYPE_USER).getBoolean(SUDA_FIRST_TIME_RECORD_NO_PHOTOS, true);
    }

    public static void setFirstTimeNoPhotos() {
        SharedPreferences.Editor editor = getSharedPreferences(TypeSharedPreference.TYPE_USER).edit();
        editor.putBoolean(SUDA_FIRST_TIME_RECORD_NO_PHOTOS, false);
        editor.apply();
    }

    public static boolean isWaypointEnabled() {
        return getSharedPreferences(TypeSharedPreference.TYPE_USER).getBoolean(SUDA_WAYPOINT_ENABLE, false);
    }

    /**
     * Uses commit, so the write is synchronous and the returned boolean tells whether it reached
     * disk.
     */
    public static boolean setWaypointEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSharedPreferences(TypeSharedPreference.TYPE_USER).edit();
        editor.putBoolean(SUDA_WAYPOINT_ENABLE, enabled);
        return editor.commit();
    }

    /**
     * First time for the Huawei device specific message.
     */
    public static boolean isFirstTimeHuaweiDevice() {
        return getSharedPreferences(TypeSharedPreference.TYPE_USER).getBoolean(SUDA_FIRST_TIME_HUAWEI_DEVICE, true);
    }

    public static void setFirstTimeHuaweiDevice() {
        SharedPreferences.Editor editor = getSharedPreferences(TypeSharedPreference.TYPE_USER).edit();
        editor.putBoolean(SUDA_FIRST_TIME_HUAWEI_DEVICE, false);
        editor.apply();
    }

    public static void setTTSAutorun(boolean val) {
        SharedPreferences.Editor editor = getSharedPreferences(TypeSharedPreference.TYPE_USER).edit();
        editor.putBoolean(SUDA_TTS_AUTORUN, val);
        editor.apply();
    }

    public static boolean isTTSAutorun() {
        // Defaults to true for a user who has never set it.
        return getSharedPreferences(TypeSharedPreference.TYPE_USER).getBoolean(SUDA_TTS_AUTORUN, true);
    }

    /**
     * First time for the recorder spotlight
     */
    public static boolean isFirstTimeRecorder() {
        return getSharedPreferences(TypeSharedPreference.TYPE_USER).getBoolean(SUDA_FIRST_TIME_SPOTLIGHT_RECORDER, true);
    }

    public static void setFirstTimeRecorder() {
        SharedPreferences.Editor editor = getSharedPreferences(TypeSharedPreference.TYPE_USER).edit();
        editor.putBoolean(SUDA_FIRST_TIME_SPOTLIGHT_RECORDER, false);
        editor.apply();
    }

    /**
     * Keeps its counters and timestamps in the general store, so they are shared by every user on
     * the device rather than kept per user.
     */
    public static class TrackAction {


        SharedPreferences preferences;

        private static TrackAction instance;

        /**
         * Creates the shared instance lazily on the first call; the constructor is also public,
         * but any instance reads the same general store.
         */
        public static TrackAction getInstance() {
            if (instance == null) {
                instance = new TrackAction();
            }
            return instance;
        }

        public TrackAction() {
            // The store is fetched once here and reused by every method below.
            preferences = getSharedPreferences(TypeSharedPreference.TYPE_GENERAL);
        }


        public long getTimeSinceRateShow(){
            // Returns the raw epoch-millisecond timestamp written by markLastTimeRateShow, not an
            // elapsed time; 0 when never marked.
            return preferences.getLong(SUDA_TRACK_ACTION_PREFIX + "time", 0);
        }

        public long getTimeSinceFeedbackShow(){
            return preferences.getLong(SUDA_TRACK_ACTION_PREFIX + "feedback", 0);
        }

        /**
         * Days elapsed since the stored rate timestamp, truncated by toDays, so 47 hours ago gives
         * 1. When nothing is stored the timestamp is 0 and the result is the days since the epoch,
         * tens of thousands.
         */
        public long getDaysFromLastRateShow(){
            long lastTime = getTimeSinceRateShow();

            Date currentTime = new Date();

            long diff =  currentTime.getTime() - lastTime;
            long daysDiff = TimeUnit.MILLISECONDS.toDays(diff);
            Log.d("TrackAction","Days diff: "+ daysDiff);

            return daysDiff;
        }


        /**
         * Same computation as getDaysFromLastRateShow, using the timestamp written by
         * markLastTimeFeedbackShow.
         */
        public long getDaysFromLastFeedbackShow(){
            long lastTime = getTimeSinceFeedbackShow();

            Date currentTime = new Date();

            long diff =  currentTime.getTime() - lastTime;
            long daysDiff = TimeUnit.MILLISECONDS.toDays(diff);
            Log.d("TrackAction","Days diff: "+ daysDiff);

            return daysDiff;
        }

        public int getVersionFeedbackMarked(){
            // Defaults to -1 when feedback was never marked, so any non-negative current version
            // code compares as newer.
            int versionCode = preferences.getInt(SUDA_TRACK_ACTION_PREFIX + "feedback-version", -1);
            Log.d("TrackAction", "Feedback version: " + versionCode);
            return versionCode;
        }

        /**
         * Stores the current time in milliseconds; commit writes synchronously and returns whether
         * it succeeded.
         */
        public boolean markLastTimeRateShow(){
            SharedPreferences.Editor editor = preferences.edit();
            Date currentDate = new Date();
            editor.putLong(SUDA_TRACK_ACTION_PREFIX + "time", currentDate.getTime());
            return editor.commit();
        }

        public boolean markLastTimeFeedbackShow(){
            SharedPreferences.Editor editor = preferences.edit();
            Date currentDate = new Date();
            // Timestamp and version code go into one editor, so the single commit below writes
            // both together.
            editor.putLong(SUDA_TRACK_ACTION_PREFIX + "feedback", currentDate.getTime());
            // Current app version code
            editor.putInt(SUDA_TRACK_ACTION_PREFIX + "feedback-version", BuildConfig.VERSION_CODE);
            return editor.commit();
        }


        public boolean increaseFavoriteActionCount() {
            // Read, increment, write: the count starts from 0 when absent, so the first call
            // stores 1.
            int count = preferences.getInt(SUDA_TRACK_ACTION_PREFIX + "favorite", 0);
            SharedPreferences.Editor editor = preferences.edit();
            count++;
            editor.putInt(SUDA_TRACK_ACTION_PREFIX + "favorite", count);
            return editor.commit();
        }

        public int getFavoriteActionCount() {
            int count = preferences.getInt(SUDA_TRACK_ACTION_PREFIX + "favorite", 0);
            Log.i("TrackAction", "Favorites: " + count);
            return count;
        }


        public boolean increaseImportActionCount() {
            // Same read-increment-commit pattern as the favorite counter, under its own key.
            int count = preferences.getInt(SUDA_TRACK_ACTION_PREFIX + "import", 0);
            SharedPreferences.Editor editor = preferences.edit();
            count++;
            editor.putInt(SUDA_TRACK_ACTION_PREFIX + "import", count);
            return editor.commit();
        }

        public int getImportActionCount() {
            int count = preferences.getInt(SUDA_TRACK_ACTION_PREFIX + "import", 0);
            Log.i("TrackAction", "Imports: " + count);
            return count;
        }





        public boolean isActualVersionAfterFeedbackVersion(){
            Log.i("TrackAction", "Current: " + BuildConfig.VERSION_CODE + " Marked: " + getVersionFeedbackMarked());
            // Compared with the version code written in markLastTimeFeedbackShow. After marking,
            // this stays false until the version code is raised.
            return BuildConfig.VERSION_CODE > getVersionFeedbackMarked();
        }

        /**
         * True only when the rate and feedback timestamps are each at least their configured
         * minimum days old and the current version code is above the one marked with feedback.
         * Example: rate shown 10 days ago with a minimum of 7, feedback never marked and version
         * 12: 10 >= 7, the days since the epoch clear the feedback minimum, and 12 > -1, so it
         * returns true.
         */
        public boolean shouldShow(){

            /* DAYS */
            boolean isDueToShowAgain = getInstance().getDaysFromLastRateShow() >= SUDConfiguration.getInstance().getRateDialogMinimumDaysToShowAgain();
            boolean isDueToShowAgainFeedback = getInstance().getDaysFromLastFeedbackShow() >= SUDConfiguration.getInstance().getRateDialogMinimumDaysToShowAgainAfterFeedback();
            return isDueToShowAgain  && isDueToShowAgainFeedback && isActualVersionAfterFeedbackVersion();
        }
    }

    /**
     * Shares its key with increasePlainMode and defaults to 1, so the first increase stores 2.
     */
    public static int getRecorderViewed(){
        return getSharedPreferences(TypeSharedPreference.TYPE_USER).getInt(SUDA_PLANE_MODE_ALERT, 1);
    }

    /**
     * Per-user counter raised with a synchronous commit; returns whether the write succeeded.
     */
    public static boolean increasePlainMode() {
        SharedPreferences preferences = getSharedPreferences(TypeSharedPreference.TYPE_USER);
        int count = preferences.getInt(SUDA_PLANE_MODE_ALERT, 1);
        SharedPreferences.Editor editor = preferences.edit();
        count++;
        editor.putInt(SUDA_PLANE_MODE_ALERT, count);
        return editor.commit();
    }

    /**
     * Keeps a newest-first list of at most five recent sports with no repeated sport: entries
     * whose Sport equals the new one are removed, then SUDArrayList.add puts the new pair at the
     * front and drops anything past the fifth. Example: [A, B, C, D, E] plus C becomes [C, A, B,
     * D, E], and [A, B, C, D, E] plus F becomes [F, A, B, C, D].
     */
    public static void addRecentSport(final Pair<Long, Sport> sport) {
        final SUDArrayList<Pair<Long, Sport>> stored = getRecentSports();
        // Removing through the iterator lets elements be deleted during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Pair<Long, Sport>> iterator = stored.iterator(); iterator.hasNext(); ) {
            Pair<Long, Sport> element = iterator.next();
            if (element.second.equals(sport.second)) {
                iterator.remove();
            }
        }
        stored.add(sport);
        SharedPreferences preferences = getSharedPreferences(TypeSharedPreference.TYPE_USER);
        // With no logged-in user nothing is saved; getRecentSports above already covered the
        // missing store by reading an empty list.
        if (preferences == null) return;
        SharedPreferences.Editor editor = preferences.edit();
        final String sportsAsString = gson.toJson(stored);
        Log.e(SUDA_RECENT_SPORTS, "SAVE: " + sportsAsString);
        editor.putString(SUDA_RECENT_SPORTS, sportsAsString);
        editor.apply();
    }

    public static SUDArrayList<Pair<Long, Sport>> getRecentSports() {
        Type typePair = new TypeToken<SUDArrayList<Pair<Long, Sport>>>() {
        }.getType();
        final SharedPreferences preferences = getSharedPreferences(TypeSharedPreference.TYPE_USER);
        // Falls back to an empty JSON array when there is no user or nothing stored, so callers
        // get an empty list rather than null.
        final String sports = preferences != null ? preferences.getString(SUDA_RECENT_SPORTS, "[]") : "[]";
        Log.d(SUDA_RECENT_SPORTS, "GET: " + sports);
        return gson.fromJson(sports, typePair);
    }

    public static void saveDraftActivitiesFileNames(Set<String> activityFilesName) {
        SharedPreferences.Editor editor = getSharedPreferences(TypeSharedPreference.TYPE_USER).edit();
        editor.putStringSet(SUDA_DRAFT_ACTIVITIES_FILE_NAME, activityFilesName);
        editor.apply();
    }

    public static void saveRecordingSoundActive(boolean recordingSoundsActive) {
        SharedPreferences.Editor editor = getSharedPreferences(TypeSharedPreference.TYPE_USER).edit();
        editor.putBoolean(SUDA_RECORDING_SOUNDS, recordingSoundsActive);
        editor.apply();
    }

    public static boolean isRecordingSoundActive() {
        return getSharedPreferences(TypeSharedPreference.TYPE_USER).getBoolean(SUDA_RECORDING_SOUNDS, true);
    }

    public static Set<String> getDraftActivitiesFileNames() {
        // An absent key yields a new empty set; under the SharedPreferences contract a set read
        // back from the store must not be modified in place.
        return getSharedPreferences(TypeSharedPreference.TYPE_USER).getStringSet(SUDA_DRAFT_ACTIVITIES_FILE_NAME, new HashSet<String>());
    }

    public static void saveUnfinishedActivityFileName(String activityFileName) {
        SharedPreferences.Editor editor = getSharedPreferences(TypeSharedPreference.TYPE_USER).edit();
        editor.putString(SUDA_UNFINISHED_ACTIVITY_FILENAME, activityFileName);
        // commit writes synchronously, so the name is on disk when this returns; its result is not
        // checked.
        editor.commit();
    }

    public static String getUnfinishedActivityFilename() {
        // Null when no unfinished file name was saved for this user.
        return getSharedPreferences(TypeSharedPreference.TYPE_USER).getString(SUDA_UNFINISHED_ACTIVITY_FILENAME, null);
    }

    //Gets the Shared Preferences based on its type.
    public static SharedPreferences getSharedPreferences(TypeSharedPreference typeSharedPreference) {
        // Stays null for TYPE_USER when there is no current user or objectId; the methods that
        // call edit or a getter on the result without a check therefore need a logged-in user.
        SharedPreferences sharedPreferences = null;
        switch (typeSharedPreference) {
            case TYPE_USER:
                String objectId = null;
                try {
                    // requireNonNull turns a missing current user into a NullPointerException,
                    // which is caught below so objectId stays null.
                    objectId = Objects.requireNonNull(SUDUserManager.getInstance().getCurrentUser()).objectId;
                } catch (NullPointerException exception) {
                    //No logged in user.
                }
                if (objectId != null) {
                    // The file is named after the user's objectId, so each user on the device gets
                    // separate values.
                    sharedPreferences = AppController.getInstance().getSharedPreferences(objectId, Context.MODE_PRIVATE);
                }
                break;
            case TYPE_GENERAL:
                // Default preferences of the application context, shared by all users on the
                // device.
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
                break;
            case TYPE_INTERNAL:
                sharedPreferences = AppController.getInstance().getSharedPreferences("appInternal", Context.MODE_PRIVATE);
                break;
        }
        return sharedPreferences;
    }

    public static boolean isFirstLaunch() {
        // Kept in the internal store, so it is not tied to a user, and it defaults to true until
        // setFirstLaunch runs.
        return getSharedPreferences(TypeSharedPreference.TYPE_INTERNAL).getBoolean(SUDA_FIRST_TIME_LAUNCH, true);
    }

    public static void setFirstLaunch() {
        SharedPreferences.Editor editor = getSharedPreferences(TypeSharedPreference.TYPE_INTERNAL).edit();
        editor.putBoolean(SUDA_FIRST_TIME_LAUNCH, false);
        editor.apply();
    }

    public static void saveCanceledWorker(final boolean canceled) {
        SharedPreferences.Editor editor = getSharedPreferences(TypeSharedPreference.TYPE_USER).edit();
        // Saved in the per-user store under SUDA_MIGRATED_DRAFTS; isCanceledWorker reads it back
        // and gives false when never saved.
        editor.putBoolean(SUDA_MIGRATED_DRAFTS, canceled);
        editor.apply();
    }

    public static void saveHelpViewed() {
        // Written to the general store, so once help is viewed isHelpViewed returns true for every
        // user on the device.
        SharedPreferences.Editor editor = getSharedPreferences(TypeSharedPreference.TYPE_GENERAL).edit();
        editor.putBoolean(SUDA_HELP_VIEWED, true);
        editor.apply();
    }

    public static boolean isHelpViewed() {
        return getSharedPreferences(TypeSharedPreference.TYPE_GENERAL).getBoolean(SUDA_HELP_VIEWED, false);
    }


    public static boolean isCanceledWorker() {
        return getSharedPreferences(TypeSharedPreference.TYPE_USER).getBoolean(SUDA_MIGRATED_DRAFTS, false);
    }

    public static void saveLastLocation(double latitude, double longitude) {
        SharedPreferences.Editor editor = getSharedPreferences(TypeSharedPreference.TYPE_INTERNAL).edit();
        // SharedPreferences has no double type, so both coordinates are kept as strings that hold
        // the full double value, and one apply writes them together.
        editor.putString(SUDA_LAST_LATITUDE, String.valueOf(latitude));
        editor.putString(SUDA_LAST_LONGITUDE, String.valueOf(longitude));
        editor.apply();
    }

    public static Location getLastLocation() {
        SharedPreferences sp = getSharedPreferences(TypeSharedPreference.TYPE_INTERNAL);
        // The defaults parse as 0.0 because Double.parseDouble accepts a trailing d suffix, so a
        // location never saved comes back as latitude 0 and longitude 0 instead of throwing.
        String lastLatitude = sp.getString(SUDA_LAST_LATITUDE, "0.0d");
        String lastLongitude = sp.getString(SUDA_LAST_LONGITUDE, "0.0d");
        // The provider string only labels the returned Location; no location service is queried.
        Location location = new Location("SUDA");
        location.setLatitude(Double.parseDouble(lastLatitude));
        location.setLongitude(Double.parseDouble(lastLongitude));
        return location;
    }

    public static boolean saveSelectedHomeFeed(HomeFeed homeFeed) {
        SharedPreferences sharedPreferences = getSharedPreferences(TypeSharedPreference.TYPE_USER);
        // Returns false without writing when there is no logged-in user; otherwise returns the
        // result of the synchronous commit.
        if (sharedPreferences != null) {
            SharedPreferences.Editor spEditor = sharedPreferences.edit();
            spEditor.putString(SUDA_HOME_FEED, new Gson().toJson(homeFeed));
            return spEditor.commit();
        } else return false;
    }

    /**
     * Same pattern as saveSelectedHomeFeed, with the config stored as compact JSON under its own
     * key.
     */
    public static boolean saveTrashConfig(TrashConfig trashConfig) {
        SharedPreferences sharedPreferences = getSharedPreferences(TypeSharedPreference.TYPE_USER);
        if (sharedPreferences != null) {
            SharedPreferences.Editor spEditor = sharedPreferences.edit();
            spEditor.putString(SUDA_TRASH_CONFIG, new Gson().toJson(trashConfig));
            return spEditor.commit();
        } else return false;
    }

    /**
     * Null when there is no user or no config saved; otherwise the stored JSON is parsed back into
     * a TrashConfig.
     */
    public static TrashConfig getTrashConfig() {
        SharedPreferences sharedPreferences = getSharedPreferences(TypeSharedPreference.TYPE_USER);
        if (sharedPreferences != null) {
            String trashConfigString = sharedPreferences.getString(SUDA_TRASH_CONFIG, null);
            if (trashConfigString != null) {
                return new Gson().fromJson(trashConfigString, TrashConfig.class);
            }
        }
        return null;
    }

    public static HomeFeed getSelectedHomeFeed() {
        SharedPreferences sharedPreferences = getSharedPreferences(TypeSharedPreference.TYPE_USER);
        String selectedHomeFeed = sharedPreferences != null ? sharedPreferences.getString(SUDA_HOME_FEED, "") : "";
        // An empty string, from either a missing user or a missing key, gives null; otherwise Gson
        // parses the stored JSON into a HomeFeed.
        return (selectedHomeFeed != null && selectedHomeFeed.isEmpty()) ? null : new Gson().fromJson(selectedHomeFeed, HomeFeed.class);
    }

}
