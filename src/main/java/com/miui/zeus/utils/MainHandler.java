package com.miui.zeus.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler shared by the ad package.
 */
public final class MainHandler {
    private static Handler sHandler;

    private MainHandler() {
    }

    public static synchronized Handler get() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
