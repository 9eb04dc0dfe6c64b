/* Stand-in for Parse's Facebook utilities, com.parse.facebook.ParseFacebookUtils (Parse SDK
 * >= 1.23, JitPack only; not served here, and Facebook log-in cannot run here). Log-in and link
 * open the in-app FacebookLoginStandInActivity through the LoginManager stand-in; its result sets
 * the current AccessToken and goes to Parse 1.17.3's real third-party auth API under "facebook"
 * with authData {id, access_token, expiration_date}. Callbacks run on the main thread. */
package com.parse.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.FacebookLoginStandInActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.parse.AuthenticationCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import bolts.Task;
import bolts.TaskCompletionSource;

/**
 * Logs Parse users in with Facebook, and links or unlinks their Facebook account.
 */
public final class ParseFacebookUtils {

    private static final String AUTH_TYPE = "facebook";
    private static final String KEY_ID = "id";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRATION_DATE = "expiration_date";

    private static final Object lock = new Object();
    private static boolean isInitialized;
    /** The log-in waiting for the stand-in activity's result, if any. */
    private static TaskCompletionSource<Map<String, String>> pendingLogin;

    /**
     * Parse calls this with the user's stored Facebook authData (null when there is none, e.g.
     * after unlinking); the current AccessToken is made to match it.
     */
    private static final AuthenticationCallback RESTORE_CALLBACK = new AuthenticationCallback() {
        @Override
        public boolean onRestore(Map<String, String> authData) {
            if (authData == null) {
                LoginManager.getInstance().logOut();
                return true;
            }
            String id = authData.get(KEY_ID);
            String token = authData.get(KEY_ACCESS_TOKEN);
            if (id == null || token == null) {
                return false;
            }
            AccessToken current = AccessToken.getCurrentAccessToken();
            if (current != null && token.equals(current.getToken())) {
                // Same session: keep its permissions and profile.
                return true;
            }
            Date expires;
            try {
                expires = dateFormat().parse(authData.get(KEY_EXPIRATION_DATE));
            } catch (Exception e) {
                return false;
            }
            AccessToken.setCurrentAccessToken(
                    new AccessToken(token, id, Collections.<String>emptyList(), expires));
            return true;
        }
    };

    private ParseFacebookUtils() {
    }

    /** @return whether the user is linked to a Facebook account (false for no user). */
    public static boolean isLinked(ParseUser user) {
        return user != null && user.isLinked(AUTH_TYPE);
    }

    /**
     * Sets up the Facebook stand-in and registers the "facebook" auth type with Parse. Call in
     * Application.onCreate after Parse is initialised.
     */
    public static void initialize(Context context) {
        synchronized (lock) {
            FacebookSdk.sdkInitialize(context);
            try {
                ParseUser.registerAuthenticationCallback(AUTH_TYPE, RESTORE_CALLBACK);
            } catch (IllegalStateException alreadyRegistered) {
                // An earlier initialize in this process registered the same callback.
            }
            isInitialized = true;
        }
    }

    /**
     * Hands on an activity result. @return true when it was the result of a Facebook log-in
     * started here.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookLoginStandInActivity.REQUEST_CODE) {
            return false;
        }
        TaskCompletionSource<Map<String, String>> login;
        synchronized (lock) {
            login = pendingLogin;
            pendingLogin = null;
        }
        if (login == null) {
            return false;
        }
        AccessToken token = FacebookLoginStandInActivity.completeLogin(resultCode, data);
        if (token == null) {
            login.trySetCancelled();
        } else {
            login.trySetResult(getAuthData(token));
        }
        return true;
    }

    /**
     * Logs in (signing up when new) with Facebook. A cancelled log-in calls back with
     * (null, null).
     */
    public static Task<ParseUser> logInWithReadPermissionsInBackground(Activity activity,
            Collection<String> permissions, LogInCallback callback) {
        checkInitialization();
        Task<ParseUser> task = authenticateAsync(activity, null, permissions).onSuccessTask(
                t -> ParseUser.logInWithInBackground(AUTH_TYPE, t.getResult()));
        return callbackOnMainThread(task, callback, true);
    }

    /** Links the user with Facebook. A cancelled log-in calls back with null. */
    public static Task<Void> linkWithReadPermissionsInBackground(ParseUser user, Activity activity,
            Collection<String> permissions, SaveCallback callback) {
        return callbackOnMainThread(linkAsync(user, activity, null, permissions), callback, true);
    }

    /** Links the user with Facebook; the fragment must pass its results to onActivityResult. */
    public static Task<Void> linkWithReadPermissionsInBackground(ParseUser user, Fragment fragment,
            Collection<String> permissions, SaveCallback callback) {
        return callbackOnMainThread(linkAsync(user, null, fragment, permissions), callback, true);
    }

    /** Unlinks the user from Facebook and saves the user. */
    public static Task<Void> unlinkInBackground(ParseUser user, SaveCallback callback) {
        checkInitialization();
        return callbackOnMainThread(user.unlinkFromInBackground(AUTH_TYPE), callback, false);
    }

    private static Task<Void> linkAsync(final ParseUser user, Activity activity, Fragment fragment,
            Collection<String> permissions) {
        checkInitialization();
        return authenticateAsync(activity, fragment, permissions).onSuccessTask(
                t -> user.linkWithInBackground(AUTH_TYPE, t.getResult()));
    }

    /** Opens the log-in stand-in; the task ends with the authData, or cancelled. */
    private static Task<Map<String, String>> authenticateAsync(Activity activity, Fragment fragment,
            Collection<String> permissions) {
        if (permissions == null) {
            permissions = Collections.emptyList();
        }
        TaskCompletionSource<Map<String, String>> login = new TaskCompletionSource<>();
        synchronized (lock) {
            if (pendingLogin != null) {
                pendingLogin.trySetCancelled();
            }
            pendingLogin = login;
        }
        if (activity != null) {
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(fragment, permissions);
        }
        return login.getTask();
    }

    private static Map<String, String> getAuthData(AccessToken token) {
        Map<String, String> authData = new HashMap<>();
        authData.put(KEY_ID, token.getUserId());
        authData.put(KEY_ACCESS_TOKEN, token.getToken());
        authData.put(KEY_EXPIRATION_DATE, dateFormat().format(token.getExpires()));
        return authData;
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static void checkInitialization() {
        synchronized (lock) {
            if (!isInitialized) {
                throw new IllegalStateException(
                        "You must call ParseFacebookUtils.initialize() before using ParseFacebookUtils");
            }
        }
    }

    /**
     * Calls the LogInCallback or SaveCallback on the main thread once the task ends; the returned
     * task ends like the given one, after the callback. A cancelled task calls back (with no
     * result and no error) only when reportCancellation is set.
     */
    private static <T> Task<T> callbackOnMainThread(Task<T> task, final Object callback,
            final boolean reportCancellation) {
        if (callback == null) {
            return task;
        }
        final TaskCompletionSource<T> done = new TaskCompletionSource<>();
        task.continueWith(t -> {
            if (t.isCancelled() && !reportCancellation) {
                done.setCancelled();
                return null;
            }
            Task.UI_THREAD_EXECUTOR.execute(() -> {
                try {
                    Exception error = t.getError();
                    ParseException parseError = error == null ? null
                            : error instanceof ParseException ? (ParseException) error : new ParseException(error);
                    if (callback instanceof LogInCallback) {
                        ((LogInCallback) callback).done((ParseUser) t.getResult(), parseError);
                    } else if (callback instanceof SaveCallback) {
                        ((SaveCallback) callback).done(parseError);
                    }
                } finally {
                    if (t.isCancelled()) {
                        done.setCancelled();
                    } else if (t.isFaulted()) {
                        done.setError(t.getError());
                    } else {
                        done.setResult(t.getResult());
                    }
                }
            });
            return null;
        });
        return done.getTask();
    }
}
