/*
 * Robolectric tests that sign up a new user, open the home screen and reach the settings screen
 * through the own profile's settings button, then check what each settings row does against the
 * backend the helpers talk to. Tests seed backend rows with rest and seed, drive views with
 * performClick and take each started intent with nextStarted, building that activity by hand with
 * Robolectric when its own screen must be checked too. Results that arrive later from the backend
 * are polled with Await.until, and the main looper is idled after taps so posted work runs before
 * the assertions. openSettings is shared with other test classes; pick taps one entry of the
 * bottom sheet a row opens.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.*;
import static com.welnetra.sudaapp.ProfileJobsTest.confirm;
import static com.welnetra.sudaapp.ProfileJobsTest.listTexts;
import static com.welnetra.sudaapp.ProfileJobsTest.openProfile;
import static com.welnetra.sudaapp.ProfileJobsTest.profileIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookLoginStandInActivity;
import com.google.android.material.tabs.TabLayout;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.welnetra.sudaapp.activities.AppSudaHelpActivity;
import com.welnetra.sudaapp.activities.EditNotificationsActivity;
import com.welnetra.sudaapp.activities.EditSettingsActivity;
import com.welnetra.sudaapp.activities.FindFriendsActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.MapOfflineListActivity;
import com.welnetra.sudaapp.activities.MyDataActivity;
import com.welnetra.sudaapp.activities.TermsActivity;
import com.welnetra.sudaapp.ui.fragments.ProfileBindingFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen, opened from the own profile of a signed-up user. (The list of blocked
 * users runs in ProfileJobsTest with blocking.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class SettingsJobsTest {
    // JUnit only applies a rule held in a public field; what it prepares and undoes is up to
    // AppStatics.
    @Rule
    public final AppStatics appStatics = new AppStatics();

    // Runs before each test, inside the rule.
    @org.junit.Before
    public void online() {
        AppStatics.online(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** The chosen units show in the settings and in what the formatters print elsewhere (the routes list). */
    @Test
    public void unitsChangeWhatTheScreensPrint() {
        HomeActivity home = openHomeAsNewUser("Una Units");
        String run = seedActivity(currentPersonId(), "Long run");
        // 16.2 is the number both unit checks come from: 16.2 km divided by about 1.609 gives
        // about 10.07, which shows as "10 mi" first, and as "16 km" once kilometers are chosen.
        rest("PUT", "/classes/Activity/" + run, "{\"totalDistance\":16.2}");
        ProfileBindingFragment profile = openProfile(home);
        TabLayout tabs = profile.getView().findViewById(R.id.result_tabs);
        // The tab at index 1, the second of the four, is the one the next wait expects to list the
        // route.
        Await.until("the profile tabs", () -> tabs.getTabCount() == 4);
        tabs.getTabAt(1).select();
        // A user in the US starts with miles and Fahrenheit.
        Await.until("the route in miles", () -> listTexts(home).contains("10 mi"));

        EditSettingsActivity settings = openSettings(home, profile);
        TextView distance = settings.findViewById(R.id.settings_distance_text);
        TextView temperature = settings.findViewById(R.id.settings_temperature_text);
        assertEquals(settings.getString(R.string.distance_type_miles), distance.getText().toString());
        assertEquals(settings.getString(R.string.fahrenheit), temperature.getText().toString());
        settings.findViewById(R.id.settings_distance).performClick();
        // pick reads the latest dialog, so the row must be tapped first to open the distance sheet
        // it searches.
        pick(R.id.distance_kilometers);
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.settings_temperature).performClick();
        pick(R.id.temperature_celsius);
        assertEquals(settings.getString(R.string.distance_type_kilometers), distance.getText().toString());
        assertEquals(settings.getString(R.string.celsius), temperature.getText().toString());
        // The choice is also stored where Utils reads it, not only shown in the row's text.
        assertTrue(Utils.isTemperatureTypeCelsius(settings));

        ((SwipeRefreshLayout) profile.getView().findViewById(R.id.refreshProfile)).setRefreshing(true);
        // The spinner is set first, as a pull would set it, before the profile reloads its lists
        // with the new units.
        profile.onRefresh();
        Await.until("the route in km", () -> listTexts(home).contains("16 km"));
    }

    /**
     * The rows that open another screen (notifications, offline maps, terms,
     * map attribution, battery settings, feedback mail); help and invite.
     */
    @Test
    public void rowsOpenTheirScreens() {
        HomeActivity home = openHomeAsNewUser("Rita Rows");
        EditSettingsActivity settings = openSettings(home, openProfile(home));

        settings.findViewById(R.id.settings_notifications).performClick();
        // nextStarted takes the intent the tap started, here with the screen class it must target.
        nextStarted(settings, EditNotificationsActivity.class);
        settings.findViewById(R.id.settings_maps_offline).performClick();
        nextStarted(settings, MapOfflineListActivity.class);

        settings.findViewById(R.id.settings_terms).performClick();
        Intent terms = nextStarted(settings, TermsActivity.class);
        assertEquals(settings.getString(R.string.terms_and_conditions_url), terms.getStringExtra("terms-url"));
        // The terms screen is built from the very intent the settings started, so the URL its web
        // view loads is checked end to end.
        TermsActivity termsScreen = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        assertEquals(settings.getString(R.string.terms_and_conditions_url), shadowOf(termsScreen.webView).getLastLoadedUrl());
        settings.findViewById(R.id.settings_maps).performClick();
        // The attribution page's URL carries the language of the current locale.
        assertEquals("https://tiles-info.example/tiles/about?lang=" + Utils.getCurrentLocale(settings).getLanguage(),
                nextStarted(settings, TermsActivity.class).getStringExtra("terms-url"));

        settings.findViewById(R.id.settings_powersave).performClick();
        // With null as class, the started intent is a system settings action, not one of the app's
        // screens.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, nextStarted(settings, null).getAction());

        settings.findViewById(R.id.settings_send_feedback).performClick();
        // The feedback row starts a chooser; the mail intent itself sits in its EXTRA_INTENT.
        Intent mail = nextStarted(settings, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject carries the app's version and build.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("2.0.1-Build-2000100"));

        settings.findViewById(R.id.settings_how_to_use).performClick();
        AppSudaHelpActivity help = Robolectric.buildActivity(AppSudaHelpActivity.class,
                nextStarted(settings, AppSudaHelpActivity.class)).setup().get();
        // The help screen, set up from the started intent, stays open.
        assertFalse(help.isFinishing());
    }

    /**
     * A user not linked with Facebook links from the settings; "find friends" then opens
     * the Facebook friends who use the app.
     */
    @Test
    public void linkFacebookAndFindFriends() throws Exception {
        // nanoTime keeps the Facebook ids of each run apart from users made by earlier runs on the
        // same backend.
        String friendFacebookId = "fb-friend-" + System.nanoTime();
        // Signing up with Facebook authData creates the friend's user; the answer holds its
        // person, renamed below so the friends list can be matched by name.
        JSONObject friend = rest("", "POST", "/users", "{\"authData\":{\"facebook\":{\"id\":\"" + friendFacebookId
                + "\",\"access_token\":\"test-" + friendFacebookId + "\"}}}");
        rest("PUT", "/classes/Person/" + friend.getJSONObject("person").getString("objectId"), "{\"name\":\"Fay Friend\"}");
        String myFacebookId = "fb-me-" + System.nanoTime();
        // This row pairs the id the login below will report with the friend's Facebook id.
        seed("FacebookFriend", "{\"facebookId\":\"" + myFacebookId + "\",\"friendFacebookId\":\"" + friendFacebookId + "\"}");

        HomeActivity home = openHomeAsNewUser("Finn Finder");
        EditSettingsActivity settings = openSettings(home, openProfile(home));
        TextView find = settings.findViewById(R.id.tvSettingsFind);
        // An unlinked user sees the link text; after linking, the same row reads "find friends".
        assertEquals(settings.getString(R.string.facebook_link_button_text), find.getText().toString());
        settings.findViewById(R.id.settings_find).performClick();
        // A confirmation dialog comes before the login screen.
        confirm();
        ShadowActivity.IntentForResult login = SignInJobsTest.nextForResult(settings, FacebookLoginStandInActivity.class);
        Intent filled = new Intent(login.intent).putExtra(FacebookLoginStandInActivity.EXTRA_ID, myFacebookId);
        Activity standIn = Robolectric.buildActivity(FacebookLoginStandInActivity.class, filled).create().get();
        shadowOf(settings).receiveResult(login.intent, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
        Await.until("the link", () -> settings.getString(R.string.settings_find_friends).equals(find.getText().toString()));

        // The same row, now linked, opens the friends list instead of the login.
        settings.findViewById(R.id.settings_find).performClick();
        FindFriendsActivity friends = Robolectric.buildActivity(FindFriendsActivity.class,
                nextStarted(settings, FindFriendsActivity.class)).setup().get();
        Await.until("the Facebook friend", () -> listTexts(friends).contains("Fay Friend"));

        settings.findViewById(R.id.settings_invite).performClick();
        Intent invite = nextStarted(settings, null).getParcelableExtra(Intent.EXTRA_INTENT);
        // The invite text holds the link string formatted with the package name.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains(settings.getString(R.string.invite_to_suda_link, "com.welnetra.sudaapp")));
    }

    /** The Facebook friends screen, opened by a user not linked with Facebook, stops its spinner. */
    @Test
    public void facebookFriendsOfAnUnlinkedUserStopTheSpinner() {
        HomeActivity home = openHomeAsNewUser("Una Unlinked");
        // Opened straight from home, since this user never linked with Facebook.
        FindFriendsActivity friends = Robolectric.buildActivity(FindFriendsActivity.class,
                new Intent(home, FindFriendsActivity.class)).setup().get();
        SwipeRefreshLayout refresh = friends.findViewById(R.id.swipe_refresh);
        // If the load never ends for an unlinked user, the spinner stays on and Await.until fails
        // the test.
        Await.until("the spinner to stop", () -> !refresh.isRefreshing());
    }

    /** The my-data page of the signed-in user, whose "deleted" answer logs out; the debug switch. */
    @Test
    public void myDataPageAndDebugMode() throws Exception {
        // The config flag is set before sign-up so the settings show the debug row.
        rest("PUT", "/config", "{\"params\":{\"debugModeEnabled\":true}}");
        HomeActivity home = openHomeAsNewUser("Dora Data");
        String me = currentPersonId();
        // The session token is read now, before the logout below, to compare with the page's
        // query.
        String token = ParseUser.getCurrentUser().getSessionToken();
        EditSettingsActivity settings = openSettings(home, openProfile(home));

        SwitchCompat debug = settings.findViewById(R.id.sc_debug_mode);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlDebugMode).getVisibility());
        // Clicking before the switch is enabled would not change it.
        Await.until("the switch", debug::isEnabled);
        debug.performClick();
        String installation = ParseInstallation.getCurrentInstallation().getObjectId();
        // The switch writes debugMode onto the current installation's backend row.
        Await.until("the debug flag", () -> row("_Installation", installation).optBoolean("debugMode"));

        settings.findViewById(R.id.settings_my_data).performClick();
        // The my-data screen is started for a result, which is fed back to the settings after the
        // page answers.
        ShadowActivity.IntentForResult open = SignInJobsTest.nextForResult(settings, MyDataActivity.class);
        MyDataActivity myData = Robolectric.buildActivity(MyDataActivity.class, open.intent).setup().get();
        WebView page = myData.findViewById(R.id.webview);
        Uri loaded = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals(me, loaded.getQueryParameter("currentUserObjectId"));
        assertEquals(token, loaded.getQueryParameter("token"));
        // The page tells that the account was deleted.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://app.example/myData/done?deleted=true", null);
        assertTrue(myData.isFinishing());
        shadowOf(settings).receiveResult(open.intent, shadowOf(myData).getResultCode(), shadowOf(myData).getResultIntent());
        // After the dialog is confirmed, the user is logged out and the welcome screen starts.
        confirm();
        assertNull(ParseUser.getCurrentUser());
        nextStarted(settings, WelcomeActivity.class);
    }

    // --- helpers -------------------------------------------------------------------------------------

    static EditSettingsActivity openSettings(HomeActivity home, ProfileBindingFragment profile) {
        // The profile's settings button starts EditSettingsActivity from home, which is then built
        // from that intent.
        profile.getView().findViewById(R.id.profile_settings).performClick();
        return Robolectric.buildActivity(EditSettingsActivity.class, nextStarted(home, EditSettingsActivity.class)).setup().get();
    }

    /** Taps the entry of the bottom sheet on screen for the menu item. */
    private static void pick(int itemId) {
        // The sheet must be the dialog opened last, by the row tapped just before.
        Dialog sheet = ShadowDialog.getLatestDialog();
        AbsListView entries = find(sheet.getWindow().getDecorView(), AbsListView.class);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            Object entry = entries.getAdapter().getItem(i);
            // Entries are matched by menu item id, not by position, so the sheet's order doesn't
            // matter.
            if (entry instanceof android.view.MenuItem && ((android.view.MenuItem) entry).getItemId() == itemId) {
                // The click goes through the list's adapter position and item id, with no row
                // view.
                entries.performItemClick(null, i, entries.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The sheet on screen has no entry for that menu item.
        throw new AssertionError("no entry " + itemId);
    }

}
