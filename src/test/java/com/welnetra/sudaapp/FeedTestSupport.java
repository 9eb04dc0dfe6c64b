package com.welnetra.sudaapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.mikepenz.fastadapter.FastAdapter;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.google.zxing.client.android.Intents;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.QRScannerActivity;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.ui.fragments.HomeCollectionFragment;
import com.welnetra.sudaapp.ui.holders.FinderCollectionItem;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the home feed item tests: a user the test signs up, brought from
 * the launcher to the home screen; rows seeded on the local backend through REST with the master
 * key, among them a home feed whose collection the home screen loads through getHomeCollections.
 */
final class FeedTestSupport {
    /** The local backend's address. */
    static final String SERVER = "http://127.0.0.1:1337/parse";

    private FeedTestSupport() {
    }

    /** Signs up a new user in the app's Parse session, starts the launcher and returns the home screen it opens. */
    static HomeActivity openHomeAsNewUser(String name) {
        return openHomeAsNewUser(name, null);
    }

    /** The same, with WorkManager initialized from work (a test configuration) instead of androidx.startup. */
    static HomeActivity openHomeAsNewUser(String name, androidx.work.Configuration work) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        forgetEarlierUser();
        ParseUser user = new ParseUser();
        String email = "feed" + System.nanoTime() + "@example.com";
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("secret-" + System.nanoTime());
        user.put("displayName", name);
        try {
            user.signUp();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
        startWorkManager(work);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent[] home = new Intent[1];
        Await.until("the launcher to open home", () -> {
            Intent started = shadowOf(welcome).getNextStartedActivity();
            if (started != null && HomeActivity.class.getName().equals(started.getComponent().getClassName())) {
                home[0] = started;
            }
            return home[0] != null;
        });
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
        Await.until("the home list's first load", () -> {
            View list = homeList(activity) == null ? null : homeList(activity).getView();
            return list != null && !((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh)).isRefreshing();
        });
        return activity;
    }

    /**
     * The app caches its signed-in user in the SUDUserManager singleton, which outlives a test's
     * application in the test JVM; a new process starts without it.
     */
    private static void forgetEarlierUser() {
        try {
            AppStatics.clear(SUDUserManager.class, "INSTANCE");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * On a device androidx.startup's InitializationProvider (in the manifest) initializes
     * WorkManager as the process starts; Robolectric creates no provider, so it is created here,
     * after clearing what an earlier test's application left in the process (the WorkManager and
     * the startup initializer's record of having run).
     */
    private static void startWorkManager(androidx.work.Configuration work) {
        try {
            AppStatics.clear(WorkManagerImpl.class, "sDelegatedInstance");
            AppStatics.clear(WorkManagerImpl.class, "sDefaultInstance");
            AppStatics.clear(AppInitializer.class, "sInstance");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (work != null) {
            androidx.work.WorkManager.initialize(RuntimeEnvironment.getApplication(), work);
            return;
        }
        Robolectric.setupContentProvider(InitializationProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
    }

    /**
     * The next screen the app started from here for this class (null: an implicit intent),
     * skipping others it started before.
     */
    static Intent nextStarted(android.app.Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        Await.until("the app to open " + (screen == null ? "a link" : screen.getSimpleName()), () -> {
            Intent started;
            while (found[0] == null && (started = shadowOf(from).getNextStartedActivity()) != null) {
                String name = started.getComponent() == null ? null : started.getComponent().getClassName();
                if (screen == null ? name == null : screen.getName().equals(name)) found[0] = started;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Presses the home screen's help and then its QR button, and hands the code to the scanner
     * screen the app opens, whose answer goes back to the home screen.
     */
    static void scanWithTheHomeScanner(HomeActivity home, String code) {
        View header = homeList(home).getView();
        // Help seen once swaps the help button for the scanner button.
        header.findViewById(R.id.ibHelp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        header.findViewById(R.id.ibQRScan).performClick();
        ShadowActivity.IntentForResult scan;
        do {
            scan = shadowOf(home).getNextStartedActivityForResult();
        } while (scan != null && !QRScannerActivity.class.getName().equals(scan.intent.getComponent().getClassName()));
        if (scan == null) throw new AssertionError("the scanner was not opened");
        android.app.Activity scanner = Robolectric.buildActivity(QRScannerActivity.class,
                new Intent(scan.intent).putExtra(Intents.Scan.RESULT, code)).create().get();
        if (!scanner.isFinishing()) throw new AssertionError("the scanner did not answer");
        shadowOf(home).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static HomeCollectionFragment homeList(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeCollectionFragment) return (HomeCollectionFragment) fragment;
        }
        return null;
    }

    static TabWidget tabs(HomeActivity home) {
        return home.findViewById(android.R.id.tabs);
    }

    static String currentPersonId() {
        return ParseUser.getCurrentUser().getParseObject("person").getObjectId();
    }

    // --- backend rows -------------------------------------------------------------------------

    static JSONObject rest(String method, String path, String json) {
        return rest(null, method, path, json);
    }

    /** A REST call as the user of sessionToken, with the master key when it is null, as nobody when "". */
    static JSONObject rest(String sessionToken, String method, String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("X-Parse-Application-Id", "sudaapp-dev");
            if (sessionToken == null) {
                connection.setRequestProperty("X-Parse-Master-Key", "dev-master-key");
            } else if (!sessionToken.isEmpty()) {
                connection.setRequestProperty("X-Parse-Session-Token", sessionToken);
            }
            connection.setRequestProperty("Content-Type", "application/json");
            if (json != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            boolean ok = connection.getResponseCode() < 300;
            try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                String body = bytes.toString(StandardCharsets.UTF_8);
                if (!ok) throw new AssertionError(method + " " + path + ": " + body);
                return new JSONObject(body);
            }
        } catch (java.io.IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A pointer to the row, as a JSON value (its text where it is written into JSON text). */
    static JSONObject pointer(String className, String objectId) {
        return new JSONObject(Map.of("__type", "Pointer", "className", className, "objectId", objectId));
    }

    static JSONObject geoPoint(double latitude, double longitude) {
        return new JSONObject(Map.of("__type", "GeoPoint", "latitude", latitude, "longitude", longitude));
    }

    static JSONObject date(String iso) {
        return new JSONObject(Map.of("__type", "Date", "iso", iso));
    }

    /** Signs up another user through REST; returns that user's Person objectId. */
    static String otherPerson(String name) {
        return otherUser(name).optJSONObject("person").optString("objectId");
    }

    /** Signs up another user through REST; returns the answer (sessionToken, person pointer). */
    static JSONObject otherUser(String name) {
        String email = "other" + System.nanoTime() + "@example.com";
        return rest("", "POST", "/users", "{\"username\":\"" + email + "\",\"email\":\"" + email
                + "\",\"password\":\"pw-" + System.nanoTime() + "\",\"displayName\":\"" + name + "\"}");
    }

    static String seed(String className, String json) {
        return rest("POST", "/classes/" + className, json).optString("objectId");
    }

    static String seedActivity(String authorPersonId, String name) {
        return seed("Activity", "{\"name\":\"" + name + "\",\"sportKey\":\"Other\",\"authorPerson\":"
                + pointer("Person", authorPersonId) + ",\"startLocation\":{\"__type\":\"GeoPoint\",\"latitude\":-33.4,"
                + "\"longitude\":-70.6},\"totalLikes\":0,\"favoritesCount\":0,\"commentsCount\":0,\"isPublic\":true,"
                + "\"privacyLevel\":1}");
    }

    static JSONObject row(String className, String objectId) {
        return rest("GET", "/classes/" + className + "/" + objectId, null);
    }

    /** Rows of className matching a where clause (JSON), read with the master key. */
    static List<JSONObject> rows(String className, String where) {
        try {
            JSONObject answer = rest("GET", "/classes/" + className + "?where="
                    + java.net.URLEncoder.encode(where, "UTF-8"), null);
            List<JSONObject> result = new ArrayList<>();
            for (int i = 0; i < answer.getJSONArray("results").length(); i++) {
                result.add(answer.getJSONArray("results").getJSONObject(i));
            }
            return result;
        } catch (java.io.UnsupportedEncodingException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    // --- home list ----------------------------------------------------------------------------

    /**
     * A home feed offered at a place of its own, which becomes the device's last location, with one
     * carousel (like, save and comment actions) of the items, each the fields of a
     * DisplayCollectionItem (see activityItem); returns the feed's key, which is also its
     * collection's. The home screen opened next loads it (on a device with a network).
     */
    static String homeCollection(String... items) {
        String key = "home-" + System.nanoTime();
        double latitude = -60 + new Random().nextDouble() * 120;
        double longitude = -170 + new Random().nextDouble() * 340;
        seed("HomeFeed", "{\"key\":\"" + key + "\",\"name\":\"" + key + "\",\"location\":" + geoPoint(latitude, longitude)
                + ",\"radiusInKilometers\":1}");
        seed("DisplayCollection", "{\"homeFeedKey\":\"" + key + "\",\"key\":\"" + key + "\",\"title\":\"" + key + "\","
                + "\"layoutType\":101,\"itemActions\":7,\"itemImageDeviceWidth\":300,\"itemImageDeviceHeight\":200}");
        for (int i = 0; i < items.length; i++) {
            seed("DisplayCollectionItem", "{\"collectionKey\":\"" + key + "\",\"order\":" + i + "," + items[i] + "}");
        }
        SUDASharedPreferences.saveLastLocation(latitude, longitude);
        return key;
    }

    static String activityItem(String activityId) {
        return "\"type\":\"Activity\",\"activity\":" + pointer("Activity", activityId);
    }

    /** The cell at index of the shown collection with this key, scrolled into view and laid out. */
    static View cell(HomeActivity home, String key, int index) {
        RecyclerView list = homeList(home).getView().findViewById(R.id.rvCollection);
        RecyclerView row = null;
        FastAdapter<?> rows = (FastAdapter<?>) list.getAdapter();
        for (int position = 0; position < rows.getItemCount() && row == null; position++) {
            Object item = rows.getItem(position);
            if (item instanceof FinderCollectionItem && key.equals(((FinderCollectionItem) item).getCollection().getKey())) {
                list.scrollToPosition(position);
                layout(list);
                row = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rvCollectionItems);
            }
        }
        if (row == null) throw new AssertionError("no collection " + key + " in the home list");
        row.scrollToPosition(index);
        layout(row);
        RecyclerView.ViewHolder cell = row.findViewHolderForAdapterPosition(index);
        if (cell == null) throw new AssertionError("no cell " + index + " in " + key);
        return cell.itemView;
    }

    /** Lays the window of view out again at its size, running what that posts. */
    static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.getRootView().measure(View.MeasureSpec.makeMeasureSpec(view.getRootView().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getRootView().getHeight(), View.MeasureSpec.EXACTLY));
        view.getRootView().layout(0, 0, view.getRootView().getWidth(), view.getRootView().getHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type under view. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list (the child of its RecyclerView) that holds view. */
    static View itemView(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Whether a shown text view of the screen holds the text. */
    static boolean shows(android.app.Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Whether a shown text view under view holds the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    // --- driving the screens --------------------------------------------------------------------

    /** A tap, and what it posts; ButterKnife takes the next tap only after that. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item of the bottom sheet on screen whose menu id is itemId. */
    static void chooseInSheet(int itemId) {
        AdapterView<?> items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AdapterView.class);
        for (int position = 0; position < items.getAdapter().getCount(); position++) {
            Object item = items.getAdapter().getItem(position);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                items.performItemClick(items.getAdapter().getView(position, null, items), position,
                        items.getAdapter().getItemId(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + itemId + " in the sheet");
    }

    /** The next screen started for a result from here for this class, skipping others started before. */
    static ShadowActivity.IntentForResult startedForResult(android.app.Activity from, Class<?> screen) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        Await.until("the app to open " + screen.getSimpleName(), () -> {
            ShadowActivity.IntentForResult started;
            while (found[0] == null && (started = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (started.intent.getComponent() != null && screen.getName().equals(started.intent.getComponent().getClassName())) {
                    found[0] = started;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The dialog fragment shown under this tag, once what was posted has run. */
    static Fragment dialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
