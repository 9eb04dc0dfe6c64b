package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.Await.waitFor;
import static com.welnetra.sudaapp.FeedTestSupport.cell;
import static com.welnetra.sudaapp.FeedTestSupport.dialog;
import static com.welnetra.sudaapp.FeedTestSupport.activityItem;
import static com.welnetra.sudaapp.FeedTestSupport.homeCollection;
import static com.welnetra.sudaapp.FeedTestSupport.otherPerson;
import static com.welnetra.sudaapp.FeedTestSupport.rest;
import static com.welnetra.sudaapp.FeedTestSupport.seedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.parse.ParseConfig;
import com.welnetra.sudaapp.activities.HomeActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rating library com.tellano.smartrate as the app uses it: the prompt after saves of
 * activities from the home list, with the ParseConfig switches the app reads, and the counters and
 * flags the library keeps in its SharedPreferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class RateJobsTest {
    static final String RATE_DIALOG = "SmartRateRateDialog";
    private static final String FEEDBACK_DIALOG = "SmartRateFeedbackDialog";

    @Rule
    public final AppStatics appStatics = new AppStatics();

    private final String tag = Long.toString(System.nanoTime(), 36);
    /** The key of the home collection of activities to save. */
    private String feed;

    /** A device online, as the home screen needs to load. */
    @Before
    public void goOnline() {
        AppStatics.online(RuntimeEnvironment.getApplication());
    }

    @After
    public void switchTheRatingOff() {
        rest("PUT", "/config", "{\"params\":{\"rateDialogEnabled\":false}}");
    }

    /**
     * The curators switch the prompt on, with no pause between prompts, and show count activities of
     * another user on the home screen, to be saved one by one; the app reads the switch at log-in.
     */
    private HomeActivity openHomeWithRatingOn(String name, int count) {
        String author = otherPerson("Ann Author");
        String[] items = new String[count];
        for (int i = 0; i < count; i++) items[i] = activityItem(seedActivity(author, "Route " + i + " " + tag));
        feed = homeCollection(items);
        rest("PUT", "/config", "{\"params\":{\"rateDialogEnabled\":true,\"rateDialogMinimumDaysToShowAgain\":0}}");
        HomeActivity home = FeedTestSupport.openHomeAsNewUser(name);
        waitFor("the app's config", () -> ParseConfig.getCurrentConfig().getBoolean("rateDialogEnabled", false));
        return home;
    }

    /** Saves the activity at index and lets the app take the backend's answer, where it may prompt. */
    private void save(HomeActivity home, int index) {
        cell(home, feed, index).findViewById(R.id.btnBookmark).performClick();
        String mine = "{\"person\":" + FeedTestSupport.pointer("Person", FeedTestSupport.currentPersonId()) + "}";
        waitFor("save " + index, () -> FeedTestSupport.rows("PersonFavorite", mine).size() == index + 1);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static SharedPreferences library() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.tellano.smartrate", Context.MODE_PRIVATE);
    }

    // --- The prompt after the second save, "later", then rating in the store -----------------------------

    @Test
    public void promptAfterTheSecondSaveAgainAfterLaterUntilRatedInTheStore() {
        HomeActivity home = openHomeWithRatingOn("Rita Rater", 6);
        // This launch is a session the library counted.
        waitFor("the session count", () -> library().getInt("session_count", 0) >= 1);
        int session = library().getInt("session_count", 0);

        save(home, 0);
        assertNull(dialog(home, RATE_DIALOG));
        save(home, 1);
        Fragment prompt = dialog(home, RATE_DIALOG);
        assertTrue(prompt != null && prompt.isAdded());
        waitFor("the prompt's session", () -> library().getInt("last_prompt_session", -1) == session);

        prompt.getView().findViewById(com.tellano.smartrate.R.id.laterBtn).performClick();
        assertNull(dialog(home, RATE_DIALOG));
        assertFalse(library().getBoolean("is_rated", false));
        save(home, 2);
        assertNull(dialog(home, RATE_DIALOG));
        save(home, 3);
        prompt = dialog(home, RATE_DIALOG);
        assertTrue(prompt != null && prompt.isAdded());

        // Thumbs up opens the app's page in the store; the app then counts as rated.
        prompt.getView().findViewById(com.tellano.smartrate.R.id.upBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent store = FeedTestSupport.nextStarted(home, null);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), store.getDataString());
        waitFor("the rated flag", () -> library().getBoolean("is_rated", false));
        save(home, 4);
        save(home, 5);
        assertNull(dialog(home, RATE_DIALOG));
    }

    // --- Thumbs down, the feedback goes to the mail, and the prompt waits for the next version ----------

    @Test
    public void feedbackGoesToTheMailAndThePromptWaitsForTheNextVersion() {
        HomeActivity home = openHomeWithRatingOn("Fred Feedback", 4);
        save(home, 0);
        save(home, 1);
        Fragment prompt = dialog(home, RATE_DIALOG);
        prompt.getView().findViewById(com.tellano.smartrate.R.id.downBtn).performClick();
        // The tapped thumb stays shown a moment before the feedback sheet replaces the prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Fragment feedback = dialog(home, FEEDBACK_DIALOG);
        assertTrue(feedback != null && feedback.isAdded());
        ((EditText) feedback.getView().findViewById(com.tellano.smartrate.R.id.feedbackEt)).setText("The map is slow " + tag);
        feedback.getView().findViewById(com.tellano.smartrate.R.id.submitBtn).performClick();

        Intent mail = FeedTestSupport.nextStarted(home, null);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@trailmate.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("The map is slow " + tag));
        assertNull(dialog(home, FEEDBACK_DIALOG));

        // After feedback this version of the app asks no more, though "never" was not pressed.
        save(home, 2);
        save(home, 3);
        assertNull(dialog(home, RATE_DIALOG));
        assertFalse(library().getBoolean("never_ask", false));
    }
}
