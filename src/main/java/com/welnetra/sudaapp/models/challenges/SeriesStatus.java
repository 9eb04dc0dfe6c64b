/*
 * Lists the states a series challenge can be in. The Gson SerializedName tags map the camel-case
 * JSON strings to the constants, and getStatus returns that same string, for example
 * joinedCompleted for JOINED_COMPLETED.
 */
package com.welnetra.sudaapp.models.challenges;

import com.google.gson.annotations.SerializedName;

public enum SeriesStatus {
    @SerializedName("notJoinable") NOT_JOINABLE("notJoinable"),
    @SerializedName("joinable") JOINABLE("joinable"),
    @SerializedName("joined") JOINED("joined"),
    @SerializedName("joinedCompleted") JOINED_COMPLETED("joinedCompleted"),
    @SerializedName("joinedExpired") JOINED_EXPIRED("joinedExpired"),
    @SerializedName("notJoinedExpired") NOT_JOINED_EXPIRED("notJoinedExpired");

    private String status;

    SeriesStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

}
