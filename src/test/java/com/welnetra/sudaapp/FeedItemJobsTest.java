/*
 * Drives the home screen under Robolectric against the local backend, checking two things: that
 * tapping home items and header buttons starts the expected screen with the expected extras, and
 * that like, bookmark and comment buttons change backend rows, counters and notifications. Each
 * test seeds its backend rows first, opens the home as a new user, acts on a cell, then polls with
 * Await.until, because the backend row, its counter and the shown value settle at different
 * moments. The private helpers find the list's own collection item and a person's single
 * notification.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mikepenz.fastadapter.FastAdapter;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.activities.ChartDetailActivity;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.DetailContentViewActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.ImporterListActivity;
import com.welnetra.sudaapp.models.collections.CollectionItem;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.ui.holders.FinderCollectionItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a signed-up user does with the items of the home screen's collections and its
 * header buttons, from the launcher, against the local backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class FeedItemJobsTest {
    // As a JUnit rule field it wraps each test, including the @Before step below.
    @Rule
    public final AppStatics appStatics = new AppStatics();

    /** A device online, as the home screen needs to load. */
    @Before
    public void goOnline() {
        AppStatics.online(RuntimeEnvironment.getApplication());
    }

    /** Tapping each kind of home item, and a challenge of the home, opens its screen with that item. */
    @Test
    public void eachKindOfHomeItemOpensItsScreen() {
        String activityId = seedActivity(otherPerson("Ann Author"), "Ridge walk");
        // The returned key names the collection and is reused below, so its four items sit in this
        // order: activity at 0, ContentView at 1, WebContent at 2, Chart at 3; the tap indices
        // further down depend on it.
        String feed = homeCollection(activityItem(activityId),
                "\"type\":\"ContentView\",\"title\":\"Andes\",\"content\":{\"contentViewObjectId\":\"cv1\",\"name\":\"Andes\"}",
                "\"type\":\"WebContent\",\"title\":\"Story\",\"content\":{\"key\":\"story\",\"contentURLString\":\"https://example.com/story\"}",
                "\"type\":\"Chart\",\"title\":\"Chart\",\"content\":{\"chartObjectId\":\"ch1\",\"chartUrlDetail\":\"https://example.com/chart\"}");
        // The challenge points at the same feed key, and its name embeds that key so the text
        // looked up below matches this test's challenge.
        String challengeId = seed("Challenge", "{\"homeFeedKey\":\"" + feed + "\",\"name\":\"Climb " + feed
                + "\",\"endsAt\":{\"__type\":\"Date\",\"iso\":\"2099-01-01T00:00:00.000Z\"}}");
        seed("Task", "{\"challenge\":" + pointer("Challenge", challengeId) + ",\"taskType\":2,\"name\":\"Walk 5 km\",\"minDistance\":5000}");
        HomeActivity home = openHomeAsNewUser("Nora Navigator");

        // The challenge the home loaded, above its collections, opens its detail.
        Await.waitFor("the home's challenge", () -> shows(home, "Climb " + feed));
        // The challenge row appears above the collections once the home has loaded it, which is
        // why the wait above comes first.
        ChallengeTestSupport.row(home, "Climb " + feed).performClick();
        assertEquals(challengeId, nextStarted(home, ChallengeDetailActivity.class).getStringExtra("challenge"));

        // Index 0 is the activity item; its detail receives the id under the activityObjectID
        // extra.
        Intent opened = tap(home, feed, 0, DetailSudaActivity.class);
        assertEquals(activityId, opened.getStringExtra("activityObjectID"));
        opened = tap(home, feed, 1, DetailContentViewActivity.class);
        assertEquals("cv1", Parcels.<ContentView>unwrap(opened.getParcelableExtra("ContentView")).contentViewObjectId);
        // Null is passed as the screen class because web content opens no app screen; the started
        // intent is instead checked by its ACTION_VIEW action and URL data.
        opened = tap(home, feed, 2, null);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/story", opened.getDataString());
        opened = tap(home, feed, 3, ChartDetailActivity.class);
        assertEquals("https://example.com/chart", opened.getStringExtra("terms-url"));
    }

    // Clicks the cell at index in the collection keyed feed and returns the next intent the home
    // started, for the given screen class.
    private static Intent tap(HomeActivity home, String feed, int index, Class<?> screen) {
        cell(home, feed, index).performClick();
        return nextStarted(home, screen);
    }

    /** The like button of an activity cell likes it (Like row, count, author notified) and unlikes it. */
    @Test
    public void likeAndUnlikeAnActivityFromTheHomeList() {
        String author = otherPerson("Ann Author");
        String activityId = seedActivity(author, "Ridge walk");
        String feed = homeCollection(activityItem(activityId));
        HomeActivity home = openHomeAsNewUser("Liam Liker");
        String me = currentPersonId();

        // The like count is the button's own text, so the waits below compare that text with "1"
        // and then "0".
        TextView like = cell(home, feed, 0).findViewById(R.id.btnLike);
        like.performClick();
        String likeWhere = "{\"person\":" + pointer("Person", me) + ",\"activity\":" + pointer("Activity", activityId) + "}";
        // Three conditions must hold together: exactly one Like row for this person and activity,
        // totalLikes of 1 on the activity row, and the button showing 1.
        Await.until("the like to be saved, counted and shown", () -> rows("Like", likeWhere).size() == 1
                && row("Activity", activityId).optInt("totalLikes") == 1 && "1".contentEquals(like.getText()));
        // The author's notification carries actionType 4 and points back at the liker and the
        // activity.
        JSONObject notification = notificationOf(author);
        assertEquals(4, notification.optInt("actionType"));
        assertEquals(me, notification.optJSONObject("fromPerson").optString("objectId"));
        assertEquals(activityId, notification.optJSONObject("activity").optString("objectId"));
        // The like also reaches the app repository's activity map, keyed by activity id.
        assertTrue(AppController.getInstance().getRepository().getActivityData().getValue().get(activityId).isLiked());

        // A second tap on the same button undoes the like: the row goes away and both counts
        // return to 0.
        like.performClick();
        Await.until("the unlike to be saved, counted and shown", () -> rows("Like", likeWhere).isEmpty()
                && row("Activity", activityId).optInt("totalLikes") == 0 && "0".contentEquals(like.getText()));
        assertFalse(AppController.getInstance().getRepository().getActivityData().getValue().get(activityId).isLiked());
    }

    /** The bookmark button saves the activity (PersonFavorite, author notified) and unsaves it. */
    @Test
    public void saveAndUnsaveAnActivityFromTheHomeList() {
        String author = otherPerson("Ann Author");
        String activityId = seedActivity(author, "Ridge walk");
        String feed = homeCollection(activityItem(activityId));
        HomeActivity home = openHomeAsNewUser("Sam Saver");
        String me = currentPersonId();
        // Held before the tap, so the waits read the favorited state of the very item object the
        // list holds.
        CollectionItem<?> shown = shownItem(home, feed);

        TextView save = cell(home, feed, 0).findViewById(R.id.btnBookmark);
        save.performClick();
        String where = "{\"person\":" + pointer("Person", me) + ",\"activity\":" + pointer("Activity", activityId) + "}";
        // the backend counts a save in its afterSave, which runs after the save has answered
        Await.until("the save to be stored and counted", () -> rows("PersonFavorite", where).size() == 1
                && shown.isFavoritedByCurrentUser() && row("Activity", activityId).optInt("favoritesCount") == 1);
        // Besides the pointer, the saved row stores the activity id as the plain string
        // activityObjectId.
        assertEquals(activityId, rows("PersonFavorite", where).get(0).optString("activityObjectId"));
        // A save notifies the author with actionType 0.
        assertEquals(0, notificationOf(author).optInt("actionType"));

        save.performClick();
        // the counter moves in the backend's afterDelete, which runs after the delete has answered
        Await.until("the save to be deleted and uncounted", () -> rows("PersonFavorite", where).isEmpty()
                && !shown.isFavoritedByCurrentUser() && row("Activity", activityId).optInt("favoritesCount") == 0);
    }

    /** A comment written in the comment dialog, with an @mention picked from the search, is saved and notifies. */
    @Test
    public void commentWithAMentionFromTheHomeList() {
        String author = otherPerson("Ann Author");
        // The nanoTime suffix makes the handle unlikely to match other people on the backend, so
        // the search offers exactly one person, as asserted below; a time ending in 123456 gives
        // Cleo123456.
        String handle = "Cleo" + System.nanoTime() % 1_000_000;
        String mentioned = otherPerson(handle + " Climber");
        String activityId = seedActivity(author, "Ridge walk");
        String feed = homeCollection(activityItem(activityId));
        HomeActivity home = openHomeAsNewUser("Carl Commenter");
        String me = currentPersonId();
        CollectionItem<?> shown = shownItem(home, feed);

        cell(home, feed, 0).findViewById(R.id.btnComment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RichEditorView editor = dialog.findViewById(R.id.dialog_comment_body_edit_text);
        EditText text = editor.findViewById(com.linkedin.android.spyglass.R.id.text_editor);
        // Typed at the cursor with the handle lowercased after @, which is enough for the editor
        // to start searching people.
        text.getText().insert(text.getSelectionStart(), "Great line @" + handle.toLowerCase());
        Await.until("people to mention", editor::isDisplayingSuggestions);
        ListView suggestions = editor.findViewById(com.linkedin.android.spyglass.R.id.suggestions_list);
        assertEquals(1, suggestions.getAdapter().getCount());
        // Picking suggestion 0 inserts a mention span, checked on the next line.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertEquals(1, editor.getMentionSpans().size());
        dialog.findViewById(R.id.dialog_comment_save_button).performClick();

        // The query matches comments by activity only, so it relies on this test's freshly seeded
        // activity having no other comments.
        String where = "{\"activity\":" + pointer("Activity", activityId) + "}";
        Await.until("the comment to be saved and counted", () -> rows("Comment", where).size() == 1
                && shown.getCommentCount() == 1 && row("Activity", activityId).optInt("commentsCount") == 1);
        JSONObject comment = rows("Comment", where).get(0);
        assertEquals(me, comment.optJSONObject("authorPerson").optString("objectId"));
        // The body holds the handle in its original case, so picking the suggestion replaced the
        // lowercase query with the person's name.
        assertTrue(comment.optString("body").startsWith("Great line " + handle));
        // The first mention's entityIdentifier is the mentioned person's id.
        assertEquals(mentioned, comment.optJSONArray("mentions").optJSONObject(0).optString("entityIdentifier"));
        // Two separate notifications result: actionType 1 for the author and 7 for the mentioned
        // person.
        assertEquals(1, notificationOf(author).optInt("actionType"));
        assertEquals(7, notificationOf(mentioned).optInt("actionType"));
        assertFalse(dialog.isShowing());
    }

    /** The QR button opens the scanner; a scanned app link opens the deep link screen. */
    @Test
    public void scannedAppLinkOpensTheDeepLinkScreen() {
        HomeActivity home = openHomeAsNewUser("Quinn Scanner");
        // The scanner receives a plain app link; the home then adds a query parameter before
        // opening it.
        scanWithTheHomeScanner(home, "sudaapp://activity/abc123");

        Intent opened = nextStarted(home, DeepLinkActivity.class);
        // The extra qr_origin=qr_internal parameter marks the link as coming from the in-app
        // scanner.
        assertEquals("sudaapp://activity/abc123?qr_origin=qr_internal", opened.getDataString());
    }

    /** The drafts button opens the list of drafts and importers. */
    @Test
    public void draftsButtonOpensTheImporterList() {
        HomeActivity home = openHomeAsNewUser("Dana Drafts");
        // The drafts button lives in the home list fragment's view, not in the activity's toolbar.
        homeList(home).getView().findViewById(R.id.profile_drafts).performClick();
        assertNotNull(nextStarted(home, ImporterListActivity.class));
    }

    /** The first item of the home list's collection of this key, as the list holds it. */
    private static CollectionItem<?> shownItem(HomeActivity home, String key) {
        // The list's adapter is a FastAdapter of mixed rows; only FinderCollectionItem rows carry
        // a collection, so the loop skips the others.
        FastAdapter<?> rows = (FastAdapter<?>) ((RecyclerView) homeList(home).getView().findViewById(R.id.rvCollection)).getAdapter();
        for (int position = 0; position < rows.getItemCount(); position++) {
            if (rows.getItem(position) instanceof FinderCollectionItem
                    && key.equals(((FinderCollectionItem) rows.getItem(position)).getCollection().getKey())) {
                // Returns the first item of the first collection whose key matches, the same
                // object the cell is bound to.
                return ((FinderCollectionItem) rows.getItem(position)).getCollection().getItems().get(0);
            }
        }
        // Reached when no row holds a collection with this key, for instance before the home has
        // loaded it.
        throw new AssertionError("no collection " + key + " in the home list");
    }

    private static JSONObject notificationOf(String personId) {
        String where = "{\"toPerson\":" + pointer("Person", personId) + "}";
        // Waits for exactly one notification to this person; a second notification would keep the
        // count above 1 and time the wait out.
        Await.until("a notification for " + personId, () -> rows("Notification", where).size() == 1);
        // Queried again after the wait, since the condition only counts rows and does not keep
        // them.
        return rows("Notification", where).get(0);
    }
}
