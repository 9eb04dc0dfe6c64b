/* Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth; cannot run here: no
 * Google servers or Play services). Its sign-in intent opens the in-app SignInStandInActivity
 * instead of Google's account picker. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

/**
 * Client for one set of sign-in options.
 */
public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * The intent to start for result; its result goes to
     * {@link GoogleSignIn#getSignedInAccountFromIntent(Intent)}.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInStandInActivity.class);
        if (options != null) {
            intent.putExtra(SignInStandInActivity.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        }
        return intent;
    }
}
