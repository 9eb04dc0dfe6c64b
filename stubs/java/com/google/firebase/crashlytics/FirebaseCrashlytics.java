/* Stand-in for Firebase Crashlytics (cannot run here: it needs FirebaseApp and Google's servers):
 * every report, breadcrumb and setting is written to android.util.Log under the tag "Crashlytics". */
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Crash reporting entry point. Reports go to the device log instead of Crashlytics.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Logs a non-fatal exception with its stack trace. */
    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "recordException called with null");
            return;
        }
        Log.w(TAG, "non-fatal" + (collectionEnabled ? "" : " (collection disabled)"), throwable);
    }

    /** Logs a breadcrumb message. */
    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "userId=" + identifier);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "collection " + (enabled ? "enabled" : "disabled"));
    }
}
