package com.miui.zeus.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler shared by the ad package.
 */
public final class f_2 {
    private static Handler sHandler;

    private f_2() {
    }

    public static synchronized Handler c() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
