package com.welnetra.sudaapp.ui.component;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Text view that counts up from a base time, like the framework Chronometer, and shows the elapsed
 * time as "M:SS", or "H:MM:SS" from one hour on. The base is in the SystemClock.elapsedRealtime
 * time base; while started, the text is refreshed every second.
 */
public class SUDChronometer extends AppCompatTextView {

    /**
     * Resolution of a formatted elapsed time; this view always shows whole seconds.
     */
    public enum ChronometerMode {
        /**
         * Whole seconds, e.g. 90500 ms reads "1:30".
         */
        MODE_SECOND
    }

    private static final long TICK_MILLIS = 1000;

    private long base;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                formatText(SystemClock.elapsedRealtime() - base);
                postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public SUDChronometer(Context context) {
        this(context, null);
    }

    public SUDChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        base = SystemClock.elapsedRealtime();
        formatText(0);
    }

    public SUDChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        base = SystemClock.elapsedRealtime();
        formatText(0);
    }

    /**
     * Sets the time the count refers to and redraws the text at once.
     */
    public void setBase(long base) {
        this.base = base;
        formatText(SystemClock.elapsedRealtime() - base);
    }

    public long getBase() {
        return base;
    }

    /**
     * Starts counting; the text is refreshed every second until stop.
     */
    public void start() {
        running = true;
        removeCallbacks(tick);
        tick.run();
    }

    /**
     * Stops counting. The text keeps its last value and the base is unchanged.
     */
    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    /**
     * Shows the given elapsed time, in milliseconds, as the text of this view.
     */
    public void formatText(long millis) {
        setText(format(millis));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ticks stop with the window, but the running state is kept for a later attach.
        removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    /**
     * Negative times count as zero.
     */
    private static String format(long millis) {
        long totalSeconds = Math.max(millis, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
