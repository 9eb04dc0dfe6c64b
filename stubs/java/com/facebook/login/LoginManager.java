/* Stand-in for the Facebook SDK's LoginManager (cannot run here: no Facebook app or servers).
 * Log-in opens the in-app FacebookLoginStandInActivity for result; log-out clears the current
 * AccessToken. */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.FacebookLoginStandInActivity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Starts Facebook log-in and logs out.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Starts log-in from an activity; the result arrives under FacebookLoginStandInActivity.REQUEST_CODE. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(loginIntent(activity, permissions), FacebookLoginStandInActivity.REQUEST_CODE);
    }

    /** Starts log-in from a fragment; the result arrives at the fragment's onActivityResult. */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(fragment.requireContext(), permissions),
                FacebookLoginStandInActivity.REQUEST_CODE);
    }

    /** Logs out: the current access token is cleared. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static Intent loginIntent(Context context, Collection<String> permissions) {
        Intent intent = new Intent(context, FacebookLoginStandInActivity.class);
        intent.putStringArrayListExtra(FacebookLoginStandInActivity.EXTRA_PERMISSIONS,
                permissions != null ? new ArrayList<>(permissions) : new ArrayList<String>());
        return intent;
    }
}
