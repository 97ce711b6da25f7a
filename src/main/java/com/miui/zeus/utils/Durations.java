package com.miui.zeus.utils;

/**
 * Base duration in milliseconds that the splash guards and fades scale.
 */
public final class Durations {
    public static final int SECOND_MILLIS = 1000;

    private Durations() {
    }
}
