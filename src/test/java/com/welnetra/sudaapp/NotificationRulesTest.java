package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.*;
import static com.welnetra.sudaapp.NotificationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.activities.DeepLinkActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Rules under jobs I1–I7 and J1–J6: whose notifications a user may mark shown, who hears of a new
 * activity, which pushes are shown and which links open nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class NotificationRulesTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    /**
     * Only its receiver marks a notification shown; a new activity is told to accepted followers
     * only, by its author only; one's own followed route tells nobody; disabled kinds must be
     * numbers and are kept once each.
     */
    @Test
    public void notificationsAreTheirReceiversAndFollowersOwn() throws Exception {
        JSONObject eve = otherUser("Eve Author");
        JSONObject ann = otherUser("Ann Follower");
        JSONObject bob = otherUser("Bob Pending");
        String eveId = personOf(eve);
        seed("PersonFollow", "{\"fromPerson\":" + pointer("Person", personOf(ann)) + ",\"toPerson\":" + pointer("Person", eveId)
                + ",\"status\":1}");
        seed("PersonFollow", "{\"fromPerson\":" + pointer("Person", personOf(bob)) + ",\"toPerson\":" + pointer("Person", eveId)
                + ",\"status\":0}");
        String ridge = seedActivity(eveId, "Ridge");
        String params = "{\"activityObjectId\":\"" + ridge + "\",\"activityAuthorPersonObjectId\":\"" + eveId + "\"}";
        assertFails(() -> call(ann, "sendNotificationForCreatedActivity", params));
        assertEquals(1, call(eve, "sendNotificationForCreatedActivity", params).optJSONObject("result").optInt("sent"));
        assertTrue(rows("Notification", "{\"toPerson\":" + pointer("Person", personOf(bob)) + "}").isEmpty());
        assertEquals(0, call(eve, "sendNotificationForFollowedActivity", params).optJSONObject("result").optInt("sent"));

        String told = rows("Notification", "{\"toPerson\":" + pointer("Person", personOf(ann)) + "}").get(0).optString("objectId");
        String mark = "{\"notificationObjectId\":\"" + told + "\"}";
        assertFails(() -> call(bob, "markShownNotification", mark));
        call(bob, "markShownAllNotifications", "{}");
        assertFalse(row("Notification", told).optBoolean("shownToUser"));
        call(ann, "markShownNotification", mark);
        assertTrue(row("Notification", told).optBoolean("shownToUser"));

        assertFails(() -> call(ann, "updateMyDisabledNotificationActionTypes", "{\"types\":[\"4\"]}"));
        call(ann, "updateMyDisabledNotificationActionTypes", "{\"types\":[5,4,5]}");
        assertEquals("[4,5]", call(ann, "getMyDisabledNotificationActionTypes", "{}").optJSONArray("result").toString());
    }

    /**
     * A push without alert text, or whose kind the app does not know, shows nothing; a challenge
     * push about an activity opens the challenge with that activity. A link opened logged out
     * goes to the start screen; a "do" link of an unknown action says so; a link of the app's host
     * with no known path goes to the start screen.
     */
    @Test
    public void pushesAndLinksOutsideTheirFormsOpenNothing() throws Exception {
        DeepLinkActivity loggedOut = Robolectric.buildActivity(DeepLinkActivity.class, view("sudaapp://activity/a1")).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.must_login_session), ShadowToast.getTextOfLatestToast());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        openHomeAsNewUser("Rita Rules");
        assertTrue(push(new JSONObject().put("activityObjectId", "a1")).isEmpty());
        JSONObject alert = new JSONObject().put("loc-key", "x").put("loc-args", new JSONArray().put("Ann").put("Ridge"));
        assertTrue(push(new JSONObject().put("alert", alert).put("notificationActionType", 12)).isEmpty());
        Intent opens = shadowOf(shownPush(new JSONObject().put("alert", alert).put("notificationActionType", 20)
                .put("challengeObjectId", "ch1").put("activityObjectId", "a1")).contentIntent).getSavedIntent();
        assertEquals(ChallengeDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("a1", opens.getStringExtra("activityObjectId"));
        assertEquals("Ridge", opens.getStringExtra("activityName"));

        Robolectric.buildActivity(DeepLinkActivity.class, view("sudaapp://do/fly-away/1")).setup();
        assertTrue(hasText(ShadowDialog.getLatestDialog(), R.string.challenge_qr_action_not_supported));
        open(view("https://" + RuntimeEnvironment.getApplication().getString(R.string.deeplink_host) + "/nowhere/1"),
                WelcomeActivity.class);
    }

    private static boolean hasText(android.app.Dialog dialog, int text) {
        return ((com.afollestad.materialdialogs.MaterialDialog) dialog).getContentView().getText().toString()
                .equals(RuntimeEnvironment.getApplication().getString(text));
    }

    private static String personOf(JSONObject user) {
        return user.optJSONObject("person").optString("objectId");
    }

    private static JSONObject call(JSONObject user, String function, String params) {
        return rest(user.optString("sessionToken"), "POST", "/functions/" + function, params);
    }

    private static void assertFails(Runnable call) {
        try {
            call.run();
        } catch (AssertionError refused) {
            return;
        }
        throw new AssertionError("the call was not refused");
    }
}
