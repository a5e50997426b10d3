package com.zaldetec.voiceforward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetec.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, against the stand-in server (README): the launcher is
 * started as Android starts it, every activity it starts in turn is started too, and the texts the
 * last one shows are printed, one per line. A fresh install shows the walkthrough; the app is then
 * started a second time, as a returning user would. Everything else the run prints goes to stderr.
 * Not a test (surefire's name patterns leave it out); run with: StartApp [port, default 8080].
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** The real stdout (the test runs in Robolectric's class loader, which has its own copy of this class). */
    private static final PrintStream screen = new PrintStream(new FileOutputStream(FileDescriptor.out), true);

    public static void main(String[] args) throws Exception {
        // Everything the app and the run print goes to stderr from here on; only screen still
        // writes to the real stdout.
        System.setOut(System.err);
        String port = args.length > 0 ? args[0] : "8080";
        String base = "http://127.0.0.1:" + port + "/";
        // Stub.start reads the port from this property inside the sandbox.
        System.setProperty("stub.port", port);
        System.err.println("[start] stand-in server on " + base);
        System.setProperty("voiceforward.server", base);
        System.setProperty("voiceforward.devices", base + "service/adddevices");
        System.setProperty("voiceforward.update", base + "apkpath/voiceforward-release.apk");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the launch test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Stub.start(); // inside the sandbox, where the app's classes (and the tests') see it
        print("first launch", start());
        print("second launch", start());
        StubServer.stop();
    }

    /** Starts the launcher and follows the activities it starts; returns the one left in front. */
    private static Activity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Taken before the launch, so the wait below needs a new open-app entry and is not met by
        // the one from the first launch.
        int opened = StubServer.log("/Publicapi/User/addOpenAppLog").size();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity front = null;
        while (intent != null) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
            if (!controller.get().isFinishing()) { // Android does not show an activity that finished in onCreate
                controller.start().postCreate(null).resume().visible();
                front = controller.get();
            }
            // Every activity in the chain is listed, including those that finished in onCreate.
            screen.println("> " + controller.get().getClass().getSimpleName());
            // Null once an activity started nothing, which ends the chain.
            intent = shadowOf(controller.get()).getNextStartedActivity();
        }
        // the start-up request (addOpenAPP) and what follows it on the main thread
        Stub.await(() -> StubServer.log("/Publicapi/User/addOpenAppLog").size() > opened);
        // After the start-up request, keep running the main looper for one more second so that
        // work posted later has landed before the texts are read.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            Stub.await(() -> true);
            Thread.sleep(20);
        }
        // Null when every activity in the chain finished in onCreate, and print then fails on it.
        return front;
    }

    private static void print(String title, Activity front) {
        screen.println("== " + title + ": " + front.getClass().getSimpleName() + " ==");
        texts(front.getWindow().getDecorView());
    }

    private static void texts(View view) {
        // isShown is false if this view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts print no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
