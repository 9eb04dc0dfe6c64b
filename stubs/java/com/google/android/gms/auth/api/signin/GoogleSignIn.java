/* Stand-in for Google Sign-In's GoogleSignIn (play-services-auth; cannot run here: no Google
 * servers or Play services). Clients open SignInStandInActivity, and the account is built from
 * the extras that activity returns. GoogleSignInOptions and GoogleSignInAccount are the real
 * classes from play-services-base. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

/**
 * Entry point of Google sign-in.
 */
public final class GoogleSignIn {

    /** Status code of a sign-in the user cancelled (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    static final int SIGN_IN_CANCELLED = 12501;

    /** Lifetime given to the stand-in account's ID token, in seconds. */
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * Turns the result data of the sign-in intent into an already completed task: the account
     * when the data carries one, otherwise a failure with ApiException(12501, cancelled).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data != null ? data.getStringExtra(SignInStandInActivity.EXTRA_ID) : null;
        if (id == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in cancelled")));
        }
        String photoUrl = data.getStringExtra(SignInStandInActivity.EXTRA_PHOTO_URL);
        // play-services-base 18.1.0 exposes the account factory only under this obfuscated name:
        // (id, idToken, email, displayName, givenName, familyName, photoUrl, expirationTimeSecs,
        // obfuscatedIdentifier, grantedScopes).
        GoogleSignInAccount account = GoogleSignInAccount.zaa(
                id,
                data.getStringExtra(SignInStandInActivity.EXTRA_ID_TOKEN),
                data.getStringExtra(SignInStandInActivity.EXTRA_EMAIL),
                data.getStringExtra(SignInStandInActivity.EXTRA_DISPLAY_NAME),
                null,
                null,
                photoUrl != null ? Uri.parse(photoUrl) : null,
                System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS,
                id,
                new HashSet<Scope>());
        return Tasks.forResult(account);
    }
}
