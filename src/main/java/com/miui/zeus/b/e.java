package com.miui.zeus.b;

import android.util.Log;

/**
 * The ad package's log lines: d is debug, b is error, c is warning.
 */
public final class e {

    private e() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void b(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void c(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
