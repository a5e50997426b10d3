package com.zaldetec.voiceforward;

import android.os.Looper;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the app as Robolectric runs it (robolectric.properties). A server answer still on its
 * way when a test ends would be posted into the main looper between tests, where it runs before the
 * next test has an application. RxJava's io work goes to a pool that can be watched, and after each
 * test the answers in flight are waited for and handed to this test's looper.
 */
public class TestAppContext extends AppContext implements TestLifecycleApplication {
    /**
     * A ThreadPoolExecutor so that afterTest can compare submitted and completed task counts.
     */
    private static final ThreadPoolExecutor io = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    static {
        // Set once, when the class loads; from then on every Schedulers.io() task runs on io.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.from(io));
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        long end = System.currentTimeMillis() + 10000;
        // These counts are approximate. After 10 seconds the wait ends without failing and the
        // test moves on.
        while (io.getTaskCount() != io.getCompletedTaskCount() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Hands the answers that the io tasks posted to this test's main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
