package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.ui.component.FragmentTabHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Shared steps of the activity detail tests (jobs C1–C12, M1–M7): activities with a route file,
 * pictures and comments made on the local backend as their authors would make them, and the way a
 * user reaches their detail from the launcher: a notification about the activity in the
 * notifications tab, tapped.
 */
final class DetailTestSupport {
    private static final String SERVER = "http://127.0.0.1:1337/parse";

    private DetailTestSupport() {
    }

    /** A GPX track of four points with elevation and time, going north-east from -33.40, -70.60. */
    static final String GPX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><name>Ridge</name><trkseg>"
            + "<trkpt lat=\"-33.4000\" lon=\"-70.6000\"><ele>700</ele><time>2026-01-01T10:00:00Z</time></trkpt>"
            + "<trkpt lat=\"-33.3990\" lon=\"-70.5990\"><ele>720</ele><time>2026-01-01T10:01:00Z</time></trkpt>"
            + "<trkpt lat=\"-33.3980\" lon=\"-70.5980\"><ele>745</ele><time>2026-01-01T10:02:00Z</time></trkpt>"
            + "<trkpt lat=\"-33.3970\" lon=\"-70.5970\"><ele>760</ele><time>2026-01-01T10:03:00Z</time></trkpt>"
            + "</trkseg></trk></gpx>";

    /** Uploads a file to the backend's file store; returns its File field value. */
    static String uploadFile(String name, String contentType, byte[] bytes) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + "/files/" + name).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("X-Parse-Application-Id", "sudaapp-dev");
            connection.setRequestProperty("X-Parse-Master-Key", "dev-master-key");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                JSONObject file = new JSONObject(body.toString(StandardCharsets.UTF_8));
                return "{\"__type\":\"File\",\"name\":\"" + file.getString("name") + "\",\"url\":\"" + file.getString("url") + "\"}";
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A route of authorPersonId with the GPX above as its route file, as the upload leaves it. */
    static String seedRoute(String authorPersonId, String name) {
        return seed("Activity", "{\"name\":\"" + name + "\",\"sportKey\":\"Hiking\",\"authorPerson\":"
                + pointer("Person", authorPersonId) + ",\"startLocation\":{\"__type\":\"GeoPoint\",\"latitude\":-33.4,"
                + "\"longitude\":-70.6},\"startAltitude\":700,\"totalDistance\":0.42,\"totalDuration\":180,\"movingDuration\":180,"
                + "\"elevationGain\":60,\"maximumElevation\":760,\"minimumElevation\":700,\"difficulty\":1,"
                + "\"detail\":\"Along the ridge\",\"totalLikes\":0,\"favoritesCount\":0,\"commentsCount\":0,\"isPublic\":true,"
                + "\"privacyLevel\":1,\"gpxV2File\":" + uploadFile("route.gpx", "application/gpx+xml", GPX.getBytes(StandardCharsets.UTF_8)) + "}");
    }

    /**
     * The notification the app shows when someone comments on the activity, made for the user of
     * the home screen; the notifications tab lists it and a tap opens the detail, which is returned
     * once its content has loaded.
     */
    static DetailSudaActivity openDetailFromNotifications(HomeActivity home, String activityId, String fromPersonId) {
        seed("Notification", "{\"actionType\":1,\"toPerson\":" + pointer("Person", currentPersonId())
                + ",\"fromPerson\":" + pointer("Person", fromPersonId) + ",\"activity\":" + pointer("Activity", activityId)
                + ",\"shownToUser\":false,\"occurredAt\":{\"__type\":\"Date\",\"iso\":\"2026-01-01T00:00:00.000Z\"}}");
        FragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.recycler_notification);
        Await.until("the notification to be listed", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.getAdapter() != null && list.findViewHolderForAdapterPosition(firstNotification(list)) != null;
        });
        list.findViewHolderForAdapterPosition(firstNotification(list)).itemView.performClick();
        Intent opened = nextStarted(home, DetailSudaActivity.class);
        return loaded(Robolectric.buildActivity(DetailSudaActivity.class, opened).setup().get());
    }

    private static int firstNotification(RecyclerView list) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == R.id.notification_item_id) return i;
        }
        return -1;
    }

    /** Waits until the detail has its activity from getActivityDetail and its list is built. */
    static DetailSudaActivity loaded(DetailSudaActivity detail) {
        Await.until("the activity detail", () -> {
            layout(detail);
            return detail.activity != null && detailResponse(detail) != null;
        });
        return detail;
    }

    static Object detailResponse(DetailSudaActivity detail) {
        try {
            Field field = DetailSudaActivity.class.getDeclaredField("detailResponse");
            field.setAccessible(true);
            return field.get(detail);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void layout(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
