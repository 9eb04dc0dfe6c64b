package com.welnetra.sudaapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.ui.component.SUDChronometer;

/**
 * View-less stopwatch of the recording service. It runs only while the recording state is
 * "recording" and adds up the running periods; on every tick it posts the total time in
 * milliseconds and, when a whole second has passed, the total in seconds to the given LiveData.
 */
public class Chronometer {

    private static final long TICK_MS = 100;

    private final MutableLiveData<Long> timeInSeconds;
    private final MutableLiveData<Long> timeInMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean running = false;
    // time of the finished running periods
    private long accumulatedMillis = 0;
    // elapsedRealtime at which the current running period started
    private long periodStart = 0;
    private long lastPostedSecond = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                postTime();
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public Chronometer(MutableLiveData<Long> timeInSeconds, MutableLiveData<Long> timeInMillis) {
        this.timeInSeconds = timeInSeconds;
        this.timeInMillis = timeInMillis;
    }

    /**
     * Starts the stopwatch when the state is recording and stops it for any other state.
     */
    public void updateRunning(SUDLocalActivityStore.SUDActivityRecordingState state) {
        if (state == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording) {
            start();
        } else {
            stop();
        }
    }

    private void start() {
        if (running) {
            return;
        }
        running = true;
        periodStart = SystemClock.elapsedRealtime();
        handler.post(tick);
    }

    private void stop() {
        if (!running) {
            return;
        }
        handler.removeCallbacks(tick);
        accumulatedMillis += SystemClock.elapsedRealtime() - periodStart;
        running = false;
        postTime();
    }

    private long getTotalMillis() {
        return running ? accumulatedMillis + SystemClock.elapsedRealtime() - periodStart : accumulatedMillis;
    }

    private void postTime() {
        long millis = getTotalMillis();
        timeInMillis.postValue(millis);
        long seconds = millis / 1000;
        if (seconds != lastPostedSecond) {
            lastPostedSecond = seconds;
            timeInSeconds.postValue(seconds);
        }
    }

    /**
     * Formats a duration as H:MM:SS, or MM:SS below one hour.
     *
     * @param time duration in seconds when mode is MODE_SECOND, otherwise in milliseconds
     */
    public static String formatText(long time, SUDChronometer.ChronometerMode mode) {
        long totalSeconds = mode == SUDChronometer.ChronometerMode.MODE_SECOND ? time : time / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(java.util.Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", minutes, seconds);
    }
}
