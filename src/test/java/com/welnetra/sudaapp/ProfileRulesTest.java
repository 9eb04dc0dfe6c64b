/*
 * Robolectric tests that drive the foreign profile screen against the backend. Each test seeds
 * server data through the shared rest helpers, opens the home screen as a new user, visits another
 * person's profile and waits with Await.until for the asynchronous profile load. It then checks
 * what the screen shows (toasts, button text, started activities) or what the server rows hold.
 * The AppStatics rule and the online setup run around every test, and helpers such as personOf and
 * profileIn come from ProfileJobsTest.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.*;
import static com.welnetra.sudaapp.ProfileJobsTest.personOf;
import static com.welnetra.sudaapp.ProfileJobsTest.profileIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.welnetra.sudaapp.activities.ForeignProfileActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.ui.fragments.ProfileBindingFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules under the profile screens: blocked and private profiles, and the follow counters. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ProfileRulesTest {
    // Rule holding the app's static state for each test.
    @Rule
    public final AppStatics appStatics = new AppStatics();

    @Before
    public void online() {
        // Runs before each test so the activities reach the server instead of an offline path.
        AppStatics.online(RuntimeEnvironment.getApplication());
    }

    /**
     * The profile of someone who blocked the user closes with the server's message; a private
     * profile the user does not follow keeps its followers to itself.
     */
    @Test
    public void blockedAndPrivateProfilesKeepTheirContent() throws Exception {
        JSONObject blocker = otherUser("Bea Blocker");
        String pia = otherPerson("Pia Private");
        rest("PUT", "/classes/Person/" + pia, "{\"isPublic\":false}");
        HomeActivity home = openHomeAsNewUser("Nick Nosy");
        // The block runs with the blocker's session token and needs the new user's person id, so
        // it can only come after openHomeAsNewUser has created that user.
        rest(blocker.getString("sessionToken"), "POST", "/functions/blockPerson",
                "{\"toPersonObjectId\":\"" + currentPersonId() + "\"}");

        Utils.visitForeignProfile(home, personOf(blocker));
        ForeignProfileActivity blocked = Robolectric.buildActivity(ForeignProfileActivity.class,
                nextStarted(home, ForeignProfileActivity.class)).setup().get();
        // The close is asynchronous, so the test polls isFinishing instead of asserting right
        // after setup.
        Await.until("the blocked profile to close", blocked::isFinishing);
        assertEquals("This profile is not available", ShadowToast.getTextOfLatestToast());

        Utils.visitForeignProfile(home, pia);
        ForeignProfileActivity foreign = Robolectric.buildActivity(ForeignProfileActivity.class,
                nextStarted(home, ForeignProfileActivity.class)).setup().get();
        ProfileBindingFragment profile = profileIn(foreign);
        // Clicks made before the profile loads would not reach the private check, so the test
        // waits for getPersonProfile to be set.
        Await.until("Pia's profile", () -> profile.getPersonProfile() != null);
        profile.getView().findViewById(R.id.llFollowers).performClick();
        assertEquals(foreign.getString(R.string.profile_private), ShadowToast.getTextOfLatestToast());
        // No activity was started, so the followers list did not open.
        assertNull(shadowOf(foreign).getNextStartedActivity());
    }

    /** A follow request the private person rejected still reads as sent on their profile's button. */
    @Test
    public void rejectedRequestStillReadsAsSent() throws Exception {
        String pia = otherPerson("Pia Private");
        rest("PUT", "/classes/Person/" + pia, "{\"isPublic\":false}");
        HomeActivity home = openHomeAsNewUser("Rex Rejected");
        // Seeds the follow row straight into the server with status 2, the request state this test
        // names as rejected, rather than sending it through the UI.
        seed("PersonFollow", "{\"fromPerson\":" + pointer("Person", currentPersonId()) + ",\"toPerson\":"
                + pointer("Person", pia) + ",\"status\":2}");

        Utils.visitForeignProfile(home, pia);
        ForeignProfileActivity foreign = Robolectric.buildActivity(ForeignProfileActivity.class,
                nextStarted(home, ForeignProfileActivity.class)).setup().get();
        ProfileBindingFragment profile = profileIn(foreign);
        Await.until("Pia's profile", () -> profile.getPersonProfile() != null);
        // Runs the main-looper tasks queued after the load, so the button text is set before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(foreign.getString(R.string.profile_request_sent),
                ((android.widget.TextView) foreign.findViewById(R.id.btnProfileEditOrFollow)).getText().toString());
    }

    /** Following a public person from the profile and tapping again to unfollow moves both counters back. */
    @Test
    public void followAndUnfollowMoveBothCounters() throws Exception {
        String ann = otherPerson("Ann Public");
        HomeActivity home = openHomeAsNewUser("Finn Follower");
        String me = currentPersonId();

        Utils.visitForeignProfile(home, ann);
        ForeignProfileActivity foreign = Robolectric.buildActivity(ForeignProfileActivity.class,
                nextStarted(home, ForeignProfileActivity.class)).setup().get();
        ProfileBindingFragment profile = profileIn(foreign);
        Await.until("Ann's profile", () -> profile.getPersonProfile() != null);
        foreign.findViewById(R.id.btnProfileEditOrFollow).performClick();
        // The click works asynchronously, so the wait covers both the server's followersCount and
        // the local isFollowed flag before a second tap can be read as an unfollow.
        Await.until("the follow", () -> row("Person", ann).optInt("followersCount") == 1
                && profile.getPersonProfile().isFollowed);
        assertEquals(1, row("Person", me).getInt("followingCount"));
        foreign.findViewById(R.id.btnProfileEditOrFollow).performClick();
        // The follow row is deleted first. The counters are then awaited separately, because they
        // may reach zero only after the row is gone.
        Await.until("the unfollow", () -> rows("PersonFollow", "{\"fromPerson\":" + pointer("Person", me) + "}").isEmpty());
        Await.until("the counters", () -> row("Person", ann).optInt("followersCount") == 0
                && row("Person", me).optInt("followingCount") == 0);
    }
}
