/*
 * Holds one top search result as a type tag plus untyped content, and Gson maps the JSON names
 * "ContentView", "Activity" and "Person" to the constants.
 */
package com.welnetra.sudaapp.models.searcher;

import com.google.gson.annotations.SerializedName;

public class SearcherTopResult {
    private ResultType type;
    private Object content;

    public enum ResultType {
        @SerializedName("ContentView") CONTENT_VIEW,
        @SerializedName("Activity") ACTIVITY,
        @SerializedName("Person") PERSON;
    }
}
