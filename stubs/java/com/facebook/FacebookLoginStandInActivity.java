/* Stand-in for the Facebook login dialog (cannot run here: no Facebook app or servers). An
 * in-app screen that answers at once from the extras of its own launch intent: RESULT_OK with
 * id, token (default "test-<id>", which the local parse-server accepts), name, email, gender,
 * picture (a URL), expires (epoch millis) and the granted permissions ("granted_permissions" if
 * given, else all requested "permissions"); RESULT_CANCELED when there is no "id". A test plays
 * the user by adding those extras. Needs a manifest entry. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Answers a Facebook login request from the extras of its launch intent, then finishes.
 */
public class FacebookLoginStandInActivity extends Activity {

    /** Request code of the login (the Facebook SDK's login request code, 0xface). */
    public static final int REQUEST_CODE = 0xface;

    /** Launch: the requested permissions; result: the granted ones (ArrayList of String). */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** Launch, optional: the permissions the user grants; without it all requested are granted. */
    public static final String EXTRA_GRANTED_PERMISSIONS = "granted_permissions";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TOKEN = "token";
    /** Token expiry in epoch milliseconds (long); without it the token lasts 60 days. */
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_GENDER = "gender";
    /** Profile picture URL, answered to Graph as picture.data.url. */
    public static final String EXTRA_PICTURE = "picture";

    private static final long DEFAULT_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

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
            String token = launch.getStringExtra(EXTRA_TOKEN);
            result.putExtra(EXTRA_TOKEN, token != null ? token : "test-" + id);
            result.putExtra(EXTRA_EXPIRES, launch.getLongExtra(EXTRA_EXPIRES,
                    System.currentTimeMillis() + DEFAULT_LIFETIME_MILLIS));
            ArrayList<String> granted = launch.getStringArrayListExtra(EXTRA_GRANTED_PERMISSIONS);
            if (granted == null) granted = launch.getStringArrayListExtra(EXTRA_PERMISSIONS);
            result.putStringArrayListExtra(EXTRA_PERMISSIONS, granted != null ? granted : new ArrayList<String>());
            for (String field : new String[]{EXTRA_NAME, EXTRA_EMAIL, EXTRA_GENDER, EXTRA_PICTURE}) {
                if (launch.hasExtra(field)) result.putExtra(field, launch.getStringExtra(field));
            }
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * Reads a login result: on RESULT_OK with an id, makes the AccessToken (with the returned
     * profile fields), sets it as current and returns it; otherwise (cancelled) returns null.
     */
    public static AccessToken completeLogin(int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null || data.getStringExtra(EXTRA_ID) == null) {
            return null;
        }
        String id = data.getStringExtra(EXTRA_ID);
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", id);
            for (String field : new String[]{EXTRA_NAME, EXTRA_EMAIL, EXTRA_GENDER}) {
                if (data.getStringExtra(field) != null) profile.put(field, data.getStringExtra(field));
            }
            String picture = data.getStringExtra(EXTRA_PICTURE);
            if (picture != null) {
                profile.put("picture", new JSONObject().put("data", new JSONObject().put("url", picture)));
            }
        } catch (JSONException ignored) {
            // values are strings and JSON objects
        }
        String token = data.getStringExtra(EXTRA_TOKEN);
        ArrayList<String> permissions = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
        long expires = data.getLongExtra(EXTRA_EXPIRES, System.currentTimeMillis() + DEFAULT_LIFETIME_MILLIS);
        AccessToken accessToken = new AccessToken(token != null ? token : "test-" + id, id, permissions,
                new Date(expires), profile);
        AccessToken.setCurrentAccessToken(accessToken);
        return accessToken;
    }
}
