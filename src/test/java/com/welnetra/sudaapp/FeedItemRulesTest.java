/*
 * Runs the home screen under Robolectric against a local backend to check three rules for feed
 * items. Each test seeds rows over REST and opens the home screen as a newly signed-up user. It
 * then taps a cell, a dialog or the scanner, and polls backend rows or started intents until the
 * app's asynchronous work shows up. In the likes test the order matters: another user's like and
 * its notification come first, so the app's like must join that same notification rather than make
 * a second one.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rules of likes, comments and the scanner: who a like notifies, which comments are sent, and
 * which scanned codes open anything.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class FeedItemRulesTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    /** A device online, as the home screen needs to load. */
    @Before
    public void goOnline() {
        AppStatics.online(RuntimeEnvironment.getApplication());
    }

    /**
     * Likes of one activity make one notification for its author, counting the likers and naming
     * the latest; a like of one's own activity notifies nobody.
     */
    @Test
    public void likesAreGroupedForTheAuthorAndOwnLikesNotifyNobody() {
        String author = otherPerson("Ann Author");
        String activityId = seedActivity(author, "Ridge walk");
        JSONObject olga = otherUser("Olga Early");
        String olgaPerson = olga.optJSONObject("person").optString("objectId");
        String params = "{\"personObjectId\":\"" + olgaPerson + "\",\"activityObjectId\":\"" + activityId + "\"}";
        // Olga likes the activity and asks for its notification through the cloud functions
        // directly, without the app, so the author already has one notification with one liker
        // before the app's like.
        rest(olga.optString("sessionToken"), "POST", "/functions/likeActivity", params);
        rest(olga.optString("sessionToken"), "POST", "/functions/sendNotificationForLikedActivity", params);

        String feed = homeCollection(activityItem(activityId));
        HomeActivity home = openHomeAsNewUser("Liam Liker");
        String me = currentPersonId();

        TextView like = cell(home, feed, 0).findViewById(R.id.btnLike);
        like.performClick();
        String toAuthor = "{\"toPerson\":" + pointer("Person", author) + "}";
        // Polled because the app sends the like in the background; the wait ends once the
        // notification's sender has changed to the signed-in user's Person.
        Await.until("the author's notification to name the latest liker",
                () -> me.equals(rows("Notification", toAuthor).get(0).optJSONObject("fromPerson").optString("objectId")));
        // Both likers fall into one row: uniqueAuthors is 2, and totalLikes goes from the seeded 0
        // to 1 with Olga and to 2 with the user.
        assertEquals(1, rows("Notification", toAuthor).size());
        assertEquals(2, rows("Notification", toAuthor).get(0).optInt("uniqueAuthors"));
        assertEquals(2, row("Activity", activityId).optInt("totalLikes"));

        // The curators add an activity of the user's own to the collection; the list is pulled to refresh.
        String ownId = seedActivity(me, "My own loop");
        // Order 1 puts this item after the feed's first item, which homeCollection seeded at order
        // 0, so it shows as cell 1.
        seed("DisplayCollectionItem", "{\"collectionKey\":\"" + feed + "\",\"order\":1," + activityItem(ownId) + "}");
        homeList(home).onRefresh();
        Await.until("the own activity in the home list", () -> {
            // cell throws AssertionError until the refreshed collection holds index 1; catching it
            // keeps the polling going.
            try {
                return cell(home, feed, 1) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        TextView ownLike = cell(home, feed, 1).findViewById(R.id.btnLike);
        ownLike.performClick();
        // Waiting for both the shown count and the stored total makes the empty result below mean
        // no notification, not one still on its way.
        Await.until("the own like to be counted", () -> "1".contentEquals(ownLike.getText())
                && row("Activity", ownId).optInt("totalLikes") == 1);
        assertTrue(rows("Notification", "{\"toPerson\":" + pointer("Person", me) + "}").isEmpty());
    }

    /** The comment dialog sends nothing while the comment is empty or longer than the limit. */
    @Test
    public void emptyOrTooLongCommentsAreNotSent() {
        String activityId = seedActivity(otherPerson("Ann Author"), "Ridge walk");
        String feed = homeCollection(activityItem(activityId));
        HomeActivity home = openHomeAsNewUser("Carl Commenter");
        cell(home, feed, 0).findViewById(R.id.btnComment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(com.linkedin.android.spyglass.R.id.text_editor);

        // A press with the editor still empty must leave the dialog open.
        dialog.findViewById(R.id.dialog_comment_save_button).performClick();
        assertTrue(dialog.isShowing());
        // The counter shows 300 minus the length, so 301 characters give -1, one over the limit.
        text.getText().insert(0, "x".repeat(301));
        assertEquals("-1", ((TextView) dialog.findViewById(R.id.dialog_comment_char_counter)).getText().toString());
        dialog.findViewById(R.id.dialog_comment_save_button).performClick();
        // Runs whatever the second press posted, so a send queued on the main looper would happen
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertTrue(rows("Comment", "{\"activity\":" + pointer("Activity", activityId) + "}").isEmpty());
    }

    /** Scanned codes open the deep link screen only when they are links of the app. */
    @Test
    public void onlyScannedAppLinksOpenAnything() {
        HomeActivity home = openHomeAsNewUser("Quinn Scanner");
        // A link whose host is not the app's deep link host.
        scanWithTheHomeScanner(home, "https://example.com/activity/abc123");
        Intent started;
        // Drains every intent started so far; implicit intents (no component) are allowed, but
        // none may open DeepLinkActivity.
        while ((started = shadowOf(home).getNextStartedActivity()) != null) {
            assertTrue(started.getComponent() == null
                    || !DeepLinkActivity.class.getName().equals(started.getComponent().getClassName()));
        }

        // Same path, but on the host from the app's deeplink_host resource.
        String appLink = "https://" + home.getString(R.string.deeplink_host) + "/activity/abc123";
        scanWithTheHomeScanner(home, appLink);
        // The deep link screen gets the scanned link with qr_origin=qr_internal appended as its
        // query.
        assertEquals(appLink + "?qr_origin=qr_internal", nextStarted(home, DeepLinkActivity.class).getDataString());
    }
}
