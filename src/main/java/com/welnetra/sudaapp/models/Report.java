/*
 * Builds a content report for an activity or a person and opens it as a web page in TermsActivity.
 * The constructor snapshots the locale language, the current user's person id and the Parse
 * session token. startReporting later formats these into the report URL, so a report reflects the
 * session as it was at construction time.
 */
package com.welnetra.sudaapp.models;

import android.content.Context;
import android.content.Intent;

import com.parse.ParseUser;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.TermsActivity;
import com.welnetra.sudaapp.db.SUDUserManager;

public class Report {

    private static final String SUDA_CONTENT_REPORT_BASE_URL = "https://reports.example/";
    private static final String SUDA_CONTENT_REPORT_QUERY = "contentReport?type=%s&objectId=%s&locale=%s&currentUserObjectId=%s&token=%s";

    private ContentType contentType;
    private String objectId;

    private String locale;
    private String currentUserObjectId;
    private String token;

    public Report(ContentType contentType, String objectId) {
        this.contentType = contentType;
        this.objectId = objectId;

        this.locale = Utils.getCurrentLocale(AppController.getInstance()).getLanguage();

        // Requires a signed-in user in SUDUserManager, since the current user and its person are
        // dereferenced without checks.
        this.currentUserObjectId = SUDUserManager.getInstance().getCurrentUser().person.objectId;

        // A missing Parse user yields an empty token, so the query gets an empty parameter rather
        // than the text null.
        this.token = ParseUser.getCurrentUser() != null ? ParseUser.getCurrentUser().getSessionToken() : null;
        if (this.token == null) {
            this.token = "";
        }
    }

    public void startReporting(Context context) {
        Intent intent = new Intent(context, TermsActivity.class);
        intent.putExtra("terms-url", SUDA_CONTENT_REPORT_BASE_URL + String.format(Utils.getCurrentLocale(context), SUDA_CONTENT_REPORT_QUERY, contentType.getContentType(), this.objectId, this.locale, this.currentUserObjectId, this.token));
        // The report_title string is formatted with an empty argument and trimmed, dropping any
        // space left around the placeholder.
        intent.putExtra("title", context.getString(R.string.report_title, "").trim());

        context.startActivity(intent);
    }

    public enum ContentType {
        ACTIVITY("activity"),
        PERSON("person");

        private String contentType;

        ContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getContentType() {
            return this.contentType;
        }
    }
}
