/*
 * Robolectric tests that drive the search tab of the home screen end to end against a backend,
 * first seeding routes, places, a person and a store through REST helpers. Each test follows the
 * same order: seed data, save the last location, open the home screen as a new user, open the
 * search tab, then act on views. Between actions, the main looper is idled so that posted work
 * runs, and Await.until polls for results that arrive asynchronously. The instance fields tag,
 * latitude and longitude are per test. Seeded names carry tag and sit near the random spot, so
 * only this test's data matches its searches and areas.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.nextStarted;
import static com.welnetra.sudaapp.FeedTestSupport.openHomeAsNewUser;
import static com.welnetra.sudaapp.FeedTestSupport.otherPerson;
import static com.welnetra.sudaapp.SearchTestSupport.itemsOf;
import static com.welnetra.sudaapp.SearchTestSupport.seedPlace;
import static com.welnetra.sudaapp.SearchTestSupport.seedRoute;
import static com.welnetra.sudaapp.SearchTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.welnetra.sudaapp.activities.DetailContentViewActivity;
import com.welnetra.sudaapp.activities.DetailStoreActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.EditFavoriteSportsActivity;
import com.welnetra.sudaapp.activities.ForeignProfileActivity;
import com.welnetra.sudaapp.activities.GuidedSearcherActivity;
import com.welnetra.sudaapp.activities.GuidedSearcherLocationMapActivity;
import com.welnetra.sudaapp.activities.GuidedSearcherResultsActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.MapOfflineListActivity;
import com.welnetra.sudaapp.db.SUDMarkerManager;
import com.welnetra.sudaapp.db.SUDRecentSearchStore;
import com.welnetra.sudaapp.models.Store;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.viewmodel.GuidedSearchViewModel;
import com.welnetra.sudaapp.ui.fragments.BaseActivitiesMapFragment;
import com.welnetra.sudaapp.ui.fragments.finder.FinderFragment;
import com.welnetra.sudaapp.ui.fragments.finder.tabs.FinderResultFragment;
import com.welnetra.sudaapp.ui.holders.FinderActivityResultItem;
import com.welnetra.sudaapp.ui.holders.FinderContentViewResultItem;
import com.welnetra.sudaapp.ui.holders.FinderPersonResultItem;
import com.welnetra.sudaapp.ui.holders.FinderResultItem;
import com.welnetra.sudaapp.ui.holders.RecentSearchItem;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.marker.MarkerHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The search and explore tab, from the launcher against the local backend, logged in
 * as a user each test signs up, at a spot of each test's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealAbsSpinner.class}, qualifiers = "w400dp-h2400dp")
public class SearchJobsTest {
    // JUnit applies this rule around each test method; the tests also call its static clear and
    // settleBackendCalls helpers.
    @Rule
    public final AppStatics appStatics = new AppStatics();

    // JUnit builds a new instance for each test method, so every test gets its own suffix: the
    // nanosecond clock in base 36 behind a "q". Every seeded name and search term contains it, so
    // terms typed here match only this test's data.
    private final String tag = "q" + Long.toString(System.nanoTime(), 36);
    /** Near the equator, where a degree of longitude is as long as one of latitude. */
    private final double latitude = -10 + new Random().nextDouble() * 20;
    // nextDouble is in [0, 1), so latitude falls in [-10, 10) and longitude in [-170, 170). The
    // largest offsets used below, about one degree, therefore never cross the ±180 meridian or
    // leave the band where degrees of both axes are about 111 km.
    private final double longitude = -170 + new Random().nextDouble() * 340;

    /** A term finds places, people and routes in the four tabs; each result opens; recent terms. */
    @Test
    public void searchFindsPlacesPeopleAndRoutesAndKeepsRecentTerms() {
        // The returned value is compared with the person's objectId in the results, so it is that
        // person's id.
        String author = otherPerson("Ana " + tag);
        // The last argument holds extra JSON fields for the route; it is empty here, so the route
        // has only the helper's defaults.
        String route = seedRoute(author, "Cerro " + tag, latitude, longitude, "");
        String place = seedPlace("Valle " + tag, "Andes", latitude, longitude);
        // A place without sports.
        FeedTestSupport.rest("PUT", "/classes/ContentView/" + place, "{\"sportsKeys\":{\"__op\":\"Delete\"}}");
        // Saved before the home screen opens, so the app starts with this test's spot as the last
        // location.
        SUDASharedPreferences.saveLastLocation(latitude, longitude);
        HomeActivity home = openHomeAsNewUser("Sam Searcher");
        FinderFragment finder = openSearchTab(home);

        finder.getView().findViewById(R.id.tvSearchAction).performClick();
        // Runs the tasks the click posted, so the edit box is visible before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, finder.getView().findViewById(R.id.rlEditSearch).getVisibility());
        type(finder, tag);
        // The top results mix the three kinds, best matches first.
        RecyclerView top = resultList(finder);
        // Three rows are expected: the place, the person and the route, each seeded once with the
        // tag in its name.
        Await.until("the top results", () -> itemsOf(top, FinderResultItem.class).size() == 3);
        List<FinderResultItem> results = itemsOf(top, FinderResultItem.class);
        // The casts also check the kind of each row, so the order must be exactly place, person,
        // route.
        assertEquals(place, ((FinderContentViewResultItem) results.get(0)).getContentView().contentViewObjectId);
        assertEquals(author, ((FinderPersonResultItem) results.get(1)).getPerson().objectId);
        assertEquals(route, ((FinderActivityResultItem) results.get(2)).getSudaActivity().objectId);
        // The IME search action is what stores the term; index 0 of the recent terms holds it.
        finder.getSearchEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(tag, SUDRecentSearchStore.getInstance().getRecentTerms().get(0));
        // The IME action searches again and may rebuild the list, so the test waits again before
        // tapping a row.
        Await.until("the searched again results", () -> itemsOf(top, FinderResultItem.class).size() == 3);
        // Row 2 is the route, as asserted above, so its detail screen must start.
        tapRow(top, 2);
        assertEquals(route, nextStarted(home, DetailSudaActivity.class).getStringExtra("activityObjectID"));

        // Each tab searches its own kind and opens it.
        RecyclerView routes = showTab(finder, 1);
        Await.until("the routes", () -> itemsOf(routes, FinderActivityResultItem.class).size() == 1);
        tapRow(routes, 0);
        assertEquals(route, nextStarted(home, DetailSudaActivity.class).getStringExtra("activityObjectID"));
        RecyclerView places = showTab(finder, 2);
        Await.until("the places", () -> itemsOf(places, FinderContentViewResultItem.class).size() == 1);
        tapRow(places, 0);
        Intent placeIntent = nextStarted(home, DetailContentViewActivity.class);
        // The place travels as a Parceler-wrapped parcelable under the key "ContentView", and is
        // unwrapped to compare its fields.
        ContentView opened = Parcels.unwrap(placeIntent.getParcelableExtra("ContentView"));
        assertEquals("Valle " + tag, opened.getName());
        // The 1e-9 tolerance allows only rounding error, so the region center is the seeded
        // latitude itself.
        assertEquals(latitude, opened.getRegionCenterLatitude(), 1e-9);
        // A real detail screen is built from the same intent to check what it displays for the
        // place.
        DetailContentViewActivity placeScreen = Robolectric.buildActivity(DetailContentViewActivity.class, placeIntent).setup().get();
        // Because sportsKeys was deleted, the text must be the plural string formatted with 0.
        assertEquals(placeScreen.getString(R.string.finder_sport_plural, 0),
                ((TextView) placeScreen.findViewById(R.id.tvSelectedSports)).getText().toString());
        RecyclerView people = showTab(finder, 3);
        Await.until("the people", () -> itemsOf(people, FinderPersonResultItem.class).size() == 1);
        tapRow(people, 0);
        assertEquals(author, nextStarted(home, ForeignProfileActivity.class).getStringExtra("personObjectId"));

        // An empty box offers the recent terms; one of them searches again; they can be deleted.
        finder.getSearchEditText().setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // Emptying the box swaps the people tab's list to recent terms. Only the tag was ever
        // submitted with the IME action, so exactly one row is expected.
        List<RecentSearchItem> recent = itemsOf(people, RecentSearchItem.class);
        assertEquals(1, recent.size());
        assertEquals(tag, recent.get(0).getTerm());
        // Tapping a recent term puts it back in the box, which starts the people search again.
        tapRow(people, 0);
        assertEquals(tag, finder.getSearchEditText().getText().toString());
        Await.until("the people again", () -> itemsOf(people, FinderPersonResultItem.class).size() == 1);
        // The box is emptied once more so the recent header and its delete button show.
        finder.getSearchEditText().setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // The header is not in the RecyclerView itself but two parents up, in the tab's layout.
        View header = ((View) people.getParent().getParent()).findViewById(R.id.rlRecentHeader);
        assertEquals(View.VISIBLE, header.getVisibility());
        header.findViewById(R.id.ibDeleteRecents).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The store, the header and the list must all agree that nothing is left.
        assertTrue(SUDRecentSearchStore.getInstance().getRecentTerms().isEmpty());
        assertEquals(View.GONE, header.getVisibility());
        assertTrue(itemsOf(people, RecentSearchItem.class).isEmpty());
    }

    /**
     * A term that matches nothing says so in the top results, also when it is typed while the
     * results of the term before it still load: those are dropped.
     */
    @Test
    public void searchForATermThatMatchesNothingSaysSo() {
        // The route's name contains the tag, so the first term typed below does match something.
        seedRoute(otherPerson("Ana " + tag), "Cerro " + tag, latitude, longitude, "");
        SUDASharedPreferences.saveLastLocation(latitude, longitude);
        HomeActivity home = openHomeAsNewUser("Nat Nobody");
        FinderFragment finder = openSearchTab(home);

        finder.getView().findViewById(R.id.tvSearchAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each type call idles only one second. The second term is set right after, while the
        // first term's results may still be on their way.
        type(finder, tag);
        type(finder, "none" + tag);
        RecyclerView top = resultList(finder);
        // The empty text belongs to whichever result tab is current, here the top results.
        View empty = finder.getCurrentResultFragment().getView().findViewById(R.id.tvEmpty);
        Await.until("the no results text", () -> empty.getVisibility() == View.VISIBLE);
        // The late results of the first term must not fill the list once the second term has found
        // nothing.
        assertTrue(itemsOf(top, FinderResultItem.class).isEmpty());
    }

    /**
     * The cards of the search tab open the routes around here, the guided search
     * with its live count and results, and the offline maps.
     */
    @Test
    public void searchTabCardsExploreAroundHereAndGuideTheSearch() throws Exception {
        String author = otherPerson("Eva " + tag);
        // Difficulty 0 counts as beginner and 7200 seconds is two hours. Its 5 likes put it ahead
        // of the hard route, which has 1 like, in the region's list.
        String easy = seedRoute(author, "Easy " + tag, latitude, longitude,
                "\"difficulty\":0,\"totalDuration\":7200,\"totalLikes\":5");
        // 0.006 degrees south is about 0.67 km, close enough to be in the area around the last
        // location.
        String hard = seedRoute(author, "Hard " + tag, latitude - 0.006, longitude,
                "\"difficulty\":1,\"totalDuration\":3600,\"totalLikes\":1");
        // One degree north is about 111 km away, so this route is left out of the region's count
        // of 8. It is the only beginner route at the place Sierra chosen at the end.
        String far = seedRoute(author, "Far " + tag, latitude + 1, longitude, "\"difficulty\":0,\"totalDuration\":7200");
        // Seeded at the far route's spot; the location map later finds it by name and uses it as
        // the search zone.
        seedPlace("Sierra " + tag, "Andes", latitude + 1, longitude);
        // Six expert routes from one spot, which the map shows as one cluster.
        for (int i = 0; i < 6; i++) {
            // Difficulty 2 counts as expert. Each of the six sits 0.012 degrees (about 1.3 km)
            // north of the spot at the same point, so the map draws them as one cluster.
            seedRoute(author, "Crowd " + i + " " + tag, latitude + 0.012, longitude, "\"difficulty\":2,\"totalDuration\":9000");
        }
        // The store sits between the routes, about 0.33 km south and 0.67 km east, where its
        // marker can be tapped.
        LatLng shop = new LatLng(latitude - 0.003, longitude + 0.006);
        // The phone number and address seeded here are checked on the store's screen and in the
        // dial intent.
        FeedTestSupport.seed("Store", "{\"name\":\"Shop " + tag + "\",\"phone\":5551234,\"address\":\"Main 1\",\"location\":"
                + FeedTestSupport.geoPoint(shop.latitude, shop.longitude) + "}");
        SUDASharedPreferences.saveLastLocation(latitude, longitude);
        // Done before the app starts, because the guided search below reads
        // GuidedSearchViewModel.getInstance().
        AppStatics.clear(GuidedSearchViewModel.class, "instance");
        HomeActivity home = openHomeAsNewUser("Eli Explorer");
        // The cards tapped below all live in the search tab's view.
        View showroom = openSearchTab(home).getView();

        // The offline maps.
        showroom.findViewById(R.id.cvOfflineMap).performClick();
        nextStarted(home, MapOfflineListActivity.class);

        // The routes around the last location, most liked first, in the list of the region.
        showroom.findViewById(R.id.cvOpenMap).performClick();
        // nextStarted gives the intent the card started, and a real activity is built from it so
        // its map and list can be used.
        DetailContentViewActivity region = Robolectric.buildActivity(DetailContentViewActivity.class,
                nextStarted(home, DetailContentViewActivity.class)).setup().get();
        // The map: the routes of the region as a cluster and markers, with the region's count.
        Fragment mapMode = region.getSupportFragmentManager().findFragmentById(R.id.container_map);
        // One-element arrays let the Await lambdas keep what they found, since a lambda can only
        // capture effectively final locals.
        SupportMapFragment[] mapFragment = new SupportMapFragment[1];
        Await.until("the region's map", () -> (mapFragment[0] = (SupportMapFragment) mapMode.getChildFragmentManager()
                .findFragmentByTag("mapFragment")) != null);
        GoogleMap map = SearchTestSupport.mapOf(mapFragment[0]);
        // The marker manager is a private field of BaseActivitiesMapFragment, so it is read by
        // reflection from the map fragment found above.
        Field drawn = BaseActivitiesMapFragment.class.getDeclaredField("markerManager");
        drawn.setAccessible(true);
        SUDMarkerManager[] manager = new SUDMarkerManager[1];
        // One cluster for the six expert routes and two single markers for the easy and hard
        // routes. The far route is outside the region, so 1 + 2 is all that is drawn.
        Await.until("the cluster and routes on the map", () -> (manager[0] = markerManager(drawn, mapMode)) != null
                && manager[0].getMarkerClusters().size() == 1 && manager[0].getMarkerActivities().size() == 2);
        SUDMarkerManager markers = manager[0];
        assertEquals(6, markers.getMarkerClusters().get(0).getData().getCount());
        // Easy, hard and the six crowd routes make 8, formatted as the quantity string for 8 with
        // "8" as its argument.
        assertEquals(region.getResources().getQuantityString(R.plurals.finder_content_view_activities_count, 8, "8"),
                ((TextView) region.findViewById(R.id.toolbar_location)).getText().toString());
        // Marker order is not fixed, so the hard route's marker is chosen by its objectId.
        MarkerHelper<SudaActivity> hardMarker = markers.getMarkerActivities().get(0).getData().objectId.equals(hard)
                ? markers.getMarkerActivities().get(0) : markers.getMarkerActivities().get(1);
        // Tapping a route's marker must show the routes pager and highlight that marker.
        SearchTestSupport.tapMap(mapFragment[0], map, hardMarker.getMarker().getPosition());
        assertEquals(View.VISIBLE, region.findViewById(R.id.vp2Activities).getVisibility());
        assertTrue(hardMarker.isHighlighted());
        // A store's marker shows its info window, which opens the store.
        SearchTestSupport.tapMap(mapFragment[0], map, shop);
        SearchTestSupport.tapMap(mapFragment[0], map, shop);
        // The store screen is started from the region screen, so it is read from there rather than
        // from home.
        Intent storeIntent = nextStarted(region, DetailStoreActivity.class);
        assertEquals("Shop " + tag, ((Store) storeIntent.getSerializableExtra("store")).name);
        DetailStoreActivity store = Robolectric.buildActivity(DetailStoreActivity.class, storeIntent).setup().get();
        GoogleMap storeMap = SearchTestSupport.mapOf((SupportMapFragment) store.getSupportFragmentManager()
                .findFragmentById(R.id.sudactivity_detail_detail_map));
        // The 200 ms of looper time let the store's map place its camera before the target is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(shop.latitude, storeMap.getCameraPosition().target.latitude, 1e-9);
        assertTrue(FeedTestSupport.shows(store.getWindow().getDecorView(), "Main 1"));
        // The phone view starts a dial intent with the seeded number as a tel: URI rather than
        // calling directly.
        store.findViewById(R.id.store_detail_phone).performClick();
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        // The region's list.
        region.findViewById(R.id.btnListMap).performClick();
        // Runs the switch from map to list before the list's RecyclerView is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = region.findViewById(R.id.container_list).findViewById(R.id.recycler_list);
        // The same 8 routes as the map's count, none of them the far route.
        Await.until("the routes around here", () -> itemsOf(list, FinderActivityResultItem.class).size() == 8);
        List<FinderActivityResultItem> routes = itemsOf(list, FinderActivityResultItem.class);
        // Easy (5 likes) comes before hard (1 like); the crowd routes have no likes field and
        // follow.
        assertEquals(easy, routes.get(0).getSudaActivity().objectId);
        assertEquals(hard, routes.get(1).getSudaActivity().objectId);
        // Row 1 is the hard route, as asserted just above.
        tapRow(list, 1);
        assertEquals(hard, nextStarted(region, DetailSudaActivity.class).getStringExtra("activityObjectID"));

        // The count follows the chosen difficulties; the search lists the routes that fit.
        showroom.findViewById(R.id.cvAdvancedSearch).performClick();
        GuidedSearcherActivity search = Robolectric.buildActivity(GuidedSearcherActivity.class,
                nextStarted(home, GuidedSearcherActivity.class)).setup().get();
        // The count is LiveData read by the waits below.
        LiveData<Integer> count = GuidedSearchViewModel.getInstance().getResultsCount();
        // the screen counts as it opens: those answers come first, so they can't overwrite the next one
        AppStatics.settleBackendCalls();
        ((CompoundButton) search.findViewById(R.id.chipRegular)).setChecked(true);
        // Beginner is already on, so checking regular gives easy plus hard, 2. Adding expert gives
        // 2 + 6 = 8. Dropping beginner gives 1 + 6 = 7, and dropping expert leaves the hard route
        // alone, 1.
        Await.until("the beginner and regular routes", () -> count.getValue() == 2);
        ((CompoundButton) search.findViewById(R.id.chipExpert)).setChecked(true);
        Await.until("all the routes around", () -> count.getValue() == 8);
        ((CompoundButton) search.findViewById(R.id.chipBeginner)).setChecked(false);
        Await.until("the regular and expert routes", () -> count.getValue() == 7);
        ((CompoundButton) search.findViewById(R.id.chipExpert)).setChecked(false);
        Await.until("the regular route", () -> count.getValue() == 1);
        // A nonzero count keeps the search button enabled; at the end a count of 0 disables it.
        assertTrue(search.findViewById(R.id.btnSearch).isEnabled());
        // The duration bar counts hours, 13 meaning no limit: its middle is six or seven hours, its end no limit.
        View durationBar = search.findViewById(R.id.rsbDuration);
        TextView maxDuration = search.findViewById(R.id.tvMaxDurationValue);
        // A tap at the bar's midpoint; with 13 steps the thumb can land on either side of the
        // middle, hence 6 or 7.
        touch(durationBar, durationBar.getWidth() / 2f);
        int hours = GuidedSearchViewModel.getInstance().getMaxDuration().getValue();
        assertTrue("hours: " + hours, hours == 6 || hours == 7);
        assertEquals(search.getString(R.string.guided_search_duration_plural, String.valueOf(hours)), maxDuration.getText().toString());
        // Hours are sent in seconds, so 6 hours gives 21600 and 7 hours gives 25200.
        assertEquals(hours * 3600, GuidedSearchViewModel.getInstance().getMaxDurationInSeconds());
        // The right end is 13, which counts as no limit and is sent as 0 seconds.
        touch(durationBar, durationBar.getWidth());
        assertEquals(search.getString(R.string.guided_search_duration_unlimited), maxDuration.getText().toString());
        assertEquals(0, GuidedSearchViewModel.getInstance().getMaxDurationInSeconds());
        // the counts asked on each release, before the next ones
        AppStatics.settleBackendCalls();
        // The sports bar opens the favourite sports screen in its guided-search mode, marked by
        // the extra.
        search.findViewById(R.id.sportBar).performClick();
        assertTrue(nextStarted(search, EditFavoriteSportsActivity.class).getBooleanExtra("guidedSearcher", false));

        // The place: found by its name on the location map and taken as the zone of the search.
        search.findViewById(R.id.rlWhereToPractice).performClick();
        GuidedSearcherLocationMapActivity where = Robolectric.buildActivity(GuidedSearcherLocationMapActivity.class,
                nextStarted(search, GuidedSearcherLocationMapActivity.class)).setup().get();
        // The location screen's map is fetched before the search box is used.
        SearchTestSupport.mapOf((SupportMapFragment) where.getSupportFragmentManager().findFragmentByTag("mapFragment"));
        MenuItem searchItem = FeedTestSupport.find(where.getWindow().getDecorView(), Toolbar.class)
                .getMenu().findItem(R.id.action_search);
        // The search field is a menu action view, so it must be expanded before getActionView
        // returns the SearchView in use.
        searchItem.expandActionView();
        SearchView box = (SearchView) searchItem.getActionView();
        // Passing false only fills the box; the search comes from the pause after typing, not from
        // a submit.
        box.setQuery("Sierra " + tag, false);
        // The screen searches once the user has stopped typing for half a second (of the wall clock).
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until("the place found by name", () -> box.getSuggestionsAdapter().getCount() == 1);
        where.onSuggestionClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        where.findViewById(R.id.btnSelectZone).performClick();
        // Choosing the zone closes the location screen, and its result reaches the guided search
        // after idling.
        assertTrue(where.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sierra " + tag, ((TextView) search.findViewById(R.id.tvSelectedLocation)).getText().toString());
        // Only regular is still checked. No regular route is in the Sierra zone, so the count
        // drops to 0.
        Await.until("no regular route there", () -> count.getValue() == 0);
        assertFalse(search.findViewById(R.id.btnSearch).isEnabled());
        ((CompoundButton) search.findViewById(R.id.chipBeginner)).setChecked(true);
        // Beginner adds the far route, the only one near Sierra.
        Await.until("the beginner route there", () -> count.getValue() == 1);
        search.findViewById(R.id.btnSearch).performClick();
        GuidedSearcherResultsActivity results = Robolectric.buildActivity(GuidedSearcherResultsActivity.class,
                nextStarted(search, GuidedSearcherResultsActivity.class)).setup().get();
        RecyclerView found = results.findViewById(R.id.recycler_list);
        Await.until("the guided results", () -> itemsOf(found, FinderActivityResultItem.class).size() == 1);
        // The results screen lists exactly the one route the count promised.
        assertEquals(far, itemsOf(found, FinderActivityResultItem.class).get(0).getSudaActivity().objectId);
    }

    // Wraps the checked IllegalAccessException in an AssertionError so this can run inside an
    // Await lambda, which cannot throw checked exceptions.
    private static SUDMarkerManager markerManager(Field field, Fragment map) {
        try {
            return (SUDMarkerManager) field.get(map);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's tap on the view at x, halfway down. */
    private static void touch(View view, float x) {
        // Both events share the same down time, with the up event 50 ms later, so the view sees
        // one short tap rather than a drag.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
        // Runs whatever the release posted, so the duration value and text are updated before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the search box and waits the second the app waits after typing. */
    private static void type(FinderFragment finder, String text) {
        // idleFor advances the looper's clock by a second, so a search posted with a delay of up
        // to one second runs before this returns.
        finder.getSearchEditText().setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // Tab 1 of the home TabWidget is the search tab. The wait ends only when the fragment under
    // HomeActivity.TAB_SEARCH exists and is visible, since its views are used right after.
    private static FinderFragment openSearchTab(HomeActivity home) {
        TabWidget tabs = home.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(1).performClick();
        FinderFragment[] finder = new FinderFragment[1];
        Await.until("the search tab", () -> (finder[0] = (FinderFragment) home.getSupportFragmentManager()
                .findFragmentByTag(HomeActivity.TAB_SEARCH)) != null && finder[0].isVisible());
        return finder[0];
    }

    /** The list of the result tab in view. */
    private static RecyclerView resultList(FinderFragment finder) {
        // The current result fragment and its view may appear only after the pager settles, so
        // both are awaited before the list is looked up.
        FinderResultFragment[] tab = new FinderResultFragment[1];
        Await.until("the result tab", () -> (tab[0] = finder.getCurrentResultFragment()) != null && tab[0].getView() != null);
        return tab[0].getView().findViewById(R.id.recycler_list);
    }

    // Switches the pager to the given page, idles so the page's fragment is created, then returns
    // that page's list.
    private static RecyclerView showTab(FinderFragment finder, int index) {
        ViewPager pager = finder.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return resultList(finder);
    }
}
