/*
 * Runs the challenge flows end to end against the local backend: each test signs up a user through
 * ChallengeTestSupport, writes Challenge, Task, PersonChallenge and PersonTask rows as other
 * parties would, then drives the screens from the home or a link. Each screen is built by hand
 * from the intent its parent started, because Robolectric records started activities without
 * launching them. Await.waitFor then runs the main looper, advancing its clock by 100 ms a turn,
 * until the backend's answers show up on screen or in rows read back through FeedTestSupport. The
 * AppStatics rule grants the install-time permissions before each test and clears the app's
 * singletons after it.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.ChallengeTestSupport.regionTask;
import static com.welnetra.sudaapp.FeedTestSupport.date;
import static com.welnetra.sudaapp.FeedTestSupport.shows;
import static com.welnetra.sudaapp.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.parse.ParseConfig;
import com.parse.ParseUser;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.activities.ChallengeLeaderBoardActivity;
import com.welnetra.sudaapp.activities.ChallengeReferralInviteActivity;
import com.welnetra.sudaapp.activities.ChallengeSeriesDetail;
import com.welnetra.sudaapp.activities.ChallengeTaskDetailActivity;
import com.welnetra.sudaapp.activities.ChallengeTaskTimeTrialDetailActivity;
import com.welnetra.sudaapp.activities.ChallengesActivity;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.ImporterLoginActivity;
import com.welnetra.sudaapp.activities.RecommendedActivitiesActivity;
import com.welnetra.sudaapp.activities.RecordActivity;
import com.welnetra.sudaapp.activities.TermsActivity;
import com.welnetra.sudaapp.db.SUDChallengeManager;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.challenges.SudaTask;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Challenges, run from the launcher against the local backend, logged in as a user each test
 * signs up, on challenge rows the test makes as the curators (and other users) would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}, qualifiers = "w400dp-h2400dp")
public class ChallengeJobsTest {
    // As a rule, its before runs ahead of the @Before method, so prepareDevice already sees the
    // granted permissions and the dropped Parse offline queue. Its after settles queued work and
    // backend calls, pauses and stops the screens the test left open, and empties the static
    // singletons, so the next test's application starts from nothing.
    @Rule
    public final AppStatics appStatics = new AppStatics();

    // JUnit makes a new instance for each test method, so these fields, the support object and its
    // tag are fresh for every test, bound to that test's application.
    private final Application app = RuntimeEnvironment.getApplication();
    private final ChallengeTestSupport support = new ChallengeTestSupport(app);
    // Every row name the test writes carries this tag, and screens are searched by those names, so
    // rows left on the shared backend by earlier tests are never matched.
    private final String tag = support.tag;

    // Runs once per test after the rule's before; nothing here signs a user in, so each test calls
    // signUp itself.
    @Before
    public void setUpDevice() throws Exception {
        support.prepareDevice();
    }

    // --- List, view, join ---------------------------------------------------------------------------------

    @Test
    public void homeListsTheChallengesAndTheUserJoinsOneFromItsDetail() throws Exception {
        // The signed-up user's Person row is the one every entry and pointer below refers to.
        ParseUser user = support.signUp();
        String me = user.getParseObject("person").getObjectId();
        support.createFeed();
        // create returns the new row's objectId, which later rows use in pointers and the
        // assertions compare against.
        String peaks = support.create("Challenge", support.challenge("Peaks " + tag).put("detailText", "Climb them all"));
        // The task sits 0.01 degrees of latitude north of the device's position.
        String summit = support.create("Task", regionTask(peaks, "North summit " + tag, 1, support.latitude + 0.01,
                support.longitude, 200));
        String ridge = support.create("Challenge", support.challenge("Ridge " + tag));
        support.create("Task", regionTask(ridge, "Ridge top " + tag, 1, support.latitude, support.longitude + 0.01, 200));
        // An entry for Ridge makes it one of the user's current challenges, while Peaks stays
        // unjoined so it can be joined below.
        support.entry(me, ridge, new JSONObject());
        // Old has an end date in the past and an entry too, so the list shows three different
        // kinds of challenge.
        String old = support.create("Challenge", support.challenge("Old " + tag).put("endsAt", date("2020-01-01T00:00:00.000Z")));
        support.entry(me, old, new JSONObject());

        // The home's "all challenges" row opens the list of the feed's challenges.
        HomeActivity home = support.startHome();
        // The home loads its challenges asynchronously, so the check waits for the Peaks row
        // rather than asserting right after startHome.
        waitFor("the home's challenges", () -> shows(home, "Peaks " + tag));
        ChallengeTestSupport.openAllChallenges(home);
        // The list is not launched by Robolectric: the intent is taken from the home and must
        // carry the feed key the list reads.
        Intent listIntent = FeedTestSupport.nextStarted(home, ChallengesActivity.class);
        assertEquals(support.feedKey, listIntent.getStringExtra("homeFeedKey"));
        ChallengesActivity list = Robolectric.buildActivity(ChallengesActivity.class, listIntent).setup().get();
        // All three names must show before the store is read, because the list fills the store
        // from the same answer.
        waitFor("the three sections", () -> shows(list, "Peaks " + tag) && shows(list, "Ridge " + tag)
                && shows(list, "Old " + tag));
        // The user's current challenges are kept on the device.
        List<SudaChallenge> stored = SUDChallengeStore.getInstance().getUserChallenges(true);
        // Only Ridge counts: Peaks has no entry and Old, though entered, has ended, so with the
        // true argument the store returns one challenge.
        assertEquals(1, stored.size());
        assertEquals(ridge, stored.get(0).getChallengeObjectId());

        // A row opens its challenge.
        ChallengeTestSupport.row(list, "Peaks " + tag).performClick();
        // The detail is started for a result, and the recorded request is kept so the result can
        // be delivered back to the list at the end.
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ChallengeDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        ChallengeDetailActivity detail = Robolectric.buildActivity(ChallengeDetailActivity.class, opened.intent).setup().get();
        waitFor("the challenge", () -> shows(detail, "Climb them all") && shows(detail, "North summit " + tag));

        // Joining asks first, then the backend keeps the entry and its task, and the screen shows it joined.
        View join = ChallengeTestSupport.byId(detail.getWindow().getDecorView(), R.id.btnAcceptChallenge);
        // The click opens a confirmation first; the join only goes to the backend after its
        // positive answer, and a second dialog then reports the subscription.
        join.performClick();
        ChallengeTestSupport.answerDialog(detail.getString(R.string.challengesubscribeconfirmationmessagestring),
                DialogAction.POSITIVE);
        // Declining the follow-up dialog keeps the test on the detail screen.
        ChallengeTestSupport.answerDialog(detail.getString(R.string.challengejustsubscribedmessagestring),
                DialogAction.NEGATIVE);
        // Reads the backend's entry for this user and Peaks, matched by both pointers, so an entry
        // left on another challenge cannot satisfy it.
        List<JSONObject> entries = FeedTestSupport.rows("PersonChallenge", new JSONObject()
                .put("person", FeedTestSupport.pointer("Person", me))
                .put("challenge", FeedTestSupport.pointer("Challenge", peaks)).toString());
        // Exactly one entry: the join must not write a duplicate when the screen reloads.
        assertEquals(1, entries.size());
        assertTrue(entries.get(0).has("subscribedAt"));
        // Joining also writes a PersonTask for Peaks' one task.
        assertEquals(1, FeedTestSupport.rows("PersonTask", new JSONObject()
                .put("task", FeedTestSupport.pointer("Task", summit)).toString()).size());
        // The accept button hides only once the screen has reloaded the joined challenge, so this
        // waits for it rather than checking at once.
        waitFor("the joined challenge", () -> ChallengeTestSupport.byId(detail.getWindow().getDecorView(),
                R.id.btnAcceptChallenge).getVisibility() == View.GONE);
        // The joined challenge is written to the device store too, with its subscription time.
        SudaChallenge kept = SUDChallengeStore.getInstance().getChallengeForObjectId(peaks);
        assertNotNull(kept.getSubscribedAt());

        // Back in the list, the challenge moves to the user's own.
        detail.onBackPressed();
        // Hands the detail's result to the list through the request recorded above, as the system
        // would when the list comes back.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // The row's action area hides once the list has reloaded Peaks as one of the user's own.
        waitFor("the list to show it joined", () -> ChallengeTestSupport.byId(ChallengeTestSupport.row(list, "Peaks " + tag),
                R.id.rlAction).getVisibility() == View.GONE);
    }

    // --- Leaderboard, referral invites, series, tour and terms -----------------------------------------------

    @Test
    public void joinedChallengeShowsItsLeaderboardReferralsSeriesTourAndTerms() throws Exception {
        // One challenge carries every optional feature (series, leaderboard, referral campaign,
        // tour and terms), so a single detail screen exercises them all.
        ParseUser user = support.signUp();
        String me = user.getParseObject("person").getObjectId();
        support.createFeed();
        // Both challenges share this series object, which is how the series screen finds the
        // sequel.
        JSONObject series = new JSONObject().put("seriesObjectId", "series-" + tag);
        String summit = support.create("Challenge", support.challenge("Summit " + tag).put("order", 1)
                .put("series", series).put("leaderboardType", 4).put("referralCampaignType", "1")
                .put("referralShareURLString", "https://app.example/challenge/summit?referrer=" + me)
                .put("isReferralRewardActive", true).put("challengeTourURLString", "https://tours.example/summit")
                .put("termsURLString", "https://terms.example/summit"));
        // Summit needs a task for the detail's wait on "Summit cross" to have something to show.
        support.create("Task", regionTask(summit, "Summit cross " + tag, 1, support.latitude, support.longitude, 100));
        String sequel = support.create("Challenge", support.challenge("Sequel " + tag).put("order", 2).put("series", series));
        support.entry(me, summit, new JSONObject());
        // Winner and Finisher both have a completion time, while Friend has none but points back
        // to the user as referrer.
        support.entry(FeedTestSupport.otherPerson("Winner " + tag), summit, new JSONObject().put("isWinner", true)
                .put("winnerPrize", "A bike").put("accumulatedQuantity", 42.0).put("completedAt", date("2026-02-01T00:00:00.000Z")));
        support.entry(FeedTestSupport.otherPerson("Finisher " + tag), summit, new JSONObject()
                .put("accumulatedQuantity", 30.0).put("completedAt", date("2026-02-02T00:00:00.000Z")));
        support.entry(FeedTestSupport.otherPerson("Friend " + tag), summit, new JSONObject()
                .put("referredBy", FeedTestSupport.pointer("Person", me)));

        HomeActivity home = support.startHome();
        waitFor("the home's challenges", () -> shows(home, "Summit " + tag));
        ChallengeTestSupport.row(home, "Summit " + tag).performClick();
        Intent opened = FeedTestSupport.nextStarted(home, ChallengeDetailActivity.class);
        ChallengeDetailActivity detail = Robolectric.buildActivity(ChallengeDetailActivity.class, opened).setup().get();
        waitFor("the challenge", () -> shows(detail, "Summit cross " + tag));

        // The leaderboard (its button keeps the raw id the code binds) lists the winner, then the finisher.
        detail.findViewById(R.id.ibLeaderboard).performClick();
        Intent leaderboardIntent = FeedTestSupport.nextStarted(detail, ChallengeLeaderBoardActivity.class);
        // One entry is flagged as winner, so the winner count is 1.
        assertEquals(1, leaderboardIntent.getIntExtra("winnerPersonsCount", 0));
        // Winner and Finisher both completed, so the completed count is 2; Friend and the user
        // count in neither.
        assertEquals(2, leaderboardIntent.getIntExtra("completedPersonsCount", 0));
        // The leaderboard screen is built from the counted intent, so the rows it shows come from
        // its own backend query.
        Activity leaderboard = Robolectric.buildActivity(ChallengeLeaderBoardActivity.class, leaderboardIntent).setup().get();
        waitFor("the winner and the finisher", () -> shows(leaderboard, "Winner " + tag) && shows(leaderboard, "A bike")
                && shows(leaderboard, "Finisher " + tag));

        // Under a referral campaign, sharing a joined challenge lists the friends it brought and shares its link.
        detail.findViewById(R.id.ibShare).performClick();
        // The share button opens the invite list rather than a share sheet, because the challenge
        // has a referral campaign and the user has joined.
        Intent invitesIntent = FeedTestSupport.nextStarted(detail, ChallengeReferralInviteActivity.class);
        ChallengeReferralInviteActivity invites = Robolectric.buildActivity(ChallengeReferralInviteActivity.class,
                invitesIntent).setup().get();
        // Friend is the only entry whose referredBy points at the user.
        waitFor("the referred friend", () -> shows(invites, "Friend " + tag));
        ChallengeTestSupport.byId(invites.getWindow().getDecorView(), R.id.btnInviteShare).performClick();
        // The shared link is the challenge's referral URL as stored, carrying the user's Person
        // id.
        assertEquals("https://app.example/challenge/summit?referrer=" + me, ChallengeTestSupport.sharedUrl(invites));

        // The series lists its challenges and opens another one; the tour and the terms open their pages.
        detail.findViewById(R.id.btnChallengeSeries).performClick();
        Intent seriesIntent = FeedTestSupport.nextStarted(detail, ChallengeSeriesDetail.class);
        ChallengeSeriesDetail seriesScreen = Robolectric.buildActivity(ChallengeSeriesDetail.class, seriesIntent).setup().get();
        // Sequel shows because it was given the same series object as Summit.
        waitFor("the series", () -> shows(seriesScreen, "Sequel " + tag));
        ChallengeTestSupport.row(seriesScreen, "Sequel " + tag).performClick();
        // Opening a series row passes that challenge's objectId under the "challenge" extra.
        assertEquals(sequel, FeedTestSupport.nextStarted(seriesScreen, ChallengeDetailActivity.class).getStringExtra("challenge"));
        detail.findViewById(R.id.btnChallengeTour).performClick();
        // The tour is checked only by the page it opens, not by which screen handles it.
        assertEquals("https://tours.example/summit", FeedTestSupport.nextStarted(detail, null).getDataString());
        ChallengeTestSupport.byId(detail.getWindow().getDecorView(), R.id.rlTerms).performClick();
        // The terms page opens in the app's TermsActivity with the URL as an extra.
        assertEquals("https://terms.example/summit",
                FeedTestSupport.nextStarted(detail, TermsActivity.class).getStringExtra("terms-url"));
    }

    // --- Join with a provider's log-in, achieve a task by its code, share the progress -------------------------

    @Test
    public void providerLogInJoinsAndACodeAchievesATaskThenSharesTheProgress() throws Exception {
        // The task here also carries an achievement code, which the link further down uses to
        // achieve it.
        ParseUser user = support.signUp();
        String me = user.getParseObject("person").getObjectId();
        support.createFeed();
        // The join config gives the provider's authorize page and two patterns for the redirect,
        // the success one capturing the code that follows "code=".
        String gate = support.create("Challenge", support.challenge("Gate " + tag).put("joinAuthConfig", new JSONObject()
                .put("authURLString", "https://login.provider.example/authorize")
                .put("successRegexString", "https://app\\.example/provider-done\\?code=(.+)")
                .put("failureRegexString", "https://app\\.example/provider-done\\?error=(.+)")));
        String gateTask = support.create("Task", regionTask(gate, "Gate stamp " + tag, 1, support.latitude,
                support.longitude, 100).put("achievementCode", "stamp-" + tag));
        // A second, far task keeps the challenge from holding only the task the code achieves.
        support.create("Task", regionTask(gate, "Far stamp " + tag, 2, support.latitude + 0.1, support.longitude, 100));

        HomeActivity home = support.startHome();
        waitFor("the home's challenges", () -> shows(home, "Gate " + tag));
        ChallengeTestSupport.row(home, "Gate " + tag).performClick();
        ChallengeDetailActivity detail = Robolectric.buildActivity(ChallengeDetailActivity.class,
                FeedTestSupport.nextStarted(home, ChallengeDetailActivity.class)).setup().get();
        waitFor("the challenge", () -> shows(detail, "Gate stamp " + tag));

        // The provider's log-in page opens in the app; its answer carries the token the backend keeps.
        ChallengeTestSupport.byId(detail.getWindow().getDecorView(), R.id.btnAcceptChallenge).performClick();
        ChallengeTestSupport.answerDialog(detail.getString(R.string.challengesubscribeconfirmationmessagestring),
                DialogAction.POSITIVE);
        ShadowActivity.IntentForResult login = null;
        // Earlier started-for-result intents may sit in the queue; they are skipped until the
        // log-in screen's, and an empty queue fails the test.
        while (login == null || !ImporterLoginActivity.class.getName().equals(login.intent.getComponent().getClassName())) {
            login = shadowOf(detail).getNextStartedActivityForResult();
            if (login == null) throw new AssertionError("the provider's log-in was not opened");
        }
        ImporterLoginActivity loginScreen = Robolectric.buildActivity(ImporterLoginActivity.class, login.intent).setup().get();
        // The log-in screen loads the challenge's authorize URL in its web view.
        assertEquals("https://login.provider.example/authorize", shadowOf(loginScreen.webView).getLastLoadedUrl());
        // Simulates the provider redirecting to the success URL; the pattern's group captures
        // "token-" plus the tag, and the screen finishes with it as its result.
        shadowOf(loginScreen.webView).getWebViewClient().onPageStarted(loginScreen.webView,
                "https://app.example/provider-done?code=token-" + tag, null);
        assertTrue(loginScreen.isFinishing());
        // Delivers the log-in result by hand; only then does the join go on and show the
        // subscribed dialog.
        shadowOf(detail).receiveResult(login.intent, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());
        ChallengeTestSupport.answerDialog(detail.getString(R.string.challengejustsubscribedmessagestring),
                DialogAction.NEGATIVE);
        List<JSONObject> entries = FeedTestSupport.rows("PersonChallenge", new JSONObject()
                .put("person", FeedTestSupport.pointer("Person", me)).toString());
        // Filtered by person alone: the user has one entry in all, this test's.
        assertEquals(1, entries.size());
        // The backend keeps the token captured from the redirect, with the "code=" prefix stripped
        // by the pattern's group.
        assertEquals("token-" + tag, entries.get(0).getString("authToken"));

        // The task's code, opened as a link, achieves the task and shows the challenge with the progress share sheet.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://app.example/achieveChallengeTask/stamp-" + tag));
        Activity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        // The link screen achieves the task before starting the detail, so the PersonTask row
        // below is read without waiting.
        Intent achieved = FeedTestSupport.nextStarted(deepLink, ChallengeDetailActivity.class);
        assertEquals(gate, achieved.getStringExtra("challenge"));
        assertTrue(FeedTestSupport.rows("PersonTask", new JSONObject()
                .put("task", FeedTestSupport.pointer("Task", gateTask)).toString()).get(0).has("completedAt"));
        // An achieved-task intent makes the detail open its share sheet at once, with no click.
        ChallengeDetailActivity shared = Robolectric.buildActivity(ChallengeDetailActivity.class, achieved).setup().get();
        // The shared text is the formatted message, a single space, then the shared URL.
        assertEquals(app.getString(R.string.challengesharesubscribedmessagestring, "Gate " + tag) + " "
                + ChallengeTestSupport.sharedUrl(shared), ChallengeTestSupport.sharedText(shared));
    }

    // --- Region task completed by geofence, the completion opens the challenge -----------------------------------

    @Test
    public void enteringATaskRegionCompletesItAndOpensTheChallenge() throws Exception {
        // The region monitoring flag lives in the backend's config, shared by all tests, so the
        // finally block turns it off even when an assertion fails.
        FeedTestSupport.rest("PUT", "/config", "{\"params\":{\"personTaskRegionMonitoringEnabled\":true}}");
        try {
            ParseUser user = support.signUp();
            // Fetches the config now, so the app sees the flag as enabled before the home starts.
            ParseConfig.get();
            String me = user.getParseObject("person").getObjectId();
            support.createFeed();
            double lakeLatitude = support.latitude + 0.02;
            String lakes = support.create("Challenge", support.challenge("Lakes " + tag));
            String lake = support.create("Task", regionTask(lakes, "Blue lake " + tag, 1, lakeLatitude, support.longitude, 150));
            String entry = support.entry(me, lakes, new JSONObject());
            // The PersonTask is written by hand with the user's read and write access, so the app,
            // signed in as the user, can mark it completed.
            String personTask = support.create("PersonTask", new JSONObject().put("person", FeedTestSupport.pointer("Person", me))
                    .put("task", FeedTestSupport.pointer("Task", lake))
                    .put("personChallenge", FeedTestSupport.pointer("PersonChallenge", entry))
                    .put("ACL", new JSONObject().put(user.getObjectId(), new JSONObject().put("read", true).put("write", true))));
            LocationManager locations = app.getSystemService(LocationManager.class);
            // Without an enabled GPS provider the simulated fix below would not reach the app's
            // location listeners.
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

            // The home asks for geofencing; the list stores the user's challenges and registers their regions.
            HomeActivity home = support.startHome();
            // Home and list each may start geofencing; each call runs what was started so far,
            // hence once after each screen.
            support.runStartedGeofencing();
            waitFor("the home's challenges", () -> shows(home, "Lakes " + tag));
            ChallengeTestSupport.openAllChallenges(home);
            ChallengesActivity list = Robolectric.buildActivity(ChallengesActivity.class,
                    FeedTestSupport.nextStarted(home, ChallengesActivity.class)).setup().get();
            support.runStartedGeofencing();
            waitFor("the list", () -> shows(list, "Lakes " + tag));
            // The fix is sent only once the manager reports its regions registered, or it would
            // arrive before anyone listens.
            waitFor("the region to be watched", () -> SUDChallengeManager.getInstance().monitoringStarted);

            // A fix inside the lake's circle completes the task on the backend (and so the challenge).
            Location atTheLake = new Location(LocationManager.GPS_PROVIDER);
            // 0.0005 degrees of latitude is about 56 metres north of the lake's centre.
            atTheLake.setLatitude(lakeLatitude + 0.0005);
            atTheLake.setLongitude(support.longitude);
            atTheLake.setAccuracy(5);
            // A current time keeps the fix from looking stale.
            atTheLake.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(atTheLake);
            // The task's completion is written by the app on the backend after the fix, so this
            // waits for the row to change.
            waitFor("the completed task", () -> FeedTestSupport.row("PersonTask", personTask).has("completedAt"));
            JSONObject where = FeedTestSupport.row("PersonTask", personTask).getJSONObject("completionLocation");
            // The stored completion point is the fix's own latitude, to within 1e-6 degrees.
            assertEquals(lakeLatitude + 0.0005, where.getDouble("latitude"), 1e-6);
            // Completing Lakes' one task completes the entry as well.
            waitFor("the completed challenge", () -> FeedTestSupport.row("PersonChallenge", entry).has("completedAt"));

            // The screen in front tells of it with a notification and opens the challenge with a dialog.
            Intent opened = FeedTestSupport.nextStarted(list, ChallengeDetailActivity.class);
            assertEquals(lakes, opened.getStringExtra("challenge"));
            String message = app.getString(R.string.notification_challenge_task_completed, "Blue lake " + tag);
            assertEquals(message, opened.getStringExtra("message"));
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            // The notification's id is the challenge's objectId's hash code, so there is one per
            // challenge.
            assertNotNull(shadowOf(notifications).getNotification(lakes.hashCode()));
            assertEquals(app.getString(R.string.challenges_notification_channel_id),
                    shadowOf(notifications).getNotification(lakes.hashCode()).getChannelId());
            ChallengeDetailActivity detail = Robolectric.buildActivity(ChallengeDetailActivity.class, opened).setup().get();
            ChallengeTestSupport.answerDialog(message, DialogAction.POSITIVE);
            // Answering the completion dialog removes that challenge's notification.
            assertNull(shadowOf(notifications).getNotification(lakes.hashCode()));
            waitFor("the completed challenge on screen", () -> shows(detail,
                    detail.getString(R.string.challengeenddatecompletedtodaystring)));
        } finally {
            // Runs even when the test fails, so later tests see region monitoring disabled.
            FeedTestSupport.rest("PUT", "/config", "{\"params\":{\"personTaskRegionMonitoringEnabled\":false}}");
        }
    }

    // --- The task screens, recording for a task ------------------------------------------------------------------

    @Test
    public void taskScreensSuggestRoutesAndStartTheRecorderForTheTask() throws Exception {
        ParseUser user = support.signUp();
        String me = user.getParseObject("person").getObjectId();
        // Background location is granted here because the rule grants only the install-time
        // permissions, and recording for a task asks for it.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        support.createFeed();
        String guide = FeedTestSupport.otherPerson("Guide " + tag);
        // Both routes are recordings by another person, listed by objectId as the trail head's
        // suggestions.
        String routeA = FeedTestSupport.seedActivity(guide, "Route A " + tag);
        String routeB = FeedTestSupport.seedActivity(guide, "Route B " + tag);
        String trails = support.create("Challenge", support.challenge("Trails " + tag));
        support.create("Task", regionTask(trails, "Trail head " + tag, 1, support.latitude, support.longitude, 100)
                .put("recommendedActivitiesObjectIds", new org.json.JSONArray().put(routeA).put(routeB))
                .put("referrableAchievementURL", "https://app.example/qr/trail-head"));
        // The walk task is built without regionTask: it has no region, only a minimum distance and
        // a sport.
        String walk = support.create("Task", new JSONObject().put("challenge", FeedTestSupport.pointer("Challenge", trails))
                .put("order", 2).put("taskType", 2).put("name", "Walk 5 km " + tag).put("minDistance", 5)
                .put("sportsKeys", new org.json.JSONArray().put("Trekking")));
        // The sprint adds a finish line given by two points and an interval between fixes of 2.
        String sprint = support.create("Task", regionTask(trails, "Sprint " + tag, 3, support.latitude, support.longitude, 50)
                .put("taskType", 3).put("minTimeBetweenUpdatesFilter", 2).put("sportsKeys", new org.json.JSONArray().put("Running"))
                .put("finishLineALatitude", support.latitude + 0.01).put("finishLineALongitude", support.longitude)
                .put("finishLineBLatitude", support.latitude + 0.01).put("finishLineBLongitude", support.longitude + 0.001));
        // The user joins, so the task screens offer to start recording.
        support.entry(me, trails, new JSONObject());

        HomeActivity home = support.startHome();
        waitFor("the home's challenges", () -> shows(home, "Trails " + tag));
        ChallengeTestSupport.row(home, "Trails " + tag).performClick();
        ChallengeDetailActivity detail = Robolectric.buildActivity(ChallengeDetailActivity.class,
                FeedTestSupport.nextStarted(home, ChallengeDetailActivity.class)).setup().get();
        waitFor("the tasks", () -> shows(detail, "Trail head " + tag) && shows(detail, "Sprint " + tag));

        // A region task suggests its routes and shows its QR page.
        ChallengeTestSupport.row(detail, "Trail head " + tag).performClick();
        ChallengeTaskDetailActivity region = Robolectric.buildActivity(ChallengeTaskDetailActivity.class,
                FeedTestSupport.nextStarted(detail, ChallengeTaskDetailActivity.class)).setup().get();
        // Suggested routes open a list that loads the two recordings by the ids stored on the
        // task.
        region.findViewById(R.id.btnTaskSuggestedActivity).performClick();
        Activity suggested = Robolectric.buildActivity(RecommendedActivitiesActivity.class,
                FeedTestSupport.nextStarted(region, RecommendedActivitiesActivity.class)).setup().get();
        waitFor("the suggested routes", () -> shows(suggested, "Route A " + tag) && shows(suggested, "Route B " + tag));
        // The QR page is a menu item, and it opens the task's referrable URL in TermsActivity.
        shadowOf(region).clickMenuItem(R.id.show_qr_task);
        assertEquals("https://app.example/qr/trail-head",
                FeedTestSupport.nextStarted(region, TermsActivity.class).getStringExtra("terms-url"));
        // A distance task, once its map is shown, starts the recorder for itself.
        ChallengeTestSupport.row(detail, "Walk 5 km " + tag).performClick();
        ChallengeTaskDetailActivity distance = Robolectric.buildActivity(ChallengeTaskDetailActivity.class,
                FeedTestSupport.nextStarted(detail, ChallengeTaskDetailActivity.class)).setup().get();
        View start = distance.findViewById(R.id.llStartActivity);
        // The start button shows only after the screen has loaded its map, hence the wait.
        waitFor("the start button", () -> start.getVisibility() == View.VISIBLE);
        distance.findViewById(R.id.btnStartActivity).performClick();
        FeedTestSupport.nextStarted(distance, RecordActivity.getRecordClass());
        // The recorder is not run; the check reads the recording the task screen stored before
        // starting it.
        SudaActivity recording = RecordTestSupport.storedRecording();
        assertEquals(trails, recording.sudaChallengeObjectId);
        assertEquals(walk, recording.sudaTaskObjectId);
        // The walk task's taskType 2 shows up on the recording as the minimum-distance type.
        assertEquals(SudaTask.SudaTaskType.SUDTaskTypeMinDistance, recording.taskType);
        assertEquals("Trekking", recording.getSport().key);

        // Once that recording is dropped, a time trial started inside its start circle records with the task's own
        // interval between fixes.
        SUDLocalActivityStore.getInstance().deleteUnfinishedActivity();
        ChallengeTestSupport.row(detail, "Sprint " + tag).performClick();
        ChallengeTaskTimeTrialDetailActivity timeTrial = Robolectric.buildActivity(ChallengeTaskTimeTrialDetailActivity.class,
                FeedTestSupport.nextStarted(detail, ChallengeTaskTimeTrialDetailActivity.class)).setup().get();
        assertEquals("Sprint " + tag, timeTrial.getSupportActionBar().getTitle().toString());
        View startTrial = timeTrial.findViewById(R.id.llStartActivity);
        Location atTheStart = new Location(LocationManager.GPS_PROVIDER);
        atTheStart.setLatitude(support.latitude);
        atTheStart.setLongitude(support.longitude);
        atTheStart.setAccuracy(5);
        atTheStart.setTime(System.currentTimeMillis());
        // The fix is sent again on every turn of the wait, because the screen may start listening
        // for locations only after it is built.
        waitFor("the time trial's start button", () -> {
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(atTheStart);
            return startTrial.getVisibility() == View.VISIBLE;
        });
        timeTrial.findViewById(R.id.btnStartActivity).performClick();
        FeedTestSupport.nextStarted(timeTrial, RecordActivity.getRecordClass());
        SudaActivity trial = RecordTestSupport.storedRecording();
        assertEquals(sprint, trial.sudaTaskObjectId);
        assertEquals(SudaTask.SudaTaskType.SUDTaskTypeTimeTrial, trial.taskType);
        // The task's interval of 2 shows up on the recording as 2000.
        assertEquals(2000L, trial.minTimeBetweenUpdatesFilter);
        // Starting the recorder also finishes the time trial screen.
        assertTrue(timeTrial.isFinishing());
    }
}
