/*
 * Times how long the app stays in the foreground by hooking lifecycle start and stop events to
 * Mixpanel, through one lazily created shared listener.
 */
package com.welnetra.sudaapp.utils;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.welnetra.sudaapp.db.MixpanelManager;

public class SUDLifecycleListener implements LifecycleObserver {

    /**
     * Mixpanel's timeEvent starts a clock for this event name, and the later track call in
     * onMoveToBackground reports the elapsed time, so both strings must match exactly.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onMoveToForeground() {
        MixpanelManager.getInstance().getMixpanel().timeEvent("Sesión: aplicación se va a background");
        Log.d("MIXSESSION", "Start timeEvent: SUDA_MIXPANEL_EVENT_APPLICATION_ENTERED_BACKGROUND");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onMoveToBackground() {
        MixpanelManager.track("Sesión: aplicación se va a background");
        Log.d("MIXSESSION", "Tracking: SUDA_MIXPANEL_EVENT_APPLICATION_ENTERED_BACKGROUND");
    }

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialisation
     * makes that creation happen once.
     */
    private static class LazyHolder {
        public static final SUDLifecycleListener INSTANCE =
                new SUDLifecycleListener();
    }

    public static SUDLifecycleListener getInstance() {
        return SUDLifecycleListener.LazyHolder.INSTANCE;
    }
}
