/*
 * Robolectric tests that drive the account screens of the app against a local Parse server, then
 * check both what the screens did and what the server holds. Each test creates its own user
 * through Backend with a fresh address, then uses Accounts to launch Welcome, tap buttons, fill
 * dialogs and wait for activities. The tests share the Robolectric dialog history (the latest
 * dialog), the queue of started intents and the "current-user" shared preference. Backend checks
 * rows over REST, using the master key where a row's ACL would hide it. Waits poll through
 * Await.until, because log-in, log-out and server replies end after the tap returns.
 */
package com.welnetra.sudaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseUser;
import com.welnetra.sudaapp.activities.EditSettingsActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.TermsAndConditionsActivity;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.welnetra.sudaapp.models.User;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Auto-login, sign-up, log-in, password reset, log-out and recovery from an invalid session,
 * against the local Parse backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    @Test
    public void keptSessionAndThenStoredUserOpenHome() throws Exception {
        // A fresh address per call means sign-up never hits one that is already taken, which the
        // server refuses.
        String email = Backend.newEmail();
        JSONObject user = Backend.signUp(email, "secret1", "Ann");
        // Gives Parse a current user from the session token while no app user is stored yet, so
        // Welcome must take the path that builds the user from the session.
        ParseUser.become(user.getString("sessionToken"));

        // Only the Parse session: Welcome builds the user from it, stores it and opens home.
        Accounts.launchWelcome();
        // Drains the application's queue of started intents until one for Home appears, polling so
        // the asynchronous user fetch can finish.
        Intent home = Accounts.awaitStarted(HomeActivity.class);
        String personId = user.getJSONObject("person").getString("objectId");
        // The person id inside the User handed to Home must match the Person the server linked to
        // the account.
        assertEquals(personId, ((User) home.getSerializableExtra("currentUser")).person.objectId);
        // The stored preference is raw JSON, so a substring check of the id is enough to show the
        // user was saved.
        assertTrue(Accounts.storedUserJson().contains(personId));

        // Next start: the stored user goes home at once, without the intro.
        WelcomeActivity again = Accounts.launchWelcome();
        // On this second launch a stored user exists, so Welcome must start Home straight away and
        // finish itself.
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void signUpWithEmailCreatesUserWithPersonAndOpensHome() throws Exception {
        String email = Backend.newEmail();
        WelcomeActivity welcome = Accounts.launchWelcome();
        Accounts.click(welcome.findViewById(R.id.btn_signup));
        // Skips anything else Welcome started for a result and returns the terms intent.
        Intent terms = Accounts.startedForResult(welcome, TermsAndConditionsActivity.class);
        // The extra tells the terms screen which action Welcome runs once the terms are accepted.
        assertEquals(TermsAndConditionsActivity.LoginAction.EMAIL_SIGN_UP, terms.getSerializableExtra("afterAction"));
        // After the accepted result reaches Welcome, the sign-up form is the dialog it shows, so
        // the latest dialog is that form.
        Accounts.acceptTerms(welcome, terms);

        Dialog signup = ShadowDialog.getLatestDialog();
        Accounts.type(signup, R.id.signup_username, "Walker Ann");
        Accounts.type(signup, R.id.signup_email, email);
        Accounts.type(signup, R.id.signup_password, "secret1");
        Accounts.type(signup, R.id.signup_password_confirmation, "secret1");
        Accounts.click(signup.findViewById(R.id.btnCreateAccount));

        // The username entered in the form becomes the name carried by the User that Home
        // receives.
        Intent home = Accounts.awaitStarted(HomeActivity.class);
        User started = (User) home.getSerializableExtra("currentUser");
        assertEquals("Walker Ann", started.name);
        // Read with the master key, so the row is found whatever ACL the app has already put on
        // it.
        JSONObject row = Backend.userByEmail(email);
        assertEquals(email, row.getString("username"));
        assertEquals("Walker Ann", row.getString("displayName"));
        // Follows the user's person pointer to check the Person row the server created for the
        // account.
        JSONObject person = Backend.get("classes/Person/" + row.getJSONObject("person").getString("objectId"));
        assertEquals("Walker Ann", person.getString("name"));
        assertEquals(row.getString("objectId"), person.getJSONObject("user").getString("objectId"));
        // The Person's ACL must allow public read and write for its owner, keyed by the user's
        // objectId.
        assertTrue(person.getJSONObject("ACL").getJSONObject("*").getBoolean("read"));
        assertTrue(person.getJSONObject("ACL").getJSONObject(row.getString("objectId")).getBoolean("write"));
        // The User handed to Home must point at this same Person row.
        assertEquals(person.getString("objectId"), started.person.objectId);
        // The user row itself becomes readable by its owner only (queued with saveEventually).
        Await.until("owner-only user ACL", () -> Backend.ownerOnly(email));
    }

    @Test
    public void logInWithEmailOpensHome() throws Exception {
        String email = Backend.newEmail();
        JSONObject user = Backend.signUp(email, "secret1", "Bob");
        WelcomeActivity welcome = Accounts.launchWelcome();
        Dialog login = Accounts.openLogin(welcome);
        // The address is typed in upper case while the stored username is lower case, and the test
        // still expects log-in to succeed.
        Accounts.type(login, R.id.login_email, email.toUpperCase());
        Accounts.type(login, R.id.login_password, "secret1");
        Accounts.click(login.findViewById(R.id.btnLogin));

        Intent home = Accounts.awaitStarted(HomeActivity.class);
        assertEquals(user.getJSONObject("person").getString("objectId"),
                ((User) home.getSerializableExtra("currentUser")).person.objectId);
        // Parse's current user must be the account created above.
        assertEquals(user.getString("objectId"), ParseUser.getCurrentUser().getObjectId());
        // A successful log-in must close the login form.
        assertFalse(login.isShowing());
    }

    @Test
    public void forgotPasswordMailsTheResetLink() throws Exception {
        String email = Backend.newEmail();
        Backend.signUp(email, "secret1", "Cid");
        WelcomeActivity welcome = Accounts.launchWelcome();
        Dialog login = Accounts.openLogin(welcome);
        Accounts.click(login.findViewById(R.id.login_forgot));

        // The forgot-password link opens a MaterialDialog with an input field; the address is set
        // in it directly.
        MaterialDialog forgot = (MaterialDialog) ShadowDialog.getLatestDialog();
        forgot.getInputEditText().setText(email);
        Accounts.click(forgot.getActionButton(DialogAction.POSITIVE));

        // The identity check stops the forgot dialog, which stays the latest until the reply
        // arrives, from matching; only a new dialog with the sent text ends the wait.
        Await.until("reset sent dialog", () -> ShadowDialog.getLatestDialog() != forgot
                && Accounts.contentOf(ShadowDialog.getLatestDialog())
                .equals(welcome.getString(R.string.login_reset_instructions_sent)));
        // The backend appends outgoing mails to a file, so the test polls that file until a mail
        // to this address exists.
        Await.until("reset mail", () -> Backend.mailTo(email) != null);
        assertTrue(Backend.mailTo(email).getString("text").contains("request_password_reset"));
    }

    @Test
    public void logOutFromSettingsReturnsToWelcome() throws Exception {
        String email = Backend.newEmail();
        JSONObject user = Backend.signUp(email, "secret1", "Dee");
        // Leaves a Parse session and a stored user, as a finished log-in would, before settings
        // opens.
        Accounts.logInStored(user);
        EditSettingsActivity settings = Robolectric.buildActivity(EditSettingsActivity.class).setup().get();
        // Waiting for the link first means the later unlink check shows that log-out cleared it,
        // not that it was never set.
        Await.until("installation linked to the person", () -> Backend.installationPerson() != null);
        // An offline map saved under this user; the final assertion needs it gone once another
        // user logs in.
        SUDTileManager.getInstance().saveMapFile("dtdb-dee", "Santiago", new byte[] {1});

        Accounts.click(settings.findViewById(R.id.settings_logout));

        Intent welcome = shadowOf(settings).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // Welcome must be started with CLEAR_TOP so the screens above it close.
        assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
        // The stored user is checked at once, while the Parse log-out and the server steps below
        // are polled because they may end later.
        assertNull(Accounts.storedUserJson());
        Await.until("Parse log-out", () -> ParseUser.getCurrentUser() == null);
        String token = user.getString("sessionToken");
        // The old session token must no longer be accepted by the server.
        Await.until("session revoked", () -> Backend.sessionIsInvalid(token));
        Await.until("installation unlinked", () -> Backend.installationPerson() == null);
        // the next user on this device has their own offline maps, not the ones Dee downloaded
        String next = Backend.newEmail();
        Backend.signUp(next, "secret1", "Fay");
        Dialog login = Accounts.openLogin(Accounts.launchWelcome());
        Accounts.type(login, R.id.login_email, next);
        Accounts.type(login, R.id.login_password, "secret1");
        Accounts.click(login.findViewById(R.id.btnLogin));
        assertEquals("Fay", ((User) Accounts.awaitStarted(HomeActivity.class).getSerializableExtra("currentUser")).name);
        // After the next user logs in, the map saved by the previous user must not be found.
        assertNull(SUDTileManager.getInstance().getMapFile("dtdb-dee"));
    }

    @Test
    public void invalidSessionDialogLogsOutToWelcome() throws Exception {
        String email = Backend.newEmail();
        JSONObject user = Backend.signUp(email, "secret1", "Eve");
        Accounts.logInStored(user);
        // Settings is the screen in front, so it is the one that shows the invalid-session dialog.
        EditSettingsActivity settings = Robolectric.buildActivity(EditSettingsActivity.class).setup().get();
        // The session ends on the server (e.g. revoked from another device)...
        Backend.post("logout", new JSONObject(), user.getString("sessionToken"));
        // ...and the app's next request (here the config refresh every log-in runs) is refused.
        SUDConfiguration.getInstance().updateConfiguration();

        // Polls until the latest dialog is a MaterialDialog whose title is the invalid-session
        // text.
        Await.until("invalid session dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()
                .equals(settings.getString(R.string.invalid_session_title)));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog must log out and send the user to Welcome.
        Accounts.click(dialog.getActionButton(DialogAction.POSITIVE));

        Intent welcome = shadowOf(settings).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertNull(Accounts.storedUserJson());
        Await.until("Parse log-out", () -> ParseUser.getCurrentUser() == null);
    }

    /** Screen steps shared by the account tests. */
    static final class Accounts {
        /**
         * Holds only static steps; no instance is made.
         */
        private Accounts() {
        }

        static WelcomeActivity launchWelcome() {
            return startWelcome().get();
        }

        /** The launcher activity of the manifest, started as the launcher starts it. */
        static ActivityController<WelcomeActivity> startWelcome() {
            // The manifest's launch intent carries the action and category a launcher sends, so
            // Welcome starts as it would on a device.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
            // Runs what setup posted to the main loop, such as an auto-login step, before the
            // caller inspects the screen.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return welcome;
        }

        static Dialog openLogin(WelcomeActivity welcome) {
            Accounts.click(welcome.findViewById(R.id.btn_login));
            Dialog login = ShadowDialog.getLatestDialog();
            // Confirms the latest dialog is the login form and not some other dialog.
            assertNotNull(login.findViewById(R.id.login_email));
            return login;
        }

        /** Accepts the terms screen started from Welcome and hands its result back. */
        static void acceptTerms(WelcomeActivity welcome, Intent terms) {
            // Runs the terms screen with the very intent Welcome started, so the result matches
            // Welcome's request.
            TermsAndConditionsActivity screen = Robolectric.buildActivity(TermsAndConditionsActivity.class, terms).setup().get();
            Accounts.click(screen.findViewById(R.id.btnAccept));
            assertTrue(screen.isFinishing());
            // Delivers the terms screen's result code and data back to Welcome as its activity
            // result.
            shadowOf(welcome).receiveResult(terms, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }

        /** The Parse session and the stored user a finished log-in leaves behind. */
        static void logInStored(JSONObject user) throws Exception {
            // Auto-login from the session leads Welcome to start Home and store the user.
            ParseUser.become(user.getString("sessionToken"));
            ActivityController<WelcomeActivity> welcome = startWelcome();
            awaitStarted(HomeActivity.class);
            // Welcome finished itself when it started Home, so its lifecycle is run to the end
            // here.
            welcome.pause().stop().destroy(); // it finished itself
            assertNotNull(storedUserJson());
        }

        /** A tap; the main loop then runs, as between two taps of a user (ButterKnife debounces clicks until then). */
        static void click(android.view.View view) {
            // performClick returns true only when a click listener is set, so the assertion fails
            // on a view that does nothing.
            assertTrue(view.performClick());
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        /**
         * Sets the text directly; no key events are sent.
         */
        static void type(Dialog dialog, int id, String text) {
            ((TextView) dialog.findViewById(id)).setText(text);
        }

        /**
         * Gives an empty string for a null dialog, a dialog that is not a MaterialDialog, or one
         * without content, so polling comparisons never throw.
         */
        static String contentOf(Dialog dialog) {
            return dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getContentView() != null
                    ? ((MaterialDialog) dialog).getContentView().getText().toString() : "";
        }

        /**
         * Null when no user is stored.
         */
        static String storedUserJson() {
            return Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).getString("current-user", null);
        }

        /**
         * Loops until an intent for cls is found; the queue of activities started for a result
         * must hold one.
         */
        static Intent startedForResult(Activity activity, Class<?> cls) {
            while (true) {
                Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
                if (intent.getComponent().getClassName().equals(cls.getName())) return intent;
            }
        }

        /**
         * The intent is passed out through a one-element array because the lambda cannot assign a
         * local; intents for other activities are taken off the queue and dropped.
         */
        static Intent awaitStarted(Class<?> cls) {
            Intent[] found = new Intent[1];
            Await.until(cls.getSimpleName() + " started", () -> {
                Intent intent;
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (intent.getComponent().getClassName().equals(cls.getName())) {
                        found[0] = intent;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }
    }

    /** Plain REST calls to the local Parse backend, beside the app. */
    static final class Backend {
        /**
         * Mails are read from a file of JSON lines under the PARSE_STATE directory, or under a
         * fixed temp path when that variable is unset.
         */
        static final Path MAILS = Paths.get(System.getenv().getOrDefault("PARSE_STATE", "/tmp/parse-backend"), "parse", "mails.jsonl");

        private Backend() {
        }

        static String newEmail() {
            return "a" + System.nanoTime() + "@example.com";
        }

        /** A user as the app's sign-up makes it (the Cloud Code gives it its Person). */
        static JSONObject signUp(String email, String password, String name) throws Exception {
            // The address serves as both username and email, as the app's sign-up sets them.
            JSONObject body = new JSONObject().put("username", email).put("email", email)
                    .put("password", password).put("displayName", name);
            // Sent without master key or session; the response holds the new objectId and
            // sessionToken.
            JSONObject user = call("POST", "users", body, null, false);
            // The sign-up response is re-read with the master key for the person pointer, which is
            // added to it so callers get id, token and person in one object.
            return user.put("person", get("users/" + user.getString("objectId")).getJSONObject("person"));
        }

        /**
         * Every GET here uses the master key, so ACLs never hide a row from the checks.
         */
        static JSONObject get(String path) throws Exception {
            return call("GET", path, null, null, true);
        }

        /**
         * A POST made as the given session, or as no user when the token is null.
         */
        static JSONObject post(String path, JSONObject body, String sessionToken) throws Exception {
            return call("POST", path, body, sessionToken, false);
        }

        static JSONObject userByEmail(String email) throws Exception {
            String where = java.net.URLEncoder.encode(new JSONObject().put("email", email).toString(), "UTF-8");
            // Takes the first match; when none matches, getJSONObject throws.
            return get("users?where=" + where).getJSONArray("results").getJSONObject(0);
        }

        /** Whether the user's row has an ACL for its owner alone. */
        static boolean ownerOnly(String email) {
            try {
                JSONObject acl = userByEmail(email).getJSONObject("ACL");
                // True only when the ACL has exactly one entry and that entry is keyed by the
                // user's own objectId.
                return acl.length() == 1 && acl.has(userByEmail(email).getString("objectId"));
            } catch (Exception e) {
                // Checked failures are rethrown unchecked, so the method can be called where no
                // exception may be declared.
                throw new AssertionError(e);
            }
        }

        static boolean sessionIsInvalid(String sessionToken) {
            try {
                // A request as that session without the master key; if it succeeds the session is
                // still valid.
                call("GET", "users/me", null, sessionToken, false);
                return false;
            } catch (Exception e) {
                // call puts the status code and the server's body in the message, which is
                // searched here; any other failure counts as a valid session.
                return e.getMessage().contains("209");
            }
        }

        /** The person id the app's installation row on the server points to, or null. */
        static String installationPerson() {
            // The installation has no objectId until it is saved, and then no server row can point
            // anywhere.
            String id = com.parse.ParseInstallation.getCurrentInstallation().getObjectId();
            if (id == null) return null;
            try {
                // optJSONObject gives null when the row has no person.
                JSONObject person = get("classes/_Installation/" + id).optJSONObject("person");
                return person == null ? null : person.getString("objectId");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        static JSONObject mailTo(String email) {
            try {
                // No mail has been written yet, so the poll goes on.
                if (!Files.exists(MAILS)) return null;
                for (String line : Files.readAllLines(MAILS)) {
                    JSONObject mail = new JSONObject(line);
                    // The first mail to the address wins; later ones are not read.
                    if (email.equals(mail.optString("to"))) return mail;
                }
                return null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        static JSONObject call(String method, String path, JSONObject body, String sessionToken, boolean master) throws Exception {
            // The base URL is FeedTestSupport.SERVER, followed by the Parse REST path.
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(FeedTestSupport.SERVER + "/" + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("X-Parse-Application-Id", "sudaapp-dev");
            connection.setRequestProperty("Content-Type", "application/json");
            // The master-key header is sent only when asked for.
            if (master) connection.setRequestProperty("X-Parse-Master-Key", "dev-master-key");
            if (sessionToken != null) connection.setRequestProperty("X-Parse-Session-Token", sessionToken);
            if (body != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // For statuses of 400 and above the body comes from the error stream, since
            // getInputStream would throw.
            java.io.InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = new String(in.readAllBytes(), "UTF-8");
            // The message begins with the status code followed by the body, which sessionIsInvalid
            // relies on.
            if (code >= 400) throw new java.io.IOException(code + " " + text);
            return new JSONObject(text);
        }
    }
}
