/*
 * Builds the notification for a push that carries a content URL. Tapping it opens
 * DeepLinkActivity, with the URL and alert as extras and the URL as the intent data.
 */
package com.welnetra.sudaapp.notifications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DeepLinkActivity;

import java.net.URI;
import java.net.URISyntaxException;

public class CustomNotificationModel extends NotificationModel {

    private String contentText;
    private String contentURLString;

    public CustomNotificationModel(String alert, String contentURLString) {
        this.contentText = alert;
        this.contentURLString = contentURLString;
    }

    @Override
    public String getContentText() {
        return contentText;
    }

    @Override
    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, DeepLinkActivity.class);
        try {
            // Tags the URL with the query parameter qr_origin=notifications through
            // Utils.appendUri. If that throws URISyntaxException, the catch keeps the same extras
            // but uses the untouched URL as the data.
            URI uri = Utils.appendUri(contentURLString, "qr_origin=notifications");
            intent.putExtra("contentURLString", contentURLString);
            intent.putExtra("alert", contentText);
            intent.setData(Uri.parse(uri.toString()));
        } catch (URISyntaxException e) {
            intent.putExtra("contentURLString", contentURLString);
            intent.putExtra("alert", contentText);
            intent.setData(Uri.parse(contentURLString));
        }
        return intent;
    }
}
