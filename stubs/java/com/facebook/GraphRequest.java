/* Stand-in for the Facebook SDK's GraphRequest (cannot run here: no Facebook servers). Only the
 * "me" request exists: it answers from the profile fields stored on the AccessToken (those the
 * login stand-in returned), limited to the requested "fields", without any network. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for the token owner's profile; the callback runs on the main thread.
 */
public class GraphRequest {

    /** Callback for requests that answer with one JSON object. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /** Answers on the main thread, after the current message. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, "An active access token must be used to query information about the current user.");
        }
        JSONObject profile = accessToken.profile;
        JSONObject result = new JSONObject();
        try {
            String fields = parameters.getString("fields");
            if (fields == null) {
                // Graph's default fields for "me"
                copy(profile, result, "id");
                copy(profile, result, "name");
            } else {
                copy(profile, result, "id");
                for (String field : fields.split(",")) {
                    // "picture.type(large)" or "picture{url}" name the field "picture"
                    String name = field.trim().split("[.({]", 2)[0];
                    if (name.length() > 0) copy(profile, result, name);
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        return new GraphResponse(result, null);
    }

    private static void copy(JSONObject from, JSONObject to, String name) throws JSONException {
        if (from.has(name)) to.put(name, from.get(name));
    }
}
