/*
 * Drives Facebook and Google log-ins, the intro, the terms page and a deep link through the app's
 * own screens under Robolectric, checking both the screens opened and the rows the local Parse
 * backend stores. Robolectric starts no activity by itself, so each screen Welcome asks for is
 * built from its recorded intent, and its result is handed back with receiveResult and a drained
 * main looper. The static helpers keep that order: launchWelcome, acceptTerms, then facebookLogin
 * or nextForResult, answer and awaitLogin; SignInRulesTest reuses them. Ids made from
 * System.nanoTime give each run a user no earlier row matches.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.rest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookLoginStandInActivity;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;
import com.welnetra.sudaapp.activities.AppIntroActivity;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.TermsActivity;
import com.welnetra.sudaapp.activities.TermsAndConditionsActivity;
import com.welnetra.sudaapp.models.User;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The intro, Facebook, Google, the terms and a deep link kept across log-in,
 * run from the launcher against the local Parse backend, with the sign-in stand-ins playing the user.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    @Test
    public void introIsShownFirstAndLeftWithOk() {
        WelcomeActivity welcome = launchWelcome(null);
        // The intro is the first screen Welcome starts for result; the test pins its request code
        // to 345.
        ShadowActivity.IntentForResult intro = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(AppIntroActivity.class.getName(), intro.intent.getComponent().getClassName());
        assertEquals(345, intro.requestCode);

        AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class, intro.intent).setup().get();
        // Presses Next at most three times and stops as soon as the intro finishes; idling after
        // each press lets work the click queued on the main looper run before the next check.
        for (int slide = 0; slide < 3 && !activity.isFinishing(); slide++) {
            activity.findViewById(R.id.btnIntroNext).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Results are not routed back on their own: receiveResult calls Welcome's onActivityResult
        // for the request the intro intent was started with.
        shadowOf(welcome).receiveResult(intro.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("Welcome stays to offer the log-in options", !welcome.isFinishing());
    }

    @Test
    public void facebookSignUpFillsProfileAndOpensHome() throws Exception {
        // A fresh id per run means the backend sees a Facebook id and email it has no row for.
        String id = "fb" + System.nanoTime();
        String email = id + "@example.com";
        WelcomeActivity welcome = launchWelcome(null);
        acceptTerms(welcome, R.id.btn_login_with_facebook, TermsAndConditionsActivity.LoginAction.FB_LOGIN);

        Intent login = facebookLogin(welcome, id, null);
        login.putExtra(FacebookLoginStandInActivity.EXTRA_NAME, "Ana Facebook");
        login.putExtra(FacebookLoginStandInActivity.EXTRA_EMAIL, email);
        // The profile picture URL points to a PNG just uploaded to the backend.
        login.putExtra(FacebookLoginStandInActivity.EXTRA_PICTURE, uploadPicture());
        answer(welcome, login, FacebookLoginStandInActivity.class);

        Intent home = awaitLogin(welcome);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        User user = (User) home.getSerializableExtra("currentUser");
        assertEquals(email, user.email);

        JSONObject row = userRow(email);
        assertEquals("Ana Facebook", row.getString("displayName"));
        // The Facebook id answered on the log-in screen becomes the row's authData.facebook.id.
        assertEquals(id, row.getJSONObject("authData").getJSONObject("facebook").getString("id"));
        JSONObject person = rest("GET", "/classes/Person/" + row.getJSONObject("person").getString("objectId"), null);
        // endsWith rather than equals allows any prefix the backend adds to stored file names; the
        // rest ties the avatar to the Person's objectId, e.g. personAvatar-XYZ.jpg for objectId
        // XYZ.
        assertTrue(person.getJSONObject("picture").getString("name")
                .endsWith("personAvatar-" + person.getString("objectId") + ".jpg"));
    }

    @Test
    public void googleSignInFillsProfileAndOpensHome() throws Exception {
        String id = "g" + System.nanoTime();
        String email = id + "@example.com";
        WelcomeActivity welcome = launchWelcome(null);
        acceptTerms(welcome, R.id.btn_login_with_google, TermsAndConditionsActivity.LoginAction.GOOGLE_LOGIN);

        ShadowActivity.IntentForResult signIn = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(SignInStandInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // Google sign-in is requested with code 9001 and must carry the server client id from the
        // firebase_client_id resource.
        assertEquals(9001, signIn.requestCode);
        assertEquals(welcome.getString(R.string.firebase_client_id),
                signIn.intent.getStringExtra(SignInStandInActivity.EXTRA_SERVER_CLIENT_ID));
        // Copying the request keeps its extras, including the server client id, and adds the
        // account the user picks; answer() runs the sign-in screen with this copy.
        Intent account = new Intent(signIn.intent)
                .putExtra(SignInStandInActivity.EXTRA_ID, id)
                .putExtra(SignInStandInActivity.EXTRA_ID_TOKEN, "test-" + id)
                .putExtra(SignInStandInActivity.EXTRA_EMAIL, email)
                .putExtra(SignInStandInActivity.EXTRA_DISPLAY_NAME, "Ana Google")
                .putExtra(SignInStandInActivity.EXTRA_PHOTO_URL, uploadPicture());
        answer(welcome, account, SignInStandInActivity.class);

        Intent home = awaitLogin(welcome);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(email, ((User) home.getSerializableExtra("currentUser")).email);

        JSONObject row = userRow(email);
        assertEquals("Ana Google", row.getString("displayName"));
        assertEquals(email, row.getString("username"));
        JSONObject google = row.getJSONObject("authData").getJSONObject("google");
        assertEquals(id, google.getString("id"));
        JSONObject person = rest("GET", "/classes/Person/" + row.getJSONObject("person").getString("objectId"), null);
        assertTrue(person.has("picture"));
    }

    @Test
    public void termsLinkShowsTheTermsPage() {
        WelcomeActivity welcome = launchWelcome(null);
        // The terms link opens TermsActivity with a plain start, not for result, so it is read
        // with getNextStartedActivity.
        welcome.findViewById(R.id.btn_terms).performClick();
        Intent open = shadowOf(welcome).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), open.getComponent().getClassName());

        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, open).setup().get();
        assertEquals(welcome.getString(R.string.terms_and_conditions_url),
                shadowOf((WebView) terms.findViewById(R.id.terms_web_view)).getLastLoadedUrl());
        assertEquals(welcome.getString(R.string.terms_and_conditions),
                ((TextView) terms.findViewById(R.id.tvProvider)).getText().toString());
    }

    @Test
    public void deepLinkIsOpenedAfterLogIn() throws Exception {
        Uri link = Uri.parse("sudaapp://activity/abc123");
        String id = "fb" + System.nanoTime();
        WelcomeActivity welcome = launchWelcome(link);
        acceptTerms(welcome, R.id.btn_login_with_facebook, TermsAndConditionsActivity.LoginAction.FB_LOGIN);
        Intent login = facebookLogin(welcome, id, null);
        login.putExtra(FacebookLoginStandInActivity.EXTRA_NAME, "Deep Link");
        answer(welcome, login, FacebookLoginStandInActivity.class);

        Intent next = awaitLogin(welcome);
        // With a link pending, the screen opened after log-in is DeepLinkActivity carrying the
        // same Uri, instead of Home.
        assertEquals(DeepLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
    }

    // ---- the user's path, shared with SignInRulesTest ----

    /** Starts the launcher (with a deep link when given) and takes the intro it opens out of the way. */
    static WelcomeActivity launchWelcome(Uri data) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only a non-null link is set, so launchWelcome(null) is a plain launcher start.
        if (data != null) launch.setData(data);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // Drains the main looper so whatever Welcome queued while starting, such as the intro, is
        // recorded before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Presses a log-in button, accepts the terms screen it opens and returns its result to Welcome. */
    static void acceptTerms(WelcomeActivity welcome, int button, TermsAndConditionsActivity.LoginAction action) {
        welcome.findViewById(button).performClick();
        // Welcome may already have started other screens for result, such as the intro, so the
        // queue is searched for the terms screen rather than read once.
        ShadowActivity.IntentForResult tyc = nextForResult(welcome, TermsAndConditionsActivity.class);
        assertEquals(TermsAndConditionsActivity.TyC_REQ_CODE, tyc.requestCode);
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, tyc.intent)
                .setup().get();
        terms.findViewById(R.id.btnAccept).performClick();
        assertTrue(terms.isFinishing());
        // The terms screen returns the pending log-in as an afterAction extra; it must name the
        // one whose button was pressed, e.g. FB_LOGIN for the Facebook button.
        assertEquals(action, shadowOf(terms).getResultIntent().getSerializableExtra("afterAction"));
        shadowOf(welcome).receiveResult(tyc.intent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
        // Lets Welcome's result handling run, so the log-in screen it opens is recorded before
        // facebookLogin or nextForResult looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Facebook log-in screen Welcome opened, as the user fills it in (token null: "test-" + id). */
    static Intent facebookLogin(WelcomeActivity welcome, String id, String token) {
        ShadowActivity.IntentForResult login = nextForResult(welcome, FacebookLoginStandInActivity.class);
        assertEquals(FacebookLoginStandInActivity.REQUEST_CODE, login.requestCode);
        Intent filled = new Intent(login.intent);
        // Each answer is added only when given: with id null no account id reaches the log-in
        // screen, which SignInRulesTest uses for a cancelled log-in.
        if (id != null) filled.putExtra(FacebookLoginStandInActivity.EXTRA_ID, id);
        if (token != null) filled.putExtra(FacebookLoginStandInActivity.EXTRA_TOKEN, token);
        return filled;
    }

    /** Runs a sign-in stand-in with the user's answers and gives its result to Welcome. */
    static void answer(WelcomeActivity welcome, Intent filled, Class<? extends Activity> standIn) {
        // Only create() runs before the result is read, so this relies on the screen setting its
        // result code and data while it is created.
        Activity screen = Robolectric.buildActivity(standIn, filled).create().get();
        // The filled intent is passed as the request, from which receiveResult finds the request
        // code Welcome used.
        shadowOf(welcome).receiveResult(filled, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Waits until Welcome finishes after the log-in and returns the screen it opened. */
    static Intent awaitLogin(WelcomeActivity welcome) {
        // The log-in goes through the backend, so Welcome finishes some time after the result
        // arrives; this waits until isFinishing turns true.
        Await.until("Welcome to finish after the log-in", welcome::isFinishing);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Pops started-for-result entries until one targets the given screen, discarding the others on
     * the way; when the queue runs empty the assert fails naming the screen.
     */
    static ShadowActivity.IntentForResult nextForResult(Activity activity, Class<? extends Activity> screen) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull(screen.getSimpleName() + " was not opened", next);
        } while (!screen.getName().equals(next.intent.getComponent().getClassName()));
        return next;
    }

    // ---- the backend, through its REST API ----

    /** A small PNG stored on the local backend; returns its URL (the profile picture a provider gives). */
    static String uploadPicture() throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(2, 2, 0xff8800);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Posts the raw PNG bytes to the backend's files endpoint with the Parse app id and master
        // key headers; the response JSON holds the stored file's URL.
        HttpURLConnection http = (HttpURLConnection) new URL(FeedTestSupport.SERVER + "/files/avatar.png").openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("X-Parse-Application-Id", "sudaapp-dev");
        http.setRequestProperty("X-Parse-Master-Key", "dev-master-key");
        http.setRequestProperty("Content-Type", "image/png");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(png.toByteArray());
        }
        // On an error status read() returns the error body, which has no url, so getString throws
        // and the test fails here.
        return new JSONObject(read(http)).getString("url");
    }

    static JSONObject userRow(String email) throws Exception {
        // The where clause is the JSON {"email": ...} URL-encoded into the query; the first result
        // is returned, and no match throws from getJSONObject(0).
        String where = URLEncoder.encode(new JSONObject().put("email", email).toString(), "UTF-8");
        return rest("GET", "/users?where=" + where, null).getJSONArray("results").getJSONObject(0);
    }

    private static String read(HttpURLConnection http) throws Exception {
        // Status codes of 400 and up have their body on the error stream, so failures still yield
        // the backend's message.
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
            return text.toString("UTF-8");
        }
    }
}
