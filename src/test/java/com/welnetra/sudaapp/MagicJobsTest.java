/*
 * Robolectric tests that seed backend rows through FeedTestSupport, open the home screen as a
 * newly signed-up user, and check what the screens show and which activity each tap starts. Each
 * test instance has its own tag, which is appended to seeded names and keys so its rows can be
 * told apart from rows that other runs left on the same backend. The log-in test runs LoginPage, a
 * local HttpServer that acts as a provider's sign-in page. logIn takes the redirect that the
 * server answers with, passes it to MagicButtonLoginActivity's WebViewClient, and hands the
 * screen's result back to the profile activity. inAppMessageNearby and magicButton build the JSON
 * for the HomeFeed, InAppMessage and MagicButton rows, and each test calls them before
 * openHomeAsNewUser.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.nextStarted;
import static com.welnetra.sudaapp.FeedTestSupport.openHomeAsNewUser;
import static com.welnetra.sudaapp.FeedTestSupport.otherPerson;
import static com.welnetra.sudaapp.FeedTestSupport.pointer;
import static com.welnetra.sudaapp.FeedTestSupport.rest;
import static com.welnetra.sudaapp.FeedTestSupport.seed;
import static com.welnetra.sudaapp.FeedTestSupport.seedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.ForeignProfileActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.InAppProductsAvailableActivity;
import com.welnetra.sudaapp.activities.LeadProductDetailActivity;
import com.welnetra.sudaapp.activities.MagicButtonLoginActivity;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.ui.fragments.ProfileBindingFragment;
import com.welnetra.sudaapp.ui.holders.InAppProductItem;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Magic buttons and in-app messages with the log-in a button may ask for first, and the
 * in-app products screen, from the launcher against the local backend; buttons, messages and
 * products are made as the curators would make them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MagicJobsTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    // The base-36 form of System.nanoTime gives a short lowercase alphanumeric suffix. JUnit 4
    // makes a new instance for each test method, so each test gets its own tag.
    private final String tag = Long.toString(System.nanoTime(), 36);

    @Before
    public void online() {
        AppStatics.online(RuntimeEnvironment.getApplication());
    }

    /** The home screen shows its feed's in-app message, whose button opens the route it shows. */
    @Test
    public void inAppMessageButtonOpensItsRoute() {
        // The route belongs to another person, and the tag keeps its title unique on the shared
        // backend.
        String walk = seedActivity(otherPerson("Rita Ranger"), "Lagoon walk " + tag);
        String message = inAppMessageNearby();
        // An empty last argument adds no auth block, so a tap on this button goes straight to its
        // target.
        magicButton("InAppMessage", message, "Activity", pointer("Activity", walk), "");
        HomeActivity home = openHomeAsNewUser("Mia Magic");

        // This waits until the dialog fragment tagged "InApp" exists and has its view.
        View shown = shownInAppMessage(home);
        assertEquals("A new route", ((TextView) shown.findViewById(R.id.tvInAppTitle)).getText().toString());
        assertEquals("Walk the lagoon", ((TextView) shown.findViewById(R.id.tvInAppMessage)).getText().toString());
        TextView button = shown.findViewById(R.id.btnInAppButton);
        assertEquals("See it", button.getText().toString());
        button.performClick();
        // The tap is expected to start DetailSudaActivity, carrying the seeded route's id as
        // "activityObjectID".
        assertEquals(walk, nextStarted(home, DetailSudaActivity.class).getStringExtra("activityObjectID"));
        // The main looper is drained so that the dialog's dismissal is processed before the test
        // checks that the fragment is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("InApp"));
    }

    /** A message whose button was made without its colours still shows, with the plain button. */
    @Test
    public void inAppMessageWithAColourlessButtonStillShows() {
        String walk = seedActivity(otherPerson("Rita Ranger"), "Lagoon walk " + tag);
        String message = inAppMessageNearby();
        // This is the row magicButton would write, minus the backgroundColor and textColor keys.
        seed("MagicButton", "{\"fromModelType\":\"InAppMessage\",\"fromModelId\":\"" + message
                + "\",\"title\":\"See it\",\"action\":\"1\",\"target\":{\"item\":{\"type\":\"Activity\",\"content\":"
                + pointer("Activity", walk) + "}}}");
        HomeActivity home = openHomeAsNewUser("Max Magic");

        View shown = shownInAppMessage(home);
        assertEquals("A new route", ((TextView) shown.findViewById(R.id.tvInAppTitle)).getText().toString());
        // The button does not show its "See it" title here. The test expects the app's own
        // continue string in its place.
        assertEquals(home.getString(R.string.waypoint_selector_button_continue),
                ((TextView) shown.findViewById(R.id.btnInAppButton)).getText().toString());
    }

    /**
     * A magic button with a log-in: a brand's profile button first opens the brand's log-in page (served here).
     * A wrong password brings the page's error, shown on the profile; signed in, the button opens
     * the product it shows.
     */
    @Test
    public void profileButtonLogsInThenOpensItsProduct() throws Exception {
        // Try-with-resources stops the local log-in server even when an assertion fails.
        try (LoginPage page = new LoginPage()) {
            String brand = otherPerson("Peak " + tag);
            // Setting isBrand on the other person is what makes the profile a brand's profile.
            rest("PUT", "/classes/Person/" + brand, "{\"isBrand\":true}");
            // The product's brandPerson is a pointer back to the brand, and the tag keeps its name
            // unique.
            String boot = seed("Product", "{\"name\":\"Boot " + tag + "\",\"brand\":\"Peak\",\"brandPerson\":"
                    + pointer("Person", brand) + ",\"categories\":[\"Footwear\"],\"sports\":[\"Trekking\"]}");
            magicButton("Person", brand, "Product", pointer("Product", boot), ",\"auth\":{\"authURLString\":\""
                    + page.url("/login") + "\",\"successRegexString\":\".*/done\\\\?code=(\\\\w+)\","
                    + "\"failureRegexString\":\".*/done\\\\?error=(.*)\"}");
            HomeActivity home = openHomeAsNewUser("Carl Climber");
            Utils.visitForeignProfile(home, brand);
            // The profile screen is built from the intent that the home screen started, as the
            // system would build it.
            ForeignProfileActivity foreign = Robolectric.buildActivity(ForeignProfileActivity.class,
                    nextStarted(home, ForeignProfileActivity.class)).setup().get();
            ProfileBindingFragment profile = ProfileJobsTest.profileIn(foreign);
            View button = ProfileJobsTest.bindingOf(profile).btnMagicButton;
            // The button appears only after the profile has loaded its magic button. Each poll
            // drains the main looper so that posted UI work gets to run.
            Await.until("the profile's magic button", () -> {
                shadowOf(Looper.getMainLooper()).idle();
                return button.getVisibility() == View.VISIBLE;
            });

            // With a wrong password the page redirects to /done?error=Wrong%20password, and the
            // latest dialog is expected to show the decoded text.
            logIn(foreign, button, page, "wrong");
            assertTrue(FeedTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Wrong password"));
            // This drains every activity the profile started and checks that none of them is the
            // product screen, so a failed log-in opens nothing.
            for (Intent started; (started = shadowOf(foreign).getNextStartedActivity()) != null; ) {
                assertFalse(String.valueOf(started.getComponent()).contains(LeadProductDetailActivity.class.getName()));
            }

            // With the right password the redirect carries a code, which matches the success
            // regex.
            logIn(foreign, button, page, "secret");
            Intent opened = nextStarted(foreign, LeadProductDetailActivity.class);
            // The product extra is a Parceler parcel, and its object id must be the seeded
            // product's id.
            assertEquals(boot, Parcels.<Product>unwrap(opened.getParcelableExtra("product")).getProductObjectId());
        }
    }

    /**
     * Presses the button, signs in on the log-in screen it opens as the user would on the page (the
     * WebView goes where the page sends it) and hands the screen's answer back.
     */
    private static void logIn(ForeignProfileActivity foreign, View button, LoginPage page, String password)
            throws java.io.IOException {
        // A tap on a button with an auth block is expected to start the log-in screen for a
        // result, not the target.
        button.performClick();
        ShadowActivity.IntentForResult login = shadowOf(foreign).getNextStartedActivityForResult();
        assertEquals(MagicButtonLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        MagicButtonLoginActivity screen = Robolectric.buildActivity(MagicButtonLoginActivity.class, login.intent)
                .setup().get();
        // The WebView must have loaded exactly the authURLString taken from the button's row.
        assertEquals(page.url("/login"), shadowOf(screen.webView).getLastLoadedUrl());
        // The form is submitted outside the WebView. The Location header is where the browser
        // would be sent next.
        String next = page.signIn("carl", password);
        // The test calls onPageStarted with the redirect URL, as the WebView would when it follows
        // the redirect. The screen is expected to match the URL and finish.
        shadowOf(screen.webView).getWebViewClient().onPageStarted(screen.webView, next, null);
        assertTrue(screen.isFinishing());
        // The log-in screen's result code and data are passed to the profile activity, as the
        // system does for startActivityForResult.
        shadowOf(foreign).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The main looper is drained so the profile processes the result before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The in-app products screen lists the products the backend offers (enabled ones, by name), none paid. */
    @Test
    public void inAppProductsScreenListsTheOfferedProducts() {
        // B is seeded before A, so an A-then-B order in the list can only come from sorting by
        // name.
        seed("InAppProduct", "{\"sku\":\"suda.premium.b." + tag + "\",\"name\":\"Premium B " + tag + "\",\"enabled\":true}");
        seed("InAppProduct", "{\"sku\":\"suda.premium.a." + tag + "\",\"name\":\"Premium A " + tag + "\",\"enabled\":true}");
        // The disabled product must not appear among the tagged names.
        seed("InAppProduct", "{\"sku\":\"suda.premium.old." + tag + "\",\"name\":\"Premium Old " + tag + "\",\"enabled\":false}");
        HomeActivity home = openHomeAsNewUser("Pia Payer");

        InAppProductsAvailableActivity screen = Robolectric.buildActivity(InAppProductsAvailableActivity.class,
                new Intent(home, InAppProductsAvailableActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.purchased_skus);
        List<String> names = new ArrayList<>();
        // The names are rebuilt on every poll. Only names with this run's tag are kept, because
        // the backend may offer other products, and every listed product must be unpurchased.
        Await.until("the offered products", () -> {
            names.clear();
            for (InAppProductItem item : SearchTestSupport.itemsOf(list, InAppProductItem.class)) {
                if (item.getInAppProduct().getName().endsWith(tag)) names.add(item.getInAppProduct().getName());
                assertFalse(item.getInAppProduct().isPucharsed());
            }
            return !names.isEmpty();
        });
        assertEquals(List.of("Premium A " + tag, "Premium B " + tag), names);
        // The list is laid out so its rows exist as views whose text can be searched.
        FeedTestSupport.layout(list);
        assertTrue(FeedTestSupport.shows(list, "Premium A " + tag));
    }

    /**
     * A home feed around a random place, which becomes the device's last location, showing the in-app message
     * "A new route" ("Walk the lagoon"); returns the message's id.
     */
    private String inAppMessageNearby() {
        // Latitude falls in [-60, 60) and longitude in [-170, 170). A draw of 0.5 for both gives
        // (0, 0). With a 1 km radius, feeds that other runs seeded at other random points are
        // unlikely to cover this one.
        Random random = new Random();
        double latitude = -60 + random.nextDouble() * 120;
        double longitude = -170 + random.nextDouble() * 340;
        String feed = "feed-" + tag;
        seed("HomeFeed", "{\"key\":\"" + feed + "\",\"name\":\"Feed " + tag + "\",\"location\":"
                + FeedTestSupport.geoPoint(latitude, longitude) + ",\"radiusInKilometers\":1}");
        // The saved last location is the feed's centre, so it lies inside the feed's radius.
        SUDASharedPreferences.saveLastLocation(latitude, longitude);
        // The message is tied to the feed through homeFeedKey. The method returns the objectId
        // that seed gives back.
        return seed("InAppMessage", "{\"title\":\"A new route\",\"detail\":\"Walk the lagoon\","
                + "\"messageType\":1,\"homeFeedKey\":\"" + feed + "\"}");
    }

    /** The in-app message's view, once the home screen shows it. */
    private static View shownInAppMessage(HomeActivity home) {
        // A one-element array lets the lambda hand the fragment out.
        DialogFragment[] dialog = new DialogFragment[1];
        Await.until("the in-app message", () -> {
            dialog[0] = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("InApp");
            return dialog[0] != null && dialog[0].getView() != null;
        });
        return dialog[0].getView();
    }

    /** A magic button that shows the row, put on a profile or message as a curator would. */
    private static void magicButton(String fromModelType, String fromModelId, String type, org.json.JSONObject content, String more) {
        // Colours are RGB fractions from 0 to 1. The more argument is appended inside the outer
        // object, right after target, so it must be empty or begin with a comma. content is
        // concatenated through its toString.
        seed("MagicButton", "{\"fromModelType\":\"" + fromModelType + "\",\"fromModelId\":\"" + fromModelId
                + "\",\"title\":\"See it\",\"action\":\"1\",\"backgroundColor\":[0,0.5,1],\"textColor\":[1,1,1],"
                + "\"target\":{\"item\":{\"type\":\"" + type + "\",\"content\":" + content + "}}" + more + "}");
    }

    /**
     * A provider's log-in page on this machine: /login shows the form; signing in sends the browser
     * to /done with a code, or with an error for a wrong password.
     */
    private static final class LoginPage implements AutoCloseable {
        private final HttpServer server;

        LoginPage() throws java.io.IOException {
            // Port 0 lets the system choose a free port, and url reads the real port back.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/login", exchange -> {
                String query = exchange.getRequestURI().getQuery();
                // A request without a query is the first visit, and it gets the form page.
                if (query == null) {
                    byte[] form = "<form action=\"/login\"><input name=\"user\"><input name=\"password\" type=\"password\"></form>"
                            .getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, form.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(form);
                    }
                    return;
                }
                // A query ending in "password=secret" is redirected with a code, the hex of the
                // query's hashCode. Any other query is redirected with the error.
                exchange.getResponseHeaders().add("Location", query.endsWith("password=secret")
                        ? url("/done?code=" + Integer.toHexString(query.hashCode())) : url("/done?error=Wrong%20password"));
                // A body length of -1 sends the 302 with no body.
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            });
            server.start();
        }

        String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        /** Sends the form as the browser would; returns where the page sends the browser. */
        String signIn(String user, String password) throws java.io.IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url("/login?user=" + user + "&password=" + password))
                    .openConnection();
            // Redirects are not followed, so the Location header of the 302 stays readable. The
            // user and password go into the query without URL encoding.
            connection.setInstanceFollowRedirects(false);
            assertEquals(302, connection.getResponseCode());
            return connection.getHeaderField("Location");
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
