/*
 * Provides a static helper that polls a condition while draining Robolectric's main looper, so
 * tests can wait for results that the app posts back from background threads.
 */
package com.melnodex.xgplayer;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waiting in tests for work that the app hands to worker threads and back to the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (10 s at most), then asserts it. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, because work on real worker threads keeps running while
        // this thread sleeps.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so tasks already posted to the main thread
            // run before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of discarding it, and the loop then carries
                // on until the condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // The condition is evaluated once more here, so a wait that ends by timeout fails only if
        // the condition is still false.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
