/*
 * Runs the app's settings screen, where the user picks distance and temperature units, opens other
 * screens and sessions, links Facebook, logs out and toggles a GPX debug mode. postCreate fills
 * the labels from the SharedPreferences that it stores in settings. Each unit setter writes a
 * string key to settings, and its click handler then refreshes the matching label. The debug-mode
 * switch is filled from SUDConfiguration, then updated from the Parse installation in the
 * background, and it stays disabled while that fetch or a save is in progress. onResume
 * re-evaluates the Facebook label and the power-save icon, because the user may have changed
 * either one on another screen.
 */
package com.welnetra.sudaapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cocosw.bottomsheet.BottomSheet;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.BuildConfig;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.WelcomeActivity;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.Locale;

public class EditSettingsActivity extends BaseToolbarActivity {

    @BindView(R.id.tvVersion)
    TextView tvVersion;

    @BindView(R.id.sc_debug_mode)
    SwitchCompat scDebugMode;

    @BindView(R.id.settings_powersave_icon_state)
    AppCompatImageView ivPowersaveState;

    @BindView(R.id.settings_invite)
    RelativeLayout layoutInvite;

    @BindView(R.id.settings_maps_offline)
    RelativeLayout rlMapsOffline;

    @BindView(R.id.settings_powersave)
    RelativeLayout rlPowerSave;

    @BindView(R.id.rlDebugMode)
    RelativeLayout rlDebugMode;

    @BindView(R.id.tvSettingsFind)
    TextView tvSettingFind;

    /**
     * Assigned only in postCreate, so every setter and logout() that edits it depends on
     * postCreate having run first.
     */
    SharedPreferences settings;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_edit_settings;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        User currentUser = Utils.getCurrentUserFromActivity(this);

        // The invite row is shown only when the current user signed in through Facebook; every
        // other user never sees it.
        layoutInvite.setVisibility(currentUser.connectedFromFacebook() ? View.VISIBLE : View.GONE);

        settings = Utils.getSharedPreferences(this);
        refreshDistanceTextView();
        refreshTemperatureTextView();

        // The version name is written out here; the build number and the feedback subject's
        // version come from BuildConfig.
        StringBuilder version = new StringBuilder();
        version.append("version: ");
        version.append("2.0.1");
        version.append("-Build-");
        version.append(BuildConfig.VERSION_CODE);
        version.append(".");
        tvVersion.setText(version.toString());

        refreshDebugMode();
    }

    /**
     * Shows the debug row only when SUDConfiguration allows GPX debug mode. The switch first shows
     * the locally stored value, then shows the installation's stored value once the fetch returns.
     */
    public void refreshDebugMode() {
        if(SUDConfiguration.getInstance().isGPXDebugModeEnabled()) {
            rlDebugMode.setVisibility(View.VISIBLE);

            boolean debugMode = SUDConfiguration.getInstance().isGPXDebugMode();
            scDebugMode.setChecked(debugMode);
            // The switch is disabled until the background fetch finishes, so the user cannot
            // toggle a value that may be overwritten in a moment.
            scDebugMode.setEnabled(false);

            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    // On a fetch error the switch keeps the local value. It is re-enabled whether
                    // or not the fetch succeeded.
                    if(e == null) {
                        boolean debugMode = parseObject.getBoolean("debugMode");
                        scDebugMode.setChecked(debugMode);
                    }

                    scDebugMode.setEnabled(true);
                }
            });
        } else {
            rlDebugMode.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btDebugModeInfo)
    public void showInfoDebugMode() {
        Utils.getDebugModeInfoDialog(this).show();
    }

    @OnCheckedChanged(R.id.sc_debug_mode)
    public void onCheckedChanged(SwitchCompat button, boolean value) {
        // The switch is disabled until setGPXDebugMode reports back. Both the success and the
        // failure callback re-enable it, but neither one reverts the checked state.
        scDebugMode.setEnabled(false);
        SUDConfiguration.getInstance().setGPXDebugMode(value, new DefaultReadyListenerWithFallback<Boolean, Throwable>() {
            @Override
            public void onReadyObject(Boolean result) {
                scDebugMode.setEnabled(true);
            }

            @Override
            public void onFailed(Throwable reason) {
                scDebugMode.setEnabled(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateFacebookButton();
        updatePowerSaveIconState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Parse's Facebook utilities receive every activity result, so that a Facebook link
        // started from buttonFind can finish when control returns here.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the my-data screen that carries the show-deleted extra opens the
        // deleted-account dialog; other results are ignored.
        if (requestCode == MyDataActivity.REQUEST_MY_DATA && resultCode == RESULT_OK) {
            if (data.hasExtra("show-deleted")) {
                new MaterialDialog.Builder(context)
                        .title(R.string.account_deleted_title)
                        .content(R.string.account_deleted_message)
                        .positiveText(AppController.getInstance().getString(android.R.string.ok))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                logout();
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        }
    }

    @OnClick(R.id.settings_notifications)
    void buttonNotifications() {
        // Records an analytics event before the notifications screen opens.
        new MixpanelManager.TrackWith("Ajustes: usuario aprieta notificaciones").flush();
        Intent intent = new Intent(this, EditNotificationsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.settings_maps_offline)
    public void openOfflineMaps() {
        Intent intent = new Intent(getContext(), MapOfflineListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.settings_blacklist)
    public void buttonBlackList() {
        Intent intent = new Intent(this, BlackListUsersActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.settings_terms)
    public void buttonTerms(View view) {
        Intent intent = new Intent(this, TermsActivity.class);
        String url = getString(R.string.terms_and_conditions_url);
        intent.putExtra("terms-url", url);
        intent.putExtra("title", getString(R.string.terms_and_conditions));
        startActivity(intent);
    }

    @OnClick(R.id.settings_help)
    public void openHelp() {
        new MixpanelManager.TrackWith("Ajustes: usuario aprieta c\u00f3mo usar").flush();
        // Records that help has been viewed before the help screen opens.
        SUDASharedPreferences.saveHelpViewed();

        Intent intent = new Intent(this, AppSudaHelpActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.settings_find)
    public void buttonFind(View view) {
        // A linked user goes straight to friend search with the current user in the intent.
        // Otherwise the user is asked to link Facebook first.
        if (ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())) {
            Intent intent = new Intent(this, FindFriendsActivity.class);
            Utils.putCurrentUserToIntent(intent, Utils.getCurrentUserFromActivity(this));
            startActivity(intent);
        } else {
            new MaterialDialog.Builder(context)
                    .title(R.string.facebook_link_button_text)
                    .content(R.string.facebook_link_dialog_text)
                    .theme(Theme.DARK)
                    .positiveText(R.string.facebook_link_positive_button)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The progress dialog stays up while the link request runs. Both
                            // callbacks dismiss it, but only while the activity is not destroyed,
                            // because dismissing a dialog of a destroyed activity can fail.
                            final MaterialDialog progress = ProgressDialog.show(context, null, R.string.loading);
                            DataManager.getInstance().linkCurrentUserWithFacebook(EditSettingsActivity.this, new DefaultReadyListenerWithFallback<Boolean, String>() {
                                @Override
                                public void onReadyObject(Boolean isNewUser) {
                                    if (!isDestroyed()) {
                                        if (progress != null && progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                    }

                                    // Relabels the row after a successful link, so it now offers
                                    // friend search.
                                    updateFacebookButton();
                                }

                                @Override
                                public void onFailed(String errorMessage) {
                                    if (!isDestroyed()) {
                                        if (progress != null && progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                    }

                                    // The error dialog relabels the row when it is dismissed, so
                                    // the label matches the actual link state after a failed
                                    // attempt.
                                    new MaterialDialog.Builder(context)
                                            .title("Error")
                                            .iconRes(R.drawable.ic_alert)
                                            .content(errorMessage)
                                            .theme(Theme.DARK)
                                            .positiveText(android.R.string.ok)
                                            .dismissListener(dialogInterface -> updateFacebookButton())
                                            .show();
                                }
                            });
                        }
                    })
                    .show();
        }
    }

    @OnClick(R.id.settings_invite)
    public void onClickInvite(View v) {
        new MixpanelManager.TrackWith("Ajustes: usuario aprieta invita a tus amigos").flush();
        // The package name is formatted into the link resource, and that link is then formatted
        // into the body text that is shared as plain text through a chooser.
        String appLinkUrl = getString(R.string.invite_to_suda_link, "com.welnetra.sudaapp");
        String body = getString(R.string.invite_to_suda_body, appLinkUrl);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, body);
        share.putExtra(Intent.EXTRA_TITLE, getString(R.string.invite_to_suda_title));
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_to_suda_subject));
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, getResources().getText(R.string.invite_to_suda_title)));
    }

    @OnClick(R.id.settings_logout)
    public void logout() {
        // Clears the user-scoped preferences and tracks the logout event before SUDUserManager
        // ends the session.
        SharedPreferences sharedPreferences = SUDASharedPreferences.getSharedPreferences(SUDASharedPreferences.TypeSharedPreference.TYPE_USER);
        sharedPreferences.edit().clear().commit();

        MixpanelManager.track("Sesi\u00f3n: usuario hace logout");

        SUDUserManager.getInstance().logout();

        // The activity's own settings, including the unit and language choices, are cleared as
        // well, so the next user starts from the defaults.
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();

        SUDASharedPreferences.setFirstTime(false);

        Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
        // Together with finishAffinity(), these flags leave the welcome screen as the only screen
        // of the app still open.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finishAffinity();
    }

    @OnClick(R.id.settings_distance)
    public void buttonDistance(View view) {
        new BottomSheet.Builder(this)
                .title(getResources().getString(R.string.select_unit_of_measure))
                .sheet(R.menu.menu_distance_type)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any sheet item that matches neither case leaves the stored value
                        // unchanged, but the label is still refreshed.
                        switch (which) {
                            case R.id.distance_kilometers:
                                setDistanceTypeToKilometers();
                                break;
                            case R.id.distance_miles:
                                setDistanceTypeToMiles();
                                break;
                        }
                        refreshDistanceTextView();
                    }
                }).show();
    }

    @OnClick(R.id.settings_temperature)
    public void buttonTemperature(View view) {
        new BottomSheet.Builder(this)
                .title(getResources().getString(R.string.select_unit_of_measure))
                .sheet(R.menu.menu_temperature_type)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The sheet offers only Celsius and Fahrenheit, although the label can
                        // also show Kelvin if that value is already stored.
                        switch (which) {
                            case R.id.temperature_celsius:
                                setTemperatureTypeToCelsius();
                                Log.d("typed", "celsius");
                                break;
                            case R.id.temperature_fahrenheit:
                                setTemperatureTypeToFahrenheit();
                                Log.d("typed", "fahrenheit");
                                break;
                        }
                        Log.d("refreshing", "temperature");
                        refreshTemperatureTextView();
                    }
                }).show();
    }

    @OnClick(R.id.settings_powersave)
    public void requestOrOpenPowerSave() {
        // The toast is posted 200 ms later, after the system settings screen has been opened. The
        // icon is updated by onResume when the user comes back.
        Utils.showPowerSaveSystemSettingForSuda(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.powersave_instrucctions, Toast.LENGTH_LONG).show();
            }
        }, 200);
    }

    @OnClick(R.id.settings_maps)
    public void openMapAtribution() {
        Locale currentLocale = Utils.getCurrentLocale(context);

        Intent intent = new Intent(this, TermsActivity.class);
        // The locale's language code is put into the query; for an English locale the URL ends in
        // "?lang=en".
        String url = String.format("https://tiles-info.example/tiles/about?lang=%s", currentLocale.getLanguage());
        intent.putExtra("terms-url", url);
        intent.putExtra("title", getString(R.string.settings_maps));
        startActivity(intent);
    }

    @OnClick(R.id.settings_my_data)
    public void openMyData() {
        MyDataActivity.startMyData(this);
    }

    @OnClick(R.id.settings_feedback)
    public void buttonSendFeedback(View view) {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
        // The subject joins the current user's name with VERSION_NAME, for example "Suda Feedback
        // - User: Ana Version: 2.0.1".
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Suda Feedback - User: " + SUDUserManager.getInstance().getCurrentUser().name + " Version: " + BuildConfig.VERSION_NAME);

        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }


    public void refreshDistanceTextView() {
        TextView distanceTextView = (TextView) findViewById(R.id.settings_distance_text);
        distanceTextView.setText(DistanceUtils.getDistanceTypeLabel(getBaseContext()));
    }

    public void refreshTemperatureTextView() {
        TextView temperatureTextView = (TextView) findViewById(R.id.settings_temperature_text);
        // The checks run in a fixed order. If the stored type matches none of the three, the label
        // keeps whatever text it had before.
        if (Utils.isTemperatureTypeCelsius(getBaseContext())) {
            temperatureTextView.setText(R.string.celsius);
        } else if (Utils.isTemperatureTypeFahrenheit(getBaseContext())) {
            temperatureTextView.setText(R.string.fahrenheit);
        } else if (Utils.isTemperatureTypeKelvin(getBaseContext())) {
            temperatureTextView.setText(R.string.kelvin);
        }
    }

    /**
     * The distance and temperature setters each write one string key with commit(), which saves
     * synchronously, so the refresh that follows reads the new value.
     */
    public void setDistanceTypeToKilometers() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("distance_type", "kilometers");
        editor.commit();
    }

    public void setDistanceTypeToMiles() {

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("distance_type", "miles");
        editor.commit();
    }


    public void setTemperatureTypeToCelsius() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("temperature_type", "celsius");
        editor.commit();
    }

    public void setTemperatureTypeToFahrenheit() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("temperature_type", "fahrenheit");
        editor.commit();
    }

    public void setTemperatureTypeTokelvin() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("temperature_type", "kelvin");
        editor.commit();
    }

    private void updateFacebookButton() {
        // The row shows "find friends" when the Parse user is linked to Facebook and the link
        // prompt otherwise. buttonFind uses the same check to decide what a tap does.
        tvSettingFind.setText(ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()) ? R.string.settings_find_friends : R.string.facebook_link_button_text);
    }

    private void updatePowerSaveIconState() {
        // A check icon means the app is already exempt from power saving, and a warning icon means
        // it is not.
        ivPowersaveState.setImageResource(Utils.isSudaWhiteListed(this) ? R.drawable.ic_check : R.drawable.ic_warning);
    }

    /**
     * The language is saved, applied to the application context, and the screen is restarted with
     * the current user in the intent so that its text loads in the new language.
     */
    public void setLanguageToEnglish() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("language", "english");
        editor.commit();
        Utils.updateToEnglish(getApplicationContext());
        Intent intent = new Intent(this, EditSettingsActivity.class);
        Utils.putCurrentUserToIntent(intent, Utils.getCurrentUserFromActivity(this));
        startActivity(intent);
        finish();
    }

    /**
     * The Spanish version follows the same steps as the English one: save the value, apply the
     * locale, restart this screen with the current user and finish the old instance.
     */
    public void setLanguageToSpanish() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("language", "spanish");
        editor.commit();
        Utils.updateToSpanish(getApplicationContext());

        Intent intent = new Intent(this, EditSettingsActivity.class);
        Utils.putCurrentUserToIntent(intent, Utils.getCurrentUserFromActivity(this));
        startActivity(intent);
        finish();
    }
}
