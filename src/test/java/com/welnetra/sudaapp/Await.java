package com.welnetra.sudaapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app talks to the local Parse backend on background threads and answers on the main thread,
 * which Robolectric runs only when asked: this runs the main looper until a condition holds.
 */
public final class Await {
    private Await() {
    }

    public static void until(String what, BooleanSupplier condition) {
        run(what, condition, false);
    }

    /** As until, with the main looper's clock moving on with the time waited (for delayed messages). */
    public static void waitFor(String what, BooleanSupplier condition) {
        run(what, condition, true);
    }

    private static void run(String what, BooleanSupplier condition, boolean clockMoves) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            if (clockMoves) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
