package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.find;
import static com.welnetra.sudaapp.FeedTestSupport.geoPoint;
import static com.welnetra.sudaapp.FeedTestSupport.layout;
import static com.welnetra.sudaapp.FeedTestSupport.shows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.mikepenz.fastadapter.FastAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the search and product tests: reading the rows a list shows and tapping one, and
 * backend rows of places and routes at a spot of the test's own.
 */
final class SearchTestSupport {
    private SearchTestSupport() {
    }

    /** The items of the list's FastAdapter, in order. */
    static List<Object> items(RecyclerView list) {
        List<Object> items = new ArrayList<>();
        FastAdapter<?> adapter = (FastAdapter<?>) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) items.add(adapter.getItem(i));
        return items;
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> itemsOf(RecyclerView list, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object item : items(list)) {
            if (type.isInstance(item)) found.add((T) item);
        }
        return found;
    }

    /** Lays out the list with the row in view and taps that row. */
    static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The map of the fragment, once it is ready. */
    static GoogleMap mapOf(SupportMapFragment fragment) {
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(ready -> map[0] = ready);
        Await.until("the map", () -> map[0] != null);
        return map[0];
    }

    /** A finger's tap on the map where the place is drawn. */
    static void tapMap(SupportMapFragment fragment, GoogleMap map, LatLng place) {
        Point point;
        try {
            Method toScreen = Projection.class.getDeclaredMethod("toScreenLocation", LatLng.class);
            toScreen.setAccessible(true);
            point = (Point) toScreen.invoke(map.getProjection(), place);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long now = SystemClock.uptimeMillis();
        fragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        fragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A public route by the author at the spot, as the app's upload leaves it. */
    static String seedRoute(String authorPersonId, String name, double latitude, double longitude, String more) {
        return FeedTestSupport.seed("Activity", "{\"name\":\"" + name + "\",\"sportKey\":\"Trekking\",\"authorPerson\":"
                + FeedTestSupport.pointer("Person", authorPersonId) + ",\"startLocation\":" + geoPoint(latitude, longitude)
                + ",\"totalLikes\":0,\"favoritesCount\":0,\"commentsCount\":0,\"isPublic\":true,\"privacyLevel\":1"
                + (more.isEmpty() ? "" : "," + more) + "}");
    }

    /** A curated place: a region around the spot. */
    static String seedPlace(String name, String context, double latitude, double longitude) {
        return FeedTestSupport.seed("ContentView", "{\"name\":\"" + name + "\",\"contextName\":\"" + context
                + "\",\"regionCenterLatitude\":" + latitude + ",\"regionCenterLongitude\":" + longitude
                + ",\"regionSpanLatitudeDelta\":0.2,\"regionSpanLongitudeDelta\":0.2,\"sportsKeys\":[\"Trekking\"]}");
    }
}
