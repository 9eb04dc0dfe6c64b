/* Stand-in for Google's account picker (play-services-auth; cannot run here: no Google servers).
 * An in-app screen that answers at once: RESULT_OK with the account extras found in its own
 * launch intent (id, idToken, email, displayName, photoUrl), or RESULT_CANCELED when the launch
 * intent has no "id". A test plays the user by adding those extras. Needs a manifest entry. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers a Google sign-in request from the extras of its launch intent, then finishes.
 */
public class SignInStandInActivity extends Activity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";
    /** Set by GoogleSignInClient: the server client id the ID token was requested for. */
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getIntent();
        String id = launch.getStringExtra(EXTRA_ID);
        if (id == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra(EXTRA_ID, id);
            result.putExtra(EXTRA_ID_TOKEN, launch.getStringExtra(EXTRA_ID_TOKEN));
            result.putExtra(EXTRA_EMAIL, launch.getStringExtra(EXTRA_EMAIL));
            result.putExtra(EXTRA_DISPLAY_NAME, launch.getStringExtra(EXTRA_DISPLAY_NAME));
            result.putExtra(EXTRA_PHOTO_URL, launch.getStringExtra(EXTRA_PHOTO_URL));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
