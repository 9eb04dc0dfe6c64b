/*
 * Runs the main tabbed screen for a signed-in user. onCreate first resolves the current user
 * through isUserPersonLogged. If that succeeds, it inflates the layout, builds five fragment tabs
 * in loadUI, forwards any deeplink, brings a running recorder forward, and asks for location and
 * then notification permission; otherwise it sends the user to WelcomeActivity and finishes. The
 * fields ready, currentTab and previousTab are shared by onTabChanged, onClick and onBackPressed,
 * and tab indexes 0 to 4 (home, search, record, notifications, profile) follow the addTab order. A
 * broadcast receiver, WorkManager observers and EventBus subscribers keep the notification badge
 * and the upload snackbars current, and onActivityResult relays results to the fragments and
 * switches tabs by result code.
 */
package com.welnetra.sudaapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.WelcomeActivity;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.ParseErrorHandler;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.challenges.ChallengeLoginContract;
import com.welnetra.sudaapp.models.challenges.LoginResult;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.events.StartPublishingActivityEvent;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.ui.component.FragmentTabHost;
import com.welnetra.sudaapp.ui.fragments.HomeCollectionFragment;
import com.welnetra.sudaapp.ui.fragments.NotificationsFragment;
import com.welnetra.sudaapp.ui.fragments.ProfileBindingFragment;
import com.welnetra.sudaapp.ui.fragments.RecordFragment;
import com.welnetra.sudaapp.ui.fragments.finder.FinderFragment;
import com.welnetra.sudaapp.utils.BroadcastReceiverUtils;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;

import io.github.tonnyl.whatsnew.WhatsNew;
import io.github.tonnyl.whatsnew.item.WhatsNewItem;
import io.github.tonnyl.whatsnew.util.PresentationOption;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseFragmentActivity implements TabHost.OnTabChangeListener, View.OnClickListener {
    /**
     * Each tab key is used three ways: as the TabSpec id that onTabChanged receives, as the tag on
     * the indicator view that onClick switches on, and as the fragment tag that onBackPressed
     * looks up.
     */
    private static final String TAB_RECORD = "tab-record";
    public static final String TAB_HOME = "tab-home";
    public static final String TAB_SEARCH = "tab-search";
    public static final String TAB_NOTIFICATIONS = "tab-notifications";
    public static final String TAB_PROFILE = "tab-profile";

    /**
     * Indicator icons that onTabChanged swaps between their on and off drawables; they stay null
     * until loadUI runs.
     */
    private AppCompatImageView tabHome;
    private AppCompatImageView tabSearch;
    private AppCompatImageView tabRecord;
    private AppCompatImageView tabNotifications;
    private AppCompatImageView tabProfile;

    /**
     * Badge shown over the notifications tab; updateCounter hides it for a count of zero.
     */
    private RelativeLayout tabNotificationsWrapper;
    private TextView tabNotificationsCount;

    private FragmentTabHost tabHost;
    /**
     * Becomes true only after loadUI has assigned every icon field. addTab can fire onTabChanged
     * while later icons are still null, so the listener returns early until this is set.
     */
    private boolean ready;
    /**
     * Starts at TAB_HOME to match the first tab added. previousTab keeps the value from before the
     * last change and is only used in logs.
     */
    private String currentTab = TAB_HOME;
    private String previousTab;

    /**
     * Result of the login check. onDestroy and onBackPressed act on views and receivers only when
     * this is true, because the UI is never built otherwise.
     */
    private boolean isLogged;
    private boolean sessionLoggedStarted = false;

    private Snackbar snackbarPublish;
    private CoordinatorLayout placeSnackbar;
    /**
     * Makes the tag-based WorkManager observer attach only once, even though onResume runs many
     * times over the activity's life.
     */
    private boolean tagActivitiesObserved = false;


    /**
     * Launcher for the challenge login contract, exposed through getTokenResult so other
     * components can start it with a Bundle.
     */
    ActivityResultLauncher<Bundle> tokenResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Deeplink", "onCreate ");
        // The Activity Result API requires registration before the activity is started, so this
        // call must stay in onCreate and ahead of the asynchronous login check.
        tokenResult = registerForActivityResult(new ChallengeLoginContract(), SudaChallenge.getCallback());

        // The callback runs at once when a user is already cached, or later once the Parse user
        // has been converted. The layout and everything that depends on it are therefore set up
        // inside the callback.
        isUserPersonLogged((isLogged) -> {
            HomeActivity.this.isLogged = isLogged;
            if (isLogged) {
                setContentView(R.layout.activity_home);
                loadUI();

                // A null savedInstanceState means a fresh launch. The session event and deeplink
                // forwarding then happen once, not again when the activity is recreated.
                if (savedInstanceState == null) {
                    new MixpanelManager.TrackWith("Sesión: usuario inicia sesión logeado")
                            .addProperty("current_subscribed_challenges_object_ids",
                                    SUDChallengeStore.getInstance().getCurrentMineNotCompletedAndCompletedChallengesObjectIds()
                            )
                            .flush();

                    openDeeplink(getIntent());
                    Log.d("Deeplink", "onCreate Intent data : " + getIntent().getData());

                } else {
                    Log.d("Deeplink", "savedInstanceState not null: " + savedInstanceState.toString());
                }

                // Runs on fresh and restored launches alike, so an in-progress recording comes
                // back to the front either way.
                restoreIfRunningActivity();

                // Geofencing and the first location fix wait until the location permission flow
                // completes.
                new PermissionManager.RunWith(this)
                        .requestingLocationPermission()
                        .showPreviousRationale(true)
                        .withExplainText(getString(R.string.home_feed_location_permnission_explain))
                        .withSettingText(getString(R.string.permission_from_settings))
                        .run(this::afterCheckPermissions);

            } else {
                // Without a user, the home UI is never built; the activity sends the user to
                // welcome and removes itself.
                Toast.makeText(this, R.string.must_login_session, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, WelcomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing WelcomeActivity instance and clears
                // activities above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                this.finish();
            }
        });


    }

    /**
     * Runs after location permission is granted. It broadcasts the geofencing start action and
     * saves a single location fix to preferences, then asks for notification permission only when
     * it is not yet granted; granting it shows a toast.
     */
    private void afterCheckPermissions() {
        BroadcastReceiverUtils.sendBroadcastCompat(this, new Intent("com.welnetra.sudaapp.location.START_GEOFENCING"));
        SmartLocation.with(this).location().oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                SUDASharedPreferences.saveLastLocation(location.getLatitude(), location.getLongitude());
            }
        });
        if (!new PermissionManager(this).isPostNotificationPermissionGranted()) {
            new PermissionManager.RunWith(this)
                    .requestPostNotificationPermission()
                    .withExplainText(R.string.permission_rationale_notifications)
                    .withSettingText(R.string.permission_from_settings)
                    .showPreviousRationale(true)
                    .run(() ->
                    {
                        Toast.makeText(this, R.string.published_notification_ticker, Toast.LENGTH_SHORT).show();
                    });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // While the recorder is running, an incoming deeplink is not opened; the recording screen
        // is brought forward instead.
        if (!SUDLocalActivityStore.getInstance().isActivityRecorderRunning()) {
            Log.d("Deeplink", "onNewIntent Intent data: " + getIntent().getData());
            openDeeplink(intent);
        } else {
            restoreIfRunningActivity();
        }
    }

    /**
     * Hands the intent's data URI to DeepLinkActivity in a new task, with a flag extra asking for
     * a new session. An intent without data is only logged.
     */
    private void openDeeplink(Intent intent) {
        if (intent.getData() != null) {
            Log.d("Deeplink", "openDeeplink Intent data open: " + getIntent().getData());
            Intent deeplinkIntent = new Intent(getContext(), DeepLinkActivity.class);
            deeplinkIntent.putExtra("branch_force_new_session", true);
            deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            deeplinkIntent.setData(intent.getData());
            startActivity(deeplinkIntent);
        } else {
            Log.d("Deeplink", "openDeeplink Nada");
        }

    }

    /**
     * If the user manager has no cached user, a User is built from the current ParseUser. Success
     * caches that user and reports true; failure records the exception to Crashlytics and reports
     * false. A cached user reports true at once.
     */
    public void isUserPersonLogged(DefaultReadyListener<Boolean> listener) {

        if (SUDUserManager.getInstance().getCurrentUser() == null) {
            User.createFromParseObject(ParseUser.getCurrentUser(), new DefaultReadyListenerWithFallback<User, Throwable>() {
                @Override
                public void onReadyObject(User user) {
                    SUDUserManager.getInstance().setCurrentUser(user);
                    listener.onReadyObject(true);
                }

                @Override
                public void onFailed(Throwable e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    listener.onReadyObject(false);
                }
            });
        } else {
            listener.onReadyObject(true);
        }

    }

    /**
     * Requires setContentView(R.layout.activity_home) to have run and the current user to be set,
     * because the profile tab arguments dereference that user's person.
     */
    private void loadUI() {
        Log.d("HomeActivity", "loadUI");
        this.placeSnackbar = findViewById(R.id.placeSnackbar);
        this.tabHost = findViewById(android.R.id.tabhost);
        // The FragmentTabHost must be set up with the fragment manager and content container
        // before any tab is added.
        this.tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        TabWidget tabWidget = this.tabHost.getTabWidget();
        FrameLayout tabContent = this.tabHost.getTabContentView();
        TextView[] cur = new TextView[tabWidget.getTabCount()];
        for (int j = 0; j < tabWidget.getTabCount(); j++) {
            cur[j] = (TextView) tabWidget.getChildTabViewAt(j);
        }
        // Removes any indicator views already in the layout and hides the static content children,
        // so only the tabs added below are shown.
        tabWidget.removeAllViews();
        for (int i = 0; i < tabContent.getChildCount(); i++) {
            tabContent.getChildAt(i).setVisibility(View.GONE);
        }
        this.tabHost.getTabWidget().setDividerDrawable(null);
        // The listener is set before the tabs are added, which is why onTabChanged checks ready.
        this.tabHost.setOnTabChangedListener(this);

        // TAB HOME
        View homeTabView = createTabView(R.drawable.ic_home_on, TAB_HOME, R.string.tab_menu_home);
        tabHome = homeTabView.findViewById(R.id.tab_icon);
        this.tabHost.addTab(this.tabHost.newTabSpec(TAB_HOME)
                .setIndicator(homeTabView), HomeCollectionFragment.class, null);
        // TAB SEARCH
        View searchTabView = createTabView(R.drawable.ic_search_off, TAB_SEARCH, R.string.tab_menu_explore);
        tabSearch = searchTabView.findViewById(R.id.tab_icon);
        this.tabHost.addTab(this.tabHost.newTabSpec(TAB_SEARCH)
                .setIndicator(searchTabView), FinderFragment.class, null);
        // TAB RECORD
        View recordTabView = createTabView(R.drawable.ic_record_off, TAB_RECORD, R.string.tab_menu_record);
        tabRecord = recordTabView.findViewById(R.id.tab_icon);
        this.tabHost.addTab(this.tabHost.newTabSpec(TAB_RECORD)
                .setIndicator(recordTabView), RecordFragment.class, null);
        // TAB NOTIFICATIONS
        View notificationTabView = createTabView(R.drawable.ic_notification_off, TAB_NOTIFICATIONS, R.string.tab_menu_notifications);
        tabNotifications = notificationTabView.findViewById(R.id.tab_icon);
        this.tabHost.addTab(this.tabHost.newTabSpec(TAB_NOTIFICATIONS)
                .setIndicator(notificationTabView), NotificationsFragment.class, null);
        // TAB NOTIFICATIONS COUNT
        this.tabNotificationsWrapper = notificationTabView.findViewById(R.id.tab_wrapper);
        // The badge stays hidden until a count arrives from updateNotificationsUI or the broadcast
        // receiver.
        tabNotificationsWrapper.setVisibility(View.INVISIBLE);
        this.tabNotificationsCount = notificationTabView.findViewById(R.id.tab_count);
        // TAB PROFILE
        View profileTabView = createTabView(R.drawable.ic_profile_off, TAB_PROFILE, R.string.tab_menu_profile);
        tabProfile = profileTabView.findViewById(R.id.tab_icon);
        // The profile tab opens the current user's own profile, keyed by the person's objectId.
        Bundle args = new Bundle();
        args.putString("personObjectId", SUDUserManager.getInstance().getCurrentUser().person.objectId);
        args.putBoolean("ownProfile", true);
        this.tabHost.addTab(this.tabHost.newTabSpec(TAB_PROFILE).setIndicator(profileTabView), ProfileBindingFragment.class, args);
        // SET LISTENER
        this.tabHost.getTabWidget().getChildAt(0).setOnClickListener(this);
        this.tabHost.getTabWidget().getChildAt(1).setOnClickListener(this);
        this.tabHost.getTabWidget().getChildAt(3).setOnClickListener(this);
        this.tabHost.getTabWidget().getChildAt(4).setOnClickListener(this);
        // Set only after every icon field is assigned, so that onTabChanged can safely touch all
        // five icons.
        this.ready = true;
        Intent intent = getIntent();
        // An intent carrying a non-empty notificationId opens the notifications tab (index 3) and
        // marks that notification shown before the badge is reloaded. If marking fails, the badge
        // is not reloaded here. With no extras at all, the badge is not loaded in this method.
        if (intent.getExtras() != null) {
            String notificationId = intent.getExtras().getString("notificationId", null);
            if (notificationId != null && notificationId.length() > 0) {
                tabHost.setCurrentTab(3);
                Log.d("markShownNotification", "calling for: " + notificationId);
                DataManager.getInstance().markShownNotification(notificationId, new BaseCallback() {
                    @Override
                    public void success() {
                        updateNotificationsUI();
                    }

                    @Override
                    public void failure() {
                    }
                });
            } else {
                updateNotificationsUI();
            }
        }
    }

    /**
     * Gives callers the launcher registered in onCreate; it is null only if read before onCreate
     * runs.
     */
    public ActivityResultLauncher<Bundle> getTokenResult() {
        return tokenResult;
    }

    /**
     * Builds a one-item "what's new" dialog with the DEBUG presentation option, styles it with app
     * colours, and presents it.
     */
    private void changelog() {
        final WhatsNew spotlight = WhatsNew.newInstance(
                new WhatsNewItem(
                        getString(R.string.debug_mode_option),
                        getString(R.string.debug_mode_info), 0));

        spotlight.setPresentationOption(PresentationOption.DEBUG);
        spotlight.setTitleColor(ContextCompat.getColor(this, R.color.light_blue));
        spotlight.setTitleText(getString(R.string.whats_news_title));
        spotlight.setBackgroundColorResource(R.color.suda_blue_dark);
        spotlight.setButtonText(getString(R.string.close_spotlight));
        spotlight.setButtonBackground(ContextCompat.getColor(this, R.color.suda_cyan_light));
        spotlight.setButtonTextColor(ContextCompat.getColor(this, R.color.suda_blue_dark));
        spotlight.setItemTitleColor(ContextCompat.getColor(this, R.color.colorAccent));
        spotlight.setItemContentColor(ContextCompat.getColor(this, R.color.white));
        spotlight.presentAutomatically(this);
    }

    /**
     * Uses the inherited context field. The system prompt is opened only when the app is not
     * already exempt from battery optimizations.
     */
    public void openWhiteListRequest() {
        Intent intent = new Intent();
        String packageName = context.getPackageName();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * Same first two steps as afterCheckPermissions, without the notification permission request.
     */
    public void startLocationTracking() {
        BroadcastReceiverUtils.sendBroadcastCompat(this, new Intent("com.welnetra.sudaapp.location.START_GEOFENCING"));
        SmartLocation.with(this).location().oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                SUDASharedPreferences.saveLastLocation(location.getLatitude(), location.getLongitude());
            }
        });
    }

    /**
     * The analytics property turns a null key into an empty string, while the extra passed to
     * ChallengesActivity keeps the original value, which may be null.
     */
    public void openChallenges(String homeFeedKey) {
        BroadcastReceiverUtils.sendBroadcastCompat(this, new Intent("com.welnetra.sudaapp.location.START_GEOFENCING"));
        new MixpanelManager.TrackWith("Home: usuario aprieta desafíos")
                .addProperty("homefeed_key", homeFeedKey != null ? homeFeedKey : "")
                .flush();

        Intent i = new Intent(this, ChallengesActivity.class);
        i.putExtra("homeFeedKey", homeFeedKey);
        startActivity(i);
    }

    /**
     * If the recorder cannot be started, the tab bar returns to home so the record tab is not left
     * selected.
     */
    private void openRecorder() {
        boolean recorderStarted = RecordActivity.startRecordRouteActivity(this);
        if (!recorderStarted) {
            returnToDiscover();
        }
    }

    /**
     * Acts only while the record tab (index 2) is current; otherwise it does nothing. It first
     * switches back to home, then runs the permission flow and opens the recorder once permissions
     * are granted.
     */
    public void openRecorderAskingForPermission()
    {
        if(tabHost.getCurrentTab() == 2)
        {
            returnToDiscover();
            // The no-argument Handler uses this thread's looper, so the request runs 200 ms later
            // on the main thread, after the tab switch has been handled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new PermissionManager.RunWith(HomeActivity.this)
                            .requestingLocationPermission()
                            .requestingCameraPermission()
                            .requestingReadPermission()
                            .withExplainText(getString(R.string.permission_rationale_record))
                            .withSettingText(getString(R.string.permission_from_settings))
                            .requestingBackgroundLocationPermission()
                            .showPreviousRationale(true)
                            .run(() -> HomeActivity.this.openRecorder());
                }
            }, 200);
        }
    }

    /**
     * Opens the challenges screen only after location permission is granted.
     */
    public void openChallengesPermission(String homeFeedKey) {
        new PermissionManager.RunWith(this)
                .requestingLocationPermission()
                .withExplainText(getString(R.string.permission_rationale_challenge_detail))
                .withSettingText(getString(R.string.permission_from_settings))
                .run(() -> openChallenges(homeFeedKey));
    }

    /**
     * REORDER_TO_FRONT moves an existing recorder activity to the top instead of creating another.
     * Its result comes back through onActivityResult, which acts on resultCode, not on the 12345
     * request code.
     */
    private void restoreIfRunningActivity() {
        if (SUDLocalActivityStore.getInstance().isActivityRecorderRunning()) {
            Intent intent = new Intent(this, RecordActivity.getRecordClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, 12345);
        }
    }

    /**
     * Asks asynchronously for the number of unshown notifications. On error the badge keeps its
     * current value, and the error goes to ParseErrorHandler.
     */
    private void updateNotificationsUI() {
        Log.d("TAG", "-- loading notif count.");
        DataManager.getInstance().countUnshownNotifications(this, new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                Log.d("TAG", "-- notif count. " + count);
                if (e == null) {
                    updateCounter(count);
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * The text is always updated, but the wrapper is shown only for positive counts. For example,
     * a count of 3 shows "3"; a count of 0 sets "0" and hides the wrapper.
     */
    private void updateCounter(int count) {
        tabNotificationsCount.setText(String.valueOf(count));
        if (count > 0) {
            tabNotificationsWrapper.setVisibility(View.VISIBLE);
        } else {
            tabNotificationsWrapper.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Logs the current power-save state and shows it in a toast.
     */
    private void checkPowerSaverMode() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        Log.d("PowerMode", "is active?: " + pm.isPowerSaveMode());
        Toast.makeText(this, "is active?: " + pm.isPowerSaveMode(), Toast.LENGTH_SHORT).show();
        pm.isPowerSaveMode();
    }

    /**
     * Inflates with no parent, so the tab host can attach the view as an indicator. The tag stores
     * the tab key for onClick to read back.
     */
    private View createTabView(int icon, String tabKey, int labelId) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.tab_home, null);
        tabView.setTag(tabKey);
        AppCompatImageView imageView = tabView.findViewById(R.id.tab_icon);
        imageView.setImageResource(icon);
        AppCompatTextView label = tabView.findViewById(R.id.tab_title);
        label.setText(labelId);
        return tabView;
    }


    /**
     * Turns all five icons off, then turns on only the selected one, so exactly one icon is lit.
     * For example, moving from home to search sets previousTab to "tab-home" and currentTab to
     * "tab-search". An unknown id leaves every icon off and leaves currentTab as it was.
     */
    @Override
    public void onTabChanged(String tabId) {
        if (!ready) {
            return;
        }

        tabHome.setImageResource(R.drawable.ic_home_off);
        tabSearch.setImageResource(R.drawable.ic_search_off);
        tabRecord.setImageResource(R.drawable.ic_record_off);
        tabNotifications.setImageResource(R.drawable.ic_notification_off);
        tabProfile.setImageResource(R.drawable.ic_profile_off);

        previousTab = currentTab;
        if (tabId.equals(TAB_HOME)) {
            currentTab = TAB_HOME;
            tabHome.setImageResource(R.drawable.ic_home_on);
            MixpanelManager.track("Principal: usuario aprieta home");

        } else if (tabId.equals(TAB_SEARCH)) {
            currentTab = TAB_SEARCH;
            tabSearch.setImageResource(R.drawable.ic_search_on);
            MixpanelManager.track("Principal: usuario aprieta el buscador");

        } else if (tabId.equals(TAB_RECORD)) {
            currentTab = TAB_RECORD;
            tabRecord.setImageResource(R.drawable.ic_record_on);
            // Sets a static flag on RecordFragment each time the record tab is selected, before
            // the analytics event is sent.
            RecordFragment.openIntent = true;
            MixpanelManager.TrackWith record = new MixpanelManager.TrackWith("Principal: usuario aprieta crear actividad ");
            record.addProperty("is_whitelisted", Utils.isSudaWhiteListed(context));
            record.addProperty("is_powersave_active", Utils.isPowerSaveModeActive(context));
            record.flush();

        } else if (tabId.equals(TAB_NOTIFICATIONS)) {
            currentTab = TAB_NOTIFICATIONS;
            tabNotifications.setImageResource(R.drawable.ic_notification_on);
            MixpanelManager.track("Principal: usuario aprieta ver notificaciones");

        } else if (tabId.equals(TAB_PROFILE)) {
            currentTab = TAB_PROFILE;
            tabProfile.setImageResource(R.drawable.ic_profile_on);
            MixpanelManager.track("Principal: usuario aprieta vista de su perfil");

        }
        Log.d("TAG", "-- tab-changed." + tabId + ", prev. " + previousTab + ", current. " + currentTab);
    }


    @Override
    public void onClick(View view) {
        // Reads the tag set in createTabView. The case indexes below must match the order of the
        // addTab calls in loadUI.
        String clickTabId = (String) view.getTag();
        switch (clickTabId) {
            case TAB_HOME:
                if (tabHost.getCurrentTab() == 0) {
                    Log.d("TAG", "-- tab home again");
                    // Tapping the tab that is already selected posts a scroll-to-top event tagged
                    // with that tab's key, instead of switching tabs.
                    EventBus.getDefault().post(new TopScrollEvent(TAB_HOME));
                } else {
                    Log.d("TAG", "-- tab home");
                    tabHost.setCurrentTab(0);
                }
                break;
            case TAB_SEARCH:
                if (tabHost.getCurrentTab() == 1) {
                    EventBus.getDefault().post(new TopScrollEvent(TAB_SEARCH));
                } else {
                    tabHost.setCurrentTab(1);
                }
                break;
            case TAB_RECORD:
                // Unlike the other tabs, reselecting record posts no event, and the method returns
                // instead of breaking.
                if (tabHost.getCurrentTab() == 2) {
                    return;
                }
                tabHost.setCurrentTab(2);
                return;
            case TAB_NOTIFICATIONS:
                if (tabHost.getCurrentTab() == 3) {
                    EventBus.getDefault().post(new TopScrollEvent(TAB_NOTIFICATIONS));
                } else {
                    tabHost.setCurrentTab(3);
                }
                break;
            case TAB_PROFILE:
                if (tabHost.getCurrentTab() == 4) {
                    EventBus.getDefault().post(new TopScrollEvent(TAB_PROFILE));
                } else {
                    tabHost.setCurrentTab(4);
                }
                break;
        }
    }

    /**
     * Index 0 is the home tab.
     */
    public void returnToDiscover() {
        tabHost.setCurrentTab(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "HOME-ACTIVITY. request. " + requestCode + ", result. " + resultCode);
        /* LIST FOR ALL FRAGMENTS METHOD CALL */
        FragmentManager manager = getSupportFragmentManager();
        // Every result is passed to each fragment returned by getFragments on the support manager,
        // in addition to the base handling, before the result code is checked.
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // The tab switches are posted with a delay so they run after this callback returns. Codes
        // 12346 and 12345 go home after 500 ms, 12370 and 12371 go to profile after 100 ms, and
        // 12349 logs out and finishes; any other code does nothing more.
        if (resultCode == 12346)
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("TAG", "prev. " + previousTab);
                    returnToDiscover();
                }
            }, 500);
        } else if (resultCode == 12345) //GO HOME
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabHost.setCurrentTab(0);
                }
            }, 500);
        } else if (resultCode == 12370) //GO PROFILE
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabHost.setCurrentTab(4);
                }
            }, 100);
        } else if (resultCode == 12371) //GO PROFILE 2
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabHost.setCurrentTab(4);
                }
            }, 100);
        } else if (resultCode == 12349) //LOGOUT
        {
            Log.d("TAG", "- my logout");
            // Logs out of Parse and finishes this activity without starting another screen.
            ParseUser.logOut();
            finish();
        }
    }


    // region snackbars
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TAG", "-- go to count");
            if (intent.getBooleanExtra("updateNow", false)) {
                updateCounter(0);
            } else {
                updateNotificationsUI();
            }
        }
    };

    /**
     * Calls checkPowerSaverMode on each broadcast it receives.
     */
    BroadcastReceiver powerSaverChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkPowerSaverMode();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the badge receiver on every resume. The WorkManager observer below is attached
        // only once.
        BroadcastReceiverUtils.registerReceiverCompat(this, receiver, new IntentFilter("notifications-count"), false);
        if (!tagActivitiesObserved) {
        tagActivitiesObserved = true;
        // The observer is bound to this activity's lifecycle, so one registration lasts until the
        // activity is destroyed.
        WorkManager.getInstance()
                .getWorkInfosByTagLiveData("tag-activities")
                .observe(this, new Observer<List<WorkInfo>>() {
                    @Override
                    public void onChanged(List<WorkInfo> workInfos) {
                        Iterator<WorkInfo> iterator = workInfos.iterator();
                        boolean finished = true;
                        // The loop stops at the first unfinished item. For example, [SUCCEEDED,
                        // RUNNING, ENQUEUED] stops at RUNNING with finished false. An empty list
                        // leaves finished true.
                        while (iterator.hasNext() && (finished = iterator.next().getState().isFinished())) {
                        }
                        // Once all work tagged "tag-activities" has finished, the upload snackbar
                        // is dismissed if it is showing.
                        if (finished && snackbarPublish != null && snackbarPublish.isShown()) {
                            snackbarPublish.dismiss();
                        }
                    }
                });
        }
    }


    @Override
    protected void onDestroy() {
        // Cleanup runs only for a signed-in session, since the receiver and the tiles are set up
        // only on that path.
        if (isLogged) {
            SUDTileManager tileManager = SUDTileManager.getInstance();
            if (tileManager != null) {
                tileManager.closeFetchSession();
            }
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            // The first-time flag is cleared first, and the value read back afterwards is
            // registered as a Mixpanel super property.
            SUDASharedPreferences.setFirstTime(false);
            MixpanelAPI mixpanelAPI = MixpanelManager.getInstance().getMixpanel();
            Map<String, Object> properties = new HashMap<>();
            properties.put("first_time", SUDASharedPreferences.isFirstTime());
            mixpanelAPI.registerSuperPropertiesMap(properties);
        }
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartPublishingActivityEvent(StartPublishingActivityEvent event) {
        // Builds an indefinite snackbar in placeSnackbar with a small spinner pinned to its right
        // edge. It stays visible until the matching work finishes or a published event dismisses
        // it.
        UUID workId = event.getWorkId();
        snackbarPublish = Snackbar.make(placeSnackbar, "Subiendo " + event.getSudaActivity().name, BaseTransientBottomBar.LENGTH_INDEFINITE);
        ProgressBar spinner = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        spinner.setIndeterminate(true);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbarPublish.getView();
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        para.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        spinner.setLayoutParams(para);
        layout.addView(spinner);
        snackbarPublish.show();
        // The observer reads the snackbarPublish field when it fires, so it dismisses whichever
        // publish snackbar is current at that moment.
        WorkManager.getInstance()
                .getWorkInfoByIdLiveData(workId)
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            if (snackbarPublish != null && snackbarPublish.isShown()) {
                                snackbarPublish.dismiss();
                            }
                        }
                    }
                });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishedActivityEvent(PublishedActivityEvent event) {
        // There are three paths. If an upload snackbar is showing, the success message waits until
        // that snackbar is dismissed. If one exists but is hidden, or none exists, the message is
        // shown at once with LENGTH_LONG. Every path's action opens the published activity by
        // objectId.
        if (snackbarPublish != null) {
            if (snackbarPublish.isShown()) {
                // The callback is added before dismiss() so it fires for this dismissal. The
                // success snackbar then appears 200 ms later with a 5000 ms duration.
                snackbarPublish.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int dismissEvent) {
                        super.onDismissed(transientBottomBar, dismissEvent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(tabHost, getString(R.string.published_notification_content_text, event.getName()), 5000)
                                        .setAction(R.string.view, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Utils.visitDetailSudactivity(HomeActivity.this, event.getObjectId());
                                            }
                                        })
                                        .show();
                            }
                        }, 200);
                    }
                });
                snackbarPublish.dismiss();
            } else {
                Snackbar.make(tabHost, getString(R.string.published_notification_content_text, event.getName()), Snackbar.LENGTH_LONG)
                        .setAction(R.string.view, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.visitDetailSudactivity(HomeActivity.this, event.getObjectId());
                            }
                        })
                        .show();
            }
        } else {
            Snackbar.make(tabHost, getString(R.string.published_notification_content_text, event.getName()), Snackbar.LENGTH_LONG)
                    .setAction(R.string.view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.visitDetailSudactivity(HomeActivity.this, event.getObjectId());
                        }
                    })
                    .show();
        }
    }
    // endregion


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onLoginResultCallback(LoginResult loginResult) {

    }

    /**
     * Public flag, true by default, read and written through getCanBack and setCanBack.
     */
    public boolean canBack = true;

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    public boolean getCanBack() {
        return canBack;
    }

    @Override
    public void onBackPressed() {
        // On the search tab, back first closes an active search in FinderFragment and leaves the
        // activity only when no search is active. On other tabs, or before login succeeds, the
        // default behaviour applies.
        if (isLogged && currentTab.equals(TAB_SEARCH)) {
            Fragment searchFragment = getSupportFragmentManager().findFragmentByTag(TAB_SEARCH);
            if (searchFragment instanceof FinderFragment) {
                FinderFragment finderSearch = (FinderFragment) searchFragment;
                if (finderSearch.isSearchActive()) {
                    finderSearch.stopSearch();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
