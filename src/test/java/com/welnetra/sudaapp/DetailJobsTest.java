/*
 * Tests the detail screen of an activity as a signed-up user sees it, against the local backend.
 * Each test seeds people, an activity and related rows, signs a new user up, reaches
 * DetailSudaActivity from the notifications list, then drives the screen and checks both its
 * fields and the backend rows it writes. Anything that loads is polled with Await.until, and
 * screens the detail starts are built from the intents it queued, with results handed back by
 * hand. Two EventBus subscribers count the events the detail posts, and clickDialogButton presses
 * a button on whichever MaterialDialog showed last.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.DetailTestSupport.*;
import static com.welnetra.sudaapp.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welnetra.sudaapp.activities.DetailGalleryActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.EditProfileActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.LikersActivity;
import com.welnetra.sudaapp.activities.ManualEditActivity;
import com.welnetra.sudaapp.activities.RecordActivity;
import com.welnetra.sudaapp.activities.RecordEditActivity;
import com.welnetra.sudaapp.activities.TermsActivity;
import com.welnetra.sudaapp.activities.TestActivity;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.welnetra.sudaapp.gpxparser.GPXParser;
import com.welnetra.sudaapp.models.events.ActivityDownloaded;
import com.welnetra.sudaapp.models.events.DeletedActivityEvent;
import com.welnetra.sudaapp.ui.fragments.LikesFragment;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.io.File;
import java.io.FileInputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What a signed-up user does on an activity's detail screen, reached from the
 * launcher through a notification about the activity, against the local backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class DetailJobsTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    /**
     * Another person's route shows its data, comments and pictures and draws its
     * route file; the gallery, the likers, the stats panel, the route animation and the way to
     * its start open from it.
     */
    @Test
    public void viewARouteAndWhatOpensFromIt() {
        // The author and the liker are other people, so the signed-up viewer owns nothing here and
        // gets the visitor's menu.
        String author = otherPerson("Ann Author");
        String liker = otherPerson("Lee Liker");
        String activityId = seedRoute(author, "Ridge walk");
        seed("Comment", "{\"activity\":" + pointer("Activity", activityId) + ",\"authorPerson\":" + pointer("Person", author)
                + ",\"body\":\"Lovely views\"}");
        // The picture is an uploaded PNG with its own location, and it is the one gallery image
        // checked below.
        seed("ActivityPicture", "{\"activity\":" + pointer("Activity", activityId) + ",\"authorPerson\":" + pointer("Person", author)
                + ",\"picture\":" + uploadFile("view.png", "image/png", PNG) + ",\"location\":{\"__type\":\"GeoPoint\",\"latitude\":-33.398,\"longitude\":-70.598}}");
        seed("Like", "{\"person\":" + pointer("Person", liker) + ",\"activity\":" + pointer("Activity", activityId) + "}");
        HomeActivity home = openHomeAsNewUser("Vera Viewer");
        DetailSudaActivity detail = openDetailFromNotifications(home, activityId, author);

        assertEquals("Ridge walk", detail.activity.name);
        assertTrue(shows(detail, "Lovely views"));
        assertTrue(shows(detail, "Along the ridge"));
        // The track and the animate menu item can appear at different moments, so the wait covers
        // both.
        Await.until("the route to be drawn", () -> detail.activity.getTrack() != null && menuItem(detail, R.id.animate) != null);
        // The seeded route file holds four points; the author test reads four waypoints back from
        // the exported GPX.
        assertEquals(4, detail.activity.getTrack().getPointForMap().size());
        assertNull("others' activities are not edited", menuItem(detail, R.id.edit));

        // The gallery opens on the tapped picture.
        assertEquals(1, detail.activity.getGalleryImages().size());
        clickFirstItem(view(detail, R.id.horizontal_gallery));
        Intent galleryIntent = nextStarted(detail, DetailGalleryActivity.class);
        DetailGalleryActivity gallery = Robolectric.buildActivity(DetailGalleryActivity.class, galleryIntent).setup().get();
        // One picture gives the gallery pager exactly one page.
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());

        // The likers.
        view(detail, R.id.tvLike).performClick();
        LikersActivity likers = Robolectric.buildActivity(LikersActivity.class, nextStarted(detail, LikersActivity.class)).setup().get();
        Await.until("the likers", () -> {
            // Forces a layout pass on every poll, so rows bound after loading become visible to
            // shows.
            layout(likers.getWindow().getDecorView());
            return shows(likers.getWindow().getDecorView(), "Lee Liker");
        });

        // The stats button opens the full map with the stats panel; the animation menu item
        // hands the route to the animation screen.
        view(detail, R.id.btnStatistics).performClick();
        // The stats button's flag is spent opening the panel in full over the full map.
        Await.until("the full map", () -> detail.isFullscreen);
        assertFalse(detail.fromStatButton);
        // Back leaves the full map and puts it back in the list instead of closing the detail.
        detail.onBackPressed();
        Await.until("the map back in the list", () -> !detail.isFullscreen);
        menuItem(detail, R.id.animate);
        // Runs the animate menu action as a tap would; it starts TestActivity with the route.
        detail.toolbar.getMenu().performIdentifierAction(R.id.animate, 0);
        TestActivity animation = Robolectric.buildActivity(TestActivity.class, nextStarted(detail, TestActivity.class)).setup().get();
        assertFalse(animation.isFinishing());

        // Far from the start, following offers the way there, here with Google Maps.
        SUDASharedPreferences.saveLastLocation(-34.6, -58.4);
        view(detail, R.id.btnFollowRoute).performClick();
        clickDialogButton(DialogAction.POSITIVE);
        pickFromBottomSheet(R.id.navigate_google_maps);
        Intent navigate = nextStarted(detail, null);
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        // The destination is the route's start, printed with six decimals.
        assertEquals("google.navigation:q=-33.400000,-70.600000", navigate.getDataString());
    }

    /** A route whose file cannot be downloaded says so and stops its spinner. */
    @Test
    public void aRouteFileThatCannotBeLoadedStopsItsSpinner() {
        String author = otherPerson("Ann Author");
        String activityId = seedRoute(author, "Ridge walk");
        // Points the route file at a name the file server does not hold, so the download fails.
        rest("PUT", "/classes/Activity/" + activityId, "{\"gpxV2File\":{\"__type\":\"File\",\"name\":\"missing.gpx\"}}");
        HomeActivity home = openHomeAsNewUser("Vera Viewer");
        DetailSudaActivity detail = openDetailFromNotifications(home, activityId, author);

        View spinner = detail.findViewById(R.id.pbLoadRoute);
        Await.until("the route spinner to stop", () -> spinner.getVisibility() != View.VISIBLE);
        assertEquals(detail.getString(R.string.detail_activity_route_not_loaded), ShadowToast.getTextOfLatestToast());
        // The failed download leaves no track on the activity.
        assertNull(detail.activity.getTrack());
    }

    /** The likers screen, turned, still lists the likers in one list. */
    @Test
    public void likersAreListedOnceAfterTurningTheScreen() {
        String author = otherPerson("Ann Author");
        String liker = otherPerson("Lee Liker");
        String activityId = seedRoute(author, "Ridge walk");
        seed("Like", "{\"person\":" + pointer("Person", liker) + ",\"activity\":" + pointer("Activity", activityId) + "}");
        HomeActivity home = openHomeAsNewUser("Vera Viewer");
        DetailSudaActivity detail = openDetailFromNotifications(home, activityId, author);

        view(detail, R.id.tvLike).performClick();
        LikersActivity likers = Robolectric.buildActivity(LikersActivity.class, nextStarted(detail, LikersActivity.class))
                .setup().recreate().get();
        Await.until("the likers", () -> {
            layout(likers.getWindow().getDecorView());
            return shows(likers.getWindow().getDecorView(), "Lee Liker");
        });
        // Exactly one LikesFragment: the rebuilt screen must not add a second one on top of the
        // restored one.
        assertEquals(1, likers.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LikesFragment).count());
    }

    /** Like, save, comment on and rate another person's route from its detail. */
    @Test
    public void likeSaveCommentAndRateARoute() {
        String author = otherPerson("Ann Author");
        String activityId = seedRoute(author, "Ridge walk");
        HomeActivity home = openHomeAsNewUser("Lia Liker");
        String me = currentPersonId();
        DetailSudaActivity detail = openDetailFromNotifications(home, activityId, author);
        // Filter used for Like, PersonFavorite and Rating rows, each matching only the viewer's
        // own row on this activity.
        String mine = "{\"person\":" + pointer("Person", me) + ",\"activity\":" + pointer("Activity", activityId) + "}";

        view(detail, R.id.ibLike).performClick();
        // Both the backend row and the count on the detail's activity must change.
        Await.until("the like", () -> rows("Like", mine).size() == 1 && detail.activity.totalLikes == 1);
        view(detail, R.id.ibBookmark).performClick();
        Await.until("the save", () -> rows("PersonFavorite", mine).size() == 1 && detail.activity.isFavorite);

        view(detail, R.id.commentButton).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The comment dialog's text editor sits inside the mention-aware edit view of its layout.
        EditText text = dialog.findViewById(R.id.dialog_comment_body_edit_text).findViewById(com.linkedin.android.spyglass.R.id.text_editor);
        text.setText("Great line");
        dialog.findViewById(R.id.dialog_comment_save_button).performClick();
        String comments = "{\"activity\":" + pointer("Activity", activityId) + "}";
        Await.until("the comment", () -> rows("Comment", comments).size() == 1 && shows(detail, "Great line"));

        // Four stars of the general rating.
        RatingBar stars = view(detail, RatingBar.class);
        assertNotNull(stars);
        // Calls the listener directly with fromUser true, as a touch on the fourth star would.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4f, true);
        Await.until("the rating", () -> rows("Rating", mine).size() == 1);
        assertEquals(4, rows("Rating", mine).get(0).optInt("score"));
        // The general stars write ratingType 1 with the chosen score.
        assertEquals(1, rows("Rating", mine).get(0).optInt("ratingType"));
    }

    /**
     * The author edits a route, exports its GPX file, deletes a comment on it and
     * then the route itself.
     */
    @Test
    public void authorEditsExportsAndDeletesARoute() throws Exception {
        String other = otherPerson("Cleo Commenter");
        HomeActivity home = openHomeAsNewUser("Otto Owner");
        String me = currentPersonId();
        String activityId = seedRoute(me, "Ridge walk");
        String commentId = seed("Comment", "{\"activity\":" + pointer("Activity", activityId) + ",\"authorPerson\":"
                + pointer("Person", other) + ",\"body\":\"Spam here\"}");
        // The author here is the signed-up user, so the edit, export and delete items show and
        // report does not.
        DetailSudaActivity detail = openDetailFromNotifications(home, activityId, other);
        Await.until("the route to be drawn", () -> menuItem(detail, R.id.send_gpx) != null);
        assertNull("one does not report one's own activity", menuItem(detail, R.id.report));

        // The edit is saved on the backend and the detail reloads it.
        detail.toolbar.getMenu().performIdentifierAction(R.id.edit, 0);
        ShadowActivity.IntentForResult editIntent = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(RecordEditActivity.class.getName(), editIntent.intent.getComponent().getClassName());
        RecordEditActivity edit = Robolectric.buildActivity(RecordEditActivity.class, editIntent.intent).setup().get();
        ((EditText) edit.findViewById(R.id.etRouteName)).setText("Ridge walk north");
        edit.findViewById(R.id.btnSaveEdition).performClick();
        Await.until("the edit to be saved", () -> edit.isFinishing());
        assertEquals("Ridge walk north", row("Activity", activityId).optString("name"));
        // Hands the edit screen's result back to the detail by hand, which triggers the reload
        // checked next.
        shadowOf(detail).receiveResult(editIntent.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Await.until("the reloaded detail", () -> detail.activity != null && "Ridge walk north".equals(detail.activity.name));

        // The GPX file goes to the chooser through the FileProvider.
        Await.until("the route to be drawn", () -> menuItem(detail, R.id.send_gpx) != null);
        detail.toolbar.getMenu().performIdentifierAction(R.id.send_gpx, 0);
        Intent chooser = nextStarted(detail, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The exported name comes from the edited route name with the space replaced: "Ridge walk
        // north" becomes Ridge_walk_north.gpx under the gpx path.
        assertEquals("content://com.welnetra.sudaapp.FILE_PROVIDER/gpx/Ridge_walk_north.gpx", stream.toString());
        File gpx = new File(detail.getExternalFilesDir(null), "gpx/Ridge_walk_north.gpx");
        try (FileInputStream in = new FileInputStream(gpx)) {
            // The exported file parses back to the four points of the seeded route.
            assertEquals(4, new GPXParser().parseGPX(in).getTracks().get(0).getTrackSegments().get(0).getWaypoints().size());
        }

        // A comment on one's route, then the route.
        longClickComment(detail, "Spam here");
        clickDialogButton(DialogAction.POSITIVE);
        Await.until("the comment to be deleted", () -> rows("Comment", "{\"objectId\":\"" + commentId + "\"}").isEmpty()
                && !shows(detail, "Spam here"));
        // Registered before the delete so the single DeletedActivityEvent it posts is counted.
        Deletions deletions = new Deletions();
        EventBus.getDefault().register(deletions);
        detail.toolbar.getMenu().performIdentifierAction(R.id.delete, 0);
        clickDialogButton(DialogAction.POSITIVE);
        Await.until("the route to be deleted", detail::isFinishing);
        assertTrue(rows("Activity", "{\"objectId\":\"" + activityId + "\"}").isEmpty());
        assertEquals(1, deletions.count);
    }

    /** A spot (an activity made by hand, no route file): its editor stores time and distance. */
    @Test
    public void authorEditsASpot() throws Exception {
        String other = otherPerson("Cleo Commenter");
        HomeActivity home = openHomeAsNewUser("Otto Owner");
        // No route file, only a start point, distance and duration, so edit opens
        // ManualEditActivity rather than RecordEditActivity.
        String activityId = seed("Activity", "{\"name\":\"Boulder\",\"sportKey\":\"Hiking\",\"authorPerson\":"
                + pointer("Person", currentPersonId()) + ",\"startLocation\":{\"__type\":\"GeoPoint\",\"latitude\":-33.4,"
                + "\"longitude\":-70.6},\"totalDistance\":1.5,\"totalDuration\":600,\"difficulty\":1,\"isPublic\":true,"
                + "\"privacyLevel\":1,\"totalLikes\":0,\"favoritesCount\":0,\"commentsCount\":0}");
        DetailSudaActivity detail = openDetailFromNotifications(home, activityId, other);
        Await.until("the edit item", () -> menuItem(detail, R.id.edit) != null);
        detail.toolbar.getMenu().performIdentifierAction(R.id.edit, 0);
        ShadowActivity.IntentForResult editIntent = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ManualEditActivity.class.getName(), editIntent.intent.getComponent().getClassName());
        ManualEditActivity edit = Robolectric.buildActivity(ManualEditActivity.class, editIntent.intent).setup().get();
        ((EditText) edit.findViewById(R.id.etTotalDistance)).setText("2.25");
        edit.findViewById(R.id.btnSaveEdition).performClick();
        Await.until("the edit to be saved", () -> edit.isFinishing());
        // The entry is in the user's unit while the backend stores kilometres: in miles, 2.25
        // becomes about 3.62 km.
        double km = DistanceUtils.isDistanceTypeMiles(edit) ? DistanceUtils.convertMilesToKm(2.25) : 2.25;
        assertEquals(km, row("Activity", activityId).optDouble("totalDistance"), 0.001);
        // The untouched duration keeps its 600 seconds.
        assertEquals(600, row("Activity", activityId).optInt("totalDuration"));
    }

    /**
     * Following another person's route starts the recorder along it and tells the
     * author; the report page opens; the route is kept offline and its map downloaded from the
     * file server the backend names.
     */
    @Test
    public void followReportAndKeepARouteOffline() throws Exception {
        // The tile server serves a map file whose size the backend row advertises; it closes after
        // the test.
        try (TileServer tiles = new TileServer()) {
            String author = otherPerson("Ann Author");
            String activityId = seedRoute(author, "Ridge walk");
            rest("PUT", "/classes/Activity/" + activityId, "{\"offlineMapFileURL\":\"" + tiles.url() + "\",\"offlineMapFileSize\":"
                    + tiles.size() + "}");
            // Enables the offline-map offer in the backend config; the finally block turns it off
            // again for later tests.
            rest("PUT", "/config", "{\"params\":{\"offlineMapForActivityEnabled\":true}}");
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            HomeActivity home = openHomeAsNewUser("Finn Follower");
            DetailSudaActivity detail = openDetailFromNotifications(home, activityId, author);
            Await.until("the route to be drawn", () -> menuItem(detail, R.id.animate) != null);

            // Near the start the route is followed at once.
            SUDASharedPreferences.saveLastLocation(-33.4, -70.6);
            view(detail, R.id.btnFollowRoute).performClick();
            Intent recorder = nextStarted(detail, RecordActivity.getRecordClass());
            assertNotNull(recorder);
            // The follow writes one Notification row to the author with action type 5.
            String toAuthor = "{\"toPerson\":" + pointer("Person", author) + ",\"actionType\":5}";
            Await.until("the author to be told", () -> rows("Notification", toAuthor).size() == 1);

            // The report page.
            detail.toolbar.getMenu().performIdentifierAction(R.id.report, 0);
            Intent report = nextStarted(detail, TermsActivity.class);
            // The report page's address carries the activity id, the locale, the viewer's person
            // id and the current session token.
            assertEquals("https://reports.example/contentReport?type=activity&objectId=" + activityId + "&locale=en&currentUserObjectId="
                    + currentPersonId() + "&token=" + com.parse.ParseUser.getCurrentUser().getSessionToken(), report.getStringExtra("terms-url"));

            // Kept offline, then its map.
            Downloads downloads = new Downloads();
            EventBus.getDefault().register(downloads);
            view(detail, R.id.btnDownLoad).performClick();
            // Checked with no wait, so the ActivityDownloaded event is posted during the click.
            assertEquals(1, downloads.count);
            assertTrue(SUDLocalActivityStore.getInstance().existFile(
                    SUDLocalActivityStore.getInstance().getOfflineActivityFileNameForActivityObjectId(activityId)));
            // The offline map button gets its tag once the offer is ready; pressing it earlier
            // would do nothing to check.
            Await.until("the offline map offer", () -> view(detail, R.id.tvMapsOffline).getTag() != null);
            view(detail, R.id.tvMapsOffline).performClick();
            clickDialogButton(DialogAction.POSITIVE);
            Await.until("the map download", () -> SUDTileManager.getInstance().existMapForId(activityId));
            // The downloaded map is exactly as long as the file the tile server serves.
            assertEquals(tiles.size(), SUDTileManager.getInstance().getMapFile(activityId).length());
        } finally {
            rest("PUT", "/config", "{\"params\":{\"offlineMapForActivityEnabled\":false}}");
        }
    }

    /** On one's own route without calories, the calories row asks for the weight in the profile. */
    @Test
    public void caloriesRowOfOwnRouteAsksForTheWeight() {
        String other = otherPerson("Cleo Commenter");
        HomeActivity home = openHomeAsNewUser("Wes Weightless");
        String activityId = seedRoute(currentPersonId(), "Ridge walk");
        DetailSudaActivity detail = openDetailFromNotifications(home, activityId, other);
        // "?" shows while the route has no calories, which here comes from the new user having no
        // weight.
        Await.until("the route stats", () -> "?".contentEquals(((android.widget.TextView) detail.findViewById(R.id.tvCalories)).getText()));
        detail.findViewById(R.id.llCalories).performClick();
        clickDialogButton(DialogAction.POSITIVE);
        ShadowActivity.IntentForResult profile = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(EditProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        // The request code the detail uses to open the profile editor; the detail reads the weight
        // back under it.
        assertEquals(12348, profile.requestCode);
    }

    /** Hears the DeletedActivityEvents posted for the lists. */
    public static class Deletions {
        /**
         * Counts the events delivered since registering.
         */
        int count;

        @Subscribe
        public void onDeleted(DeletedActivityEvent event) {
            // EventBus calls this for each DeletedActivityEvent while the instance is registered.
            count++;
        }
    }

    /** Hears the ActivityDownloaded events. */
    public static class Downloads {
        /**
         * Counts the events delivered since registering.
         */
        int count;

        @Subscribe
        public void onDownloaded(ActivityDownloaded event) {
            // EventBus calls this for each ActivityDownloaded event while the instance is
            // registered.
            count++;
        }
    }

    // Unlike answerDialog, this does not check the dialog's text; it presses a button on whichever
    // MaterialDialog is showing last.
    static void clickDialogButton(DialogAction action) {
        // Waits until the latest dialog is a MaterialDialog and actually showing, since dialogs
        // open after background work.
        Await.until("a dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(action).performClick();
        // Runs the main-looper tasks the click posted, so the caller sees their effects right
        // after this returns.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
