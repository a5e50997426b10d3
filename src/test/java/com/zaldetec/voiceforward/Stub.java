package com.zaldetec.voiceforward;

import android.os.Looper;

import com.zaldetec.stubserver.StubServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in server, started once per test JVM on the port that the build reserved
 * (stub.port); surefire points the app's address settings (voiceforward.server, .devices,
 * .update) at it.
 */
public final class Stub {
    private static boolean started;

    private Stub() {
    }

    /** Starts the server once; later calls keep its state. */
    public static synchronized void start() {
        if (!started) {
            try {
                StubServer.start(Integer.getInteger("stub.port"));
            } catch (IOException e) {
                // A failed start leaves started false, so the next call tries again.
                throw new AssertionError(e);
            }
            started = true;
        }
    }

    /** Runs the main looper until the condition holds (background requests post their results there). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails once 10 seconds have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs once more even when the condition held at once, so the tasks queued with the result
        // also run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
