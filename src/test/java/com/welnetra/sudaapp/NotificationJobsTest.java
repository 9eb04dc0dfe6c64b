/*
 * End-to-end tests run under Robolectric: each test signs up a fresh user and opens the home
 * screen, then acts as other users by seeding backend rows or calling cloud functions over REST,
 * and checks what the app shows, starts or writes back. Pushes go through the app's messaging
 * service, and each check reads the intent saved in the posted Notification's content intent. The
 * notifications tab is driven through the tab host and its RecyclerView, and deep links through
 * DeepLinkActivity, with the result read from the next started intent. Asynchronous effects are
 * polled with Await.until rather than waited on with fixed sleeps.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.*;
import static com.welnetra.sudaapp.NotificationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter.FastAdapter;
import com.parse.ParseUser;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.EditNotificationsActivity;
import com.welnetra.sudaapp.activities.EditSettingsActivity;
import com.welnetra.sudaapp.activities.ForeignProfileActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.ImporterExternalActivity;
import com.welnetra.sudaapp.activities.RecordActivity2;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.events.ShowInformationEvent;
import com.welnetra.sudaapp.notifications.NotificationType;
import com.welnetra.sudaapp.notifications.SUDParseFirebaseMessagingService;
import com.welnetra.sudaapp.ui.holders.NotificationItem;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Push, the notifications tab, preferences, the notifications of social actions and deep links,
 * from the launcher against the local backend, logged in as a user each test
 * signs up. Firebase Messaging is played by its stand-in service, which hands the app a token and
 * the messages Parse's push sends through FCM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class NotificationJobsTest {
    // Per-test rule over the app's static state; it is public because JUnit requires that of a
    // @Rule field.
    @Rule
    public final AppStatics appStatics = new AppStatics();

    // The Robolectric application, used for string resources, broadcasts, the package manager and
    // its shadows.
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A new FCM token is stored on the app's installation, beside the person and channel of
     * the login. Each kind of push is shown with the screen it opens. A notification opened
     * from the tray is marked shown.
     */
    @Test
    public void pushTokenIsStoredAndPushesAreShownAndOpened() throws Exception {
        HomeActivity home = openHomeAsNewUser("Pia Push");
        String me = currentPersonId();
        // nanoTime makes the token unique per run, so the query below can only match the
        // installation this test creates.
        String token = "fcm-" + System.nanoTime();
        // The token is delivered the way the system delivers a refreshed token: a service built
        // with ACTION_NEW_TOKEN and the token extra, started once with flags 0 and start id 1.
        Robolectric.buildService(SUDParseFirebaseMessagingService.class, new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token)).create().startCommand(0, 1);
        // The query matches on both the token and the logged-in person, so a hit proves the token
        // was bound to this user and not only saved.
        String where = "{\"deviceToken\":\"" + token + "\",\"person\":" + pointer("Person", me) + "}";
        // The installation is saved in the background, so the test polls until exactly one row
        // matches.
        Await.until("the installation with the token", () -> installations(where).size() == 1);
        JSONObject installation = installations(where).get(0);
        assertEquals("gcm", installation.optString("pushType"));
        assertEquals("global", installation.optJSONArray("channels").optString(0));

        // Another user likes an activity of mine: the author's Notification row, then its push.
        JSONObject ann = otherUser("Ann Liker");
        // The activity is authored by the test user, so the like below lands on that user's
        // activity.
        String activityId = seedActivity(me, "Ridge walk");
        String params = "{\"personObjectId\":\"" + ann.optJSONObject("person").optString("objectId")
                + "\",\"activityObjectId\":\"" + activityId + "\"}";
        // Both calls run with the other user's session; the like comes first and the second call
        // creates the Notification row for the author.
        rest(ann.optString("sessionToken"), "POST", "/functions/likeActivity", params);
        rest(ann.optString("sessionToken"), "POST", "/functions/sendNotificationForLikedActivity", params);
        // The user was just created, so the first Notification row addressed to them is the one
        // made by the like.
        String liked = rows("Notification", "{\"toPerson\":" + pointer("Person", me) + "}").get(0).optString("objectId");

        // The payload mirrors a localized like push: loc-key with its two arguments, action type 4
        // (the kind the settings test disables as liked) and the ids the opened screen needs.
        Notification shown = shownPush(new JSONObject().put("alert", new JSONObject().put("loc-key", "liked")
                .put("loc-args", new JSONArray().put("Ann Liker").put("Ridge walk")))
                .put("notificationActionType", 4).put("activityObjectId", activityId).put("notificationObjectId", liked));
        assertEquals(app.getString(R.string.activities_notification_channel_id), shown.getChannelId());
        // The push says who liked which activity, in that order.
        String text = shown.extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.matches(".*Ann Liker.*Ridge walk.*"));
        // getSavedIntent reads the intent wrapped by the PendingIntent without firing it.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DetailSudaActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(activityId, opens.getStringExtra("activityObjectID"));
        assertEquals(liked, opens.getStringExtra("notificationId"));
        // The push also recounts the notifications tab's badge.
        TextView badge = tabs(home).getChildTabViewAt(3).findViewById(R.id.tab_count);
        // getText returns a CharSequence, hence contentEquals; the count is 1 because only the one
        // liked row is unshown.
        Await.until("the badge", () -> "1".contentEquals(badge.getText()));

        // A challengeObjectId routes the push to the challenge screen, with the id in the
        // "challenge" extra.
        opens = shadowOf(shownPush(new JSONObject().put("alert", "Join us").put("challengeObjectId", "ch1")).contentIntent)
                .getSavedIntent();
        assertEquals(ChallengeDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("ch1", opens.getStringExtra("challenge"));
        // A contentURLString routes through the deep link screen, and the URL gets
        // qr_origin=notifications appended.
        opens = shadowOf(shownPush(new JSONObject().put("alert", "News").put("contentURLString", "https://example.com/news"))
                .contentIntent).getSavedIntent();
        assertEquals(DeepLinkActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://example.com/news?qr_origin=notifications", opens.getDataString());
        // Running that intent through the deep link screen starts an intent with the same data
        // string, so the link passes through unchanged.
        assertEquals(opens.getDataString(), open(opens, null).getDataString());

        // A plain push opens the home screen on the notifications tab, which marks its row shown.
        Notification plain = shownPush(new JSONObject().put("alert", "Ann likes your walk").put("notificationObjectId", liked));
        assertEquals("Ann likes your walk", plain.extras.getString(Notification.EXTRA_TEXT));
        // Building a HomeActivity from the saved intent stands for tapping the notification in the
        // tray.
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, shadowOf(plain.contentIntent).getSavedIntent())
                .setup().get();
        // tabs(opened) is null-checked first because the tab host may not be set up when polling
        // begins.
        Await.until("the notifications tab", () -> tabs(opened) != null
                && ((android.widget.TabHost) opened.findViewById(android.R.id.tabhost)).getCurrentTab() == 3);
        // Marking the row shown is a backend write, so the test polls the row itself rather than
        // the UI.
        Await.until("the notification marked shown", () -> row("Notification", liked).optBoolean("shownToUser"));
    }

    /** Two plain pushes in the tray: each opens with its own notification, not the newer one's. */
    @Test
    public void twoPlainPushesEachOpenWithTheirOwnNotification() throws Exception {
        openHomeAsNewUser("Tess Tray");
        Notification older = shownPush(new JSONObject().put("alert", "Ann likes your walk").put("notificationObjectId", "n-older"));
        Notification newer = shownPush(new JSONObject().put("alert", "Bob likes your walk").put("notificationObjectId", "n-newer"));
        // Both intents are read after the second push is posted, so an intent updated in place by
        // the newer push would show up in the older one's extras.
        assertEquals("n-older", shadowOf(older.contentIntent).getSavedIntent().getStringExtra("notificationId"));
        assertEquals("n-newer", shadowOf(newer.contentIntent).getSavedIntent().getStringExtra("notificationId"));
    }

    /**
     * Likes, comments, route follows and new activities of other people each make a
     * Notification row for the person they concern. The notifications tab lists them, opens
     * their screens and, when left, marks them shown. The tab's badge counts the unshown ones.
     */
    @Test
    public void socialActionsFillTheNotificationsTab() throws Exception {
        HomeActivity home = openHomeAsNewUser("Ina Inbox");
        String me = currentPersonId();
        String walk = seedActivity(me, "Coast walk");
        JSONObject ann = otherUser("Ann Liker");
        JSONObject bob = otherUser("Bob Commenter");
        JSONObject eve = otherUser("Eve Creator");
        String eveId = eve.optJSONObject("person").optString("objectId");
        // Each step runs with its own actor's session; the like must exist before its notification
        // function is called.
        call(ann, "likeActivity", new JSONObject().put("personObjectId", ann.optJSONObject("person").optString("objectId"))
                .put("activityObjectId", walk));
        // Liked and followed both concern the test user's walk, so activityParams names the test
        // user as author.
        call(ann, "sendNotificationForLikedActivity", activityParams(walk, me));
        call(ann, "sendNotificationForFollowedActivity", activityParams(walk, me));
        // The comment row is posted straight to the Comment class, then its notification function
        // is called as the commenter.
        rest(bob.optString("sessionToken"), "POST", "/classes/Comment", "{\"activity\":" + pointer("Activity", walk)
                + ",\"authorPerson\":" + pointer("Person", bob.optJSONObject("person").optString("objectId")) + ",\"body\":\"Nice\"}");
        call(bob, "sendNotificationToAuthorForCommentedActivity", activityParams(walk, me));
        // I follow Eve, whose new activity tells her followers.
        seed("PersonFollow", "{\"fromPerson\":" + pointer("Person", me) + ",\"toPerson\":" + pointer("Person", eveId)
                + ",\"status\":1}");
        String ridge = seedActivity(eveId, "Eve's ridge");
        // This time the creator is the author, so the created-activity notification goes to
        // followers, not to the test user as author.
        call(eve, "sendNotificationForCreatedActivity", activityParams(ridge, eveId));

        View tab = tabs(home).getChildTabViewAt(3);
        // The broadcast is limited to the app's package and makes the tab recount its badge now
        // rather than on its own schedule.
        app.sendBroadcast(new Intent("notifications-count").setPackage(app.getPackageName()));
        // 4 is the number of rows made above: liked, followed, commented and created.
        Await.until("the badge", () -> "4".contentEquals(((TextView) tab.findViewById(R.id.tab_count)).getText()));
        tab.performClick();
        Await.until("the notifications tab", () -> home.getSupportFragmentManager()
                .findFragmentByTag(HomeActivity.TAB_NOTIFICATIONS) != null);
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_NOTIFICATIONS).getView()
                .findViewById(R.id.recycler_notification);
        Await.until("the four notifications", () -> list.getAdapter().getItemCount() == 4);
        // listRow scrolls the matching item into view and lays it out, so its holder exists to
        // inspect.
        View created = listRow(list, NotificationType.USER_CREATED_ACTIVITY);
        // The model class is fully qualified because android.app.Notification is imported under
        // the same simple name.
        assertEquals(com.welnetra.sudaapp.models.Notification.getNameWithFormat(app, "Eve Creator"),
                ((TextView) created.findViewById(R.id.notification_name_person)).getText().toString());
        assertEquals("Eve's ridge", ((TextView) created.findViewById(R.id.notification_activity_name)).getText().toString());
        assertNotNull(listRow(list, NotificationType.USER_LIKED_ACTIVITY));
        assertNotNull(listRow(list, NotificationType.USER_FOLLOWED_ACTIVITY));

        listRow(list, NotificationType.USER_CREATED_ACTIVITY).performClick();
        // nextStarted returns the next intent started from the home screen, checked against the
        // expected screen class.
        assertEquals(ridge, nextStarted(home, DetailSudaActivity.class).getStringExtra("activityObjectID"));
        listRow(list, NotificationType.USER_COMMENTED_ACTIVITY).performClick();
        Intent comment = nextStarted(home, DetailSudaActivity.class);
        assertEquals(walk, comment.getStringExtra("activityObjectID"));
        // A comment notification also asks the detail screen to show the last comment.
        assertTrue(comment.getBooleanExtra("shouldShowLastComment", false));

        // Leaving the tab marks them all shown.
        tabs(home).getChildTabViewAt(0).performClick();
        // Rows for the test user still unshown; the set is empty once the leave has been saved.
        String unshown = "{\"toPerson\":" + pointer("Person", me) + ",\"shownToUser\":false}";
        Await.until("the notifications marked shown", () -> rows("Notification", unshown).isEmpty());
        // The badge wrapper is hidden once the count is zero, so the test waits for it to be
        // anything other than visible.
        Await.until("the cleared badge", () -> tab.findViewById(R.id.tab_wrapper).getVisibility() != View.VISIBLE);
    }

    /**
     * A challenge invite below a screenful of completed challenges, shown in a row one of them
     * filled, has its title and activity.
     */
    @Test
    public void aChallengeInviteShowsItsTitleInARowACompletedChallengeFilled() throws Exception {
        HomeActivity home = openHomeAsNewUser("Ina Inbox");
        String me = currentPersonId();
        String eve = otherPerson("Eve Inviter");
        // Action type 19 with extraData is the invite with an activity; its date is earlier than
        // every row below, so it sorts last.
        seed("Notification", challengeNotification(19, me, eve, "Summit series", "2026-01-01",
                ",\"extraData\":{\"activityName\":\"Ridge walk\",\"activityObjectId\":\"a1\"}"));
        // Twelve completed-challenge rows (action type 9), one per day from 10 to 21, which with
        // the invite gives 13 rows.
        for (int day = 10; day < 22; day++) {
            seed("Notification", challengeNotification(9, me, eve, "Series " + day, "2026-01-" + day, ""));
        }
        tabs(home).getChildTabViewAt(3).performClick();
        Await.until("the notifications tab", () -> home.getSupportFragmentManager()
                .findFragmentByTag(HomeActivity.TAB_NOTIFICATIONS) != null);
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_NOTIFICATIONS).getView()
                .findViewById(R.id.recycler_notification);
        Await.until("the notifications", () -> list.getAdapter().getItemCount() == 13);
        // The user scrolls down to the invite, the oldest.
        for (int step = 0; step < 50 && list.findViewHolderForAdapterPosition(12) == null; step++) {
            list.scrollBy(0, 100);
            // A layout pass after each scroll lets findViewHolderForAdapterPosition see the newly
            // bound positions.
            layout(list);
        }
        View invite = list.findViewHolderForAdapterPosition(12).itemView;
        TextView title = invite.findViewById(R.id.notification_name_person);
        // The invite's holder was recycled from a completed-challenge row, so this checks that
        // binding sets the title's visibility and text anew.
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(app.getString(R.string.notification_challenge_invite_with_activity_title, "Summit series"),
                title.getText().toString());
        assertEquals("Ridge walk", ((TextView) invite.findViewById(R.id.notification_activity_name)).getText().toString());
    }

    /** A challenge notification of this type for toPerson from fromPerson, occurred that day. */
    private static String challengeNotification(int actionType, String toPerson, String fromPerson, String challenge,
                                                String day, String extra) {
        // extra is appended raw, so it must be empty or begin with a comma, as in the invite's
        // extraData; occurredAt uses Parse's Date type at midnight UTC, and challengeObjectId is
        // fixed.
        return "{\"actionType\":" + actionType + ",\"toPerson\":" + pointer("Person", toPerson) + ",\"fromPerson\":"
                + pointer("Person", fromPerson) + ",\"challengeName\":\"" + challenge + "\",\"challengeObjectId\":\"c1\","
                + "\"shownToUser\":false,\"occurredAt\":{\"__type\":\"Date\",\"iso\":\"" + day + "T00:00:00.000Z\"}" + extra + "}";
    }

    /** The list row of the notification of this type, laid out. */
    private static View listRow(RecyclerView list, NotificationType type) {
        // Scans adapter positions in order and takes the first NotificationItem whose action type
        // matches; other item kinds are skipped.
        FastAdapter<?> adapter = (FastAdapter<?>) list.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            Object item = adapter.getItem(position);
            if (item instanceof NotificationItem && ((NotificationItem) item).getNotification().actionType == type) {
                // Scrolling and then laying out makes sure a holder is bound at that position
                // before it is looked up.
                list.scrollToPosition(position);
                layout(list);
                return list.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        // With no match, the test fails with the missing type's name.
        throw new AssertionError("no " + type.name() + " notification in the list");
    }

    // Posts a cloud function call with the given user's session token and the params serialized as
    // JSON.
    private static void call(JSONObject user, String function, JSONObject params) {
        rest(user.optString("sessionToken"), "POST", "/functions/" + function, params.toString());
    }

    /** What DataManager.pushNotification sends about an activity. */
    private static JSONObject activityParams(String activityId, String authorId) throws Exception {
        // The activity name is sent empty; the checks never depend on it.
        return new JSONObject().put("activityObjectId", activityId).put("activityAuthorPersonObjectId", authorId)
                .put("activityName", "");
    }

    /**
     * The notification settings (profile tab, settings) show the kinds the user disabled and
     * keep a change made there; no notification of a disabled kind is made for the user.
     */
    @Test
    public void disabledNotificationKindsAreKeptAndNotMade() throws Exception {
        HomeActivity home = openHomeAsNewUser("Pat Prefs");
        String me = currentPersonId();
        EditNotificationsActivity settings = openNotificationSettings(home);
        SwitchCompat liked = settings.findViewById(R.id.notification_save_liked_activity);
        // The liked switch starts checked once settings load, i.e. the kind is enabled for a new
        // user.
        Await.until("the settings to load", () -> liked.isChecked());
        liked.performClick();
        // Leaving the screen is what saves the change; the test waits for the backend row after
        // it.
        settings.onBackPressed();
        String user = ParseUser.getCurrentUser().getObjectId();
        // String.valueOf gives "[4]" once only the liked kind is disabled, and "null" while the
        // field is still missing.
        Await.until("the saved setting", () -> "[4]".equals(String.valueOf(
                row("_User", user).optJSONArray("disabledNotificationActionTypes"))));

        JSONObject ann = otherUser("Ann Liker");
        String walk = seedActivity(me, "Hill walk");
        call(ann, "likeActivity", new JSONObject().put("personObjectId", ann.optJSONObject("person").optString("objectId"))
                .put("activityObjectId", walk));
        call(ann, "sendNotificationForLikedActivity", activityParams(walk, me));
        call(ann, "sendNotificationForFollowedActivity", activityParams(walk, me));
        // Of the liked and followed calls, only the followed one should have made a row.
        List<JSONObject> made = rows("Notification", "{\"toPerson\":" + pointer("Person", me) + "}");
        assertEquals(1, made.size());
        // 5 is the followed kind, so the disabled liked kind (4) made nothing.
        assertEquals(5, made.get(0).optInt("actionType"));

        EditNotificationsActivity again = openNotificationSettings(home);
        SwitchCompat followed = again.findViewById(R.id.notification_save_followed_activity);
        // Reopening reads the settings back from the user row: followed is still on and liked is
        // off.
        Await.until("the settings to load again", () -> followed.isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.notification_save_liked_activity)).isChecked());
    }

    /** Profile tab → settings → notifications. */
    private EditNotificationsActivity openNotificationSettings(HomeActivity home) {
        // Child tab 4 is the profile tab.
        tabs(home).getChildTabViewAt(4).performClick();
        // The fragment is added before its view exists, so both are awaited before the settings
        // button is clicked.
        Await.until("the profile tab", () -> home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_PROFILE) != null
                && home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_PROFILE).getView() != null);
        home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_PROFILE).getView()
                .findViewById(R.id.profile_settings).performClick();
        // Each started intent is built into a real activity so the next click can run on it.
        EditSettingsActivity settings = Robolectric.buildActivity(EditSettingsActivity.class,
                nextStarted(home, EditSettingsActivity.class)).setup().get();
        settings.findViewById(R.id.settings_notifications).performClick();
        return Robolectric.buildActivity(EditNotificationsActivity.class,
                nextStarted(settings, EditNotificationsActivity.class)).setup().get();
    }

    /**
     * A link of the app's host, or a QR code of the app's scanner, opens the activity. The
     * challenge (with the link's query), profile and provider links open their screens. The link
     * sudaapp://open waits for Branch.
     */
    @Test
    public void linksOpenTheirScreens() throws Exception {
        openHomeAsNewUser("Lina Link");
        String author = otherPerson("Ann Author");
        String walk = seedActivity(author, "Lake loop");
        String site = "https://" + app.getString(R.string.deeplink_host);
        // view builds an ACTION_VIEW intent for the link.
        Intent link = view(site + "/activity/" + walk);
        // Resolving through the package manager checks the manifest's intent filter, not only the
        // routing code.
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(walk, open(link, DetailSudaActivity.class).getStringExtra("activityObjectID"));
        // The custom scheme with the scanner's origin tag reaches the same activity screen.
        assertEquals(walk, open(view("sudaapp://activity/" + walk + "?qr_origin=qr_internal"), DetailSudaActivity.class)
                .getStringExtra("activityObjectID"));

        // The link's query parameter is carried into the challenge screen as an extra.
        Intent challenge = open(view(site + "/challenge/ch7?invitationCode=abc"), ChallengeDetailActivity.class);
        assertEquals("ch7", challenge.getStringExtra("challenge"));
        assertEquals("abc", challenge.getStringExtra("invitationCode"));
        assertEquals(author, open(view(site + "/profile/" + author), ForeignProfileActivity.class).getStringExtra("personObjectId"));
        // Only the start of the importer screen is checked for the provider link.
        assertNotNull(open(view(site + "/provider/strava"), ImporterExternalActivity.class));

        // (Branch, which has no key here, answers at once and closes the progress again.)
        Robolectric.buildActivity(DeepLinkActivity.class, view("sudaapp://open")).setup();
        // The progress dialog's text is read right after setup, while it still says loading.
        assertEquals(app.getString(R.string.loading),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    /**
     * A time trial QR of a challenge the app has not loaded opens the challenge. An
     * information link shows its sheet on the main screen. An encoded route QR starts a
     * recording that follows it.
     */
    @Test
    public void doLinksRunTheirActions() throws Exception {
        HomeActivity home = openHomeAsNewUser("Dora Do");
        // Path segments after start-time-trial are challenge, task and sport; only the challenge
        // id is checked.
        assertEquals("ch9", open(view("sudaapp://do/start-time-trial/ch9/task1/Trekking"), ChallengeDetailActivity.class)
                .getStringExtra("challenge"));

        // The encoded space in the path must be decoded before it reaches the sheet text.
        DeepLinkActivity info = Robolectric.buildActivity(DeepLinkActivity.class,
                view("sudaapp://do/show-information/Water/Fill%20up%20at%20the%20hut")).setup().get();
        // With no expected class, the started intent is resolved through the package manager
        // instead.
        Intent main = nextStarted(info, null);
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        // Advancing the main looper clock 1600 ms lets delayed work posted for the sheet run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Await.until("the information sheet", () -> home.getSupportFragmentManager().findFragmentByTag("info") != null);
        View sheet = home.getSupportFragmentManager().findFragmentByTag("info").getView();
        assertTrue(find(sheet, "Water") != null && find(sheet, "Fill up at the hut") != null);
        assertTrue(info.isFinishing());

        // Background location permission and an enabled GPS provider are what the recording screen
        // needs to start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String polyline = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";
        // Uri.Builder's appendPath percent-encodes the polyline's characters that are not allowed
        // in a path.
        open(new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("sudaapp").authority("do")
                .appendPath("read-encoded-route").appendPath(polyline).appendPath("Trekking").build()), RecordActivity2.class);
        SudaActivity recording = RecordTestSupport.storedRecording();
        // The draft keeps the polyline exactly as given, so it has been decoded back from the
        // path.
        assertEquals(polyline, SUDLocalActivityStore.getInstance().getDraftActivityWithActivity(recording).getPolyline());
        assertEquals("Trekking", recording.getSport().key);
        // Deleting the unfinished recording keeps it out of the local store for later tests.
        SUDLocalActivityStore.getInstance().deleteUnfinishedActivity();
    }

    /** Recreated by the system (turned, or restored), the main screen shows its information sheet again, with its text. */
    @Test
    public void anInformationSheetKeepsItsTextWhenRecreated() {
        HomeActivity home = openHomeAsNewUser("Iris Info");
        // A second HomeActivity built from the same intent, held through its controller so it can
        // be recreated.
        ActivityController<HomeActivity> main = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup();
        EventBus.getDefault().post(new ShowInformationEvent("Water", "Fill up at the hut"));
        // Idling the main looper lets the event handler show the sheet before recreation.
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation restores the sheet fragment by its "info" tag, and its text must survive with
        // it.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = main.get().getSupportFragmentManager().findFragmentByTag("info").getView();
        assertTrue(find(sheet, "Water") != null && find(sheet, "Fill up at the hut") != null);
    }

    private static List<JSONObject> installations(String where) {
        // Queries installations with the URL-encoded where clause and no session token.
        JSONArray results = rest("GET", "/installations?where=" + URLEncoder.encode(where, StandardCharsets.UTF_8), null)
                .optJSONArray("results");
        List<JSONObject> found = new ArrayList<>();
        // The results array is copied into a list, one JSONObject per match.
        for (int i = 0; i < results.length(); i++) found.add(results.optJSONObject(i));
        return found;
    }
}
