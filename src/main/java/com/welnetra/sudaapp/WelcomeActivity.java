/*
 * Entry screen that either resumes a stored session or offers sign-in options. onCreate sets
 * default preferences, gives Mixpanel a random distinct id, records the first launch and then
 * calls checkCurrentUser. With a stored User it goes straight to makeLogin; otherwise it starts
 * the app intro, reloads the Parse user through setupParse and applies US units when the locale
 * matches. The sign-up, Google and Facebook buttons go through TermsAndConditionsActivity first,
 * and its result in onActivityResult picks the login path. Successful logins end in doLogin, which
 * reruns setupParse and so reaches makeLogin. makeLogin opens HomeActivity or DeepLinkActivity and
 * finishes this screen. shouldKillFirstTime links makeLogin to onDestroy.
 */
package com.welnetra.sudaapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;
import com.welnetra.sudaapp.activities.AppIntroActivity;
import com.welnetra.sudaapp.activities.BaseFragmentActivity;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.TermsActivity;
import com.welnetra.sudaapp.activities.TermsAndConditionsActivity;
import com.welnetra.sudaapp.callbacks.LoginCallback;
import com.welnetra.sudaapp.callbacks.SUDUserCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.ui.component.dialogs.LoginDialog;
import com.welnetra.sudaapp.ui.component.dialogs.SignupDialog;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * LoginDialog and SignupDialog receive this activity as their second argument, and successful
 * logins come back through the overridden doLogin.
 */
public class WelcomeActivity extends BaseFragmentActivity implements LoginCallback {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the Branch init in onStart and the deep-link check in
        // makeLogin read the data of the newest intent instead of the launching one.
        this.setIntent(intent);
        Log.d("TAG", "on-new-intent welcome");
    }
    /**
     * The progress dialog shared by the Facebook and Google flows. Each flow assigns it before
     * starting and dismisses it in both callbacks.
     */
    MaterialDialog dialog;

    /**
     * Set to "facebook" or "google" just before the login event is tracked. While it is null, the
     * event property falls back to "email".
     */
    private String loginType;
    /**
     * Flag que indica si se debe resetear al valor first_time
     */
    private boolean shouldKillFirstTime = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        Utils.setDefaultPreferences(this);
        createShortcut();
        // Binding happens after setContentView so the @OnClick handlers attach to views that
        // exist.
        ButterKnife.bind(this);
        configureMixPanel();
        // Reading the flag and then calling setFirstLaunch means the first-open event is tracked
        // on one launch only.
        if (SUDASharedPreferences.isFirstLaunch()) {
            MixpanelManager.track("Registro: usuario abre aplicación por primera vez");
            SUDASharedPreferences.setFirstLaunch();
        }
        checkCurrentUser();
    }

    /**
     * Identifica un id de Mixpanel
     */
    private void configureMixPanel() {
        MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
        // A new random id is generated on every onCreate, so each screen creation identifies as a
        // fresh Mixpanel user until makeLogin updates the data.
        String distinctId = UUID.randomUUID().toString();
        mixpanel.identify(distinctId);
        // When the two ids match, getDistinctId() equals distinctId, and otherwise distinctId is
        // used. Either branch therefore sends the freshly generated id to Branch.
        Branch.getInstance().setRequestMetadata("$mixpanel_distinct_id", mixpanel.getDistinctId()
                .equals(distinctId) ? mixpanel.getDistinctId() : distinctId);
        Map<String, Object> props = new HashMap<>();
        // Registered as a super property so every later Mixpanel event carries the current
        // first_time value.
        props.put("first_time", SUDASharedPreferences.isFirstTime());
        mixpanel.registerSuperPropertiesMap(props);
    }

    private void launchAppIntro() {
        Log.d("AppIntroLog", "showIntro");
        Intent i = new Intent(WelcomeActivity.this, AppIntroActivity.class);
        // Request code 345 is matched in onActivityResult, which tracks the user reaching the
        // login menu when the intro returns.
        startActivityForResult(i, 345);
    }

    /**
     * Assembles an install-shortcut intent for the legacy launcher action. It points at this
     * activity with ACTION_MAIN, the app name, the launcher icon and duplicate set to false.
     */
    private void createShortcut(){
        Intent shortcutIntent = new Intent(getApplicationContext(),WelcomeActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(WelcomeActivity.this, R.drawable.ic_launcher);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        addIntent.putExtra("duplicate", false);
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
    }

    private void checkCurrentUser() {
        User user = SUDUserManager.getInstance().getCurrentUser();
        if (user == null) {
            launchAppIntro();
            // Runs even though no User is stored, so a Parse user that still exists is turned into
            // a User and logged in without showing the menu.
            setupParse();
            checkDefaultUnitMetrics();
        } else {
            // A stored user refreshes its installation in the background. A save error is only
            // reported to Crashlytics and does not stop the login.
            ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        Log.i("ParseInstallation", "UPDATED");

                    } else {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
            makeLogin(user);
            Log.d("TAG", "-- current-user. " + user.name);
        }
    }

    private void checkDefaultUnitMetrics() {
        Locale locale = Utils.getCurrentLocale(context);
        // Only an exact match with Locale.US switches units. For example, en_US gets miles and
        // Fahrenheit, while en_GB or es_US keep the defaults.
        if(locale.equals(Locale.US)){
            // Usa las unidades de millas y fahrenheit
            Utils.setDistanceTypeToMiles();
            Utils.setTemperatureTypeToFahrenheit();
        }
    }

    @Override
    protected void onDestroy() {
        // This flag is still true only if makeLogin never ran. Destroying the menu then clears
        // first_time, re-registers the super property and flushes, so later events stop counting
        // as a first visit.
        if (shouldKillFirstTime) {
            SUDASharedPreferences.setFirstTime(false);
            MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
            Map<String, Object> props = new HashMap<>();
            props.put("first_time", SUDASharedPreferences.isFirstTime());
            mixpanel.registerSuperPropertiesMap(props);
            mixpanel.flush();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Branch is initialised on every start with the current intent's data. The callback only
        // logs the link and its properties.
        Branch.sessionBuilder(WelcomeActivity.this).withCallback(new Branch.BranchUniversalReferralInitListener() {
            @Override
            public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {
                if (error != null) {
                    Log.i("Well BranchTestBed", "branch init failed. Caused by -" + error.getMessage());
                } else {
                    Log.i("Well BranchTestBed", "branch init complete!");
                    if (branchUniversalObject != null) {
                        Log.i("Well BranchTestBed", "title " + branchUniversalObject.getTitle());
                        Log.i("Well BranchTestBed", "CanonicalIdentifier " + branchUniversalObject.getCanonicalIdentifier());
                        Log.i("Well ContentMetaData", "metadata " + branchUniversalObject.getMetadata());
                    }
                    if (linkProperties != null) {
                        Log.i("Well BranchTestBed", "Channel " + linkProperties.getChannel());
                        Log.i("Well BranchTestBed", "control params " + linkProperties.getControlParams());
                    }
                }

            }
        }).withData(getIntent().getData())
                .init();
    }

    private void setupParse() {
        // setupParse can be reached from async login callbacks, so it skips the dialog and the
        // Parse work once the activity is destroyed.
        if (!isDestroyed()) {
            final MaterialDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.dialog_loading));
            // The dialog cannot be cancelled, so the user waits until the installation save and
            // the user lookup finish.
            dialog.setCancelable(false);

            // The link to the previous person is removed before saving. makeLogin puts the link
            // back for whoever ends up logged in.
            ParseInstallation.getCurrentInstallation().remove("person");
            ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if(e!=null){
                        // Se rompió el saveinBackground, hay que reportar esto
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    // This step runs whether or not the save failed, so a save error never blocks
                    // the session check.
                    final ParseUser user = ParseUser.getCurrentUser();
                    if (user != null) {
                        // On failure the Parse session is logged out, so the next launch starts
                        // with no user, and the loading dialog closes on the login options.
                        User.createFromParseObject(user, new DefaultReadyListenerWithFallback<User, Throwable>() {
                            @Override
                            public void onReadyObject(User current) {
                                SUDUserManager.getInstance().setCurrentUser(current);
                                // Dismissal goes through ProgressDialog.dismissDialog with a
                                // SecureDismiss whose method declares IllegalArgumentException.
                                ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
                                    @Override
                                    public void dismissAvoidingError() throws IllegalArgumentException {
                                        dialog.dismiss();
                                    }
                                });
                                // Called after the dialog is dismissed because makeLogin finishes
                                // this activity.
                                makeLogin(current);
                            }

                            @Override
                            public void onFailed(Throwable error) {
                                error.printStackTrace();
                                FirebaseCrashlytics.getInstance().log("User can't fech person");
                                FirebaseCrashlytics.getInstance().recordException(error);
                                ParseUser.logOutInBackground();
                                ProgressDialog.dismissDialog(dialog::dismiss);
                            }
                        }, true);
                    } else {
                        Log.d("TAG", "-- user == null");
                        ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
                            @Override
                            public void dismissAvoidingError() throws IllegalArgumentException {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
        }
    }

    @OnClick(R.id.btn_signup)
    public void onClickSignup(View v) {
        MixpanelManager.track("Registro-Menú: usuario aprieta Registrar con email");
        // Sign-up goes through the terms screen first. Its result returns as TyC_REQ_CODE with
        // afterAction EMAIL_SIGN_UP, which opens SignupDialog.
        TermsAndConditionsActivity.showTermsAndConditions(this, TermsAndConditionsActivity.LoginAction.EMAIL_SIGN_UP);
    }

    @OnClick(R.id.btn_login)
    public void onClickLogin(View v) {
        MixpanelManager.track("Registro-Menú: usuario aprieta Ingresar");

        // The email login button opens LoginDialog directly, without the terms step.
        LoginDialog dialog = new LoginDialog(this, this);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", String.format("-- welcome. request-code: %d, result-code: %d", requestCode, resultCode));
        if (requestCode == Config.ACTIVITY_RESULT_SIGNUP && resultCode == RESULT_OK) {
            // The user in the extras is handed to doLogin, but doLogin ignores it and reloads the
            // user through setupParse.
            doLogin((User) data.getExtras().getSerializable("extra-user"));
        } else if (requestCode == 345) {
            MixpanelManager.track("Registro-Menú: usuario ingresa al menú");
        }  else if (requestCode == TermsAndConditionsActivity.TyC_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                // The terms screen echoes back the action that opened it, and the switch continues
                // that login path only after the terms are accepted.
                TermsAndConditionsActivity.LoginAction action = (TermsAndConditionsActivity.LoginAction) data.getSerializableExtra("afterAction");
                switch (action){
                    case FB_LOGIN:
                        dialog = ProgressDialog.show(this, "", getResources().getString(R.string.dialog_loading));
                        DataManager.getInstance().loginWithFacebook(this, new SUDUserCallback() {
                            @Override
                            public void success(User user) {
                                SUDUserManager.getInstance().setCurrentUser(user);
                                WelcomeActivity.this.loginType = "facebook";
                                dialog.dismiss();
                                // The event name depends on the first_time flag. loginType was set
                                // just above, so the property here is "facebook".
                                if (SUDASharedPreferences.isFirstTime()) {
                                    new MixpanelManager.TrackWith("Registro: usuario ingresa por primera vez")
                                            .addProperty("login_type", loginType != null ? loginType : "email")
                                            .flush();
                                } else {
                                    new MixpanelManager.TrackWith("Registro: usuario hace login exitosamente")
                                            .addProperty("login_type", loginType != null ? loginType : "email")
                                            .flush();
                                }
                                // doLogin leads through setupParse to makeLogin, which opens the
                                // home or deep-link screen.
                                doLogin(user);
                            }

                            @Override
                            public void failure(String errorText) {
                                dialog.dismiss();
                                Log.d("TAG", "error. " + errorText);
                                new MaterialDialog.Builder(WelcomeActivity.this)
                                        .title("SUDA")
                                        .content(R.string.login_error, errorText)
                                        .positiveText(android.R.string.yes)
                                        .theme(Theme.DARK)
                                        .iconRes(R.drawable.ic_alert)
                                        .show();
                            }
                        });
                        break;
                    case GOOGLE_LOGIN:
                        // Configure sign-in to request the user's ID, email address, and basic
                        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken(getString(R.string.firebase_client_id))
                                .requestEmail()
                                .build();

                        // Build a GoogleSignInClient with the options specified by gso.
                        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        // The sign-in result comes back under request code RC_SIGN_IN.
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                        break;
                    case EMAIL_SIGN_IN:
                        // The user accepted the terms for email sign-in, so the login dialog opens
                        // now.
                        LoginDialog dialogIn = new LoginDialog(this, this);
                        dialogIn.show();
                        break;
                    case EMAIL_SIGN_UP:
                        SignupDialog dialog = new SignupDialog(this, this);
                        dialog.show();
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Every other request code is forwarded to ParseFacebookUtils so a Facebook login
            // started through it can complete.
            ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override public void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed. The catch below only logs the
            // status code, so no progress or error dialog appears in that case.
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            dialog = ProgressDialog.show(this, "", getResources().getString(R.string.dialog_loading));

            // The Google account is handed to DataManager. From here the success path mirrors
            // Facebook, with loginType set to "google".
            DataManager.getInstance().loginWithGoogle(WelcomeActivity.this, account, new SUDUserCallback() {
                @Override
                public void success(User user) {
                    SUDUserManager.getInstance().setCurrentUser(user);
                    WelcomeActivity.this.loginType = "google";
                    dialog.dismiss();

                    if (SUDASharedPreferences.isFirstTime()) {
                        new MixpanelManager.TrackWith("Registro: usuario ingresa por primera vez")
                                .addProperty("login_type", loginType != null ? loginType : "email")
                                .flush();

                    } else {
                        new MixpanelManager.TrackWith("Registro: usuario hace login exitosamente")
                                .addProperty("login_type", loginType != null ? loginType : "email")
                                .flush();
                    }
                    doLogin(user);

                }

                @Override
                public void failure(String errorText) {
                    dialog.dismiss();
                    Log.d("SignInGoogle", "error. " + errorText);
                    new MaterialDialog.Builder(WelcomeActivity.this)
                            .title("SUDA")
                            .content(R.string.login_error, errorText)
                            .positiveText(android.R.string.yes)
                            .theme(Theme.DARK)
                            .iconRes(R.drawable.ic_alert)
                            .show();
                }
            });

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.e("SignInGoogle", "signInResult:failed code=" + e.getStatusCode());

        }
    }

    @OnClick(R.id.btn_login_with_google)
    public void loginWithGoogle(){
        MixpanelManager.track("Registro-Menú: usuario aprieta Ingresar con Google");
        // The terms screen comes first, and onActivityResult starts the Google sign-in intent
        // under the GOOGLE_LOGIN case.
        TermsAndConditionsActivity.showTermsAndConditions(this, TermsAndConditionsActivity.LoginAction.GOOGLE_LOGIN);

    }

    @OnClick(R.id.btn_terms)
    public void openTerms(){
        Intent i = new Intent(this, TermsActivity.class);
        // TermsActivity reads the page to show and its title from these two extras.
        i.putExtra("terms-url",getString(R.string.terms_and_conditions_url));
        i.putExtra("title",getString(R.string.terms_and_conditions));
        startActivity(i);
    }

    @OnClick(R.id.btn_login_with_facebook)
    public void loginWithFacebook() {
        MixpanelManager.track("Registro-Menú: usuario aprieta Ingresar con Facebook");
        TermsAndConditionsActivity.showTermsAndConditions(this, TermsAndConditionsActivity.LoginAction.FB_LOGIN);
    }

    /**
     * Pide a Facebook los datos del usuario logueado (id, nombre, género y email).
     */
    private void loadFacebookData(GraphRequest.GraphJSONObjectCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), callback);

        Bundle parameters = new Bundle();
        // Limits the Graph response to these four fields. The callback is invoked when the async
        // request completes.
        parameters.putString("fields", "id,name,gender,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void makeLogin(User user) {
        Log.d("TAG", "ID. " + user.person.objectId + ", name. " + user.name + ", email. " + user.email);
        // Refreshes Mixpanel with the logged-in user's data, replacing the anonymous id set in
        // configureMixPanel.
        SUDUserManager.getInstance().updateMixPanelData();

        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        // Links the installation to the user's person and sets the channels to exactly ["global"],
        // replacing any list saved before.
        parseInstallation.put("person", user.person.getParseObject());
        List<String> channels = new ArrayList<>();
        channels.add("global");
        parseInstallation.put("channels", channels);
        parseInstallation.saveInBackground();

        // Cleared so onDestroy keeps the first_time flag. The login events use that flag to tell a
        // first entry from a repeat one.
        shouldKillFirstTime = false;
        FirebaseCrashlytics.getInstance().setUserId(user.person.objectId);
        // Update the configuration
        SUDConfiguration.getInstance().updateConfiguration();

        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP lets an existing HomeActivity in the task be reused, with the activities above
        // it cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Utils.putCurrentUserToIntent(intent, user);

        // Si la app se abrió con un deep link, se delega en DeepLinkActivity
        if (getIntent() != null) {
            Uri data = getIntent().getData();
            if (data != null) {
                // When the launching intent carried a URI, the home intent is discarded and
                // DeepLinkActivity gets that URI instead, without the user extras or CLEAR_TOP.
                intent = new Intent(this, DeepLinkActivity.class);
                intent.setData(data);
            }
        }


        startActivity(intent);
        // Finishing removes the welcome screen, so back does not return to the login options.
        finish();
    }





    @Override
    public void doLogin(User loggedUser) {
        // The passed user is not used. setupParse reads ParseUser.getCurrentUser() again, builds
        // the User and calls makeLogin.
        setupParse();
    }
}
