/*
 * Seeds a local backend with four challenges, each built to break one rule, then drives the app
 * from the home screen through the challenge list, a challenge's detail screen and a deep link,
 * checking each refusal. All the steps share one signed-up user and one ChallengeTestSupport,
 * whose tag keeps the row names apart from other runs and whose random place anchors the home feed
 * and every task. The order matters: the list must be open before joining, the "Steps" entry must
 * exist before its detail opens, and that detail must be open when its challenge is deleted.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.ChallengeTestSupport.regionTask;
import static com.welnetra.sudaapp.FeedTestSupport.shows;
import static com.welnetra.sudaapp.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.parse.ParseUser;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.activities.ChallengesActivity;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.ImporterLoginActivity;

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
 * The rules the challenge screens rest on: what the app does not show, what it does not let the user join or open,
 * and what it does when the backend refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}, qualifiers = "w400dp-h2400dp")
public class ChallengeRulesTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    private final Application app = RuntimeEnvironment.getApplication();
    // JUnit builds a new instance for each test method, so each test gets its own support, tag and
    // random place.
    private final ChallengeTestSupport support = new ChallengeTestSupport(app);
    private final String tag = support.tag;

    @Before
    public void setUpDevice() throws Exception {
        // Grants location and notifications, marks the app online and initialises WorkManager
        // before any screen starts.
        support.prepareDevice();
    }

    @Test
    public void challengesThatCannotBeShownJoinedOrOpenedAreRefused() throws Exception {
        ParseUser user = support.signUp();
        // The objectId of the Person row the new user points at; it fills the person pointers of
        // the entry and of the later PersonChallenge count.
        String me = user.getParseObject("person").getObjectId();
        support.createFeed();
        String future = support.create("Challenge", support.challenge("Future " + tag));
        // A task type the app does not handle, so the whole "Future" challenge must stay out of
        // the list.
        support.create("Task", new JSONObject().put("challenge", FeedTestSupport.pointer("Challenge", future))
                .put("taskType", 99).put("name", "A task of a later version"));
        String abroad = support.create("Challenge", support.challenge("Abroad " + tag).put("isAvailableInYourCountry", false));
        support.create("Task", regionTask(abroad, "Far away " + tag, 1, support.latitude, support.longitude, 100));
        // A join configuration sends joining through ImporterLoginActivity, whose result the list
        // then reads.
        String gate = support.create("Challenge", support.challenge("Gate " + tag).put("joinAuthConfig", new JSONObject()
                .put("authURLString", "https://login.provider.example/authorize")
                .put("successRegexString", "https://app\\.example/done\\?code=(.+)")
                .put("failureRegexString", "https://app\\.example/done\\?error=(.+)")));
        support.create("Task", regionTask(gate, "Gate stamp " + tag, 1, support.latitude, support.longitude, 100));
        String steps = support.create("Challenge", support.challenge("Steps " + tag));
        String first = support.create("Task", regionTask(steps, "First step " + tag, 1, support.latitude, support.longitude, 100));
        // The second step is placed 0.01 degrees of longitude east of the first and is enabled
        // only by completing the first.
        support.create("Task", regionTask(steps, "Second step " + tag, 2, support.latitude, support.longitude + 0.01, 100)
                .put("enabledByCompletedTaskObjectId", first));
        // The user has already joined "Steps", so its row opens the detail and this entry is the
        // one PersonChallenge row expected later.
        support.entry(me, steps, new JSONObject());

        // A challenge with a task of a kind this version does not know is left out, and the user is told to update.
        HomeActivity home = support.startHome();
        waitFor("the home's challenges", () -> shows(home, "Abroad " + tag));
        ChallengeTestSupport.openAllChallenges(home);
        ChallengesActivity list = Robolectric.buildActivity(ChallengesActivity.class,
                FeedTestSupport.nextStarted(home, ChallengesActivity.class)).setup().get();
        // The update notice appears because of the "Future" task; the negative button dismisses it
        // and leaves the list open.
        ChallengeTestSupport.answerDialog(list.getString(R.string.challengeunknownupdateapplicationmessagestring),
                DialogAction.NEGATIVE);
        assertTrue(shows(list, "Gate " + tag) && shows(list, "Steps " + tag));
        assertFalse(shows(list, "Future " + tag));

        // A challenge not offered in the user's country is not joined.
        ChallengeTestSupport.byId(ChallengeTestSupport.row(list, "Abroad " + tag), R.id.btnAcceptChallenge).performClick();
        ChallengeTestSupport.answerDialog(list.getString(R.string.challenge_not_available_in_your_country), DialogAction.POSITIVE);

        // Leaving the provider's log-in joins nothing and says so.
        ChallengeTestSupport.byId(ChallengeTestSupport.row(list, "Gate " + tag), R.id.btnAcceptChallenge).performClick();
        ChallengeTestSupport.answerDialog(list.getString(R.string.challengesubscribeconfirmationmessagestring),
                DialogAction.POSITIVE);
        // Joining "Gate" starts the provider log-in for a result instead of writing an entry.
        ShadowActivity.IntentForResult login = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ImporterLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        ImporterLoginActivity loginScreen = Robolectric.buildActivity(ImporterLoginActivity.class, login.intent).setup().get();
        loginScreen.onBackPressed();
        // Robolectric does not pass results between separately built activities, so the
        // back-pressed screen's code and data are handed to the list by hand.
        shadowOf(list).receiveResult(login.intent, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());
        ChallengeTestSupport.answerDialog(list.getString(R.string.challenge_login_cancelled_by_user), DialogAction.POSITIVE);
        // Still one row: neither "Abroad" nor "Gate" added an entry.
        assertEquals(1, FeedTestSupport.rows("PersonChallenge", new JSONObject()
                .put("person", FeedTestSupport.pointer("Person", me)).toString()).size());

        // A task waits for the task that enables it.
        ChallengeTestSupport.row(list, "Steps " + tag).performClick();
        ChallengeDetailActivity detail = Robolectric.buildActivity(ChallengeDetailActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        waitFor("the tasks", () -> shows(detail, "Second step " + tag));
        // Drains the intents already queued on the detail, so the later assertNull sees only what
        // the tap on the locked task starts.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // screens opened before this one
        }
        ChallengeTestSupport.row(detail, "Second step " + tag).performClick();
        // The message names the task that has to be completed first.
        ChallengeTestSupport.answerDialog(detail.getString(R.string.challengeDetailTaskNotEnabledYetMessageString,
                "First step " + tag), DialogAction.POSITIVE);
        assertNull(shadowOf(detail).getNextStartedActivity());

        // A challenge the curators removed closes its screen on the next refresh.
        FeedTestSupport.rest("DELETE", "/classes/Challenge/" + steps, null);
        detail.onRefresh();
        waitFor("the screen to close", detail::isFinishing);

        // An unknown code opens nothing.
        Activity link = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.example/achieveChallengeTask/no-such-code-" + tag))).setup().get();
        waitFor("the link to close", link::isFinishing);
        // Every intent the link started is checked; a null component counts as not the challenge
        // detail.
        for (Intent started = shadowOf(link).getNextStartedActivity(); started != null; started = shadowOf(link).getNextStartedActivity()) {
            assertFalse(ChallengeDetailActivity.class.getName().equals(
                    started.getComponent() == null ? null : started.getComponent().getClassName()));
        }
    }
}
