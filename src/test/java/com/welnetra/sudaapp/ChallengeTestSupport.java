package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.date;
import static com.welnetra.sudaapp.FeedTestSupport.geoPoint;
import static com.welnetra.sudaapp.FeedTestSupport.pointer;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter.FastAdapter;
import com.parse.ParseUser;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.location.StartGeofencingService;
import com.welnetra.sudaapp.models.sharer.ShareProvider;
import com.welnetra.sudaapp.ui.fragments.ShareProviderDialog;
import com.welnetra.sudaapp.ui.holders.ChallengeAllItem;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.lang.reflect.Field;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the challenge tests: a device with a network and location allowed, a user
 * the test signs up, brought from the launcher to the home screen at a place of the test's own (where its
 * home feed is offered), and challenge rows made on the local backend as curators and other users make them.
 */
final class ChallengeTestSupport {
    final Application app;
    final String tag = Long.toString(System.nanoTime(), 36);
    final double latitude = -60 + new Random().nextDouble() * 120;
    final double longitude = -170 + new Random().nextDouble() * 340;
    final String feedKey = "challenges-" + tag;

    ChallengeTestSupport(Application app) {
        this.app = app;
    }

    /** What a device has before the app starts: a network, location and notifications allowed, WorkManager. */
    void prepareDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        AppStatics.online(app);
        app.getApplicationInfo().processName = app.getPackageName();
        WorkManager.initialize(app, new androidx.work.Configuration.Builder().build());
    }

    /** Signs a new user up; the app's Parse SDK then holds its session. Its last location is this test's place. */
    ParseUser signUp() throws Exception {
        ParseUser user = new ParseUser();
        String email = "challenge" + tag + "@example.com";
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("secret-" + tag);
        user.put("displayName", "Challenger " + tag);
        user.signUp();
        SUDASharedPreferences.saveLastLocation(latitude, longitude);
        return user;
    }

    /** Starts the launcher, which finds the session and opens HomeActivity; returns that screen once shown. */
    HomeActivity startHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent home = FeedTestSupport.nextStarted(welcome, HomeActivity.class);
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    // --- rows on the backend (REST, master key) -------------------------------------------------------------

    String create(String className, JSONObject row) {
        return FeedTestSupport.seed(className, row.toString());
    }

    void update(String className, String objectId, JSONObject changes) {
        FeedTestSupport.rest("PUT", "/classes/" + className + "/" + objectId, changes.toString());
    }

    /** The home feed of this test's place. */
    void createFeed() throws JSONException {
        create("HomeFeed", new JSONObject().put("key", feedKey).put("name", "Hills " + tag).put("order", 1)
                .put("location", geoPoint(latitude, longitude)).put("radiusInKilometers", 1));
    }

    /** A challenge of this test's feed running until 2099. */
    JSONObject challenge(String name) throws JSONException {
        return new JSONObject().put("homeFeedKey", feedKey).put("name", name)
                .put("endsAt", date("2099-01-01T00:00:00.000Z"));
    }

    /** A task of a challenge: reach the circle of radius metres around (latitude, longitude). */
    static JSONObject regionTask(String challengeId, String name, int order, double latitude, double longitude,
                                 double radius) throws JSONException {
        return new JSONObject().put("challenge", pointer("Challenge", challengeId)).put("order", order)
                .put("taskType", 1).put("name", name).put("regionCenterLatitude", latitude)
                .put("regionCenterLongitude", longitude).put("regionRadius", radius);
    }

    /** Another user's entry in a challenge, as joining makes it. */
    String entry(String personId, String challengeId, JSONObject extra) throws JSONException {
        JSONObject row = new JSONObject().put("person", pointer("Person", personId))
                .put("challenge", pointer("Challenge", challengeId)).put("subscribedAt", date("2026-01-01T00:00:00.000Z"));
        for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            row.put(key, extra.get(key));
        }
        return create("PersonChallenge", row);
    }

    // --- screens -----------------------------------------------------------------------------------------------

    /** The row of a list (the child of its RecyclerView) that shows text. */
    static View row(android.app.Activity activity, String text) {
        View view = FeedTestSupport.find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no row shows " + text);
        return FeedTestSupport.itemView(view);
    }

    /** The first view with this id under view, whatever its visibility. */
    static View byId(View view, int id) {
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses a button of the dialog shown last, once it shows the text. */
    static void answerDialog(String text, DialogAction action) {
        MaterialDialog[] dialog = new MaterialDialog[1];
        Await.waitFor("a dialog saying " + text, () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof MaterialDialog && latest.isShowing()
                    && FeedTestSupport.shows(latest.getWindow().getDecorView(), text)) {
                dialog[0] = (MaterialDialog) latest;
            }
            return dialog[0] != null;
        });
        dialog[0].getActionButton(action).performClick();
    }

    /** Presses the home list's "all challenges" row. */
    static void openAllChallenges(HomeActivity home) {
        RecyclerView homeList = home.findViewById(R.id.rvCollection);
        FastAdapter<?> rows = (FastAdapter<?>) homeList.getAdapter();
        int seeAll = -1;
        for (int position = 0; position < rows.getItemCount(); position++) {
            if (rows.getItem(position) instanceof ChallengeAllItem) seeAll = position;
        }
        int position = seeAll;
        homeList.scrollToPosition(position);
        Await.waitFor("the all-challenges row", () -> homeList.findViewHolderForAdapterPosition(position) != null);
        homeList.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Runs the geofencing service the app asked the system to start, as the system does. */
    void runStartedGeofencing() {
        Await.waitFor("the broadcasts", () -> true);
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (StartGeofencingService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(StartGeofencingService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** What the share sheet shown on the screen would share. */
    static ShareProvider.ShareProviderImpl shared(FragmentActivity screen) {
        Await.waitFor("the share sheet", () -> screen.getSupportFragmentManager().findFragmentByTag("Share")
                instanceof ShareProviderDialog);
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("Share");
        try {
            Field content = ShareProviderDialog.class.getDeclaredField("shareContent");
            content.setAccessible(true);
            return (ShareProvider.ShareProviderImpl) content.get(sheet);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String sharedUrl(FragmentActivity screen) {
        return shared(screen).getShareUrl();
    }

    static String sharedText(FragmentActivity screen) {
        return shared(screen).getTextContent();
    }
}
