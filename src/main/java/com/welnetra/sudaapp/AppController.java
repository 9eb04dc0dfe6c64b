/*
 * Application subclass that sets up the app's process-wide services once, in a fixed order inside
 * onCreate. It stores itself as a static instance, registers a process lifecycle observer, then
 * starts crash reporting, the Paper store, EventBus, Glide, Parse with Facebook login, the default
 * font, a Google location client, ads, Branch and Picasso. Only then does it set the public ready
 * flag. Parse and Picasso each get their own OkHttp builder from getHttpClient. The nested
 * callback class keeps one static foreground/background state and times a Mixpanel session event
 * between resume and UI-hidden signals.
 */
package com.welnetra.sudaapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.bumptech.glide.request.target.ViewTarget;
import com.tellano.smartrate.SmartRate;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.parse.Parse;
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDActivityRepository;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.welnetra.sudaapp.notifications.NotificationDispatcher;
import com.welnetra.sudaapp.utils.AdsUtils;
import com.welnetra.sudaapp.utils.SUDLifecycleListener;

import de.javakaffee.kryoserializers.DateSerializer;

import io.branch.referral.Branch;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.paperdb.Paper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class AppController extends Application
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Null until onCreate runs, so getInstance() returns null before the application is created.
     */
    private static AppController INSTANCE;

    private AdsUtils adsUtils = new AdsUtils();
    /**
     * Shared lifecycle listener instance, attached to the process lifecycle in
     * setupLifecycleListener.
     */
    private SUDLifecycleListener lifecycleListener = SUDLifecycleListener.getInstance();

    public static AppController getInstance() {
        return INSTANCE;
    }

    /**
     * Static, built and connected in onCreate and returned by getGoogleApiClient; null before
     * that.
     */
    private static GoogleApiClient googleApiClient;

    /**
     * Starts false and becomes true only on the last setup step of onCreate, after every service
     * above has been initialised.
     */
    public boolean ready;

    public SUDActivityRepository getRepository() {
        return repository;
    }

    /**
     * Created in onCreate, so getRepository() returns null if called earlier.
     */
    SUDActivityRepository repository;

    private void setupLifecycleListener() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any other setup, so getInstance() already returns this application
        // during the remaining steps.
        INSTANCE = this;
        setupLifecycleListener();

        Log.d("TAG", "-- t0");
        // Start time for the elapsed-milliseconds log at the end of onCreate.
        long mTime = System.currentTimeMillis();

        /* Start repositories */
        repository = new SUDActivityRepository();

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // Paper must be initialised before a serializer can be added; the Kryo DateSerializer then
        // handles stored Date values.
        Paper.init(this);
        Paper.addSerializer(Date.class, new DateSerializer(Date.class));

        /* EventBus */
        EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
        // Glide requires the view tag id to be set before any ViewTarget is created, hence this
        // early call.
        ViewTarget.setTagId(R.id.glide_tag);
        // Parse has to be initialised before ParseFacebookUtils.initialize on the next line.
        configureParse();
        ParseFacebookUtils.initialize(this);
        // Installs a Calligraphy interceptor so inflated text views default to the bundled font
        // asset unless the fontPath attribute gives another.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Armata-Regular.otf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        Log.d("TAG", "--- post calligraphy");

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(AppController.this)
                .addOnConnectionFailedListener(AppController.this)
                .build();
        // connect() is asynchronous; its outcome arrives in the three connection callbacks below,
        // which do nothing.
        googleApiClient.connect();

        adsUtils.initAds(this);

        Log.d("TAG", "--- post google api");

        // Mixpanel
        MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();

        // Tags Branch requests with the Mixpanel distinct id so attribution data can be matched to
        // the same user.
        Branch.getAutoInstance(this).setRequestMetadata("$mixpanel_distinct_id", mixpanel.getDistinctId());

        // Image downloader with an in-memory cache
        Picasso.setSingletonInstance(new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(getHttpClient().build()))
                .memoryCache(new LruCache(this))
                .loggingEnabled(BuildConfig.DEBUG)
                .build());

        // Notifications
        NotificationDispatcher.getInstance();

        // Tiles
        SUDTileManager.getInstance();

        SmartRate.init(this);

        // Set last, so true means every step above finished without throwing.
        ready = true;

        Log.d("TAG", "-- t1");

        Log.d("TAG", "-- dt. " + (System.currentTimeMillis() - mTime));

    }

    /**
     * Returns a new builder on each call, so Parse and Picasso can build separate clients; only
     * the read timeout (30 s) differs from OkHttp defaults.
     */
    public OkHttpClient.Builder getHttpClient() {
        return new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * Returns the given percentage of the currently available memory, in bytes.
     */
    private int getBytesForMemCache(int percent) {
        // Worked example: percent 10 with availMem 2,000,000,000 gives 200,000,000 bytes; a result
        // above Integer.MAX_VALUE, such as 50% of 6,000,000,000, narrows to 2,147,483,647.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return (int) ((double) percent * mi.availMem / 100);

    }

    /**
     * Server URL and application id come from string resources; the client builder adds the 30 s
     * read timeout.
     */
    public void configureParse() {
        Parse.initialize(new Parse.Configuration.Builder(this)
                .server(getString(R.string.parse_server_url))
                .applicationId(getString(R.string.parse_application_id))
                .clientBuilder(getHttpClient())
                .build());
        // Called after Parse.initialize, since it depends on the configured Parse client.
        ParseUser.enableRevocableSessionInBackground();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /**
     * Connection results are ignored; callers of getGoogleApiClient must check the client's
     * connection state themselves.
     */
    @Override
    public void onConnected(@androidx.annotation.Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Tracks whether the app is in the foreground or background from activity and memory
     * callbacks, timing a Mixpanel session event between the two.
     */
    private static final class MyActivityLifeCallback implements ActivityLifecycleCallbacks, ComponentCallbacks2 {
        public enum AppState {
            IDLE, FOREGROUND, BACKGROUND
        }

        /**
         * Static, so all instances share one state; starts IDLE before any activity resumes.
         */
        private static AppState currentState = AppState.IDLE;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.v("MIXSESSION", "onActivityCreated");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.v("MIXSESSION", "onActivityStarted");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.v("MIXSESSION", "onActivityResumed");
            // Only the change into FOREGROUND starts the timer, so moving between activities does
            // not restart it.
            if (currentState != AppState.FOREGROUND) {
                currentState = AppState.FOREGROUND;
                // timeEvent starts a timer under this event name; the later track call with the
                // same name records the elapsed duration.
                MixpanelManager.getInstance().getMixpanel().timeEvent("Sesi\u00f3n: aplicaci\u00f3n se va a background");
                Log.d("MIXSESSION", "Start timeEvent: SUDA_MIXPANEL_EVENT_APPLICATION_ENTERED_BACKGROUND");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.v("MIXSESSION", "onActivityPaused");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.v("MIXSESSION", "onActivityStopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.v("MIXSESSION", "onActivitySaveInstanceState  " + activity.getLocalClassName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.v("MIXSESSION", "onActivityDestroyed");
        }

        @Override
        public void onTrimMemory(int level) {

            // TRIM_MEMORY_UI_HIDDEN is delivered when every UI of the app is hidden; other levels
            // are only logged.
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                Log.v("MIXSESSION", "onTrimMemory: TRIM_MEMORY_UI_HIDDEN");
                // new Handler() binds to the calling thread's Looper, and the state check runs 700
                // ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against tracking twice when several UI-hidden signals arrive
                        // before the app returns to the foreground.
                        if (currentState != AppState.BACKGROUND) {
                            currentState = AppState.BACKGROUND;
                            MixpanelManager.track("Sesi\u00f3n: aplicaci\u00f3n se va a background");
                            Log.d("MIXSESSION", "Tracking: SUDA_MIXPANEL_EVENT_APPLICATION_ENTERED_BACKGROUND");
                        }
                    }
                }, 700);
            } else {
                Log.v("MIXSESSION", "onTrimMemory level: " + level);
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onLowMemory() {

        }
    }


}
