/*
 * Drives the app's home screen end to end in Robolectric, from the launcher into HomeActivity,
 * against the local backend. Each test signs a fresh user up and seeds the rows it needs through
 * the REST helpers. Where a feed is involved, it also stores this instance's random place as the
 * device's last location, and all of this must happen before startHome, since the screens read it
 * as they load. Assertions then poll with waitFor on views, fragments, shared preferences and
 * stores, because results arrive after the screens start. The random place and the base-36 tag
 * belong to one instance, so one test's feeds and titles do not match another's.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.Await.waitFor;
import static com.welnetra.sudaapp.FeedTestSupport.date;
import static com.welnetra.sudaapp.FeedTestSupport.find;
import static com.welnetra.sudaapp.FeedTestSupport.geoPoint;
import static com.welnetra.sudaapp.FeedTestSupport.itemView;
import static com.welnetra.sudaapp.FeedTestSupport.pointer;
import static com.welnetra.sudaapp.FeedTestSupport.rest;
import static com.welnetra.sudaapp.FeedTestSupport.seed;
import static com.welnetra.sudaapp.FeedTestSupport.shows;
import static com.welnetra.sudaapp.FeedTestSupport.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdView;
import com.parse.ParseConfig;
import com.parse.ParseUser;
import com.welnetra.sudaapp.activities.CollectionViewMoreActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.HomeFeedActivity;
import com.welnetra.sudaapp.db.SUDEcoTipStore;
import com.welnetra.sudaapp.models.EcoTip;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.models.trash.TrashType;
import com.welnetra.sudaapp.ui.component.FragmentTabHost;
import com.welnetra.sudaapp.ui.component.dialogs.InAppMessageDialog;
import com.welnetra.sudaapp.ui.fragments.HomeCollectionFragment;
import com.welnetra.sudaapp.ui.fragments.NotificationsFragment;
import com.welnetra.sudaapp.ui.fragments.ProfileBindingFragment;
import com.welnetra.sudaapp.ui.fragments.RecordFragment;
import com.welnetra.sudaapp.ui.fragments.finder.FinderFragment;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Home screen and feeds (and HomeActivity's own work), run from the launcher against the
 * local backend, logged in as a user each test signs up. Each test puts the rows it needs on the
 * backend with the master key, around a place of its own so that its home feed is the one offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}, qualifiers = "w400dp-h2400dp")
public class HomeJobsTest {
    // JUnit only applies rule fields that are public.
    @Rule
    public final AppStatics appStatics = new AppStatics();

    // The Robolectric application, used here for permissions, broadcasts, strings and the package
    // manager.
    private final Application app = RuntimeEnvironment.getApplication();
    // nanoTime written in base 36, a short string of lowercase letters and digits. It makes
    // emails, keys and titles unique to this instance, so text searches such as shows(...) only
    // match this test's rows.
    private final String tag = Long.toString(System.nanoTime(), 36);
    /** A place of this test's own, where its home feed is offered. */
    private final double latitude = -60 + new Random().nextDouble() * 120;
    // nextDouble returns a value in [0, 1), so latitude falls in [-60, 60) and longitude in [-170,
    // 170). A draw of 0.5 gives 0 for both. Feeds are seeded within 1 km of this point, so feeds
    // seeded elsewhere by other tests are not offered here.
    private final double longitude = -170 + new Random().nextDouble() * 340;

    // Runs before each test, ahead of any sign-up or launch.
    @Before
    public void setUpDevice() throws Exception {
        // What a device has before the app starts: a network, location and notifications allowed by
        // this user, and the WorkManager that androidx.startup makes in the app's (default) process.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        AppStatics.online(app);
        // The default process of an Android app is named after its package, so this makes the
        // app's code see itself running in that process.
        app.getApplicationInfo().processName = app.getPackageName();
        WorkManager.initialize(app, new androidx.work.Configuration.Builder().build());
    }

    // --- HomeActivity: tabs, badge, results of children ----------------------------------------------

    @Test
    public void eachTabOpensItsFragmentAndChildResultsChooseTheTab() throws Exception {
        // The session must exist before startHome, because the launcher opens HomeActivity only
        // when it finds one.
        signUp();
        ActivityController<HomeActivity> home = startHome();
        HomeActivity activity = home.get();
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        // Each row holds a tab index, its fragment tag and the expected fragment class. Index 2 is
        // left out because the record tab does not stay selected; it is checked further down.
        Object[][] expected = {
                {0, HomeActivity.TAB_HOME, HomeCollectionFragment.class},
                {1, HomeActivity.TAB_SEARCH, FinderFragment.class},
                {3, HomeActivity.TAB_NOTIFICATIONS, NotificationsFragment.class},
                {4, HomeActivity.TAB_PROFILE, ProfileBindingFragment.class}};
        for (Object[] tab : expected) {
            tabs.getChildTabViewAt((Integer) tab[0]).performClick();
            waitFor("tab " + tab[1], () -> {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag((String) tab[1]);
                // isInstance returns false for null, so the predicate stays false without throwing
                // until the fragment is added, and && keeps isVisible from being called on null.
                return ((Class<?>) tab[2]).isInstance(fragment) && fragment.isVisible();
            });
            // The tab host's current index must follow the clicked child; clicking child 3 leaves
            // getCurrentTab at 3.
            assertEquals(tab[0], tabHost(activity).getCurrentTab());
        }
        // Tapping the selected tab again asks its lists to scroll to the top.
        TopScrolls topScrolls = new TopScrolls();
        // Registered only after the clicks above, so their events are not counted and the list
        // must hold exactly the one event of the repeated profile tap.
        EventBus.getDefault().register(topScrolls);
        tabs.getChildTabViewAt(4).performClick();
        assertEquals(List.of(HomeActivity.TAB_PROFILE), topScrolls.tabs);
        EventBus.getDefault().unregister(topScrolls);

        // The record tab sends the user back home and opens the recorder for its result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Camera, background location and an enabled GPS provider are set up only now, just before
        // the record tab is tapped.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tabs.getChildTabViewAt(2).performClick();
        // A one-slot array, because the lambda may only capture effectively final locals; it
        // carries the started intent out to the calls below.
        Intent[] recorder = new Intent[1];
        waitFor("the recorder", () -> (recorder[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The record fragment stays added under its tag even though the tab host has switched back
        // to index 0.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab-record") instanceof RecordFragment);
        assertEquals(0, tabHost(activity).getCurrentTab());

        // receiveResult matches the intent to its request code and hands the given number over as
        // the result code, with no data. The codes alternate between ones that select the profile
        // tab and ones that select home, so each wait sees the tab actually change.
        shadowOf(activity).receiveResult(recorder[0], 12371, null);
        waitFor("the profile tab after 12371", () -> tabHost(activity).getCurrentTab() == 4);
        shadowOf(activity).receiveResult(recorder[0], 12346, null);
        waitFor("the home tab after 12346", () -> tabHost(activity).getCurrentTab() == 0);
        shadowOf(activity).receiveResult(recorder[0], 12370, null);
        waitFor("the profile tab after 12370", () -> tabHost(activity).getCurrentTab() == 4);
        shadowOf(activity).receiveResult(recorder[0], 12345, null);
        waitFor("the home tab after 12345", () -> tabHost(activity).getCurrentTab() == 0);
        // This result code signs the user out and finishes the activity, which is why it comes
        // last.
        shadowOf(activity).receiveResult(recorder[0], 12349, null);
        assertNull(ParseUser.getCurrentUser());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationsBadgeCountsTheUnshownNotifications() throws Exception {
        ParseUser user = signUp();
        String personId = user.getParseObject("person").getObjectId();
        // The first id is kept so this notification can be marked shown later. Both start unshown,
        // so the badge must first read 2.
        String first = seed("Notification", notification(user, personId).toString());
        seed("Notification", notification(user, personId).toString());
        ActivityController<HomeActivity> home = startHome();
        HomeActivity activity = home.get();
        // Child 3 is the notifications tab, whose view holds the count text and its wrapper.
        View badge = tabs(activity).getChildTabViewAt(3);
        TextView count = badge.findViewById(R.id.tab_count);
        waitFor("the badge", () -> "2".contentEquals(count.getText()));
        assertEquals(View.VISIBLE, badge.findViewById(R.id.tab_wrapper).getVisibility());

        // Leaving the notifications tab clears the badge at once ...
        app.sendBroadcast(new Intent("notifications-count").putExtra("updateNow", true).setPackage(app.getPackageName()));
        // setPackage makes the broadcast explicit to this app. With updateNow set, the wrapper
        // becomes INVISIBLE, which keeps its space in the tab layout.
        waitFor("the cleared badge", () -> badge.findViewById(R.id.tab_wrapper).getVisibility() == View.INVISIBLE);
        // ... and any other broadcast counts again.
        rest("PUT", "/classes/Notification/" + first, new JSONObject().put("shownToUser", true).toString());
        // With the first notification now marked shown on the backend, this plain broadcast must
        // recount to 1 and bring the wrapper back.
        app.sendBroadcast(new Intent("notifications-count").setPackage(app.getPackageName()));
        waitFor("the recount", () -> "1".contentEquals(count.getText()));
        assertEquals(View.VISIBLE, badge.findViewById(R.id.tab_wrapper).getVisibility());
    }

    // --- The home collections ------------------------------------------------------------------------

    @Test
    public void homeTabLoadsTheCollectionsOfTheFeedOfferedHere() throws Exception {
        ParseUser user = signUp();
        String personId = user.getParseObject("person").getObjectId();
        String feedKey = "feed-" + tag;
        // Order 1 and this test's own place make this the feed offered here.
        seed("HomeFeed", feed(feedKey, "Valley " + tag, 1).toString());
        String activityId = seed("Activity", activity("Ridge walk " + tag, personId).toString());
        // An empty ACL grants read to nobody, so the signed-up user cannot fetch this activity and
        // its collection item must not show.
        String hiddenId = seed("Activity", activity("Secret walk " + tag, personId).put("ACL", new JSONObject()).toString());
        seed("DisplayCollection", collection(feedKey, "routes-" + tag, "Routes near " + tag).toString());
        seed("DisplayCollectionItem", item("routes-" + tag, 1, "Activity", activityId).toString());
        // The second item of the same collection points at the unreadable activity.
        seed("DisplayCollectionItem", item("routes-" + tag, 2, "Activity", hiddenId).toString());
        // A challenge tied to the feed, with an end far in the future so that it has not ended.
        // The single task seeded next belongs to it.
        String challengeId = seed("Challenge", new JSONObject().put("homeFeedKey", feedKey)
                .put("name", "Climb " + tag).put("endsAt", date("2099-01-01T00:00:00.000Z")).toString());
        seed("Task", new JSONObject().put("challenge", pointer("Challenge", challengeId)).put("taskType", 2)
                .put("name", "Walk 5 km").put("minDistance", 5000).toString());
        // The tip and the trash type are not tied to the feed. They are read back from the app's
        // tip store and trash config after the home loads.
        String tipId = seed("EcoTip", new JSONObject().put("message", "Take your litter home " + tag).put("locale", "en").toString());
        seed("TrashType", new JSONObject().put("displayNames", new JSONObject().put("en", "Glass " + tag)).toString());
        seed("InAppMessage", new JSONObject().put("homeFeedKey", feedKey).put("title", "Hi " + tag)
                .put("messageType", 1).put("detail", "Welcome to the valley").toString());
        // Must come before startHome, so that the feed whose 1 km radius holds this point is the
        // one chosen.
        SUDASharedPreferences.saveLastLocation(latitude, longitude);

        ActivityController<HomeActivity> home = startHome();
        HomeActivity activity = home.get();
        // The collection title marks the end of the load, and the checks after it rely on that
        // same load.
        waitFor("the home collections", () -> shows(activity, "Routes near " + tag));

        assertTrue(shows(activity, "Ridge walk " + tag));
        assertFalse(shows(activity, "Secret walk " + tag));
        assertTrue(shows(activity, "Climb " + tag));
        // The offered feed is also saved as the selected one in preferences.
        assertEquals(feedKey, SUDASharedPreferences.getSelectedHomeFeed().getKey());
        assertTrue(shows(activity, "Valley " + tag));
        List<String> tips = new ArrayList<>();
        for (EcoTip tip : SUDEcoTipStore.getInstance().getEcoTips()) tips.add(tip.getEcoTipObjectId());
        assertTrue(tips.contains(tipId));
        List<String> trashTypes = new ArrayList<>();
        for (TrashType type : SUDASharedPreferences.getTrashConfig().getTrashTypes()) trashTypes.add(type.getLocalizedDisplayName());
        assertTrue(trashTypes.contains("Glass " + tag));
        // Casting a missing fragment yields null, which the instanceof check below then rejects.
        DialogFragment message = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InApp");
        assertTrue(message instanceof InAppMessageDialog);
        // The dialog's view may not exist yet when the fragment is first found, hence the wait.
        waitFor("the in-app message", () -> message.getView() != null && shows(message.getView(), "Hi " + tag));

        // A message is given once: the next load of the feed brings none.
        message.dismiss();
        HomeCollectionFragment homeTab = (HomeCollectionFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_HOME);
        // Reloads the feed without restarting the activity. A new InApp fragment after this would
        // mean the message had been given twice.
        homeTab.onRefresh();
        waitFor("the reloaded collections", () -> shows(activity, "Ridge walk " + tag));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("InApp"));
    }

    @Test
    public void homeTabShowsTheErrorWhenItsFeedIsGone() throws Exception {
        signUp();
        // The object id is kept so the feed row can be deleted after the first load.
        String feedId = seed("HomeFeed", feed("gone-" + tag, "Gone " + tag, 1).toString());
        SUDASharedPreferences.saveLastLocation(latitude, longitude);
        ActivityController<HomeActivity> home = startHome();
        HomeActivity activity = home.get();
        waitFor("the first load", () -> shows(activity, "Gone " + tag));

        // With the row deleted, the next refresh finds no feed under that key.
        rest("DELETE", "/classes/HomeFeed/" + feedId, null);
        ((HomeCollectionFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_HOME)).onRefresh();
        // The fragment's error description from resources must be on screen.
        waitFor("the error", () -> shows(activity, activity.getString(R.string.home_collection_error_description)));
    }

    @Test
    public void homeAdSpaceFollowsItsRemoteSwitch() throws Exception {
        signUp();
        // Turns the ad switch on through the backend's config endpoint. The app sees the change
        // only once ParseConfig.get fetches it.
        rest("PUT", "/config", new JSONObject().put("params", new JSONObject().put("adsMobileHomeBannerSpaceEnabled", true)).toString());
        ParseConfig.get(); // fetched in an earlier session, as the app does at each login
        // The home tab holds the screen's only ad space.
        HomeActivity on = startHome().get();
        // adViewLayout belongs to the home tab's view, so it is null until that fragment's view
        // exists.
        waitFor("the loaded banner", () -> on.findViewById(R.id.adViewLayout) != null
                && on.findViewById(R.id.adViewLayout).getVisibility() == View.VISIBLE);
        ViewGroup container = on.findViewById(R.id.adViewContainer);
        // Exactly one child: a single AdView is placed in the container.
        assertEquals(1, container.getChildCount());
        // Its unit id must be the home banner id from resources.
        assertEquals(app.getString(R.string.ad_mob_app_unit_id_home), ((AdView) container.getChildAt(0)).getAdUnitId());

        // The switch is turned off and fetched again before a second HomeActivity starts, so the
        // new screen reads the new value.
        rest("PUT", "/config", new JSONObject().put("params", new JSONObject().put("adsMobileHomeBannerSpaceEnabled", false)).toString());
        ParseConfig.get();
        HomeActivity off = startHome().get();
        waitFor("the home tab", () -> off.findViewById(R.id.adViewLayout) != null);
        // GONE with an empty container means no AdView was added while the switch was off.
        assertEquals(View.GONE, off.findViewById(R.id.adViewLayout).getVisibility());
        assertEquals(0, ((ViewGroup) off.findViewById(R.id.adViewContainer)).getChildCount());
    }

    // --- The feed selector ---------------------------------------------------------------------------

    @Test
    public void feedSelectorSwitchesTheHomeFeed() throws Exception {
        // Signs up and takes the person id in one step; it becomes the author of the activities
        // below.
        String me = signUp().getParseObject("person").getObjectId();
        // The selector is checked against this remote switch, which is fetched on the next line.
        rest("PUT", "/config", new JSONObject().put("params", new JSONObject().put("homeSelectorEnabled", true)).toString());
        ParseConfig.get(); // fetched in an earlier session, as the app does at each login
        // Two feeds at this place with orders 1 and 2. Alps is the one loaded at start, as the
        // wait below expects, and Beach is the other choice.
        seed("HomeFeed", feed("a-" + tag, "Alps " + tag, 1).toString());
        seed("HomeFeed", feed("b-" + tag, "Beach " + tag, 2).toString());
        // Same longitude, one degree further north, about 111 km away and far outside its 1 km
        // radius, so the selector must not list it.
        seed("HomeFeed", feed("far-" + tag, "Far " + tag, 1).put("location", geoPoint(latitude + 1, longitude)).toString());
        String activityA = seed("Activity", activity("Alps route " + tag, me).toString());
        String activityB = seed("Activity", activity("Beach route " + tag, me).toString());
        seed("DisplayCollection", collection("a-" + tag, "a-routes-" + tag, "Alps picks " + tag).toString());
        seed("DisplayCollectionItem", item("a-routes-" + tag, 1, "Activity", activityA).toString());
        seed("DisplayCollection", collection("b-" + tag, "b-routes-" + tag, "Beach picks " + tag).toString());
        seed("DisplayCollectionItem", item("b-routes-" + tag, 1, "Activity", activityB).toString());
        SUDASharedPreferences.saveLastLocation(latitude, longitude);

        ActivityController<HomeActivity> home = startHome();
        HomeActivity activity = home.get();
        waitFor("the first feed", () -> shows(activity, "Alps picks " + tag));
        HomeCollectionFragment homeTab = (HomeCollectionFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_HOME);
        // The selector button lives in the home tab fragment's own view.
        View selector = homeTab.getView().findViewById(R.id.btnHomeFeedSelector);
        assertEquals(View.VISIBLE, selector.getVisibility());
        selector.performClick();
        Fragment[] dialog = new Fragment[1];
        // The dialog is a child fragment of the home tab. Its list fills after the fragment shows,
        // so the wait also requires Beach's row.
        waitFor("the feeds offered here", () -> (dialog[0] = homeTab.getChildFragmentManager().findFragmentByTag("HomeFeedSelector")) != null
                && dialog[0].getView() != null && shows(dialog[0].getView(), "Beach " + tag));
        assertTrue(shows(dialog[0].getView(), "Alps " + tag));
        assertFalse(shows(dialog[0].getView(), "Far " + tag));

        // find returns the text view; itemView climbs from it to the clickable row before the
        // click.
        itemView(find(dialog[0].getView(), "Beach " + tag)).performClick();
        waitFor("the chosen feed", () -> shows(activity, "Beach picks " + tag));
        assertFalse(shows(activity, "Alps picks " + tag));
        // The choice is persisted as the selected feed, and the button's text becomes that feed's
        // name.
        assertEquals("b-" + tag, SUDASharedPreferences.getSelectedHomeFeed().getKey());
        assertEquals("Beach " + tag, ((TextView) selector).getText().toString());
    }

    // --- A single feed and "see all" -----------------------------------------------------------------

    @Test
    public void homeFeedItemAndSeeAllOpenTheirScreens() throws Exception {
        String me = signUp().getParseObject("person").getObjectId();
        String feedKey = "home-" + tag;
        seed("HomeFeed", feed(feedKey, "Hills " + tag, 1).toString());
        // The coast feed gets its own location. From home it is reached as an item of the Places
        // collection, and its own collection is seeded below.
        String coastId = seed("HomeFeed", feed("coast-" + tag, "Coast " + tag, 1).put("location", geoPoint(-latitude, longitude)).toString());
        seed("DisplayCollection", collection(feedKey, "places-" + tag, "Places " + tag).toString());
        seed("DisplayCollectionItem", item("places-" + tag, 1, "HomeFeed", coastId).toString());
        // itemsLimit is 2 and three items are seeded below, so the home row must hold 2 and "see
        // all" must show all 3.
        seed("DisplayCollection", collection(feedKey, "trails-" + tag, "Trails " + tag).put("itemsLimit", 2)
                .put("viewMoreAction", 2).put("viewMoreActionOpenKey", "trails-more-" + tag).toString());
        for (int i = 1; i <= 3; i++) {
            // The inner seed returns the new activity's id for the item to point at. i runs from 1
            // to 3 and gives both the order and the name.
            seed("DisplayCollectionItem", item("trails-" + tag, i, "Activity",
                    seed("Activity", activity("Trail " + i + " " + tag, me).toString())).toString());
        }
        seed("DisplayCollection", collection("coast-" + tag, "coast-routes-" + tag, "Coast routes " + tag).toString());
        seed("DisplayCollectionItem", item("coast-routes-" + tag, 1, "Activity",
                seed("Activity", activity("Cliff path " + tag, me).toString())).toString());
        SUDASharedPreferences.saveLastLocation(latitude, longitude);

        ActivityController<HomeActivity> home = startHome();
        HomeActivity activity = home.get();
        waitFor("the home collections", () -> shows(activity, "Trails " + tag) && shows(activity, "Coast " + tag));
        // Climbs from the title to the collection's row, which holds its own RecyclerView and See
        // all button.
        View trailsRow = itemView(find(activity.getWindow().getDecorView(), "Trails " + tag));
        RecyclerView trails = trailsRow.findViewById(R.id.rvCollectionItems);
        assertEquals(2, trails.getAdapter().getItemCount());

        // A home feed item opens that feed on a screen of its own.
        itemView(find(activity.getWindow().getDecorView(), "Coast " + tag)).performClick();
        // Robolectric records started activities without launching them, so each target screen is
        // built by hand from its intent.
        Intent feedIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeFeedActivity.class.getName(), feedIntent.getComponent().getClassName());
        HomeFeedActivity feedScreen = Robolectric.buildActivity(HomeFeedActivity.class, feedIntent).setup().get();
        waitFor("the coast collections", () -> shows(feedScreen, "Cliff path " + tag));
        // The feed screen's action bar carries the feed's name.
        assertEquals("Coast " + tag, feedScreen.getSupportActionBar().getTitle().toString());

        // "See all" pages through the whole collection.
        trailsRow.findViewById(R.id.btnSeeAll).performClick();
        Intent moreIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionViewMoreActivity.class.getName(), moreIntent.getComponent().getClassName());
        CollectionViewMoreActivity more = Robolectric.buildActivity(CollectionViewMoreActivity.class, moreIntent).setup().get();
        // The new screen must load past the home row's limit of 2 and show all three trails.
        waitFor("all trails", () -> shows(more, "Trail 1 " + tag) && shows(more, "Trail 2 " + tag) && shows(more, "Trail 3 " + tag));
    }

    // --- helpers ---------------------------------------------------------------------------------------

    /** Signs a new user up on the backend; the app's Parse SDK then holds its session. */
    private ParseUser signUp() throws Exception {
        ParseUser user = new ParseUser();
        // The address carries the tag, so each sign-up is a new user and never one already
        // registered.
        String email = "home" + tag + "@example.com";
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("secret-" + tag);
        user.put("displayName", "Home " + tag);
        // A blocking call to the backend; afterwards ParseUser.getCurrentUser returns this user.
        user.signUp();
        return user;
    }

    /** Starts the launcher, which finds the session and opens HomeActivity; returns that screen. */
    private ActivityController<HomeActivity> startHome() {
        // The same launch intent a launcher would resolve for the package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        Intent[] home = new Intent[1];
        // Each check drains every intent the welcome screen has started so far and keeps any one
        // aimed at HomeActivity, skipping the others.
        Await.until("WelcomeActivity to open HomeActivity", () -> {
            for (Intent next = shadowOf(welcome.get()).getNextStartedActivity(); next != null;
                    next = shadowOf(welcome.get()).getNextStartedActivity()) {
                if (HomeActivity.class.getName().equals(next.getComponent().getClassName())) home[0] = next;
            }
            return home[0] != null;
        });
        // HomeActivity is built from the very intent the welcome screen sent, so it receives the
        // same extras.
        return Robolectric.buildActivity(HomeActivity.class, home[0]).setup();
    }

    /** Hears the TopScrollEvents the tabs post. */
    public static class TopScrolls {
        /**
         * Tab names in the order the events arrive.
         */
        final List<String> tabs = new ArrayList<>();

        @Subscribe
        public void onTopScroll(TopScrollEvent event) {
            tabs.add(event.getTabSelected());
        }
    }

    private static FragmentTabHost tabHost(HomeActivity activity) {
        // Found by the platform's tabhost id.
        return activity.findViewById(android.R.id.tabhost);
    }

    /** A public activity by the person, as the upload would leave it. */
    private JSONObject activity(String name, String personId) throws Exception {
        // The "*" entry in a Parse ACL means public, so any user can read this activity; it starts
        // at this test's place.
        return new JSONObject().put("name", name).put("sportKey", "hiking")
                .put("authorPerson", pointer("Person", personId))
                .put("startLocation", geoPoint(latitude, longitude))
                .put("ACL", new JSONObject().put("*", new JSONObject().put("read", true)));
    }

    /** A home feed offered within 1 km of this test's place. */
    private JSONObject feed(String key, String name, int order) throws Exception {
        // Placed at this test's point with a 1 km radius; name is what the home and the selector
        // show, and key is what collections refer to.
        return new JSONObject().put("key", key).put("name", name).put("order", order)
                .put("location", geoPoint(latitude, longitude)).put("radiusInKilometers", 1);
    }

    /** A carousel collection of a feed, showing likes, comments and saves. */
    private static JSONObject collection(String feedKey, String key, String title) throws Exception {
        // Numeric layout and action values are passed as the backend stores them. The trails
        // collection later overrides viewMoreAction.
        return new JSONObject().put("homeFeedKey", feedKey).put("key", key).put("title", title).put("layoutType", 101)
                .put("viewMoreAction", 1).put("itemActions", 7).put("itemImageDeviceWidth", 120)
                .put("itemImageDeviceHeight", 90);
    }

    private static JSONObject item(String collectionKey, int order, String type, String objectId) throws Exception {
        // The pointer field is named after the type with a lowercase first letter: "Activity"
        // gives "activity" and "HomeFeed" gives "homeFeed".
        String field = Character.toLowerCase(type.charAt(0)) + type.substring(1);
        return new JSONObject().put("collectionKey", collectionKey).put("order", order).put("type", type)
                .put(field, pointer(type, objectId));
    }

    /** An unshown notification for the person, readable by its user only. */
    private static JSONObject notification(ParseUser user, String personId) throws Exception {
        // The ACL is keyed by the user's object id with read and write and has no public entry, so
        // only that user can read or update it.
        return new JSONObject().put("actionType", 4).put("toPerson", pointer("Person", personId))
                .put("shownToUser", false).put("occurredAt", date("2026-01-01T00:00:00.000Z"))
                .put("ACL", new JSONObject().put(user.getObjectId(), new JSONObject().put("read", true).put("write", true)));
    }
}
