/* Stand-in for the Facebook SDK's FacebookSdk (cannot run here: no Facebook servers). Keeps the
 * application context and restores the saved current AccessToken. */
package com.facebook;

import android.content.Context;

/**
 * SDK set-up: remembers the application context and loads the cached access token.
 */
public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AccessToken.loadCurrentAccessToken(applicationContext);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
