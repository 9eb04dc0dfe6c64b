/* Stand-in for the Facebook SDK's AccessToken (cannot run here: no Facebook servers). Tokens are
 * made by the login stand-in (FacebookLoginStandInActivity) or restored from Parse's authData;
 * the current one is kept in memory and, once FacebookSdk is initialised, in SharedPreferences
 * like the real token cache. A token from the login stand-in also carries the "user's" profile
 * fields, which GraphRequest's "me" request answers from. */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A Facebook access token: token string, user id, granted permissions and expiry.
 */
public final class AccessToken {

    private static final String PREFS = "com.facebook.AccessTokenManager.SharedPreferences";
    private static final String PREFS_KEY = "com.facebook.AccessTokenManager.CachedAccessToken";

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;
    /** Profile fields (id, name, email, …) the "me" Graph request answers with; never null. */
    final JSONObject profile;

    public AccessToken(String accessToken, String userId, Collection<String> permissions, Date expirationTime) {
        this(accessToken, userId, permissions, expirationTime, null);
    }

    AccessToken(String accessToken, String userId, Collection<String> permissions, Date expirationTime,
                JSONObject profile) {
        this.token = accessToken;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(
                permissions != null ? new HashSet<>(permissions) : new HashSet<String>());
        this.expires = expirationTime != null ? new Date(expirationTime.getTime()) : new Date(Long.MAX_VALUE);
        JSONObject p = profile != null ? profile : new JSONObject();
        try {
            if (!p.has("id") && userId != null) p.put("id", userId);
        } catch (JSONException ignored) {
            // put with a String value does not throw
        }
        this.profile = p;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Sets (or with null clears) the current token and saves it when the SDK is initialised. */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
        Context context = FacebookSdk.getApplicationContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            if (accessToken == null) {
                editor.remove(PREFS_KEY);
            } else {
                editor.putString(PREFS_KEY, accessToken.toJson().toString());
            }
            editor.apply();
        }
    }

    public static boolean isCurrentAccessTokenActive() {
        AccessToken token = getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    /** Loads the saved current token (called by FacebookSdk.sdkInitialize). */
    static synchronized void loadCurrentAccessToken(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREFS_KEY, null);
        AccessToken loaded = null;
        if (json != null) {
            try {
                loaded = fromJson(new JSONObject(json));
            } catch (JSONException e) {
                loaded = null;
            }
        }
        currentAccessToken = loaded;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Date getExpires() {
        return new Date(expires.getTime());
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("user_id", userId);
            json.put("permissions", new JSONArray(permissions));
            json.put("expires_at", expires.getTime());
            json.put("profile", profile);
        } catch (JSONException ignored) {
            // values are strings, numbers and JSON containers
        }
        return json;
    }

    private static AccessToken fromJson(JSONObject json) throws JSONException {
        Set<String> permissions = new HashSet<>();
        JSONArray array = json.optJSONArray("permissions");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) permissions.add(array.getString(i));
        }
        return new AccessToken(json.getString("token"), json.optString("user_id", null), permissions,
                new Date(json.getLong("expires_at")), json.optJSONObject("profile"));
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + (token == null ? "null" : "ACCESS_TOKEN_REMOVED")
                + " permissions:" + permissions + "}";
    }
}
