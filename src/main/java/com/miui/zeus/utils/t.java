package com.miui.zeus.utils;

/**
 * Base duration in milliseconds that the splash guards and fades scale.
 */
public final class t {
    public static final int a = 1000;

    private t() {
    }
}
