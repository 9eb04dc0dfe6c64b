/*
 * Robolectric tests for the search tab's map preview and for offline maps: offering, downloading
 * from a local URL, listing, opening, deleting, cancelling, and showing offline tiles in the
 * recorder. makeMbtiles builds a real SQLite MBTiles file for REGION in which each tile's data is
 * its own "z/x/y" key. A tile the app shows therefore proves, by its bytes, which file position it
 * was read from. serve starts the test's HttpServer, which stopServer stops, and it can hold back
 * half the file on a latch so a download can be caught midway. awaitRow and Await poll for rows
 * and states that appear after delays. The recorder test turns on a backend configuration flag,
 * and switchOfflineOff turns it back off.
 */
package com.welnetra.sudaapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.welnetra.sudaapp.FeedTestSupport.chooseInSheet;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.MapOfflineAvailableListActivity;
import com.welnetra.sudaapp.activities.MapOfflineDetailActivity;
import com.welnetra.sudaapp.activities.MapOfflineListActivity;
import com.welnetra.sudaapp.activities.RecordActivity2;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.welnetra.sudaapp.location.LocationService;
import com.welnetra.sudaapp.ui.fragments.finder.FinderSimplifiedFragment;
import com.welnetra.sudaapp.ui.holders.DownloadableTileDbItem;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.ui.holders.MapOfflineItem;
import com.welnetra.sudaapp.ui.holders.TitleStatItem;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The maps of the app on the Google Maps stand-in (stubs/java/com/google/android/gms/maps), from
 * the launcher, logged in as a user the test signs up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MapsJobsTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    /** The offline region of these tests: a small area around Santiago, with tiles at zooms 8 to 14. */
    private static final LatLngBounds REGION = new LatLngBounds(new LatLng(-33.50, -70.70), new LatLng(-33.40, -70.60));
    // The base-36 nanoTime suffix keeps this test's map ids and names apart from earlier runs.
    private final String tag = Long.toString(System.nanoTime(), 36);
    // serve sets this, and stopServer stops it after each test. It stays null in tests that never
    // serve a file.
    private HttpServer server;
    // This is set only after the configuration PUT, so the @After method resets the flag only when
    // this test changed it.
    private boolean offlineConfigured;

    /** The tile manager is the app's singleton, made once per process for the user logged in then. */
    @Before
    public void startAsANewProcess() throws ReflectiveOperationException {
        AppStatics.clear(SUDTileManager.class, "manager");
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** The search tab's map preview gets its map and, once loaded, centres on the last location at street level. */
    @Test
    public void searchTabMapIsReadyAndCentredOnTheLastLocation() {
        HomeActivity home = FeedTestSupport.openHomeAsNewUser("Map Viewer");
        TabWidget tabs = home.findViewById(android.R.id.tabs);
        // Tab 1 is the search tab, which holds the map preview.
        tabs.getChildTabViewAt(1).performClick();
        SupportMapFragment[] mapFragment = new SupportMapFragment[1];
        Await.until("the search tab's map", () -> (mapFragment[0] = searchMap(home)) != null);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment[0].getMapAsync(ready -> map[0] = ready);
        // A zoom of exactly 16 shows that the screen has finished placing the camera, not just
        // that the map exists.
        Await.until("the map to be loaded and placed", () -> map[0] != null && map[0].getCameraPosition().zoom == 16f);

        Location last = SUDASharedPreferences.getLastLocation();
        LatLng target = map[0].getCameraPosition().target;
        assertEquals(last.getLatitude(), target.latitude, 1e-9);
        assertEquals(last.getLongitude(), target.longitude, 1e-9);
        assertTrue(map[0].getProjection().getVisibleRegion().latLngBounds.contains(target));
        // The preview is expected to be display-only.
        assertFalse(mapFragment[0].getView().isClickable());
    }

    // This returns null until the search fragment and its FinderSimplifiedFragment child both have
    // views, so it can be polled. It returns the map of the first such child.
    private static SupportMapFragment searchMap(HomeActivity home) {
        Fragment finder = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_SEARCH);
        if (finder == null || finder.getView() == null) return null;
        for (Fragment child : finder.getChildFragmentManager().getFragments()) {
            if (child instanceof FinderSimplifiedFragment && child.getView() != null) {
                return (SupportMapFragment) child.getChildFragmentManager().findFragmentById(R.id.map);
            }
        }
        return null;
    }

    // --- offline maps (K) --------------------------------------------------------------------------

    /**
     * A region a curator offers is downloaded from its URL into the user's maps, with a
     * notification, and listed; one whose file is gone from its server ends in a failure notice.
     */
    @Test
    public void availableRegionIsDownloadedFromItsUrlAndListed() throws Exception {
        byte[] mbtiles = makeMbtiles();
        // A latch with count 0 makes the server's await return at once, so the whole file is sent
        // without a pause.
        CountDownLatch release = new CountDownLatch(0);
        String url = serve(mbtiles, release);
        String name = "Santiago " + tag;
        // The offered region's size is the file's byte length, and its URL is the local server's.
        JSONObject row = FeedTestSupport.rest("POST", "/classes/DownloadableTileDB", new JSONObject()
                .put("name", name).put("size", mbtiles.length).put("countryCode", "CL")
                .put("tileDBFileURL", url).put("type", 1).toString());
        // The app tags offered and downloaded maps with "dtdb-" followed by the row's objectId.
        String id = "dtdb-" + row.getString("objectId");
        // The second region's URL points at /gone/, where the server answers 404.
        String goneId = "dtdb-" + FeedTestSupport.rest("POST", "/classes/DownloadableTileDB", new JSONObject()
                .put("name", "Gone " + tag).put("size", 1000).put("countryCode", "CL")
                .put("tileDBFileURL", url.replace("/maps/", "/gone/")).put("type", 1).toString()).getString("objectId");

        MapOfflineListActivity list = openOfflineList(FeedTestSupport.openHomeAsNewUser("Offline Mapper"));
        shadowOf(list).clickMenuItem(R.id.newMap);
        MapOfflineAvailableListActivity available = Robolectric.buildActivity(MapOfflineAvailableListActivity.class,
                FeedTestSupport.nextStarted(list, MapOfflineAvailableListActivity.class)).setup().get();
        RecyclerView regions = available.findViewById(R.id.drafts_recycler_view);
        // The offered list loads asynchronously, so the row is awaited by its item's tag.
        View region = awaitRow(regions, item -> item instanceof DownloadableTileDbItem
                && id.equals(((DownloadableTileDbItem) item).getTag()));
        region.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        Await.until("the map to be downloaded", () -> SUDTileManager.getInstance().getMapFile(id) != null);
        // The saved map must match the served file byte for byte.
        assertArrayEquals(mbtiles, Files.readAllBytes(SUDTileManager.getInstance().getMapFile(id).toPath()));
        String done = list.getString(R.string.offline_maps_notification_success_content_text, name);
        Await.until("the completion notification", () -> notified(done));
        // The downloaded map must also appear in the user's own list.
        awaitRow(list.recyclerView, item -> item instanceof MapOfflineItem && id.equals(((MapOfflineItem) item).getTag()));

        awaitRow(regions, item -> item instanceof DownloadableTileDbItem
                && goneId.equals(((DownloadableTileDbItem) item).getTag())).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Await.until("the failure notification", () -> notified(list.getString(R.string.offline_maps_notification_failed_content_text)));
        // A failed download leaves no map file under that id.
        assertNull(SUDTileManager.getInstance().getMapFile(goneId));
    }

    /** A downloaded map is listed and opens on an empty base map showing the tiles of its file; its location button recentres. */
    @Test
    public void downloadedMapIsListedAndShowsItsOwnTiles() throws Exception {
        HomeActivity home = FeedTestSupport.openHomeAsNewUser("Offline Viewer");
        // The file is saved directly under a known id, which skips the download.
        SUDTileManager.getInstance().saveMapFile("dtdb-" + tag, "Santiago", makeMbtiles());
        MapOfflineListActivity list = openOfflineList(home);
        awaitRow(list.recyclerView, item -> item instanceof MapOfflineItem).performClick();
        Intent opened = FeedTestSupport.nextStarted(list, MapOfflineDetailActivity.class);
        assertEquals("dtdb-" + tag, opened.getStringExtra("objectId"));
        MapOfflineDetailActivity detail = Robolectric.buildActivity(MapOfflineDetailActivity.class, opened).setup().get();

        GoogleMap map = awaitMap((SupportMapFragment) detail.getSupportFragmentManager().findFragmentByTag("mapFragment"));
        // The screen asked for the map before the test did, so its overlay is on the map by now.
        java.lang.reflect.Field held = MapOfflineDetailActivity.class.getDeclaredField("mSudaTiles");
        held.setAccessible(true);
        TileOverlay overlay = (TileOverlay) held.get(detail);
        assertNotNull("the offline overlay", overlay);
        // With no base map type, only the offline tiles are drawn.
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
        LatLngBounds inView = map.getProjection().getVisibleRegion().latLngBounds;
        // The camera is expected to fit the whole region, with both corners visible and the centre
        // inside it.
        assertTrue(inView.contains(REGION.northeast) && inView.contains(REGION.southwest));
        assertTrue(REGION.contains(map.getCameraPosition().target));
        Map<String, Tile> tiles = overlay.getTiles();
        // Tiles load asynchronously. Each key must equal its data, which shows the south-counted
        // rows of the file were mapped to the north-counted key.
        Await.until("the tiles in view", () -> !tiles.isEmpty());
        for (Map.Entry<String, Tile> tile : tiles.entrySet()) {
            assertEquals(tile.getKey(), new String(tile.getValue().data, StandardCharsets.UTF_8));
        }

        // The location button recentres on the device's last fix at the same zoom, and keeps the fix.
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.45);
        here.setLongitude(-70.66);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // The zoom is read before the tap so the test can check that recentring keeps it.
        float zoom = map.getCameraPosition().zoom;
        detail.findViewById(R.id.btnLocation).performClick();
        assertEquals(new LatLng(-33.45, -70.66), map.getCameraPosition().target);
        assertEquals(zoom, map.getCameraPosition().zoom, 0f);
        // The fix is expected to be stored as the last location as well.
        assertEquals(-33.45, SUDASharedPreferences.getLastLocation().getLatitude(), 1e-9);
    }

    /** Deleting a map removes its file; tapping a map still downloading cancels it. */
    @Test
    public void deleteRemovesAMapAndTappingADownloadCancelsIt() throws Exception {
        HomeActivity home = FeedTestSupport.openHomeAsNewUser("Offline Cleaner");
        SUDTileManager.getInstance().saveMapFile("dtdb-" + tag, "Santiago", makeMbtiles());
        MapOfflineListActivity list = openOfflineList(home);
        View row = awaitRow(list.recyclerView, item -> item instanceof MapOfflineItem);
        // The delete button asks for confirmation, and the positive action removes the file.
        row.findViewById(R.id.btnDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(SUDTileManager.getInstance().getMapFile("dtdb-" + tag));
        awaitRow(list.recyclerView, item -> item instanceof EmptyPlaceHolderItem);

        // A count of 1 makes the server send half the file and then wait until the test releases
        // it.
        CountDownLatch release = new CountDownLatch(1);
        String url = serve(makeMbtiles(), release);
        SUDTileManager.getInstance().enqueueMapDownload("dtdb-slow" + tag, "Slow", url, 7);
        // A partial file with some bytes means the first half has arrived, so the download is
        // under way when the row is tapped.
        Await.until("the download to be under way", () -> SUDTileManager.getInstance().getFileName("dtdb-slow" + tag) != null
                && SUDTileManager.getInstance().getFileName("dtdb-slow" + tag).getFile().length() > 0);
        // The tap goes to the row whose file is still downloading, and the tap cancels it.
        awaitRow(list.recyclerView, item -> item instanceof MapOfflineItem
                && ((MapOfflineItem) item).getFileName().isDownloading()).performClick();
        assertNull(SUDTileManager.getInstance().getFileName("dtdb-slow" + tag));
        awaitRow(list.recyclerView, item -> item instanceof EmptyPlaceHolderItem);
        // The rest of the file arrives after the cancel: it does not become a map.
        release.countDown();
        // This waits until the download library reports a completed download, which happens after
        // the release.
        Await.until("the download to end", () -> {
            List<Download> downloads = SUDTileManager.getInstance().getDownloadMutableLiveData().getValue();
            return downloads != null && downloads.stream().anyMatch(d -> d.getStatus() == Status.COMPLETED);
        });
        // Even though the transfer finished, the cancelled id must not come back as a map.
        assertNull(SUDTileManager.getInstance().getFileName("dtdb-slow" + tag));
    }

    /** Deleting the last map leaves the empty placeholder without the maps section's title. */
    @Test
    public void deletingTheLastMapAlsoRemovesTheMapsTitle() throws Exception {
        HomeActivity home = FeedTestSupport.openHomeAsNewUser("Offline Tidier");
        SUDTileManager.getInstance().saveMapFile("dtdb-" + tag, "Santiago", makeMbtiles());
        MapOfflineListActivity list = openOfflineList(home);
        // The section title is present while a map exists.
        awaitRow(list.recyclerView, item -> item instanceof TitleStatItem);
        awaitRow(list.recyclerView, item -> item instanceof MapOfflineItem).findViewById(R.id.btnDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        awaitRow(list.recyclerView, item -> item instanceof EmptyPlaceHolderItem);
        // Every adapter item is checked, not just the rows on screen.
        for (int i = 0; i < list.recyclerView.getAdapter().getItemCount(); i++) {
            assertFalse(((FastAdapter<?>) list.recyclerView.getAdapter()).getItem(i) instanceof TitleStatItem);
        }
    }

    /** The recorder's map types offer the downloaded maps, whose tiles then replace the base map. */
    @Test
    public void recorderMapShowsTheDownloadedTilesWhenOfflineIsChosen() throws Exception {
        // Offline maps on other screens are switched on by the backend's configuration.
        FeedTestSupport.rest("PUT", "/config", "{\"params\":{\"offlineMapForActivityEnabled\":true}}");
        offlineConfigured = true;
        Application app = RuntimeEnvironment.getApplication();
        // These permissions are granted before the recorder opens, so it is not stopped by
        // permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = FeedTestSupport.openHomeAsNewUser("Offline Recorder");
        // The flag is read from the backend configuration after the home screen opens, so the test
        // waits for it.
        Await.until("the configuration", () -> SUDConfiguration.getInstance().isOfflineMapForActivityEnabled());
        SUDTileManager.getInstance().saveMapFile("dtdb-" + tag, "Santiago", makeMbtiles());
        // The system binds the recorder to the app's location service (Robolectric binds nothing by itself).
        LocationService service = Robolectric.setupService(LocationService.class);
        // Binding requests for LocationService now get this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                service.onBind(new Intent(app, LocationService.class)));
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        Intent[] started = new Intent[1];
        // The record tab may start other activities first. Every started intent is drained, and
        // the recorder's intent is kept.
        Await.waitFor("the recorder", () -> {
            Intent next;
            while ((next = shadowOf(home).getNextStartedActivity()) != null) {
                if (RecordActivity2.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            }
            return started[0] != null;
        });
        RecordActivity2 recorder = Robolectric.buildActivity(RecordActivity2.class, started[0]).setup().get();
        GoogleMap map = awaitMap((SupportMapFragment) recorder.getSupportFragmentManager().findFragmentById(R.id.record_map));

        recorder.findViewById(R.id.record_track_map_type).performClick();
        // Choosing offline in the map-type sheet is expected to hide the base map.
        chooseInSheet(R.id.map_offline);
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
        // The user pans to the downloaded region.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(REGION.getCenter(), 12));
        Map<String, Tile> tiles = recorder.getOverlay().getTiles();
        // Tiles from the earlier camera position may also be held, so only zoom-12 tiles are
        // awaited and checked.
        Await.until("the region's tiles", () -> tiles.keySet().stream().anyMatch(key -> key.startsWith("12/")));
        for (Map.Entry<String, Tile> tile : tiles.entrySet()) {
            if (tile.getKey().startsWith("12/")) {
                assertEquals(tile.getKey(), new String(tile.getValue().data, StandardCharsets.UTF_8));
            }
        }
    }

    @After
    public void switchOfflineOff() {
        if (offlineConfigured) {
            FeedTestSupport.rest("PUT", "/config", "{\"params\":{\"offlineMapForActivityEnabled\":false}}");
        }
    }

    private static MapOfflineListActivity openOfflineList(HomeActivity home) {
        TabWidget tabs = home.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(1).performClick();
        Await.until("the search tab", () -> searchMap(home) != null);
        // The preview's parent fragment view holds the offline-maps card, and tapping it starts
        // the offline list.
        searchMap(home).getParentFragment().getView().findViewById(R.id.cvOfflineMap).performClick();
        return Robolectric.buildActivity(MapOfflineListActivity.class,
                FeedTestSupport.nextStarted(home, MapOfflineListActivity.class)).setup().get();
    }

    private static GoogleMap awaitMap(SupportMapFragment fragment) {
        GoogleMap[] map = new GoogleMap[1];
        // The callback may run later, so the map is polled for until it arrives.
        fragment.getMapAsync(ready -> map[0] = ready);
        Await.until("the map", () -> map[0] != null);
        return map[0];
    }

    /** The row on screen whose FastAdapter item matches (the lists load after a delay). */
    private static View awaitRow(RecyclerView list, Predicate<IItem> matches) {
        View[] found = new View[1];
        Await.waitFor("a row", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                IItem item = FastAdapter.getHolderAdapterItem(holder);
                if (item != null && matches.test(item)) {
                    found[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static boolean notified(String text) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing text into "null", which never equals the expected
            // text.
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) return true;
        }
        return false;
    }

    /**
     * An MBTiles file of REGION as a map maker writes it: its metadata and, at zooms 8 to 14, the
     * tiles over the region with rows counted from the south; each tile's data is its "z/x/y"
     * (rows counted from the north) so that a served tile tells where it was read from.
     */
    private static byte[] makeMbtiles() throws Exception {
        File file = File.createTempFile("region", ".mbtiles");
        // The empty temp file is deleted so that SQLite creates a new database file at that path.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE metadata (name TEXT, value TEXT)");
        db.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
        // The bounds follow the MBTiles order of west, south, east, north.
        String[][] metadata = {{"name", "Santiago"}, {"format", "png"}, {"minzoom", "8"}, {"maxzoom", "14"},
                {"bounds", REGION.southwest.longitude + "," + REGION.southwest.latitude + ","
                        + REGION.northeast.longitude + "," + REGION.northeast.latitude}};
        for (String[] entry : metadata) {
            ContentValues values = new ContentValues();
            values.put("name", entry[0]);
            values.put("value", entry[1]);
            db.insert("metadata", null, values);
        }
        for (int z = 8; z <= 14; z++) {
            // count is the number of tiles along each side at zoom z, for example 256 at zoom 8.
            // At zoom 8 the region falls in column 77 and row 153 from the north, a single tile.
            int count = 1 << z;
            for (int x = tileX(REGION.southwest.longitude, count); x <= tileX(REGION.northeast.longitude, count); x++) {
                // Rows counted from the north grow southward, so y runs from the north edge to the
                // south edge.
                for (int y = tileY(REGION.northeast.latitude, count); y <= tileY(REGION.southwest.latitude, count); y++) {
                    ContentValues values = new ContentValues();
                    values.put("zoom_level", z);
                    values.put("tile_column", x);
                    // MBTiles counts rows from the south, so row 153 from the north at zoom 8 is
                    // stored as 256 - 1 - 153 = 102.
                    values.put("tile_row", count - 1 - y);
                    values.put("tile_data", (z + "/" + x + "/" + y).getBytes(StandardCharsets.UTF_8));
                    db.insert("tiles", null, values);
                }
            }
        }
        // The database is closed before its bytes are read, and the temp file is deleted
        // afterwards.
        db.close();
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    private static int tileX(double longitude, int count) {
        // This is the Web Mercator column. For longitude -70.70 at count 256, (109.30 / 360) * 256
        // = 77.7, which floors to 77.
        return (int) Math.floor((longitude + 180) / 360 * count);
    }

    private static int tileY(double latitude, int count) {
        double sin = Math.sin(Math.toRadians(latitude));
        // This is the Web Mercator row counted from the north. For latitude -33.45 at count 256,
        // sin = -0.551, and (0.5 + 0.0987) * 256 = 153.3, which floors to 153.
        return (int) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * count);
    }

    /** Serves body at a local URL, holding back its second half until release opens. */
    private String serve(byte[] body, CountDownLatch release) throws Exception {
        // Port 0 lets the system pick a free port, and the returned URL reads the real port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/maps/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // The first half is flushed so the client receives it while the rest is held back.
                out.write(body, 0, body.length / 2);
                out.flush();
                // The wait gives up after 30 seconds, and the second half is then sent anyway.
                release.await(30, TimeUnit.SECONDS);
                out.write(body, body.length / 2, body.length - body.length / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.createContext("/gone/", exchange -> {
            // With -1 the 404 is sent with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // Without an executor, the server handles exchanges on its single dispatcher thread, so a
        // held-back response would block every other request.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        // The path is under /maps/, which the gone region's URL swaps for /gone/.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/santiago.mbtiles";
    }
}
