/*
 * Exercises profiles, following, the follower lists, blocking, find-friends, the profile editor,
 * brand contact and the profile map through Robolectric. Each test seeds other people and rows
 * through REST calls, signs up a fresh user with openHomeAsNewUser, and drives screens by clicks
 * and the intents they start. It then checks the result in backend rows read back with rows and
 * row. The helpers walk view trees: listTexts and rowWith read the laid-out rows of every shown
 * RecyclerView, button finds the first MaterialButton under a view, and profileIn waits for a
 * visible ProfileBindingFragment. bindingOf and markerTitles read private fields by reflection, so
 * they depend on the field names binding, googleMap and markers.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.welnetra.sudaapp.activities.BlackListUsersActivity;
import com.welnetra.sudaapp.activities.EditSettingsActivity;
import com.welnetra.sudaapp.activities.FavoritesActivity;
import com.welnetra.sudaapp.activities.FollowersActivity;
import com.welnetra.sudaapp.activities.FollowingActivity;
import com.welnetra.sudaapp.activities.ForeignProfileActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.ui.fragments.FavoritesRoutesTilesFragment;
import com.welnetra.sudaapp.ui.fragments.PrivateUserFragment;
import com.welnetra.sudaapp.ui.fragments.ProfileBindingFragment;
import com.welnetra.sudaapp.ui.viewmodel.ProfileViewModel;

import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Profiles, following, the follower lists and blocking, from the launcher as a
 * signed-up user, on rows other users make on the local backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ProfileJobsTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    @org.junit.Before
    public void online() {
        // Runs before each test, ahead of the sign-up, so the app starts with the device online.
        AppStatics.online(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * Own profile with its routes and saved routes; another person's profile from the home
     * list; following from the home list's person cell and a follow request from a private profile.
     */
    @Test
    public void profilesFollowingAndSavedRoutes() throws Exception {
        String ann = otherPerson("Ann Public");
        String annWalk = seedActivity(ann, "Ridge walk");
        String pia = otherPerson("Pia Private");
        // The second person's row is made private with isPublic false. Following them below then
        // yields a request with status 0 instead of a follow.
        rest("PUT", "/classes/Person/" + pia, "{\"isPublic\":false}");
        seedActivity(pia, "Secret trail");
        // The nanosecond suffix keeps this feed's key apart from the keys of other runs on the
        // same backend.
        String feedKey = "people-" + System.nanoTime();
        seed("HomeFeed", "{\"key\":\"" + feedKey + "\",\"name\":\"People\",\"order\":-1}");
        // The collection reuses the feed key as its own key, so cell(home, feedKey, i) addresses
        // it.
        seed("DisplayCollection", "{\"homeFeedKey\":\"" + feedKey + "\",\"key\":\"" + feedKey + "\",\"title\":\"People\","
                + "\"layoutType\":101,\"itemActions\":16,\"itemImageDeviceWidth\":120,\"itemImageDeviceHeight\":90}");
        // Order 1 is expected at cell 0, the public person's cell, and order 2 at cell 1, the
        // private person's.
        seed("DisplayCollectionItem", "{\"collectionKey\":\"" + feedKey + "\",\"order\":1,\"type\":\"Person\",\"person\":"
                + pointer("Person", ann) + "}");
        seed("DisplayCollectionItem", "{\"collectionKey\":\"" + feedKey + "\",\"order\":2,\"type\":\"Person\",\"person\":"
                + pointer("Person", pia) + "}");

        HomeActivity home = openHomeAsNewUser("Olga Owner");
        String me = currentPersonId();
        // The session token lets rest act as this user, which the PersonFavorite write below uses.
        String token = com.parse.ParseUser.getCurrentUser().getSessionToken();
        seedActivity(me, "My loop");
        // Saves the public person's walk as the user's favourite; the favourites tab must list it
        // later.
        rest(token, "POST", "/classes/PersonFavorite", "{\"person\":" + pointer("Person", me) + ",\"activity\":"
                + pointer("Activity", annWalk) + "}");

        // cell throws AssertionError while the row is not there yet. The wait turns that into
        // false, so the next check runs.
        Await.until("the people of the home list", () -> {
            try {
                return cell(home, feedKey, 1) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        // The follow button of Ann's cell follows her at once (she is public) and tells her.
        cell(home, feedKey, 0).findViewById(R.id.btnPersonFollow).performClick();
        // Exactly one PersonFollow row to the public person; its fromPerson and status are checked
        // next.
        Await.until("the follow", () -> rows("PersonFollow", "{\"toPerson\":" + pointer("Person", ann) + "}").size() == 1);
        JSONObject follow = rows("PersonFollow", "{\"toPerson\":" + pointer("Person", ann) + "}").get(0);
        assertEquals(me, follow.getJSONObject("fromPerson").getString("objectId"));
        // Status 1 is the immediate follow of a public profile; the private person's request below
        // stays at 0.
        assertEquals(1, follow.getInt("status"));
        // actionType 2 marks the follow notification; the follow request below uses actionType 3.
        Await.until("Ann's notification", () -> rows("Notification", "{\"toPerson\":" + pointer("Person", ann)
                + ",\"actionType\":2}").size() == 1);
        // The follow raises the followed person's followersCount and the user's followingCount by
        // one each.
        assertEquals(1, row("Person", ann).getInt("followersCount"));
        assertEquals(1, row("Person", me).getInt("followingCount"));

        // The profile tab shows the user's own profile and routes.
        ProfileBindingFragment own = openProfile(home);
        Await.until("the own profile's name", () -> own.getView() != null
                && ((TextView) own.getView().findViewById(R.id.tvName)).getText().toString().contains("Olga Owner"));
        assertEquals("1", ((TextView) own.getView().findViewById(R.id.tvFollowing)).getText().toString());
        // Only the user's own seeded loop is among their start activities; the saved favourite is
        // not.
        assertEquals(List.of("My loop"), names(new ViewModelProvider(own).get(ProfileViewModel.class).getStartActivities()));

        // Its favourites tab lists the routes the user saved.
        TabLayout tabs = own.getView().findViewById(R.id.result_tabs);
        // The tabs appear once the profile loads; index 3 is the one that starts
        // FavoritesActivity.
        Await.until("the profile tabs", () -> tabs.getTabCount() == 4);
        tabs.getTabAt(3).getCustomView().performClick();
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class,
                nextStarted(home, FavoritesActivity.class)).setup().get();
        Await.until("the saved route", () -> listTexts(favorites).contains("Ridge walk"));

        // Pia's profile, opened from her cell, is private: no routes until she accepts.
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
        // The tab 0 click above returns to the home list first; cell 1 is then the private
        // person's cell.
        cell(home, feedKey, 1).performClick();
        ForeignProfileActivity foreign = Robolectric.buildActivity(ForeignProfileActivity.class,
                nextStarted(home, ForeignProfileActivity.class)).setup().get();
        ProfileBindingFragment profile = profileIn(foreign);
        Await.until("Pia's profile", () -> profile.getPersonProfile() != null
                && ((TextView) foreign.findViewById(R.id.tvName)).getText().toString().contains("Pia Private"));
        // No routes are loaded for the private person, though one was seeded, while the follow is
        // not accepted.
        assertTrue(new ViewModelProvider(profile).get(ProfileViewModel.class).getStartActivities().isEmpty());
        // The private pages are shown by a PrivateUserFragment among the profile's child
        // fragments.
        Await.until("the private pages", () -> profile.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PrivateUserFragment));
        // On someone else's profile the edit-or-follow button follows; for this private person it
        // sends a request.
        foreign.findViewById(R.id.btnProfileEditOrFollow).performClick();
        Await.until("the follow request", () -> rows("Notification", "{\"toPerson\":" + pointer("Person", pia)
                + ",\"actionType\":3}").size() == 1);
        // The request is stored as a PersonFollow with status 0 and leaves the follower count at
        // 0.
        assertEquals(0, rows("PersonFollow", "{\"toPerson\":" + pointer("Person", pia) + "}").get(0).getInt("status"));
        assertEquals(0, row("Person", pia).getInt("followersCount"));
    }

    /** A person's favourites grid, refreshed while its first page loads, lists each saved route once. */
    @Test
    public void refreshingTheFavoritesGridWhileItLoadsListsEachRouteOnce() {
        String walk = seedActivity(otherPerson("Ann Public"), "Ridge walk");
        openHomeAsNewUser("Olga Owner");
        String me = currentPersonId();
        rest(com.parse.ParseUser.getCurrentUser().getSessionToken(), "POST", "/classes/PersonFavorite",
                "{\"person\":" + pointer("Person", me) + ",\"activity\":" + pointer("Activity", walk) + "}");
        // The grid lives in a bare FragmentActivity, and its first load starts as it attaches.
        FavoritesRoutesTilesFragment grid = favoritesGrid(me);

        // The refresh starts while the first page is still loading, so a second request for the
        // same page is sent before the first reply.
        grid.onRefresh();
        RecyclerView list = grid.getRecyclerView();
        Await.until("the saved route", () -> list.getAdapter().getItemCount() > 0);
        // A three-second window after the first item shows, so the other reply has time to land.
        // If both replies added their page, the count would be 2.
        long end = System.currentTimeMillis() + 3_000;
        Await.until("the first request's reply", () -> System.currentTimeMillis() > end);
        // One favourite was saved, so exactly one item must remain.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The favourites grid of a person who is gone stops its spinner. */
    @Test
    public void favoritesGridOfAGonePersonStopsItsSpinner() {
        String gone = otherPerson("Gus Gone");
        // The person's row is deleted before the grid opens, so the grid's load finds no such
        // person.
        rest("DELETE", "/classes/Person/" + gone, null);
        openHomeAsNewUser("Olga Owner");
        FavoritesRoutesTilesFragment grid = favoritesGrid(gone);

        SwipeRefreshLayout refresh = grid.getView().findViewById(R.id.swipe_refresh);
        Await.until("the spinner to stop", () -> !refresh.isRefreshing());
    }

    /** The favourites grid of the person, on a screen of its own. */
    private static FavoritesRoutesTilesFragment favoritesGrid(String personId) {
        // Only objectId is set on this Person.
        Person person = new Person();
        person.objectId = personId;
        FavoritesRoutesTilesFragment grid = FavoritesRoutesTilesFragment.newInstance(person, false, "tab-profile");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView is ready when the caller reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        return grid;
    }

    /** The followers list accepts and denies requests; the following list shows who one follows. */
    @Test
    public void followersListAnswersRequestsAndFollowingListShowsFollows() throws Exception {
        // otherUser returns the user's JSON, including sessionToken and the person pointer that
        // personOf reads.
        JSONObject bob = otherUser("Bob Asker");
        JSONObject cid = otherUser("Cid Asker");
        HomeActivity home = openHomeAsNewUser("Vera Private");
        String me = currentPersonId();
        String token = com.parse.ParseUser.getCurrentUser().getSessionToken();
        // The user's profile is made private before the two follows arrive.
        rest(token, "PUT", "/classes/Person/" + me, "{\"isPublic\":false}");
        for (JSONObject asker : new JSONObject[]{bob, cid}) {
            // Each asker posts a PersonFollow to the user with status 1, using their own session
            // token.
            rest(asker.getString("sessionToken"), "POST", "/classes/PersonFollow", "{\"fromPerson\":"
                    + pointer("Person", personOf(asker)) + ",\"toPerson\":" + pointer("Person", me) + ",\"status\":1}");
        }
        String ann = otherPerson("Ann Followed");
        rest(token, "POST", "/classes/PersonFollow", "{\"fromPerson\":" + pointer("Person", me) + ",\"toPerson\":"
                + pointer("Person", ann) + ",\"status\":1}");

        ProfileBindingFragment own = openProfile(home);
        own.getView().findViewById(R.id.llFollowers).performClick();
        FollowersActivity followers = Robolectric.buildActivity(FollowersActivity.class,
                nextStarted(home, FollowersActivity.class)).setup().get();
        Await.until("both requests", () -> listTexts(followers).containsAll(List.of("Bob Asker", "Cid Asker")));
        // Accept and deny are pressed on the rows that show each asker's name.
        rowWith(followers, "Bob Asker").findViewById(R.id.follower_accept).performClick();
        rowWith(followers, "Cid Asker").findViewById(R.id.follower_deny).performClick();
        // Accepting gives status 1 and denying status 2 on each asker's PersonFollow. Only the
        // accepted follower counts, so followersCount ends at 1.
        Await.until("the answers, counted", () -> statusFrom(personOf(bob), me) == 1 && statusFrom(personOf(cid), me) == 2
                && row("Person", me).optInt("followersCount") == 1);

        own.getView().findViewById(R.id.llFollowing).performClick();
        FollowingActivity following = Robolectric.buildActivity(FollowingActivity.class,
                nextStarted(home, FollowingActivity.class)).setup().get();
        Await.until("the followed person", () -> listTexts(following).contains("Ann Followed"));
    }

    /**
     * From a follower's profile the user removes the follower and blocks them; the blocked list
     * of the settings unblocks them again.
     */
    @Test
    public void removeFollowerBlockAndUnblock() throws Exception {
        JSONObject ann = otherUser("Ann Follower");
        String annPerson = personOf(ann);
        HomeActivity home = openHomeAsNewUser("Mia Blocker");
        String me = currentPersonId();
        // The other user posts a follow of the user with their own session token, so the user has
        // a follower to remove.
        rest(ann.getString("sessionToken"), "POST", "/classes/PersonFollow", "{\"fromPerson\":"
                + pointer("Person", annPerson) + ",\"toPerson\":" + pointer("Person", me) + ",\"status\":1}");

        Utils.visitForeignProfile(home, annPerson);
        ForeignProfileActivity foreign = Robolectric.buildActivity(ForeignProfileActivity.class,
                nextStarted(home, ForeignProfileActivity.class)).setup().get();
        Await.until("Ann's profile", () -> profileIn(foreign).getPersonProfile() != null);
        // removeFollower asks for confirmation; confirm presses the dialog's positive button.
        shadowOf(foreign).clickMenuItem(R.id.removeFollower);
        confirm();
        // Removing the follower deletes the PersonFollow row to the user rather than changing its
        // status.
        Await.until("the removed follower", () -> rows("PersonFollow", "{\"toPerson\":" + pointer("Person", me) + "}").isEmpty());

        shadowOf(foreign).clickMenuItem(R.id.block);
        confirm();
        // Blocking finishes the profile screen, which is what the wait watches.
        Await.until("the block", foreign::isFinishing);
        assertEquals(1, rows("PersonBlock", "{\"fromPerson\":" + pointer("Person", me) + "}").size());

        ProfileBindingFragment own = openProfile(home);
        own.getView().findViewById(R.id.profile_settings).performClick();
        EditSettingsActivity settings = Robolectric.buildActivity(EditSettingsActivity.class,
                nextStarted(home, EditSettingsActivity.class)).setup().get();
        // The blocked-users list is opened from the settings screen.
        settings.findViewById(R.id.settings_blacklist).performClick();
        BlackListUsersActivity blackList = Robolectric.buildActivity(BlackListUsersActivity.class,
                nextStarted(settings, BlackListUsersActivity.class)).setup().get();
        Await.until("the blocked person", () -> listTexts(blackList).contains("Ann Follower"));
        // button returns the first MaterialButton inside the blocked person's row, whose click
        // unblocks.
        button(rowWith(blackList, "Ann Follower")).performClick();
        Await.until("the unblock", () -> rows("PersonBlock", "{\"fromPerson\":" + pointer("Person", me) + "}").isEmpty());
    }

    /** Suggested people and the people search of "find friends"; sharing and reporting a profile. */
    @Test
    public void findFriendsThenShareAndReportAProfile() throws Exception {
        String sam = otherPerson("Sam Suggested");
        // The follower count is set very high; the test expects this person among the suggestions.
        rest("PUT", "/classes/Person/" + sam, "{\"followersCount\":1000000}");
        String zed = otherPerson("Zed Zebra");
        // Verified and given an English bio; the test expects the read-aloud item on this profile.
        rest("PUT", "/classes/Person/" + zed, "{\"isVerified\":true,\"bio\":\"I love the trails and the mountains\"}");
        // English is made available on the shadow speech engine before the profile screen creates
        // its engine.
        org.robolectric.shadows.ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.ENGLISH);
        HomeActivity home = openHomeAsNewUser("Fred Friendly");
        String me = currentPersonId();

        homeList(home).getView().findViewById(R.id.search_friends_action).performClick();
        com.welnetra.sudaapp.activities.FollowFriendsActivity friends = Robolectric.buildActivity(
                com.welnetra.sudaapp.activities.FollowFriendsActivity.class,
                nextStarted(home, com.welnetra.sudaapp.activities.FollowFriendsActivity.class)).setup().get();
        Await.until("the suggestion", () -> listTexts(friends).contains("Sam Suggested"));
        rowWith(friends, "Sam Suggested").findViewById(R.id.btn_person_follow).performClick();
        // statusFrom(me, sam) reads the user's PersonFollow to the suggested person; 1 means
        // followed, as in the other tests.
        Await.until("the follow", () -> statusFrom(me, sam) == 1);
        friends.findViewById(R.id.tvSearchAction).performClick();
        ((TextView) friends.findViewById(R.id.etEditSearch)).setText("zebr");
        // The search starts once the typing has paused for a second.
        Thread.sleep(600);
        // idleFor moves the looper clock past the typing pause, running any delayed search work.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Await.until("the search result", () -> listTexts(friends).contains("Zed Zebra"));

        Utils.visitForeignProfile(home, zed);
        ForeignProfileActivity foreign = Robolectric.buildActivity(ForeignProfileActivity.class,
                nextStarted(home, ForeignProfileActivity.class)).setup().get();
        Await.until("Zed's profile", () -> profileIn(foreign).getPersonProfile() != null);
        // The verified person's English bio is read aloud.
        // The device's speech engine (the screen's own) reports that it is ready.
        android.speech.tts.TextToSpeech engine = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        // The menu is built on a RoboMenu and passed through both option-menu callbacks, so the
        // read-aloud item's visibility can be read.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(foreign);
        foreign.onCreateOptionsMenu(menu);
        foreign.onPrepareOptionsMenu(menu);
        Await.until("the read-aloud item", () -> menu.findItem(R.id.speakBio).isVisible());
        shadowOf(foreign).clickMenuItem(R.id.speakBio);
        // The shadow engine records the spoken text, which must be the bio as stored.
        assertEquals("I love the trails and the mountains", shadowOf(engine).getLastSpokenText());
        shadowOf(foreign).clickMenuItem(R.id.shareProfile);
        // Idling runs the fragment transaction, after which the share sheet is found by its tag,
        // Share.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(foreign.getSupportFragmentManager().findFragmentByTag("Share") != null);
        shadowOf(foreign).clickMenuItem(R.id.report);
        // The report screen receives a terms-url whose query names the reported type and object
        // id.
        android.net.Uri report = android.net.Uri.parse(nextStarted(foreign,
                com.welnetra.sudaapp.activities.TermsActivity.class).getStringExtra("terms-url"));
        assertEquals("person", report.getQueryParameter("type"));
        assertEquals(zed, report.getQueryParameter("objectId"));
    }

    /**
     * The profile editor saves bio, height and weight on the person, and a new password; a
     * picture picked from the gallery, and later one taken with the camera, is stored and shown.
     */
    @Test
    public void editProfileSavesThePersonAndThePassword() throws Exception {
        HomeActivity home = openHomeAsNewUser("Eva Editor");
        String me = currentPersonId();
        // The email is kept so the new password can be tried with a REST login later.
        String email = com.parse.ParseUser.getCurrentUser().getEmail();
        ProfileBindingFragment own = openProfile(home);
        own.getView().findViewById(R.id.btnProfileEditOrFollow).performClick();
        com.welnetra.sudaapp.activities.EditProfileActivity editor = Robolectric.buildActivity(
                com.welnetra.sudaapp.activities.EditProfileActivity.class,
                nextStarted(home, com.welnetra.sudaapp.activities.EditProfileActivity.class)).setup().get();
        assertEquals("Eva Editor", ((TextView) editor.findViewById(R.id.edit_profile_name)).getText().toString());

        // The bio field opens a comment dialog; its text reaches the editor only when save is
        // pressed.
        editor.findViewById(R.id.etBio).performClick();
        android.app.Dialog bio = ShadowDialog.getLatestDialog();
        ((TextView) bio.findViewById(R.id.dialog_comment_body_edit_text)).setText("Trail runner from the hills");
        shadowOf(Looper.getMainLooper()).idle();
        bio.findViewById(R.id.dialog_comment_save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) editor.findViewById(R.id.etHeight)).setText("180");
        ((TextView) editor.findViewById(R.id.etWeight)).setText("72.5");

        editor.findViewById(R.id.rlChangePassword).performClick();
        MaterialDialog password = (MaterialDialog) ShadowDialog.getLatestDialog();
        password.getInputEditText().setText("new-secret-1");
        password.getActionButton(DialogAction.POSITIVE).performClick();
        // A REST login with the new password succeeds only after the change reaches the backend.
        // Failures become false so the check runs again; URLEncoder needs the checked encoding
        // exception handled.
        Await.until("the new password", () -> {
            try {
                rest("", "GET", "/login?username=" + java.net.URLEncoder.encode(email, "UTF-8") + "&password=new-secret-1", null);
                return true;
            } catch (AssertionError | java.io.UnsupportedEncodingException e) {
                return false;
            }
        });

        // The gallery: the device's photo picker answers with a content uri that the media provider serves.
        editor.findViewById(R.id.edit_profile_profile_picture).performClick();
        // Picking the gallery entry of the bottom sheet starts ImagePickerActivity for a result.
        DetailTestSupport.pickFromBottomSheet(R.id.picture_choose);
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        com.welnetra.sudaapp.activities.ImagePickerActivity picker = Robolectric.buildActivity(
                com.welnetra.sudaapp.activities.ImagePickerActivity.class, gallery.intent).setup().get();
        android.net.Uri photo = android.net.Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1000");
        // The content resolver serves the PNG bytes for this URI, so the picker can read the
        // chosen photo.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(photo, () -> new java.io.ByteArrayInputStream(DetailTestSupport.PNG));
        // The picker's own started activity is answered with RESULT_OK and the photo URI.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        Await.until("the picked picture", picker::isFinishing);
        // The picker's result code and intent go back to the editor as the answer to its request.
        shadowOf(editor).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Going back saves the profile and finishes the editor; the wait watches for the finish.
        editor.onBackPressed();
        Await.until("the saved profile", editor::isFinishing);
        JSONObject person = row("Person", me);
        assertEquals("Trail runner from the hills", person.getString("bio"));
        // The typed "180" is stored as an integer and "72.5" as a number read back with getDouble.
        assertEquals(180, person.getInt("height"));
        assertEquals(72.5, person.getDouble("weight"), 0.001);
        String picked = person.getJSONObject("picture").getString("url");
        // The URL stored on the Person is the one the refreshed profile header shows.
        assertEquals(picked, shownPicture(own));

        // The camera: the camera picker leaves its picture as a file in the app's cache.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        own.getView().findViewById(R.id.btnProfileEditOrFollow).performClick();
        editor = Robolectric.buildActivity(com.welnetra.sudaapp.activities.EditProfileActivity.class,
                nextStarted(home, com.welnetra.sudaapp.activities.EditProfileActivity.class)).setup().get();
        editor.findViewById(R.id.edit_profile_profile_picture).performClick();
        DetailTestSupport.pickFromBottomSheet(R.id.picture_take);
        // The test writes the PNG bytes to IMG_1.png in the editor's cache directory and answers
        // the camera request with that file's URI.
        java.io.File shot = new java.io.File(editor.getCacheDir(), "IMG_1.png");
        java.nio.file.Files.write(shot.toPath(), DetailTestSupport.PNG);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(shot)));
        editor.onBackPressed();
        Await.until("the saved profile", editor::isFinishing);
        String taken = row("Person", me).getJSONObject("picture").getString("url");
        // The second upload must store a picture URL that differs from the gallery one.
        assertFalse(picked.equals(taken));
        assertEquals(taken, shownPicture(own));
    }

    /** Pulls the profile to refresh it; the picture URL its header shows once the person is back. */
    private static String shownPicture(ProfileBindingFragment profile) throws ReflectiveOperationException {
        com.welnetra.sudaapp.databinding.FragmentProfileBinderBinding binding = bindingOf(profile);
        // The Person held before the refresh is kept so the wait can tell when a new one is set.
        com.welnetra.sudaapp.models.Person before = binding.getPerson();
        profile.onRefresh();
        // Compares by reference: the wait ends once the binding holds a Person object other than
        // the earlier one.
        Await.until("the refreshed profile", () -> binding.getPerson() != before);
        return binding.getPerson().profilePictureURL;
    }

    /** A brand's profile offers its contact channels and opens its products. */
    @Test
    public void contactABrandAndOpenItsProducts() throws Exception {
        String brand = otherPerson("Trail Gear");
        // A brand and business with only businessPhone set, so the contact popup is expected to
        // offer a single channel.
        rest("PUT", "/classes/Person/" + brand, "{\"isBrand\":true,\"isBusiness\":true,\"businessPhone\":\"+56 2 2345 6789\"}");
        HomeActivity home = openHomeAsNewUser("Carl Customer");
        Utils.visitForeignProfile(home, brand);
        ForeignProfileActivity foreign = Robolectric.buildActivity(ForeignProfileActivity.class,
                nextStarted(home, ForeignProfileActivity.class)).setup().get();
        ProfileBindingFragment profile = profileIn(foreign);
        Await.until("the brand's profile", () -> profile.getPersonProfile() != null);
        com.welnetra.sudaapp.databinding.FragmentProfileBinderBinding binding = bindingOf(profile);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, binding.btnContact.getVisibility());

        binding.btnContact.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The contact channels show in a popup window; its list is found by type under the popup's
        // content.
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.AbsListView channels = find(popup.getContentView(), android.widget.AbsListView.class);
        // The brand has a phone only: it is the one channel offered.
        assertEquals(1, channels.getAdapter().getCount());
        assertEquals(R.id.phone, ((android.view.MenuItem) channels.getAdapter().getItem(0)).getItemId());
        // performItemClick with a null view runs the list's item-click handling for item 0.
        channels.performItemClick(null, 0, channels.getAdapter().getItemId(0));
        Intent dial = nextStarted(foreign, null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Uri.decode undoes the encoding of the spaces and plus in the data string, giving the
        // number as stored.
        assertEquals("tel:+56 2 2345 6789", android.net.Uri.decode(dial.getDataString()));

        binding.btnAmbassadorProduct.performClick();
        // The products button starts the product list for the brand, passing the brand's id as
        // personObjectId.
        assertEquals(brand, nextStarted(foreign, com.welnetra.sudaapp.activities.LeadProductListActivity.class)
                .getStringExtra("personObjectId"));
    }

    // Reads the fragment's private binding field by reflection, so it breaks if that field is
    // renamed.
    static com.welnetra.sudaapp.databinding.FragmentProfileBinderBinding bindingOf(ProfileBindingFragment profile)
            throws ReflectiveOperationException {
        java.lang.reflect.Field field = ProfileBindingFragment.class.getDeclaredField("binding");
        field.setAccessible(true);
        return (com.welnetra.sudaapp.databinding.FragmentProfileBinderBinding) field.get(profile);
    }

    /** The map tab of a person's profile opens the map of their activities. */
    @Test
    public void personMapShowsTheirActivities() throws Exception {
        String ann = otherPerson("Ann Mapper");
        String walk = seedActivity(ann, "Ridge walk");
        // Gives the walk an encoded polyline for the map, and sets the person's
        // createdActivitiesCount to 1.
        rest("PUT", "/classes/Activity/" + walk, "{\"polyline\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}");
        rest("PUT", "/classes/Person/" + ann, "{\"createdActivitiesCount\":1}");
        HomeActivity home = openHomeAsNewUser("Max Viewer");
        Utils.visitForeignProfile(home, ann);
        ForeignProfileActivity foreign = Robolectric.buildActivity(ForeignProfileActivity.class,
                nextStarted(home, ForeignProfileActivity.class)).setup().get();
        ProfileBindingFragment profile = profileIn(foreign);
        TabLayout tabs = foreign.findViewById(R.id.result_tabs);
        // The wait needs both the loaded profile and four tabs; index 2 is the one that starts the
        // map screen.
        Await.until("the profile tabs", () -> profile.getPersonProfile() != null && tabs.getTabCount() == 4);
        tabs.getTabAt(2).getCustomView().performClick();
        com.welnetra.sudaapp.activities.MapProfileActivity map = Robolectric.buildActivity(
                com.welnetra.sudaapp.activities.MapProfileActivity.class,
                nextStarted(foreign, com.welnetra.sudaapp.activities.MapProfileActivity.class)).setup().get();
        // Reflection failures are rethrown as AssertionError, since the lambda cannot throw a
        // checked exception.
        Await.until("the route on the map", () -> {
            try {
                return markerTitles(map).contains("Ridge walk");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Titles of the markers drawn on the map of the screen's map fragment. */
    private static List<String> markerTitles(FragmentActivity activity) throws ReflectiveOperationException {
        List<String> titles = new java.util.ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only BaseActivitiesMapFragment instances hold a googleMap field to read.
            if (!(fragment instanceof com.welnetra.sudaapp.ui.fragments.BaseActivitiesMapFragment)) continue;
            java.lang.reflect.Field mapField = com.welnetra.sudaapp.ui.fragments.BaseActivitiesMapFragment.class.getDeclaredField("googleMap");
            mapField.setAccessible(true);
            // The map field is null until the map is set, and such fragments are skipped, so the
            // caller's wait checks again.
            Object map = mapField.get(fragment);
            if (map == null) continue;
            // The markers field is looked up on the map object's runtime class and each element is
            // cast to Marker, so that class must keep such a list.
            java.lang.reflect.Field markers = map.getClass().getDeclaredField("markers");
            markers.setAccessible(true);
            for (Object marker : (List<?>) markers.get(map)) {
                titles.add(((com.google.android.gms.maps.model.Marker) marker).getTitle());
            }
        }
        return titles;
    }

    // --- helpers -------------------------------------------------------------------------------------

    /** Opens the profile tab and waits for the user's own profile. */
    static ProfileBindingFragment openProfile(HomeActivity home) {
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(4).performClick();
        // Tab index 4 is the profile tab; profileIn waits until its fragment is visible.
        ProfileBindingFragment profile = profileIn(home);
        Await.until("the own profile", () -> profile.getPersonProfile() != null);
        return profile;
    }

    static ProfileBindingFragment profileIn(FragmentActivity activity) {
        // A one-slot array lets the lambda store its find; if several visible profiles exist, the
        // last one in the list wins.
        ProfileBindingFragment[] found = new ProfileBindingFragment[1];
        Await.until("the profile screen", () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ProfileBindingFragment && fragment.isVisible()) found[0] = (ProfileBindingFragment) fragment;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String personOf(JSONObject user) {
        // Reads the objectId inside the user's person pointer.
        return user.optJSONObject("person").optString("objectId");
    }

    private static int statusFrom(String from, String to) {
        List<JSONObject> found = rows("PersonFollow", "{\"fromPerson\":" + pointer("Person", from) + ",\"toPerson\":"
                + pointer("Person", to) + "}");
        // Returns -1 when there is no follow row or the row has no status; otherwise the status of
        // the first row.
        return found.isEmpty() ? -1 : found.get(0).optInt("status", -1);
    }

    private static List<String> names(List<SudaActivity> activities) {
        return activities.stream().map(activity -> activity.name).collect(java.util.stream.Collectors.toList());
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        // Waits for a MaterialDialog that is showing, since the latest dialog may still be one
        // that was closed.
        Await.until("a dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Idling runs the button's handling before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every laid-out row of the screen's lists. */
    static List<String> listTexts(Activity activity) {
        List<String> texts = new java.util.ArrayList<>();
        for (RecyclerView list : lists(activity.getWindow().getDecorView())) {
            // A layout pass first, so each list has its rows as children before they are read.
            layout(list);
            // Only attached children are read, so rows scrolled out of view are not in the texts.
            for (int i = 0; i < list.getChildCount(); i++) collectTexts(list.getChildAt(i), texts);
        }
        return texts;
    }

    /** The laid-out row of the screen's lists that shows text. */
    static View rowWith(Activity activity, String text) {
        for (RecyclerView list : lists(activity.getWindow().getDecorView())) {
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new java.util.ArrayList<>();
                collectTexts(list.getChildAt(i), texts);
                // Returns the whole row as soon as any text inside it equals the given text
                // exactly.
                if (texts.contains(text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static View button(View view) {
        // Depth-first search in child order: the first MaterialButton found, or null when there is
        // none.
        if (view instanceof com.google.android.material.button.MaterialButton) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = button(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> found = new java.util.ArrayList<>();
        // Only shown lists are kept, so lists on hidden pages are left out; a hidden list's
        // children are still searched.
        if (view instanceof RecyclerView && view.isShown()) found.add((RecyclerView) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Buttons and edit fields are TextView subclasses, so their texts are gathered too.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
