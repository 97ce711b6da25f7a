package com.miui.zeus.utils;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Threads of the ad package: the executor for load and view work, and the main thread.
 */
public final class s {

    /**
     * One daemon worker, so load and view tasks run in the order they were given.
     */
    public static final ExecutorService a = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "mimo-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private s() {
    }

    /**
     * Runs the task on the main thread: at once when already there, else posted.
     */
    public static void a(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            f_2.c().post(task);
        }
    }
}
