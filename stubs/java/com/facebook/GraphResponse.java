/* Stand-in for the Facebook SDK's GraphResponse (cannot run here: no Facebook servers): the
 * answer GraphRequest builds locally. */
package com.facebook;

import org.json.JSONObject;

/**
 * Result of a Graph request: the JSON object, or an error message when there is none.
 */
public class GraphResponse {

    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: " + (error == null ? 200 : 400)
                + ", graphObject: " + jsonObject + ", error: " + error + "}";
    }
}
