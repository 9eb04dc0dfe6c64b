package com.welnetra.sudaapp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.impl.WorkManagerImpl;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Robolectric creates a new AppController for every test but keeps the JVM's static state. After a
 * test this clears what AppController.onCreate sets up only once per process (the default EventBus,
 * Parse, Picasso, Glide's view tag and the rating library), the app's stores and managers, the Mixpanel client and
 * ButterKnife's click debouncing (re-enabled by a main-loop message that a test may leave unrun), so the next test's application starts as a
 * fresh process would. Before a test it grants the manifest's install-time (normal) permissions, as
 * the system does when it installs the app.
 */
public class AppStatics extends ExternalResource {
    /** The screens a test left started or resumed, as the system knows them from their callbacks. */
    private final Set<Activity> started = new LinkedHashSet<>();
    private final Set<Activity> resumed = new LinkedHashSet<>();
    private final Application.ActivityLifecycleCallbacks screens = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            started.add(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumed.add(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumed.remove(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            started.remove(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Override
    protected void before() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(screens);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE,
                Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.FOREGROUND_SERVICE_LOCATION,
                Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // Parse.initialize (in AppController.onCreate, before this rule) built its offline queue while
        // ACCESS_NETWORK_STATE was not granted yet, and such a queue never runs its commands: drop it,
        // so the first saveEventually builds one that runs, as on a device.
        try {
            offlineQueue().set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The device has a validated network (WorkManager's CONNECTED constraint wants one from API 26). */
    static void online(Application app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    /**
     * The backend's answers still on their way belong to this test: they arrive and run now, while its user is still
     * signed in, rather than on the next test's main looper (a few seconds at most: a screen may keep asking).
     */
    static void settleBackendCalls() throws ReflectiveOperationException {
        Field field = Class.forName("com.parse.ParseRequest").getDeclaredField("NETWORK_EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor network = (ThreadPoolExecutor) field.get(null);
        ThreadPoolExecutor background = (ThreadPoolExecutor) bolts.Task.BACKGROUND_EXECUTOR;
        long end = System.currentTimeMillis() + 5_000;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (idle(network) && idle(background)) break;
            SystemClock.sleep(20);
        } while (System.currentTimeMillis() < end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The work a test left queued (the rest of an upload chain, a retry) is cancelled, and the workers already on
     * their way end now: what they post (an EventBus event, a notification) would otherwise reach the next test's
     * application. WorkManager calls a worker's startWork on the main thread, and the worker then runs doWork on
     * its executor, so the wait runs the main looper too.
     */
    private static void settleWork() throws Exception {
        WorkManagerImpl work = WorkManagerImpl.getInstance();
        if (work == null) return;
        work.cancelAllWork().getResult().get(5, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 5_000;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (idle(work.getConfiguration().getExecutor()) && idle(work.getConfiguration().getTaskExecutor())
                    && Shadows.shadowOf(Looper.getMainLooper()).isIdle()) break;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static boolean idle(Executor executor) {
        return !(executor instanceof ThreadPoolExecutor) || ((ThreadPoolExecutor) executor).getActiveCount() == 0
                && ((ThreadPoolExecutor) executor).getQueue().isEmpty();
    }

    /**
     * The screens the test left open go to the background, as when the user leaves the app: what their observers
     * are sent later (a work's state, a late answer) no longer reaches them once the test's state is cleared.
     */
    private void stopScreens() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : new ArrayList<>(resumed)) instrumentation.callActivityOnPause(activity);
        for (Activity activity : new ArrayList<>(started)) instrumentation.callActivityOnStop(activity);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Empties a class's static field (a singleton the next test's application must make again). */
    static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static Field offlineQueue() throws ReflectiveOperationException {
        Field queue = Class.forName("com.parse.Parse").getDeclaredField("eventuallyQueue");
        queue.setAccessible(true);
        return queue;
    }

    @Override
    protected void after() {
        try {
            settleWork();
            settleBackendCalls();
            stopScreens();
            clear(EventBus.class, "defaultInstance");
            clear(com.squareup.picasso.Picasso.class, "singleton");
            Field glideTag = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            glideTag.setAccessible(true);
            glideTag.set(null, false);
            // FileProvider keeps each authority's roots, which lie in the test's own temporary folders.
            Field fileRoots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            fileRoots.setAccessible(true);
            ((java.util.Map<?, ?>) fileRoots.get(null)).clear();
            // The app's stores and managers (the signed-in user, its recordings, challenges, searches, offline maps...),
            // SmartLocation's LocationManager and the WorkManager, all bound to the old application.
            clear(com.welnetra.sudaapp.db.SUDUserManager.class, "INSTANCE");
            clear(com.welnetra.sudaapp.db.SUDChallengeStore.class, "sudChallengeStore");
            clear(com.welnetra.sudaapp.db.SUDChallengeManager.class, "sudChallengeManager");
            clear(com.welnetra.sudaapp.db.SUDEcoTipStore.class, "sudEcoTipStore");
            clear(com.welnetra.sudaapp.db.SUDLocalActivityStore.class, "sudLocalActivityStore");
            clear(com.welnetra.sudaapp.db.SUDRecentSearchStore.class, "store");
            clear(com.welnetra.sudaapp.db.SUDSyncTaskManager.class, "syncTaskManager");
            clear(com.welnetra.sudaapp.db.SUDTileManager.class, "manager");
            clear(io.nlopez.smartlocation.location.utils.LocationState.class, "instance");
            clear(WorkManagerImpl.class, "sDelegatedInstance");
            clear(WorkManagerImpl.class, "sDefaultInstance");
            // The rating library's graph and the app's rating counters, both bound to the old application.
            clear(com.tellano.smartrate.SmartRate.class, "component");
            clear(com.tellano.smartrate.SmartRate.class, "rateDisplayer");
            clear(com.welnetra.sudaapp.utils.SUDASharedPreferences.TrackAction.class, "instance");
            // Mixpanel's client is kept per application: the next one gets its own.
            com.welnetra.sudaapp.db.MixpanelManager.mixpanelManager = null;
            Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            // What Parse.destroy() does: the offline queue stops (if it started) and is dropped.
            Object queue = offlineQueue().get(null);
            offlineQueue().set(null, null);
            if (queue != null) {
                Method pause = queue.getClass().getDeclaredMethod("pause");
                pause.setAccessible(true);
                pause.invoke(queue);
                Field notifier = queue.getClass().getDeclaredField("notifier");
                notifier.setAccessible(true);
                if (notifier.get(queue) != null) {
                    Method destroy = queue.getClass().getDeclaredMethod("onDestroy");
                    destroy.setAccessible(true);
                    destroy.invoke(queue);
                }
            }
            Class<?> core = Class.forName("com.parse.ParseCorePlugins");
            Method coreReset = core.getDeclaredMethod("reset");
            coreReset.setAccessible(true);
            Method coreInstance = core.getDeclaredMethod("getInstance");
            coreInstance.setAccessible(true);
            coreReset.invoke(coreInstance.invoke(null));
            Method pluginsReset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
            pluginsReset.setAccessible(true);
            pluginsReset.invoke(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
