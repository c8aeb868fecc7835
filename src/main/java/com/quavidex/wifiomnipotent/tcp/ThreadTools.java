package com.quavidex.wifiomnipotent.tcp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs UI tasks on the main looper and the rest on a background pool.
 */
public class ThreadTools {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void submitTask(Runnable task, boolean onUiThread) {
        submitTask(task, onUiThread, 0);
    }

    /**
     * A delayed background task waits on the main looper, so removeTask can cancel it too.
     */
    public static void submitTask(Runnable task, boolean onUiThread, long delayMs) {
        if (onUiThread) {
            mainHandler.postDelayed(task, delayMs);
        } else if (delayMs > 0) {
            mainHandler.postDelayed(() -> pool.execute(task), delayMs);
        } else {
            pool.execute(task);
        }
    }

    public static void removeTask(Runnable task) {
        mainHandler.removeCallbacks(task);
    }
}
