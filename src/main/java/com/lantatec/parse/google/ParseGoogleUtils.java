package com.lantatec.parse.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.Map;

import bolts.Task;

/**
 * Parse log-in with a Google account. initialize takes the signed-in account; logIn sends its id
 * and id token as the "google" auth data to ParseUser.logInWithInBackground, which logs in the
 * user linked to that account or signs up a new one.
 */
public final class ParseGoogleUtils {

    private static final String AUTH_TYPE = "google";

    private static GoogleController controller;
    private static boolean callbackRegistered;

    private ParseGoogleUtils() {
    }

    /**
     * Must be called with the account before logIn. The first call also registers the "google"
     * authentication type with Parse, which accepts stored auth data when a session is restored.
     */
    public static synchronized void initialize(GoogleSignInAccount account) {
        controller = new GoogleController(account);
        if (!callbackRegistered) {
            ParseUser.registerAuthenticationCallback(AUTH_TYPE, authData -> true);
            callbackRegistered = true;
        }
    }

    /**
     * The callback runs on the main thread with the user, or with the error; a cancelled log-in
     * gives neither.
     */
    public static void logIn(LogInCallback callback) {
        if (controller == null) {
            throw new IllegalStateException("ParseGoogleUtils.initialize must be called before logIn");
        }
        controller.authenticateAsync()
                .onSuccessTask(task -> {
                    Map<String, String> authData = task.getResult();
                    return ParseUser.logInWithInBackground(AUTH_TYPE, authData);
                })
                .continueWith(task -> {
                    if (callback != null) {
                        if (task.isCancelled()) {
                            callback.done(null, null);
                        } else if (task.isFaulted()) {
                            Exception error = task.getError();
                            callback.done(null, error instanceof ParseException
                                    ? (ParseException) error
                                    : new ParseException(error));
                        } else {
                            callback.done(task.getResult(), null);
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }
}
