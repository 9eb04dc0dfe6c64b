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

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.HomeActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rules under jobs B5, B7 and B8: who a like or mention notifies, which comments are sent, and
 * which scanned codes open anything.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class FeedItemRulesTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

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
        rest(olga.optString("sessionToken"), "POST", "/functions/likeActivity", params);
        rest(olga.optString("sessionToken"), "POST", "/functions/sendNotificationForLikedActivity", params);

        HomeActivity home = openHomeAsNewUser("Liam Liker");
        String me = currentPersonId();
        String ownId = seedActivity(me, "My own loop");
        showCollection(home, "near",
                item("Activity", "Ridge walk", fetch("Activity", activityId, "authorPerson")),
                item("Activity", "My own loop", fetch("Activity", ownId, "authorPerson")));

        TextView like = cell(home, "near", 0).findViewById(R.id.btnLike);
        like.performClick();
        String toAuthor = "{\"toPerson\":" + pointer("Person", author) + "}";
        Await.until("the author's notification to name the latest liker",
                () -> me.equals(rows("Notification", toAuthor).get(0).optJSONObject("fromPerson").optString("objectId")));
        assertEquals(1, rows("Notification", toAuthor).size());
        assertEquals(2, rows("Notification", toAuthor).get(0).optInt("uniqueAuthors"));
        assertEquals(2, row("Activity", activityId).optInt("totalLikes"));

        TextView ownLike = cell(home, "near", 1).findViewById(R.id.btnLike);
        ownLike.performClick();
        Await.until("the own like to be counted", () -> "1".contentEquals(ownLike.getText())
                && row("Activity", ownId).optInt("totalLikes") == 1);
        assertTrue(rows("Notification", "{\"toPerson\":" + pointer("Person", me) + "}").isEmpty());
    }

    /** Only people really mentioned in one's comment on the activity are notified of a mention. */
    @Test
    public void mentionNotificationsGoOnlyToPeopleMentioned() throws ParseException {
        String author = otherPerson("Ann Author");
        String cleo = otherPerson("Cleo Climber");
        String dora = otherPerson("Dora Other");
        String activityId = seedActivity(author, "Ridge walk");
        openHomeAsNewUser("Carl Commenter");
        String me = currentPersonId();
        seed("Comment", "{\"activity\":" + pointer("Activity", activityId) + ",\"authorPerson\":" + pointer("Person", me)
                + ",\"body\":\"hi Cleo Climber\",\"mentions\":[{\"entityIdentifier\":\"" + cleo + "\",\"length\":12,"
                + "\"location\":3,\"mentionText\":\"Cleo Climber\"}]}");

        Map<String, Object> params = new HashMap<>();
        params.put("activityAuthorPersonObjectId", author);
        params.put("activityObjectId", activityId);
        params.put("activityName", "Ridge walk");
        params.put("mentionedPersonsObjectIds", Arrays.asList(cleo, dora));
        ParseCloud.callFunction("sendNotificationsToMentions", params);

        assertEquals(1, rows("Notification", "{\"toPerson\":" + pointer("Person", cleo) + ",\"actionType\":7}").size());
        assertTrue(rows("Notification", "{\"toPerson\":" + pointer("Person", dora) + "}").isEmpty());
    }

    /** The comment dialog sends nothing while the comment is empty or longer than the limit. */
    @Test
    public void emptyOrTooLongCommentsAreNotSent() {
        String activityId = seedActivity(otherPerson("Ann Author"), "Ridge walk");
        HomeActivity home = openHomeAsNewUser("Carl Commenter");
        showCollection(home, "near", item("Activity", "Ridge walk", fetch("Activity", activityId, "authorPerson")));
        cell(home, "near", 0).findViewById(R.id.btnComment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(com.linkedin.android.spyglass.R.id.text_editor);

        dialog.findViewById(R.id.dialog_comment_save_button).performClick();
        assertTrue(dialog.isShowing());
        text.getText().insert(0, "x".repeat(301));
        assertEquals("-1", ((TextView) dialog.findViewById(R.id.dialog_comment_char_counter)).getText().toString());
        dialog.findViewById(R.id.dialog_comment_save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertTrue(rows("Comment", "{\"activity\":" + pointer("Activity", activityId) + "}").isEmpty());
    }

    /** Scanned codes open the deep link screen only when they are links of the app. */
    @Test
    public void onlyScannedAppLinksOpenAnything() {
        HomeActivity home = openHomeAsNewUser("Quinn Scanner");
        scanWithTheHomeScanner(home, "https://example.com/activity/abc123");
        Intent started;
        while ((started = shadowOf(home).getNextStartedActivity()) != null) {
            assertTrue(started.getComponent() == null
                    || !DeepLinkActivity.class.getName().equals(started.getComponent().getClassName()));
        }

        String appLink = "https://" + home.getString(R.string.deeplink_host) + "/activity/abc123";
        scanWithTheHomeScanner(home, appLink);
        assertEquals(appLink + "?qr_origin=qr_internal", nextStarted(home, DeepLinkActivity.class).getDataString());
    }
}
