package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.ui.component.FragmentTabHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

/**
 * Shared steps of the activity detail and share tests: activities with a route file,
 * pictures and comments made on the local backend as their authors would make them, and the way a
 * user reaches their detail from the launcher: a notification about the activity in the
 * notifications tab, tapped.
 */
final class DetailTestSupport {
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
                + "\"elevationGain\":0.06,\"maximumElevation\":0.76,\"minimumElevation\":0.7,\"difficulty\":1,"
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
            layout(detail.getWindow().getDecorView());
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

    /** Scrolls the detail's list to the position and lays it out as a phone-sized list. */
    static void scrollTo(DetailSudaActivity detail, RecyclerView list, int position) {
        layout(list);
        list.scrollToPosition(position);
        // Laid out after the main looper ran, so no adapter change is left pending.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** A 2x2 PNG picture. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");

    /** Whether a view of the screen (its list scrolled through) shows the text. */
    static boolean shows(DetailSudaActivity detail, String text) {
        RecyclerView list = detail.findViewById(R.id.rvDetailSudaActivity);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            scrollTo(detail, list, position);
            RecyclerView.ViewHolder holder = list.findViewHolderForLayoutPosition(position);
            if (holder != null && FeedTestSupport.shows(holder.itemView, text)) return true;
        }
        return false;
    }

    /** The first shown view with this id in the detail's list, scrolled into view. */
    static View view(DetailSudaActivity detail, int id) {
        return view(detail, holder -> holder.findViewById(id), detail.getResources().getResourceEntryName(id));
    }

    /** The first shown view of this type in the detail's list, scrolled into view. */
    static <T extends View> T view(DetailSudaActivity detail, Class<T> type) {
        return type.cast(view(detail, holder -> find(holder, type), type.getSimpleName()));
    }

    private static View view(DetailSudaActivity detail, java.util.function.Function<View, View> lookup, String what) {
        RecyclerView list = detail.findViewById(R.id.rvDetailSudaActivity);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            scrollTo(detail, list, position);
            RecyclerView.ViewHolder holder = list.findViewHolderForLayoutPosition(position);
            View view = holder == null ? null : lookup.apply(holder.itemView);
            if (view != null && view.isShown()) return view;
        }
        throw new AssertionError("no view " + what + " on the detail");
    }

    /** Taps the first item of a list. */
    static void clickFirstItem(View list) {
        RecyclerView recycler = (RecyclerView) list;
        layout(recycler);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the comment row that shows the text. */
    static void longClickComment(DetailSudaActivity detail, String text) {
        RecyclerView list = detail.findViewById(R.id.rvDetailSudaActivity);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            scrollTo(detail, list, position);
            RecyclerView.ViewHolder holder = list.findViewHolderForLayoutPosition(position);
            if (holder != null && FeedTestSupport.shows(holder.itemView, text)) {
                holder.itemView.performLongClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no comment " + text);
    }

    /** The item of the detail's toolbar menu, as the menu shows it now (null when it is not offered). */
    static MenuItem menuItem(DetailSudaActivity detail, int id) {
        detail.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = detail.toolbar.getMenu().findItem(id);
        return item != null && item.isVisible() ? item : null;
    }

    /** Picks the item of the bottom sheet now showing that has this menu id. */
    static void pickFromBottomSheet(int id) {
        Await.until("a bottom sheet", () -> ShadowDialog.getLatestDialog() instanceof com.cocosw.bottomsheet.BottomSheet
                && ShadowDialog.getLatestDialog().isShowing());
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AdapterView<?> items = find(root, AdapterView.class);
        for (int position = 0; position < items.getAdapter().getCount(); position++) {
            if (items.getAdapter().getItemId(position) == id
                    || (items.getAdapter().getItem(position) instanceof MenuItem && ((MenuItem) items.getAdapter().getItem(position)).getItemId() == id)) {
                items.performItemClick(null, position, items.getAdapter().getItemId(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + id + " in the bottom sheet");
    }

    /** A file server on this machine (the offline map's file server), serving one tile DB file. */
    static final class TileServer implements AutoCloseable {
        private final HttpServer server;
        private final byte[] body = new byte[64 * 1024];

        TileServer() throws java.io.IOException {
            new java.util.Random(7).nextBytes(body);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/tiles/ridge.mbtiles", exchange -> {
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }

        String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/tiles/ridge.mbtiles";
        }

        long size() {
            return body.length;
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
