package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.nextStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.notifications.SUDParseFirebaseMessagingService;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the notification and deep-link tests: Firebase Messaging's part, played through
 * its stand-in service, and links opened as the system opens them.
 */
final class NotificationTestSupport {
    private NotificationTestSupport() {
    }

    /**
     * Hands the app FCM's message for a Parse push with this payload (push_id, time and the payload
     * as data, as Parse sends it); returns the notifications it shows for it.
     */
    static List<Notification> push(JSONObject payload) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> before = shadowOf(manager).getAllNotifications();
        Robolectric.buildService(SUDParseFirebaseMessagingService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("push_id", "push" + System.nanoTime()).putExtra("time", Instant.now().toString())
                .putExtra("data", payload.toString())).create().startCommand(0, 1);
        Await.until("the push to be handled", () -> true);
        List<Notification> shown = new ArrayList<>(shadowOf(manager).getAllNotifications());
        shown.removeAll(before);
        return shown;
    }

    /** Hands the app a push that it shows; returns that notification. */
    static Notification shownPush(JSONObject payload) {
        List<Notification> shown = push(payload);
        if (shown.size() != 1) throw new AssertionError(shown.size() + " notifications for " + payload);
        return shown.get(0);
    }

    static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** Opens the link in DeepLinkActivity; returns the intent of the screen it starts. */
    static Intent open(Intent link, Class<?> screen) {
        return nextStarted(Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get(), screen);
    }
}
