/*
 * Runs an import from an outside activity provider through the app's real screens in Robolectric,
 * against the local backend. A local HttpServer serves the provider's log-in page, which answers
 * with a redirect, and the test hands that redirect to the log-in screen's WebView client. The
 * account's rides are ExternalActivity rows seeded on the backend. serveProviderLogIn must run
 * before any log-in, since it writes the page's URL into the backend config, and the @After hook
 * stops the server and clears those settings. Screens started by the app are built by hand from
 * their intents and their results are passed back with receiveResult, so each test walks the hub,
 * importer, log-in and save screens itself.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.click;
import static com.welnetra.sudaapp.FeedTestSupport.dialog;
import static com.welnetra.sudaapp.FeedTestSupport.layout;
import static com.welnetra.sudaapp.FeedTestSupport.pointer;
import static com.welnetra.sudaapp.FeedTestSupport.rest;
import static com.welnetra.sudaapp.FeedTestSupport.rows;
import static com.welnetra.sudaapp.FeedTestSupport.seed;
import static com.welnetra.sudaapp.FeedTestSupport.startedForResult;
import static com.welnetra.sudaapp.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseConfig;
import com.parse.ParseUser;
import com.sun.net.httpserver.HttpServer;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.ImporterExternalActivity;
import com.welnetra.sudaapp.activities.ImporterListActivity;
import com.welnetra.sudaapp.activities.ImporterLoginActivity;
import com.welnetra.sudaapp.activities.RecordSaveActivity;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.importer.ImporterProvider;
import com.welnetra.sudaapp.ui.fragments.ProfileBindingFragment;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Import from an activity provider and the rating prompt after imports, from the launcher
 * against the local backend. The provider (Strava) is an outside service: its log-in page is served here
 * by the test, and what its account holds are rows the provider supplies to the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}, qualifiers = "w400dp-h2400dp")
public class ImportJobsTest {
    // JUnit only applies rule fields that are public.
    @Rule
    public final AppStatics appStatics = new AppStatics();

    // nanoTime in base 36, making account ids, ride names and user names unique to this test
    // instance.
    private final String tag = Long.toString(System.nanoTime(), 36);
    // Null until serveProviderLogIn starts it, which is why the @After hook checks it.
    private HttpServer provider;
    /** What the provider's log-in page sends back to the redirect: the account signed in, or a refusal. */
    private String providerAnswer;

    // JUnit runs this after each test, passed or failed. It turns the rating prompt off and
    // empties the log-in URLs so the next test starts without them.
    @After
    public void providerAndRatingOff() {
        // A delay of 0 stops the server at once.
        if (provider != null) provider.stop(0);
        rest("PUT", "/config", "{\"params\":{\"rateDialogEnabled\":false,\"importerAuthURLs\":{}}}");
    }

    /** Strava's log-in page, which sends the browser back to the redirect with its answer; its URL in the backend's setting. */
    private String serveProviderLogIn(String answer) throws java.io.IOException {
        providerAnswer = answer;
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        provider = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        provider.createContext("/oauth/authorize", exchange -> {
            // The page takes redirect_uri from its own query string, the part the app's log-in
            // screen adds.
            String redirect = Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("redirect_uri");
            // providerAnswer is read per request, so a test can change it and log in again on the
            // same server; with answer code=A and redirect R, Location becomes R?code=A.
            exchange.getResponseHeaders().add("Location", redirect + "?" + providerAnswer);
            // In HttpServer a length of -1 means no body, so only the 302 status and its Location
            // header are sent.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        provider.start();
        String logIn = "http://127.0.0.1:" + provider.getAddress().getPort() + "/oauth/authorize";
        // Only this provider's key gets the URL; the @After hook sets the map back to empty.
        rest("PUT", "/config", "{\"params\":{\"importerAuthURLs\":{\"strava\":\"" + logIn + "\"}}}");
        return logIn;
    }

    /** Presses the screen's log-in button and goes through the provider's page as the WebView would. */
    private static void logInAtTheProvider(ImporterExternalActivity importer, String logIn) throws Exception {
        click(importer.findViewById(R.id.btnImporterLogin));
        // Returns the started intent together with its request code.
        ShadowActivity.IntentForResult login = startedForResult(importer, ImporterLoginActivity.class);
        assertEquals(ImporterLoginActivity.PROVIDER_LOGIN_REQUEST, login.requestCode);
        ImporterLoginActivity page = Robolectric.buildActivity(ImporterLoginActivity.class, login.intent).setup().get();
        // The page answers with a redirect; the WebView would go there, which its client sees starting.
        String shown = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith(logIn + "?"));
        HttpURLConnection answer = (HttpURLConnection) new URL(shown).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read directly.
        answer.setInstanceFollowRedirects(false);
        assertEquals(302, answer.getResponseCode());
        // Robolectric's WebView loads nothing, so the client is told the redirect page has
        // started, as a real WebView would on navigation. After that the screen must be finishing
        // with its result.
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, answer.getHeaderField("Location"), null);
        assertTrue(page.isFinishing());
        // Hands the log-in screen's result code and data back to the importer as its activity
        // result.
        shadowOf(importer).receiveResult(login.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** A ride the provider holds for the account, with its track. */
    private void providerRide(String account, String name, int minutes) throws Exception {
        // Builds a GPX 1.1 track named after the ride.
        StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx version=\"1.1\" creator=\"strava\""
                + " xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><name>" + name + "</name><trkseg>");
        // Three track points along one meridian, each 0.001 degree further south and one minute
        // later. The minute digit is appended after "08:0", which only forms valid times for fewer
        // than ten points.
        for (int i = 0; i < 3; i++) {
            gpx.append("<trkpt lat=\"").append(-33.40 - i * 0.001).append("\" lon=\"-70.60\"><ele>700</ele><time>2026-06-01T08:0")
                    .append(i).append(":00Z</time></trkpt>");
        }
        gpx.append("</trkseg></trk></gpx>");
        // importId is the name with spaces turned into hyphens, so "Ride 0 x" becomes "Ride-0-x",
        // which is queried later. Durations are minutes times 60, so 30 gives 1800. The sport is
        // the first allowed one, and the empty ACL keeps the row unreadable to app users.
        seed("ExternalActivity", new JSONObject().put("activityProvider", "strava").put("accountId", account)
                .put("importId", name.replace(' ', '-')).put("name", name).put("sportKey", Sport.getAllowedSports().get(0).key)
                .put("rawGpx", gpx.toString()).put("totalDistance", 0.2).put("totalDuration", minutes * 60)
                .put("movingDuration", minutes * 60).put("startLocationLatitude", -33.40).put("startLocationLongitude", -70.60)
                .put("startAltitude", 700).put("privacyLevel", 1).put("ACL", new JSONObject()).toString());
    }

    // --- From the add hub: log-in at the provider, its rides imported; the prompt after the fourth -------

    @Test
    public void ridesOfALinkedProviderAccountAreImportedThenTheRatingIsAsked() throws Exception {
        String account = "athlete-" + tag;
        // The page will answer with a code equal to the account id, the account whose rides are
        // seeded below.
        String logIn = serveProviderLogIn("code=" + account);
        // Rating prompt on, with no days to wait between prompts.
        rest("PUT", "/config", "{\"params\":{\"rateDialogEnabled\":true,\"rateDialogMinimumDaysToShowAgain\":0}}");
        // Four rides of 30 to 33 minutes for this account, and one for another account that must
        // not be listed.
        for (int i = 0; i < 4; i++) providerRide(account, "Ride " + i + " " + tag, 30 + i);
        providerRide("athlete-other-" + tag, "Not mine " + tag, 10);
        HomeActivity home = FeedTestSupport.openHomeAsNewUser("Importer " + tag);
        // The prompt depends on the fetched config, so the test waits until the session holds the
        // new value.
        waitFor("the app's config", () -> ParseConfig.getCurrentConfig().getBoolean("rateDialogEnabled", false));
        String me = FeedTestSupport.currentPersonId();
        String fan = FeedTestSupport.otherPerson("Fan " + tag);
        // The follow with status 1 is the one expected to be told of each import; the one with
        // status 0 must get no notification.
        seed("PersonFollow", "{\"fromPerson\":" + pointer("Person", fan) + ",\"toPerson\":" + pointer("Person", me) + ",\"status\":1}");
        String asker = FeedTestSupport.otherPerson("Asker " + tag);
        seed("PersonFollow", "{\"fromPerson\":" + pointer("Person", asker) + ",\"toPerson\":" + pointer("Person", me) + ",\"status\":0}");

        // The add hub opens the provider's screen, which asks to link the account first.
        click(FeedTestSupport.homeList(home).getView().findViewById(R.id.profile_drafts));
        ImporterListActivity hub = Robolectric.buildActivity(ImporterListActivity.class,
                FeedTestSupport.nextStarted(home, ImporterListActivity.class)).setup().get();
        // RecyclerView rows exist only after layout, so the list is laid out before rows are
        // searched; the waits below do the same each time.
        layout(hub.findViewById(R.id.rvImporter));
        click(row(hub.findViewById(R.id.rvImporter), hub.getString(R.string.importer_import_from, "Strava")));
        ImporterExternalActivity importer = Robolectric.buildActivity(ImporterExternalActivity.class,
                FeedTestSupport.nextStarted(hub, ImporterExternalActivity.class)).setup().get();
        // Before linking, the screen shows its instructions.
        assertEquals(View.VISIBLE, importer.findViewById(R.id.contentInstructions).getVisibility());
        logInAtTheProvider(importer, logIn);

        // Linked, the screen lists the account's rides (not another account's).
        RecyclerView list = importer.findViewById(R.id.drafts_recycler_view);
        waitFor("the account's rides", () -> {
            layout(list);
            return FeedTestSupport.shows(importer, "Ride 0 " + tag) && FeedTestSupport.shows(importer, "Ride 3 " + tag);
        });
        // The session's user now carries the provider's link.
        assertTrue(ParseUser.getCurrentUser().isLinked("strava"));
        assertFalse(FeedTestSupport.shows(importer, "Not mine " + tag));

        // Each ride opens the save screen, where it is renamed and published; the fourth brings the prompt.
        for (int i = 0; i < 4; i++) {
            // No prompt before each import; it may only appear after the fourth.
            assertNull(dialog(importer, RateJobsTest.RATE_DIALOG));
            click(row(list, "Ride " + i + " " + tag));
            ShadowActivity.IntentForResult edit = startedForResult(importer, RecordSaveActivity.class);
            // The save screen is started for the importer's own request code, so its result comes
            // back to the importer.
            assertEquals(ImporterExternalActivity.IMPORT_REQUEST_ID, edit.requestCode);
            RecordSaveActivity save = Robolectric.buildActivity(RecordSaveActivity.class, edit.intent).setup().get();
            save.editTextName.setText("Imported " + i + " " + tag);
            click(save.findViewById(R.id.record_save_publish));
            // The save screen finishes once publishing completes.
            waitFor("the import", save::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
            // The OK result and its data are forwarded by hand, as the framework would deliver
            // them.
            shadowOf(importer).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(save).getResultIntent());
        }
        Fragment prompt = dialog(importer, RateJobsTest.RATE_DIALOG);
        assertTrue(prompt != null && prompt.isAdded());

        // On the backend: the user's activities, with the provider's track and numbers, the follower told of
        // each (not one who only asked to follow).
        List<JSONObject> imported = rows("Activity", "{\"importProvider\":\"strava\",\"authorPerson\":" + pointer("Person", me) + "}");
        // Exactly four: the other account's ride was never imported.
        assertEquals(4, imported.size());
        // Looks the first ride up by importId, which was built from its name.
        JSONObject first = rows("Activity", "{\"importId\":\"Ride-0-" + tag + "\"}").get(0);
        assertEquals("Imported 0 " + tag, first.getString("name"));
        // The first ride lasted 30 minutes, which is 30 × 60 = 1800 seconds.
        assertEquals(1800, first.getDouble("totalDuration"), 0);
        assertEquals(-33.40, first.getJSONObject("startLocation").getDouble("latitude"), 1e-6);
        // The track is stored on the activity as a .gpx file.
        assertTrue(first.getJSONObject("gpxV2File").getString("name").endsWith(".gpx"));
        // The person's counter grew by one per import.
        assertEquals(4, FeedTestSupport.row("Person", me).getInt("createdActivitiesCount"));
        // One notification for each of the four imports, sent to the accepted follower.
        assertEquals(4, rows("Notification", "{\"toPerson\":" + pointer("Person", fan) + ",\"actionType\":8}").size());
        assertTrue(rows("Notification", "{\"toPerson\":" + pointer("Person", asker) + "}").isEmpty());

        // Opened again by its link, the provider's screen shows them as imported.
        ImporterExternalActivity again = openByLink(home);
        RecyclerView againList = again.findViewById(R.id.drafts_recycler_view);
        waitFor("the imported rides", () -> {
            layout(againList);
            return FeedTestSupport.shows(again, "Ride 3 " + tag);
        });
        for (int i = 0; i < 4; i++) {
            View ride = row(againList, "Ride " + i + " " + tag);
            // Every earlier ride is now marked as already imported.
            assertTrue(FeedTestSupport.shows(ride, again.getString(R.string.importer_already_imported)));
        }

        // Opened from the user's profile, an imported ride shows the provider's track.
        ProfileBindingFragment profile = ProfileJobsTest.openProfile(home);
        View[] imported0 = new View[1];
        waitFor("the ride in the profile", () -> {
            layout(profile.getView());
            // A one-slot array lets the lambda hand the found view out.
            return (imported0[0] = FeedTestSupport.find(profile.getView(), "Imported 0 " + tag)) != null;
        });
        click(FeedTestSupport.itemView(imported0[0]));
        DetailSudaActivity detail = DetailTestSupport.loaded(Robolectric.buildActivity(DetailSudaActivity.class,
                FeedTestSupport.nextStarted(home, DetailSudaActivity.class)).setup().get());
        // The detail screen is showing the first imported activity.
        assertEquals(first.getString("objectId"), detail.activity.objectId);
        // Waits until the track is loaded and the animate menu item exists.
        Await.until("the route to be drawn", () -> detail.activity.getTrack() != null
                && DetailTestSupport.menuItem(detail, R.id.animate) != null);
        // Three points on the map, one per trkpt in the provider's GPX.
        assertEquals(3, detail.activity.getTrack().getPointForMap().size());
    }

    // --- Error paths: the provider refuses the log-in; its account is already another user's ----------------

    @Test
    public void aRefusedLogInOrAnAccountOfAnotherUserLeavesTheProviderUnlinked() throws Exception {
        String account = "athlete-" + tag;
        // This time the page answers with a refusal rather than a code.
        String logIn = serveProviderLogIn("error=access_denied");
        HomeActivity home = FeedTestSupport.openHomeAsNewUser("Importer " + tag);
        ImporterExternalActivity importer = openByLink(home);

        logInAtTheProvider(importer, logIn);
        // The refusal reaches the user as a toast carrying the provider's error.
        assertEquals("Error: access_denied", ShadowToast.getTextOfLatestToast());

        // Another user of the app linked this account first.
        String other = FeedTestSupport.otherUser("Other " + tag).getString("sessionToken");
        // Another user links the same account first through the cloud function, using that user's
        // session token.
        rest(other, "POST", "/functions/linkWithStrava", "{\"code\":\"" + account + "\"}");
        // The next log-in on the same server returns the code of that already-linked account.
        providerAnswer = "code=" + account;
        logInAtTheProvider(importer, logIn);
        // Waits for a new error toast, distinct from the first refusal's.
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast().startsWith("Error: ")
                && !ShadowToast.getTextOfLatestToast().equals("Error: access_denied"));
        // Fetches the user again so isLinked reflects the backend's record.
        ParseUser.getCurrentUser().fetch();
        assertFalse(ParseUser.getCurrentUser().isLinked("strava"));
        // The instructions stay, as they do for an unlinked screen.
        assertEquals(View.VISIBLE, importer.findViewById(R.id.contentInstructions).getVisibility());
    }

    /** Recreated (turned, or restored after the process died), the provider's screen stays open on its provider. */
    @Test
    public void theProviderScreenStaysOpenWhenRecreated() {
        HomeActivity home = FeedTestSupport.openHomeAsNewUser("Turner " + tag);
        ImporterExternalActivity.startImporterExternalActivity(home, ImporterProvider.STRAVA);
        ActivityController<ImporterExternalActivity> importer = Robolectric.buildActivity(ImporterExternalActivity.class,
                FeedTestSupport.nextStarted(home, ImporterExternalActivity.class)).setup();
        // Destroys and rebuilds the activity through its saved state, as after a rotation.
        importer.recreate();
        assertFalse(importer.get().isFinishing());
        // The action bar still names the same provider.
        assertEquals(home.getString(R.string.importer_import_from, "Strava"), importer.get().getSupportActionBar().getTitle().toString());
    }

    /** The provider's screen, opened by its link (/provider/strava). */
    private static ImporterExternalActivity openByLink(Activity from) {
        // An https link on the app's deep-link host with path /provider/strava. DeepLinkActivity
        // is built from it, and the importer it starts is built next.
        Activity link = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://" + from.getString(R.string.deeplink_host) + "/provider/strava"))).setup().get();
        return Robolectric.buildActivity(ImporterExternalActivity.class,
                FeedTestSupport.nextStarted(link, ImporterExternalActivity.class)).setup().get();
    }

    /** The row of the list that shows text. */
    private static View row(RecyclerView list, String text) {
        // find returns the view showing the text, which may sit deep inside a row.
        View row = FeedTestSupport.find(list, text);
        if (row == null) throw new AssertionError("no row " + text);
        while (row.getParent() != list) row = (View) row.getParent();
        // The loop climbs until the view's parent is the list, so the result is the row itself.
        return row;
    }
}
