package com.miui.zeus.b;

import android.util.Log;

/**
 * The ad package's log lines: d is debug, e is error, w is warning.
 */
public final class AdLog {

    private AdLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
