package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.*;
import static com.welnetra.sudaapp.NotificationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.TabWidget;

import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.HomeActivity;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Rules of notifications and deep links: whose notifications a user marks shown, which pushes are shown
 * and which links open nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class NotificationRulesTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    /**
     * A notification is its receiver's own: a push of another user's (the device's earlier user's)
     * opens the notifications tab but leaves that notification unshown, and leaving the tab marks
     * shown the user's own notifications only.
     */
    @Test
    public void notificationsAreTheirReceiversOwn() throws Exception {
        String eve = otherPerson("Eve Earlier");
        String ann = otherPerson("Ann Liker");
        String walk = seedActivity(ann, "Ridge walk");
        String hers = seed("Notification", liked(eve, ann, walk));
        openHomeAsNewUser("Ina Inbox");
        String mine = seed("Notification", liked(currentPersonId(), ann, walk));

        Notification push = shownPush(new JSONObject().put("alert", "Ann likes your walk").put("notificationObjectId", hers));
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, shadowOf(push.contentIntent).getSavedIntent())
                .setup().get();
        Await.until("the app to be refused", () -> ShadowLog.getLogsForTag("ParseErrorHandler").stream()
                .anyMatch(log -> log.throwable != null && String.valueOf(log.throwable.getMessage()).contains(hers)));
        assertFalse(row("Notification", hers).optBoolean("shownToUser"));

        ((TabWidget) opened.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
        Await.until("the user's notification marked shown", () -> row("Notification", mine).optBoolean("shownToUser"));
        assertFalse(row("Notification", hers).optBoolean("shownToUser"));
    }

    /** An unshown notification for toPerson that fromPerson liked the activity. */
    private static String liked(String toPerson, String fromPerson, String activityId) {
        return "{\"actionType\":4,\"toPerson\":" + pointer("Person", toPerson) + ",\"fromPerson\":" + pointer("Person", fromPerson)
                + ",\"activity\":" + pointer("Activity", activityId) + ",\"shownToUser\":false,"
                + "\"occurredAt\":{\"__type\":\"Date\",\"iso\":\"2026-01-01T00:00:00.000Z\"}}";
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
}
