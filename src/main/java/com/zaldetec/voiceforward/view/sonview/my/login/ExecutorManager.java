package com.zaldetec.voiceforward.view.sonview.my.login;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background thread for the sign-in work.
 */
public class ExecutorManager {
    /**
     * One thread runs the tasks one at a time in the order they are given.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void run(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
