/*
 * Checks the failure and repeat-visit paths of the Facebook and Google log-ins with the helpers of
 * SignInJobsTest, in the same order: launch Welcome, accept or close the terms, answer the log-in
 * screen, then wait or drain the looper. A failed or cancelled attempt must leave Welcome open,
 * shown by a MaterialDialog whose text errorShown polls for or by no new screen being started, and
 * the Facebook failures also leave no current ParseUser. A returning Facebook user must reach Home
 * with its stored profile intact.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.rest;
import static com.welnetra.sudaapp.SignInJobsTest.acceptTerms;
import static com.welnetra.sudaapp.SignInJobsTest.answer;
import static com.welnetra.sudaapp.SignInJobsTest.awaitLogin;
import static com.welnetra.sudaapp.SignInJobsTest.facebookLogin;
import static com.welnetra.sudaapp.SignInJobsTest.launchWelcome;
import static com.welnetra.sudaapp.SignInJobsTest.nextForResult;
import static com.welnetra.sudaapp.SignInJobsTest.userRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookLoginStandInActivity;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;
import com.parse.ParseUser;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.TermsAndConditionsActivity;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the Facebook/Google log-ins rest on: declined terms, cancelled sign-ins, a token the
 * backend rejects, and a returning Facebook user whose profile is not overwritten.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    @Test
    public void closingTheTermsStartsNoLogIn() {
        WelcomeActivity welcome = launchWelcome(null);
        welcome.findViewById(R.id.btn_login_with_facebook).performClick();
        ShadowActivity.IntentForResult tyc = nextForResult(welcome, TermsAndConditionsActivity.class);
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, tyc.intent)
                .setup().get();
        // Closing instead of accepting finishes the terms screen with RESULT_CANCELED.
        terms.findViewById(R.id.terms_close).performClick();
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(terms).getResultCode());

        shadowOf(welcome).receiveResult(tyc.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The most recent started entry is still the terms screen, so Welcome opened no log-in
        // after the cancel.
        assertEquals("the terms are the last screen opened", tyc.intent.getComponent(),
                shadowOf(welcome).getNextStartedActivity().getComponent());
    }

    @Test
    public void cancelledFacebookLogInShowsAnErrorAndStays() {
        WelcomeActivity welcome = launchWelcome(null);
        acceptTerms(welcome, R.id.btn_login_with_facebook, TermsAndConditionsActivity.LoginAction.FB_LOGIN);
        // Neither id nor token is answered; Welcome must then show an error containing "User
        // cancelled".
        answer(welcome, facebookLogin(welcome, null, null), FacebookLoginStandInActivity.class);

        Await.until("the log-in error", errorShown("User cancelled"));
        assertFalse(welcome.isFinishing());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void facebookTokenTheBackendRejectsShowsItsError() {
        WelcomeActivity welcome = launchWelcome(null);
        acceptTerms(welcome, R.id.btn_login_with_facebook, TermsAndConditionsActivity.LoginAction.FB_LOGIN);
        String id = "fb" + System.nanoTime();
        // A fresh id with an expired- token; the error shown must carry the backend's rejection
        // text "auth data is invalid".
        answer(welcome, facebookLogin(welcome, id, "expired-" + id), FacebookLoginStandInActivity.class);

        Await.until("the log-in error", errorShown("auth data is invalid"));
        assertFalse(welcome.isFinishing());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void cancelledGoogleSignInStaysQuietly() {
        WelcomeActivity welcome = launchWelcome(null);
        acceptTerms(welcome, R.id.btn_login_with_google, TermsAndConditionsActivity.LoginAction.GOOGLE_LOGIN);
        ShadowActivity.IntentForResult signIn = nextForResult(welcome, SignInStandInActivity.class);
        // A copy of the request with no account added: the user backs out of Google sign-in.
        answer(welcome, new Intent(signIn.intent), SignInStandInActivity.class);
        // Lets Welcome handle the result before anything is checked, since nothing here is
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();

        // login_error formatted with an empty argument is the fixed part of the error message; no
        // showing dialog may contain it.
        assertFalse(errorShown(welcome.getString(R.string.login_error, "")).getAsBoolean());
        assertFalse(welcome.isFinishing());
        // The latest started screen is still the sign-in screen, so nothing followed the cancel.
        assertEquals(signIn.intent.getComponent(), shadowOf(welcome).getNextStartedActivity().getComponent());
    }

    @Test
    public void returningFacebookUserKeepsItsProfile() throws Exception {
        String id = "fb" + System.nanoTime();
        String email = id + "@example.com";
        // Creates the Facebook user through the REST API beforehand, as if an earlier log-in had
        // stored the name "Ana Before".
        JSONObject facebook = new JSONObject().put("id", id).put("access_token", "test-" + id);
        rest("POST", "/users", new JSONObject().put("authData", new JSONObject().put("facebook", facebook))
                .put("displayName", "Ana Before").put("username", email).put("email", email).toString());

        WelcomeActivity welcome = launchWelcome(null);
        acceptTerms(welcome, R.id.btn_login_with_facebook, TermsAndConditionsActivity.LoginAction.FB_LOGIN);
        Intent login = facebookLogin(welcome, id, null);
        // The log-in now offers another name; the row must keep "Ana Before", so a known Facebook
        // id logs in without its profile being rewritten.
        login.putExtra(FacebookLoginStandInActivity.EXTRA_NAME, "Ana After");
        answer(welcome, login, FacebookLoginStandInActivity.class);

        assertEquals(HomeActivity.class.getName(), awaitLogin(welcome).getComponent().getClassName());
        assertEquals("Ana Before", userRow(email).getString("displayName"));
    }

    /**
     * Returns a predicate, so each poll reads the latest dialog again; it holds only for a showing
     * MaterialDialog whose content view exists and contains the text, and the null check covers
     * dialogs without one.
     */
    private static BooleanSupplier errorShown(String text) {
        return () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().contains(text);
    }
}
