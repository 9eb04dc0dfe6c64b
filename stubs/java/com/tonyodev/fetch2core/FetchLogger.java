/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2core;

import android.util.Log;

/** Logger that writes to logcat under the given tag, only when enabled. */
public class FetchLogger implements Logger {

    private final boolean enabled;
    private final String tag;

    public FetchLogger(boolean enabled, String tag) {
        this.enabled = enabled;
        this.tag = tag;
    }

    @Override
    public void d(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    @Override
    public void e(String message, Throwable throwable) {
        if (enabled) {
            Log.e(tag, message, throwable);
        }
    }
}
