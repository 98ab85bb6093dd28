/*
 * Gives tests one polling wait. It advances the paused main looper by 50 ms of virtual time per
 * step and sleeps 20 ms of real time between checks, so other threads can post their results.
 */
package com.calvilin.tracking.track;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper (and its delayed posts) until a condition holds, or fails after ten seconds. */
public class Idle {
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
