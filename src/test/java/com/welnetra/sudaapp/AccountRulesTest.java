/*
 * Robolectric tests of the checks and failure paths on the account screens, using the Accounts and
 * Backend steps from AccountJobsTest. Each test drives Welcome's login or sign-up dialog, or a
 * launch with a dead session, then waits for the error dialog or log-out. Every failure must leave
 * no Parse current user and no Home started, which assertNoHomeStarted checks by draining the
 * started-intent queue.
 */
package com.welnetra.sudaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.parse.ParseUser;
import com.welnetra.sudaapp.AccountJobsTest.Accounts;
import com.welnetra.sudaapp.AccountJobsTest.Backend;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.TermsAndConditionsActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules and error paths the account screens rest on: form checks, server refusals, a dead session at start. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    @Test
    public void wrongPasswordShowsTheServerErrorAndStaysOnWelcome() throws Exception {
        String email = Backend.newEmail();
        Backend.signUp(email, "secret1", "Fay");
        WelcomeActivity welcome = Accounts.launchWelcome();
        Dialog login = Accounts.openLogin(welcome);
        Accounts.type(login, R.id.login_email, email);
        Accounts.type(login, R.id.login_password, "wrong-one");
        Accounts.click(login.findViewById(R.id.btnLogin));

        // The shown text is the login_error string with the server's own message inserted
        // verbatim.
        String shown = welcome.getString(R.string.login_error, "Invalid username/password.");
        // Polls because the server's refusal arrives after the tap returns.
        Await.until("error dialog", () -> Accounts.contentOf(ShadowDialog.getLatestDialog()).equals(shown));
        // The login form stays open under the error dialog so the user can retry.
        assertTrue(login.isShowing());
        assertNull(ParseUser.getCurrentUser());
        assertNoHomeStarted();
    }

    @Test
    public void signUpFormChecksEveryFieldBeforeAskingTheServer() throws Exception {
        String email = Backend.newEmail();
        Dialog signup = openSignup();
        Accounts.type(signup, R.id.signup_username, "abc");
        // Each value should fail: a three-letter name, an address with no "@", and a three-digit
        // password.
        Accounts.type(signup, R.id.signup_email, email.replace("@", " at "));
        Accounts.type(signup, R.id.signup_password, "123");
        Accounts.type(signup, R.id.signup_password_confirmation, "123");
        Accounts.click(signup.findViewById(R.id.btnCreateAccount));

        for (int id : new int[]{R.id.signup_username, R.id.signup_email, R.id.signup_password}) {
            // Index 2 of getCompoundDrawables is the right-hand drawable, where the form puts its
            // error mark.
            assertNotNull(((EditText) signup.findViewById(id)).getCompoundDrawables()[2]);
        }
        // Fixed fields lose their mark; a confirmation that differs is marked.
        Accounts.type(signup, R.id.signup_username, "abcd");
        Accounts.type(signup, R.id.signup_email, email);
        Accounts.type(signup, R.id.signup_password, "1234");
        Accounts.type(signup, R.id.signup_password_confirmation, "12345");
        Accounts.click(signup.findViewById(R.id.btnCreateAccount));

        // Four letters pass the username check, so its mark is removed on the next attempt.
        assertNull(((EditText) signup.findViewById(R.id.signup_username)).getCompoundDrawables()[2]);
        // "1234" against "12345" differs, so only the confirmation is marked.
        assertNotNull(((EditText) signup.findViewById(R.id.signup_password_confirmation)).getCompoundDrawables()[2]);
        assertTrue(signup.isShowing());
        // No other dialog, such as a progress or error dialog, has opened over the form.
        assertEquals(signup, ShadowDialog.getLatestDialog());
        // The server has no row with the address, so no sign-up request was made.
        assertEquals(0, Backend.get("users?where=" + java.net.URLEncoder.encode(
                new JSONObject().put("email", email).toString(), "UTF-8")).getJSONArray("results").length());
    }

    @Test
    public void signUpMarksAUsernameOfOnlySpacesDotsAndDashes() throws Exception {
        Dialog signup = openSignup();
        // Five characters, yet only spaces, dots and dashes, so the name must still be marked.
        Accounts.type(signup, R.id.signup_username, "- . -");
        Accounts.type(signup, R.id.signup_email, Backend.newEmail());
        Accounts.type(signup, R.id.signup_password, "secret1");
        Accounts.type(signup, R.id.signup_password_confirmation, "secret1");
        Accounts.click(signup.findViewById(R.id.btnCreateAccount));

        assertNotNull(((EditText) signup.findViewById(R.id.signup_username)).getCompoundDrawables()[2]);
        assertTrue(signup.isShowing());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void signUpWithATakenEmailShowsTheServerErrorAndKeepsNoSession() throws Exception {
        String email = Backend.newEmail();
        Backend.signUp(email, "secret1", "Gus");
        Dialog signup = openSignup();
        Accounts.type(signup, R.id.signup_username, "Other Gus");
        Accounts.type(signup, R.id.signup_email, email);
        Accounts.type(signup, R.id.signup_password, "secret2");
        Accounts.type(signup, R.id.signup_password_confirmation, "secret2");
        Accounts.click(signup.findViewById(R.id.btnCreateAccount));

        // The server's refusal message is shown inside the login_error text.
        String shown = RuntimeEnvironment.getApplication().getString(R.string.login_error,
                "Account already exists for this username.");
        Await.until("error dialog", () -> Accounts.contentOf(ShadowDialog.getLatestDialog()).equals(shown));
        assertNull(ParseUser.getCurrentUser());
        assertNoHomeStarted();
    }

    @Test
    public void sessionEndedOnTheServerAtStartLogsOutAndLeavesTheLoginOptions() throws Exception {
        JSONObject user = Backend.signUp(Backend.newEmail(), "secret1", "Hal");
        ParseUser.become(user.getString("sessionToken"));
        // Ending the session on the server leaves the token set on the client, as a revocation
        // elsewhere would.
        Backend.post("logout", new JSONObject(), user.getString("sessionToken"));

        WelcomeActivity welcome = Accounts.launchWelcome();

        // Welcome's start-up check must notice the dead session and log out of Parse.
        Await.until("Parse log-out", () -> ParseUser.getCurrentUser() == null);
        // The loading dialog shown during that check must close.
        Await.until("loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNoHomeStarted();
        assertFalse(welcome.isFinishing());
        // Welcome stays open and its login form still opens.
        assertNotNull(Accounts.openLogin(welcome));
    }

    /**
     * Launches Welcome, taps sign-up, accepts the terms and returns the sign-up form Welcome then
     * shows.
     */
    private static Dialog openSignup() {
        WelcomeActivity welcome = Accounts.launchWelcome();
        Accounts.click(welcome.findViewById(R.id.btn_signup));
        Accounts.acceptTerms(welcome, Accounts.startedForResult(welcome, TermsAndConditionsActivity.class));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Takes every queued started intent off the queue and fails if any is for Home.
     */
    private static void assertNoHomeStarted() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(intent.getComponent().getClassName().equals(HomeActivity.class.getName()));
        }
    }
}
